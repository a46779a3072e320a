package br.com.lanvirel.bloquinho.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.UUID;

public class DBCore extends SQLiteOpenHelper {

	private static final String NOME_BD = "br.lanvirel.bloquinho1";	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored and the new
	 * version. Every new column or table needs both a step in onUpgrade and the same change in
	 * onCreate, because a fresh install never runs onUpgrade.
	 */
	public static final int VERSAO_BD = 11;
	


	public DBCore(Context ctx) {
		super(ctx, NOME_BD, null, VERSAO_BD);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//criando as tabelas
		
		Log.i("DBCore", "Criando BD");
		Log.i("DBCore", "Criando tbconfig");
		/////////////////////////////
		//CONFIGURACOES			   //
		/////////////////////////////
		////Parametros de comunicacao com o servidor remoto, e configuracoes do login do usuario
		//emdemonstracao - Diz se deve seguir pra area de demonstracao (S) ou real
		//exigegps - Determina se deve exigir ou não que vendedor esteja com o GPS ligado para poder iniciar pedido
		//idsistema - GUID que identifica cada instalacao no celular
		//url - Url do servidor remoto
		//login - login do usuário app
		//senha - senha do usuário app
		//nomeusuario - nome do usuário
		//exibevendas - S ou N se exibe o valor das vendas
		//habilitarimpressorabluetooth - S ou N - Se Habilita a impressao por bluetooth
		//habilitarpagseguro - S ou N - Se Habilita o CreditoDebito
		//habilitarvibrar - S ou N - Se Habilita vibrar a tela
		//habilitarautosinc - S ou N - Se Habilita fazer a autoSincronizacao
		//habilitavendazero - S ou N - Habilita a venda com valor zerado
		//cabecalho1, cabecalho2, cabecalho3
		//rodape1, rodape2, rodape3 - Parametros do cabecalho html da impressao
		//verprecocusto - S ou N Exibe o preco de custo do produto
		//alteraprecovenda - S ou N permite alterar o preco de venda
		//variosprecos - S ou N Exibe ou não mais de um preço para seleção
		//limitaprecoprecos - S ou N limita a capturar somente o preço do produto
		//resetar - S ou N, indica que os dados de todas as tabelas devem ser limpos
		db.execSQL("create table tbconfig (" +
				"idconfig integer primary key," +
				"nomeusuario text, " +
				"emdemonstracao text," +
				"exigegps text," +
				"resetar text," +
				"idsistema text," +
				"url text, " +
				"login text, " +
				"senha text, " +
				"exibevendas text," +
				"habilitarimpressorabluetooth text," +
				"habilitarpagseguro text," +
				"habilitarvibrar text," +
				"habilitarautosinc text," +
				"habilitavendazero text," +
				"nomeempresa text," +
				"cabecalho1 text," +
				"cabecalho2 text," +
				"cabecalho3 text," +
				"rodape1 text," +
				"rodape2 text," +
				"rodape3 text," +
				"verprecocusto text, " +
				"alteraprecovenda text, " +
				"variosprecos text, " + 
				"limitaprecoprecos text, " +
				"documento text)" );		
		
		//inserindo os dados de configuracao base
		UUID s = UUID.randomUUID();
		
		// The GUID loses its dashes before being stored, so idsistema holds 32 hex characters.
		// There is exactly one config row, with idconfig 1. Columns not named here, such as
		// exigegps, variosprecos and limitaprecoprecos, start as NULL on a fresh install. By
		// contrast, the upgrade path sets them to 'N'.
		String insert = "insert into tbconfig (idconfig, emdemonstracao, idsistema, url,documento,nomeusuario,login,senha,resetar,verprecocusto, alteraprecovenda,habilitarimpressorabluetooth,habilitarpagseguro,habilitarvibrar) values (1,'N','" + s.toString().replaceAll("-", "")+ "','http://www.vendas.example/','','','and','123','S','S','S','N','N','S')";
		Log.i("GUID:", insert);
		db.execSQL(insert);
		
		////FIM TBCONFIG/////
		
		//////////////////////
		// TBMETA			//
		//////////////////////
		/////Utilizada para receber a meta do vendedor
		/////anomes - mês e ano ex. "02/2017"
		/////valormeta - valor da meta
		/////metaatingida - valor atingido da meta
		Log.i("DBCore", "Criando tbmeta");
		// The key is the text "MM/yyyy", so there can be only one goal per month.
		db.execSQL("create table tbmeta(" +
					"anomes text primary key," +
					"valormeta double, " +
					"metaatingida double" +
					")");
		////FIM TBMETA/////
		
		
		//////////////////////
		// PRODUTOS			//
		//////////////////////
		Log.i("DBCore", "Criando tbproduto");		
		///tbproduto
		//idproduto - id da tabela
		//nomeproduto
		//codigobarras
		//ativo => S / N
		//apresentacao
		//idgrupoproduto - fk para tbgrupoproduto
		//empromocao //S ou N
		//expiracaopromocao
		//precopromocao
		//preco1
		//preco2
		//preco3
		//preco4
		//precominimo
		//precocusto
		//qtdeminima2
		//qtdeminima3
		//qtdeminima4
		//saldo
		db.execSQL("create table tbproduto (" +
					"idproduto integer primary key," +
					"nomeproduto text, " +
					"codigobarras text, " +
					"ativo text," +
					"apresentacao text," + 
					"idgrupoproduto integer," +
					"empromocao text," +
					"expiracaopromocao text," +
					"precopromocao double," +
					"preco1 double," +
					"preco2 double," +
					"preco3 double," +
					"preco4 double," +
					"precominimo double," +
					"precocusto double," + //14
					"obs1 text," +
					"obs2 text," +
					"obs3 text," +
					"outrasinformacoes text," +
					"qtdeminima2 double, " +
					"qtdeminima3 double, " +
					"qtdeminima4 double, " +
					"saldo double" + //22
					")");		
		
		
		//Criando indices na tbproduto
		db.execSQL("CREATE INDEX idxproduto_nomeproduto ON tbproduto(nomeproduto)");
		db.execSQL("CREATE INDEX idxproduto_empromocao ON tbproduto(empromocao)");
		db.execSQL("CREATE INDEX idxproduto_codigobarras ON tbproduto(codigobarras)");
		db.execSQL("CREATE INDEX idxproduto_ativo ON tbproduto(ativo)");
		////FIM TABELA tbproduto////
		
		/////Criando tbcliente
		Log.i("DBCore", "Criando tbcliente");
		// idcliente is an integer primary key without autoincrement, so ids are supplied by the
		// caller. The temp table below generates its own ids for new clients.
		db.execSQL("create table tbcliente(idcliente integer primary key," +
					"nomecliente text, "+  
					"razaosocial text, "+
					"exigegps text, "+
					"latitude text, "+
					"longitude text, "+
					"cnpj text, "+
					"responsavel text, "+  
					"ativo text,"+
					"endereco text,"+
					"bairro text,"+
					"cidade text,"+
					"email text,"+
					"telefone text,"+
					"whatsapp text,"+
					"facebook text,"+
					"bloqueado text, "+
					"valorlimite double, "+
					"obs text)");
		
		//tabela temporária de cliente para geracao de cliente
		Log.i("DBCore", "Criando tbclientetemp");
		// autoincrement keeps ids increasing and never reuses an id that was deleted.
		db.execSQL("create table tbclientetemp(idcliente integer primary key autoincrement, "+
				
				"nomecliente text, "+  
				"razaosocial text, "+
				"cnpj text, "+
				"responsavel text, "+  
				"ativo text,"+
				"endereco text,"+ 
				"telefone text,"+ 
				"email text,"+
				"facebook text,"+
				"whatsapp text,"+
				"bairro text,"+
				"cidade text,"+
				"obs text)");  
		
		//criando indices na tbcliente
		db.execSQL("CREATE INDEX idxcliente_nomecliente ON tbcliente(nomecliente)");
		db.execSQL("CREATE INDEX idxcliente_ativo ON tbcliente(ativo)");
		db.execSQL("CREATE INDEX idxcliente_cidade ON tbcliente(cidade)");
		////FIM TABELA tbcliente ////
		
		/////Criando tbclientetelefone
		//Telefones de contato de um cliente, podendo haver mais de um
		//idcliente - id do cliente que possui este telefone
		//telefone - telefone que o cliente possui
		Log.i("DBCore", "Criando tbclientetelefone");
		// The composite key stops the same phone from being stored twice for one client, while
		// still allowing several phones per client.
		db.execSQL("create table tbclientetelefone(" +
					"idcliente integer,"+
					"telefone text, " +
					"obs text," +
					"primary key(idcliente, telefone)" +
					")" );
		////FIM tbclientetelefone//////
		
		/////Criando o tbgrupoproduto
		Log.i("DBCore", "Criando tbgrupoproduto");
		db.execSQL("create table tbgrupoproduto (idgrupoproduto integer primary key,nomegrupoproduto text)");
		
		////FIM TABELA tbgrupoproduto////
		
		//tbpedido
		//idpedido - integer autoincrement
		//idpedidobase - indica o pedido base
		//tipopedido - tipo do pedido
		//tipopreco - tipo de preco do pedido
		//idcliente - o cliente atendido
		//datapedido
		//latitude text,longitude text,
		//situacao - situacao do pedido
		//retornoservidor = mensagem de retorno do servidor na sincronizacao
		//formapagamento
		//subtotal
		//desconto
		//creditodebito
		//total
		//totalvarejo
		//totalatacado
		//totalvolume
		//obs - Obs do pedido
		Log.i("DBCore", "Criando tbpedido");
		// The column list carries latitude and longitude from the start. The upgrade steps add
		// them only for older installs.
		db.execSQL("create table tbpedido(" +
					"idpedido integer primary key autoincrement, " +
					"tipopedido text," +
					"tipopreco text," +
					"idcliente integer," +
					"tipocliente text,"+
					"idpedidobase integer," +
					"datapedido text," +
					"latitude text," +
					"longitude text," +
					"situacao text," +
					"retornoservidor text," +
					"subtotal double," +
					"desconto double," +
					"creditodebito double," +
					"total double," +
					"totalvarejo double," +
					"totalatacado double," +
					"totalvolume double," +
					"formapagamento text," + 
					"obs text" +
					")"
				);
		//criando indices na tbpedido
		db.execSQL("CREATE INDEX idxpedido_idpedidobase ON tbpedido(idpedidobase)");
		db.execSQL("CREATE INDEX idxpedido_datapedido ON tbpedido(datapedido)");
		db.execSQL("CREATE INDEX idxpedido_idclientedatapedido ON tbpedido(idcliente,datapedido)");
		db.execSQL("CREATE INDEX idxpedido_datapedidotipopreco ON tbpedido(datapedido, tipopreco)");
		
		///FIM TABELA tbpedido
		
		//tabela tbpedidoitens
		//itens de cada pedido
		//idpedido
		//tipopedido
		//idproduto
		//qtde
		//unitario
		//valorinicial
		//tipopreco
		Log.i("DBCore", "Criando tbpedidoitens");
		// There can be one row per product, per order and order type. Inserting the same product
		// twice in the same order conflicts.
		db.execSQL("create table tbpedidoitens(" +
						"idpedido integer, " +
						"tipopedido text," +
						"idproduto integer," +
						"qtde double, " +
						"unitario double," +
						"valorinicial double," +
						"tipopreco text," +
						"primary key(idpedido, tipopedido, idproduto)" +
						")");		
		
		//criando indice
		db.execSQL("CREATE INDEX idxpedidoitens_idpedidotipopreco ON tbpedidoitens(idpedido, tipopreco)");			
		
		//tabela tbitenspedido
		//itens por produto e tipo de pedido
		//idproduto
		//tipopedido
		//qtde
		//unitario
		//valorinicial
		//tipopreco
		Log.i("DBCore", "Criando tbitenspedido");
		// The key has no idpedido, so this table holds at most one row per product and order type.
		db.execSQL("create table tbitenspedido(" +
						"idproduto integer," +
						"tipopedido text," +
						"qtde double, " + 
						"unitario double," +
						"valorinicial double," +
						"tipopreco text," +
						"primary key(idproduto, tipopedido)" +
						")");
		
		//Tabela tbformapagamento
		//idformapagamento
		//nomeformapagamento
		//valorminimo - Valor minimo permitido pra aplicar a forma de pagamento
		Log.i("DBCore", "Criando tbformapagamento");
		db.execSQL("create table tbformapagamento(idformapagamento integer primary key, nomeformapagamento text,valorminimo double)");
		
		//Tabela para declaracao de lancamentos financeiros
		//idcontareceber
		//idcliente
		//vencimento
		//pago
		//valoraberto
		Log.i("DBCore", "Criando tbcontareceber");
		db.execSQL("create table tbcontareceber(" +
											"idcontareceber integer primary key, " +
											"idcliente integer,"+
											"vencimento text,"+
											"pago text," +
											"valoraberto double" +
											")");
		
		//indexes para financeiro
		db.execSQL("CREATE INDEX idxcontareceber_idclientevencimento ON tbcontareceber(idcliente, vencimento)");
		db.execSQL("CREATE INDEX idxcontareceber_idclientepago ON tbcontareceber(idcliente, pago)");
		
		//TABELA TBCONTARECEBIDA
		db.execSQL("create table tbcontarecebida(" +
			"idcontarecebida integer primary key, " +
			"idcontareceber integer,"+			
			"data text,"+
			"enviada text," +
			"valorrecebido double" +
			")");
		//indices tbcontarecebida
		db.execSQL("CREATE INDEX idxcontarecebida_enviada ON tbcontarecebida(enviada)");
		// The composite index serves lookups by idcontareceber alone, as well as lookups ordered
		// by data.
		db.execSQL("CREATE INDEX idxcontarecebida_idcontareceber ON tbcontarecebida(idcontareceber, data)");
		db.execSQL("CREATE INDEX idxcontarecebida_data ON tbcontarecebida(data)");
		
		//TBPEDIDONFE
		//XML da NFE do pedido
		Log.i("DBCore", "Criando tbpedidonfe");
		// idpedido is the key, so each order keeps a single NFE XML.
		db.execSQL("create table tbpedidonfe(" +
									"idpedido integer primary key, " +
									"datapedido text,"+
									"xmlnfe text"+
									")");
		
		//FIM CRIACAO TABELAS
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DBCore", "UpgradeBD");
		
		// Each version step is a separate if, not an else-if. A device several versions behind
		// runs every step from its old version up to VERSAO_BD, in order. For example, an upgrade
		// from 7 runs the <8, <9, <10 and <11 blocks.
		if (oldVersion <= 3)
		{
			//Adicionar as colunas latitude e longitude de localizacao GPS
			db.execSQL("alter table tbpedido add latitude text");
			db.execSQL("alter table tbpedido add longitude text");
		}
		
		// The step is skipped by installs at version 4 or later. The <8 block adds the column
		// again under try, for installs that lack it.
		if(oldVersion < 4)
		{
			//Adicionar o campo de expiracao da promocao
			db.execSQL("alter table tbproduto add expiracaopromocao text");
		}
		
		// These adds have no try. If any of the columns already exists, the exception aborts
		// onUpgrade.
		if(oldVersion < 5)
		{
			db.execSQL("alter table tbproduto add obs1 text");
			db.execSQL("alter table tbproduto add obs2 text");
			db.execSQL("alter table tbproduto add obs3 text");
			db.execSQL("alter table tbproduto add outrasinformacoes text");
			db.execSQL("alter table tbproduto add qtdeminima2 double");
			db.execSQL("alter table tbproduto add qtdeminima3 double");
			db.execSQL("alter table tbproduto add qtdeminima4 double");
			db.execSQL("alter table tbproduto add preco1 double");
			db.execSQL("alter table tbproduto add preco2 double");
			db.execSQL("alter table tbproduto add preco3 double");
			db.execSQL("alter table tbproduto add preco4 double");
			
			db.execSQL("alter table tbformapagamento add valorminimo double");
		}
		
		// This repeats the tbcontarecebida table and indexes from onCreate. The two definitions
		// must stay identical so that upgraded and fresh installs end with the same schema.
		if(oldVersion < 6)
		{
			db.execSQL("create table tbcontarecebida(" +
					"idcontarecebida integer primary key, " +
					"idcontareceber integer,"+			
					"data text,"+
					"enviada text," +
					"valorrecebido double" +
					")");
		
			//indices tbcontarecebida
			db.execSQL("CREATE INDEX idxcontarecebida_enviada ON tbcontarecebida(enviada)");
			db.execSQL("CREATE INDEX idxcontarecebida_idcontareceber ON tbcontarecebida(idcontareceber, data)");
			db.execSQL("CREATE INDEX idxcontarecebida_data ON tbcontarecebida(data)");
			
			//Inserir o campo variosprecos S|N - por definicao N
			db.execSQL("alter table tbconfig add variosprecos text");
			db.execSQL("alter table tbconfig add limitaprecoprecos text"); // S|N
			// The update fills the new columns on rows that already exist, so older configs read
			// 'N' instead of NULL.
			db.execSQL("update tbconfig set variosprecos ='N'");
   		    db.execSQL("update tbconfig set limitaprecoprecos = 'N'");			
			
		}
		
		if(oldVersion < 8)
		{
			// Each add in this block sits in its own try with an empty catch. A column that
			// already exists makes that statement fail, and the empty catch lets the next column
			// still be attempted. An install that already reached some of these columns through
			// the earlier steps therefore still upgrades without aborting. Any other failure is
			// swallowed the same way.
			try
			{
				db.execSQL("alter table tbproduto add empromocao text");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add expiracaopromocao text");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add precopromocao double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add preco1 double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add preco2 double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add preco3 double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add preco4 double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add precominimo double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add precocusto double");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add obs1 text");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add obs2 text");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add obs3 text");
			}catch(Exception ex) {}
			try
			{
				db.execSQL("alter table tbproduto add outrasinformacoes text");
			}catch(Exception ex) {}
			
			try
			{
				db.execSQL("alter table tbproduto add qtdeminima2 double");
			}catch(Exception ex) {}
			
			try
			{
			db.execSQL("alter table tbproduto add qtdeminima3 double");
			}catch(Exception ex) {}
			
			try
			{
			db.execSQL("alter table tbproduto add qtdeminima4 double");
			}catch(Exception ex) {}
			
			try
			{
			db.execSQL("alter table tbproduto add saldo double");
			}catch(Exception ex) {}
			
		}
		
		
		if (oldVersion < 9)//implantacao da latitude e longitude
		{
			try
			{
				db.execSQL("alter table tbcliente add latitude text");
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbcliente add longitude text");
			}catch(Exception ex){}
		}
		
		if (oldVersion < 10) //nome empresa e cabecalho e rodape
		{
			
			try
			{
				db.execSQL("alter table tbconfig add nomeempresa text");
				
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbconfig add cabecalho1 text");
				
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbconfig add cabecalho2 text");
				
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbconfig add cabecalho3 text");
				
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbconfig add rodape1 text"); 
				
			}catch(Exception ex){}
			try
			{
				db.execSQL("alter table tbconfig add rodape2 text"); 
				
			}catch(Exception ex){}
			
			try
			{
				db.execSQL("alter table tbconfig add rodape3 text"); 
				
			}catch(Exception ex){}
			
		}
		
		
		// These statements are wrapped the same way as the <8 block. A failing add or update is
		// skipped and the upgrade goes on.
		if (oldVersion < 11) //exige gps
		{
			
			try
			{
				db.execSQL("alter table tbconfig add exigegps text");
				
			}catch(Exception ex){}
			
			try
			{
				// This runs even if the add above failed, so a column that already existed is
				// still reset to 'N' on every row.
				db.execSQL("update tbconfig set exigegps = 'N'");
				
			}catch(Exception ex){}
			
			///Exige gps em tbcliente se exige ou não
			try
			{
				db.execSQL("alter table tbcliente add exigegps text"); 
				
			}catch(Exception ex){}
			
			try
			{
				db.execSQL("update tbcliente set exigegps = 'N'"); 
				
			}catch(Exception ex){}			
			
		}
		
		
	}
	
	

}
