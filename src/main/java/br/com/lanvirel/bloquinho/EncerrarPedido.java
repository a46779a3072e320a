/*
 * Closes the temporary order of one type ("V" sale, "T" exchange, "D" return) whose items sit in
 * tbitenspedido. onCreate reads the type and sale location from the extras, fills the payment
 * spinner, and sums the items into totalpedido and creditodebito. The user picks a client through
 * PesquisaClientes, which answers through onActivityResult with request code 2. The user can also
 * type a discount, and the displayed total is recalculated as they type. FinalizarPedido validates
 * the order and writes a tbpedido header. It then copies the items to tbpedidoitens under the new
 * id, deletes the temporary rows, optionally opens the printing screen, and finishes. Pressing
 * back returns RESULT_FIRST_USER to the caller.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.impressao.Impressorabluetooth;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.Popupatencao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EncerrarPedido extends Activity{

	private ActionBar ab;
	private DB db;
	private TextView lbnome;
	private Spinner cbFormapagto;
	private List<String> formaspagto;
	/**
	 * The undiscounted sum of qtde*unitario for this order type, set once in onCreate. The
	 * discount is always subtracted from this value.
	 */
	private double totalpedido;
	/**
	 * The sum of qtde*(unitario-valorinicial). For example, 2 units charged at 11 with
	 * valorinicial 10 add 2. It is stored in tbpedido.creditodebito.
	 */
	private double creditodebito;
	/**
	 * Checked against totalpedido before finalizing. With 0, only a negative total is rejected.
	 */
	private double VALORMINIMO = 0;
	private EditText edDesconto;
	
	/**
	 * Chooses the title and visible controls, and filters every tbitenspedido query.
	 */
	private String TIPOPEDIDO = "";
	/**
	 * Scratch text reused for every query that onCreate, FinalizarPedido and onActivityResult
	 * build.
	 */
	private String sql = "";
	private String sqlcreditodebito = "";
	/**
	 * A value of 0 means no client has been chosen yet, and FinalizarPedido refuses to proceed.
	 */
	private int idcliente = 0;
	/**
	 * "T" makes onActivityResult look the client up in tbclientetemp instead of tbcliente. The
	 * value is also saved on the order.
	 */
	private String tipocliente = "";
	private String strformapagamento = "";
	/**
	 * The discount text as typed. It is placed unquoted into the insert after being checked as a
	 * number.
	 */
	private String desconto= "";
	/**
	 * Inserted into tbpedido as quoted text.
	 */
	private String latitudeVenda ="0";
	private String longitudeVenda ="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Habilita a barra de ações
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.encerrarpedido);
		
		db = new DB(this);
		
		ab = getActionBar();    
    	ab.setDisplayHomeAsUpEnabled(true);
    	ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus));
    	ab.setDisplayShowHomeEnabled(false);
    	ab.setTitle("NÃO INFORMADO");
		
        //O nome do cliente abre a pesquisa de clientes
        lbnome = (TextView) findViewById(R.id.fmEncerrarPedido_lbNomeCliente);
        lbnome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChamaTelaPesquisaCliente();
			} 
		});
        
        //CB de formaspagto
        cbFormapagto = (Spinner) findViewById(R.id.fmEncerrarPedido_cbFormaPagto);
        formaspagto = new ArrayList<String>();
        // The spinner position of the "A VISTA" row. It stays -1 when there is no such row, and
        // the spinner then keeps its default first item.
        int id = -1;
        
        //Carrega as formas de pagto
        Cursor cur = db.abreRAWSQL("select * from tbformapagamento order by nomeformapagamento");
        // An empty table leaves the spinner list empty.
        if (cur.getCount() > 0){
        	cur.moveToFirst();
        	do{
				//Alimenta o spinner das formas de pagto
				formaspagto.add(cur.getString(cur.getColumnIndex("nomeformapagamento")));
				if (cur.getString(cur.getColumnIndex("nomeformapagamento")).equals("A VISTA")){
					// The cursor position equals the list index, because names are added in cursor
					// order, so setSelection points at the same entry.
					id = cur.getPosition();
					Log.i("Encerrar pedido","id: "+String.valueOf(id));
				}
        	}while (cur.moveToNext());
        }	
        cur.close();
        
        //Adaptador para o cb
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, formaspagto);
		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		cbFormapagto.setAdapter(adp);
        
		Log.i("Encerrar pedido","id encontrado: "+String.valueOf(id));
		
		//Define o item pesquisado como selecionado no spinner
		if (id >=0){
			Log.i("Encerrar pedido","id atual: "+String.valueOf(cbFormapagto.getSelectedItemId()));
			cbFormapagto.setSelection(id);
			Log.i("Encerrar pedido","id em uso: "+String.valueOf(id));
		}
		// FinalizarPedido reads the selected item directly before using strformapagamento, so
		// whatever this listener stores is overwritten at that point.
		cbFormapagto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	if (position > 0){
            		strformapagamento = formaspagto.get(position-1); 
            	}else{
            		strformapagamento = "";
            	}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
		
		Log.i("Encerrarpedido","oncreate");
		
        //Popula a tela
		Intent intent  = getIntent();
		if (intent != null){
			Bundle params = intent.getExtras();
			if (params != null){
				TIPOPEDIDO = params.getString("TIPOPEDIDO");
				// NovoPedido hands on the sale's location; it stays "0" until a fix arrives.
				latitudeVenda = params.getString("LATITUDE");
				longitudeVenda = params.getString("LONGITUDE");
				if (TIPOPEDIDO.equals("V")){
					ab.setTitle("Encerrar venda");
			        ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus));					
				}
				else if (TIPOPEDIDO.equals("T")){
					ab.setTitle("Encerrar troca");
			        ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus));
			        
			        EditText ed = (EditText) findViewById(R.id.fmEncerrarPedido_edDesconto);
			        ed.setVisibility(View.INVISIBLE);
			        
			        TextView tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbDesconto);
			        tv.setVisibility(View.INVISIBLE);
			        
			        tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbSubTotal);
			        tv.setVisibility(View.INVISIBLE);
			        
			        tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbFormaPagto);
			        tv.setVisibility(View.INVISIBLE);
			        
			        cbFormapagto.setVisibility(View.INVISIBLE);
				}
				else if (TIPOPEDIDO.equals("D")){
					ab.setTitle("Encerrar devolução");
			        ab.setBackgroundDrawable(getResources().getDrawable( R.drawable.bgstatus));
			        
			        EditText ed = (EditText) findViewById(R.id.fmEncerrarPedido_edDesconto);
			        ed.setVisibility(View.INVISIBLE);
			        
			        TextView tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbDesconto);
			        tv.setVisibility(View.INVISIBLE);
			        
			        tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbSubTotal);
			        tv.setVisibility(View.INVISIBLE);
			        
			        tv = (TextView) findViewById(R.id.fmEncerrarPedido_lbFormaPagto);
			        tv.setVisibility(View.INVISIBLE);
			        
			        cbFormapagto.setVisibility(View.INVISIBLE);
				}
				
				// Both sums cover only the temporary items of this order type.
				sql = "select sum(qtde*unitario) as total from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO);
				sqlcreditodebito = "select sum(qtde* (unitario-valorinicial)) as total from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO);
			}//Fim do if Bundle
		} //Fim do if intent
		
		//Calcula o valor total de acordo com os produtos inseridos
		cur = db.abreRAWSQL(sql);
		cur.moveToFirst();
		
		TextView total = (TextView) findViewById(R.id.fmEncerrarPedido_lbTotal);
		total.setText("R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("total"))));
		// The subtotal label shows this same undiscounted value. Only the total label changes when
		// a discount is typed.
		totalpedido = cur.getDouble(cur.getColumnIndex("total"));

		TextView subtotal = (TextView) findViewById(R.id.fmEncerrarPedido_lbSubTotal);
		subtotal.setText("R$ "+Funcoes.converterDoubleString(cur.getDouble(cur.getColumnIndex("total"))));
        
		cur.close();
		
        //Calcula o valor de credito e debito
        cur = db.abreRAWSQL(sqlcreditodebito);
        cur.moveToFirst();
        creditodebito = cur.getDouble(cur.getColumnIndex("total"));
        cur.close();
        
        //Recalcula o total a cada tecla no campo de desconto
        edDesconto = (EditText) findViewById(R.id.fmEncerrarPedido_edDesconto);
        // Returning false lets the EditText still handle the key itself.
        edDesconto.setOnKeyListener(new View.OnKeyListener(){
        	 public boolean onKey(View view, int keyCode, KeyEvent event) {
        		AtualizaValorTotal();
				return false;
			}
        });
        
        ImageView icoselecionacliente = (ImageView) findViewById(R.id.fmEncerrarPedido_imgSelecionaCliente);
        icoselecionacliente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChamaTelaPesquisaCliente();
			}
		});
        
	}
	
	/**
	 * Request code 2 matches the check in onActivityResult. The total is passed along for the
	 * client screen to use.
	 */
	private void ChamaTelaPesquisaCliente(){
		
		Intent intent = new Intent(EncerrarPedido.this,PesquisaClientes.class);
		Bundle params = new Bundle();
		params.putInt("CONST_TELA", 2);
		params.putDouble("TOTALPEDIDO", totalpedido);
		intent.putExtras(params);
		
		startActivityForResult(intent, 2);
	}
	
	/**
	 * For example, a total of 100 with "15.5" typed shows 84.5, formatted by Funcoes. If the text
	 * does not parse (for instance when it is empty), desconto becomes "0" and the label keeps its
	 * last value.
	 */
	private void AtualizaValorTotal(){
		try{
			double valordesconto = Double.parseDouble(edDesconto.getText().toString());
			
			desconto = edDesconto.getText().toString();
			TextView total = (TextView) findViewById(R.id.fmEncerrarPedido_lbTotal);
			total.setText("R$ "+Funcoes.converterDoubleString(totalpedido-valordesconto));
		}catch(Exception e){
			desconto = "0";
		}
		
	}
	
	private static String textoSQL(String valor){
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        
    	getMenuInflater().inflate(R.menu.menuencerrapedido, menu);
        
    	return true;
    }	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
			
			case android.R.id.home:
				finish();
			
			break;
			
			case R.id.fmEncerrarPedido_itCliente:
				
				ChamaTelaPesquisaCliente();

				break;

			case R.id.fmEncerrarPedido_itFinalizar:

				FinalizarPedido();
			
				break;
			
		}
		return true;
	}
	
	/**
	 * Runs the checks in order: client, minimum total, discount, then the payment-method minimum.
	 * Each failure shows a popup on a field and returns before anything is written.
	 */
	private void FinalizarPedido(){

		Log.i("FinalizarPedido","Iniciando finalização");
		
		//0 - Verifica se tem nome de cliente informado na tela (obrigatório!)
		if (idcliente == 0){
			Popupatencao.showPopupWindow(lbnome, "ATENÇÃO", "Selecione um cliente para finalizar!");
			return;
		}

		//1 - Verifica se o valor total está atingindo o requisitado para esse tipo de cliente
		if (totalpedido < VALORMINIMO){
			Popupatencao.showPopupWindow(edDesconto, "ATENÇÃO", "O pedido não atingiu o valor minimo de venda!");
			return;
		}		
		
		//2 - Verifica se o desconto está superior ao valor total
		try{
			desconto = edDesconto.getText().toString();
			double valordesconto = Double.parseDouble(edDesconto.getText().toString());
			if (valordesconto > totalpedido){
				Popupatencao.showPopupWindow(edDesconto, "ATENÇÃO", "O desconto está superior ao valor da venda!");
				return;
			}			
		}catch(Exception e){
			Popupatencao.showPopupWindow(edDesconto, "ATENÇÃO", "Valor inválido para o campo desconto!");
			return;
		}

		//Variáveis auxiliares...
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date data = new Date(); 
        Cursor curv;
        Cursor cur;
        Calendar cal = Calendar.getInstance(); 
        cal.setTime(data); 
        Date data_atual = cal.getTime();
        String  strdata = dateFormat.format(data_atual);
        
        EditText edobs = (EditText) findViewById(R.id.fmEncerrarPedido_edObs);
        String strobs = edobs.getText().toString();
        // Quotes are doubled by hand because the observation is placed inside quotes directly
        // rather than through textoSQL.
        strobs = strobs.replaceAll("'", "''");
        
        try{
        	desconto = edDesconto.getText().toString();
        	Double.parseDouble(desconto);
        }catch(Exception e){
        	Popupatencao.showPopupWindow(edDesconto, "ATENÇÃO", "Valor inválido para o campo desconto!");
        	return;
        }        
        
        // For example, 100 - 15 = 85. This value is checked against the payment minimum and stored
        // as the order total.
        double valorcomdesconto = totalpedido - Double.parseDouble(desconto);
        
        //Pega a forma de pagamento escolhida
        strformapagamento = cbFormapagto.getSelectedItem().toString();
        
        double atacado = 0;
    	double volume = 0;
    	double varejo = 0;        
        
        //3 - Verifica se existe valor minimo para essa modalidade de pagto (tela suspensa)
        curv = db.abreRAWSQL("select * from tbformapagamento where nomeformapagamento = "+textoSQL(strformapagamento)+" ");
        if (curv.getCount()>0){
        	curv.moveToFirst();
        	atacado = curv.getDouble(curv.getColumnIndex("valorminimo"));
        	if (atacado > 0){ //só se vale a pena avaliar, ou seja, nao está zerado
		        if (valorcomdesconto < atacado){
		        	Popupatencao.showPopupWindow(edDesconto, "ATENÇÃO", "Valor mínimo para essa modalidade de pagamento é R$ "+Funcoes.converterDoubleString(atacado));
		        	curv.close();
		        	return;
		        }   		
        	}
        }
        curv.close();
        
        //Totais por tipos
        //1 - Atacado
        curv = db.abreRAWSQL("select sum(unitario*qtde) as soma from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO)+" and tipopreco = 'Atacado'");
        if (curv.getCount()>0){
        	curv.moveToFirst();
        	atacado = curv.getDouble(curv.getColumnIndex("soma"));
        }
        curv.close();
        
        //2 - Volume
        curv = db.abreRAWSQL("select sum(unitario*qtde) as soma from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO)+" and tipopreco = 'Volume'");
        if (curv.getCount()>0){
        	curv.moveToFirst();
        	volume = curv.getDouble(curv.getColumnIndex("soma"));
        }        
        curv.close();
        
        //3 - Varejo
        curv = db.abreRAWSQL("select sum(unitario*qtde) as soma from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO)+" and tipopreco = 'Varejo'");
        if (curv.getCount()>0){
        	curv.moveToFirst();
        	varejo = curv.getDouble(curv.getColumnIndex("soma"));
        }        
        curv.close();

        //Insere um novo pedido
        sql= "insert into tbpedido (tipopedido, idcliente, tipocliente, datapedido, situacao, subtotal, desconto, total, formapagamento, obs,creditodebito, totalvolume, totalatacado, totalvarejo, latitude, longitude) values("+textoSQL(TIPOPEDIDO)+","+String.valueOf(idcliente)+","+textoSQL(tipocliente)+",'"+strdata+"','A',"+String.valueOf(totalpedido)+","+String.valueOf(desconto)+","+String.valueOf(valorcomdesconto)+", "+textoSQL(strformapagamento)+",'"+strobs+"',"+String.valueOf(creditodebito)+","+String.valueOf(volume)+","+String.valueOf(atacado)+","+String.valueOf(varejo)+", "+textoSQL(latitudeVenda)+","+textoSQL(longitudeVenda)+")";
        db.rodaSQL(sql);
        
        //Pega o maximo idpedido sendo tipopedido
        sql = "select max(idpedido) as maximo from tbpedido where tipopedido = "+textoSQL(TIPOPEDIDO);
        cur = db.abreRAWSQL(sql);
        cur.moveToFirst();
        int idpedido = cur.getInt(0);
        cur.close();
        
        Log.i("EncerraPedido","IDPedido: "+String.valueOf(idpedido));
        
        //Copia os itens temporarios para os itens do pedido
        sql = "insert into tbpedidoitens (idpedido, tipopedido, idproduto, qtde, unitario, valorinicial,tipopreco) select "+String.valueOf(idpedido)+", "+textoSQL(TIPOPEDIDO)+", idproduto, qtde, unitario, valorinicial,tipopreco from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO);
		db.rodaSQL(sql);	        
	        
        //Apaga os temporarios
        sql = "delete from tbitenspedido where tipopedido = "+textoSQL(TIPOPEDIDO);
		db.rodaSQL(sql);
		
		//Verifica se deve imprimir
        if (db.getConfig("habilitarimpressorabluetooth").equals("S") || db.getConfig("habilitarpagseguro").equals("S")){
			Intent intent = new Intent(EncerrarPedido.this,Impressorabluetooth.class);
			Bundle params = new Bundle();
			params.putInt("IDPEDIDO", idpedido);
			params.putString("TIPORELATORIO", "PEDIDO");
			params.putString("DINIYMD", "0000-00-00");
			params.putString("DFIMYMD", "0000-00-00");
			intent.putExtras(params);

			startActivity(intent);
			
			Intent resultado =  new Intent();
			setResult(RESULT_OK,resultado);
			
        }
		
        // The screen closes whether or not the printing screen was started.
        finish();
      
	}
	
	@Override
	protected void onActivityResult(int constTela, int resultCode, Intent intent) {
		Log.i("EncerrarPedido","ActivityResult");
		Log.i("EncerrarPedido","Codigotela: "+String.valueOf(constTela));
		
		// Only answers from the client search (request code 2) are handled. The id arrives as a
		// string, and it is both parsed into idcliente and used in the lookup query.
		if (constTela == 2){
			Bundle params = intent.getExtras();
			if (params != null){
				String stridcliente = params.getString("idcliente");
				tipocliente = params.getString("tipocliente");
				Log.i("EncerrarPedido","Tipo cliente: "+tipocliente);
				idcliente = Integer.parseInt(stridcliente);
				if (tipocliente.equals("T")){ //se for temporario
					sql = "select * from tbclientetemp where idcliente = "+textoSQL(stridcliente);
				}else{
					sql = "select * from tbcliente where idcliente = "+textoSQL(stridcliente);
				}
							
				Cursor cur = db.abreRAWSQL(sql);
				cur.moveToFirst();
				TextView lbendereco = (TextView) findViewById(R.id.fmEncerrarPedido_lbEndereco);
				lbnome.setText(cur.getString(cur.getColumnIndex("nomecliente")));
				// The address label shows endereco and cidade separated by "/".
				lbendereco.setText(cur.getString(cur.getColumnIndex("endereco"))+"/"+cur.getString(cur.getColumnIndex("cidade")));
				cur.close();
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i("Encerrarpedido","ONDESTROY!!!");
		// Closes the DB helper opened in onCreate.
		db.Fechar();
		super.onDestroy();
	}
	
    @Override
	public void onBackPressed() {
		Log.i("Popupaddproduto","BACK----------------------");
		
		Intent intent =  new Intent();
		// RESULT_FIRST_USER tells the caller the screen was left with back, not finalized.
		setResult(RESULT_FIRST_USER,intent);
		
		super.onBackPressed();
	}	
	
}
