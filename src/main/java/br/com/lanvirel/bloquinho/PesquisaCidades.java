/*
 * Lets the user pick a city among active clients in tbcliente and tbclientetemp, with a search box
 * narrowing the list. MontaGrid runs a union query filtered by the last submitted search text,
 * uppercases and deduplicates the names, and puts "Todas" first. Tapping an entry returns it in
 * "nomecidade" with RESULT_OK, with "Todas" mapped to an empty string. Back returns
 * RESULT_FIRST_USER and the up button RESULT_CANCELED.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.lanvirel.bloquinho.db.DB;

import java.util.ArrayList;
import java.util.List;

public class PesquisaCidades extends Activity {

	private List<String> cidades;
	private DB db;

	private ActionBar ab;
	private String consulta;
	/**
	 * Read from the "CONST_TELA" extra; here it is only logged.
	 */
	private int CONST_TELA = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		db = new DB(this);

		consulta = "";
		
		setContentView(R.layout.pesquisacidades);

		Intent it = getIntent();
		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				CONST_TELA = params.getInt("CONST_TELA");
				Log.i("Popupaddcidade","Tela que chamou: " + String.valueOf(CONST_TELA));
			}
		}
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Selecione a cidade");
		
		MontaGrid();		

	}
	
	@Override
	protected void onResume() {

		Log.i("Evento","Onresume");
		super.onResume();
		// Rebuilds with the current consulta, so a submitted filter survives returning to the
		// screen.
		MontaGrid();

	}
	
	@Override
	public void onBackPressed(){

		Log.i("Popupaddproduto","BACK----------------------");
		Intent i = new Intent();

		setResult(Activity.RESULT_FIRST_USER, i);

		super.onBackPressed();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.menupesquisacidade, menu);

		// The SearchView is created in code and set as the action view of an added menu item. Only
		// submitting the query rebuilds the list; text changes are just logged.
		SearchView sv = new SearchView(this);

		sv.setOnQueryTextListener(new SearchFiltro());

		MenuItem m1 = menu.add(Menu.NONE,Menu.NONE,Menu.NONE, "Pesquisa");

		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		m1.setActionView(sv);
		
		// The platform's search button is looked up by resource name so its icon can be replaced.
		int searchIconId = sv.getContext().getResources().getIdentifier("android:id/search_button", null, null);
		
		((ImageView) sv.findViewById(searchIconId)).setImageResource(R.drawable.pesquisar);
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected (int panel, MenuItem item) {

		switch(item.getItemId()){

		case android.R.id.home: {
			Intent i = new Intent();
			setResult(RESULT_CANCELED, i);
			finish();
			break;}

			
		}
		return true;
	}
	
	private void MontaGrid(){		
		
		cidades = new ArrayList<String>();
		
		// escapa aspas sem alterar o texto pesquisado, que pode ser reutilizado
		String filtro = consulta.replaceAll("'", "''");
		
		// The same filter applies to both tables, and only rows with ativo 'S' are included. An
		// empty consulta yields like '%%', matching every non-null city; "São" yields like
		// '%São%'.
		String where = "where ativo='S' and (cidade like '%" + filtro + "%') ";
		
		// upper() plus the outer distinct merge spellings that differ only in letter case, such as
		// "Belo Horizonte" and "BELO HORIZONTE", into one entry.
		String sql = "select distinct upper(cidade) as cidade from (" +
				     "select distinct cidade from tbcliente " + where + " " +
				     " union " +
				     "select distinct cidade from tbclientetemp " + where + " ) cidades order by upper(cidade)";
		
		// TODAS
		cidades.add("Todas");

		Cursor c = db.abreRAWSQL(sql);
		if (c.getCount() > 0){
			c.moveToFirst();
			do {
				cidades.add(c.getString(c.getColumnIndex("cidade")));

			} while (c.moveToNext());
		}
		c.close();

		ListView lv = (ListView) findViewById(R.id.fmPesquisaCidades_lvItens);		
		
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cidades)); 

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> pais, View v, int position, long id) {

				String nomecidade = String.valueOf(cidades.get(position).toString());
				// City rows are uppercased, so none can equal the mixed-case "Todas" and be
				// mistaken for it.
				if (nomecidade.equals("Todas")){
					nomecidade = "";
				}

				Log.i("PesquisaCidades","Cidade escolhida: " + nomecidade);

				Intent i = new Intent();
				i.putExtra("nomecidade", nomecidade);
				Log.i("Pesquisacidade","OK!");

				setResult(RESULT_OK, i);
				finish();
			}
		});

	}


	@Override
	protected void onDestroy() {

		Log.i("PesquisaCidades","ONDESTROY!!!");
		
		db.Fechar();
		
		super.onDestroy();
	}
	
	
	private class SearchFiltro implements SearchView.OnQueryTextListener {

		public boolean onQueryTextChange(String newText) 
		{
			Log.i("Cidades", "onQueryTextChange " + newText);
			return false;
		}

		public boolean onQueryTextSubmit(String query) 
		{
			Log.i("Cidades", "onQueryTextSubmit " + query);
			// consulta is kept so later rebuilds, including onResume, reuse the filter. Returning
			// false lets the SearchView run its default action.
			consulta = query;
			MontaGrid();
			return false;
		}

	}
	
}
