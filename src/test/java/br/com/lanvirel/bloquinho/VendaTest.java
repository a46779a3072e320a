package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.lanvirel.bloquinho.util.Browser;
import br.com.lanvirel.bloquinho.util.Popupaddproduto;

@RunWith(RobolectricTestRunner.class)
public class VendaTest {

    @Before
    public void dados() {
        Telas.sql("insert into tbgrupoproduto values (1, 'BALAS')",
                "insert into tbproduto (idproduto, nomeproduto, ativo, idgrupoproduto, apresentacao, empromocao, expiracaopromocao, precopromocao, preco1, preco2, preco3, preco4, qtdeminima2, qtdeminima3, qtdeminima4) values "
                        + "(10, 'BALA DE COCO', 'S', 1, 'PCT', 'N', '', 0, 5.20, 5.00, 4.80, 4.60, 10, 20, 50),"
                        + "(11, 'BALA DE GOMA', 'S', 1, 'PCT', 'S', '2099-12-31', 7.20, 8.00, 7.80, 7.60, 7.40, 10, 20, 50),"
                        + "(12, 'BRINDE', 'S', 1, 'UN', 'N', '', 0, 0, 0, 0, 0, 1, 1, 1)",
                "insert into tbformapagamento values (1, 'A VISTA', 0), (2, '30 DIAS', 100)",
                "insert into tbcliente (idcliente, nomecliente, ativo, endereco, cidade, bloqueado, valorlimite) values "
                        + "(1, 'ANA', 'S', 'RUA A', 'LAVRAS', 'N', 0), (2, 'BETO', 'S', 'RUA B', 'LAVRAS', 'S', 0), (3, 'CARLA', 'S', 'RUA C', 'LAVRAS', 'N', 110)",
                "insert into tbcontareceber values (1, 3, '2026-12-01', 'N', 100)");
    }

    private ActivityController<NovoPedido> novaVenda() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btVender).performClick();
        ActivityController<NovoPedido> c = Telas.controlador(main, NovoPedido.class);
        assertEquals("Nova venda", c.get().getActionBar().getTitle());
        return c;
    }

    /** Adicionar, then a tap on the product at that position of PesquisaProdutos. */
    private Popupaddproduto[] abrePopup(NovoPedido pedido, int posicao, PesquisaProdutos[] pesquisa) {
        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itAdicionar);
        pesquisa[0] = Telas.proxima(pedido, PesquisaProdutos.class);
        Telas.toca(pesquisa[0].findViewById(R.id.fmPesquisaProdutos_lvItens), posicao);
        return new Popupaddproduto[] { Telas.proxima(pesquisa[0], Popupaddproduto.class) };
    }

    @Test
    public void novaVendaAdicionaEditaReprecificaELimpa() {
        ActivityController<NovoPedido> c = novaVenda();
        NovoPedido pedido = c.get();
        PesquisaProdutos[] pesquisa = new PesquisaProdutos[1];
        Popupaddproduto popup = abrePopup(pedido, 0, pesquisa)[0];
        ((EditText) popup.findViewById(R.id.fmPopupaddproduto_edQtde)).setText("3");
        shadowOf(popup).clickMenuItem(R.id.fmPopupaddproduto_itSalvar);
        Telas.devolve(pesquisa[0], popup);
        assertEquals("Produto adicionado!", ShadowToast.getTextOfLatestToast());
        assertEquals("10|3.0|5.2", Telas.sql1("select idproduto||'|'||qtde||'|'||unitario from tbitenspedido where tipopedido = 'V'"));

        c.pause().resume();
        ListView lv = pedido.findViewById(R.fNovoPedido.lvItens);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("R$ 15.60", pedido.getActionBar().getSubtitle());
        // the initial price (preco2) shows beside the unit price
        TextView linha = lv.getAdapter().getView(0, null, lv).findViewById(R.gridItensPedido.lbUnitario);
        assertEquals("5.20(5.00)", linha.getText().toString());

        Telas.toca(lv, 0);
        Telas.botaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        Popupaddproduto edicao = Telas.proxima(pedido, Popupaddproduto.class);
        assertEquals("3.00", Telas.texto(edicao, R.id.fmPopupaddproduto_edQtde));
        ((EditText) edicao.findViewById(R.id.fmPopupaddproduto_edQtde)).setText("5");
        shadowOf(edicao).clickMenuItem(R.id.fmPopupaddproduto_itSalvar);
        Telas.devolve(pedido, edicao);
        assertEquals("Produto editado!", ShadowToast.getTextOfLatestToast());
        assertEquals("5.0|5.2|5.0", Telas.sql1("select qtde||'|'||unitario||'|'||valorinicial from tbitenspedido where tipopedido = 'V'"));
        c.pause().resume();
        assertEquals("R$ 26.00", pedido.getActionBar().getSubtitle());

        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itTabela2);
        assertEquals("R$ 25.00", pedido.getActionBar().getSubtitle());

        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itLimpar);
        Telas.botaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", Telas.sql1("select count(*) from tbitenspedido"));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void popupaddprodutoValidaQuantidadeEPrecoMostraPromocaoEFoto() {
        NovoPedido pedido = novaVenda().get();
        PesquisaProdutos[] pesquisa = new PesquisaProdutos[1];

        // empty quantity
        Popupaddproduto popup = abrePopup(pedido, 0, pesquisa)[0];
        shadowOf(popup).clickMenuItem(R.id.fmPopupaddproduto_itSalvar);
        assertFalse(popup.isFinishing());
        assertEquals("O campo quantidade tem um valor inválido. Favor verificar!", Telas.textoPopup());

        // zero price while habilitavendazero is not 'S' (products are listed by name: BRINDE is third)
        popup = abrePopup(pedido, 2, pesquisa)[0];
        ((EditText) popup.findViewById(R.id.fmPopupaddproduto_edQtde)).setText("1");
        shadowOf(popup).clickMenuItem(R.id.fmPopupaddproduto_itSalvar);
        assertFalse(popup.isFinishing());
        assertEquals("O campo valor do produto tem um valor inválido. Favor verificar!", Telas.textoPopup());

        // promotion price, the normal price struck through, and the photo
        popup = abrePopup(pedido, 1, pesquisa)[0];
        assertEquals("7.20", Telas.texto(popup, R.id.fmPopupaddproduto_edValor));
        TextView semDesconto = popup.findViewById(R.id.fmPopupaddproduto_lbPrecoSemDesconto);
        assertEquals("8.00", semDesconto.getText().toString());
        assertTrue((semDesconto.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        shadowOf(popup).clickMenuItem(R.id.fmPopupaddproduto_itVerFoto);
        Browser browser = Telas.proxima(popup, Browser.class);
        WebView wv = browser.findViewById(R.id.fmBrowser_webView1);
        assertEquals("http://www.vendas.example/fotosprod/showfoto.php?id=11", shadowOf(wv).getLastLoadedUrl());
        assertEquals("0", Telas.sql1("select count(*) from tbitenspedido"));
    }

    @Test
    public void finalizarSemItensAvisa() {
        NovoPedido pedido = novaVenda().get();
        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itFinalizar);
        assertEquals("Você precisa adicionar pelo menos um produto!", Telas.textoPopup());
        assertEquals(null, shadowOf(pedido).getNextStartedActivity());
    }

    @Test
    public void novaVendaGuardaCoordenadaCurtaELiberaOGpsAoFechar() {
        // closed before any fix
        ActivityController<NovoPedido> c = novaVenda();
        LocationManager lm = c.get().getSystemService(LocationManager.class);
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));

        // a coordinate shorter than ten characters is kept whole
        Telas.sql("insert into tbitenspedido (idproduto, tipopedido, qtde, unitario, valorinicial) values (10, 'V', 3, 5.2, 5.0)");
        c = novaVenda();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-21.5);
        fix.setLongitude(-45.25);
        fix.setAccuracy(10);
        shadowOf(lm).simulateLocation(fix);
        Telas.idle();
        shadowOf(c.get()).clickMenuItem(R.fNovoPedido.itFinalizar);
        Intent it = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("-21.5|-45.25", it.getStringExtra("LATITUDE") + "|" + it.getStringExtra("LONGITUDE"));
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    private EncerrarPedido encerrar() {
        Telas.sql("insert into tbitenspedido (idproduto, tipopedido, qtde, unitario, valorinicial) values (10, 'V', 3, 5.2, 5.0)");
        NovoPedido pedido = novaVenda().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-21.2451234);
        fix.setLongitude(-44.9991234);
        fix.setAccuracy(10);
        shadowOf(pedido.getSystemService(LocationManager.class)).simulateLocation(fix);
        Telas.idle();
        shadowOf(pedido).clickMenuItem(R.fNovoPedido.itFinalizar);
        return Telas.proxima(pedido, EncerrarPedido.class);
    }

    private PesquisaClientes escolheCliente(EncerrarPedido tela, int posicao) {
        tela.findViewById(R.id.fmEncerrarPedido_imgSelecionaCliente).performClick();
        PesquisaClientes pesquisa = Telas.proxima(tela, PesquisaClientes.class);
        Telas.toca(pesquisa.findViewById(R.id.fmPesquisaClientes_lvItens), posicao);
        return pesquisa;
    }

    @Test
    public void encerrarPedidoValidaEGravaOPedido() {
        EncerrarPedido tela = encerrar();
        Spinner formas = tela.findViewById(R.id.fmEncerrarPedido_cbFormaPagto);
        assertEquals("A VISTA", formas.getSelectedItem());
        assertEquals("R$ 15.60", Telas.texto(tela, R.id.fmEncerrarPedido_lbTotal));

        shadowOf(tela).clickMenuItem(R.id.fmEncerrarPedido_itFinalizar);
        assertEquals("Selecione um cliente para finalizar!", Telas.textoPopup());

        PesquisaClientes pesquisa = escolheCliente(tela, 0);
        Telas.devolve(tela, pesquisa);
        assertEquals("ANA", Telas.texto(tela, R.id.fmEncerrarPedido_lbNomeCliente));

        ((EditText) tela.findViewById(R.id.fmEncerrarPedido_edDesconto)).setText("20");
        shadowOf(tela).clickMenuItem(R.id.fmEncerrarPedido_itFinalizar);
        assertEquals("O desconto está superior ao valor da venda!", Telas.textoPopup());

        ((EditText) tela.findViewById(R.id.fmEncerrarPedido_edDesconto)).setText("0.60");
        formas.setSelection(0);
        shadowOf(tela).clickMenuItem(R.id.fmEncerrarPedido_itFinalizar);
        assertEquals("Valor mínimo para essa modalidade de pagamento é R$ 100.00", Telas.textoPopup());
        assertEquals("0", Telas.sql1("select count(*) from tbpedido"));

        formas.setSelection(1);
        ((EditText) tela.findViewById(R.id.fmEncerrarPedido_edObs)).setText("entregar cedo");
        shadowOf(tela).clickMenuItem(R.id.fmEncerrarPedido_itFinalizar);
        assertTrue(tela.isFinishing());
        assertEquals("V|1|D|A|15.6|0.6|15.0|A VISTA|entregar cedo", Telas.sql1(
                "select tipopedido||'|'||idcliente||'|'||tipocliente||'|'||situacao||'|'||subtotal||'|'||desconto||'|'||total||'|'||formapagamento||'|'||obs from tbpedido"));
        assertEquals("-21.245123|-44.999123", Telas.sql1("select latitude||'|'||longitude from tbpedido"));
        assertEquals("10|3.0|5.2", Telas.sql1("select idproduto||'|'||qtde||'|'||unitario from tbpedidoitens where idpedido = 1"));
        assertEquals("0", Telas.sql1("select count(*) from tbitenspedido where tipopedido = 'V'"));
    }

    @Test
    public void pesquisaClientesRecusaBloqueadoEAcimaDoLimite() {
        EncerrarPedido tela = encerrar();
        PesquisaClientes pesquisa = escolheCliente(tela, 1);
        assertEquals("Não é possível vender para clientes bloqueados!", Telas.textoPopup());
        assertFalse(pesquisa.isFinishing());

        // 100 open plus this order's 15.60 passes CARLA's limit of 110
        pesquisa = escolheCliente(tela, 2);
        assertEquals("Cliente atingiu valor disponível para venda!", Telas.textoPopup());
        assertFalse(pesquisa.isFinishing());
    }
}
