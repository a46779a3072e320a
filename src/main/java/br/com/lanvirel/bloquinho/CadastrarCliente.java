/*
 * Collects a new customer's data from a form and stores it as one row in the temporary customer
 * table, then closes the screen. onCreate opens the database helper and sets up the action bar.
 * onMenuItemSelected handles the back arrow, save and cancel. onDestroy closes the helper that
 * onCreate opened. Saving needs a trade name and a city; every other field may be left blank.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Popupatencao;

public class CadastrarCliente extends Activity {

	private ActionBar ab;
	/**
	 * Opened in onCreate and closed in onDestroy, so it is open for every menu action in between.
	 */
	private DB db;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("DadosCliente","oncreate");
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.cadastrocliente);
	    
		// Cria objeto de DB
		db = new DB(this);
		//--Configura a Action Bar
		ab = getActionBar();
		// The up arrow arrives in onMenuItemSelected as android.R.id.home, which just finishes the
		// activity.
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		
		ab.setTitle("Cadastrando novo cliente");
		
	}

	@Override
	protected void onDestroy() {
		Log.i("CadastrarCliente","ONDESTROY!!!");
		// Fecha o banco       
		db.Fechar();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menucadastracliente, menu);
		return true;
	}

	/**
	 * Always returns true, so every item, handled or not, is reported as consumed.
	 */
	@Override
	public boolean onMenuItemSelected(int panel, MenuItem item) {

		switch (item.getItemId()) {

		//abaixo são do menu on da action bar

		case android.R.id.home:
			finish();
			break;

		case R.id.fmCadastroCliente_itSalvar:


			// Cria objetos dos Edits
			EditText edNomefantasia = (EditText) findViewById(R.id.fmCadastroCliente_edNome);
			EditText edNomeRazaosocial = (EditText) findViewById(R.id.fmCadastroCliente_edRazao);
			EditText edResponsavel = (EditText) findViewById(R.id.fmCadastroCliente_edResponsavel);
			EditText edDocumento = (EditText) findViewById(R.id.fmCadastroCliente_edDocumento);
			EditText edEndereco = (EditText) findViewById(R.id.fmCadastroCliente_edEndereco);
			EditText edBairro = (EditText) findViewById(R.id.fmCadastroCliente_edBairro);
			EditText edCidade = (EditText) findViewById(R.id.fmCadastroCliente_edCidade);
			EditText edTelefone = (EditText) findViewById(R.id.fmCadastroCliente_edTelefone);
			EditText edEmail = (EditText) findViewById(R.id.fmCadastroCliente_edEmail);
			EditText edWhatsapp = (EditText) findViewById(R.id.fmCadastroCliente_edWhatsapp);
			EditText edFacebook = (EditText) findViewById(R.id.fmCadastroCliente_edFacebook);
			EditText edObs = (EditText) findViewById(R.id.fmCadastroCliente_edOBS);

			
			// Pega valores dos Edits
			String vnome = edNomefantasia.getText().toString();
			String vrazaosocial = edNomeRazaosocial.getText().toString();
			String vresponsavel = edResponsavel.getText().toString();
			String vdocumento = edDocumento.getText().toString();
			String vendereco = edEndereco.getText().toString();
			String vbairro = edBairro.getText().toString();
			String vcidade = edCidade.getText().toString();
			String vtelefone = edTelefone.getText().toString();
			String vemail = edEmail.getText().toString();
			String vwhatsapp = edWhatsapp.getText().toString();
			String vfacebook = edFacebook.getText().toString();
			String vobs = edObs.getText().toString();
			
			// Insere escape nos valores dos Edits:
			vnome = vnome.replaceAll("'", "''");
			// Each single quote is doubled so it stays inside its SQL literal, e.g. O'Neil becomes
			// O''Neil; an empty field stays empty, so the checks below give the same result as on
			// the raw text.
			vrazaosocial = vrazaosocial.replaceAll("'","''");
			vresponsavel = vresponsavel.replaceAll("'", "''");
			vdocumento = vdocumento.replaceAll("'", "''");
			vendereco = vendereco.replaceAll("'", "''");
			vbairro = vbairro.replaceAll("'", "''");
			vcidade = vcidade.replaceAll("'", "''");
			vtelefone = vtelefone.replaceAll("'","''");
			vemail = vemail.replaceAll("'","''");
			vwhatsapp = vwhatsapp.replaceAll("'","''");
			vfacebook = vfacebook.replaceAll("'","''");
			vobs = vobs.replaceAll("'","''");

			
			// Only the exact empty string is rejected, so a name of spaces passes. The break
			// leaves the switch without inserting, and the form stays open behind the popup.
			if (vnome.equals("")) {
				Popupatencao.showPopupWindow(edNomefantasia, "ATENÇÃO", "Informe o nome fantasia do cliente a cadastrar!");
				// Informar que nao pode ser em branco
				break;
			}

			// Same rule for the city. The popup is anchored to the razão social field, and nothing
			// is saved.
			if (vcidade.equals("")) {
				Popupatencao.showPopupWindow(edNomeRazaosocial, "ATENÇÃO", "Informe a cidade do cliente a cadastrar!");
				// Informar que nao pode ser em branco
				break;
			}
			
			// Salva os dados do cliente
			db.rodaSQL("insert into tbclientetemp (nomecliente, razaosocial, endereco, bairro, cidade, cnpj, responsavel, telefone, ativo,email,facebook,whatsapp,obs)"+  
					"values ('" + vnome + "'," + 
					"'" + vrazaosocial + "'," + 
					"'" + vendereco + "'," + 
					"'" + vbairro + "'," + 
					"'" + vcidade + "'," + 
					"'" + vdocumento + "'," +
					"'" + vresponsavel + "'," +
					"'" + vtelefone + "'," +
					"'S'," +
					"'" + vemail + "'," +
					"'" + vfacebook + "'," +
					"'" + vwhatsapp + "'," +
					"'" + vobs + "')");

			
			
			// Exibir mesagem:
			Toast.makeText(this, "Cliente cadastrado com sucesso!", Toast.LENGTH_LONG).show();

			// Reached only after the insert has run. The row's ativo column is set to 'S', and the
			// document text goes into the cnpj column. The toast is still shown after the activity
			// closes.
			finish();
			break;

		// Discards the form without touching the database.
		case R.id.fmCadastroCliente_itCancelar:

			finish();
			break;

		}
		return true;
	}
}
