/*
 * Robolectric tests for the customer screens, driven through the Telas helper: listing with a city
 * filter and text search, adding a customer to the temporary table, the details screen with sales
 * figures and phones, and receiving marked receivables. Each test starts from rows inserted in
 * @Before, opens the search screen from Main's clients button, and checks lists, popups, toasts
 * and database rows.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.lanvirel.bloquinho.classes.Cliente;
import br.com.lanvirel.bloquinho.relatorios.RelatorioContasReceberQ;
import br.com.lanvirel.bloquinho.util.Funcoes;

@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

    @Before
    public void dados() {
        // Three permanent clients, one inactive, plus one temporary client; the listing test
        // expects ANA, BETO and CAIO, so the inactive VELHO is left out and the tbclientetemp row
        // is merged in.
        Telas.sql("insert into tbcliente (idcliente, nomecliente, razaosocial, cnpj, responsavel, ativo, endereco, bairro, cidade, telefone, whatsapp, email, facebook, obs, bloqueado) values "
                        + "(1, 'ANA', 'ANA LTDA', '123', 'JOAO', 'S', 'RUA A', 'CENTRO', 'Lavras', '3530001', '3599901', 'ana@x.com', 'ana.fb', 'BOA', 'N'),"
                        + "(2, 'BETO', '', '', '', 'S', 'RUA B', 'NORTE', 'VARGINHA', '', '', '', '', '', 'S'),"
                        + "(3, 'VELHO', '', '', '', 'N', 'RUA C', 'SUL', 'VARGINHA', '', '', '', '', '', 'N')",
                "insert into tbclientetemp (nomecliente, ativo, endereco, bairro, cidade, telefone, whatsapp) values ('CAIO', 'S', 'RUA D', 'LESTE', 'LAVRAS', '3530002', '')",
                "insert into tbclientetelefone values (1, '3530003', 'LOJA')");
    }

    /**
     * Returns the controller, not the activity, so a test can later pause and resume the search
     * screen.
     */
    private static ActivityController<PesquisaClientes> clientes() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btClientes).performClick();
        return Telas.controlador(main, PesquisaClientes.class).visible();
    }

    private static List<String> nomes(PesquisaClientes tela) {
        ListView lv = tela.findViewById(R.id.fmPesquisaClientes_lvItens);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Names come from the adapter's items, so the order checked is the adapter's order,
            // not that of drawn rows.
            nomes.add(((Cliente) lv.getAdapter().getItem(i)).getNomecliente());
        }
        return nomes;
    }

    private static void filtraCidade(PesquisaClientes tela, String cidade) {
        shadowOf(tela).clickMenuItem(R.fmPesquisaClientes.itFiltrar);
        PesquisaCidades cidades = Telas.proxima(tela, PesquisaCidades.class);
        ListView lv = cidades.findViewById(R.id.fmPesquisaCidades_lvItens);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Taps the entry equal to the given text; 'Todas' is matched the same way to clear the
            // filter.
            if (lv.getAdapter().getItem(i).equals(cidade)) {
                Telas.toca(lv, i);
            }
        }
        // Hands the city screen's result back to the client list, which then shows only the
        // filtered rows.
        Telas.devolve(tela, cidades);
    }

    @Test
    public void listaPesquisaEFiltraPorCidade() {
        PesquisaClientes tela = clientes().get();
        assertEquals(List.of("ANA", "BETO", "CAIO"), nomes(tela));

        // ANA's city is stored as 'Lavras' and CAIO's as 'LAVRAS', yet both remain, so the filter
        // matches them both.
        filtraCidade(tela, "LAVRAS");
        assertEquals(List.of("ANA", "CAIO"), nomes(tela));
        assertEquals("Cidade: LAVRAS", tela.getActionBar().getSubtitle());

        filtraCidade(tela, "Todas");
        assertEquals(List.of("ANA", "BETO", "CAIO"), nomes(tela));

        // The city filter was reset to Todas first, so only the text 'BET' narrows the list to
        // BETO.
        Telas.pesquisa(tela, "BET");
        assertEquals(List.of("BETO"), nomes(tela));
    }

    @Test
    public void cadastroExigeNomeECidadeEInsereNoTemporario() {
        ActivityController<PesquisaClientes> c = clientes();
        shadowOf(c.get()).clickMenuItem(R.fmPesquisaClientes.itAdicionar);
        CadastrarCliente tela = Telas.proxima(c.get(), CadastrarCliente.class);

        shadowOf(tela).clickMenuItem(R.id.fmCadastroCliente_itSalvar);
        assertEquals("Informe o nome fantasia do cliente a cadastrar!", Telas.textoPopup());
        ((EditText) tela.findViewById(R.id.fmCadastroCliente_edNome)).setText("DONA D'ALVA");
        shadowOf(tela).clickMenuItem(R.id.fmCadastroCliente_itSalvar);
        assertEquals("Informe a cidade do cliente a cadastrar!", Telas.textoPopup());
        // Still only CAIO's row: neither rejected save wrote anything, and the screen stays open.
        assertEquals("1", Telas.sql1("select count(*) from tbclientetemp"));
        assertFalse(tela.isFinishing());

        ((EditText) tela.findViewById(R.id.fmCadastroCliente_edCidade)).setText("LAVRAS");
        ((EditText) tela.findViewById(R.id.fmCadastroCliente_edTelefone)).setText("3530009");
        shadowOf(tela).clickMenuItem(R.id.fmCadastroCliente_itSalvar);
        assertEquals("Cliente cadastrado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // ativo was never typed, yet the saved row holds 'S'.
        assertEquals("LAVRAS|3530009|S", Telas.sql1("select cidade||'|'||telefone||'|'||ativo from tbclientetemp where nomecliente = 'DONA D''ALVA'"));

        // Pausing and resuming makes the search screen reload, so the new temporary client appears
        // last.
        c.pause().resume();
        assertEquals(List.of("ANA", "BETO", "CAIO", "DONA D'ALVA"), nomes(c.get()));
    }

    private static DadosCliente dadosDe(int posicao) {
        PesquisaClientes tela = clientes().get();
        Telas.toca(tela.findViewById(R.id.fmPesquisaClientes_lvItens), posicao);
        return Telas.proxima(tela, DadosCliente.class);
    }

    @Test
    public void dadosDoClienteComVendasETelefones() {
        String recente = Funcoes.RetornaData("yyyy-MM-dd", new Date(), -5);
        // Three orders for client 1: two of tipocliente 'D' worth 100 and 50, one of them five
        // days old, and one of tipocliente 'T' worth 999.
        Telas.sql("insert into tbpedido (tipopedido, idcliente, tipocliente, datapedido, total) values "
                + "('V', 1, 'D', '" + recente + "', 100), ('V', 1, 'D', '2020-01-10', 50), ('V', 1, 'T', '" + recente + "', 999)");
        DadosCliente tela = dadosDe(0);
        assertEquals("ANA", Telas.texto(tela, R.fmDadosCliente.lbNomeCliente));
        assertEquals("RUA A - CENTRO", Telas.texto(tela, R.fmDadosCliente.lbEndereco));
        assertEquals("Lavras", Telas.texto(tela, R.fmDadosCliente.lbCidade));
        assertEquals("Última venda: 10/01/2020", Telas.texto(tela, R.fmDadosCliente.lbUltimavenda));
        // Only the two 'D' orders count: (100 + 50) / 2 = 75.00, two sales in all and one in the
        // month; the 999 order is left out.
        assertEquals("Média por venda: R$ 75.00", Telas.texto(tela, R.fmDadosCliente.lbMediaVenda));
        assertEquals("Total de vendas: 2", Telas.texto(tela, R.fmDadosCliente.lbNumVendas));
        assertEquals("Total de vendas no mês: 1", Telas.texto(tela, R.fmDadosCliente.lbNumVendasMes));

        ListView fones = tela.findViewById(R.fmDadosCliente.lvTelefone);
        // ANA's telefone and whatsapp from tbcliente plus the one row in tbclientetelefone make
        // three, and position 2 is that last number.
        assertEquals(3, fones.getAdapter().getCount());
        Telas.toca(fones, 2);
        Intent discar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:3530003", discar.getData().toString());
    }

    @Test
    public void contasAReceberListaERecebeAsMarcadas() {
        // Accounts 7 and 8 are open for client 1, 9 is marked 'S' and 10 belongs to client 2, so
        // two rows show with 120.50 + 80 = 200.50 open.
        Telas.sql("insert into tbcontareceber values (7, 1, '2026-11-10', 'N', 120.50), (8, 1, '2026-12-10', 'N', 80), (9, 1, '2026-10-10', 'S', 55), (10, 2, '2026-10-10', 'N', 10)");
        DadosCliente dados = dadosDe(0);
        shadowOf(dados).clickMenuItem(R.fmDadosCliente.itVerContas);
        RelatorioContasReceberQ tela = Telas.proxima(dados, RelatorioContasReceberQ.class);
        assertEquals("Total aberto: R$200.50", Telas.texto(tela, R.fmRelatorioContasReceberQ.lbTitulo));
        ListView lv = tela.findViewById(R.fmRelatorioContasReceberQ.lvIcones);
        assertEquals(2, lv.getAdapter().getCount());

        shadowOf(tela).clickMenuItem(R.id.fmRelatorioContasReceberQ_Receber);
        assertEquals("Selecione pelo menos uma conta a receber!", Telas.textoPopup());

        // Each getView call inflates a fresh row whose check box writes back to its item, so
        // clicking it marks the account itself.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.gridcontareceber_check)).performClick();
        }
        shadowOf(tela).clickMenuItem(R.id.fmRelatorioContasReceberQ_Receber);
        // Confirming the dialog stores both accounts in tbcontarecebida with enviada 'N'.
        Telas.botaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("7N,8N", Telas.sql1("select group_concat(idcontareceber||enviada) from (select * from tbcontarecebida order by idcontareceber)"));

        // the received rows are no longer checked, so a second tap receives nothing again
        assertFalse(((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gridcontareceber_check)).isChecked());
        // The received items are unmarked, so a second receive finds nothing and the count stays
        // at 2.
        shadowOf(tela).clickMenuItem(R.id.fmRelatorioContasReceberQ_Receber);
        assertEquals("Selecione pelo menos uma conta a receber!", Telas.textoPopup());
        assertEquals("2", Telas.sql1("select count(*) from tbcontarecebida"));
    }

    @Test
    public void clienteNovoNaoPossuiContas() {
        // Position 2 is CAIO, from the temporary table, who has no receivables.
        DadosCliente dados = dadosDe(2);
        shadowOf(dados).clickMenuItem(R.fmDadosCliente.itVerContas);
        RelatorioContasReceberQ tela = Telas.proxima(dados, RelatorioContasReceberQ.class);
        assertEquals("Cliente não possui contas", tela.getActionBar().getSubtitle());
        assertEquals("Total aberto: R$0.00", Telas.texto(tela, R.fmRelatorioContasReceberQ.lbTitulo));
    }
}
