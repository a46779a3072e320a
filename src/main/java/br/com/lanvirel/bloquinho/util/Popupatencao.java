/*
 * Shows a centred alert popup with a title, a message and an OK button that dismisses it, on a
 * dark red background. The given view supplies the context for inflating the layout and the window
 * the popup is attached to; with a null view nothing is shown. Unlike Popupmensagem, touches
 * outside the popup are not delivered to it, and clipping to the screen is turned on explicitly.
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

public class Popupatencao {

    public static void showPopupWindow(final View view, String titulo, String mensagem) {

        if (view != null) {
            final PopupWindow popupWindow = new PopupWindow(view.getContext());
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.popupatencao, null);

            TextView tv = (TextView) linearLayout.findViewById(R.fmPopupatencao.tvTitle);
            tv.setText(titulo);

            TextView tv1 = (TextView) linearLayout.findViewById(R.fmPopupatencao.tvInfo);
            tv1.setText(mensagem);

            Button bt = (Button) linearLayout.findViewById(R.fmPopupatencao.btOk);
            bt.setText("OK");
            // Each call creates its own PopupWindow, and the button closes only that instance.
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
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            popupWindow.setClippingEnabled(true);
            // Zero for both modes keeps the explicit width and height set just above instead of
            // overriding them.
            popupWindow.setWindowLayoutMode(0, 0);
            popupWindow.setBackgroundDrawable(view.getContext().getResources().getDrawable(android.R.color.holo_red_dark)); //Fundo do popup
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); //Exibir o popup ao centro da tela.

        }
    }
}
