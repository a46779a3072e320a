/*
 * Shows a centred, full-width popup listing four order actions, each with a white icon, using the
 * opcoesdopedido layout and IconesMainAdapter. The list is built by a loop over indices 0 to 3,
 * and its switch gives each index a caption and a drawable. The list order is therefore reprint,
 * view items, resend, delete. The view argument supplies the context and anchors the window; a
 * null view shows nothing.
 */
package br.com.lanvirel.bloquinho.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.classes.IconesMain;
import br.com.lanvirel.bloquinho.classes.IconesMainAdapter;

import java.util.ArrayList;

public class Popupopcoespedido {

    public static void showPopupWindow(final View view) {

        if (view != null) {
            final PopupWindow popupWindow = new PopupWindow(view.getContext());
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.opcoesdopedido, null);

            //instancia o listview
            ListView lv;
            //variaveis
            String descricao = "";
            // Holds a drawable resource id, not an index; 0 is only the starting value before the
            // switch sets it.
            int codicone = 0;
            //fim
            //cria a lista
            ArrayList<IconesMain> icones = new ArrayList<IconesMain>();
            //percorre os ids
            for (int i = 0; i <= 3; i++) {
                // descricao and codicone are reused across iterations, and every index from 0 to 3
                // hits a case, so each entry gets its own values. A fifth action needs both a new
                // case and a higher loop bound, or it would repeat the previous caption and icon.
                switch (i) {
                    case 0:
                        descricao = "Reimprimir pedido";
                        codicone = R.drawable.relatorio_w;
                        break;
                    case 1:
                        descricao = "Visualizar itens do pedido";
                        codicone = R.drawable.search_w;
                        break;
                    case 2:
                        descricao = "Reenviar pedido";
                        codicone = R.drawable.sincronizar_w;
                        break;
                    case 3:
                        descricao = "Excluir pedido";
                        codicone = R.drawable.cancelar_w;
                        break;
                }
                IconesMain icone = new IconesMain();
                icone.setDescricao(descricao);
                icone.setIcone(codicone);
                icones.add(icone);
            }
            //monta o listview
            lv = (ListView) linearLayout.findViewById(R.id.fmOpcoesPedido_lvItens);
            // The adapter receives the inflated layout's context, which comes from the same view
            // context used for the inflater.
            lv.setAdapter(new IconesMainAdapter(linearLayout.getContext(), icones));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
            //fim
            // Creating the PopupWindow
            popupWindow.setContentView(linearLayout);
            popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            // White background behind the list; the popup is full width and only as tall as its
            // content.
            popupWindow.setBackgroundDrawable(view.getContext().getResources().getDrawable(android.R.color.white)); //Fundo do popup
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); //Exibir o popup ao centro da tela.
        }
    }
}
