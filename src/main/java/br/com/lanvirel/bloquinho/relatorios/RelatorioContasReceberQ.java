/*
 * Lists one client's unpaid receivables (pago = 'N') by due date with check boxes and records the
 * checked ones as received. onCreate reads the client id and type; a temporary client ('T') gets a
 * zero total and no query, any other client gets its name as subtitle and MontaGrid fills itens.
 * The menu's receive item calls recebeContas, which counts checked entries, asks for confirmation,
 * and inserts one tbcontarecebida row per checked entry dated today with enviada 'N'. itens is
 * shared by MontaGrid, the list adapter and recebeContas.
 */
package br.com.lanvirel.bloquinho.relatorios;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.classes.Contareceber;
import br.com.lanvirel.bloquinho.classes.ContareceberAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

import java.util.ArrayList;
import java.util.Date;

public class RelatorioContasReceberQ extends Activity {
    private DB db;
    private ActionBar ab;
    private ListView lv;
    private String idcliente;
    private String tipocliente;
    /**
     * Filled once by MontaGrid and given to the adapter; recebeContas reads and clears each
     * entry's check flag in this same list.
     */
    final ArrayList<Contareceber> itens = new ArrayList<Contareceber>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.relatoriocontasreceberq);
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		
        Intent intent = getIntent();
        if(intent!=null) {
            Bundle params = intent.getExtras();
            if(params!=null) {
            	idcliente = params.getString("IDCLIENTE");
            	tipocliente = params.getString("TIPOCLIENTE");
            }
        }

        db = new DB(this);
		ab.setTitle("Contas a receber");
		Log.i("Relatorio de contas a receber Q","IDCLIENTE: " + idcliente);
		
		// Temporary clients are not queried, so itens stays empty and the list gets no adapter.
		if (tipocliente.equals("T")) { //Cliente temp não possui contas a receber
			ab.setSubtitle("Cliente não possui contas");
		    double total = 0;
		    TextView lbtitulo = (TextView)findViewById(R.fmRelatorioContasReceberQ.lbTitulo);
			lbtitulo.setText("Total aberto: R$" + Funcoes.converterDoubleString(total));
		} else {
	    	// Expects a tbcliente row for this id; the name is read from the first row returned.
	    	Cursor cursor = db.abreRAWSQL("Select * from tbcliente where idcliente = " +Long.parseLong(idcliente.trim()));
	    	cursor.moveToFirst();
			ab.setSubtitle("Cliente: " + cursor.getString(cursor.getColumnIndex("nomecliente")));
			cursor.close();
			MontaGrid();
		}
	}

    public boolean onMenuItemSelected(int panel,MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {

        case android.R.id.home:
            finish();
            break;
            
        // Receive item from the menucontareceber menu inflated in onCreateOptionsMenu.
        case R.id.fmRelatorioContasReceberQ_Receber:
        	recebeContas();
        	break;

		default:
		    break;
        }
    	
    	return true;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menucontareceber, menu);
		return true;		
	}

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_FIRST_USER, intent);
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
    	Log.i("RelatorioContasReceberQ","ONDESTROY!!!");    	
    	db.Fechar();
    	super.onDestroy();
    }
    
    private void recebeContas() {
    	//Verifica quais foram selecionadas
    	int selecionados = 0;
    	for (int i = 0; i < itens.size(); i++) {
    		if (itens.get(i).getCheck()) {
    			selecionados++;
    		}
    	}
    	if (selecionados == 0) { //nenhum foi selecionado
    		Popupmensagem.showPopupWindow(lv, "Atenção", "Selecione pelo menos uma conta a receber!");
    		return;
    	}
    	AlertDialog.Builder builder = new AlertDialog.Builder(RelatorioContasReceberQ.this);
		String mensagem = "Confirma o recebimento da conta selecionada?";
		// One checked entry keeps the singular text; two or more switch to the plural.
		if (selecionados > 1) {
			mensagem = "Confirma o recebimento das contas selecionadas?";
		}
		builder.setMessage(mensagem)
		       .setCancelable(false)
		       .setPositiveButton("Receber", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	    // Today's date, offset 0 days, in year-month-day form for the data column.
		        	    String strdata = Funcoes.RetornaData("yyyy-MM-dd", new Date(), 0);
		       			for (int i = 0; i < itens.size(); i++) {
		       				if (itens.get(i).getCheck()) {
		         				// The list is not rebuilt afterwards, so received rows stay
		         				// visible until the screen is reloaded, unchecked so that they
		         				// are not received twice.
		         				db.rodaSQL("insert into tbcontarecebida (idcontareceber, data, enviada) values ('"+String.valueOf(itens.get(i).getIdcontareceber())+"', '"+ strdata + "', 'N')");		         				
		         				itens.get(i).setCheck(false);
		         			}        				
		       			}
		       			((ContareceberAdapter) lv.getAdapter()).notifyDataSetChanged();
		       			Popupmensagem.showPopupWindow(lv, "Informação", "Contas marcadas como recebidas!");			         			         			
		           }
		       })
		       .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();		
		
    }
	
	private void MontaGrid() {
	    // Only unpaid entries of this client, earliest due date first; the id is parsed as a long
	    // before being placed in the SQL.
	    String sql = "select * from tbcontareceber where idcliente = " + Long.parseLong(idcliente.trim()) + " and pago = 'N'";	 
	    sql = sql + " order by vencimento";
		final Cursor cursor = db.abreRAWSQL(sql);
		Contareceber item;
		double total = 0;		
		Log.i("RelatorioVendasQ","Registros: "+ String.valueOf(cursor.getCount()));
	    
	    // Guards the do-while so an empty cursor adds no item.
	    if (cursor.getCount()> 0) { //se houver registros        
	    	cursor.moveToFirst();
	        do {
	            item = new Contareceber();
	            item.setIdcontareceber(cursor.getInt(cursor.getColumnIndex("idcontareceber")));
	            item.setIdcliente(cursor.getInt(cursor.getColumnIndex("idcliente")));
	            item.setVencimento(Funcoes.ConverteYMDparaDMY(cursor.getString(cursor.getColumnIndex("vencimento")), "/"));
	            item.setValoraberto(cursor.getDouble(cursor.getColumnIndex("valoraberto")));
	            // Every entry starts unchecked, so nothing is received until the user ticks it.
	            item.setCheck(false);
	            itens.add(item);
	            // Sums the open values for the header, e.g. 100.0 and 50.5 give a total of 150.5.
	            total = total + cursor.getDouble(cursor.getColumnIndex("valoraberto"));
	        } while(cursor.moveToNext());
	    }
	    cursor.close();
		
		lv = (ListView)findViewById(R.fmRelatorioContasReceberQ.lvIcones);
		lv.setAdapter(new ContareceberAdapter(this, itens));
		
	    TextView lbtitulo = (TextView)findViewById(R.fmRelatorioContasReceberQ.lbTitulo);
	    lbtitulo.setText("Total aberto: R$" + Funcoes.converterDoubleString(total));
	}
}
