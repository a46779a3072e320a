package br.com.lanvirel.bloquinho.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.db.DB;

/**
 * Shows the URL passed in the extras in a WebView, with DESCRICAO as the subtitle.
 */
public class Browser extends Activity {
	
	private ActionBar ab;
	private DB db;
	private String url="";
	private String descricao="";

	
	// ===================================================================================
	// MÉTODOS DA ACTIVITY (TELA)
	// ===================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		//Abrindo banco de dados
		db = new DB(this);
		
		// Define o layout da tela
		setContentView(R.layout.browser);
					
		// Pegando informações da tela anterior
		Intent intent = this.getIntent();
		// Without extras, url and descricao stay empty strings.
		if (intent != null) {
			Bundle params = intent.getExtras();
	        if (params != null) {
	        	this.descricao = params.getString("DESCRICAO");
	        	this.url = params.getString("URL");
	        }
		}		
		
		// Configura a action bar
		ab = getActionBar(); 
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Visualizar");
		ab.setSubtitle(descricao);
		
		// Registra no log o endereço a ser aberto
    	Log.i("Navegar", url);
    	
    	//obtendo referência do WebView
		WebView wv = (WebView) findViewById(R.id.fmBrowser_webView1); 

		WebSettings ws = wv.getSettings(); 		
		// Enables pinch zoom in the WebView.
		ws.setBuiltInZoomControls(true); 
		
		//Acessando site
		wv.loadUrl(url); 

	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	 /**
	  * Up in the action bar closes the screen; every menu item is reported as handled.
	  */
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 switch (item.getItemId()) {
		 case android.R.id.home:
			 finish();
 		     break;
		 }
		   return true;
	 }
	 
		/**
		 * Closes the database opened in onCreate.
		 */
		@Override
		protected void onDestroy() {
			//Fecha o banco de dados
			db.Fechar();
			

			super.onDestroy();
		}	
		

	
}
