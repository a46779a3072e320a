/*
 * Shows a centred message popup with a title, a text and an OK button that dismisses it, on a dark
 * background. Popupaddproduto calls it for each validation error, passing one of its edit fields.
 * The view serves only for its context and window, since the popup is placed at the screen centre
 * wherever the view sits. A null view shows nothing.
 */
package br.com.lanvirel.bloquinho.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;

public class Popupmensagem {

    public static void showPopupWindow(final View view, String titulo, String mensagem) {

        if (view != null) {
            final PopupWindow popupWindow = new PopupWindow(view.getContext());
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.popupmensagem, null);

            TextView tv = (TextView) linearLayout.findViewById(R.fmPopupmensagem.tvTitle);
            tv.setText(titulo);

            TextView tv1 = (TextView) linearLayout.findViewById(R.fmPopupmensagem.tvInfo);
            tv1.setText(mensagem);

            Button bt = (Button) linearLayout.findViewById(R.fmPopupmensagem.btOk);
            bt.setText("OK");
            // Each call builds a new PopupWindow, so repeated calls stack popups and the button
            // closes only its own.
            bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // Creating the PopupWindow
            popupWindow.setContentView(linearLayout);
            popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            // Unlike Popupatencao, touches outside the popup are delivered to it here.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            popupWindow.setBackgroundDrawable(view.getContext().getResources().getDrawable(android.R.color.background_dark)); //Fundo do popup
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); //Exibir o popup ao centro da tela.

        }
    }
}
