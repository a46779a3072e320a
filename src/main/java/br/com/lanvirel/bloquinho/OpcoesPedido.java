/*
 * Shows four order actions as an icon list and returns the chosen one to the caller. Tapping an
 * entry sets RESULT_OK with "OPCAO" holding its position (0 reprint, 1 view items, 2 resend, 3
 * delete) and closes. Back returns RESULT_FIRST_USER without an option, while the up button
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lanvirel.bloquinho.classes.IconesMain;
import br.com.lanvirel.bloquinho.classes.IconesMainAdapter;

import java.util.ArrayList;

public class OpcoesPedido extends Activity {

	private ActionBar ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; getActionBar returns a bar only with this feature.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		ab = getActionBar();

		ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bgstatus));

		setContentView(R.layout.opcoesdopedido);

		ArrayList<IconesMain> itens = new ArrayList<IconesMain>(); 
		String descricao = "";
		int codicone = 0;

		// One entry per case, so list position equals case number. Reordering the cases changes
		// the OPCAO codes the caller receives.
		for(int i=0; i <= 3; i++){

			switch(i){
			case 0: 
				descricao = "Reimprimir pedido"; codicone = R.drawable.relatorio_w; 
				break;
			case 1: 
				descricao = "Visualizar itens do pedido"; codicone = R.drawable.search_w; 
				break;
			case 2: 
				descricao = "Reenviar pedido"; codicone = R.drawable.sincronizar_w; 
				break;
			case 3: 
				descricao = "Excluir pedido"; codicone = R.drawable.cancelar_w; 
				break;
			}
			IconesMain icone = new IconesMain();
			icone.setDescricao(descricao);
			icone.setIcone(codicone);
			itens.add(icone);
		}

		ListView lv = (ListView) findViewById(R.id.fmOpcoesPedido_lvItens);		
		lv.setAdapter(new IconesMainAdapter(this, itens));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> pais, View v, int position, long id) {

				OpcaoEscolhida(position);
			}
		});

	}	

	private void OpcaoEscolhida(int opcao){

		Intent i = new Intent();
		i.putExtra("OPCAO", opcao);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onMenuItemSelected (int panel, MenuItem item) {

		switch(item.getItemId()){

		case android.R.id.home: {
			finish();
			break;}

		} 
		return true;
	}

	@Override
	public void onBackPressed(){
		//Re-implementação do comportamento de voltar
		Intent i = new Intent();
		// The result must be set before super.onBackPressed finishes the activity.
		setResult(Activity.RESULT_FIRST_USER, i);

		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


}
