/*
 * Lists active products for search, filtering by a submitted text, an optional product group
 * picked in Pesquisagruposprodutos, and a promotions-only checkbox. MontaGrid rebuilds the SQL,
 * the parallel idprodutos list and the adapter from those fields. With CONST_TELA 1 a tap opens
 * Popupaddproduto, and its result is written into tbitenspedido for the current order type. With
 * CONST_TELA 2 a tap opens the product details. Each product's price comes from the column that
 * matches TABELAPRECO.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.classes.Produto;
import br.com.lanvirel.bloquinho.classes.ProdutoAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Popupaddproduto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PesquisaProdutos extends Activity{

	private DB db;
	private int CONST_TELA = 0;
	private ActionBar ab;
	/**
	 * Order type that scopes the rows this screen deletes and inserts in tbitenspedido.
	 */
	private String TIPOPEDIDO="";
	private String consulta ="";
	/**
	 * Empty means no group filter; set from the group returned with request code 2.
	 */
	private String idgrupo = "";
	/**
	 * Product ids in adapter order, so tap position i maps to a product id.
	 */
	private List<String> idprodutos;
	private Spinner cbGrupos;
	private CheckBox ckPromocao;
	/**
	 * Suffix of the price column read per row, so 1 reads preco1.
	 */
	private int TABELAPRECO = 1;
	private boolean exibirsocomsaldo;
	/**
	 * Both flags are set to false in onCreate and not changed elsewhere in this class.
	 */
	private boolean pesquisarsocodigo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		//Valores padrao
		exibirsocomsaldo = false;
		pesquisarsocodigo = false;
		
		setContentView(R.layout.pesquisaprodutos);
		
		db = new DB(this);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			  Bundle params = intent.getExtras();
			  if (params != null) {
				  CONST_TELA = params.getInt("CONST_TELA");
				  TIPOPEDIDO = params.getString("TIPOPEDIDO");
				  Log.i("Popupaddproduto", "Tela que chamou: " + String.valueOf(CONST_TELA));
				  try { 
					  // A missing key gives 0 here, and MontaGrid turns 0 into 1.
					  TABELAPRECO = params.getInt("TABELAPRECO");
				  }catch (Exception e){
					  TABELAPRECO = 1;
				  }
			  }
		}
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Produtos");

        // Must be bound before the MontaGrid call below, which reads isChecked.
        ckPromocao = (CheckBox) findViewById(R.id.fmPesquisaProdutos_ckPromocao);        
		ckPromocao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling the checkbox reruns the query with or without the promotion filter.
				MontaGrid();
				
			}
		});
        
        
        
        MontaGrid();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("PesquisaProdutos", "ONDESTROY!!!");
		db.Fechar();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.menupesquisaproduto, menu);
	    SearchView sv = new SearchView(this);
		sv.setOnQueryTextListener(new SearchFiltro());
		 
		MenuItem m1 = menu.add(Menu.NONE,Menu.NONE,Menu.NONE, "Pesquisa");
		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m1.setActionView(sv);
		int searchIconId = sv.getContext().getResources()
				.getIdentifier("android:id/search_button", null, null);
		ImageView icon = (ImageView) sv.findViewById(searchIconId);
		icon.setImageResource(R.drawable.pesquisar);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int panel,MenuItem item){
		switch (item.getItemId()){	       
		case android.R.id.home:
			finish();
			break;
		case R.fmPesquisaProdutos.itFiltrar:
            Intent intent2 = new Intent(this,Pesquisagruposprodutos.class);
			startActivityForResult(intent2,2);
			break;
		}
		return true;
	}
	
	
		
	private class SearchFiltro implements SearchView.OnQueryTextListener{

		 @Override
		 public boolean onQueryTextChange(String newText) {
		     Log.i("Produtos","onQueryTextChange " + newText);
		
		     return false;
		 }
		
		 @Override
		 public boolean onQueryTextSubmit(String query) {
		     Log.i("Produtos","onQueryTextSubmit " + query);
		     consulta = query;
		     MontaGrid();
		     return false;
		 }
		
		}
	
	public void AdicionarProduto(View view, int idproduto){
		Bundle params = new Bundle();
		params.putInt("idproduto", idproduto);

		Intent intent = new Intent(this, Popupaddproduto.class);
		intent.putExtras(params);
		// CONST_TELA is the request code; this runs only when it is 1, so the result is handled by
		// case 1 below.
		startActivityForResult(intent, CONST_TELA);
		
	}
	
	@Override
	protected void onActivityResult(int codigoTela, int resultado, Intent intent) {
		super.onActivityResult(codigoTela,resultado, intent);
		
		switch(codigoTela){
		case 1:
			Bundle params = intent.getExtras();
			if (params != null) {
				String qtde = params.getString("qtde");
				String valor = params.getString("valor");
				String valorinicial = params.getString("valorinicial");
				String idproduto = params.getString("idproduto");
				String tipopedido = String.valueOf(TIPOPEDIDO).replaceAll("'", "''");
				
				// Deleting first keeps one row per product and order type, so adding the same
				// product again replaces its quantity and prices.
				db.rodaSQL("delete from tbitenspedido where tipopedido = '"+tipopedido+"' and idproduto = "+literal(idproduto));
			
				String sql = "insert into tbitenspedido (idproduto, tipopedido,qtde, unitario,valorinicial) values("
						+literal(idproduto)+",'"+tipopedido+"',"+literal(qtde)+","+literal(valor)+","+literal(valorinicial)+")";
				Log.i("Pesquisaprodutos: ", "Qtde: "+qtde);
				Log.i("Pesquisaprodutos: ", "Valor: "+valor);
				db.rodaSQL(sql);
				Toast.makeText(this, "Produto adicionado!", Toast.LENGTH_SHORT).show();
				
			}
			break;
		case 2:
			Bundle params2 = intent.getExtras();
			if (params2 != null) {
				String nomegrupo = params2.getString("nomegrupo");
				idgrupo = "";
				Cursor cursor;
				// Pesquisagruposprodutos returns the name in upper case, so it is compared that way.
				cursor = db.abreRAWSQL("select * from tbgrupoproduto where upper(nomegrupoproduto) = '"+String.valueOf(nomegrupo).replaceAll("'", "''")+"' ");
				// When no group matches, idgrupo stays empty and the group filter is dropped.
				if (cursor.getCount() > 0){
					cursor.moveToFirst();
					idgrupo = String.valueOf(cursor.getInt(cursor.getColumnIndex("idgrupoproduto")));
				}
				cursor.close();
				MontaGrid();
			}
		default:
			break;
		
		}
		
	}
	
	private void MontaGrid(){
		ArrayList<Produto> itens = new ArrayList<Produto>();
		String consultaoutrasinformacoes= "";
		idprodutos = new ArrayList<String>();
		
		if (TABELAPRECO == 0){
			TABELAPRECO = 1;
		}
		int codigoproduto = 0;
		try {
			// Non-numeric text leaves codigoproduto at 0.
			codigoproduto = Integer.parseInt(consulta);
		}catch (Exception e) {
		}
		
		String where;
		
		if ((codigoproduto >0) && (pesquisarsocodigo)){
			where = " where tbproduto.idproduto = '"+consulta+"' ";
		}else{
			
			String termo = consulta.replaceAll("'","''");
			int i = termo.indexOf(",");
			// The text after the first comma searches outrasinformacoes. Example: "parafuso,inox"
			// searches "parafuso" in the main columns and "inox" in outrasinformacoes. A comma at
			// position 0 does not split.
			if (i >0){
				consultaoutrasinformacoes = termo.substring(i + 1);
				termo = termo.substring(0,i);
				
			}

			where = "where  ativo='S' and (nomeproduto like '%"+termo+"%' or codigobarras like '%"+termo+"%' " +
					" or idproduto = '"+termo+"' or obs1 like '%"+termo+"%' or obs2 like '%"+termo+"%' " +
					"or obs3 like '%"+termo+"%')";
			
			if (i >0){
				where +=  " and outrasinformacoes like '%"+consultaoutrasinformacoes+"%' ";
			}
			
			if (idgrupo != ""){
				where += " and tbproduto.idgrupoproduto = "+idgrupo+" ";
			}
		}
		

	    // obter a data atual do sistema
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Date data = new Date();
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(data);
	    Date data_atual = cal.getTime();
	    // yyyy-MM-dd strings sort in date order, so the plain string comparisons below compare
	    // dates.
	    String hoje = dateFormat.format(data_atual);
	    
		if (ckPromocao.isChecked()){
		    //Só promoções
			where  += " and tbproduto.empromocao='S' and tbproduto.expiracaopromocao > '"+hoje+"'";
		}
		
		if (exibirsocomsaldo){
			where += " and (saldo>0) ";
		}
		
		
		String sql = "select tbproduto.*, tbgrupoproduto.nomegrupoproduto from tbproduto " +
				"left join tbgrupoproduto on tbgrupoproduto.idgrupoproduto = tbproduto.idgrupoproduto "+
				where +
				"order by nomeproduto";
		
		Log.i("Pesquisaprodutos","SQL: "+sql);
		String cor = "#FFFFFF";
		Cursor cursor = db.abreRAWSQL(sql);
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				Produto p = new Produto();
				p.setIdproduto(cursor.getInt(cursor.getColumnIndex("idproduto")));
				p.setApresentacao(cursor.getString(cursor.getColumnIndex("apresentacao")));
				p.setNomeproduto(cursor.getString(cursor.getColumnIndex("nomeproduto")));				
				p.setGrupo(cursor.getString(cursor.getColumnIndex("nomegrupoproduto")));
				p.setPrecodesconto(cursor.getDouble(cursor.getColumnIndex("precopromocao")));
				p.setObs1(cursor.getString(cursor.getColumnIndex("codigobarras")));
				p.setObs2(cursor.getString(cursor.getColumnIndex("obs2")));
				p.setObs3(cursor.getString(cursor.getColumnIndex("obs3")));
				p.setOutrasinformacoes(cursor.getString(cursor.getColumnIndex("outrasinformacoes")));
				
				// Backgrounds alternate per row, with the first row getting #e5e5f0.
				if (cor.equals("#FFFFFF")){
					cor = "#e5e5f0";
				}else{
					cor = "#FFFFFF";
				}
				p.setCorfundo(cor);
				String promocao;
				promocao = cursor.getString(cursor.getColumnIndex("empromocao"));
				if (promocao.equals("S")){
					String expiracaopromocao = cursor.getString(cursor.getColumnIndex("expiracaopromocao"));
				
					// A promotion whose expiration date is before today is shown as 'N' even
					// though the database still holds 'S'.
					if (hoje.compareTo(expiracaopromocao)>0){
						promocao = "N";
					}
				}
				p.setPromocao(promocao);
				p.setSaldo(cursor.getDouble(cursor.getColumnIndex("saldo")));
				// The column name is built from the price table, so TABELAPRECO 2 reads preco2.
				p.setUnitario(cursor.getDouble(cursor.getColumnIndex("preco"+String.valueOf(TABELAPRECO))));
				
				// Filled in the same order as itens so the tap handler can index it by position.
				idprodutos.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("idproduto"))));
				itens.add( p );
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		
		ListView lv = (ListView) findViewById(R.id.fmPesquisaProdutos_lvItens);
		lv.setAdapter(new ProdutoAdapter(this,itens));
        
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> a, View v, int i, long id) {  	    			    		
	    		// Other CONST_TELA values leave a tap with no effect.
	    		if (CONST_TELA == 1){
	    			// Se  a tela chamadora for a tela de pedidos
	    			AdicionarProduto(v,Integer.parseInt(idprodutos.get(i)));
	    		}
	    		if (CONST_TELA == 2){
	    			ChamaTelaDadosProduto(idprodutos.get(i));
	    		}
	        }
		});
        
	}
	
	/**
	 * A null becomes the bare SQL keyword null; any other value is returned quoted, with inner
	 * single quotes doubled.
	 */
	private static String literal(String valor){
		if (valor == null){
			return "null";
		}
		return DatabaseUtils.sqlEscapeString(valor);
	}
	
	private void ChamaTelaDadosProduto(String idproduto){
		// The id goes as a string extra, the same form stored in idprodutos.
		Intent intent = new Intent(this, DadosProduto.class);
		Log.i("VALORES idproduto",idproduto);
		intent.putExtra("idproduto", idproduto);
		Log.i("Pesquisacliente", "OK!");
		startActivity(intent);
	}
}
