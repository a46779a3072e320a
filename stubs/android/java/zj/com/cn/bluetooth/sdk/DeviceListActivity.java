// Stand-in for the Bluetooth thermal printer SDK's DeviceListActivity (the vendor SDK is not
// served by any registry): lists the paired devices and returns the tapped one's address.
package zj.com.cn.bluetooth.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private final ArrayList<String> enderecos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Selecione a impressora");
		setResult(Activity.RESULT_CANCELED);

		ArrayList<String> nomes = new ArrayList<String>();
		for (BluetoothDevice dispositivo : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			nomes.add(dispositivo.getName() + "\n" + dispositivo.getAddress());
			enderecos.add(dispositivo.getAddress());
		}

		ListView lista = new ListView(this);
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomes));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> pai, View v, int posicao, long id) {
				Intent resultado = new Intent();
				resultado.putExtra(EXTRA_DEVICE_ADDRESS, enderecos.get(posicao));
				setResult(Activity.RESULT_OK, resultado);
				finish();
			}
		});
		setContentView(lista);
	}
}
