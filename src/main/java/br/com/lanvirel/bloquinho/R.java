package br.com.lanvirel.bloquinho;

public final class R {
    public static final class animator {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int addicon=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int app_icon_azul=0x7f020002;
        public static final int app_icon_verde=0x7f020003;
        public static final int app_icon_vermelho=0x7f020004;
        public static final int background=0x7f020005;
        public static final int background_alerta=0x7f020006;
        public static final int background_botoes=0x7f020007;
        public static final int bgstatus=0x7f020008;
        public static final int bt_checkin=0x7f020009;
        public static final int bt_checkout=0x7f02000a;
        public static final int bt_clientes=0x7f02000b;
        public static final int bt_produtos=0x7f02000c;
        public static final int bt_registrar=0x7f02000d;
        public static final int bt_relatorios=0x7f02000e;
        public static final int bt_sincronizar=0x7f02000f;
        public static final int bt_status=0x7f020010;
        public static final int bt_vender=0x7f020011;
        public static final int callicon=0x7f020012;
        public static final int cancelar_b=0x7f020013;
        public static final int cancelar_w=0x7f020014;
        public static final int clear=0x7f020015;
        public static final int cliente=0x7f020016;
        public static final int cliente_add_b=0x7f020017;
        public static final int cliente_add_w=0x7f020018;
        public static final int cliente_b=0x7f020019;
        public static final int cliente_w=0x7f02001a;
        public static final int clienteadd=0x7f02001b;
        public static final int codigobarras=0x7f02001c;
        public static final int configuracao=0x7f02001d;
        public static final int configurar_b=0x7f02001e;
        public static final int configurar_w=0x7f02001f;
        public static final int confirmar_b=0x7f020020;
        public static final int confirmar_w=0x7f020021;
        public static final int contareceber=0x7f020022;
        public static final int desconto=0x7f020023;
        public static final int devolucao=0x7f020024;
        public static final int encaminhar_b=0x7f020025;
        public static final int encaminhar_w=0x7f020026;
        public static final int estrela_32=0x7f020027;
        public static final int favorito_b=0x7f020028;
        public static final int favorito_w=0x7f020029;
        public static final int filtro=0x7f02002a;
        public static final int finish_b=0x7f02002b;
        public static final int finish_w=0x7f02002c;
        public static final int ic_action_add_person=0x7f02002d;
        public static final int ic_action_add_to_queue=0x7f02002e;
        public static final int ic_action_bluetooth_searching=0x7f02002f;
        public static final int ic_action_cancel=0x7f020030;
        public static final int ic_action_forward=0x7f020031;
        public static final int ic_action_picture=0x7f020032;
        public static final int ic_action_save=0x7f020033;
        public static final int ic_action_send_now=0x7f020034;
        public static final int ic_action_view_as_list=0x7f020035;
        public static final int ic_action_view_as_list_old=0x7f020036;
        public static final int ic_demo=0x7f020037;
        public static final int ic_imprimir=0x7f020038;
        public static final int ic_launcher=0x7f020039;
        public static final int ico_sinc=0x7f02003a;
        public static final int logo=0x7f02003b;
        public static final int logofabianoribeirao=0x7f02003c;
        public static final int mais=0x7f02003d;
        public static final int mensagens=0x7f02003e;
        public static final int minilogo=0x7f02003f;
        public static final int next=0x7f020040;
        public static final int nuvem=0x7f020041;
        public static final int pagseguro1=0x7f020042;
        public static final int pesquisar=0x7f020043;
        public static final int pesquisar_w=0x7f020044;
        public static final int popup_window_atencao=0x7f020045;
        public static final int popup_window_background=0x7f020046;
        public static final int produto_add_b=0x7f020047;
        public static final int produto_add_w=0x7f020048;
        public static final int produto_b=0x7f020049;
        public static final int produto_foto_b=0x7f02004a;
        public static final int produto_foto_w=0x7f02004b;
        public static final int produto_mais_b=0x7f02004c;
        public static final int produto_mais_w=0x7f02004d;
        public static final int produto_menos_b=0x7f02004e;
        public static final int produto_menos_w=0x7f02004f;
        public static final int produto_w=0x7f020050;
        public static final int produtos=0x7f020051;
        public static final int produtospromocao=0x7f020052;
        public static final int relatorio=0x7f020053;
        public static final int relatorio_b=0x7f020054;
        public static final int relatorio_c=0x7f020055;
        public static final int relatorio_w=0x7f020056;
        public static final int remove=0x7f020057;
        public static final int search_b=0x7f020058;
        public static final int search_w=0x7f020059;
        public static final int setaaberto=0x7f02005a;
        public static final int setaenviadoserver=0x7f02005b;
        public static final int setarecebidocentral=0x7f02005c;
        public static final int sincronizar=0x7f02005d;
        public static final int sincronizar_b=0x7f02005e;
        public static final int sincronizar_w=0x7f02005f;
        public static final int status=0x7f020060;
        public static final int status_b=0x7f020061;
        public static final int status_w=0x7f020062;
        public static final int telefone_b=0x7f020063;
        public static final int telefone_w=0x7f020064;
        public static final int troca=0x7f020065;
        public static final int venda=0x7f020066;
        public static final int vender_b=0x7f020067;
        public static final int vender_w=0x7f020068;
        public static final int whatsapp=0x7f020069;
    }
    public static final class fNovoPedido {
        public static final int itAdicionar=0x7f0f0001;
        public static final int itFinalizar=0x7f0f0002;
        public static final int itLimpar=0x7f0f0003;
        public static final int itTabela1=0x7f0f0004;
        public static final int itTabela2=0x7f0f0005;
        public static final int itTabela3=0x7f0f0006;
        public static final int itTabela4=0x7f0f0007;
        public static final int lvItens=0x7f0f0000;
    }
    public static final class fmConfiguracoes {
        public static final int itSalvar=0x7f170000;
    }
    public static final class fmDadosCliente {
        public static final int itVerContas=0x7f0b000f;
        public static final int itVerVendas=0x7f0b000e;
        public static final int lbCidade=0x7f0b0005;
        public static final int lbDocumento=0x7f0b0002;
        public static final int lbEmail=0x7f0b0006;
        public static final int lbEndereco=0x7f0b0004;
        public static final int lbFacebook=0x7f0b0007;
        public static final int lbMediaVenda=0x7f0b000a;
        public static final int lbNomeCliente=0x7f0b0000;
        public static final int lbNumVendas=0x7f0b000b;
        public static final int lbNumVendasMes=0x7f0b000c;
        public static final int lbOBS=0x7f0b0008;
        public static final int lbRazaosocial=0x7f0b0001;
        public static final int lbResponsavel=0x7f0b0003;
        public static final int lbUltimavenda=0x7f0b0009;
        public static final int lvTelefone=0x7f0b000d;
    }
    public static final class fmDadosPedido {
        public static final int itConverteVenda=0x7f180000;
    }
    public static final class fmDadosProduto {
        public static final int imgPromocao=0x7f0c0005;
        public static final int itVerFoto=0x7f0c0007;
        public static final int lbApresentacao=0x7f0c0002;
        public static final int lbNomeGrupo=0x7f0c0001;
        public static final int lbNomeProduto=0x7f0c0000;
        public static final int lbPreco=0x7f0c0003;
        public static final int lbPrecominimo=0x7f0c0004;
        public static final int webView1=0x7f0c0006;
    }
    public static final class fmPesquisaClientes {
        public static final int itAdicionar=0x7f190000;
        public static final int itFiltrar=0x7f190001;
    }
    public static final class fmPesquisaProdutos {
        public static final int itFiltrar=0x7f1a0000;
    }
    public static final class fmPopupatencao {
        public static final int btOk=0x7f100002;
        public static final int tvInfo=0x7f100001;
        public static final int tvTitle=0x7f100000;
    }
    public static final class fmPopupmensagem {
        public static final int btOk=0x7f110002;
        public static final int tvInfo=0x7f110001;
        public static final int tvTitle=0x7f110000;
    }
    public static final class fmRelatorioComissaoQ {
        public static final int LinearLayout1=0x7f120000;
        public static final int lbTitulo=0x7f120002;
        public static final int lvIcones=0x7f120001;
    }
    public static final class fmRelatorioContasReceberQ {
        public static final int LinearLayout1=0x7f130000;
        public static final int lbTitulo=0x7f130002;
        public static final int lvIcones=0x7f130001;
    }
    public static final class fmRelatorioVendas {
        public static final int TextView02=0x7f140004;
        public static final int TextView03=0x7f140006;
        public static final int btSelecionacliente=0x7f140007;
        public static final int cbCidade=0x7f140005;
        public static final int edFim=0x7f140003;
        public static final int edIni=0x7f140001;
        public static final int lbEndereco=0x7f140009;
        public static final int lbNomecliente=0x7f140008;
        public static final int lbPeriodo=0x7f140000;
        public static final int textView1=0x7f140002;
    }
    public static final class fmRelatorios {
        public static final int itRelatorio=0x7f1b0000;
    }
    public static final class fmStatus {
        public static final int gridView1=0x7f150000;
    }
    public static final class gridItensPedido {
        public static final int lbDescricao=0x7f0d0000;
        public static final int lbQtde=0x7f0d0003;
        public static final int lbSequencia=0x7f0d0002;
        public static final int lbTotal=0x7f0d0001;
        public static final int lbUnitario=0x7f0d0004;
    }
    public static final class gridPedido {
        public static final int imgSituacao=0x7f0e0002;
        public static final int lbCliente=0x7f0e0000;
        public static final int lbData=0x7f0e0003;
        public static final int lbOBS=0x7f0e0004;
        public static final int lbTotal=0x7f0e0001;
        public static final int lbTotalAtacado=0x7f0e0006;
        public static final int lbTotalVarejo=0x7f0e0005;
        public static final int lbTotalVolume=0x7f0e0007;
    }
    public static final class id {
        public static final int action_settings=0x7f0a008d;
        public static final int button_scan=0x7f0a0033;
        public static final int fmBrowser_webView1=0x7f0a0000;
        public static final int fmCadastroCliente_TextView01=0x7f0a0010;
        public static final int fmCadastroCliente_TextView02=0x7f0a000e;
        public static final int fmCadastroCliente_TextView03=0x7f0a000c;
        public static final int fmCadastroCliente_TextView04=0x7f0a000a;
        public static final int fmCadastroCliente_TextView05=0x7f0a0006;
        public static final int fmCadastroCliente_TextView06=0x7f0a0002;
        public static final int fmCadastroCliente_TextView160=0x7f0a0004;
        public static final int fmCadastroCliente_edBairro=0x7f0a000d;
        public static final int fmCadastroCliente_edCidade=0x7f0a000f;
        public static final int fmCadastroCliente_edDocumento=0x7f0a0009;
        public static final int fmCadastroCliente_edEmail=0x7f0a0013;
        public static final int fmCadastroCliente_edEndereco=0x7f0a000b;
        public static final int fmCadastroCliente_edFacebook=0x7f0a0017;
        public static final int fmCadastroCliente_edNome=0x7f0a0003;
        public static final int fmCadastroCliente_edOBS=0x7f0a0019;
        public static final int fmCadastroCliente_edRazao=0x7f0a0005;
        public static final int fmCadastroCliente_edResponsavel=0x7f0a0007;
        public static final int fmCadastroCliente_edTelefone=0x7f0a0011;
        public static final int fmCadastroCliente_edWhatsapp=0x7f0a0015;
        public static final int fmCadastroCliente_itCancelar=0x7f0a008f;
        public static final int fmCadastroCliente_itSalvar=0x7f0a008e;
        public static final int fmCadastroCliente_lbEmail=0x7f0a0012;
        public static final int fmCadastroCliente_lbFacebook=0x7f0a0016;
        public static final int fmCadastroCliente_lbObs=0x7f0a0018;
        public static final int fmCadastroCliente_lbWhatsapp=0x7f0a0014;
        public static final int fmCadastroCliente_scrollView1=0x7f0a0001;
        public static final int fmCadastroCliente_textView1=0x7f0a0008;
        public static final int fmConfiguracoes_TextView05=0x7f0a001d;
        public static final int fmConfiguracoes_TextView06=0x7f0a001b;
        public static final int fmConfiguracoes_cbImpressoraBluetooth=0x7f0a0028;
        public static final int fmConfiguracoes_cbPagseguro=0x7f0a0029;
        public static final int fmConfiguracoes_edCabecalho1=0x7f0a0022;
        public static final int fmConfiguracoes_edCabecalho2=0x7f0a0023;
        public static final int fmConfiguracoes_edCabecalho3=0x7f0a0024;
        public static final int fmConfiguracoes_edNomeEmpresa=0x7f0a0021;
        public static final int fmConfiguracoes_edRodape1=0x7f0a0025;
        public static final int fmConfiguracoes_edRodape2=0x7f0a0026;
        public static final int fmConfiguracoes_edRodape3=0x7f0a0027;
        public static final int fmConfiguracoes_edSenha=0x7f0a0020;
        public static final int fmConfiguracoes_edURL=0x7f0a001c;
        public static final int fmConfiguracoes_edUsuario=0x7f0a001e;
        public static final int fmConfiguracoes_scrollView1=0x7f0a001a;
        public static final int fmConfiguracoes_textView1=0x7f0a001f;
        public static final int fmDadosPedido_imSituacao=0x7f0a002c;
        public static final int fmDadosPedido_lbDadosPedido=0x7f0a002b;
        public static final int fmDadosPedido_lbNomeCliente=0x7f0a002a;
        public static final int fmDadosPedido_lbNomeSituacao=0x7f0a002d;
        public static final int fmDadosPedido_lvItensPedido=0x7f0a002e;
        public static final int fmEncerrarPedido_cbFormaPagto=0x7f0a003e;
        public static final int fmEncerrarPedido_edDesconto=0x7f0a0039;
        public static final int fmEncerrarPedido_edObs=0x7f0a003c;
        public static final int fmEncerrarPedido_imgSelecionaCliente=0x7f0a0034;
        public static final int fmEncerrarPedido_itCliente=0x7f0a0091;
        public static final int fmEncerrarPedido_itFinalizar=0x7f0a0092;
        public static final int fmEncerrarPedido_lbDesconto=0x7f0a0038;
        public static final int fmEncerrarPedido_lbEndereco=0x7f0a0036;
        public static final int fmEncerrarPedido_lbFormaPagto=0x7f0a003d;
        public static final int fmEncerrarPedido_lbNomeCliente=0x7f0a0035;
        public static final int fmEncerrarPedido_lbObs=0x7f0a003b;
        public static final int fmEncerrarPedido_lbSubTotal=0x7f0a0037;
        public static final int fmEncerrarPedido_lbTotal=0x7f0a003a;
        public static final int fmImpressora_btImprimir=0x7f0a0059;
        public static final int fmImpressora_btImprimirNFE=0x7f0a005a;
        public static final int fmImpressora_btPagseguro=0x7f0a005b;
        public static final int fmImpressora_btScan=0x7f0a0058;
        public static final int fmImpressora_imgLogo=0x7f0a0056;
        public static final int fmImpressora_lbStatus=0x7f0a0057;
        public static final int fmMain_btCheckin=0x7f0a005f;
        public static final int fmMain_btCheckout=0x7f0a0060;
        public static final int fmMain_btClientes=0x7f0a005d;
        public static final int fmMain_btProdutos=0x7f0a005e;
        public static final int fmMain_btRegistrar=0x7f0a0064;
        public static final int fmMain_btRelatorios=0x7f0a0061;
        public static final int fmMain_btSincronizar=0x7f0a0062;
        public static final int fmMain_btStatus=0x7f0a0063;
        public static final int fmMain_btVender=0x7f0a005c;
        public static final int fmOpcoesPedido_lbTitulo=0x7f0a0065;
        public static final int fmOpcoesPedido_lvItens=0x7f0a0066;
        public static final int fmPesquisaCidades_lvItens=0x7f0a0067;
        public static final int fmPesquisaClientes_lvItens=0x7f0a0068;
        public static final int fmPesquisaGruposProdutos_lvItens=0x7f0a0069;
        public static final int fmPesquisaProdutos_ckPromocao=0x7f0a006a;
        public static final int fmPesquisaProdutos_lvItens=0x7f0a006b;
        public static final int fmPopupaddproduto_btMais=0x7f0a0073;
        public static final int fmPopupaddproduto_btMenos=0x7f0a0074;
        public static final int fmPopupaddproduto_edQtde=0x7f0a0072;
        public static final int fmPopupaddproduto_edValor=0x7f0a0076;
        public static final int fmPopupaddproduto_imgEstrela=0x7f0a006c;
        public static final int fmPopupaddproduto_itCancelar=0x7f0a0095;
        public static final int fmPopupaddproduto_itSalvar=0x7f0a0094;
        public static final int fmPopupaddproduto_itVerFoto=0x7f0a0093;
        public static final int fmPopupaddproduto_lbDescricao=0x7f0a006d;
        public static final int fmPopupaddproduto_lbGrupo=0x7f0a0070;
        public static final int fmPopupaddproduto_lbPrecoSemDesconto=0x7f0a006e;
        public static final int fmPopupaddproduto_lbUnitario=0x7f0a006f;
        public static final int fmPopupaddproduto_lbcap1=0x7f0a0077;
        public static final int fmPopupaddproduto_lbcap2=0x7f0a0079;
        public static final int fmPopupaddproduto_lbcap3=0x7f0a007b;
        public static final int fmPopupaddproduto_lbcap4=0x7f0a007d;
        public static final int fmPopupaddproduto_lbpreco1=0x7f0a0078;
        public static final int fmPopupaddproduto_lbpreco2=0x7f0a007a;
        public static final int fmPopupaddproduto_lbpreco3=0x7f0a007c;
        public static final int fmPopupaddproduto_lbpreco4=0x7f0a007e;
        public static final int fmPopupaddproduto_lbprecocusto=0x7f0a007f;
        public static final int fmPopupaddproduto_textView1=0x7f0a0071;
        public static final int fmPopupaddproduto_textView2=0x7f0a0075;
        public static final int fmRelatorioComissao_TextView02=0x7f0a0084;
        public static final int fmRelatorioComissao_TextView03=0x7f0a0086;
        public static final int fmRelatorioComissao_btSelecionacliente=0x7f0a0087;
        public static final int fmRelatorioComissao_cbCidade=0x7f0a0085;
        public static final int fmRelatorioComissao_edFim=0x7f0a0083;
        public static final int fmRelatorioComissao_edIni=0x7f0a0081;
        public static final int fmRelatorioComissao_itRelatorioComissao=0x7f0a0096;
        public static final int fmRelatorioComissao_lbEndereco=0x7f0a0089;
        public static final int fmRelatorioComissao_lbNomecliente=0x7f0a0088;
        public static final int fmRelatorioComissao_lbPeriodo=0x7f0a0080;
        public static final int fmRelatorioComissao_textView1=0x7f0a0082;
        public static final int fmRelatorioContasReceberQ_Receber=0x7f0a0090;
        public static final int fmRelatoriodeVendasQ_lbTitulo=0x7f0a008b;
        public static final int fmRelatoriodeVendasQ_lvIcones=0x7f0a008a;
        public static final int fmRelatorios_lvIcones1=0x7f0a008c;
        public static final int fmtitulo_subtitulo_txtSubtitulo=0x7f0a0040;
        public static final int fmtitulo_subtitulo_txtTitulo=0x7f0a003f;
        public static final int gridClientes_lbBairro=0x7f0a0043;
        public static final int gridClientes_lbCidade=0x7f0a0044;
        public static final int gridClientes_lbEndereco=0x7f0a0042;
        public static final int gridClientes_lbNomecliente=0x7f0a0041;
        public static final int gridClientes_lbValorAberto=0x7f0a0045;
        public static final int gridIconesOpcoes_imgIcone=0x7f0a0049;
        public static final int gridIconesOpcoes_lbTitulo=0x7f0a004a;
        public static final int gridProdutos_imgEstrela=0x7f0a004c;
        public static final int gridProdutos_lbDescricao=0x7f0a004d;
        public static final int gridProdutos_lbGrupo=0x7f0a0050;
        public static final int gridProdutos_lbObs1=0x7f0a0053;
        public static final int gridProdutos_lbObs2=0x7f0a0054;
        public static final int gridProdutos_lbObs3=0x7f0a0055;
        public static final int gridProdutos_lbOutrasinformacoes=0x7f0a0052;
        public static final int gridProdutos_lbPrecoSemDesconto=0x7f0a004e;
        public static final int gridProdutos_lbSaldo=0x7f0a0051;
        public static final int gridProdutos_lbUnitario=0x7f0a004f;
        public static final int gridcontareceber_check=0x7f0a0046;
        public static final int gridcontareceber_lbData=0x7f0a0047;
        public static final int gridcontareceber_lbTotal=0x7f0a0048;
        public static final int new_devices=0x7f0a0032;
        public static final int paired_devices=0x7f0a0030;
        public static final int textView1=0x7f0a004b;
        public static final int title_new_devices=0x7f0a0031;
        public static final int title_paired_devices=0x7f0a002f;
    }
    public static final class layout {
        public static final int browser=0x7f030000;
        public static final int cadastrocliente=0x7f030001;
        public static final int configuracoes=0x7f030002;
        public static final int dadoscliente=0x7f030003;
        public static final int dadospedido=0x7f030004;
        public static final int dadosproduto=0x7f030005;
        public static final int device_list=0x7f030006;
        public static final int device_name=0x7f030007;
        public static final int encerrarpedido=0x7f030008;
        public static final int grid_titulo_subtitulo=0x7f030009;
        public static final int gridclientes=0x7f03000a;
        public static final int gridcontareceber=0x7f03000b;
        public static final int gridiconeopcoes=0x7f03000c;
        public static final int griditenspedido=0x7f03000d;
        public static final int gridpedido=0x7f03000e;
        public static final int gridprodutos=0x7f03000f;
        public static final int impressora=0x7f030010;
        public static final int main=0x7f030011;
        public static final int novopedido=0x7f030012;
        public static final int opcoesdopedido=0x7f030013;
        public static final int pesquisacidades=0x7f030014;
        public static final int pesquisaclientes=0x7f030015;
        public static final int pesquisagruposprodutos=0x7f030016;
        public static final int pesquisaprodutos=0x7f030017;
        public static final int popupaddproduto=0x7f030018;
        public static final int popupatencao=0x7f030019;
        public static final int popupmensagem=0x7f03001a;
        public static final int relatoriocomissao=0x7f03001b;
        public static final int relatoriocomissaoq=0x7f03001c;
        public static final int relatoriocontasreceberq=0x7f03001d;
        public static final int relatoriodevendasq=0x7f03001e;
        public static final int relatorios=0x7f03001f;
        public static final int relatoriovendas=0x7f030020;
        public static final int resumosincronismo=0x7f030021;
        public static final int status=0x7f030022;
    }
    public static final class mainmenu {
        public static final int btConfiguracoes=0x7f160000;
        public static final int btStatus=0x7f160001;
    }
    public static final class menu {
        public static final int main=0x7f090000;
        public static final int mainmenu=0x7f090001;
        public static final int menucadastracliente=0x7f090002;
        public static final int menuconfiguracoes=0x7f090003;
        public static final int menucontareceber=0x7f090004;
        public static final int menudadoscliente=0x7f090005;
        public static final int menudadospedido=0x7f090006;
        public static final int menudadosproduto=0x7f090007;
        public static final int menuencerrapedido=0x7f090008;
        public static final int menupedido=0x7f090009;
        public static final int menupesquisacidade=0x7f09000a;
        public static final int menupesquisacliente=0x7f09000b;
        public static final int menupesquisagruposprodutos=0x7f09000c;
        public static final int menupesquisaproduto=0x7f09000d;
        public static final int menupopupaddproduto=0x7f09000e;
        public static final int menurelatorio=0x7f09000f;
        public static final int menurelatoriocomissao=0x7f090010;
    }
    public static final class string {
        public static final int Connecting=0x7f070063;
        public static final int Smallticketprinting=0x7f07004a;
        public static final int a=0x7f070001;
        public static final int action_settings=0x7f070069;
        public static final int adicionar=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int autosincronizar=0x7f07002b;
        public static final int barra=0x7f070028;
        public static final int big5=0x7f070050;
        public static final int bt_not_enabled_leaving=0x7f07005f;
        public static final int btnClose=0x7f070047;
        public static final int btnSend=0x7f070042;
        public static final int btn_dyca=0x7f07004d;
        public static final int btn_prtbmp=0x7f070044;
        public static final int btn_prtcode=0x7f07004b;
        public static final int btn_prttable=0x7f070049;
        public static final int btn_scqr=0x7f07004c;
        public static final int btn_test=0x7f070043;
        public static final int button_scan=0x7f07005a;
        public static final int camer=0x7f070066;
        public static final int cancelar=0x7f070003;
        public static final int choose_paper_width=0x7f07003e;
        public static final int choose_printcoding=0x7f07004f;
        public static final int chosecommand=0x7f070046;
        public static final int cidade=0x7f070004;
        public static final int cliente=0x7f070005;
        public static final int clientes=0x7f070006;
        public static final int codigodeautorizacao=0x7f07003a;
        public static final int configuracoes=0x7f070007;
        public static final int configurar=0x7f070022;
        public static final int confirmar=0x7f070034;
        public static final int connect=0x7f07003c;
        public static final int consultarcliente=0x7f07001f;
        public static final int contentdescription=0x7f070048;
        public static final int dadoscliente=0x7f070030;
        public static final int datapedidoevalor=0x7f070008;
        public static final int demo=0x7f07003b;
        public static final int desconto=0x7f070009;
        public static final int descricao=0x7f070026;
        public static final int devolucaodeprodutos=0x7f070021;
        public static final int dinheirovalor=0x7f070029;
        public static final int documento=0x7f070038;
        public static final int empty=0x7f07005d;
        public static final int empty1=0x7f07005c;
        public static final int encerrar=0x7f07002c;
        public static final int faca_venda=0x7f07000a;
        public static final int filtrar=0x7f07000b;
        public static final int formapgto=0x7f07002e;
        public static final int gbk12=0x7f070053;
        public static final int gravar=0x7f07002a;
        public static final int impressorabluetooth=0x7f07000c;
        public static final int input=0x7f07004e;
        public static final int kor=0x7f070052;
        public static final int listarcontasemaberto=0x7f07000d;
        public static final int mensagemnaoregistrado=0x7f070037;
        public static final int mensagens=0x7f07001d;
        public static final int msg_error=0x7f070067;
        public static final int msg_state=0x7f07005b;
        public static final int msg_statev1=0x7f070064;
        public static final int none_found=0x7f070057;
        public static final int none_paired=0x7f070056;
        public static final int not_connected=0x7f07005e;
        public static final int novavenda=0x7f07001c;
        public static final int obs=0x7f070033;
        public static final int oquedesejafazer=0x7f07000e;
        public static final int pagamento=0x7f07002f;
        public static final int pagseguro=0x7f07000f;
        public static final int periodo=0x7f070010;
        public static final int printhex=0x7f070041;
        public static final int printpicture=0x7f070045;
        public static final int produtos=0x7f070011;
        public static final int produtosempromo=0x7f07001e;
        public static final int promocao=0x7f070012;
        public static final int qtde=0x7f070027;
        public static final int registrar=0x7f070013;
        public static final int relatorio=0x7f070035;
        public static final int relatoriodevendas=0x7f070014;
        public static final int relatorios=0x7f070015;
        public static final int salvar=0x7f070016;
        public static final int scanning=0x7f070054;
        public static final int selecioneocliente=0x7f070017;
        public static final int select_device=0x7f070055;
        public static final int sincronizar=0x7f070018;
        public static final int situacao=0x7f070019;
        public static final int solicitar=0x7f070039;
        public static final int status=0x7f070023;
        public static final int statusdosistema=0x7f070036;
        public static final int strLang=0x7f070065;
        public static final int subtotal=0x7f07001a;
        public static final int thai=0x7f070051;
        public static final int title_activity_impressorabluetooth=0x7f070068;
        public static final int title_connected_to=0x7f070061;
        public static final int title_connecting=0x7f070060;
        public static final int title_not_connected=0x7f070062;
        public static final int title_other_devices=0x7f070059;
        public static final int title_paired_devices=0x7f070058;
        public static final int total=0x7f070024;
        public static final int trocadeprodutos=0x7f070020;
        public static final int txt_content=0x7f07003d;
        public static final int um=0x7f070032;
        public static final int unit=0x7f070025;
        public static final int valor=0x7f070031;
        public static final int width1=0x7f07003f;
        public static final int width2=0x7f070040;
        public static final int x=0x7f07001b;
        public static final int zero=0x7f07002d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int PopupWindow=0x7f080002;
    }
    public static final class xml {
        public static final int network_security_config=0x7f050000;
    }
}
