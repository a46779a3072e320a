/*
 * Filter form for the order report: a date range that defaults to the last 30 days, an optional
 * client picked in PesquisaClientes and an optional city picked in a spinner. TIPOPEDIDO comes
 * from the caller, sets the title for "V", "T" or "D" and is passed on unchanged. The report menu
 * item validates both dates and starts RelatorioVendasQ with every filter as an extra.
 * onActivityResult stores the chosen client and shows its name and address; the spinner listener
 * stores the city.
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class RelatorioVendas extends Activity {
    private DB db;
    private ActionBar ab;
    private EditText edini;
    private EditText edfim;
    /**
     * Start empty and stay so until a client or city is chosen; they are sent as they stand in the
     * report extras.
     */
    private String idcliente = "";
    private String tipocliente = "";
    private String idcidade = "";
    private List<String> idcidades;
    private String TIPOPEDIDO = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.relatoriovendas);
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		
        Intent intent = getIntent();
        if(intent!=null) {
            Bundle params = intent.getExtras();
            if(params!=null) {
            	TIPOPEDIDO = params.getString("TIPOPEDIDO");
            }
        }
		
		// Any other value leaves the title as it was.
		if (TIPOPEDIDO.equals("V")) {
			ab.setTitle("Relatório de vendas");
		}
		if (TIPOPEDIDO.equals("T")) {
			ab.setTitle("Relatório de trocas");
		}
		if (TIPOPEDIDO.equals("D")) {
			ab.setTitle("Relatório de devoluções");
		}
        
        db = new DB(this);
    	edini = (EditText)findViewById(R.fmRelatorioVendas.edIni);
    	edfim = (EditText)findViewById(R.fmRelatorioVendas.edFim);
		
		// End date is today and start date 30 days earlier, both in day/month/year form, the form
		// DataValida checks and the report receives.
		Date hoje = new Date();
		String s = Funcoes.RetornaData("dd/MM/yyyy", hoje,  0);
		Log.i("Relatorio de vendas", "Fim: "+s);
		edfim.setText(s);
		s = Funcoes.RetornaData("dd/MM/yyyy", hoje,  -30);
		Log.i("Relatorio de vendas", "Inicio: "+s);
		edini.setText(s);
		
		ImageButton btCliente = (ImageButton)findViewById(R.fmRelatorioVendas.btSelecionacliente);
		btCliente.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SelecionaCliente();				
			}
		});
		
		// Index 0 is the "all cities" entry, so spinner positions above 0 line up with real city
		// names.
		idcidades = new ArrayList<String>();
	    idcidades.add("Todas as cidades");
	    //Carrega cidades
	    db.Fechar();
	    db = new DB(this);
		Cursor cursor;
		// One entry per distinct city in tbcliente, alphabetically.
		cursor = db.abreRAWSQL("select distinct cidade from tbcliente order by cidade");
	    if (cursor.getCount()> 0) { //se houver registros        
	        cursor.moveToFirst();
	        do {
				idcidades.add(cursor.getString(cursor.getColumnIndex("cidade")));
	        } while(cursor.moveToNext());
	    }
	    cursor.close();
	    final Spinner cbCidades = (Spinner)findViewById(R.fmRelatorioVendas.cbCidade);
	    ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, idcidades);
	    adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	    cbCidades.setAdapter(adp);
	    cbCidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView,final int position, final long id) {
				// For example, with cities A and B the list is [all, A, B]; position 2 sets
				// idcidade to "B" and position 0 clears it.
				if (position > 0) {
					idcidade = idcidades.get(position);
				} else {
					idcidade = "";
				}
			}
			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
	    });
	}
	
	private void SelecionaCliente() {
		Intent intent = new Intent(this, PesquisaClientes.class);
		Bundle params = new Bundle();		    
		params.putInt("CONST_TELA", 3);
		intent.putExtras(params);
		// onActivityResult does not check this request code; any returned extras are taken as a
		// client choice.
		startActivityForResult(intent, 2);
	}
	
	private void ChamaRelatorio() {
		// Both dates must pass; otherwise each invalid field gets its own popup, so a valid start
		// with a bad end shows only the end warning.
		if (Funcoes.DataValida(edini.getText().toString()) && Funcoes.DataValida(edfim.getText().toString())) {
			Intent intent = new Intent(this,RelatorioVendasQ.class);
			Bundle params = new Bundle();		    
			params.putString("PINI", edini.getText().toString());
			params.putString("PFIM", edfim.getText().toString());
			params.putString("IDCLIENTE", idcliente);
			params.putString("TIPOCLIENTE", tipocliente);
			params.putString("IDCIDADE", idcidade);
			params.putString("TIPOPEDIDO", TIPOPEDIDO);
			intent.putExtras(params);
			startActivity(intent);
		} else {
			if (!Funcoes.DataValida(edini.getText().toString())) {
				Popupatencao.showPopupWindow(edini, "ATENÇÃO", "Data início inválida");
			}
			if (!Funcoes.DataValida(edfim.getText().toString())) {
				Popupatencao.showPopupWindow(edfim, "ATENÇÃO", "Data fim inválida");
			}
		}
	}

    public boolean onMenuItemSelected(int panel,MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {

        case android.R.id.home:
            finish();
            break;
        case R.fmRelatorios.itRelatorio:
        	ChamaRelatorio();
        	break;

		default:
		    break;
        }
    	
    	return true;
    }
    
// Fecha a tela
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_FIRST_USER, intent);
        super.onBackPressed();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menurelatorio, menu);
		return true;		
	}
	
	@Override
	protected void onActivityResult(final int codigoTela,final int resultado,final Intent intent) {
		Log.i("Relatorio de vendas","ActivityResult");
	    Bundle params = intent.getExtras();
	    if(params!=null) {
		    // The picker returns its keys in lower case, unlike the upper-case keys this screen
		    // sends.
		    idcliente = params.getString("idcliente");
		    tipocliente = params.getString("tipocliente");
		    Cursor cursor;
		    String sql;
		    // 'T' reads the temporary client table, any other type reads tbcliente.
		    if (tipocliente.equals("T")) {
		    	sql = "select * from tbclientetemp where idcliente = "+ DatabaseUtils.sqlEscapeString(idcliente);
		    } else {
				sql = "select * from tbcliente where idcliente = "+ DatabaseUtils.sqlEscapeString(idcliente);
		    }
			cursor = db.abreRAWSQL(sql);
			cursor.moveToFirst(); 
		    TextView lbnome = (TextView)findViewById(R.fmRelatorioVendas.lbNomecliente);
		    TextView lbendereco = (TextView)findViewById(R.fmRelatorioVendas.lbEndereco);
		    lbnome.setText(cursor.getString(cursor.getColumnIndex("nomecliente")));
		    // Address and city are joined by a slash in a single label.
		    lbendereco.setText(cursor.getString(cursor.getColumnIndex("endereco")) + "/" + cursor.getString(cursor.getColumnIndex("cidade")));
		    cursor.close();
	    }
	}
	
    @Override
    protected void onDestroy() {
    	Log.i("RelatorioVendas","ONDESTROY!!!");
    	// Closes the connection reopened in onCreate after the city load.
    	db.Fechar();
    	super.onDestroy();
    }
}
