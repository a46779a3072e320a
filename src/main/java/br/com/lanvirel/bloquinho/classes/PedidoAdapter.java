package br.com.lanvirel.bloquinho.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.util.Funcoes;

import java.util.ArrayList;

/**
 * Adapter for orders; shows totals, notes and a status icon per order.
 */
public class PedidoAdapter extends BaseAdapter {

	private	Context           context;
	private	ArrayList<Pedido>	lista;

	public	PedidoAdapter(Context pContext, ArrayList<Pedido> pLista) {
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
		Pedido item = lista.get(position);
		// Infla a VIEW com a cópia do gridpedido.xml
		// A partir de agora a view representa o grid do sistema
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row; convertView is never reused.
		View layout = inflater.inflate(R.layout.gridpedido, null);
		// Aponta para os campos na grid do sistema e coloca os dados de cada campo
		// conforme a linha do LIST
		TextView lbcliente    = (TextView) layout.findViewById(R.gridPedido.lbCliente);
		TextView lbTotal      = (TextView) layout.findViewById(R.gridPedido.lbTotal);
		TextView lbData       = (TextView) layout.findViewById(R.gridPedido.lbData);
		ImageView img         = (ImageView) layout.findViewById(R.gridPedido.imgSituacao);
		TextView lbTotalVarejo       = (TextView) layout.findViewById(R.gridPedido.lbTotalVarejo);
		TextView lbTotalAtacado      = (TextView) layout.findViewById(R.gridPedido.lbTotalAtacado);
		TextView lbTotalVolume       = (TextView) layout.findViewById(R.gridPedido.lbTotalVolume);
		TextView lbOBS               = (TextView) layout.findViewById(R.gridPedido.lbOBS);
		// Partial totals start empty and are filled only when greater than zero, so zero totals
		// show nothing.
		lbTotalVarejo.setText("");
		lbTotalAtacado.setText("");
		lbTotalVolume.setText("");
		lbOBS.setText(item.getObs());
		
		if (item.getTotalatacado() > 0) {
			lbTotalAtacado.setText("Atacado: " + Funcoes.converterDoubleString(item.getTotalatacado()));		  
		}
		if (item.getTotalvarejo() > 0) {
			lbTotalVarejo.setText("Varejo: " + Funcoes.converterDoubleString(item.getTotalvarejo()));		  
		}
		if (item.getTotalvolume() > 0) {
			lbTotalVolume.setText("Volume: " + Funcoes.converterDoubleString(item.getTotalvolume()));		  
		}

		// Status codes "A", "E", "C" and "R" each pick an icon; any other code leaves the layout's
		// default image.
		if (item.getSituacao().equals("A")) {
			img.setImageResource(R.drawable.setaaberto);
		}
		if (item.getSituacao().equals("E")) {
			img.setImageResource(R.drawable.setaenviadoserver);
		}
		if (item.getSituacao().equals("C")) {
			img.setImageResource(R.drawable.setarecebidocentral);
		}
		if (item.getSituacao().equals("R")) {
			img.setImageResource(R.drawable.app_icon_azul);
		}

		lbcliente.setText(item.getNomecliente());
		lbData.setText(item.getDatapedido());
		lbTotal.setText("R$ " + Funcoes.converterDoubleString(item.getTotal()));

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
