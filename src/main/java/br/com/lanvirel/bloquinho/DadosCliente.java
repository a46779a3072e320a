/*
 * Shows one customer's details, sales figures and phone numbers. The idcliente and tipocliente
 * extras choose the row: tipocliente "T" reads tbclientetemp and any other value reads tbcliente.
 * The same tipocliente filters every tbpedido query. onCreate fills the labels and runs four sales
 * queries (last sale, average, total count, last 30 days), then MontaGrid builds the tappable
 * phone list. The menu opens the sales report for the past 365 days or the receivables report for
 * the same customer and type.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.classes.IconesMain;
import br.com.lanvirel.bloquinho.classes.IconesMainAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.relatorios.RelatorioContasReceberQ;
import br.com.lanvirel.bloquinho.relatorios.RelatorioVendasQ;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;
import java.util.Date;

public class DadosCliente extends Activity {

	private ActionBar ab;
	private DB db;

	/**
	 * Set from the intent extras. It must parse as a long, because idClienteNumerico formats it
	 * for every tbpedido query.
	 */
	private String idcliente = "";
	/**
	 * "T" marks a temporary customer; this value also selects the table here and in MontaGrid.
	 */
	private String tipocliente = "";
	
	private String email = "";
	private String facebook = "";
	
	/**
	 * Set in onCreate before MontaGrid is called; MontaGrid turns each non-empty value into a list
	 * entry.
	 */
	private String telefone = "";
	private String whatsapp = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("DadosCliente","oncreate");
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.dadoscliente);

		// Cria objeto de DB
		db = new DB(this);
		//--Configura a Action Bar
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);	
		ab.setTitle("Dados do cliente");

		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle params = intent.getExtras();
			if (params != null) {
				idcliente = params.getString("idcliente");
				tipocliente = params.getString("tipocliente");
			}
		}


		String sql;

		// Both branches pass the id through sqlEscapeString, which quotes it as a literal, e.g. 42
		// becomes '42'.
		if (tipocliente.equals("T")) {
			// Recupera os dados do cliente dado
			sql = "select * from tbclientetemp where idcliente = " + DatabaseUtils.sqlEscapeString(idcliente);
		}
		else {
			// Recupera os dados do cliente dado
			sql = "select * from tbcliente where idcliente = " + DatabaseUtils.sqlEscapeString(idcliente);
		}
		
		Cursor cursor = db.abreRAWSQL(sql);
		// The labels below read this row directly, so a customer with no matching row cannot be
		// shown.
		cursor.moveToFirst();

		// Cria objetos dos TextViews
		TextView lbnome = (TextView) findViewById(R.fmDadosCliente.lbNomeCliente);

		// Temporary customers are told apart by an orange name.
		if (tipocliente.equals("T"))
			lbnome.setTextColor(Color.parseColor("#FF6600"));

		TextView lbendereco = (TextView) findViewById(R.fmDadosCliente.lbEndereco);
		TextView lbRazaosocial = (TextView) findViewById(R.fmDadosCliente.lbRazaosocial);
		TextView lbcidade = (TextView) findViewById(R.fmDadosCliente.lbCidade);
		TextView lbdocumento = (TextView) findViewById(R.fmDadosCliente.lbDocumento);
		TextView lbresponsavel = (TextView) findViewById(R.fmDadosCliente.lbResponsavel);
		TextView lbultimavenda = (TextView) findViewById(R.fmDadosCliente.lbUltimavenda);
		TextView lbMediaVenda = (TextView) findViewById(R.fmDadosCliente.lbMediaVenda);
		TextView lbNumVendas = (TextView) findViewById(R.fmDadosCliente.lbNumVendas);
		TextView lbNumVendasMes = (TextView) findViewById(R.fmDadosCliente.lbNumVendasMes);
		TextView lbEmail = (TextView) findViewById(R.fmDadosCliente.lbEmail);
		TextView lbFacebook = (TextView) findViewById(R.fmDadosCliente.lbFacebook);
		TextView lbObs = (TextView) findViewById(R.fmDadosCliente.lbOBS);


		lbnome.setText(cursor.getString(cursor.getColumnIndex("nomecliente")));
		lbRazaosocial.setText(cursor.getString(cursor.getColumnIndex("razaosocial")));
		// Joined as endereco - bairro, e.g. "Rua A, 10 - Centro".
		lbendereco.setText(cursor.getString(cursor.getColumnIndex("endereco")) + " - " + cursor.getString(cursor.getColumnIndex("bairro")));		
		lbcidade.setText(cursor.getString(cursor.getColumnIndex("cidade")));
		lbdocumento.setText(cursor.getString(cursor.getColumnIndex("cnpj")));
		lbresponsavel.setText(cursor.getString(cursor.getColumnIndex("responsavel")));
		lbEmail.setText("Email: " + cursor.getString(cursor.getColumnIndex("email")));
		lbFacebook.setText("Facebook: " + cursor.getString(cursor.getColumnIndex("facebook")));
		lbObs.setText("OBS: " + cursor.getString(cursor.getColumnIndex("obs")));

		
		
		int idUltimaVenda = 0;
		
		telefone = cursor.getString(cursor.getColumnIndex("telefone"));
		whatsapp = cursor.getString(cursor.getColumnIndex("whatsapp"));
		cursor.close();

		// Pega a data da última venda do cliente
		cursor = db.abreRAWSQL("select max(idpedido) as maximo from tbpedido  where tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " and tipopedido ='V' and idcliente = " + idClienteNumerico());
		cursor.moveToFirst();
		// max() gives NULL when the customer has no sales; the test below treats anything not
		// above 0 as no sale.
		idUltimaVenda = cursor.getInt(cursor.getColumnIndex("maximo"));
		cursor.close();

		// Se existe venda, exibe a última
		if (idUltimaVenda > 0) {
			// Looks up the date of that highest order id, with the same type and sale filters.
			cursor = db.abreRAWSQL("select datapedido from tbpedido  where tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " and  tipopedido ='V' and idpedido = " +  String.valueOf(idUltimaVenda));
			cursor.moveToFirst();
			lbultimavenda.setText("Última venda: " + Funcoes.ConverteYMDparaDMY(cursor.getString(cursor.getColumnIndex("datapedido")),"/"));
		}
		else
			lbultimavenda.setText("Última venda: Nenhuma venda realizada");
		// Closes the date cursor when a sale was found; in the no-sale branch this is the max
		// cursor already closed above.
		cursor.close();

		// Pega valor médio da venda ao cliente
		cursor = db.abreRAWSQL("select avg(total) as media from tbpedido  where tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " and  tipopedido ='V' and idcliente = " + idClienteNumerico());
		cursor.moveToFirst();

		// The single aggregate column is read by position 0 rather than by its alias.
		lbMediaVenda.setText("Média por venda: R$ " + Funcoes.converterDoubleString(cursor.getDouble(0)));
		cursor.close();

		// Pega numero de vendas ao cliente
		cursor = db.abreRAWSQL("select count(*) as total from tbpedido where tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " and  tipopedido ='V' and idcliente = " + idClienteNumerico());
		cursor.moveToFirst();

		lbNumVendas.setText("Total de vendas: " + String.valueOf(cursor.getInt(0)));
		cursor.close();


		// Pega numero de vendas ao cliente nos últimos 30 dias
		Date hoje = new Date();

		// The cutoff is today minus 30 days, formatted as yyyy-MM-dd, so the text comparison on
		// datapedido follows date order. It is a rolling 30 days, not the calendar month shown in
		// the label.
		cursor = db.abreRAWSQL("select count(*) as total from tbpedido where  tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " and tipopedido ='V' and idcliente = " + idClienteNumerico()  + " and datapedido >= '" + Funcoes.RetornaData("yyyy-MM-dd", hoje, -30) + "'");
		cursor.moveToFirst();

		lbNumVendasMes.setText("Total de vendas no mês: " + String.valueOf(cursor.getInt(0)));
		cursor.close();	

		// Must run after telefone and whatsapp are read from the customer row.
		MontaGrid();
	}

	/**
	 * Parsing and re-formatting lets only digits into the SQL, e.g. "0042" becomes "42";
	 * non-numeric text throws NumberFormatException.
	 */
	private String idClienteNumerico() {
		return String.valueOf(Long.parseLong(idcliente));
	}

	@Override
	protected void onDestroy() {
		Log.i("DadosCliente","ONDESTROY!!!");
		// Fecha o banco       
		db.Fechar();
		super.onDestroy();
	}	

	/**
	 * Builds the phone list: telefone first, then whatsapp, each only when non-empty. Permanent
	 * customers also get one entry per tbclientetelefone row. A tap uses the position to index the
	 * same icones list given to the adapter, so the list order and the tapped number always match.
	 */
	public void MontaGrid() {

		Log.i("DadosCliente","Montagrid()");

		Cursor cursor;

		ArrayList<IconesMain>  icones = new ArrayList<IconesMain>();
		int codicone;
		if (tipocliente.equals("T")) {	

			

			if (!telefone.isEmpty())
			{

				// WhatsApp numbers get their own icon but are dialed the same way as ordinary
				// phones.
				codicone = R.drawable.callicon;

				IconesMain iconetel = new IconesMain();
				iconetel.setDescricao(telefone);
				iconetel.setIcone(codicone);

				icones.add(iconetel);
			}

			if (!whatsapp.isEmpty())
			{

				codicone = R.drawable.whatsapp;

				IconesMain iconetel = new IconesMain();
				iconetel.setDescricao(whatsapp);
				iconetel.setIcone(codicone);

				icones.add(iconetel);
			}



			ListView lv = (ListView) findViewById(R.fmDadosCliente.lvTelefone);
			lv.setAdapter(new IconesMainAdapter(this, icones));

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

					Telefonar(icones.get(position).getDescricao());

				}
			});


		}
		else {
			
			// Extra phones exist only for permanent customers; temporary customers show at most
			// the two numbers above.
			cursor = db.abreRAWSQL("select * from tbclientetelefone where idcliente = " + idClienteNumerico());

			Log.i("Montagrid","Total de telefones: " + String.valueOf(cursor.getCount()));

			if (!telefone.isEmpty())
			{

				codicone = R.drawable.callicon;

				IconesMain iconetel = new IconesMain();
				iconetel.setDescricao(telefone);
				iconetel.setIcone(codicone);

				icones.add(iconetel);
			}

			if (!whatsapp.isEmpty())
			{

				codicone = R.drawable.whatsapp;

				IconesMain iconetel = new IconesMain();
				iconetel.setDescricao(whatsapp);
				iconetel.setIcone(codicone);

				icones.add(iconetel);
			}		

			// The count is checked first because the do-while reads a row before testing
			// moveToNext.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do
				{

					Log.i("Adicionando telefone: " , cursor.getString(cursor.getColumnIndex("telefone")));
					String descricao =  cursor.getString(cursor.getColumnIndex("telefone"));

					codicone = R.drawable.callicon;

					IconesMain icone = new IconesMain();
					icone.setDescricao(descricao);
					icone.setIcone(codicone);

					icones.add(icone);
				}while(cursor.moveToNext());						
			} 
			
			// Closed after the loop; the list keeps only the copied strings.
			cursor.close();

			ListView lv = (ListView) findViewById(R.fmDadosCliente.lvTelefone);
			lv.setAdapter(new IconesMainAdapter(this, icones));

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

					Telefonar(icones.get(position).getDescricao());

				}
			});

		}


	}	

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so the
	 * user still confirms.
	 */
	private void Telefonar(String numero) {

		Log.i("Dadoscliente","Telefonar: " + numero);
		Uri uri = Uri.parse("tel:" + numero);

		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menudadoscliente, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int panel, MenuItem item) {

		Bundle params = new Bundle(); 
		Date hoje = new Date();

		// The report window runs from 365 days before today up to today, both formatted as
		// dd/MM/yyyy.
		String fim = Funcoes.RetornaData("dd/MM/yyyy", hoje, 0);
		String inicio = Funcoes.RetornaData("dd/MM/yyyy", hoje, -365);


		switch (item.getItemId()) {

		//abaixo são do menu on da action bar

		case android.R.id.home:
			finish();
			break;

		// Passes this customer and type, an empty city filter and pedido type "V" to the sales
		// report.
		case R.fmDadosCliente.itVerVendas:
			Intent intentv = new Intent(this, RelatorioVendasQ.class);
			params.putString("PINI",inicio);  
			params.putString("PFIM",fim);  
			params.putString("IDCLIENTE",idcliente);	
			params.putString("IDCIDADE","");		
			params.putString("TIPOCLIENTE",tipocliente);
			params.putString("TIPOPEDIDO","V");
			
			intentv.putExtras(params);
			startActivity(intentv);

			break;

		// Only the customer id and type are sent; the date values are not added here.
		case R.fmDadosCliente.itVerContas:
			Intent intentt = new Intent(this, RelatorioContasReceberQ.class);
			params.putString("IDCLIENTE",idcliente);			
			params.putString("TIPOCLIENTE",tipocliente);


			intentt.putExtras(params);

			startActivity(intentt);
			break;
		}
		// Always true, so unmatched items are also reported as handled.
		return true;
	}

}
