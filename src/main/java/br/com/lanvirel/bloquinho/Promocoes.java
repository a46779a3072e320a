/*
 * Shows active products that are on promotion, narrowed by a name search and by a product group
 * chosen in Pesquisagruposprodutos. A search submit stores consulta, and the group picker's result
 * sets idgrupo. MontaGrid combines both filters into the SQL, fills Produto rows for
 * ProdutoAdapter and records each product id by list position. Tapping a row only shows a toast
 * with that id. The DB opened in onCreate serves the group lookup and is closed in onDestroy.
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
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.classes.Produto;
import br.com.lanvirel.bloquinho.classes.ProdutoAdapter;
import br.com.lanvirel.bloquinho.db.DB;

import java.util.ArrayList;
import java.util.List;

public class Promocoes extends Activity {
	private DB db;
	private ActionBar ab;
	private String consulta = "";
	/**
	 * Id of the chosen group as text; empty means no group filter.
	 */
	private String idgrupo = "";
	/**
	 * Parallel to the adapter rows: index i holds the product id of row i.
	 */
	private List<String> idprodutos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		db = new DB(this);
		// Reuses the pesquisaprodutos layout, and MontaGrid finds fmPesquisaProdutos_lvItens in
		// it.
		setContentView(R.layout.pesquisaprodutos);

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Promoções");

		MontaGrid();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menupesquisaproduto, menu);
		SearchView sv = new SearchView(Promocoes.this);
		sv.setOnQueryTextListener(new SearchFiltro());
		MenuItem m1 = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Pesquisa");
		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m1.setActionView(sv);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			// Request code 2 is the one onActivityResult handles for the picker result.
			case R.fmPesquisaProdutos.itFiltrar:
				Intent it2 = new Intent(Promocoes.this, Pesquisagruposprodutos.class);
				startActivityForResult(it2, 2);
				break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Método onde a tela anterior traz o código selecionado e retorna
		// utilizo o requestCode para ver a origem
		if (requestCode == 0) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String qtde = extras.getString("qtde");
				String valor = extras.getString("valor");
				Log.i("Pesquisaprodutos: ", "Qtde: " + qtde);
				Log.i("Pesquisaprodutos: ", "Valor: " + valor);
				Toast.makeText(this, "qtde: " + qtde + " - valor: " + valor, Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == 2) {
			Bundle extras = data.getExtras();
			// Both cancel paths of the picker, back and up, send an Intent with no extras, so
			// extras is null and the current group filter is kept.
			if (extras != null) {
				String nomegrupo = extras.getString("nomegrupo");
				if (nomegrupo != null)
					nomegrupo = nomegrupo.replaceAll("'", "''");
				// Chamo o select na tabela grupo para resgatar o codigo
				idgrupo = "";
				// The picker returns uppercased names, so the stored name is compared in upper
				// case too.
				Cursor catgrupo = db.abreRAWSQL("select * from tbgrupoproduto where upper(nomegrupoproduto) = '" + nomegrupo + "' ");
				// idgrupo was cleared just above, so a name with no matching row clears the
				// filter; if several groups share the same uppercased name, only the first row's
				// id is used.
				if (catgrupo.getCount() > 0) {
					catgrupo.moveToFirst();
					idgrupo = String.valueOf(catgrupo.getInt(catgrupo.getColumnIndex("idgrupoproduto")));
				}
				catgrupo.close();
				MontaGrid();
			}
		}
	}

	private void MontaGrid() {
		ArrayList<Produto> itens = new ArrayList<Produto>();
		// Rebuilt together with itens on every call so that positions stay aligned.
		idprodutos = new ArrayList<String>();
		// This local DB hides the field and is closed once the grid is read; the field opened in
		// onCreate is the one closed in onDestroy.
		DB db = new DB(Promocoes.this);
		String filtro = consulta.replaceAll("'", "''");

		// Always limits to ativo='S' and empromocao='S'; the name filter is escaped the same way
		// as in the group picker.
		String where = "where ativo='S' and empromocao='S' and nomeproduto like '%" + filtro + "%' ";
		// idgrupo is only ever empty or the text of an int from getInt, so it goes into the SQL
		// without quotes, for example "and tbproduto.idgrupoproduto = 7".
		if(idgrupo != "")
			where = where + " and tbproduto.idgrupoproduto = " + idgrupo;
		// The left join keeps products whose group row is missing; for them nomegrupoproduto comes
		// back null and is passed to setGrupo.
		String sql = "select tbproduto.*, tbgrupoproduto.nomegrupoproduto from tbproduto left join tbgrupoproduto on tbgrupoproduto.idgrupoproduto = tbproduto.idgrupoproduto " + where + " order by nomeproduto";
		Log.i("Pesquisaprodutos","SQL: " + sql);
		
		String cor = "#FFFFFF";
		Cursor c = db.abreRAWSQL(sql);
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				Produto p = new Produto();
				// Rows alternate between white and a light tint, as in PesquisaProdutos;
				// ProdutoAdapter parses this colour for every row.
				if (cor.equals("#FFFFFF")) {
					cor = "#e5e5f0";
				} else {
					cor = "#FFFFFF";
				}
				p.setCorfundo(cor);
				p.setIdproduto(c.getInt(c.getColumnIndex("idproduto")));
				p.setApresentacao(c.getString(c.getColumnIndex("apresentacao")));
				p.setNomeproduto(c.getString(c.getColumnIndex("nomeproduto")));
				p.setGrupo(c.getString(c.getColumnIndex("nomegrupoproduto")));
				// The promotional price fills the discount field, while preco1 below fills the
				// unit price.
				p.setPrecodesconto(c.getDouble(c.getColumnIndex("precopromocao")));
				p.setPromocao(c.getString(c.getColumnIndex("empromocao")));
				p.setUnitario(c.getDouble(c.getColumnIndex("preco1")));
				p.setSaldo(c.getDouble(c.getColumnIndex("saldo")));
				// The same id as p's idproduto, kept apart so the click listener can read it by
				// position.
				idprodutos.add(String.valueOf(c.getInt(c.getColumnIndex("idproduto"))));
				itens.add(p);
			} while (c.moveToNext());
		}
		c.close();
		db.Fechar();

		ListView listview = (ListView) findViewById(R.id.fmPesquisaProdutos_lvItens);
		listview.setAdapter(new ProdutoAdapter(this, itens));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Toast.makeText(getBaseContext(), "Clicou no produto: " + idprodutos.get(position) + "!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i("Promoções","ONDESTROY!!!");
		// Closes the field DB opened in onCreate; MontaGrid closes its own local instance.
		db.Fechar();
		super.onDestroy();
	}

	private class SearchFiltro implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextChange(String newText) {
			Log.i("Produtos", "onQueryTextChange " + newText);
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			Log.i("Produtos","onQueryTextSubmit " + query);
			// The group filter in idgrupo stays as it is, so a new search is combined with the
			// chosen group.
			consulta = query;
			MontaGrid();
			return false;
		}
	};
}
