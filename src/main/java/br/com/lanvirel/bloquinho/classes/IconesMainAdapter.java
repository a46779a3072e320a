package br.com.lanvirel.bloquinho.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;

import java.util.ArrayList;

/**
 * Adapter for lists of icon and text rows (menus of options, phone lists); the list passed in is
 * kept, not copied.
 */
public class IconesMainAdapter extends BaseAdapter {

	private	Context					context;
	private	ArrayList<IconesMain>	lista;

	public	IconesMainAdapter(Context pContext, ArrayList<IconesMain> pLista) {
		context = pContext;
		lista	= pLista;
	}

	// Quantidade de registros que contém no LIST
	@Override
	public	int getCount() {

		// The list must not be null; its current size is read on every call.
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
		// Position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	// Retorna uma View para cada objeto do LIST
	@Override
	public	View getView(int position, View convertView, ViewGroup parent) {

		// Recupera a linha
		IconesMain item = lista.get(position);

		// Infla a VIEW com a cópia do gridiconeopcoes.xml
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated anew each time, ignoring convertView, so no view state carries over between
		// rows.
		View layout = inflater.inflate(R.layout.gridiconeopcoes, null);

		// Aponta para os campos na grid do sistema
		ImageView icone = (ImageView) layout.findViewById(R.id.gridIconesOpcoes_imgIcone);
		icone.setImageResource(item.getIcone());

		TextView titulo = (TextView) layout.findViewById(R.id.gridIconesOpcoes_lbTitulo);
		titulo.setText(item.getDescricao());

		// Retorna a view com o Grid Pronto
		return layout;

	}

}
