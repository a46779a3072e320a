package br.com.lanvirel.bloquinho.classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
 * Adapter for products; colors each row from the product and handles promotions.
 */
public class ProdutoAdapter extends BaseAdapter {

	private	Context				context;
	private	ArrayList<Produto>	lista;

	public	ProdutoAdapter(Context pContext, ArrayList<Produto> pLista) {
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

	/**
	 * Fields reused across calls; only the last built row's views stay referenced.
	 */
	private TextView descricao;
	private TextView grupo;
	private TextView unitario;
	private TextView precosemdesconto;
	private TextView saldo;
	private TextView obs1;
    private TextView obs2;
    private TextView obs3;
	private TextView outrasinformacoes;


	// Retorna uma View para cada objeto do LIST
	@Override
	public	View getView(int position, View convertView, ViewGroup parent) {

		// Recupera a linha
		Produto item = lista.get(position);

		// Infla a VIEW com a cópia do gridprodutos.xml
		// A partir de agora a view representa o grid do sistema
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gridprodutos, null);

		// parseColor throws on a null or unparseable corfundo, so one bad product breaks the whole
		// row.
		layout.setBackgroundColor(Color.parseColor(item.getCorfundo()));

		// Aponta para os campos na grid do sistema
		// e coloca os dados de cada campo conforme a linha do LIST
		descricao = (TextView) layout.findViewById(R.id.gridProdutos_lbDescricao);
		descricao.setText(item.getNomeproduto());

		grupo = (TextView) layout.findViewById(R.id.gridProdutos_lbGrupo);
		grupo.setText(item.getGrupo() + "  -  " + item.getApresentacao());


		unitario = (TextView) layout.findViewById(R.id.gridProdutos_lbUnitario);
		unitario.setText("R$ " + Funcoes.converterDoubleString(item.getUnitario()));


		// Cleared first so rows without a promotion show no struck-through price.
		precosemdesconto = (TextView) layout.findViewById(R.id.gridProdutos_lbPrecoSemDesconto);
		precosemdesconto.setText("");
		// On promotion the discounted price replaces the unit price, and the normal price is shown
		// in red with strikethrough.
		if (item.getPromocao().equals("S")) {
			ImageView img      = (ImageView) layout.findViewById(R.id.gridProdutos_imgEstrela);
			img.setImageResource(R.drawable.desconto);
			unitario.setText("R$ " + Funcoes.converterDoubleString(item.getPrecodesconto()));
			precosemdesconto.setText("R$ " + Funcoes.converterDoubleString(item.getUnitario()));
			precosemdesconto.setTextColor(Color.RED);
			descricao.setTextColor(Color.parseColor("#336600"));
		    precosemdesconto.setPaintFlags(precosemdesconto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		saldo = (TextView) layout.findViewById(R.id.gridProdutos_lbSaldo);
		saldo.setText("Saldo atual:  " + Funcoes.converterDoubleString(item.getSaldo()));

		obs1 = (TextView) layout.findViewById(R.id.gridProdutos_lbObs1);
		obs1.setTextColor(Color.RED);

		// A null note makes length() throw; the catch then hides the row the same way an empty
		// note does.
		try {
		   if (item.getObs1().length() > 0) {
              obs1.setText(item.getObs1());
		   }
		   else {
			obs1.setHeight(0);
		   }
		} catch (Exception e) {
			obs1.setHeight(0);
		}


		// Looking up the view inside the try means a failed lookup leaves obs2 as in the previous
		// row, so the catch acts on that stale field.
		try {
			obs2 = (TextView) layout.findViewById(R.id.gridProdutos_lbObs2);
			if (item.getObs2().length() > 0) {
               obs2.setText(item.getObs2());
			}
			else {
				obs2.setHeight(0);
			}
		} catch (Exception e) {
			obs2.setHeight(0);
		}

		try {
			obs3 = (TextView) layout.findViewById(R.id.gridProdutos_lbObs3);
			if (item.getObs3().length() > 0) {
               obs3.setText(item.getObs3());
			}
			else {
				obs3.setHeight(0);
			}
		} catch (Exception e) {
			obs3.setHeight(0);
		}

		try {
			// Same rule as the notes: empty or null text collapses the row to zero height.
			outrasinformacoes = (TextView) layout.findViewById(R.id.gridProdutos_lbOutrasinformacoes);
			if (item.getOutrasinformacoes().length() > 0) {
				outrasinformacoes.setText(item.getOutrasinformacoes());
			}
			else {
				outrasinformacoes.setHeight(0);
			}
		} catch (Exception e) {
			outrasinformacoes.setHeight(0);
		}


		// Retorna a view com o Grid Pronto, não nos esquecendo que devemos repetir isto para
		// os demais campos que se deseje colocar recuperados da tabela.
		return layout;

	}

}
