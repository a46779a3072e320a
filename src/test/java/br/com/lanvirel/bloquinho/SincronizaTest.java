/*
 * Runs the sync end to end against a separate Java process from stubs/servidor, started once for
 * the class on a free loopback port, and against an in-test HttpServer that answers some uploads
 * with HTTP 500. Each test saves URL, login and password through the settings screen, taps Main's
 * sync button and then joins the sync thread. Only then does it check table counts, rewritten ids,
 * sent flags and the last notification. The server process and its port are static and shared by
 * all tests; the class setup must succeed first.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.sincroniza.ThreadSincroniza;

/** Sync against the server stand-in of stubs/servidor, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class SincronizaTest {

    private static Process servidor;
    private static int porta;

    @BeforeClass
    public static void iniciaServidor() throws Exception {
        // Binding port 0 lets the OS choose a free port, and closing the socket leaves that port
        // for the server to take.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        // The running JDK's own java launcher runs the .java file directly as a single-file source
        // program.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        servidor = new ProcessBuilder(java, "stubs/servidor/ServidorVendas.java", String.valueOf(porta), "stubs/servidor/dados.txt")
                .redirectErrorStream(true).start();
        BufferedReader saida = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
        String linha = saida.readLine();
        // Setup blocks until the first output line, which must contain "ouvindo" before any test
        // runs.
        assertTrue("servidor não iniciou: " + linha, linha != null && linha.contains("ouvindo"));
        // The rest of the output is drained in the background so the process never stalls on a
        // full pipe.
        new Thread(() -> {
            try {
                while (saida.readLine() != null) { }
            } catch (Exception e) { }
        }).start();
    }

    @AfterClass
    public static void paraServidor() {
        // Ends the server process after the class's last test.
        servidor.destroy();
    }

    private static Main configuraESincroniza(String senha, int toques) throws Exception {
        // The class server's port with login "and".
        return configuraESincroniza(porta, "and", senha, toques);
    }

    private static Main configuraESincroniza(int portaServidor, String login, String senha, int toques) throws Exception {
        Main main = Telas.abreMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Configuracoes conf = Telas.proxima(main, Configuracoes.class);
        ((EditText) conf.findViewById(R.id.fmConfiguracoes_edURL)).setText("http://127.0.0.1:" + portaServidor);
        ((EditText) conf.findViewById(R.id.fmConfiguracoes_edUsuario)).setText(login);
        ((EditText) conf.findViewById(R.id.fmConfiguracoes_edSenha)).setText(senha);
        shadowOf(conf).clickMenuItem(R.fmConfiguracoes.itSalvar);

        // Two taps exercise the guard against a second sync.
        for (int i = 0; i < toques; i++) {
            main.findViewById(R.id.fmMain_btSincronizar).performClick();
        }
        // the thread clears Main.sincronizando before it posts its last notification, so wait for the thread itself
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ThreadSincroniza) {
                // Waits up to 60 s for each sync thread and fails if one is still running.
                t.join(60000);
                assertTrue("sincronismo não terminou", !t.isAlive());
            }
        }
        return main;
    }

    private static String ultimaNotificacao() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The sync reports through notification id 1, and its EXTRA_TEXT holds the final message.
        Notification n = shadowOf(nm).getNotification(1);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String conta(String tabela) {
        return Telas.sql1("select count(*) from " + tabela);
    }

    @Test
    public void sincronismoTrocaTodosOsDadosComOServidor() throws Exception {
        DB db = new DB(RuntimeEnvironment.getApplication());
        // A temporary client and an order that points to it (idcliente 1, tipocliente 'T') are
        // waiting to be sent, along with an unsent received payment.
        db.rodaSQL("insert into tbclientetemp (nomecliente, cidade, ativo) values ('CLIENTE NOVO', 'LAVRAS', 'S')");
        db.rodaSQL("insert into tbpedido (tipopedido, idcliente, tipocliente, datapedido, situacao, total) values ('V', 1, 'T', '2026-12-01', 'A', 16)");
        db.rodaSQL("insert into tbpedidoitens (idpedido, tipopedido, idproduto, qtde, unitario, valorinicial) values (1, 'V', 12, 4, 4, 4)");
        db.rodaSQL("insert into tbcontarecebida (idcontareceber, data, enviada) values (501, '2026-12-01', 'N')");

        configuraESincroniza("123", 1);

        assertEquals("3", conta("tbproduto"));
        assertEquals("2", conta("tbformapagamento"));
        assertEquals("2", conta("tbgrupoproduto"));
        assertEquals("3", conta("tbcontareceber"));
        assertEquals("3533334444,3533335555", Telas.sql1("select group_concat(telefone) from (select telefone from tbclientetelefone where idcliente = 1 order by telefone)"));
        assertEquals("MERCEARIA CENTRAL|3533330001|PAGA EM DIA", Telas.sql1("select nomecliente||'|'||telefone||'|'||obs from tbcliente where idcliente = 1"));
        // the new client went up, got id 4 and came back with the server's clients
        assertEquals("0", conta("tbclientetemp"));
        assertEquals("CLIENTE NOVO", Telas.sql1("select nomecliente from tbcliente where idcliente = 4"));
        // The order was sent (situacao 'C'), and its reference now points to the server id 4 with
        // tipocliente 'D'.
        assertEquals("C|4|D", Telas.sql1("select situacao||'|'||idcliente||'|'||tipocliente from tbpedido"));
        assertEquals("S", Telas.sql1("select enviada from tbcontarecebida"));
        assertEquals("S", Telas.sql1("select exibevendas from tbconfig"));
        assertEquals("Sincronismo finalizado!", ultimaNotificacao());
    }

    @Test
    public void senhaErradaNaoSincronizaESenhaComSimbolosSincroniza() throws Exception {
        configuraESincroniza("errada", 1);
        // With the wrong password nothing is downloaded and the notification reports failure.
        assertEquals("Sincronismo não foi realizado!", ultimaNotificacao());
        assertEquals("0", conta("tbproduto"));
        assertEquals("0", conta("tbcliente"));

        // the login and password go encoded in the query string
        configuraESincroniza(porta, "ana", "1&2#3", 1);
        assertEquals("Sincronismo finalizado!", ultimaNotificacao());
        assertEquals("3", conta("tbproduto"));
    }

    @Test
    public void envioQueFalhaFicaParaOProximoSincronismo() throws Exception {
        // a server that takes every other upload and answers the rest with HTTP 500
        HttpServer falho = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array, since the handler lambda must change the counter.
        int[] envios = { 0 };
        falho.createContext("/", t -> {
            // envios grows only on POST, because && skips the increment otherwise. POSTs numbered
            // 0, 2, 4 succeed and 1, 3, 5 fail, and GETs are never refused.
            boolean falha = t.getRequestMethod().equals("POST") && envios[0]++ % 2 == 1;
            // novoid is 10 plus the count after the increment, so the first POST receives id 11.
            byte[] r = ("<head><retorno>100</retorno><novoid>" + (10 + envios[0]) + "</novoid></head>").getBytes(StandardCharsets.UTF_8);
            t.sendResponseHeaders(falha ? 500 : 200, r.length);
            t.getResponseBody().write(r);
            t.close();
        });
        falho.start();
        try {
            Telas.sql("insert into tbclientetemp (nomecliente, cidade, ativo) values ('NOVO 1', 'LAVRAS', 'S'), ('NOVO 2', 'LAVRAS', 'S')",
                    "insert into tbpedido (tipopedido, idcliente, tipocliente, datapedido, situacao, total) values ('V', 1, 'T', '2026-12-01', 'A', 16), ('V', 2, 'T', '2026-12-01', 'A', 8)",
                    "insert into tbcontarecebida (idcontareceber, data, enviada) values (501, '2026-12-01', 'N'), (502, '2026-12-01', 'N')");
            configuraESincroniza(falho.getAddress().getPort(), "and", "123", 1);
        } finally {
            // Stopping in finally frees the port even if the sync fails.
            falho.stop(0);
        }
        assertEquals("2", Telas.sql1("select group_concat(idcliente) from tbclientetemp"));
        assertEquals("11|D|C,2|T|A", Telas.sql1("select group_concat(idcliente||'|'||tipocliente||'|'||situacao) from (select * from tbpedido order by idpedido)"));
        // The outcome of each failed upload stays pending: one temporary client, one order still
        // in 'T'/'A' and one payment with 'N' remain for the next sync.
        assertEquals("S,N", Telas.sql1("select group_concat(enviada) from (select * from tbcontarecebida order by idcontarecebida)"));
    }

    @Test
    public void segundoToqueDuranteOSincronismoPedeParaAguardar() throws Exception {
        configuraESincroniza("123", 2);
        // The second tap arrives while the first sync runs and only shows this toast.
        assertEquals("Aguarde o fim do sincronismo dos dados!", ShadowToast.getTextOfLatestToast());
    }
}
