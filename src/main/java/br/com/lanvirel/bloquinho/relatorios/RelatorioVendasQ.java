/*
 * Lists the orders of one type (V, T or D) whose date falls between two dates, optionally filtered
 * by client and city, and heads the list with the credit/debit and order totals. Tapping an order
 * stores its id in IDPEDIDO and opens OpcoesPedido for a result. onActivityResult then reads that
 * id to reprint, show, mark for resend or delete the order. Deleting rebuilds the list through
 * MontaGrid. The database handle is opened in onCreate and closed in onDestroy.
 */
package br.com.lanvirel.bloquinho.relatorios;

import android.app.ActionBar;
import android.app.Activity;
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

import br.com.lanvirel.bloquinho.OpcoesPedido;
import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.classes.Pedido;
import br.com.lanvirel.bloquinho.classes.PedidoAdapter;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.impressao.Impressorabluetooth;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupmensagem;

import java.util.ArrayList;

public class RelatorioVendasQ extends Activity {
	
	private ActionBar ab;
	private ListView lv;	 	
	private DB db;
	/**
	 * Order type code taken from the extras; it sets the title and label and is part of every
	 * query, update and delete below.
	 */
	private String TIPOPEDIDO="";
	/**
	 * pini and pfim arrive as dd/mm/yyyy and are rewritten in onCreate to yyyy-mm-dd before any
	 * query uses them.
	 */
	private String pini;
	private String pfim;
	/**
	 * idcliente and idcidade are trimmed in MontaGrid, and a blank value there means no filter.
	 */
	private String idcliente;
	private String tipocliente;
	private String idcidade;
	/**
	 * Label placed before the total in the heading; it stays empty when TIPOPEDIDO matches none of
	 * V, T or D.
	 */
	private String nometela="";
	/**
	 * Id of the last tapped order, set in the list click handler before OpcoesPedido opens and
	 * read back in onActivityResult.
	 */
	private int IDPEDIDO=0;
	// ===============================================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		// Define o layout da tela
		setContentView(R.layout.relatoriodevendasq);
			
		// Configura a action bar
		ab = getActionBar(); 
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		
		// Obtendo informações da tela anterior
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle params = intent.getExtras();
	        if (params != null) {
				pini = params.getString("PINI");
				pfim = params.getString("PFIM");
				idcliente = params.getString("IDCLIENTE");
				tipocliente = params.getString("TIPOCLIENTE");
				idcidade = params.getString("IDCIDADE");
				TIPOPEDIDO = params.getString("TIPOPEDIDO");
	        }
		}
		
		// Built before the conversion below, so the subtitle shows the dates as dd/mm/yyyy.
		ab.setSubtitle("Período: " + pini + " a " + pfim);
		if (TIPOPEDIDO.equals("V")) ab.setTitle("Relatório de vendas");
		if (TIPOPEDIDO.equals("V")) nometela = "Vendas";                                  
		if (TIPOPEDIDO.equals("T")) ab.setTitle("Relatório de trocas");
		if (TIPOPEDIDO.equals("T")) nometela = "Trocas";                                  
		if (TIPOPEDIDO.equals("D")) ab.setTitle("Relatório de devoluções");
		if (TIPOPEDIDO.equals("D")) nometela = "Devoluções";                                  
		
		// yyyy-mm-dd sorts the same as text and as a date, which lets the BETWEEN in MontaGrid
		// compare plain strings.
		pini = Funcoes.ConverteDMYparaYMD(pini);
		pfim = Funcoes.ConverteDMYparaYMD(pfim);
		
		Log.i("Relatorio de vendas Q", "PINI: " + pini);
		Log.i("Relatorio de vendas Q", "PFIM: " + pfim);
		Log.i("Relatorio de vendas Q", "IDCLIENTE: " + idcliente);
		Log.i("Relatorio de vendas Q", "IDCIDADE: " + idcidade);
		
		// Criando/abrindo banco de dados para uso
		db = new DB(this);		

		// Monta o grid com as vendas
		MontaGrid();

	}
		

	/**
	 * Passes both the id and the order type, the same pair the queries use to pick out an order.
	 */
	private void MostraVenda(int idvenda) {
		Intent  intentv = new Intent(this, DadosPedido.class);					
		Bundle conteudov = new Bundle();
		conteudov.putInt("IDPEDIDO", idvenda);
		conteudov.putString("TIPOPEDIDO", TIPOPEDIDO);
		intentv.putExtras(conteudov);
    	startActivity(intentv);

	}

	/**
	 * Item rows are deleted before the order row, both limited to this type and id; the list is
	 * then rebuilt so the order and the totals drop out.
	 */
	private void ExcluiVenda(int idvenda) {
		db.rodaSQL("delete from tbpedidoitens where tipopedido = " + DatabaseUtils.sqlEscapeString(this.TIPOPEDIDO) + " and idpedido = " + String.valueOf(idvenda) );		
		db.rodaSQL("delete from tbpedido where tipopedido = " + DatabaseUtils.sqlEscapeString(this.TIPOPEDIDO) + " and idpedido = " + String.valueOf(idvenda) );		
		Popupmensagem.showPopupWindow(lv, "Exclusão do pedido", "Exclusão do pedido foi realizada com sucesso!");
		MontaGrid();
		
	}

	/**
	 * Only situacao changes to 'A'; the list is not rebuilt, so it keeps the old rows until
	 * MontaGrid runs again.
	 */
	private void ReenviarVenda(int idvenda) {	
		db.rodaSQL("update tbpedido set situacao = 'A' where tipopedido = " + DatabaseUtils.sqlEscapeString(this.TIPOPEDIDO) + " and idpedido = " + String.valueOf(idvenda) );
		Popupmensagem.showPopupWindow(lv, "Reenviar pedido", "O pedido foi marcado para ser reenviado!");

	}

	
	/**
	 * Sends the id with report type PEDIDO; the two date extras are filled with fixed zero-date
	 * strings.
	 */
	private void Reimprimir(int idvenda) {
		Intent intent = new Intent(this, Impressorabluetooth.class);	
		Bundle conteudo = new Bundle(); 
		conteudo.putInt("IDPEDIDO", idvenda);
		conteudo.putString("TIPORELATORIO", "PEDIDO");
		conteudo.putString("DINIYMD", "0000-00-00");
		conteudo.putString("DFIMYMD", "0000-00-00");
		intent.putExtras(conteudo);
		startActivity(intent);			
		
	}	
	
	
	 /**
	  * Up closes the screen, and every item is reported as handled because true is returned in all
	  * cases.
	  */
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 switch (item.getItemId()) {
		 case android.R.id.home:
			 finish(); break;
		 }
		   return true;
	 }
	 
	 
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns RESULT_FIRST_USER to the calling screen when leaving with Back.
		setResult(RESULT_FIRST_USER, intent);	
		super.onBackPressed();
	}	
	

	@Override
	protected void onDestroy() {
		//Fecha o banco de dados
		Log.i("RelatorioVendasQ", "ONDESTROY!!!");		
		// Closes the database opened in onCreate.
		db.Fechar();
		super.onDestroy();
	}		
	
	
	// ===========================================================================
	//  MÉTODOS DA TELA
	// ===========================================================================
	private void MontaGrid() {
		// The CASE takes the name from tbclientetemp when tipocliente is 'T' and from tbcliente
		// otherwise. Each left join also tests tipocliente, so at most one table matches a row.
		// BETWEEN includes both end dates.
		String sql = "select tbpedido.*, "
 	 		 	   + "CASE tbpedido.tipocliente "  
 	 		 	   + "   when 'T' then tbclientetemp.nomecliente "  
 	 		 	   + "   else tbcliente.nomecliente end as nomecliente "  
 	 		 	   + " from tbpedido "
 	 		 	   + "left join tbcliente on tbcliente.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'D' "
 	 		 	   + "left join tbclientetemp on tbclientetemp.idcliente = tbpedido.idcliente and tbpedido.tipocliente = 'T' "
			       + "where tbpedido.tipopedido = " + DatabaseUtils.sqlEscapeString(this.TIPOPEDIDO) + " AND tbpedido.datapedido between " + DatabaseUtils.sqlEscapeString(pini) + " and " + DatabaseUtils.sqlEscapeString(pfim) + " ";
		
		
		// Filtra pelo cliente
		if (idcliente.trim().length() > 0) {
			// Matches both id and tipocliente, since the same id can exist in tbcliente and
			// tbclientetemp.
			sql += " and tbpedido.idcliente = " + DatabaseUtils.sqlEscapeString(idcliente.trim()) + " and tbpedido.tipocliente = " + DatabaseUtils.sqlEscapeString(String.valueOf(tipocliente)) + " ";
		}
		
		// Filtra pela cidade
		if (idcidade.trim().length() > 0) {
			// Tests only tbcliente.cidade; for 'T' rows that join yields null, so those orders
			// drop out whenever a city is set.
			sql += " and tbcliente.cidade = " + DatabaseUtils.sqlEscapeString(idcidade) + " ";
		}
		
		// Monta a ordem
		sql += " order by tbpedido.datapedido desc";
		
		// Recupera o cursor
		Cursor cursor =  db.abreRAWSQL(sql);	
		
		// Valor total
		double Total = 0;
		// Running sums of creditodebito and total over all returned rows, shown in the heading.
		double CreditoDebito = 0;
		
		// Montando itens dinamicamente 
		Log.i("RelatorioVendasQ", "Registros: " + String.valueOf(cursor.getCount()));
		// Final so the click handler can map a tapped position back to its order.
		final ArrayList<Pedido> itens = new ArrayList<Pedido>();
		if (cursor.getCount() > 0){
	    	// The count check guards moveToFirst; the do/while reads the first row before calling
	    	// moveToNext.
	    	cursor.moveToFirst();
	    	do{
	    		// Criando item		
	    		Pedido item = new Pedido();
	    		item.setIdpedido(cursor.getInt(cursor.getColumnIndex("idpedido")));
	    		// Display text, not a raw date: the date as dd/mm/yyyy, then "   -   R$" and the
	    		// row's creditodebito with two decimals.
	    		item.setDatapedido(Funcoes.ConverteYMDparaDMY(cursor.getString(cursor.getColumnIndex("datapedido")), "/") + "   -   R$" + Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("creditodebito"))) );
	    		item.setIdcliente(cursor.getInt(cursor.getColumnIndex("idcliente")));
	    		item.setNomecliente(cursor.getString(cursor.getColumnIndex("nomecliente")));
	    		item.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
	    		item.setTipopedido(cursor.getString(cursor.getColumnIndex("tipopedido")));
	    		item.setObs(cursor.getString(cursor.getColumnIndex("obs")));
	    		item.setSituacao(cursor.getString(cursor.getColumnIndex("situacao")));
	    		
	    		// Somando o saldo Credito/Debito
	    		CreditoDebito += cursor.getDouble(cursor.getColumnIndex("creditodebito"));
	    		
	    		// Incluindo novo item na lista
	    		itens.add(item);	    		
	    		
	    		// Somando para apresentar o total ao lado
	    		Total += cursor.getDouble(cursor.getColumnIndex("total"));

	    	} while(cursor.moveToNext());
		}	
		// Closed once every row has been copied into a Pedido.
		cursor.close();
		
	    // Criando adapter e passando ArrayList
		lv = (ListView) findViewById(R.id.fmRelatoriodeVendasQ_lvIcones);
		// A new adapter and listener are set on each call, so a rebuild after a delete replaces
		// the whole list.
		lv.setAdapter(new PedidoAdapter(this, itens));		

		//Intent para abrir as opções do Pedido
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {            		
	            // Abre activity Opcoes
        		IDPEDIDO = itens.get(position).getIdpedido();
        		EscolheOpcao();
        	}
        });	
		
        // Montando TITULO
        TextView lbtitulo = (TextView) findViewById(R.id.fmRelatoriodeVendasQ_lbTitulo);	    
        // Example: creditodebito summing to 12.5 and total to 300 for V gives "C/D: R$12.50   -
        // Vendas: R$ 300.00".
        lbtitulo.setText("C/D: R$" + Funcoes.converterDoubleString(CreditoDebito) + "   -   " + this.nometela + ": R$ " +  Funcoes.converterDoubleString(Total));
	    
	    
	}	
	
	/**
	 * Request code 2; onActivityResult does not check it or the result code.
	 */
	private void EscolheOpcao() {		
		// Abrindo a tela de opções do pedido
  		Intent intent = new Intent(this, OpcoesPedido.class);

    	// Executa na tela
        startActivityForResult(intent, 2);			
	}	
	
    @Override  
    protected void onActivityResult(int codigoTela, int resultado, Intent intent) {  
	    // A partir do intent devolvido resgata o bundle
	    Bundle params = intent.getExtras();
	    // A bundle without OPCAO gives 0 from getInt, which means reprint; values outside 0–3 do
	    // nothing.
	    if(params != null) {
		    // Resgata valores do bundle, no caso a Opcao
		    int OPCAO = params.getInt("OPCAO");		    
		    
		    // Dar o que fazer de acordo com a opção
		    switch(OPCAO){
		        case 0:  Reimprimir(this.IDPEDIDO); break;
		        case 1:  MostraVenda(this.IDPEDIDO); break;
		        case 2:  ReenviarVenda(this.IDPEDIDO); break;
		        case 3:  ExcluiVenda(this.IDPEDIDO); break;
		    }
	    }
    }	
	

}
