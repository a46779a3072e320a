/*
 * Builds and edits the current draft order, whose items live in tbitenspedido keyed by order type
 * (TIPOPEDIDO) and product. MontaGrid reloads those rows into the list, the item count and the
 * running total shown as the action bar subtitle. Menu actions add products through
 * PesquisaProdutos, delete or edit rows (editing goes through Popupaddproduto and returns with
 * request code 4), reprice rows from one of four price columns, and hand off to EncerrarPedido
 * with request code 3. Alongside this, the screen requests location updates from GPS, or from the
 * network provider when GPS is off, and stores accepted fixes as the sale's coordinates. A
 * provider-change receiver restarts that lookup until the first accurate fix arrives.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.classes.ItensPedido;
import br.com.lanvirel.bloquinho.classes.ItensPedidoAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupaddproduto;
import br.com.lanvirel.bloquinho.util.Popupatencao;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

import java.util.ArrayList;

public class NovoPedido extends Activity implements LocationListener {

	private ActionBar ab;
	private IntentFilter filter;
	private LocationManager locationManager;
	/**
	 * Registered in onCreate for provider changes; each broadcast re-runs localizarUsuario so a
	 * newly enabled provider gets requested. It is unregistered once a fix passes the accuracy
	 * check.
	 */
	BroadcastReceiver bReceiver;
	private String titulo;
	/**
	 * Sum of qtde*unitario over this order type's rows as of the last MontaGrid; finishing
	 * compares it with the R$ 50 minimum.
	 */
	private double totalgeral;
	private ListView lv;
	private AlertDialog alert;
	private DB db;
	
	/**
	 * When true, finishing is refused for totals under 50; onCreate sets it to false.
	 */
	private boolean limitavalorminimo;
	
	private Boolean provedorGPS_Habilitado;
	private Boolean provedorREDE_Habilitado;

	/**
	 * Every query, delete and insert on tbitenspedido filters by this value, so each order type
	 * keeps its own item set. It stays empty when the screen starts without extras.
	 */
	private String TIPOPEDIDO = "";
	/**
	 * Row count from the last MontaGrid; finishing is refused while it is 0.
	 */
	private int numitens;
	
	// 1 : preco1
	// 2 : preco2
	// 3 : preco3
	// 4 : preco4

	private int TABELAPRECO = 1;
	/**
	 * Largest accepted accuracy radius in meters, compared with Location.getAccuracy; 50000 m is
	 * 50 km, and any fix with a larger radius is ignored.
	 */
	private int precisaoMinimaExigida = 50000;
	/**
	 * Minimum time between updates in milliseconds, so 5000 is 5 s; a distance of 0 applies no
	 * distance filter.
	 */
	private int intervaloTempoLeituraGPS = 5000;
	private int distanciaLeituraGPS = 0;
	private int intervaloTempoREDE = 5000;
	private int distanciaREDE = 0;

	/**
	 * Passed to EncerrarPedido as text; they remain "0" until a fix is accepted.
	 */
	private String latitudeVenda = "0";
	private String longitudeVenda = "0";

	
	/**
	 * The receiver is built here, before onCreate, so it already exists when onCreate registers it
	 * and when onDestroy unregisters it.
	 */
	public NovoPedido(){
		bReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				localizarUsuario();
			}
		}; 
		totalgeral = 0;
		TIPOPEDIDO = "";
		numitens = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature must be requested before setContentView, or Android throws; it also makes
		// getActionBar return a bar.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR); 

		limitavalorminimo = false;
		
		setContentView(R.layout.novopedido);			

		db = new DB(this);

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		// This placeholder stays only when no extras arrive; otherwise it is replaced by the
		// "TITULO" extra.
		ab.setTitle("TELA NÃO DEFINIDA!");

		Intent it = getIntent();
		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				TIPOPEDIDO = params.getString("TIPOPEDIDO");

				if (TIPOPEDIDO.equals("D")) {
					ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
				}
				if (TIPOPEDIDO.equals("T")){
					ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
				}

				titulo = params.getString("TITULO");
				ab.setTitle(titulo);
				Log.i("Novopedido","Tela que chamou: " + TIPOPEDIDO);
			}
		}


		ab.setSubtitle("R$ 0,00");
		// onResume follows onCreate, so the grid is built twice on first show. The onResume
		// rebuild is what shows items added in PesquisaProdutos after returning.
		MontaGrid();

		filter = new IntentFilter("android.location.PROVIDERS_CHANGED");
		this.registerReceiver(bReceiver, filter);
		// Called once directly so that location tracking starts without waiting for a provider
		// change.
		localizarUsuario();

	}

	@Override
	public void onResume() {

		Log.i("Força de vendas activity","onResume");
		super.onResume();
		MontaGrid();
	}

	/**
	 * Reads this order type's items joined with tbproduto for the name, with each row's total
	 * computed in SQL. Rows are numbered from 1 and their totals summed. For example, rows of
	 * 2×3.50 and 1×10.00 give totals 7.00 and 10.00 and a total of 17.0 for the subtitle. The
	 * adapter and click listener are replaced on every call.
	 */
	public void MontaGrid(){
		Log.i("NovoPedido","Montagrid()");
		final ArrayList<ItensPedido> itens = new ArrayList<ItensPedido>();

		Cursor c;

		String sql = "";
		sql = "select tbitenspedido.*, tbproduto.nomeproduto, tbitenspedido.qtde*tbitenspedido.unitario as total from tbitenspedido inner join tbproduto on tbproduto.idproduto = tbitenspedido.idproduto where tbitenspedido.tipopedido = " + textoSQL(TIPOPEDIDO) +  " order by nomeproduto";

		int sequencial = 1;
		double total=0;

		c = db.abreRAWSQL(sql);

		numitens = c.getCount();

		// An empty cursor leaves the list empty and the total at 0, so the subtitle shows zero.
		if (c.getCount() > 0){
			c.moveToFirst();
			do {
				ItensPedido i = new ItensPedido();
				i.setSequencial(sequencial);
				i.setDescricao(c.getString(c.getColumnIndex("nomeproduto")));
				i.setQtde(c.getDouble(c.getColumnIndex("qtde")));
				i.setUnitario(c.getDouble(c.getColumnIndex("unitario")));
				i.setValorinicial(c.getDouble(c.getColumnIndex("valorinicial")));
				i.setTotal(c.getDouble(c.getColumnIndex("total")));
				i.setIdproduto(String.valueOf(c.getInt(c.getColumnIndex("idproduto"))));

				itens.add(i);
				total = total + c.getDouble(c.getColumnIndex("total"));
				sequencial++;

			} while (c.moveToNext());
		}
		c.close();

		ab.setSubtitle("R$ " + Funcoes.converterDoubleString(total));
		totalgeral = total;

		lv = (ListView) findViewById(R.fNovoPedido.lvItens);
		lv.setAdapter(new ItensPedidoAdapter(NovoPedido.this, itens));

		// The listener captures this call's itens list, so position indexes the same list the
		// adapter shows.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> pais, View v, int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(NovoPedido.this);

				builder.setMessage("Deseja excluir o produto " + itens.get(position).getDescricao() + "?")
				.setCancelable(true)
				.setPositiveButton("Excluir", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes by type and product, so every row of that product in this order
						// goes, then the grid reloads.
						db.rodaSQL("delete from tbitenspedido where tipopedido = " + textoSQL(TIPOPEDIDO) +  " and idproduto = " + textoSQL(itens.get(position).getIdproduto()));
						MontaGrid();
					}
				})
				.setNegativeButton("Editar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The edited values come back in onActivityResult under request code 4.
						EditarProduto(Integer.parseInt(itens.get(position).getIdproduto()));
					}
				});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		super.onCreateOptionsMenu(m);
		getMenuInflater().inflate(R.menu.menupedido, m);
		return true;
	}

	@Override
	public boolean onMenuItemSelected (int panel, MenuItem item) {

		Intent intentencerrar = null;
		Bundle paramsencerrar = null;

		switch(item.getItemId()){

		case android.R.id.home: {
			finish();
			break;}

		case R.fNovoPedido.itAdicionar: {

			Intent i = new Intent(this, PesquisaProdutos.class);
			Bundle params = new Bundle();
			// TABELAPRECO travels along so products added there can use the price table currently
			// selected here.
			params.putInt("CONST_TELA",1);
			params.putString("TIPOPEDIDO", TIPOPEDIDO);
			params.putInt("TABELAPRECO", TABELAPRECO);
			i.putExtras(params);
			startActivity(i);

			break;}

		case R.fNovoPedido.itFinalizar: {

			if (numitens == 0){
				Popupatencao.showPopupWindow(lv, "ATENÇÃO", "Você precisa adicionar pelo menos um produto!");
			}
			else{

				if ((totalgeral < 50) && limitavalorminimo){
					Popupatencao.showPopupWindow(lv, "ATENÇÃO", "Valor mínimo de venda é R$ 50,00!");
				}
				else{
					intentencerrar = new Intent(this, EncerrarPedido.class);
					paramsencerrar = new Bundle();
					paramsencerrar.putString("TIPOPEDIDO",TIPOPEDIDO);
					paramsencerrar.putString("LATITUDE",latitudeVenda);
					paramsencerrar.putString("LONGITUDE",longitudeVenda);
					intentencerrar.putExtras(paramsencerrar);
					
					// Request code 3 is what onActivityResult matches for the finishing result.
					startActivityForResult(intentencerrar, 3);
				
				
				}
			}
			break;}

		case R.fNovoPedido.itLimpar: {

			AlertDialog.Builder builder = new AlertDialog.Builder(NovoPedido.this);

			builder.setMessage("Deseja excluir TODOS OS ITENS?")
			.setCancelable(false)
			.setPositiveButton("Excluir", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Only this order type's rows are cleared; rows of other types stay.
					db.rodaSQL("delete from tbitenspedido where tipopedido = " + textoSQL(TIPOPEDIDO));
					MontaGrid();
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog alert = builder.create();
			alert.show();			
			
			break;}

		case R.fNovoPedido.itTabela1:
			TABELAPRECO = 1;
			// Reprices every row in tbitenspedido, across all order types, to its product's chosen
			// price column. SQLite has no UPDATE ... JOIN, so the price comes from a subquery.
			db.rodaSQL("update tbitenspedido set unitario = (select preco1 from tbproduto where tbproduto.idproduto = tbitenspedido.idproduto)");
			MontaGrid();
			break;
		case R.fNovoPedido.itTabela2: 
			TABELAPRECO = 2;
			db.rodaSQL("update tbitenspedido set unitario = (select preco2 from tbproduto where tbproduto.idproduto = tbitenspedido.idproduto)");
			MontaGrid();
			break;

		case R.fNovoPedido.itTabela3:
			TABELAPRECO = 3;
			db.rodaSQL("update tbitenspedido set unitario = (select preco3 from tbproduto where tbproduto.idproduto = tbitenspedido.idproduto)");
			MontaGrid();
			break;
		case R.fNovoPedido.itTabela4:
			TABELAPRECO = 4;
			db.rodaSQL("update tbitenspedido set unitario = (select preco4 from tbproduto where tbproduto.idproduto = tbitenspedido.idproduto)");
			MontaGrid();
			break;
		}

		// The title is reset after every menu action, whichever branch ran.
		ab.setTitle(titulo);
		return true;
	}


	@Override
	protected void onActivityResult (int codigoTela, int resultado, Intent vindoDaTela){

		if (codigoTela == 3 && resultado == RESULT_OK){
			Log.i("Novopedido","ActivityResult OK");
			Popupmensagem.showPopupWindow(lv, "Encerrar", "Sucesso ao finalizar!");
			MontaGrid();
		}
		else if (codigoTela == 3) {
			Log.i("Novopedido","ActivityResult ERRO");
		}

		else if (codigoTela == 4) {
			Bundle params;
			// For code 4, vindoDaTela is dereferenced directly; only missing extras are guarded.
			params = vindoDaTela.getExtras();
			if (params != null){

				String qtde = params.getString("qtde");
				String valor = params.getString("valor");
				String idproduto = params.getString("idproduto");
				String valorinicial = params.getString("valorinicial");

				db.rodaSQL("delete from tbitenspedido where tipopedido = " + textoSQL(TIPOPEDIDO) +  " and idproduto = " + textoSQL(idproduto) );
				
				String sql = "insert into tbitenspedido (idproduto, tipopedido,qtde, unitario, valorinicial) values(" + textoSQL(idproduto) + "," + textoSQL(TIPOPEDIDO) + "," + textoSQL(qtde) + "," + textoSQL(valor) + "," + textoSQL(valorinicial) + ")";
				Log.i("Pesquisaprodutos: ", "Qtde: " + qtde);
				Log.i("Pesquisaprodutos: ", "Valor: " + valor);

				db.rodaSQL(sql);
				
				Toast.makeText(this, "Produto editado!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		
		Log.i("NovoPedido","ONDESTROY!!!");
		// The DB opened in onCreate is closed here.
		db.Fechar();
		// Location updates and, when no accurate fix came, the provider receiver end with the
		// screen.
		locationManager.removeUpdates(this);
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
			// registered, and the empty catch absorbs it.
			this.unregisterReceiver(bReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}

	/**
	 * Sends the product id, acao "E" and, when the row exists, its current qtde and unitario to
	 * Popupaddproduto. If no row is found, only the id and acao are sent.
	 */
	public void EditarProduto(int idproduto){

		Bundle params = new Bundle();
		params.putInt("idproduto", idproduto);
		params.putString("acao", "E");

		Cursor c = null;
		c = db.abreRAWSQL("select * from tbitenspedido where tbitenspedido.tipopedido = " + textoSQL(TIPOPEDIDO) + " and idproduto = " + String.valueOf(idproduto));
		if (c.getCount() > 0){
			c.moveToFirst();
			params.putDouble("qtde", c.getDouble(c.getColumnIndex("qtde")));
			params.putDouble("unitario", c.getDouble(c.getColumnIndex("unitario")));
		}
		c.close();

		Intent i = new Intent(this, Popupaddproduto.class);
		i.putExtras(params);
		startActivityForResult(i, 4);
	}	

	/**
	 * Quotes text for SQL, doubling embedded quotes: O'Brien becomes 'O''Brien'. Null becomes the
	 * unquoted SQL keyword null.
	 */
	private static String textoSQL(String valor) {
		return valor == null ? "null" : DatabaseUtils.sqlEscapeString(valor);
	}


	/**
	 * Prefers GPS when it is enabled and falls back to the network provider otherwise. Any
	 * exception, such as a missing location permission, is logged and leaves the coordinates as
	 * they were.
	 */
	public void localizarUsuario()
	{
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			provedorREDE_Habilitado = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			provedorGPS_Habilitado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if(provedorGPS_Habilitado)
			{
				configuraProvedorGPS();
			}
			else
			{
				configuraProvedorREDE();
			}

		} catch (Exception e) {
			Log.i("gps", e.getMessage() + " " + e.getLocalizedMessage());
		}
	}


	public void abreConfiguracaoDoDispositivo()
	{
		Intent callGPSSettingIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(callGPSSettingIntent);
	}


	/**
	 * Both values go to requestLocationUpdates as milliseconds and meters, with this activity as
	 * the listener.
	 */
	public void configuraProvedorGPS()
	{
		long minTimeGPS = intervaloTempoLeituraGPS;
		long minDistanceGPS = distanciaLeituraGPS;
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, minTimeGPS, minDistanceGPS, this);
	}

	public void configuraProvedorREDE()
	{
		long minTimeNETWORK = intervaloTempoREDE;
		long minDistanceNETWORK = distanciaREDE;
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, minTimeNETWORK, minDistanceNETWORK, this);
	}

	/**
	 * Fixes keep arriving until onDestroy removes the updates, so each later accepted fix
	 * overwrites the stored coordinates.
	 */
	@Override
	public void onLocationChanged(Location location) {

		try{
			float precisao = location.getAccuracy();

			if (precisao <= precisaoMinimaExigida){

				// Truncates the text form to at most 10 characters, e.g. -19.9166813 becomes
				// -19.916681; shorter values are kept whole.
				String latitude = String.valueOf(location.getLatitude());
				latitude = latitude.substring(0, Math.min(10, latitude.length()));
				String longitude = String.valueOf(location.getLongitude());
				longitude = longitude.substring(0, Math.min(10, longitude.length()));

				latitudeVenda = latitude;
				longitudeVenda = longitude;

				try{
					// Exceptions from abortBroadcast are swallowed so the unregister below still
					// runs.
					bReceiver.abortBroadcast();
				}
				catch (Exception e) {

				}

				// On later accepted fixes the receiver is already unregistered, so this throws and
				// the outer catch absorbs it. The coordinates have already been assigned by then.
				this.unregisterReceiver(bReceiver);
			}

		}
		catch (Exception e) {

		}

	}

	/**
	 * Provider enable and disable are handled by bReceiver instead of these callbacks.
	 */
	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
