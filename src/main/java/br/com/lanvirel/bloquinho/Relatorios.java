/*
 * Shows a menu of report screens as icon rows and opens the report the user taps. onCreate builds
 * two IconesMain entries, each a description with a drawable, and hands them to IconesMainAdapter.
 * A row tap passes its position to ChamaTela, which maps that position to a report activity and
 * its extras.
 */
package br.com.lanvirel.bloquinho;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lanvirel.bloquinho.classes.IconesMain;
import br.com.lanvirel.bloquinho.classes.IconesMainAdapter;
import br.com.lanvirel.bloquinho.relatorios.RelatorioComissao;
import br.com.lanvirel.bloquinho.relatorios.RelatorioVendas;

import java.util.ArrayList;

public class Relatorios extends Activity {
	private ActionBar ab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Relatórios", "onCreate");
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.relatorios);

		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle("Relatórios");

		// Monto o grid dos ícones
		int codicone = 0;
		String descricao = "";
		ArrayList<IconesMain> icones = new ArrayList<IconesMain>();
		IconesMain icone;

		// The loop index becomes the list position that ChamaTela switches on, so the order here
		// must match that switch's cases.
		for (int i = 0; i <= 1; i++) {
			switch (i) {
				case 0:
					descricao = "Pedidos realizados";
					codicone = R.drawable.relatorio_b;
					break;
				case 1:
					descricao = "Comissões";
					codicone = R.drawable.relatorio_b;
					break;
			}

			// Carrego o obejto e o adiciono
			icone = new IconesMain();
			icone.setDescricao(descricao);
			icone.setIcone(codicone);
			icones.add(icone);
		}
		
		// Both rows use the same drawable, so only the description tells them apart.
		ListView lv = (ListView) findViewById(R.id.fmRelatorios_lvIcones1);
		lv.setAdapter(new IconesMainAdapter(this, icones));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChamaTela(position);				
			}
		});
	}

	@Override
	public void onResume() {
		Log.i("Relatórios", "onResume");
		super.onResume();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	/**
	 * numerotela is the tapped row position: 0 opens RelatorioVendas with TIPOPEDIDO and
	 * TIPORELATORIO set to "V", 1 opens RelatorioComissao with no extras, and any value without a
	 * case starts nothing.
	 */
	public void ChamaTela(int numerotela) {
		Intent it;
		switch (numerotela) {
			case 0:
				it = new Intent(Relatorios.this, RelatorioVendas.class);				
				Bundle params = new Bundle();
				params.putString("TIPOPEDIDO", "V");
				params.putString("TIPORELATORIO", "V");
				it.putExtras(params);
				startActivity(it);
				break;
				
			case 1:
				it = new Intent(Relatorios.this, RelatorioComissao.class);				
				startActivity(it);
				break;				

			case 2:
				it = new Intent(Relatorios.this, RelatorioVendas.class);
				params = new Bundle();
				// Unlike case 0, this branch sends TIPOPEDIDO "D" and no TIPORELATORIO extra.
				params.putString("TIPOPEDIDO", "D");
				it.putExtras(params);				
				startActivity(it);
				break;				
		}
	}	
}
