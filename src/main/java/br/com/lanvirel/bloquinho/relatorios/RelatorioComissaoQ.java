/*
 * Shows the sales orders (type "V") whose date falls in a given range as a list, optionally
 * narrowed to one client and to one city, with a header that sums retail, wholesale, volume and
 * money totals. onCreate reads the filters from the intent extras, converts the dates to
 * year-month-day, opens the DB and calls MontaGrid. MontaGrid builds the query, copies each row
 * into a Pedido, attaches the list adapter and a click dialog that deletes, resends or opens the
 * order. Deleting rebuilds the list through MontaGrid, resending only updates the order row, and
 * viewing starts DadosPedido. The one DB opened in onCreate serves every query and is closed in
 * onDestroy.
 */
package br.com.lanvirel.bloquinho.relatorios;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.classes.Pedido;
import br.com.lanvirel.bloquinho.classes.PedidoAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

import java.util.ArrayList;

public class RelatorioComissaoQ extends Activity {
    private DB db;
    private ActionBar ab;
    private ListView lv;
    /**
     * Hold the dates as received in day/month/year form until onCreate rewrites them as
     * year/month/day for the between clause.
     */
    private String pini;
    private String pfim;
    private String idcliente;
    private String tipocliente;
    private String idcidade;
    /**
     * Fixed at "V"; every select, delete and update below filters on it, and it is handed to
     * DadosPedido, so only sales orders are touched.
     */
    private String TIPOPEDIDO = "V";

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.relatoriocomissaoq);
		
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		
        Intent intent = getIntent();
        if(intent!=null) {
            Bundle params = intent.getExtras();
            if(params!=null) {
            	pini = params.getString("PINI");
            	pfim = params.getString("PFIM");
            	idcliente = params.getString("IDCLIENTE");
            	tipocliente = params.getString("TIPOCLIENTE");
            	idcidade = params.getString("IDCIDADE");
            }
        }
		// The subtitle is set before the conversion below, so it shows the period in the
		// day/month/year form the user typed.
		ab.setSubtitle("Período: " + pini + " a " + pfim);
		ab.setTitle("Relatório de comissões");
		// datapedido is stored year-month-day (MontaGrid converts it back for display), and text
		// in that order sorts chronologically, which the between comparison relies on.
		pini = Funcoes.ConverteDMYparaYMD(pini);
		pfim = Funcoes.ConverteDMYparaYMD(pfim);

		// The DB must exist before MontaGrid runs its query through it.
		db = new DB(this);
		MontaGrid();
	}
	
	private void MostraVenda(int idvenda) {
		Intent intentv = new Intent(RelatorioComissaoQ.this,DadosPedido.class);
		Bundle params = new Bundle();		    
		params.putInt("IDPEDIDO", idvenda);
		params.putString("TIPOPEDIDO", TIPOPEDIDO);
		intentv.putExtras(params);
		startActivity(intentv);	
	}
	
	/**
	 * Removes the order's item rows before the order row itself, both limited to this order type
	 * and id, then rebuilds the list so the deleted order disappears.
	 */
	private void ExcluiVenda(int idvenda) {
		db.rodaSQL("delete from tbpedidoitens where tipopedido = '" + TIPOPEDIDO + "' and idpedido = " + String.valueOf(idvenda));
		db.rodaSQL("delete from tbpedido where tipopedido = '" + TIPOPEDIDO + "' and idpedido = " + String.valueOf(idvenda));
		Popupmensagem.showPopupWindow(lv, "Exclusão do pedido", "Exclusão do pedido foi realizada com sucesso!");
		MontaGrid();
	}
	
	private void ReenviarVenda(int idvenda) {
		// Only sets situacao to 'A'; the list is not rebuilt here.
		db.rodaSQL("update tbpedido set situacao = 'A' where tipopedido = '" + TIPOPEDIDO + "' and idpedido = " + String.valueOf(idvenda));
		Popupmensagem.showPopupWindow(lv, "Reenviar pedido", "O pedido foi marcado para ser reenviado!");
	}

    /**
     * The up arrow closes the screen; true is returned for every item, so all selections count as
     * handled.
     */
    public boolean onMenuItemSelected(int panel,MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {

        case android.R.id.home:
            finish();
            break;

		default:
		    break;
        }
    	
    	return true;
    }
	

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_FIRST_USER is returned on back so the calling screen receives a result even
        // without a choice.
        setResult(RESULT_FIRST_USER, intent);
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
    	Log.i("RelatorioVendasQ","ONDESTROY!!!");    	
    	// Closes the connection opened in onCreate; no query may run after this.
    	db.Fechar();
    	super.onDestroy();
    }
	
	private void MontaGrid() {
		// Each left join only matches for its own client type, so the CASE takes the name from
		// tbcliente for 'D' orders and from tbclientetemp for 'T' orders, e.g. a 'T' order with
		// idcliente 5 gets the name of tbclientetemp row 5.
		String sql = "select tbpedido.*, CASE tbpedido.tipocliente    when 'T' then tbclientetemp.nomecliente    else tbcliente.nomecliente end as nomecliente  from tbpedido "
	    		+"left join tbcliente on tbcliente.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'D' "
	    		+"left join tbclientetemp on tbclientetemp.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'T' "
	    		+"where tbpedido.tipopedido = '"+ TIPOPEDIDO + "' AND tbpedido.datapedido between "+DatabaseUtils.sqlEscapeString(pini)+" and "+ DatabaseUtils.sqlEscapeString(pfim) +" ";
	    // An empty id applies no client filter; otherwise both id and type are matched, since the
	    // same id can point into either client table.
	    if (idcliente.trim().length() > 0) {
	    	sql = sql + " and tbpedido.idcliente = " + Long.parseLong(idcliente.trim()) + " and tbpedido.tipocliente = " + DatabaseUtils.sqlEscapeString(tipocliente) + " ";
	    }
	    // tbcliente is only joined for type 'D', so with a city chosen, orders of temporary
	    // clients never match.
	    if (idcidade.trim().length() > 0) {
	    	// aspas simples no nome da cidade precisam ser duplicadas no literal SQL
	    	sql = sql + " and tbcliente.cidade = '"+idcidade.replace("'", "''")+"' ";
	    }
	    // Newest orders first.
	    sql = sql + " order by tbpedido.datapedido desc";
	    	 
		final Cursor cursor = db.abreRAWSQL(sql);
		Pedido item;
		double total = 0;
		double creditodebito = 0;
		double totalatacado= 0;
		double totalvarejo= 0;
		double totalvolume = 0;
		Log.i("RelatorioVendasQ","Registros: "+ String.valueOf(cursor.getCount()));
	    final ArrayList<Pedido> itens = new ArrayList<Pedido>();
	    
	    // The do-while reads a row before testing, so it is entered only when the cursor has rows.
	    if (cursor.getCount()> 0) { //se houver registros        
	    	cursor.moveToFirst();
	        do {
	            item = new Pedido();
	            item.setIdpedido(cursor.getInt(cursor.getColumnIndex("idpedido")));
	            // The adapter receives one string holding the date in day/month/year form followed
	            // by the order's creditodebito value in reais.
	            item.setDatapedido(Funcoes.ConverteYMDparaDMY(cursor.getString(cursor.getColumnIndex("datapedido")), "/") + "   -   R$"+Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("creditodebito"))));
	            item.setIdcliente(cursor.getInt(cursor.getColumnIndex("idcliente")));
	            item.setNomecliente(cursor.getString(cursor.getColumnIndex("nomecliente")));
	            item.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
	            item.setTipopedido(cursor.getString(cursor.getColumnIndex("tipopedido")));
	            item.setTotalatacado(cursor.getDouble(cursor.getColumnIndex("totalatacado")));
	            item.setTotalvarejo(cursor.getDouble(cursor.getColumnIndex("totalvarejo")));
	            item.setTotalvolume(cursor.getDouble(cursor.getColumnIndex("totalvolume")));
	            item.setObs(cursor.getString(cursor.getColumnIndex("obs")));
	            item.setSituacao(cursor.getString(cursor.getColumnIndex("situacao")));
	            
	            creditodebito = creditodebito + cursor.getDouble(cursor.getColumnIndex("creditodebito"));
	            // Running sums over every row, written into the header at the end of the method.
	            totalatacado = totalatacado + cursor.getDouble(cursor.getColumnIndex("totalatacado"));
	            totalvarejo = totalvarejo + cursor.getDouble(cursor.getColumnIndex("totalvarejo"));
	            totalvolume = totalvolume + cursor.getDouble(cursor.getColumnIndex("totalvolume"));
	            
	            itens.add(item);
	            total = total + cursor.getDouble(cursor.getColumnIndex("total"));
	        } while(cursor.moveToNext());
	    }
	    // All values have been copied into itens, so the cursor can be closed before the list is
	    // built.
	    cursor.close();
		
		// lv is first assigned here; the delete and resend popups anchor on it, and they are
		// reachable only from a list click, after this point.
		lv = (ListView)findViewById(R.fmRelatorioComissaoQ.lvIcones);
		lv.setAdapter(new PedidoAdapter(this, itens));
		// Each rebuild installs a fresh adapter and listener over the new itens, so position
		// always indexes the list being shown.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,final int position, long id) {
				// Three choices: positive deletes, neutral resends, negative opens the items;
				// touching outside dismisses with no action.
				AlertDialog.Builder builder = new AlertDialog.Builder(RelatorioComissaoQ.this);
				builder.setMessage("O que deseja fazer?")
				       .setCancelable(true)
				       .setPositiveButton("Excluir venda", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				        	   // Deletes at once, without a second confirmation.
				        	   ExcluiVenda(itens.get(position).getIdpedido());
				           }
				       })
				       .setNeutralButton("Reenviar pedido", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				        	   ReenviarVenda(itens.get(position).getIdpedido());
				           }
				       })
				       .setNegativeButton("Visualizar itens da venda", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				            	MostraVenda(itens.get(position).getIdpedido());
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	    TextView lbtitulo = (TextView)findViewById(R.fmRelatorioComissaoQ.lbTitulo);
	    lbtitulo.setText("Varejo: " + Funcoes.converterDoubleString(totalvarejo) + "/Atacado: " + Funcoes.converterDoubleString(totalatacado) + "/Volume: " + Funcoes.converterDoubleString(totalvolume) + "/TOTAL: R$ " + Funcoes.converterDoubleString(total));
	}
}
