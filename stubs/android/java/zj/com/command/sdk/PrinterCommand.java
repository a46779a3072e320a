// Stand-in for the Bluetooth thermal printer SDK's PrinterCommand class (the vendor SDK is not
// served by any registry): builds ESC/POS byte sequences.
package zj.com.command.sdk;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class PrinterCommand {

	/**
	 * ESC t (tabela de caracteres), GS ! (largura e altura, 0 a 7 vezes), ESC M (fonte) e o texto
	 * no charset pedido.
	 */
	public static byte[] POS_Print_Text(String texto, String charset, int codepage, int largura, int altura, int fonte) {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		saida.write(0x1B);
		saida.write(0x74);
		saida.write(codepage);
		saida.write(0x1D);
		saida.write(0x21);
		saida.write(((largura & 7) << 4) | (altura & 7));
		saida.write(0x1B);
		saida.write(0x4D);
		saida.write(fonte);
		try {
			byte[] dados = texto.getBytes(charset);
			saida.write(dados, 0, dados.length);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return saida.toByteArray();
	}

	// GS V 66 n : avança n pontos e corta o papel
	public static byte[] POS_Set_Cut(int avanco) {
		return new byte[] { 0x1D, 0x56, 0x42, (byte) avanco };
	}

	// ESC @ : volta a impressora ao estado inicial
	public static byte[] POS_Set_PrtInit() {
		return Command.ESC_Init.clone();
	}

	// ESC J n : imprime o que está no buffer e avança n pontos
	public static byte[] POS_Set_PrtAndFeedPaper(int avanco) {
		return new byte[] { 0x1B, 0x4A, (byte) avanco };
	}
}
