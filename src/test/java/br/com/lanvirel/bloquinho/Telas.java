/*
 * Static helpers that drive the screens the way the app links them. They open Main, follow the
 * intent a screen started into the next activity, and hand a finished screen's result back. They
 * also tap list rows and dialog buttons, submit action-bar searches, read popups and text views,
 * and run SQL through the app's DB. Most actions end with idle() so that work posted to the main
 * looper runs before the caller asserts.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lanvirel.bloquinho.db.DB;

/** Test helpers: drive the screens the way the app joins them. */
final class Telas {

    static Main abreMain() {
        // setup drives Main through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Starts the activity the screen just started, with the intent it used. */
    static <T extends Activity> T proxima(Activity origem, Class<T> classe) {
        return controlador(origem, classe).get();
    }

    static <T extends Activity> ActivityController<T> controlador(Activity origem, Class<T> classe) {
        // Robolectric removes the intent from the queue as it returns it, so each started screen
        // can be followed only once.
        Intent it = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela iniciada", it);
        assertEquals(classe.getName(), it.getComponent().getClassName());
        // The activity is built with the very intent the caller used, so its extras reach it.
        return Robolectric.buildActivity(classe, it).setup();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void devolve(Activity chamadora, Activity chamada) {
        // The called screen must have called finish, or there is no result to deliver.
        assertTrue("tela não foi fechada", chamada.isFinishing());
        // receiveResult calls the caller's onActivityResult with the request code recorded for
        // that intent.
        shadowOf(chamadora).receiveResult(chamada.getIntent(), shadowOf(chamada).getResultCode(), shadowOf(chamada).getResultIntent());
        idle();
    }

    static void toca(ListView lv, int posicao) {
        // A row inflated with a null convertView serves as the clicked view, and the position also
        // serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(posicao, null, lv), posicao, posicao);
        idle();
    }

    static void botaoDialogo(int botao) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("nenhum diálogo", d);
        d.getButton(botao).performClick();
        idle();
    }

    /** Types the text in the screen's action bar search and submits it. */
    static void pesquisa(Activity tela, String texto) {
        // Rebuilding the options menu makes sure the action bar's SearchView exists before the
        // search for it.
        tela.invalidateOptionsMenu();
        idle();
        SearchView sv = procura(tela.getWindow().getDecorView());
        assertNotNull("sem pesquisa na barra", sv);
        // Passing true submits the query, which triggers the screen's submit handling.
        sv.setQuery(texto, true);
        idle();
    }

    /**
     * A depth-first search that returns the first SearchView found in the view tree, or null if
     * none exists.
     */
    private static SearchView procura(View v) {
        if (v instanceof SearchView) {
            return (SearchView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SearchView sv = procura(((ViewGroup) v).getChildAt(i));
                if (sv != null) {
                    return sv;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the popup (Popupatencao or Popupmensagem) shown last. */
    static String textoPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("nenhum popup", p);
        assertTrue(p.isShowing());
        // The same lookup serves both popup layouts: Popupatencao's text id first, then
        // Popupmensagem's.
        TextView info = p.getContentView().findViewById(R.fmPopupatencao.tvInfo);
        if (info == null) {
            info = p.getContentView().findViewById(R.fmPopupmensagem.tvInfo);
        }
        return info.getText().toString();
    }

    static void sql(String... comandos) {
        DB db = new DB(RuntimeEnvironment.getApplication());
        for (String c : comandos) {
            db.rodaSQL(c);
        }
    }

    /**
     * Returns column 0 of the first row as a string. The query must return at least one row.
     */
    static String sql1(String consulta) {
        Cursor c = new DB(RuntimeEnvironment.getApplication()).abreRAWSQL(consulta);
        c.moveToFirst();
        String s = c.getString(0);
        // The cursor is closed before the value is returned.
        c.close();
        return s;
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }
}
