/*
 * Edits the single configuration row (idconfig = 1). onCreate reads that row into switches and
 * text fields, and the save menu item writes every field back in one update. The two on/off
 * options are stored as "S" or "N", and each save also sets resetar to 'S'. The database helper
 * lives from onCreate to onDestroy.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

public class Configuracoes extends Activity {
	
	private ActionBar ab;
	private DB db;
	/**
	 * These widget fields are filled in onCreate and read again when saving, so the save branch
	 * depends on onCreate having run.
	 */
	private TextView edCabecalho1;
	private TextView edCabecalho2;
	private TextView edCabecalho3;
	private TextView edRodape1;
	private TextView edRodape2;
	private TextView edRodape3;
	private Switch cbImpressoraBluetooth;
	private Switch cbPagseguro;
	private TextView edEmpresa;
	private EditText edUrl;
	private TextView edUsuario;
	private TextView edSenha;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cria activity
		Log.i("Configuracoes","oncreate");
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.configuracoes);

		// Cria objeto de DB
		db = new DB(this);
		//--Configura a Action Bar
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);	
		ab.setTitle("Configurações");
	    
		
		
		// Abre a tabela de configs
		String sql = "select * from tbconfig where idconfig = 1 ";
				
		// The result of moveToFirst is not checked, so the reads below need the row with idconfig
		// 1 to exist and these columns to be non-null.
		Cursor cursor = db.abreRAWSQL(sql);
		cursor.moveToFirst();
		
		edUrl = (EditText) findViewById(R.id.fmConfiguracoes_edURL);
		edUsuario = (EditText) findViewById(R.id.fmConfiguracoes_edUsuario);
		edSenha = (EditText) findViewById(R.id.fmConfiguracoes_edSenha);
		cbImpressoraBluetooth = (Switch) findViewById(R.id.fmConfiguracoes_cbImpressoraBluetooth);
		cbPagseguro = (Switch) findViewById(R.id.fmConfiguracoes_cbPagseguro);
		edEmpresa = (EditText) findViewById(R.id.fmConfiguracoes_edNomeEmpresa);
		edCabecalho1 = (EditText) findViewById(R.id.fmConfiguracoes_edCabecalho1);
		edCabecalho2 = (EditText) findViewById(R.id.fmConfiguracoes_edCabecalho2);
		edCabecalho3 = (EditText) findViewById(R.id.fmConfiguracoes_edCabecalho3);
		edRodape1 = (EditText) findViewById(R.id.fmConfiguracoes_edRodape1);
		edRodape2 = (EditText) findViewById(R.id.fmConfiguracoes_edRodape2);
		edRodape3 = (EditText) findViewById(R.id.fmConfiguracoes_edRodape3);
		
		// Only the exact text "S" turns the switch on; "N", "s" or any other value leaves it off.
		if (cursor.getString(cursor.getColumnIndex("habilitarimpressorabluetooth")).equals("S"))
			cbImpressoraBluetooth.setChecked(true);
		else
			cbImpressoraBluetooth.setChecked(false);

		if (cursor.getString(cursor.getColumnIndex("habilitarpagseguro")).equals("S"))
			cbPagseguro.setChecked(true);
		else
			cbPagseguro.setChecked(false);

	    edUrl.setText(cursor.getString(cursor.getColumnIndex("url")));
	    edUsuario.setText(cursor.getString(cursor.getColumnIndex("login")));
	    edSenha.setText(cursor.getString(cursor.getColumnIndex("senha")));
	    edEmpresa.setText(cursor.getString(cursor.getColumnIndex("nomeempresa")));
	    edCabecalho1.setText(cursor.getString(cursor.getColumnIndex("cabecalho1")));
	    edCabecalho2.setText(cursor.getString(cursor.getColumnIndex("cabecalho2")));
	    edCabecalho3.setText(cursor.getString(cursor.getColumnIndex("cabecalho3")));
	    edRodape1.setText(cursor.getString(cursor.getColumnIndex("rodape1")));
	    edRodape2.setText(cursor.getString(cursor.getColumnIndex("rodape2")));
	    edRodape3.setText(cursor.getString(cursor.getColumnIndex("rodape3")));
	    // Only the cursor is closed here; the helper stays open for the save action.
	    cursor.close();

	}

	@Override
	protected void onDestroy() {
		Log.i("Configuracoes","ONDESTROY!!!");
		// Fecha o banco       
		db.Fechar();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menuconfiguracoes, menu);
		return true;

	}

	@Override
	public boolean onMenuItemSelected(int panel, MenuItem item) {

		Bundle params = new Bundle(); 

		switch (item.getItemId()) {

		//abaixo são do menu on da action bar

		case android.R.id.home:
			finish();
			break;

		// Flags default to "N" and become "S" when their switch is checked. For example, Bluetooth
		// on and PagSeguro off writes habilitarimpressorabluetooth='S' and habilitarpagseguro='N'.
		case R.fmConfiguracoes.itSalvar:
			
			String impbluetooth = "N";
			String strpagseguro = "N";
			
			if (cbImpressoraBluetooth.isChecked())
				impbluetooth = "S";

			if (cbPagseguro.isChecked())
				strpagseguro = "S";
			
			// Valores de texto recebem escape de aspas simples
			String sql = "update tbconfig set url = '" + edUrl.getText().toString().replaceAll("'", "''") + "',resetar='S', habilitarimpressorabluetooth='" + impbluetooth + "',habilitarpagseguro='"     + strpagseguro + "'," +				
					 
					"nomeempresa='" + edEmpresa.getText().toString().replaceAll("'", "''") + 
					"', cabecalho1='" + edCabecalho1.getText().toString().replaceAll("'", "''") + 
					"', cabecalho2='" + edCabecalho2.getText().toString().replaceAll("'", "''") + 
					"', cabecalho3='" + edCabecalho3.getText().toString().replaceAll("'", "''") + 
					"', rodape1='" +    edRodape1.getText().toString().replaceAll("'", "''") + 
					"', rodape2='" + edRodape2.getText().toString().replaceAll("'", "''") + 
					"', rodape3='" + edRodape3.getText().toString().replaceAll("'", "''") + 
					"', login='" + edUsuario.getText().toString().replaceAll("'", "''") + 
					"', senha='" + edSenha.getText().toString().replaceAll("'", "''") + "' where idconfig = 1";

			// One update rewrites every column of row 1 from the current widgets, with single
			// quotes doubled as on insert, and sets resetar to 'S' on each save.
			db.rodaSQL(sql);

			// Unlike the customer form, the screen stays open after saving so the user can keep
			// editing.
			Popupmensagem.showPopupWindow(edUrl, "Configurações", "Configurações salvas!");
			break;
			
		}
		// Every item is reported as handled, including ones not matched above.
		return true;
	}
	
}
