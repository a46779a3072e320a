/*
 * Lets the user pick a quantity and unit price for one product and hands them back to the calling
 * screen. onCreate loads the product row by the idproduto extra and fills the four price tiers,
 * their minimum-quantity captions, and the group and presentation. It seeds the price field from
 * preco1, then from the caller's extras in edit mode, then from the promotion price. The plus and
 * minus buttons step the quantity by one. Save runs RetornarTela(true), which validates both
 * fields and returns them as string extras; Cancel, Up and Back return an empty intent under the
 * same result code.
 */
package br.com.lanvirel.bloquinho.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.db.DB;

/**
 * Screen for adding or editing one order item. It shows the product's four price tiers and
 * collects a quantity and a unit price. Every exit sets RESULT_FIRST_USER, but only a successful
 * save attaches the qtde/valor/valorinicial/idproduto extras.
 */
public class Popupaddproduto extends Activity {
    private DB db;
    /**
     * Read from the preco2 column in onCreate and sent back as text in the valorinicial extra.
     */
    private Double valorinicial;
    /**
     * Stays 0 when the intent carries no extras; feeds the product query, the photo address and
     * the returned idproduto extra.
     */
    private int idproduto = 0;
    /**
     * Kept only to pass as the DESCRICAO extra when opening the photo screen.
     */
    private String nomeproduto = "";
    private double DESCONTOMAXIMO = 0;
    /**
     * "E" means editing an existing order item; null is turned into an empty string before the
     * comparison, so any other value is treated as adding.
     */
    private String acao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupaddproduto);
        db = new DB(this);

        //---monta o menu---
        android.app.ActionBar ab = getActionBar();
        // The Up arrow arrives in onMenuItemSelected as android.R.id.home and is handled there as
        // a cancel.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
        ab.setDisplayShowHomeEnabled(false);
        ab.setTitle("Adicionar produto");
        Log.i("Popupaddproduto", "oncreate");

        Intent intent = getIntent();

        if (intent != null) {

            Bundle params = intent.getExtras();

            if (params != null) {
                idproduto = params.getInt("idproduto");
                acao = params.getString("acao");//E (Editar item do pedido)
                Log.i("Popupaddproduto", "id do produto: " + String.valueOf(idproduto));
                // The left join keeps the product row even when no group row matches its
                // idgrupoproduto.
                String sql = "select tbproduto.*, tbgrupoproduto.nomegrupoproduto from tbproduto left join tbgrupoproduto on tbgrupoproduto.idgrupoproduto = tbproduto.idgrupoproduto where tbproduto.idproduto = " + String.valueOf(idproduto);
                Cursor cursor = db.abreRAWSQL(sql);
                // Only the first row of the result is read by the code below.
                cursor.moveToFirst();
                //variaveis
                TextView descricao = null;
                TextView grupo = null;
                EditText edvalor = null;
                TextView unitario = null;
                TextView precosemdesconto = null;
                TextView preco1 = null;
                TextView preco2 = null;
                TextView preco3 = null;
                TextView preco4 = null;
                TextView precocusto = null;
                //fim
                //instancia objetos
                descricao = (TextView) findViewById(R.id.fmPopupaddproduto_lbDescricao);
                grupo = (TextView) findViewById(R.id.fmPopupaddproduto_lbGrupo);
                unitario = (TextView) findViewById(R.id.fmPopupaddproduto_lbUnitario);
                precosemdesconto = (TextView) findViewById(R.id.fmPopupaddproduto_lbPrecoSemDesconto);
                preco1 = (TextView) findViewById(R.id.fmPopupaddproduto_lbpreco1);
                preco2 = (TextView) findViewById(R.id.fmPopupaddproduto_lbpreco2);
                preco3 = (TextView) findViewById(R.id.fmPopupaddproduto_lbpreco3);
                preco4 = (TextView) findViewById(R.id.fmPopupaddproduto_lbpreco4);
                precocusto = (TextView) findViewById(R.id.fmPopupaddproduto_lbprecocusto);
                preco1.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco1"))));
                preco2.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco2"))));
                preco3.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco3"))));
                preco4.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco4"))));
                // INVISIBLE hides the cost price but keeps its space in the layout; the text is
                // still filled on the next line.
                precocusto.setVisibility(View.INVISIBLE);
                precocusto.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("precocusto"))));
                edvalor = (EditText) findViewById(R.id.fmPopupaddproduto_edValor);
                //fim
                //busca dados
                descricao.setText(cursor.getString(cursor.getColumnIndex("nomeproduto")));
                nomeproduto = cursor.getString(cursor.getColumnIndex("nomeproduto"));
                grupo.setText(cursor.getString(cursor.getColumnIndex("nomegrupoproduto")) + "  -  " + cursor.getString(cursor.getColumnIndex("apresentacao")));
                unitario.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco1"))));
                // The price field starts at tier 1; the edit-mode block and then the promotion
                // block further down can overwrite it, in that order.
                edvalor.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco1"))));
                valorinicial = cursor.getDouble(cursor.getColumnIndex("preco2"));
                //fim
                if (acao == null) {
                    acao = "";
                }
                //se for a funcao de adicionar novo item a acao vai vir como nulo, caso contraria vem com E (Editar item do pedido)
                if (acao.equals("E")) {
                    ab.setTitle("Editar produto");
                    EditText edit = (EditText) findViewById(R.id.fmPopupaddproduto_edQtde);
                    edvalor.setText(Funcoes.converterDoubleString(params.getDouble("unitario")));
                    edit.setText(Funcoes.converterDoubleString(params.getDouble("qtde")));
                }
                //pega as tabelas de preco
                //variaveis
                TextView lbfaixa2 = null;
                TextView lbfaixa3 = null;
                TextView lbfaixa4 = null;
                //fim
                //instancia variaveis
                lbfaixa2 = (TextView) findViewById(R.id.fmPopupaddproduto_lbcap2);
                lbfaixa3 = (TextView) findViewById(R.id.fmPopupaddproduto_lbcap3);
                lbfaixa4 = (TextView) findViewById(R.id.fmPopupaddproduto_lbcap4);
                //faz os labels
                lbfaixa2.setText("Acima de " + cursor.getString(cursor.getColumnIndex("qtdeminima2")));
                lbfaixa3.setText("Acima de " + cursor.getString(cursor.getColumnIndex("qtdeminima3")));
                lbfaixa4.setText("Acima de " + cursor.getString(cursor.getColumnIndex("qtdeminima4")));
                ////fim
                precosemdesconto.setText("");
                // Runs after the edit-mode block, so for a promoted product the price field ends
                // at precopromocao even when editing an item. The red, struck-through text shows
                // the tier-1 price that the promotion replaces.
                if (cursor.getString(cursor.getColumnIndex("empromocao")).equals("S")) {
                    //variaveis
                    ImageView iv = null;//estrela de promocao
                    //fim
                    //instancia variaveis
                    iv = (ImageView) findViewById(R.id.fmPopupaddproduto_imgEstrela);
                    iv.setImageResource(R.drawable.estrela_32);
                    precosemdesconto.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("preco1"))));
                    precosemdesconto.setTextColor(Color.RED);
                    precosemdesconto.setPaintFlags(precosemdesconto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    unitario.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("precopromocao"))));
                    edvalor.setText(Funcoes.converterDoubleString(cursor.getDouble(cursor.getColumnIndex("precopromocao"))));
                }
                // Closed only after every column above has been read from it.
                cursor.close();
            }
        }

        //aciona botao de adicionar
        ImageButton btMais = (ImageButton) findViewById(R.id.fmPopupaddproduto_btMais);
        // Parses the quantity as a double and adds one, so "2" becomes "3.0" because
        // String.valueOf prints a double. Text that does not parse, including an empty field,
        // resets the field to "1".
        btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.fmPopupaddproduto_edQtde);
                try {
                    edit.setText(String.valueOf(Double.parseDouble(edit.getText().toString()) + 1));
                } catch (Exception ex) {
                    edit.setText("1");
                }
            }
        });

//aciona botao de retirar
        ImageButton btMenos = (ImageButton) findViewById(R.id.fmPopupaddproduto_btMenos);
        // Subtracts one but never goes below 1: "1.0" gives 0, which is raised back to 1, and
        // "2.5" gives 1.5. Text that does not parse resets the field to "1".
        btMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.fmPopupaddproduto_edQtde);
                try {
                    double atual = Double.parseDouble(edit.getText().toString()) - 1;
                    if (atual <= 0) {
                        atual = 1;
                    }
                    edit.setText(String.valueOf(atual));
                } catch (Exception ex) {
                    edit.setText("1");
                }
            }
        });
    }

    /**
     * Builds the photo address from the "url" config value. A base without a trailing slash gets
     * one, then "fotosprod/" and the two given parts are appended. For idproduto 7 the result ends
     * in "/fotosprod/showfoto.php?id=7".
     */
    private String retornaurl(String urlatual, String adendo) {
        //variaveis
        int barra = '/';
        String urlbase = db.getConfig("url");
        //fim
        Log.i("Achando URL: ", String.valueOf(urlbase.charAt(urlbase.length() - 1)));
        if (urlbase.charAt(urlbase.length() - 1) != barra) {
            urlbase = urlbase + '/';
        }
        return urlbase + "fotosprod/" + urlatual + adendo;
    }

    /**
     * With ok true, validates quantity and then price and returns on the first failure after
     * showing a popup, leaving this screen open. Only when every check passes are the extras set
     * and the activity finished. With ok false it finishes at once with an empty result.
     */
    private void RetornarTela(Boolean ok) {

        //Impede que o usuario coloque valores nulos

        if (ok) {
            //variaveis
            EditText edqtde = null;
            EditText edvalor = null;
            String qtde = "";
            //fim

            //objetos
            edqtde = (EditText) findViewById(R.id.fmPopupaddproduto_edQtde);
            edvalor = (EditText) findViewById(R.id.fmPopupaddproduto_edValor);
            //fim

            //atribui valores
            qtde = edqtde.getText().toString();
            String svalor = edvalor.getText().toString();
            //fim

            //checa se e colocada a quantidade, sem quantidade sem venda

            //valida qtde
            if (qtde.isEmpty()) {
                Popupmensagem.showPopupWindow(edqtde, "Valor inválido!", "O campo quantidade tem um valor inválido. Favor verificar!");
                return;
            } else if (svalor.isEmpty()) {
                {
                    Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo valor do produto tem um valor inválido. Favor verificar!");
                    return;
                }
            } else {
                try {
                    // Text that Double.parseDouble rejects lands in the catch and gets the same
                    // message as a quantity of zero or less.
                    if (Double.parseDouble(qtde) <= 0) {
                        Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo quantidade tem um valor inválido. Favor verificar!");
                        return;
                    }
                } catch (Exception ex) {
                    Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo quantidade tem um valor inválido. Favor verificar!");
                    return;
                }
                //fim
                //valida valor
                try {
                    if (Double.parseDouble(svalor) < 0) {
                        Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo valor do produto tem um valor inválido. Favor verificar!");
                        return;
                    } else if ((!db.getConfig("habilitavendazero").equals("S")) && (Double.parseDouble(svalor) == 0)) {
                        Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo valor do produto tem um valor inválido. Favor verificar!");
                        return;
                    }
                } catch (Exception ex) {
                    Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O campo valor do produto tem um valor inválido. Favor verificar!");
                    return;
                }
                //fim

                //verifica o desconto maximo
                if (DESCONTOMAXIMO > 0) {

                    //pega o valor do produto

                    double valorpraticado = Double.parseDouble(svalor);

                    //calcula o valor minimo autorizado

                    double valorminimoautorizado = valorinicial - ((valorinicial * DESCONTOMAXIMO) / 100);

                    if (valorpraticado < valorminimoautorizado) {
                        Popupmensagem.showPopupWindow(edvalor, "Valor inválido!", "O valor mínimo para essa quantidade de produtos é " + Funcoes.converterDoubleString(valorminimoautorizado));
                        return;
                    }
                }

            }


            // Quantity and price go back as the raw typed strings, not parsed numbers; idproduto
            // and valorinicial are turned into text too, so the caller reads all four extras as
            // strings.
            Intent intent = new Intent();
            Log.i("VALORES qtde", qtde);
            Log.i("VALORES valor", svalor);
            Log.i("VALORES idproduto", String.valueOf(idproduto));
            intent.putExtra("qtde", qtde);
            intent.putExtra("valor", svalor);
            intent.putExtra("valorinicial", String.valueOf(valorinicial));
            intent.putExtra("idproduto", String.valueOf(idproduto));

            Log.i("Popupaddproduto", "OK!");
            // Save and cancel both use RESULT_FIRST_USER; the caller tells them apart only by
            // whether these extras are present.
            setResult(RESULT_FIRST_USER, intent);
            finish();
        } else {
            // Cancel uses the same result code but attaches no extras.
            Intent intent = new Intent();
            setResult(RESULT_FIRST_USER, intent);
            Log.i("Popupaddproduto", "Cancelou");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("Popupaddproduto", "BACK----------------------");
        Intent intent = new Intent();
        // Setting the empty result before super finishes the activity makes Back look the same as
        // Cancel to the caller.
        setResult(RESULT_FIRST_USER, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Up cancels like Back, and the photo item opens Browser on top of this screen. Save and
        // Cancel both go through RetornarTela. Returning true reports every item, unknown ones
        // included, as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                setResult(RESULT_FIRST_USER, intent);
                finish();
                break;
            case R.id.fmPopupaddproduto_itVerFoto:
                // With an empty suffix the address is the base plus "fotosprod/showfoto.php?id="
                // and the product id, which is 0 when the screen got no extras.
                String url = retornaurl("showfoto.php?id=" + idproduto, "");
                Intent ifoto = new Intent(this, Browser.class);
                Bundle params = new Bundle();
                params.putString("DESCRICAO", this.nomeproduto);
                params.putString("URL", url);
                ifoto.putExtras(params);
                startActivity(ifoto);
                break;
            case R.id.fmPopupaddproduto_itSalvar:
                RetornarTela(true);
                break;
            case R.id.fmPopupaddproduto_itCancelar:
                RetornarTela(false);
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the menu whose item ids onMenuItemSelected switches on.
        getMenuInflater().inflate(R.menu.menupopupaddproduto, menu);
        return true;
    }
}
