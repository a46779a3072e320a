/*
 * Tests the product search, the product details and the promotions screens against five seeded
 * products in two groups. The products cover a normal item, an active promotion, a promotion whose
 * expiry has passed, an item in the other group, and an inactive item. The search is driven
 * through its promotion checkbox, its action-bar text search and its group filter screen, whose
 * result is handed back with Telas.devolve. Names are read from the list adapter in order, so each
 * assert also checks the sorting.
 */
package br.com.lanvirel.bloquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.lanvirel.bloquinho.classes.Produto;

@RunWith(RobolectricTestRunner.class)
public class ProdutoTest {

    @Before
    public void dados() {
        // Runs before each test. Product 11's promotion expires far ahead and product 13's has
        // already expired, while product 14 has ativo 'N'.
        Telas.sql("insert into tbgrupoproduto values (1, 'Balas'), (2, 'Biscoitos')",
                "insert into tbproduto (idproduto, nomeproduto, ativo, idgrupoproduto, apresentacao, empromocao, expiracaopromocao, precopromocao, preco1, precominimo, saldo, outrasinformacoes) values "
                        + "(10, 'BALA DE COCO', 'S', 1, 'PCT', 'N', '', 0, 5.20, 4.50, 40, 'SABOR COCO'),"
                        + "(11, 'BALA DE GOMA', 'S', 1, 'PCT', 'S', '2099-12-31', 7.20, 8.00, 7.00, 15, 'SORTIDOS'),"
                        + "(12, 'BISCOITO', 'S', 2, 'CX', 'N', '', 0, 4.00, 3.50, 60, ''),"
                        + "(13, 'BALA VENCIDA', 'S', 1, 'PCT', 'S', '2000-01-01', 1.00, 2.00, 1.50, 5, ''),"
                        + "(14, 'BALA INATIVA', 'N', 1, 'PCT', 'N', '', 0, 3.00, 2.00, 0, '')");
    }

    /**
     * Opens the search from Main's button and makes it visible so that the action bar and its
     * search view exist. It then idles the looper so the list is loaded.
     */
    private static PesquisaProdutos produtos() {
        Main main = Telas.abreMain();
        main.findViewById(R.id.fmMain_btProdutos).performClick();
        PesquisaProdutos tela = Telas.controlador(main, PesquisaProdutos.class).visible().get();
        Telas.idle();
        return tela;
    }

    /**
     * Reads the product names in adapter order.
     */
    private static List<String> nomes(android.app.Activity tela) {
        ListView lv = tela.findViewById(R.id.fmPesquisaProdutos_lvItens);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            nomes.add(((Produto) lv.getAdapter().getItem(i)).getNomeproduto());
        }
        return nomes;
    }

    @Test
    public void pesquisaDeProdutosFiltraPorTextoPromocaoEGrupo() {
        PesquisaProdutos tela = produtos();
        // The inactive product 14 is left out, and the rest come sorted by name.
        assertEquals(List.of("BALA DE COCO", "BALA DE GOMA", "BALA VENCIDA", "BISCOITO"), nomes(tela));
        ListView lv = tela.findViewById(R.id.fmPesquisaProdutos_lvItens);
        // A product not on promotion uses preco1 as unitario: 5.20.
        assertEquals(5.20, ((Produto) lv.getAdapter().getItem(0)).getUnitario(), 0.001);

        CheckBox promocao = tela.findViewById(R.id.fmPesquisaProdutos_ckPromocao);
        // Only BALA DE GOMA remains. BALA VENCIDA is flagged 'S' but its promotion has expired;
        // the second click clears the filter again.
        promocao.performClick();
        assertEquals(List.of("BALA DE GOMA"), nomes(tela));
        promocao.performClick();

        Telas.pesquisa(tela, "GOMA");
        assertEquals(List.of("BALA DE GOMA"), nomes(tela));
        // "12" matches the product id, not a name.
        Telas.pesquisa(tela, "12");
        assertEquals(List.of("BISCOITO"), nomes(tela));
        // Comma-separated terms must all match: BALA DE GOMA has BALA but not COCO, so only BALA
        // DE COCO is left.
        Telas.pesquisa(tela, "BALA,COCO");
        assertEquals(List.of("BALA DE COCO"), nomes(tela));

        Telas.pesquisa(tela, "B");
        shadowOf(tela).clickMenuItem(R.fmPesquisaProdutos.itFiltrar);
        Pesquisagruposprodutos grupos = Telas.proxima(tela, Pesquisagruposprodutos.class);
        ListView lg = grupos.findViewById(R.id.fmPesquisaGruposProdutos_lvItens);
        // The groups are shown in upper case, and position 2 holds BISCOITOS, group 2.
        assertEquals("BISCOITOS", lg.getAdapter().getItem(2));
        Telas.toca(lg, 2);
        Telas.devolve(tela, grupos);
        // The group filter combines with the earlier "B" search, and only BISCOITO is in group 2.
        assertEquals(List.of("BISCOITO"), nomes(tela));
    }

    @Test
    public void dadosDoProdutoComPromocaoEFoto() {
        PesquisaProdutos lista = produtos();
        Telas.toca(lista.findViewById(R.id.fmPesquisaProdutos_lvItens), 0);
        DadosProduto tela = Telas.proxima(lista, DadosProduto.class);
        assertEquals("BALA DE COCO", Telas.texto(tela, R.fmDadosProduto.lbNomeProduto));
        assertEquals("Grupo: Balas", Telas.texto(tela, R.fmDadosProduto.lbNomeGrupo));
        assertEquals("Preço de venda: R$ 5.20", Telas.texto(tela, R.fmDadosProduto.lbPreco));
        assertEquals("Preço mínimo: R$ 4.50", Telas.texto(tela, R.fmDadosProduto.lbPrecominimo));

        // The list screen stays open, so a second tap starts another details screen, here for BALA
        // DE GOMA. It shows the promotional 7.20 instead of preco1 8.00, plus the star image.
        Telas.toca(lista.findViewById(R.id.fmPesquisaProdutos_lvItens), 1);
        tela = Telas.proxima(lista, DadosProduto.class);
        assertEquals("Preço em promoção: R$ 7.20", Telas.texto(tela, R.fmDadosProduto.lbPreco));
        ImageView estrela = tela.findViewById(R.fmDadosProduto.imgPromocao);
        assertEquals(R.drawable.estrela_32, shadowOf(estrela.getDrawable()).getCreatedFromResId());

        shadowOf(tela).clickMenuItem(R.fmDadosProduto.itVerFoto);
        WebView wv = tela.findViewById(R.fmDadosProduto.webView1);
        // The photo address is the configured base URL plus the fotosprod path, with product id 11
        // as the query.
        assertEquals("http://www.vendas.example/fotosprod/showfoto.php?id=11", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void promocoesListaSoProdutosEmPromocao() {
        Intent it = new Intent().setClassName(RuntimeEnvironment.getApplication(), Promocoes.class.getName());
        // Resolving the explicit intent shows that Promocoes is declared in the manifest before it
        // is launched.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0));
        Promocoes tela = Robolectric.buildActivity(Promocoes.class, it).setup().visible().get();
        // Unlike the search's checkbox, this screen lists both products flagged 'S', including the
        // expired one.
        assertEquals(List.of("BALA DE GOMA", "BALA VENCIDA"), nomes(tela));
        ListView lv = tela.findViewById(R.id.fmPesquisaProdutos_lvItens);
        // A null convertView makes the adapter inflate a fresh row.
        View linha = lv.getAdapter().getView(0, null, lv);
        assertEquals("Balas  -  PCT", ((TextView) linha.findViewById(R.id.gridProdutos_lbGrupo)).getText().toString());
        // The group name and apresentacao are joined by "  -  ", and saldo 15 is shown with two
        // decimals.
        assertEquals("Saldo atual:  15.00", ((TextView) linha.findViewById(R.id.gridProdutos_lbSaldo)).getText().toString());

        Telas.pesquisa(tela, "GOMA");
        assertEquals(List.of("BALA DE GOMA"), nomes(tela));
        Telas.toca(tela.findViewById(R.id.fmPesquisaProdutos_lvItens), 0);
        // A tap here shows a toast with the product id instead of opening the details.
        assertEquals("Clicou no produto: 11!", ShadowToast.getTextOfLatestToast());
    }
}
