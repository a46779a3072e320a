/*
 * Tests the reports menu, the sales report with its filter and per-order options, the order
 * details converted into a new sale, the commission report with deletion, and a client's sales
 * view. The seed has two clients and three orders dated 2, 10 and 60 days before today, so the
 * default 30-day window keeps orders 1 and 2 and drops order 3. Helper methods chain the screens:
 * menu, then filter, then result list, with Telas starting each next activity from the intent its
 * caller used. Asserts check the screen texts, the intents started and the database rows after
 * each action.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import br.com.lanvirel.bloquinho.classes.IconesMain;
import br.com.lanvirel.bloquinho.impressao.Impressorabluetooth;
import br.com.lanvirel.bloquinho.relatorios.DadosPedido;
import br.com.lanvirel.bloquinho.relatorios.RelatorioComissao;
import br.com.lanvirel.bloquinho.relatorios.RelatorioComissaoQ;
import br.com.lanvirel.bloquinho.relatorios.RelatorioVendas;
import br.com.lanvirel.bloquinho.relatorios.RelatorioVendasQ;
import br.com.lanvirel.bloquinho.util.Funcoes;

@RunWith(RobolectricTestRunner.class)
public class RelatorioTest {

    /**
     * Passes today and a day offset to Funcoes.RetornaData with the yyyy-MM-dd pattern in which
     * datapedido is stored, so the seeded orders move with the current date.
     */
    private static String dia(int dias) {
        return Funcoes.RetornaData("yyyy-MM-dd", new Date(), dias);
    }

    @Before
    public void dados() {
        // Order 1 (ANA, 'C', total 100, C/D 5, varejo 60 plus atacado 40) has two items worth 12 ×
        // 5 + 10 × 4 = 100. Order 2 (BETO, 'A', 50, C/D -2) has one item. Order 3 (ANA, 70) has
        // none.
        Telas.sql("insert into tbcliente (idcliente, nomecliente, ativo, endereco, cidade, telefone, whatsapp) values (1, 'ANA', 'S', 'RUA A', 'LAVRAS', '', ''), (2, 'BETO', 'S', 'RUA B', 'VARGINHA', '', '')",
                "insert into tbproduto (idproduto, nomeproduto, ativo, preco1) values (10, 'BALA', 'S', 5), (11, 'BISCOITO', 'S', 4)",
                "insert into tbpedido (idpedido, tipopedido, idcliente, tipocliente, datapedido, situacao, total, creditodebito, totalvarejo, totalatacado, totalvolume, obs) values "
                        + "(1, 'V', 1, 'D', '" + dia(-2) + "', 'C', 100, 5, 60, 40, 0, 'A'),"
                        + "(2, 'V', 2, 'D', '" + dia(-10) + "', 'A', 50, -2, 0, 50, 0, ''),"
                        + "(3, 'V', 1, 'D', '" + dia(-60) + "', 'C', 70, 0, 70, 0, 0, '')",
                "insert into tbpedidoitens (idpedido, tipopedido, idproduto, qtde, unitario, valorinicial) values (1, 'V', 10, 12, 5, 5), (1, 'V', 11, 10, 4, 4), (2, 'V', 11, 12.5, 4, 4)");
    }

    private static Relatorios relatorios() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btRelatorios).performClick();
        return Telas.proxima(main, Relatorios.class);
    }

    /**
     * Row 0 of the reports menu is "Pedidos realizados", which opens the sales filter.
     */
    private static RelatorioVendas filtroVendas() {
        Relatorios menu = relatorios();
        Telas.toca(menu.findViewById(R.id.fmRelatorios_lvIcones1), 0);
        return Telas.proxima(menu, RelatorioVendas.class);
    }

    /**
     * The report menu item on the filter screen starts the result list with the chosen filters.
     */
    private static RelatorioVendasQ vendasQ(RelatorioVendas filtro) {
        shadowOf(filtro).clickMenuItem(R.fmRelatorios.itRelatorio);
        return Telas.proxima(filtro, RelatorioVendasQ.class);
    }

    /**
     * Counts the rows in the adapter of the given ListView.
     */
    private static int linhas(android.app.Activity tela, int lista) {
        return ((ListView) tela.findViewById(lista)).getAdapter().getCount();
    }

    @Test
    public void menuDeRelatoriosAbreVendasEComissoes() {
        Relatorios tela = relatorios();
        ListView lv = tela.findViewById(R.id.fmRelatorios_lvIcones1);
        assertEquals("Pedidos realizados", ((IconesMain) lv.getAdapter().getItem(0)).getDescricao());
        assertEquals("Comissões", ((IconesMain) lv.getAdapter().getItem(1)).getDescricao());
        Telas.toca(lv, 0);
        Telas.proxima(tela, RelatorioVendas.class);
        Telas.toca(lv, 1);
        Telas.proxima(tela, RelatorioComissao.class);
    }

    /** Opens the sales report's options for the first order and picks one. */
    private static void opcao(RelatorioVendasQ tela, int opcao) {
        // Always acts on the first row. Positions in the options list as this file uses them: 0
        // print, 1 details, 2 set situacao back to 'A', 3 delete.
        Telas.toca(tela.findViewById(R.id.fmRelatoriodeVendasQ_lvIcones), 0);
        OpcoesPedido opcoes = Telas.proxima(tela, OpcoesPedido.class);
        Telas.toca(opcoes.findViewById(R.id.fmOpcoesPedido_lvItens), opcao);
        Telas.devolve(tela, opcoes);
    }

    @Test
    public void relatorioDeVendasFiltraEAgeSobreOPedido() {
        RelatorioVendas filtro = filtroVendas();
        // The start date defaults to 30 days before today, in dd/MM/yyyy.
        assertEquals(Funcoes.RetornaData("dd/MM/yyyy", new Date(), -30), Telas.texto(filtro, R.fmRelatorioVendas.edIni));

        RelatorioVendasQ tela = vendasQ(filtro);
        assertEquals(2, linhas(tela, R.id.fmRelatoriodeVendasQ_lvIcones));
        // Orders 1 and 2 fall in the window: C/D is 5 + (-2) = 3.00 and sales are 100 + 50 =
        // 150.00.
        assertEquals("C/D: R$3.00   -   Vendas: R$ 150.00", Telas.texto(tela, R.id.fmRelatoriodeVendasQ_lbTitulo));

        // Picking ANA, row 0 of the client list, narrows the report to order 1.
        filtro.findViewById(R.fmRelatorioVendas.btSelecionacliente).performClick();
        PesquisaClientes clientes = Telas.proxima(filtro, PesquisaClientes.class);
        Telas.toca(clientes.findViewById(R.id.fmPesquisaClientes_lvItens), 0);
        Telas.devolve(filtro, clientes);
        assertEquals("ANA", Telas.texto(filtro, R.fmRelatorioVendas.lbNomecliente));
        tela = vendasQ(filtro);
        assertEquals(1, linhas(tela, R.id.fmRelatoriodeVendasQ_lvIcones));

        opcao(tela, 2);
        // Option 2 changes order 1 from 'C' to 'A'.
        assertEquals("A", Telas.sql1("select situacao from tbpedido where idpedido = 1"));
        opcao(tela, 1);
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(DadosPedido.class.getName(), it.getComponent().getClassName());
        // Options 1 and 0 each start their screen with extra IDPEDIDO = 1.
        assertEquals(1, it.getIntExtra("IDPEDIDO", 0));
        opcao(tela, 0);
        it = shadowOf(tela).getNextStartedActivity();
        assertEquals(Impressorabluetooth.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("IDPEDIDO", 0));
        opcao(tela, 3);
        // Option 3 deletes both the order and its items, and the list empties.
        assertEquals("0|0", Telas.sql1("select (select count(*) from tbpedido where idpedido = 1)||'|'||(select count(*) from tbpedidoitens where idpedido = 1)"));
        assertEquals(0, linhas(tela, R.id.fmRelatoriodeVendasQ_lvIcones));

        ((EditText) filtro.findViewById(R.fmRelatorioVendas.edIni)).setText("1/1/20");
        shadowOf(filtro).clickMenuItem(R.fmRelatorios.itRelatorio);
        // A start date of "1/1/20" is rejected with a popup instead of opening the report.
        assertEquals("Data início inválida", Telas.textoPopup());
    }

    @Test
    public void dadosDoPedidoConverteEmNovaVenda() {
        RelatorioVendasQ lista = vendasQ(filtroVendas());
        opcao(lista, 1);
        DadosPedido tela = Telas.proxima(lista, DadosPedido.class);
        assertEquals("ANA", Telas.texto(tela, R.id.fmDadosPedido_lbNomeCliente));
        assertEquals("Data: " + Funcoes.RetornaData("dd/MM/yyyy", new Date(), -2), Telas.texto(tela, R.id.fmDadosPedido_lbDadosPedido));
        // In this test order 1 still has situacao 'C', shown with this label.
        assertEquals("Recebido pela central", Telas.texto(tela, R.id.fmDadosPedido_lbNomeSituacao));
        assertEquals(2, linhas(tela, R.id.fmDadosPedido_lvItensPedido));
        assertEquals("R$ 100.00", tela.getActionBar().getSubtitle());

        shadowOf(tela).clickMenuItem(R.fmDadosPedido.itConverteVenda);
        Telas.botaoDialogo(AlertDialog.BUTTON_POSITIVE);
        // Confirming copies the order's two items into tbitenspedido with tipopedido 'V'.
        assertEquals("2", Telas.sql1("select count(*) from tbitenspedido where tipopedido = 'V'"));
        NovoPedido pedido = Telas.proxima(tela, NovoPedido.class);
        assertEquals(2, linhas(pedido, R.fNovoPedido.lvItens));
        // The new sale holds both items and the same total, 60 + 40 = 100.
        assertEquals("R$ 100.00", pedido.getActionBar().getSubtitle());
    }

    @Test
    public void relatorioDeComissoesSomaOsTotaisEExclui() {
        Relatorios menu = relatorios();
        Telas.toca(menu.findViewById(R.id.fmRelatorios_lvIcones1), 1);
        RelatorioComissao filtro = Telas.proxima(menu, RelatorioComissao.class);
        shadowOf(filtro).clickMenuItem(R.id.fmRelatorioComissao_itRelatorioComissao);
        RelatorioComissaoQ tela = Telas.proxima(filtro, RelatorioComissaoQ.class);
        // Orders 1 and 2 fall in the window: varejo 60 + 0, atacado 40 + 50 = 90, volume 0, total
        // 150.
        assertEquals("Varejo: 60.00/Atacado: 90.00/Volume: 0.00/TOTAL: R$ 150.00", Telas.texto(tela, R.fmRelatorioComissaoQ.lbTitulo));

        Telas.toca(tela.findViewById(R.fmRelatorioComissaoQ.lvIcones), 0);
        Telas.botaoDialogo(AlertDialog.BUTTON_POSITIVE);
        // Row 0 was order 1, and confirming deletes it, leaving orders 2 and 3. The title is then
        // recomputed from order 2 alone.
        assertEquals("2,3", Telas.sql1("select group_concat(idpedido) from tbpedido"));
        assertEquals("Varejo: 0.00/Atacado: 50.00/Volume: 0.00/TOTAL: R$ 50.00", Telas.texto(tela, R.fmRelatorioComissaoQ.lbTitulo));
    }

    @Test
    public void verVendasDoClienteMostraOAnoDoCliente() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btClientes).performClick();
        PesquisaClientes clientes = Telas.proxima(main, PesquisaClientes.class);
        Telas.toca(clientes.findViewById(R.id.fmPesquisaClientes_lvItens), 0);
        DadosCliente dados = Telas.proxima(clientes, DadosCliente.class);
        shadowOf(dados).clickMenuItem(R.fmDadosCliente.itVerVendas);
        RelatorioVendasQ tela = Telas.proxima(dados, RelatorioVendasQ.class);
        assertEquals(2, linhas(tela, R.id.fmRelatoriodeVendasQ_lvIcones));
        // ANA's two orders both appear here, order 3 from 60 days back included, although the
        // default sales filter drops it. C/D is 5 + 0 and sales are 100 + 70 = 170.
        assertEquals("C/D: R$5.00   -   Vendas: R$ 170.00", Telas.texto(tela, R.id.fmRelatoriodeVendasQ_lbTitulo));
    }
}
