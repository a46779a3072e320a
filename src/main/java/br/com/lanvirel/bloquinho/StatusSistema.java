/*
 * Builds a read-only status grid of the local database: its version, row counts for several
 * tables, the count and sum of orders with situacao 'A', and this month's sales and credit/debit
 * totals. onCreate runs every query in turn on one DB it opens and closes itself. Each result goes
 * into a map under "titulo" and "subtitulo", and SimpleAdapter binds those two keys to the two
 * text views of grid_titulo_subtitulo. Rows appear in the grid in the order they are added.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StatusSistema extends Activity {
	private ActionBar ab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.status);

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Status do sistema");

		ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		
		String descricao = "";
		String tabela = "";
		String where;
		// Local to onCreate and closed at its end, after every cursor below has been closed.
		DB db = new DB(StatusSistema.this);

		HashMap<String, String> elemento = new HashMap<String, String>();
		elemento.put("titulo", "Versão BD");
		elemento.put("subtitulo", String.valueOf(db.GetVersaoBD()));
		lista.add(elemento);

		// Each i picks a label, a table and an optional where clause; where is reset at the top of
		// each pass, so i=4's "empromocao = 'S'" does not carry over into i=5.
		for (int i = 1; i <= 8; i++) {
		HashMap<String, String> elemento1 = new HashMap<String, String>();
			where = "";
			switch (i) {
				case 1:
					descricao = "Clientes";
					tabela = "tbcliente";
					break;
				case 2:
					descricao = "Clientes a enviar";
					tabela = "tbclientetemp";
					break;
				case 3:
					descricao = "Produtos";
					tabela = "tbproduto";
					break;
				case 4:
					descricao = "Produtos em promoção";
					tabela = "tbproduto";
					where = " where empromocao = 'S'";
					break;
				case 5:
					descricao = "Vendas";
					tabela = "tbpedido";
					where = " where tipopedido = 'V'";
					break;
				case 6:
					descricao = "Grupos de produtos";
					tabela = "tbgrupoproduto";
					break;	
				case 7:
					descricao = "Formas de pagamento";
					tabela = "tbformapagamento";
					break;	
				case 8:
					descricao = "Contas a receber";
					tabela = "tbcontareceber";
					where = " ";
					break;				}
			
			// count(*) always returns exactly one row, so moveToFirst succeeds even for an empty
			// table and the subtitle reads "0 registros".
			Cursor c = db.abreRAWSQL("select count(*) as total from " + tabela + " " + where);
			c.moveToFirst();
			elemento1.put("titulo", descricao);
			elemento1.put("subtitulo", String.valueOf(c.getInt(c.getColumnIndex("total"))) + " registros");
			lista.add(elemento1);
			c.close();
		}

		// where here starts with "and" because it extends the fixed situacao = 'A' condition; i=1
		// counts sales orders still in situacao 'A'.
		for (int i = 1; i <= 1; i++) {
      		HashMap<String, String> elemento1 = new HashMap<String, String>();
      		where = "";
			switch (i) {
				case 1:
					descricao = "Vendas a enviar";
					where = " and tipopedido = 'V'";
					break;
				case 2:
					descricao = "Trocas a enviar";
					where = " and tipopedido = 'T'";
					break;
				case 3:
					descricao = "Devoluções a enviar";
					where = " and tipopedido = 'D'";
					break;
			}
			
			Cursor c = db.abreRAWSQL("select count(*) as total from tbpedido where situacao = 'A'" + where);
			c.moveToFirst();
			elemento1.put("titulo", descricao);
			elemento1.put("subtitulo", String.valueOf(c.getInt(c.getColumnIndex("total"))) + " registros");
			lista.add(elemento1);
			c.close();
		}

		for (int i = 1; i <= 1; i++) {
      		HashMap<String, String> elemento1 = new HashMap<String, String>();
      		where = "";
			switch (i) {
				case 1:
					descricao = "Total de Vendas a enviar";
					where = " and tipopedido = 'V'";
					break;
				case 2:
					descricao = "Total de Trocas a enviar";
					where = " and tipopedido = 'T'";
					break;
				case 3:
					descricao = "Total de Devoluções a enviar";
					where = " and tipopedido = 'D'";
					break;
			}
			
			// sum(total) also returns a single row, so moveToFirst does not fail when no order
			// matches; the label gets an "R$ " prefix.
			Cursor c = db.abreRAWSQL("select sum(total) as total from tbpedido where situacao = 'A' " + where);
			c.moveToFirst();
			elemento1.put("titulo", descricao);
			elemento1.put("subtitulo", "R$ " + Funcoes.converterDoubleString(c.getDouble(c.getColumnIndex("total"))));
			lista.add(elemento1);
			c.close();
		}

		// In this loop, where holds the finished money text for the subtitle rather than a SQL
		// fragment.
		for (int i = 1; i <= 2; i++) {
			HashMap<String, String> elemento1 = new HashMap<String, String>();
			where = "";
			switch (i) {
				case 1:
					descricao = "Vendas do mês";
					// The pattern "01/MM/yyyy" puts a literal 01 as the day; after
					// ConverteDMYparaYMD the value is compared with datapedido as text, so the
					// comparison depends on the string order of the stored dates.
					String novadata = Funcoes.ConverteDMYparaYMD(Funcoes.RetornaData("01/MM/yyyy", new Date(),0));
					Cursor cd = db.abreRAWSQL("select sum(total) as totalvenda from tbpedido where tipopedido = 'V' and datapedido >= '" + novadata + "'");
					cd.moveToFirst();
					where = "R$ " + Funcoes.converterDoubleString(cd.getDouble(cd.getColumnIndex("totalvenda")));
					cd.close();
					break;
				case 2:
					descricao = "Crédito/Débito do mês";
					novadata = Funcoes.ConverteDMYparaYMD(Funcoes.RetornaData("01/MM/yyyy", new Date(),0));
					// The same month start as in case 1; it sums creditodebito instead of total,
					// still for sales only.
					cd = db.abreRAWSQL("select sum(creditodebito) as totalcreditodebito from tbpedido where tipopedido = 'V' and datapedido >= '" + novadata + "'");
					cd.moveToFirst();
					where = "R$ " + Funcoes.converterDoubleString(cd.getDouble(cd.getColumnIndex("totalcreditodebito")));
					cd.close();
					break;
			}
			elemento1.put("titulo", descricao);
			elemento1.put("subtitulo", where);
			lista.add(elemento1);
		}

		GridView grid = (GridView) findViewById(R.fmStatus.gridView1);

		SimpleAdapter simple = new SimpleAdapter(this, lista,R.layout.grid_titulo_subtitulo,
		new String[] {"titulo", "subtitulo"},
		new int[] {R.id.fmtitulo_subtitulo_txtTitulo,R.id.fmtitulo_subtitulo_txtSubtitulo});

		grid.setAdapter(simple);
		// Closed only after the adapter is set, since every query above has already read its
		// values into lista.
		db.Fechar();
	}
	
	@Override
	public void onBackPressed() {
		Log.i("Popupaddproduto", "BACK----------------------");
		Intent it = new Intent();
		// Back returns RESULT_FIRST_USER, while the up arrow finishes without a result.
		setResult(RESULT_FIRST_USER, it);
		super.onBackPressed();
	}	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// finish() here sets no result, unlike onBackPressed.
			finish();
			break;
		}

		return true;
	}	
}
