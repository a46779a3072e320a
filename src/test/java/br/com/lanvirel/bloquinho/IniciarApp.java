/*
 * Launches whichever activity the manifest declares for the launcher, not a fixed class, prints
 * the screen's title and its view tree, then saves a PNG of the window. The tree is walked depth
 * first with two more spaces per level, showing image buttons by content description and non-empty
 * text views by their text.
 */
package br.com.lanvirel.bloquinho;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does: the launcher activity of the manifest, under Robolectric. Prints
 * what the main screen shows and saves it as target/tela-principal.png. Not part of the default
 * test run: mvn -B test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if no launcher activity is declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lancador, 0).get(0);
        Class<? extends Activity> classe = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup brings the activity to resumed and visible so its views are laid out before being
        // printed and drawn.
        Activity tela = Robolectric.buildActivity(classe, lancador).setup().visible().get();

        System.out.println("Tela: " + classe.getName() + " - " + tela.getActionBar().getTitle());
        imprimir(tela.getWindow().getDecorView(), "");

        View raiz = tela.getWindow().getDecorView();
        // Each side is kept at least 1 pixel, because createBitmap rejects a zero width or height.
        Bitmap imagem = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File("target/tela-principal.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Imagem da tela: " + arquivo.getAbsolutePath());
    }

    private void imprimir(View v, String recuo) {
        if (v instanceof ImageButton) {
            System.out.println(recuo + "[botão " + v.getContentDescription() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(recuo + ((TextView) v).getText());
        }
        // Children are printed after their parent, two spaces further in.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i), recuo + "  ");
            }
        }
    }
}
