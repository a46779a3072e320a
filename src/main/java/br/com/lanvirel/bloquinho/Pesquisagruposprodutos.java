/*
 * Lists product group names from tbgrupoproduto for the user to pick one, and returns the choice
 * to the calling activity. onCreate opens the database, reads the optional CONST_TELA extra and
 * builds the list. onResume and each search submit rebuild the list through MontaGrid, which
 * applies the consulta text as a name filter. Picking a row sets RESULT_OK with a "nomegrupo"
 * extra and finishes, and the database opened in onCreate is closed in onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.lanvirel.bloquinho.db.DB;

import java.util.ArrayList;
import java.util.List;

public class Pesquisagruposprodutos extends Activity {
	private DB db;
	private ActionBar ab;
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 when the key is
	 * absent.
	 */
	private int CONST_TELA = 0;
	/**
	 * Search text saved by SearchFiltro on submit; while it is empty the like pattern is '%%',
	 * which matches every non-null name.
	 */
	private String consulta = "";
    /**
     * Replaced on each MontaGrid call; the click listener reads it by position, so it must keep
     * the same order as the adapter rows.
     */
    private List<String> gruposprodutos;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		db = new DB(this);
		setContentView(R.layout.pesquisagruposprodutos);

		Intent in = getIntent();
		if (in != null) {
			Bundle params = in.getExtras();
			if (params != null) {
				CONST_TELA = params.getInt("CONST_TELA");
			}
		}

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Selecione o grupo de produto");

		MontaGrid();		
	}

	@Override
	protected void onResume() {
		Log.i("Evento", "Onresume");
		super.onResume();
		// onResume also runs right after onCreate, so on first display the list is built twice;
		// after returning from another screen it picks up changed groups.
		MontaGrid();
	}
	
	@Override
	public void onBackPressed() {
		Log.i("Popupaddproduto", "BACK----------------------");
		Intent it = new Intent();
		// Back returns RESULT_FIRST_USER with no "nomegrupo" extra, while the up arrow returns
		// RESULT_CANCELED; callers tell cancel from choice by RESULT_OK.
		setResult(RESULT_FIRST_USER, it);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menupesquisagruposprodutos, menu);
		SearchView sv = new SearchView(Pesquisagruposprodutos.this);
		sv.setOnQueryTextListener(new SearchFiltro());
		MenuItem m1 = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Pesquisa");
		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m1.setActionView(sv);

		// Resolves the framework id of the SearchView's own search button by name, so its icon can
		// be replaced with the app's drawable.
		int searchImgId = sv.getContext().getResources().getIdentifier("android:id/search_button", null, null);
		ImageView v = (ImageView) sv.findViewById(searchImgId);
		v.setImageResource(R.drawable.pesquisar);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent it = new Intent();
			setResult(RESULT_CANCELED, it);
			finish();
			break;
		}
		return true;
	}

	private class SearchFiltro implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextChange(String newText) {
			Log.i("gruposprodutos", "onQueryTextChange " + newText);
			// The list is filtered only on submit, not while the user types.
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			Log.i("gruposprodutos", "onQueryTextSubmit " + query);
			// Kept in the field so later rebuilds, including onResume, reuse the same filter.
			consulta = query;
			MontaGrid();
			return false;
		}
	};	

	private void MontaGrid() {
		gruposprodutos = new ArrayList<>();
		// Doubles single quotes so the typed text stays inside the SQL string literal; for example
		// D'AGUA becomes D''AGUA.
		String filtro = consulta.replaceAll("'", "''");
		
		String where = "where (nomegrupoproduto like '%" + filtro + "%') ";
		// distinct is applied to upper(), so "Bebidas" and "BEBIDAS" collapse into one BEBIDAS
		// row, and the list holds uppercased names.
		String sql = "select distinct upper(nomegrupoproduto) as nomegrupoproduto from tbgrupoproduto " + where + "order by upper(nomegrupoproduto)";
		gruposprodutos.add("Todos");
		Cursor c = db.abreRAWSQL(sql);
		// The count check stops the do-while from reading an empty cursor.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				gruposprodutos.add(c.getString(c.getColumnIndex("nomegrupoproduto")));
			} while (c.moveToNext());
		}
		c.close();

		ListView listview = (ListView) findViewById(R.id.fmPesquisaGruposProdutos_lvItens);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, gruposprodutos));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String nomegrupo = String.valueOf(gruposprodutos.get(position).toString());
				if(nomegrupo.equals("Todos"))
					nomegrupo = "";
				Log.i("Pesquisagruposprodutos","Grupo escolhido: " + nomegrupo);
				
				// Retorno o nome do grupo para a tela que chamou
				Intent it = new Intent();
				it.putExtra("nomegrupo",nomegrupo);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i("Pesquisagruposprodutos","ONDESTROY!!!");
		// Closes the DB opened in onCreate.
		db.Fechar();
		super.onDestroy();
	}
}
