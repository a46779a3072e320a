package br.com.lanvirel.bloquinho.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;

/**
 * Adapter for receivables; the check box of each row writes its state back to the item, so the
 * caller reads the checked rows from its own list.
 */
public class ContareceberAdapter extends BaseAdapter {

	private	Context					context;
	private	ArrayList<Contareceber>	lista;

	public	ContareceberAdapter(Context pContext, ArrayList<Contareceber> pLista) {
		context = pContext;
		lista	= pLista;
	}

	// Quantidade de registros que contém no LIST
	@Override
	public	int getCount() {

		// Counts the caller's list as it is now; the adapter holds no copy.
		return lista.size();
	}

	// Linha (Objeto) conforme a posição passado
	@Override
	public	Object getItem(int position) {

		return lista.get(position);
	}

	// id da linha corrente
	@Override
	public	long getItemId(int position) {
		// The row id is the position, not the account number, so it changes when the list changes.
		return position;
	}

	// Retorna uma View para cada objeto do LIST
	@Override
	public	View getView(int position, View convertView, ViewGroup parent) {

		// Recupera a linha
		final Contareceber item = lista.get(position);

		// Infla a VIEW com a cópia do gridcontareceber.xml
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored. Each returned view is
		// bound to the item at that moment, and checking it writes straight to that item.
		View layout = inflater.inflate(R.layout.gridcontareceber, null);

		// Marcação da conta, ligada nos dois sentidos ao item
		CheckBox check = (CheckBox) layout.findViewById(R.id.gridcontareceber_check);
		// Anything but TRUE, null included, shows as unchecked.
		check.setChecked(Boolean.TRUE.equals(item.getCheck()));
		// The listener is attached after setChecked, so filling in the initial state does not
		// write back into the item.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton botao, boolean marcado) {
				item.setCheck(marcado);
			}
		});

		TextView data = (TextView) layout.findViewById(R.id.gridcontareceber_lbData);
		data.setText(item.getVencimento());

		TextView total = (TextView) layout.findViewById(R.id.gridcontareceber_lbTotal);
		total.setText(Funcoes.converterDoubleString(item.getValoraberto()));

		// Retorna a view com o Grid Pronto
		return layout;

	}

}
