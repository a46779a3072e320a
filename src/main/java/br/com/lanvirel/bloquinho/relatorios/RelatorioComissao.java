/*
 * Collects filters for a commission report and passes them as extras to RelatorioComissaoQ. The
 * filters are a date range whose start defaults to a -30 offset from today, an optional client
 * picked through PesquisaClientes, and an optional city from a spinner filled from tbcliente. The
 * client choice comes back through onActivityResult, which stores idcliente and tipocliente and
 * shows the client's name and address. The menu item validates both dates before launching, and an
 * invalid one gets a popup anchored to its field. The DB helper is kept open for the activity's
 * life and closed in onDestroy.
 */
package br.com.lanvirel.bloquinho.relatorios;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.PesquisaClientes;
import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupatencao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelatorioComissao extends Activity{

	private DB db;
	private EditText edini, edfim;
	/**
	 * Empty until a client is picked; filled from the picker's result.
	 */
	private String idcliente = "";
	private String tipocliente = "";
	/**
	 * Set to "" when the spinner's first entry is chosen, otherwise to the city name itself.
	 */
	private String idcidade = "";
	/**
	 * Spinner entries; index 0 is the "Todas as cidades" label, so positions map one-to-one to the
	 * spinner rows.
	 */
	private List<String> idcidades;
	private String TIPOPEDIDO = "";
	private ActionBar ab;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);		
		setContentView(R.layout.relatoriocomissao);
		
		ab = getActionBar();		
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus) );
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Relatório de comissões");		
		
		db = new DB(this);
		
		edini = (EditText) findViewById(R.id.fmRelatorioComissao_edIni);
		edfim = (EditText) findViewById(R.id.fmRelatorioComissao_edFim);
		
		
		Date hoje = new Date();
	       
        String s = Funcoes.RetornaData("dd/MM/yyyy", hoje, 0);
        Log.i("Relatorio de vendas", "Fim: " + s);
        edfim.setText(s);
        // The same date helper with offset -30 gives the default start date.
        s = Funcoes.RetornaData("dd/MM/yyyy", hoje, -30);
        Log.i("Relatorio de vendas", "Inicio: " + s);
        edini.setText(s);

        ImageButton btCliente = (ImageButton) findViewById(R.id.fmRelatorioComissao_btSelecionacliente);
        btCliente.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) {
				SelecionaCliente();
			}
		});

        idcidades = new ArrayList<String>() ;
        idcidades.add("Todas as cidades");
        
        // The helper created above is closed before this one replaces it; onDestroy closes this
        // one.
        db.Fechar();
        db =new DB(this);
        // distinct plus order by gives one sorted entry per city; cities come only from tbcliente,
        // not tbclientetemp.
        Cursor c = db.abreRAWSQL("select distinct cidade from tbcliente order by cidade");
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            do {
               idcidades.add(c.getString(c.getColumnIndex("cidade")));
            } 
            while(c.moveToNext());
         }
        c.close();   
        
        Spinner cbCidades = (Spinner) findViewById(R.id.fmRelatorioComissao_cbCidade);
        
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,idcidades);
         
        adp.setDropDownViewResource(android.R.layout.
                simple_dropdown_item_1line);
        cbCidades.setAdapter(adp);
        
        cbCidades.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
			{
				// Position 0 is the label, so it clears the city filter instead of sending the
				// label text.
				if ( position > 0 )
					idcidade = idcidades.get(position);
				else
					idcidade = "";
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{}
		} );
        
	}

	/**
	 * Opens the client search with CONST_TELA 3 and request code 2; the chosen client arrives in
	 * onActivityResult.
	 */
	private void SelecionaCliente()
	{			
		//PESQUISA

		Intent intent = new Intent(this, PesquisaClientes.class);
		Bundle params = new Bundle();
		params.putInt("CONST_TELA", 3);
		intent.putExtras(params);
		startActivityForResult(intent, 2);
	}
	
	private void ChamaRelatorioComissao()
	{
		
		// When either date fails DataValida nothing is launched, and each invalid field gets its
		// own popup, so both can show at once.
		if ( Funcoes.DataValida(edini.getText().toString()) && 
			 Funcoes.DataValida(edfim.getText().toString()) )
		{
			
			Intent intent = new Intent(this, RelatorioComissaoQ.class);
			Bundle params = new Bundle();

			// Dates are passed as typed, in the dd/MM/yyyy form the defaults use.
			params.putString("PINI", edini.getText().toString() );
			params.putString("PFIM", edfim.getText().toString() );
			params.putString("IDCLIENTE", idcliente );
			params.putString("TIPOCLIENTE", tipocliente );
			params.putString("IDCIDADE", idcidade );
			params.putString("TIPOPEDIDO", TIPOPEDIDO );
			
			intent.putExtras(params);
			startActivity(intent);
		}
		else
		{
			if ( !Funcoes.DataValida(edini.getText().toString()) )
				Popupatencao.showPopupWindow(edini,"ATENÇÃO","Data início inválida");
			
			if ( !Funcoes.DataValida(edfim.getText().toString()) )
				Popupatencao.showPopupWindow(edfim,"ATENÇÃO","Data fim inválida");
		}		
	}
	
	/**
	 * Returns true for every item, including ones not handled here.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home: {
				this.finish();
				break;
			}		
			case R.id.fmRelatorioComissao_itRelatorioComissao : {
				ChamaRelatorioComissao();
				break;
			}		
			default:
				break;
		}
		return true;
	}


	public void onBackPressed() 
	{
        Intent intent = new Intent();
        // Sends RESULT_FIRST_USER to the caller whenever the user leaves with back.
        setResult(RESULT_FIRST_USER, intent);
        super.onBackPressed();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menurelatoriocomissao, menu);
		return true;
	}

	/**
	 * Neither the request code nor the result code is checked; the extras alone decide. For
	 * tipocliente 'T' the client is looked up in tbclientetemp, otherwise in tbcliente, with the
	 * id quoted by sqlEscapeString.
	 */
	@Override
	protected void onActivityResult(int codigoTela, int resultado, Intent intent)
	{
		Log.i("Relatorio de comissão","ActivityResult");
	        	        
        /* Recuperando dados passados na intent */
        Bundle params = intent.getExtras();
        if ( params != null ) 
        {
        	idcliente = params.getString("idcliente");
        	tipocliente = params.getString("tipocliente");

        	String sql;
        	Cursor c;
        	if (tipocliente.equals("T"))
            {
           		sql = "select * from tbclientetemp where idcliente = " + DatabaseUtils.sqlEscapeString(String.valueOf(idcliente));
            }
            else
            {
            		sql = "select * from tbcliente where idcliente = " + DatabaseUtils.sqlEscapeString(String.valueOf(idcliente));
            }

            c = db.abreRAWSQL(sql);
            c.moveToFirst();
        	
            TextView lbnome = (TextView)findViewById(R.id.fmRelatorioComissao_lbNomecliente);
            TextView lbendereco = (TextView)findViewById(R.id.fmRelatorioComissao_lbEndereco);
            
            lbnome.setText( c.getString(c.getColumnIndex("nomecliente")) );
            // The address label joins endereco and cidade with a slash.
            lbendereco.setText( c.getString(c.getColumnIndex("endereco")) + "/" + c.getString(c.getColumnIndex("cidade")) );
            c.close();
        }
        
	}
	
	/**
	 * Closes the helper that replaced the first one in onCreate.
	 */
	protected void onDestroy()
	{   
		Log.i("RelatorioVendas","ONDESTROY!!!");
		db.Fechar();
		super.onDestroy();
	}
	
}
