package br.com.lanvirel.bloquinho.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;

/**
 * Adapter for a list of Cliente rows; it keeps the given list itself, so changes to that list show
 * once the view is refreshed.
 */
public class ClienteAdapter extends BaseAdapter {

	private	Context					context;
	private	ArrayList<Cliente>		lista;

	public	ClienteAdapter (Context pContext, ArrayList<Cliente> pLista) {
		context = pContext;
		lista	= pLista;
	}

	// Quantidade de registros que contém no LIST
	@Override
	public	int getCount() {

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
		// The position is the id, so ids are not stable if the list is reordered or filtered.
		return position;
	}

	/**
	 * These fields are overwritten by each getView call and only hold the last row built.
	 */
	private TextView nomecliente;
	private TextView endereco;
	private TextView bairro;
	private TextView cidade;
	private TextView valoraberto;




	// Retorna uma View para cada objeto do LIST
	@Override
	public	View getView(int position, View convertView, ViewGroup parent) {

		// Recupera a linha
		Cliente item = lista.get(position);
		// Infla a VIEW com a cópia do gridclientes.xml
		// A partir de agora a view representa o grid do sistema
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so every scroll builds
		// fresh views.
		View layout = inflater.inflate(R.layout.gridclientes, null);

		// Aponta para os campos na grid do sistema
		// e coloca os dados de cada campo conforme a linha do LIST
		nomecliente = (TextView) layout.findViewById(R.id.gridClientes_lbNomecliente);
		nomecliente.setText(item.getNomecliente());
		// Order matters: a blocked client ("S") overrides the "T" color because its check runs
		// second.
		if (item.getTipocliente().equals("T")) {
			nomecliente.setTextColor(Color.parseColor("#0055FF"));
		}
		if (item.getBloqueado().equals("S")) {
			nomecliente.setTextColor(Color.parseColor("#FF0000"));
		}


		endereco = (TextView) layout.findViewById(R.id.gridClientes_lbEndereco);
		endereco.setText(item.getEndereco());

		bairro = (TextView) layout.findViewById(R.id.gridClientes_lbBairro);
		bairro.setText(" - " + item.getBairro());

		cidade = (TextView) layout.findViewById(R.id.gridClientes_lbCidade);
		cidade.setText(item.getCidade());

		valoraberto = (TextView) layout.findViewById(R.id.gridClientes_lbValorAberto);
		// Only a positive open amount is shown; zero or negative leaves the label empty.
		if (item.getValoraberto() > 0) {
		   valoraberto.setText("Total em aberto: R$ " + Funcoes.converterDoubleString(item.getValoraberto()));
		   valoraberto.setTextColor(Color.parseColor("#FF6600"));
		}
		else {
		   valoraberto.setText("");
		}


		// Retorna a view com o Grid Pronto
		return layout;

	}


  }
