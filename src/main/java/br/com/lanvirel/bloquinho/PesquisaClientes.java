/*
 * Lists active clients from two tables so one can be searched for and picked, filtered by a
 * submitted text query and an optional city chosen in PesquisaCidades. MontaGrid rebuilds the SQL,
 * the clientes list and the list adapter from the current consulta and filtrocidade fields. It
 * runs on create, on resume, after a query is submitted and after a city comes back. The
 * CONST_TELA extra decides what a tap does: 2 checks credit and blocked status before returning
 * the client, 3 returns it directly, and 4 opens its details.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.lanvirel.bloquinho.classes.Cliente;
import br.com.lanvirel.bloquinho.classes.ClienteAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Popupatencao;

import java.util.ArrayList;
import java.util.List;

public class PesquisaClientes extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy; every MontaGrid call queries through this one
	 * instance.
	 */
	private DB db;
	/**
	 * Stays 0 when no extras arrive; with 0 or any value other than 2, 3 or 4, tapping a client
	 * does nothing.
	 */
	private int CONST_TELA = 0;
	private ActionBar ab;
	private List<Cliente> clientes;
	private String consulta = "";
	private String filtrocidade = "";
	/**
	 * Set and read only when CONST_TELA is 2.
	 */
	private Double totalpedido;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				
		db = new DB(this);
		
		setContentView(R.layout.pesquisaclientes);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			  Bundle params = intent.getExtras();
			  if (params != null) {
				  CONST_TELA = params.getInt("CONST_TELA");
				  Log.i("Popupaddcliente", "Tela que chamou: " + String.valueOf(CONST_TELA));
				  if (CONST_TELA == 2){
					  totalpedido = params.getDouble("TOTALPEDIDO");
				  }
			  }
		}
		// The action bar must be stored before the first MontaGrid call, because MontaGrid writes
		// the subtitle through ab.
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Clientes");
		
		clientes = new ArrayList<Cliente>();
		MontaGrid();
	}
	
	@Override
	protected void onResume() {
		Log.i("Evento", "Onresume");
		super.onResume();
		// onResume follows onCreate, so the grid is built twice on launch; this call also shows
		// clients added in CadastrarCliente.
		MontaGrid();
	}
	
	@Override
	public void onBackPressed() {
		Log.i("Popupaddproduto","BACK----------------------");
		Intent intent = new Intent();
		// Back returns RESULT_FIRST_USER, while the home button returns RESULT_CANCELED. Callers
		// can tell the two apart this way.
		setResult(RESULT_FIRST_USER, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("PesquisaClientes", "ONDESTROY!!!");
		db.Fechar();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int codigoTela, int resultado, Intent intent){
		Bundle params = intent.getExtras();
		if (params != null) {
			// Any result carrying extras replaces the city filter, and the grid is rebuilt with
			// it.
			filtrocidade = params.getString("nomecidade");
			MontaGrid();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.menupesquisacliente, menu);
	    SearchView sv = new SearchView(this);
		sv.setOnQueryTextListener(new SearchFiltro());
		 
		MenuItem m1 = menu.add(Menu.NONE,Menu.NONE,Menu.NONE, "Pesquisa");
		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m1.setActionView(sv);
		// The framework's search button id is looked up by name so that its icon can be replaced.
		int searchIconId = sv.getContext().getResources()
				.getIdentifier("android:id/search_button", null, null);
		ImageView icon = (ImageView) sv.findViewById(searchIconId);
		icon.setImageResource(R.drawable.pesquisar);
		return true;
	}
		
	private class SearchFiltro implements SearchView.OnQueryTextListener{

		 @Override
		 public boolean onQueryTextChange(String newText) {
		     Log.i("Clientes","onQueryTextChange " + newText);
		
		     return false;
		 }
		
		 @Override
		 public boolean onQueryTextSubmit(String query) {
		     Log.i("Clientes","onQueryTextSubmit " + query);
		     // Only a submitted query changes consulta; typing alone leaves the grid as it is.
		     consulta = query;
		     MontaGrid();
		     return false;
		 }
		
		}
	
	@Override
	public boolean onMenuItemSelected(int panel,MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.fmPesquisaClientes.itAdicionar:

			Intent intenta = new Intent(this,CadastrarCliente.class);
			// Started without a result; onResume rebuilds the grid when this screen returns.
			startActivity(intenta);

			break;
		case R.fmPesquisaClientes.itFiltrar:
			Intent intent2 = new Intent(this,PesquisaCidades.class);
			// onActivityResult does not check this request code and reads only the returned
			// extras.
			startActivityForResult(intent2,2);
			break;
		default:
			break;
		}
		return true;
	}
	
	private void MontaGrid(){
		ArrayList<Cliente> itens = new ArrayList<Cliente>();
		// Rebuilt alongside itens so that tap position i picks the same client the adapter shows
		// at that row.
		clientes = new ArrayList<Cliente>();
		
		// Single quotes are doubled so a term such as d'agua stays inside the SQL literal; an
		// empty consulta gives '%%', which matches every non-null value.
		String termo = consulta.replaceAll("'", "''");
		String where;
		
		where = "where ativo='S' and (nomecliente like '%"+termo+"%' or razaosocial like '%"+termo+"%' or responsavel like '%"+termo+"%' or cnpj like '%"+termo+"%') ";
		
		// Compares contents: the city comes back from PesquisaCidades through an Intent, and its
		// empty name ("Todas") clears the filter.
		if (!filtrocidade.equals("")){
			where += " and cidade like '"+String.valueOf(filtrocidade).replaceAll("'", "''")+"'";
			ab.setSubtitle("Cidade: "+filtrocidade);
		}else{
			ab.setSubtitle("Todas as cidades");
		}
		
		// The same where clause filters both branches: 'D' rows come from tbcliente with the sum
		// of unpaid receivables joined in, and 'T' rows come from tbclientetemp with bloqueado 'N'
		// and zero amounts. The union is sorted case-insensitively by name.
		String sql ="select * from (select tbcliente.idcliente, 'D' as tipocliente, tbcliente.nomecliente, tbcliente.ativo," +
				"tbcliente.endereco,tbcliente.bairro,tbcliente.cidade,tbcliente.obs, " +
				"tbcliente.cnpj,tbcliente.responsavel, tbcliente.bloqueado, valores.valoraberto, tbcliente.valorlimite from tbcliente " +
				"left join (select sum(valoraberto) as valoraberto, tbcontareceber.idcliente " +
				"           from tbcontareceber where tbcontareceber.pago = 'N' " +
				"           group by tbcontareceber.idcliente " +
				"         ) valores on valores.idcliente = tbcliente.idcliente " +
				where+
				"  union "+
				"select idcliente, 'T' as tipocliente, nomecliente, ativo,endereco,bairro,cidade,obs, cnpj,responsavel," +
				" 'N' as bloqueado, 0 as valoraberto, 0 as valorlimite from tbclientetemp "+
				where+ 
				" ) clientes order by upper(nomecliente)";
		Cursor cursor =db.abreRAWSQL(sql);
		// With no rows the loop is skipped and the adapter receives an empty list.
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				Cliente p = new Cliente();
				p.setTipocliente(cursor.getString(cursor.getColumnIndex("tipocliente")));
				p.setIdcliente(cursor.getInt(cursor.getColumnIndex("idcliente")));
				p.setNomecliente(cursor.getString(cursor.getColumnIndex("nomecliente")));
				p.setAtivo(cursor.getString(cursor.getColumnIndex("ativo")));
				p.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
				p.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
				p.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
				
				p.setObs(cursor.getString(cursor.getColumnIndex("obs")));
				p.setBloqueado(cursor.getString(cursor.getColumnIndex("bloqueado")));
				p.setValorlimite(cursor.getDouble(cursor.getColumnIndex("valorlimite")));
				
				// A null bloqueado becomes 'N' so the equals("S") check on tap never runs on null.
				if (p.getBloqueado() == null) {
					p.setBloqueado("N");
		}
								
				p.setValoraberto(cursor.getDouble(cursor.getColumnIndex("valoraberto")));
				clientes.add(p);
				itens.add( p );			
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		
		ListView lv = (ListView) findViewById(R.id.fmPesquisaClientes_lvItens);
		lv.setAdapter(new ClienteAdapter(this,itens));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> a, View v, int i, long id) {  		
	    		// The listener reads the clientes field at tap time, so it always sees the list
	    		// from the latest MontaGrid.
	    		String idcliente = String.valueOf(clientes.get(i).getIdcliente());
	    		String tipocliente = clientes.get(i).getTipocliente().toString();
	    		Log.i("PesquisaClientes", "Tipocliente: " + tipocliente);
	    		if (CONST_TELA == 2){
	    			// Se  a tela chamadora for a tela de pedidos
	    			
	    			// Se o valor em aberto > que o limite de credito , bloquear!
	    			double valoraberto = clientes.get(i).getValoraberto();
	    			// A limit of 0 means no credit check. Example: order total 100, open amount
	    			// 450 and limit 500 give 550 > 500, so the client is refused and the activity
	    			// stays open.
	    			if ((totalpedido + valoraberto > clientes.get(i).getValorlimite()) && (clientes.get(i).getValorlimite() > 0)) {
	    				Popupatencao.showPopupWindow(
		    					(ListView) findViewById(R.id.fmPesquisaClientes_lvItens)
		    					,"Cliente bloqueado!"
		    					,"Cliente atingiu valor disponível para venda!");
	    				return;
	    			}
	    			
		    		// Runs only after the credit check passes; either refusal returns before any
		    		// result is set.
		    		if (clientes.get(i).getBloqueado().equals("S")){
		    			Popupatencao.showPopupWindow(
		    					(ListView) findViewById(R.id.fmPesquisaClientes_lvItens)
		    					,"Cliente bloqueado!"
		    					,"Não é possível vender para clientes bloqueados!");
		    			return;
		    		}
	    			
	    			Intent intent = new Intent();
	    			Log.i("VALORES idcliente",idcliente);
	    			intent.putExtra("idcliente", idcliente);
	    			intent.putExtra("tipocliente", tipocliente);
	    			Log.i("Pesquisacliente", "OK!");
	    			setResult(RESULT_OK,intent);
	    			finish();
	    		}
	    		// Returns the client without the credit or blocked checks.
	    		if (CONST_TELA == 3){
	    			Intent intent = new Intent();
	    			Log.i("VALORES idcliente",idcliente);
	    			intent.putExtra("idcliente", idcliente);
	    			Log.i("Pesquisacliente", "OK!");
	    			intent.putExtra("tipocliente", tipocliente);
	    			setResult(RESULT_OK,intent);
	    			finish();
	    		}

	    		if (CONST_TELA == 4){
	    			// Opens the details screen and keeps this list open.
	    			MostraDadosCliente(clientes.get(i));
	    		}
	        }
		});
        
	}
	private void MostraDadosCliente(Cliente cliente){
		// The type 'D' or 'T' is passed along with the id, since the same id may exist in both
		// client tables.
		Intent intent = new Intent(this, DadosCliente.class);
		Log.i("VALORES idcliente",String.valueOf(cliente.getIdcliente()));
		intent.putExtra("idcliente", String.valueOf(cliente.getIdcliente()));
		intent.putExtra("tipocliente", cliente.getTipocliente().toString());
		Log.i("Pesquisacliente", "OK!");
		startActivity(intent);
	}
}
