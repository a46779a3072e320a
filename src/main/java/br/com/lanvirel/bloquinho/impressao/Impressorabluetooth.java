/*
 * Prints either a sales-order receipt or a simplified NF-e note on a Bluetooth receipt printer,
 * and can also send the order total to an external payment app. Tapping scan runs Clique, which
 * gets the adapter, creates the BluetoothService and opens the device picker. onActivityResult
 * then connects to the chosen device. mHandler turns the service's state messages into title text
 * and enables the print buttons. Imprimirpedido reads the order from the database, and ImprimirNFE
 * walks the note XML that onCreate loaded. Both build each line with PrinterCommand and push the
 * bytes through SendDataByte, which writes only while connected. The shared field botao tells
 * onActivityResult whether a returning result belongs to the Bluetooth flow (1) or the payment
 * flow (2).
 */
package br.com.lanvirel.bloquinho.impressao;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupatencao;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

import java.math.BigDecimal;
import java.util.Calendar;

import zj.com.cn.bluetooth.sdk.BluetoothService;
import zj.com.cn.bluetooth.sdk.DeviceListActivity;
import zj.com.command.sdk.Command;
import zj.com.command.sdk.PrintPicture;
import zj.com.command.sdk.PrinterCommand;

public class Impressorabluetooth extends Activity {

	/**
	 * Order id from the extras, or 0 when none are given. It is concatenated straight into every
	 * SQL statement below.
	 */
	private int IDPEDIDO;
	private DB db;
	/**
	 * Stays null until the scan button runs Clique. onActivityResult relies on Clique having set
	 * it before a picked device is resolved.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Package and activity class used to launch the payment app explicitly. checkIfAppIsInstalled
	 * probes the same package name.
	 */
	private static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
	private static final String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";

	/**
	 * Extra keys of the payment app's contract. The payment value is sent under the first one, and
	 * errors come back under the other two.
	 */
	private static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";

	private static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
	private static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";

	/**
	 * Request code for the payment launch. onActivityResult does not check it; it tells results
	 * apart by botao instead.
	 */
	private static final int REQUEST_CODE = 6381;

	private TextView mTitle;
	private ImageView imageViewPicture;

	private ActionBar ab;
	private BluetoothService mService = null;
	private Button btnScanButton = null;
	private Button btImprimir = null;
	private Button btImprimirNFE = null;
	private Button btPagseguro = null;
	/**
	 * Selects which branch of onActivityResult handles a result. It is 0 at start, 1 after
	 * scanning or printing, and 2 after a payment launch. Only the latest setter counts.
	 */
	private int botao = 0;
	/**
	 * True only when onCreate found a stored NF-e XML for the order. The handler copies it onto
	 * the NF-e button at each connect, so a note without XML can't be printed.
	 */
	private Boolean podeimprimirnfe = false;
	private Boolean testarnfe = false;

	
	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Matched against msg.what in mHandler. MESSAGE_READ and MESSAGE_WRITE have no case there, so
	 * those messages are ignored.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_CONNECTION_LOST = 6;
	public static final int MESSAGE_UNABLE_CONNECT = 7;

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Both codes are read only inside the botao == 1 branch, where they separate the device-picker
	 * result from the enable-Bluetooth result.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	private String mConnectedDeviceName = null;
	/**
	 * Charset name passed to every POS_Print_Text call in this class, so all printed text goes
	 * through the same encoding.
	 */
	private static final String CHINESE = "GBK";
	/**
	 * Note XML loaded in onCreate for NFE mode, and empty otherwise. ImprimirNFE shortens it while
	 * walking items and puts the full text back at the end.
	 */
	private String xmlnfe = "";
	
	// Tipo de impressao
	private String TIPORELATORIO = "PEDIDO";

	// datas para filtro
	private String DINIYMD = "0000-00-00";
	/**
	 * Read from the extras in onCreate, like the report type.
	 */
	private String DFIMYMD = "0000-00-00";

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread. This is why these UI calls are allowed even though the service posts from its own
	 * threads.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// arg1 carries the new service state. Connected disables scan and enables
				// printing. Listen and none reverse that, so a dropped link forces a new scan
				// before printing again.
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					mTitle.setText("Conectado em " + mConnectedDeviceName);
					btnScanButton.setEnabled(false);
					btImprimir.setEnabled(true);
					btImprimirNFE.setEnabled(podeimprimirnfe);
					break;
				case BluetoothService.STATE_CONNECTING:
					mTitle.setText("Conectando...");
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					mTitle.setText("N\u00e3o conectado");
					btImprimirNFE.setEnabled(false);
					btImprimir.setEnabled(false);
					btnScanButton.setEnabled(true);
					break;
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// Kept in a field so the connected title can show the printer's name.
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Conectado a " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			case MESSAGE_CONNECTION_LOST:
				Toast.makeText(getApplicationContext(),
						"Conex\u00e3o com impressora foi perdida", Toast.LENGTH_SHORT)
						.show();
				break;
			case MESSAGE_UNABLE_CONNECT:
				Toast.makeText(getApplicationContext(),
						"N\u00e3o foi poss\u00edvel conectar na impressora",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sets up the screen, reads the extras and wires the four buttons. In NFE mode it also loads
	 * the note XML; the print buttons stay for mHandler to enable once a connection exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.impressora);

		db = new DB(this);

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);

		// Verifica se tem parametros
		Intent intent = getIntent();
		// Reset first so that missing extras leave order 0 rather than a previous value.
		IDPEDIDO = 0;
		if (intent != null) {
			Bundle params = intent.getExtras();
			if (params != null) {
				IDPEDIDO = params.getInt("IDPEDIDO");
				TIPORELATORIO = params.getString("TIPORELATORIO");
				DINIYMD = params.getString("DINIYMD");
				DFIMYMD = params.getString("DFIMYMD");
			}
		}

		if (TIPORELATORIO.equals("PEDIDO")) {
			ab.setTitle("Impress\u00e3o do pedido");
		}

		// Instancia os objetos
		mTitle = (TextView) findViewById(R.id.fmImpressora_lbStatus);
		btnScanButton = (Button) findViewById(R.id.fmImpressora_btScan);
		btnScanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Clique(btnScanButton);

			}
		});

		btImprimir = (Button) findViewById(R.id.fmImpressora_btImprimir);
		btImprimir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The print button only acts for the PEDIDO report type. In NFE mode, printing
				// goes through the NF-e button only.
				if (TIPORELATORIO.equals("PEDIDO")) {
					Imprimirpedido();

				}
			}
		});

		btImprimirNFE = (Button) findViewById(R.id.fmImpressora_btImprimirNFE);
		btImprimirNFE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImprimirNFE();
			}
		});

		btPagseguro = (Button) findViewById(R.id.fmImpressora_btPagseguro);
		btPagseguro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnviarPagseguro();
			}
		});

		imageViewPicture = (ImageView) findViewById(R.id.fmImpressora_imgLogo);

		// Two-step lookup. The order's idpedidobase is read first, and tbpedidonfe is then
		// searched with that base id, not with IDPEDIDO.
		if (TIPORELATORIO.equals("NFE")) {
			Cursor cur = db.abreRAWSQL("select idpedidobase from tbpedido where idpedido = "
					+ String.valueOf(IDPEDIDO));
			// On an empty first result, the close at the end of this block closes that cursor.
			// Otherwise the first cursor is closed here, and that final close handles the second
			// query.
			if (cur.getCount() == 0) {
				xmlnfe = "";
				podeimprimirnfe = false;
			} else {
				cur.moveToFirst();
				int idpedidobase = cur.getInt(cur.getColumnIndex("idpedidobase"));
				cur.close();

				cur = db.abreRAWSQL("select * from tbpedidonfe where idpedido = "
						+ String.valueOf(idpedidobase));

				if (cur.getCount() == 0) {
					xmlnfe = "";
					podeimprimirnfe = false;
				} else {
					cur.moveToFirst();

					xmlnfe = cur.getString(cur.getColumnIndex("xmlnfe"));
					podeimprimirnfe = true;
				}
			}
			cur.close();

		} else {
			// INVISIBLE hides the button but keeps its layout space, so the other buttons don't
			// shift.
			btImprimirNFE.setVisibility(View.INVISIBLE);
		}

	}

	// *****************************************************************
	// Trata o menu

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, so the menu event is always consumed. Only the home arrow
		// has an action, which closes the screen.
		switch (item.getItemId()) {

		// Fecha a tela
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth services
				mService.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stopping the service here closes the printer link along with the screen.
		super.onDestroy();

		// Stop the Bluetooth services
		if (mService != null)
			mService.stop();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are picked by botao, not by requestCode. Since botao holds one value, at most
		// one of the two blocks runs for a given result.
		if (botao == 1) {
			switch (requestCode) {
			case REQUEST_CONNECT_DEVICE:
				// When DeviceListActivity returns with a device to connect
				if (resultCode == Activity.RESULT_OK) {
					// Get the device MAC address
					String address = data.getExtras().getString(
							DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					// Get the BluetoothDevice object
					if (BluetoothAdapter.checkBluetoothAddress(address)) {
						BluetoothDevice device = mBluetoothAdapter
								.getRemoteDevice(address);
						// A device picked before the enable request is answered finds no service yet.
						if (mService == null)
							mService = new BluetoothService(this, mHandler);
						mService.connect(device);
					}
				}
				break;
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					// The service is created once Bluetooth is confirmed on, unless a device
					// picked first already created it.
					if (mService == null)
						mService = new BluetoothService(this, mHandler);
				} else {
					// User did not enable Bluetooth or an error occurred
					Toast.makeText(this, R.string.bt_not_enabled_leaving,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

		if (botao == 2) {
			// Payment flow. A cancel shows a notice, and a result carrying an error message shows
			// that message. Otherwise the result fields are read and only transactionCode appears
			// in the success popup.
			if (resultCode == RESULT_CANCELED) {
				Popupatencao.showPopupWindow(btImprimir, "Cancelado",
						"A opera\u00e7\u00e3o foi cancelada!");
			} else if (resultCode == RESULT_OK) {
				// retrieving extra information from the result intent
				if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)) {
					String errorMessage = data
							.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);
					Popupatencao.showPopupWindow(btImprimir, "ERRO!",
							"Houve uma falha. Erro: '" + errorMessage + "'");
				} else {
					String transactionCode = data
							.getStringExtra("FLAG_TRANSACTION_CODE");

					BigDecimal paymentAmount = (BigDecimal) data
							.getSerializableExtra("FLAG_PAYMENT_AMOUNT");
					int paymentInstallmentQuantity = data
							.getIntExtra("FLAG_INSTALLMENT_NUMBER", 0);

					// The try covers the cast of the installment extra. If it fails, a zero value
					// is built in its place so the success path continues.
					try {
						BigDecimal paymentInstallment = (BigDecimal) data
								.getSerializableExtra("FLAG_PAYMENT_INSTALLMENT");

					} catch (Exception e) {
						BigDecimal paymentInstallment = new BigDecimal("0");
					}

					Calendar paymentTime = (Calendar) data
							.getSerializableExtra("FLAG_PAYMENT_TIME");
					Popupmensagem
							.showPopupWindow(
									btImprimir,
									"Sucesso",
									"O pedido foi registrado no pagseguro com c\u00f3digo "
											+ transactionCode);

				}
			}
		}
	}

	/**
	 * Only the scan button is handled. Missing Bluetooth hardware ends the screen. A disabled
	 * adapter gets an enable request, and onActivityResult creates the service later. An enabled
	 * one gets the service now. The device picker is opened in both cases, with botao set to 1
	 * first so its result reaches the Bluetooth branch.
	 */
	public void Clique(View v) {
		switch (v.getId()) {
		case R.id.fmImpressora_btScan:

			// If BT is not on, request that it be enabled.
			// Get the local Bluetooth adapter
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// If the adapter is null, then Bluetooth is not supported
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, "Bluetooth n\u00e3o est\u00e1 dispon\u00edvel",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				// Otherwise, setup the session
			} else {
				if (mService == null)
					mService = new BluetoothService(this, mHandler);
			}

			botao = 1;
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent,
					Impressorabluetooth.REQUEST_CONNECT_DEVICE);

			break;
		}
	}

	/**
	 * Every print line goes through here. If the link drops mid-print, each remaining call shows
	 * the not-connected toast and drops its bytes, so a partial receipt can come out.
	 */
	private void SendDataByte(byte[] data) {

		if (mService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		mService.write(data);
	}

	/**
	 * Fields are pulled from xmlnfe by tag name with Funcoes.obtemdados. The emit and dest
	 * sections are cut out first so their repeated tags (xNome, CNPJ, IE, address) are read from
	 * the right party.
	 */
	public void ImprimirNFE() {
		String emitente = Funcoes.obtemdados("emit", xmlnfe);
		String destinatario = Funcoes.obtemdados("dest", xmlnfe);

		SendDataByte(PrinterCommand.POS_Print_Text("  DANFE Simplificado da NF-e\n",
				CHINESE, 0, 0, 1, 3));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 1, 3));
		SendDataByte(PrinterCommand.POS_Print_Text(" CHAVE DE ACESSO\n", CHINESE, 0, 1,
				1, 0));
		SendDataByte(PrinterCommand.POS_Print_Text(
				Funcoes.obtemdados("chNFe", xmlnfe) + "\n", CHINESE, 0, 0, 0,
				2));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 2));
		SendDataByte(PrinterCommand.POS_Print_Text("      Protocolo de Autorizacao\n",
				CHINESE, 0, 0, 0, 2));
		SendDataByte(PrinterCommand.POS_Print_Text(
				Funcoes.obtemdados("nProt", xmlnfe) + " "
						+ Funcoes.obtemdados("dhRecbto", xmlnfe) + "\n",
				CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text(Funcoes.obtemdados("xNome", emitente)
				+ "\n", CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text(Funcoes.obtemdados("xLgr", emitente)
				+ ", " + Funcoes.obtemdados("nro", emitente) + ". "
				+ Funcoes.obtemdados("xBairro", emitente) + "\n", CHINESE, 0,
				0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text(Funcoes.obtemdados("xMun", emitente)
				+ "/" + Funcoes.obtemdados("UF", emitente) + "\n", CHINESE, 0,
				0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text("CNPJ: "
				+ Funcoes.obtemdados("CNPJ", emitente) + "  \nIE: "
				+ Funcoes.obtemdados("IE", emitente) + "\n", CHINESE, 0, 0, 0,
				1));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text(" EMISSAO NORMAL\n", CHINESE, 0, 1, 1,
				0));
		String s = "          " + Funcoes.obtemdados("tpNF", xmlnfe);
		// tpNF 0 is an entry note, anything else an exit note.
		if (Funcoes.obtemdados("tpNF", xmlnfe).equals("0"))
			s = s + " - ENTRADA";
		else
			s = s + " - SAIDA";

		SendDataByte(PrinterCommand.POS_Print_Text(s + "\n", CHINESE, 0, 0, 0, 0));

		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text("  DESTINATARIO\n", CHINESE, 0, 1,
				1, 0));
		SendDataByte(PrinterCommand.POS_Print_Text(Funcoes.obtemdados(
				"xNome", destinatario) + "\n", CHINESE, 0, 0, 0, 0));

		SendDataByte(PrinterCommand.POS_Print_Text(
				Funcoes.obtemdados("xLgr", destinatario) + ", "
						+ Funcoes.obtemdados("nro", destinatario) + ". "
						+ Funcoes.obtemdados("xBairro", destinatario) + "\n",
				CHINESE, 0, 0, 0, 0));
		SendDataByte(PrinterCommand.POS_Print_Text(
				Funcoes.obtemdados("xMun", destinatario) + "/"
						+ Funcoes.obtemdados("UF", destinatario) + "\n",
				CHINESE, 0, 0, 0, 0));
		SendDataByte(PrinterCommand.POS_Print_Text("CNPJ: "
				+ Funcoes.obtemdados("CNPJ", destinatario) + "\nIE: "
				+ Funcoes.obtemdados("IE", destinatario) + "\n", CHINESE, 0,
				0, 0, 0));
		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));

		SendDataByte(PrinterCommand.POS_Print_Text("ITEM COD  DESCRICAO\n", CHINESE, 0,
				0, 0, 1));
		SendDataByte(PrinterCommand.POS_Print_Text(
				"QUANTIDADE UNID  UNITARIO            TOTAL\n", CHINESE, 0, 0,
				0, 1));

		// Percorre os itens da nota, consumindo o XML a cada item impresso; o XML inteiro volta
		// ao fim, para a nota poder ser impressa de novo
		String xmlinteiro = xmlnfe;
		int i;
		// The loop stops when no det block numbered i remains. For a note with three items, i =
		// 1..3 each find their block, i = 4 returns empty, and the loop exits with i = 4.
		for (i = 1; !Funcoes.obtemdadostag("det nItem=\"" + String.valueOf(i)
				+ "\"", "det", xmlnfe).equals(""); i++) {
			try {
				// The same lookup as the loop condition, kept as the item's own text so its tags
				// don't collide with other items.
				String stroriginal = Funcoes.obtemdadostag("det nItem=\""
						+ String.valueOf(i) + "\"", "det", xmlnfe);

				SendDataByte(PrinterCommand.POS_Print_Text(Funcoes.Formata(
						String.valueOf(i), "0", 4, true)
						+ " "
						+ Funcoes.Formata(Funcoes.obtemdados("cProd",
								stroriginal), " ", 4, false)
						+ " "
						+ Funcoes.obtemdados("xProd", stroriginal) + "\n",
						CHINESE, 0, 0, 0, 1));
				// Double.valueOf throws on a missing or non-numeric qCom, vUnCom or vProd. The
				// catch below then ends the loop, but the code/description line of that item has
				// already been sent.
				SendDataByte(PrinterCommand
						.POS_Print_Text(
								Funcoes.Formata(Funcoes
										.converterDoubleString(Double
												.valueOf(Funcoes.obtemdados(
														"qCom", stroriginal))),
										" ", 10, true)
										+ " "
										+ Funcoes
												.Formata(
														Funcoes.obtemdados(
																"uCom",
																stroriginal),
														" ", 4, false)
										+ " "
										+ Funcoes
												.Formata(
														Funcoes.converterDoubleString(Double
																.valueOf(Funcoes
																		.obtemdados(
																				"vUnCom",
																				stroriginal))),
														" ", 9, true)
										+ " "
										+ Funcoes
												.Formata(
														Funcoes.converterDoubleString(Double
																.valueOf(Funcoes
																		.obtemdados(
																				"vProd",
																				stroriginal))),
														" ", 16, true) + "\n",
								CHINESE, 0, 0, 0, 1));

			} catch (Exception e) {
				// Leaving here skips the substring step, so i still points at the failed item and
				// the count printed below excludes it.
				break;
			}
			// Each item consumes its own <det> block from xmlnfe, so the next lookup for nItem i+1
			// finds the following block. The field is restored when the print ends.
			xmlnfe = xmlnfe.substring(
					xmlnfe.indexOf("</det>") + 6,
					xmlnfe.length());
		}

		SendDataByte(PrinterCommand.POS_Print_Text("\n", CHINESE, 0, 0, 0, 1));
		// i ends one past the last printed item. In the three-item example, i = 4 prints a count
		// of 3.
		SendDataByte(PrinterCommand.POS_Print_Text("Qtde Total de Itens: "
				+ String.valueOf(i - 1) + "\n", CHINESE, 0, 0, 0, 0));
		// vNF and infCpl are searched in the shortened xmlnfe, which is the text after the last
		// consumed item. A non-numeric vNF drops the total line silently.
		try {
			SendDataByte(PrinterCommand.POS_Print_Text(
					"Valor Total "
							+ Funcoes.Formata(
									"R$ "
											+ Funcoes.converterDoubleString(Double
													.valueOf(Funcoes
															.obtemdados(
																	"vNF",
																	xmlnfe))),
									" ", 16, true) + "\n", CHINESE, 0, 0, 0,
					0));
		} catch (Exception e) {
		}

		SendDataByte(PrinterCommand.POS_Print_Text(
				Funcoes.obtemdados("infCpl", xmlnfe) + "\n", CHINESE, 0, 0, 0,
				1));

		// Cut, then reset the printer so the next job starts from default settings. The full XML
		// is restored afterwards, so a second tap reprints the whole note.
		SendDataByte(PrinterCommand.POS_Set_Cut(1));
		SendDataByte(PrinterCommand.POS_Set_PrtInit());
		xmlnfe = xmlinteiro;

	}
	
	/**
	 * Marks the order with situacao 'R' before reading it. This happens even if the order then
	 * isn't found or the printer is disconnected. It then prints the header from config, the
	 * customer, the items sorted by product name, the obs, the totals and the footer, then feeds,
	 * cuts and resets.
	 */
	public void Imprimirpedido() {
		botao = 1;
		
		db.rodaSQL("update tbpedido set situacao = 'R' where idpedido = " + String.valueOf(IDPEDIDO));

		// Customer fields come from tbcliente when tipocliente is 'D' and from tbclientetemp when
		// it is 'T'. The joins carry the same condition, so only one of them matches. Only sale
		// orders (tipopedido 'V') are found.
		String stmSQL = "select tbpedido.*, " 
				+ "case tbpedido.tipocliente " 
				+ "\twhen 'T' then tbclientetemp.nomecliente "
				+ "   else tbcliente.nomecliente end as nomecliente, "
				+ "case tbpedido.tipocliente "
				+ "\twhen 'T' then tbclientetemp.endereco "
				+ "   else tbcliente.endereco end as endereco, "
				+ "case tbpedido.tipocliente "
				+ "\twhen 'T' then tbclientetemp.cidade "
				+ "   else tbcliente.cidade end as cidade, "
				+ "case tbpedido.tipocliente "
				+ "\twhen 'T' then tbclientetemp.cnpj "
				+ "   else tbcliente.cnpj end as cnpj "
				+ "from tbpedido "
				+ "left join tbcliente on tbcliente.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'D' "
				+ "left join tbclientetemp on tbclientetemp.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'T' "
				+ "where idpedido = '"+String.valueOf(IDPEDIDO)+"' and tipopedido ='V'";

		Cursor tbpedido = db.abreRAWSQL(stmSQL);
		String msg = "";
		String data = "";

		if (tbpedido.getCount() == 0) {
			Toast.makeText(this, "Pedido n\u00e3o encontrado no banco de dados!",
					Toast.LENGTH_SHORT).show();
		} else {

			tbpedido.moveToFirst();
			// Config values are printed through toString, so each one must exist in the
			// configuration.
			msg = db.getConfig("nomeempresa").toString() + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 1, 1));
			msg = "--------------------------------" + "\n";      
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE,0,  0, 0, 0));
			msg = db.getConfig("cabecalho1").toString() + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));
			msg = db.getConfig("cabecalho2").toString() + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));
			msg = db.getConfig("cabecalho3").toString() + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));

			msg = "--------------------------------" + "\n";     
			SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE,0,  0, 0, 0));

			data = "DATA: "
					+ Funcoes.ConverteYMDparaDMY(tbpedido
							.getString(tbpedido.getColumnIndex("datapedido")),
							"/") + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			data = "CLIENTE: "
					+ tbpedido.getString(tbpedido.getColumnIndex("nomecliente"))
					+ "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			data = "CNPJ: " + tbpedido.getString(tbpedido.getColumnIndex("cnpj"))
					+ "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			data = "ENDERECO: "
					+ tbpedido.getString(tbpedido.getColumnIndex("endereco"))
					+ "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			data = "CIDADE: "
					+ tbpedido.getString(tbpedido.getColumnIndex("cidade")) + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			data = "--------------------------------" + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE,0,  0, 0, 0));

			data = "ITEM/QTDE/UNIT       TOTAL" + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

			// Imprime os itens
			stmSQL = "select tbpedidoitens.*, tbproduto.nomeproduto, "
					+ "tbpedidoitens.qtde*tbpedidoitens.unitario as total "
					+ "from tbpedidoitens "
					+ "inner join tbproduto on tbproduto.idproduto = tbpedidoitens.idproduto "
					+ "where tbpedidoitens.idpedido = " + String.valueOf(IDPEDIDO)
					+ " and tbpedidoitens.tipopedido = 'V' " + "order by nomeproduto";

			Cursor tbitenspedido = db.abreRAWSQL(stmSQL);
			// moveToFirst before a do/while reads every row. The count check keeps an empty item
			// list from reading a row that isn't there.
			if (tbitenspedido.getCount() > 0) {
				tbitenspedido.moveToFirst();
				do {

					data = tbitenspedido.getString(tbitenspedido
							.getColumnIndex("nomeproduto"))
							+ "\n";
					SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0,0, 0, 1));

					// Each item line pads qty x unit to 22 columns and the total to 10, giving 32
					// columns to match the 32-dash separators. The total comes from the query as
					// qtde*unitario, so for example qtde 2 and unitario 3.5 give 7.
					data = "  "
							+ Funcoes.converterDoubleString(tbitenspedido.getDouble(tbitenspedido
									.getColumnIndex("qtde")))
							+ "  x  "
							+ Funcoes.converterDoubleString(tbitenspedido.getDouble(tbitenspedido
									.getColumnIndex("unitario")));
					data = Funcoes.Formata(data, " ", 22, false);

					data = data
							+ Funcoes.Formata(Funcoes.converterDoubleString(tbitenspedido.getDouble(tbitenspedido
									.getColumnIndex("total"))), " ", 10, true)
							+ "\n";
					SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

				} while (tbitenspedido.moveToNext());
			}
			tbitenspedido.close();

			data = "--------------------------------" + "\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE,0,  0, 0, 0));

			data = tbpedido.getString(tbpedido.getColumnIndex("obs"));
			// The obs block and its blank line are printed only for a non-empty note.
			if (data.length() > 0) {
				data = "Obs: " + data + "\n\n";
				SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));
			}

			// Discount and subtotal lines appear only when a positive discount exists. Otherwise
			// only TOTAL is printed. Each 10-column label plus its 22-column field fills the 32
			// columns.
			if (tbpedido.getDouble(tbpedido.getColumnIndex("desconto")) > 0) {
				data = "DESCONTO: "
						+ Funcoes.Formata(Funcoes.converterDoubleString(tbpedido.getDouble(tbpedido
								.getColumnIndex("desconto"))), " ", 22, true)
						+ "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));

				data = "SUBTOTAL: "
						+ Funcoes.Formata(Funcoes.converterDoubleString(tbpedido.getDouble(tbpedido
								.getColumnIndex("subtotal"))), " ", 22, true)
						+ "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 1));
			}

			data = "TOTAL: "
					+ Funcoes.Formata(Funcoes.converterDoubleString(tbpedido.getDouble(tbpedido
							.getColumnIndex("total"))), " ", 20, true)
					+ "\n\n\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0,  0, 1,0));

			// rodape
			if (db.getConfig("rodape1").toString().length() > 0
					|| db.getConfig("rodape2").toString().length() > 0
					|| db.getConfig("rodape3").toString().length() > 0) {
				msg = "--------------------------------" + "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE,0,  0, 0, 0));
			}

			if (db.getConfig("rodape1").toString().length() > 0) {
				msg = db.getConfig("rodape1").toString() + "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));
			}

			if (db.getConfig("rodape2").toString().length() > 0) {
				msg = db.getConfig("rodape2").toString() + "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));
			}

			if (db.getConfig("rodape3").toString().length() > 0) {
				msg = db.getConfig("rodape3").toString() + "\n";
				SendDataByte(PrinterCommand.POS_Print_Text(msg, CHINESE, 0, 0, 0, 1));
			}

			// The blank feed lines push the last printed line past the cutter before the cut.
			data = "\n\n\n\n";
			SendDataByte(PrinterCommand.POS_Print_Text(data, CHINESE, 0, 0, 0, 0));

			// envia a impressao
			SendDataByte(PrinterCommand.POS_Set_Cut(1));
			SendDataByte(PrinterCommand.POS_Set_PrtInit());
		}	
		tbpedido.close();
	}

	/**
	 * Converts the logo shown in the image view to printer bytes for a 576-dot width in mode 0. It
	 * then sends init, a line feed, the image, a 30-unit feed, the cut and a reset. The cast needs
	 * the view to hold a BitmapDrawable.
	 */
	private void Print_BMP() {
		botao = 1;
		
		Bitmap mBitmap = ((BitmapDrawable) imageViewPicture.getDrawable())
				.getBitmap();

		int nMode = 0;
		int nPaperWidth = 576;
		if (mBitmap != null) {
			byte[] data = PrintPicture.POS_PrintBMP(mBitmap, nPaperWidth,
					nMode);
			SendDataByte(Command.ESC_Init);
			SendDataByte(Command.LF);
			SendDataByte(data);
			SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
			SendDataByte(PrinterCommand.POS_Set_Cut(1));
			SendDataByte(PrinterCommand.POS_Set_PrtInit());
		}
		
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
	 * false.
	 */
	private boolean checkIfAppIsInstalled() {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Sets botao to 2 so the returning result is read by the payment branch of onActivityResult.
	 */
	private void EnviarPagseguro() {
		botao = 2;
		
		if (checkIfAppIsInstalled()) {
			
			// Pega o valor do pedido
			String stmSQL = "select tbpedido.* from tbpedido where idpedido = '"+String.valueOf(IDPEDIDO)+"' and tipopedido ='V'";

			Cursor tbpedido = db.abreRAWSQL(stmSQL);
			// When the order is not found nothing happens and no message is shown.
			if (tbpedido.getCount() == 0) {
				tbpedido.close();
			} else {
				tbpedido.moveToFirst();
				// Building the BigDecimal from String.valueOf(double) keeps the short decimal
				// form. For example, a total of 0.1 becomes 0.1, not the long binary expansion
				// that new BigDecimal(0.1) gives.
				BigDecimal paymentValue = new BigDecimal(String.valueOf(tbpedido.getDouble(tbpedido.getColumnIndex("total"))));

				Intent it = new Intent(Intent.ACTION_MAIN);
				it.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);

				it.putExtra(FLAG_APP_PAYMENT_VALUE, paymentValue);

				try {
					// The package can exist while this activity class doesn't.
					// ActivityNotFoundException covers that case with the same not-installed
					// popup.
					startActivityForResult(it, REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Popupatencao.showPopupWindow(btImprimir, "ERRO","Aplicativo PagSeguro n\u00e3o instalado");
				}
				
				tbpedido.close();
			}
		} else {
			Popupatencao.showPopupWindow(btImprimir, "ERRO","Aplicativo PagSeguro n\u00e3o instalado! Favor instalar!");
		}
	}

	
}
