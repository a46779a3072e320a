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
 * Adapter for order items; the list passed in is kept, not copied.
 */
public class ItensPedidoAdapter extends BaseAdapter {

	private	Context           		context;
	private	ArrayList<ItensPedido>	lista;

	public	ItensPedidoAdapter(Context pContext, ArrayList<ItensPedido> pLista) {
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
		return position;
	}

	// Retorna uma View para cada objeto do LIST
	@Override
	public	View getView(int position, View convertView, ViewGroup parent) {

		// Recupera a linha
		ItensPedido item = lista.get(position);

		// Infla a VIEW com a cópia do griditenspedido.xml
		// A partir de agora a view representa o grid do sistema
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated every time and convertView is not reused.
		View layout = inflater.inflate(R.layout.griditenspedido, null);

		// Aponta para os campos na grid do sistema
		// e coloca os dados de cada campo conforme a linha do LIST
		TextView sequencial = (TextView) layout.findViewById(R.gridItensPedido.lbSequencia);
		sequencial.setText(String.valueOf(item.getSequencial()));

		TextView descricao = (TextView) layout.findViewById(R.gridItensPedido.lbDescricao);
		descricao.setText(item.getDescricao());
		
		TextView qtde = (TextView) layout.findViewById(R.gridItensPedido.lbQtde);
		qtde.setText(Funcoes.converterDoubleString(item.getQtde()));
		

		TextView unitario = (TextView) layout.findViewById(R.gridItensPedido.lbUnitario);
		// Exact double comparison: any tiny difference shows the initial value in parentheses,
		// e.g. "9,50(10,00)" when unit price and initial value differ.
		if (item.getValorinicial() == item.getUnitario()) {
			unitario.setText(Funcoes.converterDoubleString(item.getUnitario()));
		}
		else {
			unitario.setText(Funcoes.converterDoubleString(item.getUnitario()) + "(" +
			                Funcoes.converterDoubleString(item.getValorinicial()) + ")");			
		}

		TextView total = (TextView) layout.findViewById(R.gridItensPedido.lbTotal);
		total.setText(Funcoes.converterDoubleString(item.getTotal()));

		// Definição da Cor de fundo
		// linhas em posição par recebem fundo cinza claro
		if ((position % 2) == 0) {
			 layout.setBackgroundColor(Color.rgb(250, 250, 250));
		}


		// Retorna a view com o Grid Pronto, não nos esquecendo que devemos repetir isto para
		// os demais campos que se deseje colocar recuperados da tabela.
	   return layout;

	}

}
