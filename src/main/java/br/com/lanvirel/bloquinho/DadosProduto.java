/*
 * Shows the details of one product read from the local database. onCreate takes "idproduto" from
 * the intent extras and runs one query that joins the product with its group. It fills the labels
 * from that row, using promotional prices and a star icon when the product's promotion flag is
 * "S". The menu's photo item builds a URL from the configured base address and loads it into the
 * embedded WebView. The DB helper opened in onCreate stays open for the photo lookup and is closed
 * in onDestroy.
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;

public class DadosProduto extends Activity {
	
	private ActionBar ab;
	private DB db;
	/**
	 * Kept as a field so the photo menu item can build its URL from the same id after onCreate has
	 * finished.
	 */
	private String idproduto = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i("DadosProduto","oncreate");
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, or it throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.dadosproduto);
		
		db = new DB(this);
		
		ab = getActionBar();    
    	ab.setDisplayHomeAsUpEnabled(true);
    	ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus));
    	ab.setDisplayShowHomeEnabled(false);
    	ab.setTitle("Dados do produto");
        
        //Popula a tela
		Intent intent  = getIntent();
		if (intent != null){
			Bundle params = intent.getExtras();
			if (params != null){
				idproduto = params.getString("idproduto");
				
			}//Fim do if Bundle
		} //Fim do if intent
		
		// The left join still returns the product when it has no group, with nomegrupoproduto
		// null. The id is quoted and escaped by textoSQL.
		Cursor cur = db.abreRAWSQL("select tbproduto.*, tbgrupoproduto.nomegrupoproduto from tbproduto left join tbgrupoproduto on tbgrupoproduto.idgrupoproduto = tbproduto.idgrupoproduto where tbproduto.idproduto = "+textoSQL(idproduto));
		// Only the first row is read, since the query is expected to match a single product.
		cur.moveToFirst();
		
		TextView lbnome = (TextView) findViewById(R.fmDadosProduto.lbNomeProduto);
		TextView lbnomegrupo = (TextView) findViewById(R.fmDadosProduto.lbNomeGrupo);
		TextView lbapresentacao = (TextView) findViewById(R.fmDadosProduto.lbApresentacao);
		TextView lbpreco = (TextView) findViewById(R.fmDadosProduto.lbPreco);
		TextView lbprecominimo = (TextView) findViewById(R.fmDadosProduto.lbPrecominimo);
		
		lbnome.setText(cur.getString(cur.getColumnIndex("nomeproduto")));
		lbnomegrupo.setText("Grupo: "+cur.getString(cur.getColumnIndex("nomegrupoproduto")));
		lbapresentacao.setText("Apresentação: "+cur.getString(cur.getColumnIndex("apresentacao")));
		
		// Any flag other than "S" takes the regular branch, which uses preco1 and precominimo.
		if (cur.getString(cur.getColumnIndex("empromocao")).equals("S")){
			lbpreco.setText("Preço em promoção: R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("precopromocao"))));
			lbprecominimo.setText("Preço mínimo: R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("precopromocao"))));
			ImageView img = (ImageView) findViewById(R.fmDadosProduto.imgPromocao);
			img.setImageResource(R.drawable.estrela_32);
		}else{
			lbpreco.setText("Preço de venda: R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("preco1"))));
			lbprecominimo.setText("Preço mínimo: R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("precominimo"))));
		}
		cur.close();
	}
	
	
	@Override
	protected void onDestroy() {
		Log.i("DadosProduto","ONDESTROY!!!");
		// Closes the helper created in onCreate.
		db.Fechar();
		super.onDestroy();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        
    	getMenuInflater().inflate(R.menu.menudadosproduto, menu);
        
    	return true;
    }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()){
			
			case android.R.id.home:
				finish();
			
			break;
			
			case R.fmDadosProduto.itVerFoto:
				
				// For a base of "B" this gives "B/fotosprod/showfoto.php?id=" followed by the
				// product id.
				String url = retornaurl("showfoto.php?id="+idproduto,"");
				Log.i("Navegar", url);
				
				WebView wv = (WebView) findViewById(R.fmDadosProduto.webView1);
			    wv.getSettings().setBuiltInZoomControls(true);
			    wv.loadUrl(url);
				
			break;
			
		}
		return true;
	}
	
    /**
     * Reads the "url" setting, adds a trailing slash if it is missing, then appends "fotosprod/",
     * the given path and the suffix. For example, a base of "B" or "B/" with path "x.php" and
     * suffix "" both give "B/fotosprod/x.php".
     */
    private String retornaurl(String urlatual, String adendo){
		
		String urlbase = db.getConfig("url");
		char barra = '/';
		StringBuilder sb = new StringBuilder();
		
		Log.i("Achando URL: ", String.valueOf(urlbase.charAt(urlbase.length()-1)));
		
		//Garante a barra no final da url base
		if (urlbase.charAt(urlbase.length()-1) != barra){
			urlbase = urlbase + barra;
		}
		sb.append(urlbase).append("fotosprod/").append(urlatual).append(adendo);
		return sb.toString();
		
	}	
	
	private static String textoSQL(String valor){
		// String.valueOf turns a null id into the text "null" before it is quoted and escaped.
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
	
}
