/*
 * Exercises the start screen under Robolectric: its eight buttons and settings menu, the saving of
 * the configuration row, the status grid's counts and pending total, and the check-in flow's
 * location permission, GPS listener and filtering of imprecise readings. Each test reaches screens
 * through Telas, which follows the intent a screen started into the next activity. Data is seeded
 * and read back through DB. The location tests feed readings through the shadowed LocationManager
 * and then run the main looper so that the posted callbacks happen before the asserts.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import br.com.lanvirel.bloquinho.db.DB;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void inicioMostraOsOitoBotoesEAbreConfiguracoes() {
        Main main = Telas.abreMain();
        int[] botoes = { R.id.fmMain_btVender, R.id.fmMain_btClientes, R.id.fmMain_btCheckin, R.id.fmMain_btCheckout,
                R.id.fmMain_btProdutos, R.id.fmMain_btRelatorios, R.id.fmMain_btSincronizar, R.id.fmMain_btStatus };
        for (int b : botoes) {
            // isShown needs the view and every ancestor to be visible and attached, so a button
            // hidden by its layout fails here.
            assertTrue(main.findViewById(b).isShown());
        }
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Telas.proxima asserts that the next started intent targets Configuracoes, so passing
        // proves that the settings item opens that screen.
        Telas.proxima(main, Configuracoes.class);
    }

    @Test
    public void configuracoesMostraESalvaALinhaDoTbconfig() {
        Main main = Telas.abreMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Configuracoes tela = Telas.proxima(main, Configuracoes.class);
        EditText url = tela.findViewById(R.id.fmConfiguracoes_edURL);
        // The URL and user are the ones held in the tbconfig row when the test starts; the screen
        // only shows them.
        assertEquals("http://www.vendas.example/", url.getText().toString());
        assertEquals("and", ((EditText) tela.findViewById(R.id.fmConfiguracoes_edUsuario)).getText().toString());

        // resetar starts at 'N' so that the 'S' expected after saving proves the save writes it.
        new DB(tela).rodaSQL("update tbconfig set resetar = 'N'");
        url.setText("http://127.0.0.1:8080/vendas");
        ((EditText) tela.findViewById(R.id.fmConfiguracoes_edUsuario)).setText("ana");
        ((EditText) tela.findViewById(R.id.fmConfiguracoes_edSenha)).setText("it's");
        shadowOf(tela).clickMenuItem(R.fmConfiguracoes.itSalvar);

        // Joining the four columns with '|' lets one string compare url, login, senha and resetar
        // at once.
        assertEquals("http://127.0.0.1:8080/vendas|ana|it's|S", Telas.sql1("select url||'|'||login||'|'||senha||'|'||resetar from tbconfig"));
        assertEquals("Configurações salvas!", Telas.textoPopup());
    }

    @Test
    public void statusMostraContagensETotalPendente() {
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.rodaSQL("insert into tbcliente (idcliente, nomecliente, ativo) values (1, 'A', 'S'), (2, 'B', 'S')");
        db.rodaSQL("insert into tbproduto (idproduto, nomeproduto, empromocao) values (1, 'P', 'S')");
        // Two orders have situacao 'A' and total 10.5 + 4.5 = 15; the third has 'C' and 100.
        db.rodaSQL("insert into tbpedido (tipopedido, situacao, total, datapedido) values ('V', 'A', 10.5, '2000-01-01'), ('V', 'A', 4.5, '2000-01-01'), ('V', 'C', 100, '2000-01-01')");
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btStatus).performClick();
        StatusSistema tela = Telas.proxima(main, StatusSistema.class);

        GridView grid = tela.findViewById(R.fmStatus.gridView1);
        // Grid items are maps, so collecting titulo to subtitulo lets the asserts ignore the order
        // of the tiles.
        java.util.HashMap<String, String> valores = new java.util.HashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            valores.put((String) item.get("titulo"), (String) item.get("subtitulo"));
        }
        assertEquals("2 registros", valores.get("Clientes"));
        assertEquals("1 registros", valores.get("Produtos em promoção"));
        assertEquals("3 registros", valores.get("Vendas"));
        // "Vendas" counts all three orders, but "Vendas a enviar" counts only the two in situacao
        // 'A'. Their total is 15.00, and the 100 of the 'C' order stays out.
        assertEquals("2 registros", valores.get("Vendas a enviar"));
        assertEquals("R$ 15.00", valores.get("Total de Vendas a enviar"));
    }

    @Test
    public void checkinPedePermissaoOuMostraPrimeiraLeituraPrecisa() {
        Main main = Telas.abreMain();
        LocationManager lm = (LocationManager) main.getSystemService(LocationManager.class);
        main.findViewById(R.id.fmMain_btCheckin).performClick();
        // Without the permission, the click only requests fine location and registers no listener,
        // as the next line checks.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted and GPS enabled, the second click registers exactly one GPS
        // listener.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.fmMain_btCheckin).performClick();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        shadowOf(lm).simulateLocation(local(500));
        shadowOf(Looper.getMainLooper()).idle();
        // A reading with a 500 m radius leaves the subtitle null, so it is not shown.
        assertEquals(null, main.getActionBar().getSubtitle());

        // the listener asked for one reading each 5 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // Six seconds later a 30 m reading is accepted. The subtitle shows the latitude
        // -21.0901234567 at six decimals, -21.090123, and the radius as 30.0.
        shadowOf(lm).simulateLocation(local(30));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gps: -21.090123,-45.56789, raio:  30.0 m\n", main.getActionBar().getSubtitle().toString());
    }

    @Test
    public void checkinSemLeituraPrecisaParaAoFecharOInicio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the test can drive Main through pause, stop and destroy.
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        LocationManager lm = (LocationManager) c.get().getSystemService(LocationManager.class);
        c.get().findViewById(R.id.fmMain_btCheckin).performClick();
        // Two clicks with the permission granted and no reading delivered.
        c.get().findViewById(R.id.fmMain_btCheckin).performClick();
        c.pause().stop().destroy();
        // After destroy, no location listener and no receiver for PROVIDERS_CHANGED may remain.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));
    }

    /**
     * Builds a GPS reading at fixed coordinates with the given accuracy in metres. Time and
     * elapsed-realtime are set to now so the reading is current.
     */
    private static Location local(float raio) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-21.0901234567);
        l.setLongitude(-45.56789);
        l.setAccuracy(raio);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
