/*
 * Shows one stored order read-only: a header from tbpedido joined to the permanent or temporary
 * client table, and its items from tbpedidoitens joined with tbproduto in a ListView. The caller
 * supplies the IDPEDIDO and TIPOPEDIDO extras, and onCreate reads them before any query because
 * every SQL statement here embeds them. MontaGrid runs at the end of onCreate and again on each
 * onResume, rebuilding the list and overwriting the action-bar subtitle with the sum of the item
 * totals. The menu option copies the order's items into the working table tbitenspedido, opens
 * NovoPedido and finishes this screen. The DB helper opened in onCreate is closed in onDestroy.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.NovoPedido;
import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.classes.ItensPedido;
import br.com.lanvirel.bloquinho.classes.ItensPedidoAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;

public class DadosPedido extends Activity{

	/**
	 * Opened in onCreate and closed in onDestroy; shared by the header query, MontaGrid and the
	 * copy statements run from the menu.
	 */
	private DB db;
	private ListView lv;
	/**
	 * Order id and type letter from the caller's extras; the type is compared against 'V', 'D' and
	 * 'T' below.
	 */
	private int IDPEDIDO;
	private String TIPOPEDIDO = "";
	private ActionBar ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);		
		setContentView(R.layout.dadospedido);

		db = new DB(this);

		ab = getActionBar();		
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus) );
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Venda");
		
		Intent intent = getIntent();
		if ( intent != null ) {
			Bundle params = intent.getExtras();
			if ( params != null ) {
				TIPOPEDIDO = params.getString("TIPOPEDIDO");
				IDPEDIDO = params.getInt("IDPEDIDO");
				// The title stays "Venda" unless the type is 'D' or 'T'.
				if ( TIPOPEDIDO.equals("D") ) ab.setTitle("Devolução");
				if ( TIPOPEDIDO.equals("T") ) ab.setTitle("Troca");
			}
		}		

		String sql;

		// The CASE takes the name from tbclientetemp when tipocliente is 'T' and from tbcliente
		// otherwise; each left join also carries its tipocliente condition, so only the matching
		// table contributes and the other gives nulls, and a type other than 'D' or 'T' leaves
		// nomecliente null.
		sql = "select tbpedido.*," +
				" CASE tbpedido.tipocliente" +
				"    when 'T' then tbclientetemp.nomecliente" +
				"    else tbcliente.nomecliente" +
				" end as nomecliente" +
				"  from tbpedido" +
				" left join tbcliente on tbcliente.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'D'" +
				" left join tbclientetemp on tbclientetemp.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'T'" +
				" where tbpedido.idpedido = " +  String.valueOf(IDPEDIDO);
		Cursor c =  db.abreRAWSQL(sql);
		// Only the first row is read, since the where clause selects a single idpedido.
		c.moveToFirst();

		// This subtitle from the stored total is replaced by MontaGrid, called at the end of
		// onCreate, with the sum of the item rows.
		ab.setSubtitle("R$ "+ Funcoes.converterDoubleString(c.getDouble(c.getColumnIndex("total"))) );

		TextView lbNomeCliente = (TextView) findViewById(R.id.fmDadosPedido_lbNomeCliente);
		TextView lbDadosPedido = (TextView) findViewById(R.id.fmDadosPedido_lbDadosPedido);
		TextView lbSituacao = (TextView) findViewById(R.id.fmDadosPedido_lbNomeSituacao);
		ImageView imgSituacao = (ImageView) findViewById(R.id.fmDadosPedido_imSituacao);
		
		lbNomeCliente.setText(c.getString(c.getColumnIndex("nomecliente")));
		lbDadosPedido.setText("Data: " + Funcoes.ConverteYMDparaDMY(c.getString(c.getColumnIndex("datapedido")),"/") );
		
		// Three separate checks on situacao: 'A' not sent, 'E' sent to the server, 'C' received by
		// the central; any other value leaves the image and text as the layout defines them.
		if ( c.getString(c.getColumnIndex("situacao")).equals("A") ) 
		{
			imgSituacao.setImageResource(R.drawable.setaaberto);
			lbSituacao.setText("Não enviado");
		}
		if ( c.getString(c.getColumnIndex("situacao")).equals("E") ) 
		{
			imgSituacao.setImageResource(R.drawable.setaenviadoserver);
			lbSituacao.setText("Enviado para servidor");	
		}
		if ( c.getString(c.getColumnIndex("situacao")).equals("C") ) 
		{
			imgSituacao.setImageResource(R.drawable.setarecebidocentral);
			lbSituacao.setText("Recebido pela central");	
		}
		c.close();
		
		MontaGrid();
	}

    /**
     * On first start MontaGrid therefore runs twice, once from onCreate and again here; later
     * resumes rebuild the list from the database.
     */
    public void onResume()
    {
        super.onResume(); 
        MontaGrid();
    }

	/**
	 * Queries this order's items filtered by both idpedido and tipopedido, computes each row total
	 * in SQL as qtde*unitario, and numbers rows from 1 in product-name order. Example: items 2 x
	 * 5.00 and 1 x 3.50 give totals 10.00 and 3.50, and the subtitle shows 13.50 formatted by
	 * converterDoubleString. A new adapter replaces the old one on every call.
	 */
	public void MontaGrid()
	{		
		Log.i("NovoPedido","Montagrid()");
		int snum = 1;
	    ArrayList<ItensPedido> itens = new ArrayList<ItensPedido>();
        ItensPedido it;
	    
	    String sql;	    
	    
	    double totalPedido = 0;
	    
	   	sql = "select tbpedidoitens.*, tbproduto.nomeproduto, tbpedidoitens.qtde*tbpedidoitens.unitario as total" +
	   		  " from tbpedidoitens" +
	   		  " inner join tbproduto on tbproduto.idproduto = tbpedidoitens.idproduto" +
	   		  " where tbpedidoitens.idpedido = " + String.valueOf(IDPEDIDO) +
	   		  " and tbpedidoitens.tipopedido = " + DatabaseUtils.sqlEscapeString(TIPOPEDIDO) +
	   		  " order by nomeproduto" ;	    
	    Cursor c =  db.abreRAWSQL(sql);
	    
	    // An empty result skips the loop, leaving an empty list and a total of 0.
	    if (c.getCount() > 0)
	    {
	        c.moveToFirst();
	        do {
		        it = new ItensPedido();
		        it.setSequencial(snum);
		        it.setDescricao(c.getString(c.getColumnIndex("nomeproduto")));
		        it.setQtde(c.getDouble(c.getColumnIndex("qtde")));
		        it.setUnitario(c.getDouble(c.getColumnIndex("unitario")));
		        it.setTotal(c.getDouble(c.getColumnIndex("total")));
		        it.setValorinicial(c.getDouble(c.getColumnIndex("valorinicial")));
		        // idproduto is read as an int and stored as text.
		        it.setIdproduto(String.valueOf(c.getInt(c.getColumnIndex("idproduto"))));
		        itens.add(it);
	        	totalPedido = totalPedido + c.getDouble(c.getColumnIndex("total"));
		        snum++;
	        } 
	        while(c.moveToNext());
	    }
	    c.close();

	    
		ab.setSubtitle("R$ "+ Funcoes.converterDoubleString(totalPedido) );
		
	    lv = (ListView) findViewById(R.id.fmDadosPedido_lvItensPedido);
	    lv.setAdapter(new ItensPedidoAdapter(this, itens));

	}		

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menudadospedido, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Returns true for every item, including ones not handled here.
		switch (item.getItemId())
		{
			case android.R.id.home: {
				this.finish();
				break;
			}
			// The dialog wording follows the order type, and it is not cancelable, so the user
			// must pick one of the two buttons.
			case R.fmDadosPedido.itConverteVenda : {
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    
			    String strnovo = "venda";
			    if ( TIPOPEDIDO.equals("D") )
			    	strnovo = "devolução"; 
			    if ( TIPOPEDIDO.equals("T") )
			    	strnovo = "troca"; 
			    
			    
			    builder.setMessage("Deseja converter esses produtos em uma nova "+strnovo+"?")
			           .setCancelable(false)
			           .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                   //cancelar
			               }
			           })
			           .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   
			            	   // remover produtos temporário e copiar esse pedido para a tabela temporária.
			            	   db.rodaSQL("delete from tbitenspedido where tipopedido = "+DatabaseUtils.sqlEscapeString(TIPOPEDIDO));
			            	   // The delete runs first so the working table holds only this
			            	   // order's items for this type; the insert copies product, quantity
			            	   // and unit price.
			            	   db.rodaSQL("insert into tbitenspedido (idproduto, tipopedido, qtde, unitario)" +
			            			   "select idproduto," +
			            			   DatabaseUtils.sqlEscapeString(TIPOPEDIDO) + "," +
			            			   "qtde, " +
			            			   "unitario" +
			            			   " from tbpedidoitens" +
			            			   " where idpedido = "+ String.valueOf(IDPEDIDO) +
			            			   " and tipopedido = "+ DatabaseUtils.sqlEscapeString(TIPOPEDIDO));

			            	   // ChamaTelaPedido also finishes this activity, so going back from
			            	   // NovoPedido does not return here.
			            	   ChamaTelaPedido();
			               }
			           });
			    	
			    AlertDialog alert = builder.create();
			    alert.show();
				
				break;
			}
			default:
				break;
		}
		return true;
	}

	/**
	 * Only the type is passed to NovoPedido, not IDPEDIDO; the rows copied into tbitenspedido are
	 * keyed by that type.
	 */
	private void ChamaTelaPedido()
	{
		String titulo = ""; 
		
		// A type other than V, T or D leaves the title empty.
		if ( TIPOPEDIDO.equals("V") ) titulo = "Nova venda";
		if ( TIPOPEDIDO.equals("T") ) titulo = "Nova troca";
		if ( TIPOPEDIDO.equals("D") ) titulo = "Devolução";

		Intent intent = new Intent(this, NovoPedido.class);
		Bundle params = new Bundle();
		params.putString("TITULO", titulo);
		params.putString("TIPOPEDIDO", TIPOPEDIDO);
		intent.putExtras(params);
		startActivity(intent);  
		finish();
		
	}
	
	/**
	 * Closes the helper opened in onCreate.
	 */
	protected void onDestroy()
	{   
		Log.i("DadosPedido","ONDESTROY!!!");
		db.Fechar();
		super.onDestroy();
	}

	
}
