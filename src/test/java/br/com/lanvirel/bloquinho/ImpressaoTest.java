/*
 * Robolectric tests for printing an order receipt on a bonded Bluetooth printer. @Before turns
 * printing on in tbconfig, adds a client, two products, a payment form and two pending order
 * items, and registers one bonded device. finalizaPedido walks from Main through NovoPedido and
 * EncerrarPedido, choosing the client and a note, and lands on the printing screen. The tests then
 * pick the printer, wait for the connection and read the bytes written to the socket, or check the
 * messages shown when Bluetooth is off or nothing is connected.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import br.com.lanvirel.bloquinho.impressao.Impressorabluetooth;
import br.com.lanvirel.bloquinho.util.Funcoes;
import zj.com.cn.bluetooth.sdk.DeviceListActivity;

@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {

    /**
     * Address of the fake printer; the device list shows it under its name, and the receipt socket
     * is looked up by it.
     */
    private static final String ENDERECO = "00:11:22:33:44:55";
    private BluetoothAdapter adaptador;

    @Before
    public void dados() {
        Telas.sql("update tbconfig set habilitarimpressorabluetooth = 'S', nomeempresa = 'LOJA DO ZE', cabecalho1 = 'RUA DA LOJA, 1', cabecalho2 = '', cabecalho3 = '', rodape1 = 'OBRIGADO', rodape2 = '', rodape3 = 'VOLTE SEMPRE'",
                "insert into tbcliente (idcliente, nomecliente, ativo, endereco, cidade, cnpj) values (1, 'ANA', 'S', 'RUA A', 'LAVRAS', '123')",
                "insert into tbproduto (idproduto, nomeproduto, ativo, preco1) values (10, 'BALA DE COCO', 'S', 5.2), (11, 'BISCOITO', 'S', 4)",
                "insert into tbformapagamento values (1, 'A VISTA', 0)",
                "insert into tbitenspedido (idproduto, tipopedido, qtde, unitario, valorinicial) values (10, 'V', 3, 5.2, 5.2), (11, 'V', 2, 4, 4)");
        adaptador = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice impressora = adaptador.getRemoteDevice(ENDERECO);
        shadowOf(impressora).setName("IMPRESSORA");
        // Bonded devices are listed without discovery, so the printer shows up in the scan list at
        // once.
        shadowOf(adaptador).setBondedDevices(Set.of(impressora));
    }

    /** Finishes an order in EncerrarPedido, which opens the printing screen for it. */
    private static Impressorabluetooth finalizaPedido() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btVender).performClick();
        NovoPedido pedido = Telas.proxima(main, NovoPedido.class);
        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itFinalizar);
        EncerrarPedido encerrar = Telas.proxima(pedido, EncerrarPedido.class);
        encerrar.findViewById(R.id.fmEncerrarPedido_imgSelecionaCliente).performClick();
        PesquisaClientes clientes = Telas.proxima(encerrar, PesquisaClientes.class);
        Telas.toca(clientes.findViewById(R.id.fmPesquisaClientes_lvItens), 0);
        Telas.devolve(encerrar, clientes);
        ((EditText) encerrar.findViewById(R.id.fmEncerrarPedido_edObs)).setText("ENTREGAR CEDO");
        shadowOf(encerrar).clickMenuItem(R.id.fmEncerrarPedido_itFinalizar);
        return Telas.proxima(encerrar, Impressorabluetooth.class);
    }

    private static void esperaConexao(Impressorabluetooth tela) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 seconds, running pending main-thread work each time so
        // the status label can change.
        while (!Telas.texto(tela, R.id.fmImpressora_lbStatus).startsWith("Conectado") && System.currentTimeMillis() < limite) {
            Thread.sleep(20);
            Telas.idle();
        }
        assertEquals("Conectado em IMPRESSORA", Telas.texto(tela, R.id.fmImpressora_lbStatus));
    }

    private static boolean terminaCom(byte[] dados, byte[] fim) {
        // Compares the last fim.length bytes; false when the data is shorter than the suffix.
        return dados.length >= fim.length && Arrays.equals(Arrays.copyOfRange(dados, dados.length - fim.length, dados.length), fim);
    }

    private static int posicao(String texto, String parte, int desde) {
        int i = texto.indexOf(parte, desde);
        assertTrue("falta na impressão depois de " + desde + ": " + parte + "\n" + texto, i >= 0);
        // Returns the index just past the match, so each next search starts after it and the
        // receipt's order is checked.
        return i + parte.length();
    }

    @Test
    public void imprimeOReciboNaImpressoraPareada() throws Exception {
        shadowOf(adaptador).setEnabled(true);
        Impressorabluetooth tela = finalizaPedido();

        tela.findViewById(R.id.fmImpressora_btScan).performClick();
        DeviceListActivity lista = Telas.proxima(tela, DeviceListActivity.class);
        ListView lv = (ListView) ((android.view.ViewGroup) lista.findViewById(android.R.id.content)).getChildAt(0);
        // Each entry is the device name and address separated by a newline.
        assertEquals("IMPRESSORA\n" + ENDERECO, lv.getAdapter().getItem(0));
        Telas.toca(lv, 0);
        Telas.devolve(tela, lista);

        esperaConexao(tela);
        assertTrue(tela.findViewById(R.id.fmImpressora_btImprimir).isEnabled());

        // what the printer receives through the serial socket
        BluetoothSocket socket = adaptador.getRemoteDevice(ENDERECO).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // read on this sink blocks until data or end of stream, so a separate thread collects the
        // bytes.
        InputStream recebido = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Thread leitor = new Thread(() -> {
            try {
                int b;
                while ((b = recebido.read()) >= 0) {
                    // Both threads lock bytes, so the snapshot below never sees a half-written
                    // buffer.
                    synchronized (bytes) {
                        bytes.write(b);
                    }
                }
            } catch (Exception e) { }
        });
        // A daemon thread cannot keep the JVM alive if its read is still blocked at the end.
        leitor.setDaemon(true);
        leitor.start();

        tela.findViewById(R.id.fmImpressora_btImprimir).performClick();
        // The loop waits until the received bytes end with these six, or until 10 seconds pass.
        byte[] fim = { 0x1D, 0x56, 0x42, 1, 0x1B, 0x40 };
        byte[] dados = new byte[0];
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            synchronized (bytes) {
                dados = bytes.toByteArray();
            }
            if (terminaCom(dados, fim)) {
                break;
            }
            Thread.sleep(20);
        }
        // ISO-8859-1 maps each byte to one char, so string positions match byte positions and no
        // byte is lost.
        String texto = new String(dados, StandardCharsets.ISO_8859_1);
        int i = posicao(texto, "LOJA DO ZE", 0);
        i = posicao(texto, "RUA DA LOJA, 1", i);
        i = posicao(texto, "CLIENTE: ANA", i);
        i = posicao(texto, "BALA DE COCO", i);
        i = posicao(texto, "  3.00  x  5.20", i);
        i = posicao(texto, "15.60", i);
        i = posicao(texto, "BISCOITO", i);
        i = posicao(texto, "Obs: ENTREGAR CEDO", i);
        // 23.60 is the order total, 15.60 + 8.00, printed after the note.
        i = posicao(texto, "23.60", i);
        i = posicao(texto, "OBRIGADO", i);
        i = posicao(texto, "VOLTE SEMPRE", i);
        assertTrue("termina com corte e inicialização", terminaCom(dados, fim));
        // Printing also sets the order's situacao to 'R'.
        assertEquals("R", Telas.sql1("select situacao from tbpedido"));
    }

    @Test
    public void semConexaoBluetoothDesligadoEPagseguroAusente() {
        Impressorabluetooth tela = finalizaPedido();

        tela.findViewById(R.id.fmImpressora_btScan).performClick();
        // the device list opens on top of the request to turn Bluetooth on
        assertEquals(DeviceListActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // With Bluetooth off, scanning starts both the device list and the request to enable
        // Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(tela).getNextStartedActivity().getAction());

        shadowOf(adaptador).setEnabled(true);
        tela.findViewById(R.id.fmImpressora_btScan).performClick();
        tela.findViewById(R.id.fmImpressora_btImprimir).performClick();
        // With no printer connected, printing shows the not_connected message instead of writing.
        assertEquals(tela.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());

        tela.findViewById(R.id.fmImpressora_btPagseguro).performClick();
        assertEquals("Aplicativo PagSeguro não instalado! Favor instalar!", Telas.textoPopup());
    }

    @Test
    public void impressoraEscolhidaAntesDeResponderOPedidoDeLigarOBluetooth() throws Exception {
        // Bluetooth is never enabled in this test, yet a printer picked from the list still
        // connects.
        Impressorabluetooth tela = finalizaPedido();
        tela.findViewById(R.id.fmImpressora_btScan).performClick();
        DeviceListActivity lista = Telas.proxima(tela, DeviceListActivity.class);
        ListView lv = (ListView) ((android.view.ViewGroup) lista.findViewById(android.R.id.content)).getChildAt(0);
        Telas.toca(lv, 0);
        Telas.devolve(tela, lista);
        esperaConexao(tela);
    }

    @Test
    public void formataCortaNoTamanhoDoCampo() {
        // A value exactly as long as the field, five characters, comes back unchanged.
        assertEquals("15.60", Funcoes.Formata("15.60", " ", 5, true));
    }
}
