// Stand-in for the Bluetooth thermal printer SDK's Command class (the vendor SDK is not served by
// any registry): raw ESC/POS commands.
package zj.com.command.sdk;

public class Command {

	// ESC @ : inicializa a impressora
	public static final byte[] ESC_Init = new byte[] { 0x1B, 0x40 };
	// LF : imprime e avança uma linha
	public static final byte[] LF = new byte[] { 0x0A };
}
