/*
 * Runs one pass that synchronises the app's local database with a web service on a background
 * thread, and reports progress through notifications held in Main. run() may first ask the server
 * to reset, then checks that the service answers through verifica.php, and then calls the step
 * methods in a fixed order: settings, products, payment forms, product groups, clients, orders,
 * receivables and received payments. Download steps request pages with a=p, read the tagged
 * sections with Funcoes, upsert or delete local rows, and confirm the received ids with a=c.
 * Upload steps post Base64 payloads and mark local rows as sent only when the reply's retorno is
 * 100. All steps share the DB opened in run() and the i and maximo progress counters.
 */
package br.com.lanvirel.bloquinho.sincroniza;

import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import br.com.lanvirel.bloquinho.Main;
import br.com.lanvirel.bloquinho.R;
import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.util.ConexaoHttpClient;
import br.com.lanvirel.bloquinho.util.Funcoes;
import br.com.lanvirel.bloquinho.util.HashAnd;
import br.com.lanvirel.bloquinho.util.NomeValor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ThreadSincroniza extends Thread {

	/**
	 * Log tag for most of this thread's messages; caught failures are logged under separate Falha
	 * tags instead.
	 */
	private String NOMETELA = "Thread Sincroniza";
	/**
	 * Created at the start of run(). Every step method and retornaurl read it, so none of them can
	 * be used before run() has begun.
	 */
	private DB dbthread;
	private Context context;
	/**
	 * Progress counters shared by the steps. Each step that reports progress resets i (to 0 or 1)
	 * and maximo before its loop, and DefinirProgresso receives them as the current and total
	 * counts.
	 */
	private int i,maximo;
	/**
	 * Script name for the step in progress. Each step overwrites it before building its URLs with
	 * retornaurl.
	 */
	private String urlsincroniza;
	
	/**
	 * Stores only the context. The database is opened later, when the thread runs, so constructing
	 * the object does no I/O.
	 */
	public ThreadSincroniza(Handler handler, Context context){
		urlsincroniza= "";
		this.context = context;
	}

	
	/**
	 * Shows the current step in the status bar, with maximo and progredido forming the "Progresso:
	 * x/y" text. Callers pass 0,0 for step banners and the running counters while rows are
	 * processed. vibrar is consulted only on the path for versions before Android O.
	 */
	private void DefinirProgresso(int maximo, int progredido, String texto,Boolean vibrar){
		String CHANNEL_ID = "Bloquinho";
		// From Android O on, notifications need a channel, so a fresh notification on the
		// Bloquinho channel is built here. The builder's progress bar is set only on the older
		// path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			Main.builder.setContentTitle(texto);
			Main.builder.setContentText("Progresso: " + String.valueOf(progredido) + "/" + String.valueOf(maximo));
			
			Notification notification = new Notification.Builder(context)
					.setContentTitle("Sincronismo Bloquinho")
					.setContentText(texto)
					.setSmallIcon(R.drawable.ico_sinc)
					 .setChannelId(CHANNEL_ID)
					 .build();
			
			// Id 1 is also used on the older path, so each call replaces the previous status
			// notification instead of stacking a new one.
			Main.nm.notify(1, notification);
			
			// Vibrar Celular
			Notification n = Main.builder.build();
			// Android reads the pattern as alternating off and on durations in milliseconds: wait
			// 150, vibrate 300, pause 150, vibrate 600. On this path the vibrating notification is
			// posted on each call.
			n.vibrate = new long[]{150, 300, 150, 600};
			// FLAG_AUTO_CANCEL lets a tap on the notification dismiss it.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			// Posted under the ic_launcher resource id rather than 1, so it sits beside the status
			// notification instead of replacing it.
			Main.nm.notify(R.drawable.ic_launcher, n);				
		}
		else
		{
			Main.builder.setContentTitle(texto);
			// Before Android O, the builder's own bar shows progress. Indeterminate is false, so
			// the bar fills in proportion to progredido out of maximo.
			Main.builder.setProgress(maximo, progredido, false);				
		
			Main.builder.setContentText("Progresso: " + String.valueOf(progredido) + "/" + String.valueOf(maximo));
			
			// Reposts id 1 with the updated title, text and bar.
			Main.nm.notify(1, Main.builder.getNotification());
			
			// Only the two closing banners in run() pass true, so on older devices vibration marks
			// the end of a pass, whether it succeeded or not.
			if(vibrar){
				// Vibrar Celular
				Main.builder.setPriority(10);
				Notification n = Main.builder.getNotification();
				n.vibrate = new long[]{150, 300, 150, 600};
				n.flags = Notification.FLAG_AUTO_CANCEL;	
				Main.nm.notify(R.drawable.ic_launcher, n);
			}
		}
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	public void run() {
		// The try/finally clears Main.sincronizando even when a step throws an unchecked
		// exception, so the app does not keep treating a sync as running.
		try{
		Log.i(NOMETELA,"Iniciando thread");
		// Opened on the worker thread; every step below uses this single handle.
		dbthread = new DB(context);
		
		// A resetar flag of S calls reset.php with a=r. The flag is set back to N only on a
		// retorno of 100, so a reset that fails is tried again at the start of the next pass.
		if (dbthread.getConfig("resetar").equals("S")) {
			urlsincroniza = "reset.php";
			String url = retornaurl(urlsincroniza,"&a=r");
			Log.i(NOMETELA, "URL: " + urlSemSenha(url));
			try {
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();
				
				if (Funcoes.obtemdados("retorno", resposta).equals("100")){
					dbthread.rodaSQL("update tbconfig set resetar = 'N'");
				}
			} catch (Exception e) {
				// Any failure here, including an unreachable server, is logged, and the pass goes
				// on to the reachability check.
				Log.i("Falha 05", e.getMessage());
			}
		}
		
		// Step banners pass 0,0, so their text reads "Progresso: 0/0" until a step sets real
		// counts.
		DefinirProgresso(0,0,"Iniciando sincronismo...",false);
		
		// Verificainternet returns false on any error or on a reply other than 100, and in that
		// case no step runs at all.
		if (Verificainternet()){
			DefinirProgresso(0,0,"Atualizando configurações",false);	
			AtualizaConfig();
			DefinirProgresso(0,0,"Sincronizando produtos",false);
			Produto();
			DefinirProgresso(0,0,"Sincronizando forma de pagamento",false);
			FormaPagamento();
			DefinirProgresso(0,0,"Sincronizando grupos de produtos",false);
			GrupoProduto();
			DefinirProgresso(0,0,"Sincronizando clientes",false);
			// Cliente must run before Pedido. Uploading a temporary client rewrites the idcliente
			// of its pending orders to the id the server assigned, and Pedido then sends those
			// orders with that id.
			Cliente();
			DefinirProgresso(0,0,"Enviando pedidos",false);
			Pedido();
			DefinirProgresso(0,0,"Contas a receber",false);
			ContasReceber();
			DefinirProgresso(0,0,"Contas recebidas",false);
			ContasRecebidas();
			// These flags carry the outcome to the rest of the app. sincronizacaook becomes true
			// whenever the reachability check passed, even if a later step logged failures.
			Main.sincronizando = false;
			Main.sincronizacaook = true;
			
			DefinirProgresso(100,100,"Sincronismo finalizado!",true);
			
		} else {
			Main.sincronizando = false;
			Main.sincronizacaook = false;
			
			DefinirProgresso(0,0,"Sincronismo não foi realizado!",true);
		}
		}
		finally{
			// Repeats the clear for the case where a step throws before the assignments above are
			// reached.
			Main.sincronizando = false;
		}
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Downloads products page by page from produto.php. Each reply has head, produtos and footer
	 * sections. Every produto on the page is parsed, upserted or deleted, and its id collected;
	 * the page is then confirmed with a=c and d set to those ids before the next page is
	 * requested.
	 */
	private void Produto() {
		urlsincroniza = "produto.php";
        
		Boolean continuar = true;
		String retorno = "";
		String virgula = "";
		// i counts products across all pages. For example, 30 products split into pages of 10 make
		// the notification run from 1/30 to 30/30.
		i = 1;
		// -1 means the total has not been read yet. Only the first page's head registros sets it,
		// so later pages do not change the maximum.
		maximo = -1;
		
		while (continuar) {
			// Cleared at the top of each pass, so an exception, a retorno other than 100, or a
			// page whose footer registros is 0 ends the loop. It is set again only after a page
			// has been stored and confirmed.
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();

				String head = Funcoes.obtemdados("head", resposta);

				String produtos = Funcoes.obtemdados("produtos", resposta);
				String footer = Funcoes.obtemdados("footer", resposta);
				
				if (maximo==-1) {
					// If registros is missing or not a number, parseInt throws and the catch below
					// ends the whole product step.
					maximo = Integer.parseInt(Funcoes.obtemdados("registros",head).toString());
				}

				// A head retorno other than 100 ends the step without storing anything from this
				// page.
				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					if (Integer.parseInt(Funcoes.obtemdados("registros", footer).toString()) > 0) {
						Log.i(NOMETELA, Funcoes.obtemdados("mensagem", head));
						Log.i(NOMETELA,	"Quantidade de registros: "+ Funcoes.obtemdados("registros", footer));
						retorno = "";
						Log.i(NOMETELA, produtos);
						// Each pass reads the first produto section, and removedados then strips
						// it from produtos. The do-while stops when produtos is empty and always
						// runs at least once, because footer registros was above 0.
						do {
							String produto = Funcoes.obtemdados("produto", produtos);
							
							// An id that does not parse throws out to the outer catch, which
							// abandons the rest of this page and any later pages.
							int idproduto = Integer.parseInt(Funcoes.obtemdados("id", produto));
							String nomeproduto = Funcoes.obtemdados("nomeproduto", produto);
							
							// The product's name becomes the notification title while its position
							// i is shown against the total.
							DefinirProgresso(maximo,i,nomeproduto,false);
							
							i++;
							String ativo = Funcoes.obtemdados("ativo", produto);
							String apresentacao = Funcoes.obtemdados("apresentacao", produto);
							String empromocao = Funcoes.obtemdados("empromocao", produto);
							String expiracaopromocao = Funcoes.obtemdados("expiracaopromocao", produto);
							String codigobarras = Funcoes.obtemdados("codigobarras", produto);
							
							String obs1 = Funcoes.obtemdados("obs1", produto);
							String obs2 = Funcoes.obtemdados("obs2", produto);
							String obs3 = Funcoes.obtemdados("obs3", produto);
							
							String outrasinformacoes = Funcoes.obtemdados("outrasinformacoes", produto);
							
							// Each optional number falls back to 0 when its tag is missing or
							// malformed. For example, an empty preco2 makes parseDouble throw
							// NumberFormatException and preco2 becomes 0, so one bad field never
							// skips the product.
							int idgrupoproduto;
							try {
								idgrupoproduto = Integer.parseInt(Funcoes.obtemdados("idgrupoproduto", produto));
							} catch (Exception e) {
								idgrupoproduto = 0;
							}
							
							double precopromocao;
							try {
								precopromocao = Double.parseDouble(Funcoes.obtemdados("precopromocao", produto));
							} catch (Exception e) {
								precopromocao = 0;
							}
							
							double precominimo;
							try {
								precominimo = Double.parseDouble(Funcoes.obtemdados("precominimo", produto));
							} catch (Exception e) {
								precominimo = 0;
							}

							double preco1;
							try {
								preco1 = Double.parseDouble(Funcoes.obtemdados("preco1", produto));
							} catch (Exception e) {
								preco1 = 0;
							}

							double preco2;
							try {
								preco2 = Double.parseDouble(Funcoes.obtemdados("preco2", produto));
							} catch (Exception e) {
								preco2 = 0;
							}
							
							double preco3;
							try {
								preco3 = Double.parseDouble(Funcoes.obtemdados("preco3", produto));
							} catch (Exception e) {
								preco3 = 0;
							}

							double preco4;
							try {
								preco4 = Double.parseDouble(Funcoes.obtemdados("preco4", produto));
							} catch (Exception e) {
								preco4 = 0;
							}
							
							double precocusto;
							try {
								precocusto = Double.parseDouble(Funcoes.obtemdados("precocusto", produto));
							} catch (Exception e) {
								precocusto = 0;
							}
							
							double saldo;
							try {
								saldo = Double.parseDouble(Funcoes.obtemdados("saldo", produto));
							} catch (Exception e) {
								saldo = 0;
							}
							
							double qtdeminima2;
							try {
								qtdeminima2 = Double.parseDouble(Funcoes.obtemdados("qtdeminima2", produto));
							} catch (Exception e) {
								qtdeminima2 = 0;
							}		
							
							double qtdeminima3;
							try {
								qtdeminima3 = Double.parseDouble(Funcoes.obtemdados("qtdeminima3", produto));
							} catch (Exception e) {
								qtdeminima3 = 0;
							}
							
							double qtdeminima4;
							try {
								qtdeminima4 = Double.parseDouble(Funcoes.obtemdados("qtdeminima4", produto));
							} catch (Exception e) {
								qtdeminima4 = 0;
							}	
							
							// Builds the comma list for the confirmation: ids 12, 15 and 20 give
							// "12,15,20", which is later sent as d.
							retorno = retorno + virgula + String.valueOf(idproduto);
							virgula = ",";

							AtualizaRegistroProduto(idproduto, nomeproduto,ativo, apresentacao, idgrupoproduto, empromocao,
									precopromocao, preco1, preco2, preco3, preco4, precominimo,precocusto, saldo, expiracaopromocao, codigobarras, 
									obs1,obs2,obs3,outrasinformacoes,qtdeminima2,qtdeminima3,qtdeminima4);
							// removedados has to shorten produtos on each pass, or the do-while
							// would never reach an empty string.
							produtos = Funcoes.removedados("produto", produtos);
							Log.i(NOMETELA, produto);

						} while (produtos.length()>0);
						// Whether the loop goes on depends on the page's own head, not on the
						// reply to this confirmation.
						url = retornaurl(urlsincroniza,"&a=c&d=" + retorno);
						response = ConexaoHttpClient.executaHttpGet(url);
						resposta = response.toString();

						continuar = false;
						// Cleared so that the next page confirms only its own ids.
						retorno = "";
						virgula = "";
						// Inside this branch the head's retorno is already 100, so continuar
						// becomes true and another page is requested. The loop ends when a page
						// comes back empty, fails or is refused.
						if (Funcoes.obtemdados("retorno", head).equals("100")) {
							continuar = true;
						}
					}
				}
			} catch (Exception e) {
				Log.i("Falha 05", e.getMessage());
			}
		}
		Log.i(NOMETELA, "Fim do sincronismo");
	}

	/**
	 * Downloads payment forms from formapagamento.php with the same page, store and confirm cycle
	 * as Produto, but without progress updates. Each form has an id, a name and an optional
	 * valorminimo that defaults to 0.
	 */
	private void FormaPagamento() {
		urlsincroniza = "formapagamento.php";
		
		Boolean continuar = true;
		String retorno = "";
		String virgula = "";
		while (continuar) {
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();

				String head = Funcoes.obtemdados("head", resposta);

				String formapagamentos = Funcoes.obtemdados("formapagamentos", resposta);
				String footer = Funcoes.obtemdados("footer", resposta);

				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					if (Integer.parseInt(Funcoes.obtemdados("registros", footer)
							.toString()) > 0) {
						Log.i(NOMETELA, Funcoes.obtemdados("mensagem", head));
						Log.i(NOMETELA,
								"Quantidade de registros: "
										+ Funcoes.obtemdados("registros", footer));
						Log.i(NOMETELA, formapagamentos);
						do {
							String formapagamento = Funcoes.obtemdados("formapagamento", formapagamentos);							
							int idformapagamento = Integer.parseInt(Funcoes.obtemdados("id", formapagamento));
							String nomeformapagamento = Funcoes.obtemdados("nomeformapagamento", formapagamento);
							double valorminimo = 0;
							try {
								valorminimo = Double.parseDouble(Funcoes.obtemdados("valorminimo", formapagamento));
							} catch (Exception e) {
								valorminimo = 0;
							}
							
							retorno = retorno + virgula + String.valueOf(idformapagamento);
							virgula = ",";

							AtualizaRegistroFormaPagamento(idformapagamento,nomeformapagamento,valorminimo);
							formapagamentos = Funcoes.removedados("formapagamento", formapagamentos);
							Log.i(NOMETELA, formapagamento);

						} while (formapagamentos.length() > 0);
						url = retornaurl(urlsincroniza,"&a=c&d=" + retorno);
						response = ConexaoHttpClient.executaHttpGet(url);
						resposta = response.toString();

						continuar = false;
						if (Funcoes.obtemdados("retorno", head).equals("100")) {
							continuar = true;
						}
					}
				}
			} catch (Exception e) {
				Log.i("Falha 06", e.getMessage());
			}
		}
		Log.i(NOMETELA, "Fim do sincronismo");
	}

	/**
	 * Reads the exigegps setting from the head of atualizaconfig.php and copies it into tbconfig.
	 * continuar is never set back to true, so the loop body runs exactly once.
	 */
	private void AtualizaConfig() {
		urlsincroniza = "atualizaconfig.php";
		
		Boolean continuar = true;
		while (continuar) {
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();

				String head = Funcoes.obtemdados("head", resposta);

				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					String exigegps = Funcoes.obtemdados("exigegps",head);
					// An empty value is stored as N.
					if ((exigegps.equals("")) || (exigegps==null)){exigegps="N";}					
					dbthread.rodaSQL("update tbconfig set exigegps = '" + escapaSQL(exigegps.toString()) + "'");
				}
			} catch (Exception e) {
				Log.i("Falha 06", e.getMessage());
			}
		}
	}
		
	
	/**
	 * Uploads each received payment still marked enviada = 'N', one POST per row. A row is marked
	 * S once the server answers with retorno 100; rows that fail stay N and are sent again on the
	 * next pass.
	 */
	private void ContasRecebidas() {
		urlsincroniza = "contarecebida.php";
		
		String resposta = null;
		
		String dados;
		Cursor cursor;
		// With no unsent rows, the step goes straight to closing the cursor.
		cursor = dbthread.abreRAWSQL("select * from tbcontarecebida where enviada = 'N'");
		if (cursor.getCount() > 0) {
			
			maximo = cursor.getCount();
			i = 1; 
			
			cursor.moveToFirst();
			do {
				// The row is serialised as tagged text with idcontarecebida, idcontareceber and
				// data, the same kind of tagged text the replies are read from.
				dados = "<idcontarecebida>"+ String.valueOf(cursor.getInt(cursor.getColumnIndex("idcontarecebida")))+ "</idcontarecebida>"
						+ "<idcontareceber>"+ String.valueOf(cursor.getInt(cursor.getColumnIndex("idcontareceber")))+ "</idcontareceber>"
						+ "<data>" + cursor.getString(cursor.getColumnIndex("data")) + "</data>";

				// If encoding throws, dados keeps the plain tagged text, and that text is what
				// gets posted.
				try {
					dados = HashAnd.codificarBase64(dados);
				} catch (UnsupportedEncodingException e) {
					Log.i(NOMETELA, "Falha ao decodificar dados");
				}

				if (!dados.equals("")) {
					// The empty adendo means no a parameter is sent. The payload travels in the
					// POST field d, so only the credentials are in the query string.
					String url = retornaurl(urlsincroniza,"");
					
					ArrayList<NomeValor> nameValuePairs = new ArrayList<NomeValor>(1);

					nameValuePairs.add(new NomeValor("d", dados));

					Log.i(NOMETELA, "URL: " + urlSemSenha(url));
					// A failed POST leaves no reply, so an earlier row's answer is never reused.
					resposta = "";
					try {
						resposta = ConexaoHttpClient.executaHttpPost(url,nameValuePairs).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Only a head retorno of 100 marks the row. Any other reply, or an empty one,
					// leaves the row for the next pass.
					String head = Funcoes.obtemdados("head", resposta);
					
					
					if (Funcoes.obtemdados("retorno", head).equals("100")) {
						dbthread.rodaSQL("update tbcontarecebida set enviada= 'S' where idcontarecebida = "
								+ String.valueOf(cursor.getInt(cursor.getColumnIndex("idcontarecebida"))));
					}
					

				}

			} while (cursor.moveToNext());

		}
		// Closed whether or not there were rows.
		cursor.close();

		Log.i(NOMETELA, "Fim do sincronismo");
	}	
	
	
	/**
	 * Downloads receivables from contasreceber.php with the same paged cycle as Produto, storing
	 * id, client, due date, paid flag and open amount.
	 */
	private void ContasReceber() {
		urlsincroniza = "contasreceber.php";
		
		Boolean continuar = true;
		String retorno = "";
		String virgula = "";
		while (continuar) {
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();

				String head = Funcoes.obtemdados("head", resposta);

				String contasreceber = Funcoes.obtemdados("contasreceber", resposta);
				String footer = Funcoes.obtemdados("footer", resposta);

				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					if (Integer.parseInt(Funcoes.obtemdados("registros", footer)
							.toString()) > 0) {
						Log.i(NOMETELA, Funcoes.obtemdados("mensagem", head));
						Log.i(NOMETELA,
								"Quantidade de registros: "
										+ Funcoes.obtemdados("registros", footer));
						Log.i(NOMETELA, contasreceber);
						do {
							String contareceber = Funcoes.obtemdados("contareceber", contasreceber);
							
							int idcontareceber = Integer.parseInt(Funcoes.obtemdados("id", contareceber));
							// idcliente falls back to 0 when it is missing or malformed.
							int idcliente = 0;
							try {
								idcliente = Integer.parseInt(Funcoes.obtemdados("idcliente", contareceber));
							} catch (Exception e) {
								idcliente = 0;
							}
							
							
							// A receivable without a positive client id is not stored. Its id
							// still goes into the confirmation list below, like any other.
							if (idcliente > 0){
								String vencimento = Funcoes.obtemdados("vencimento", contareceber);
								String pago = Funcoes.obtemdados("pago", contareceber);
								
								double valoraberto = 0;
								try {
									valoraberto = Double.parseDouble(Funcoes.obtemdados("valoraberto", contareceber));
								} catch (Exception e) {
									valoraberto = 0;
								}
								
								AtualizaRegistroContareceber(idcontareceber,idcliente,vencimento,pago,valoraberto);
							}
							
							retorno = retorno + virgula + String.valueOf(idcontareceber);
							virgula = ",";
							// The entry is collected and removed whether or not it was stored, so
							// the do-while always advances.
							contasreceber = Funcoes.removedados("contareceber", contasreceber);
							Log.i(NOMETELA, contareceber);

						} while (contasreceber.length() > 0);
						url = retornaurl(urlsincroniza,"&a=c&d=" + retorno);
						response = ConexaoHttpClient.executaHttpGet(url);
						resposta = response.toString();

						continuar = false;
						if (Funcoes.obtemdados("retorno", head).equals("100")) {
							continuar = true;
						}
					}
				}
			} catch (Exception e) {
				Log.i("Falha 06", e.getMessage());
			}
		}
		Log.i(NOMETELA, "Fim do sincronismo");
	}
	
	
	/**
	 * Downloads product groups from grupoproduto.php. The first page's head also carries the
	 * vervendas and vercusto settings, which are written to tbconfig before the groups.
	 */
	private void GrupoProduto() {
		urlsincroniza = "grupoproduto.php";
				
		Boolean continuar = true;
		String retorno = "";
		String virgula = "";
		i = 1;
		while (continuar) {
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
				String resposta = response.toString();
				
				String head = Funcoes.obtemdados("head", resposta);

				String grupoprodutos = Funcoes.obtemdados("grupoprodutos", resposta);
				String footer = Funcoes.obtemdados("footer", resposta);

				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					if (Integer.parseInt(Funcoes.obtemdados("registros", footer).toString()) > 0){					
						Log.i(NOMETELA, Funcoes.obtemdados("mensagem", head));
						Log.i(NOMETELA,"Quantidade de registros: "+ Funcoes.obtemdados("registros", footer));						
						
						Log.i(NOMETELA, grupoprodutos);
						String vervendas = Funcoes.obtemdados("vervendas", head);
						String vercusto = Funcoes.obtemdados("vercusto", head);
						
						// Both columns are written together, and only when vervendas is non-empty.
						// A filled vervendas with an empty vercusto therefore stores vercusto as
						// empty.
						if (!vervendas.isEmpty())
							dbthread.rodaSQL("update tbconfig set exibevendas='" + escapaSQL(vervendas) + "', verprecocusto='" + escapaSQL(vercusto) + "'");
						
												
						do {							
							String grupoproduto = Funcoes.obtemdados("grupoproduto", grupoprodutos);
							
							
							int idgrupoproduto = Integer.parseInt(Funcoes.obtemdados("id", grupoproduto));
							
							String nomegrupoproduto = Funcoes.obtemdados("nomegrupoproduto", grupoproduto);
							
							retorno = retorno + virgula + String.valueOf(idgrupoproduto);
							virgula = ",";
							
							// Current and total are both i, so the notification reads, for
							// example, 3/3, and on older devices the bar is always full.
							DefinirProgresso(i,i,nomegrupoproduto,false);
							
							i++;
							
							AtualizaRegistroGrupoProduto(idgrupoproduto,nomegrupoproduto);
							grupoprodutos = Funcoes.removedados("grupoproduto", grupoprodutos);
							Log.i(NOMETELA, grupoproduto);
							
						} while (grupoprodutos.length() > 0);
						
						
						url = retornaurl(urlsincroniza,"&a=c&d=" + retorno);
						response = ConexaoHttpClient.executaHttpGet(url);
						resposta = response.toString();
						
						continuar = false;
						if (Funcoes.obtemdados("retorno", head).equals("100")) {
							continuar = true;
						}
					}
				}
			} catch (Exception e) {
				Log.i("Falha 07", e.getMessage());
			}
		}
		Log.i(NOMETELA, "Fim do sincronismo");
	}
	
	/**
	 * Works in two phases. First it uploads each locally created temporary client and, on success,
	 * moves that client's pending orders to the id the server assigned. Then it downloads the
	 * client list page by page, replacing each client and its phone numbers.
	 */
	private void Cliente() {
		// ENVIAR CLIENTES TEMPORARIOS (tbclientetemp)
		urlsincroniza = "cliente.php";

		StringBuilder response = null;
		String resposta = null;

		String dados;
		Cursor cursor = dbthread
				.abreRAWSQL("select * from tbclientetemp");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			maximo = cursor.getCount();
			// Counting starts at 0 here, so the first client shows 0 out of the total and the last
			// shows the total minus one.
			i=0;
			do {
				DefinirProgresso(maximo, i, cursor
						.getString(cursor.getColumnIndex("nomecliente")), false);
				i++;

				dados = "<nomecliente>"
						+ cursor.getString(cursor
								.getColumnIndex("nomecliente"))
						+ "</nomecliente>" + "<razaosocial>"
						+ cursor.getString(cursor.getColumnIndex("razaosocial"))
						+ "</razaosocial>" + "<cnpj>"
						+ cursor.getString(cursor.getColumnIndex("cnpj"))
						+ "</cnpj>" 
						+ "<responsavel>"
						+ cursor.getString(cursor.getColumnIndex("responsavel"))
						+ "</responsavel>" 
						+ "<ativo>"
						+ cursor.getString(cursor.getColumnIndex("ativo"))
						+ "</ativo>"
						+ "<endereco>"
						+ cursor.getString(cursor.getColumnIndex("endereco"))
						+ "</endereco>"
						+ "<bairro>"
						+ cursor.getString(cursor.getColumnIndex("bairro"))
						+ "</bairro>"
						+ "<cidade>"
						+ cursor.getString(cursor.getColumnIndex("cidade"))
						+ "</cidade>"
						+ "<email>"
						+ cursor.getString(cursor.getColumnIndex("email"))
						+ "</email>"
						+ "<facebook>"
						+ cursor.getString(cursor.getColumnIndex("facebook"))
						+ "</facebook>"
						+ "<obs>"
						+ cursor.getString(cursor.getColumnIndex("obs"))
						+ "</obs>"
						+ "<whatsapp>"
						+ cursor.getString(cursor.getColumnIndex("whatsapp"))
						+ "</whatsapp>"
						+ "<telefone>"
						+ cursor.getString(cursor.getColumnIndex("telefone"))
						+ "</telefone>";

				try {
					dados = HashAnd.codificarBase64(dados);
				} catch (UnsupportedEncodingException e) {
					Log.i(NOMETELA, "Falha ao decodificar dados");
				}

				if (!dados.equals("")) {

					ArrayList<NomeValor> nameValuePairs = new ArrayList<NomeValor>(1);

					nameValuePairs.add(new NomeValor("d", dados));

					// a=t selects the temporary-client upload on cliente.php. The reply's head
					// carries novoid, the id the server assigned.
					String url = retornaurl(urlsincroniza,"&a=t");

					Log.i(NOMETELA, "URL: " + urlSemSenha(url));
					
					Log.i(NOMETELA, "DADOS: " + dados);
					resposta = "";
					try {
						response = ConexaoHttpClient.executaHttpPost(url,nameValuePairs);
						resposta = response.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("Resposta clientetemp: ", resposta);
					String head = Funcoes.obtemdados("head", resposta);

					// Only a retorno of 100 with novoid above 0 has an effect. Orders with
					// tipocliente T and the temporary idcliente get the new id and type D, and the
					// temporary row is deleted so it is not sent again.
					if (Funcoes.obtemdados("retorno", head).equals("100")) {
						// This parse is outside any try, so a missing or non-numeric novoid throws
						// out of Cliente and ends the pass through run()'s finally.
						if (Integer.parseInt(Funcoes.obtemdados("novoid", head)
								.toString()) > 0) {
							dbthread.rodaSQL("update tbpedido set idcliente = "
									+ Funcoes.obtemdados("novoid", head)
											.toString()
									+ ",  tipocliente = 'D' where tipocliente = 'T' and idcliente = "
									+ String.valueOf(cursor.getInt(cursor
											.getColumnIndex("idcliente"))));
							dbthread.rodaSQL("delete from tbclientetemp where idcliente = "
									+ String.valueOf(cursor.getInt(cursor
											.getColumnIndex("idcliente"))));

						}

					}

				}

			} while (cursor.moveToNext());

		}
		// The upload cursor is closed before the download phase starts.
		cursor.close();
		
		// RECEBER CLIENTES
		urlsincroniza = "cliente.php";
		// The download phase resets the counters; maximo at -1 again means the total is taken from
		// the first page's head.
		i=0;
		maximo = -1;
		
		Boolean continuar = true;
		String retorno = "";
		String virgula = "";
		
		while (continuar) {
			continuar = false;
			try {
				String url = retornaurl(urlsincroniza,"&a=p");
				Log.i(NOMETELA, "URL: " + urlSemSenha(url));
				response = ConexaoHttpClient.executaHttpGet(url);
				resposta = response.toString();

				String head = Funcoes.obtemdados("head", resposta);

				String clientes = Funcoes.obtemdados("clientes", resposta);
				String footer = Funcoes.obtemdados("footer", resposta);

				if (Funcoes.obtemdados("retorno", head).equals("100")) {
					if (Integer.parseInt(Funcoes.obtemdados("registros", footer)
							.toString()) > 0) {
						
						// Unlike Produto, the total is read only once a page actually holds
						// records.
						if (maximo==-1) {
							maximo = Integer.parseInt(Funcoes.obtemdados("registros",head).toString());
						}
	
						Log.i(NOMETELA, Funcoes.obtemdados("mensagem", head));
						Log.i(NOMETELA,
								"Quantidade de registros: "
										+ Funcoes.obtemdados("registros", footer));

						Log.i(NOMETELA, clientes);
						do {
							String cliente = Funcoes.obtemdados("cliente",
									clientes);
							int idcliente = Integer.parseInt(Funcoes.obtemdados(
									"id", cliente));
							
							String cnpj = Funcoes.obtemdados("cnpj", cliente);							
							String nomecliente = Funcoes.obtemdados(
									"nomecliente", cliente);
							
							String razaosocial = Funcoes.obtemdados(
									"razaosocial", cliente);
							String responsavel = Funcoes.obtemdados(
									"responsavel", cliente);
							String latitude = Funcoes.obtemdados("latitude",
									cliente);
							String longitude = Funcoes.obtemdados("longitude",
									cliente);
							
							String ativo = Funcoes.obtemdados(
									"ativo", cliente);
														
							String endereco = Funcoes.obtemdados("endereco",
									cliente);
							String bairro = Funcoes
									.obtemdados("bairro", cliente);
							
																					
							String cidade = Funcoes.obtemdados("cidade", cliente);
							String obs = Funcoes.obtemdados("obs", cliente);
							String email = Funcoes.obtemdados("email", cliente);

							String telefone = Funcoes.obtemdados("telefone", cliente);
							String whatsapp = Funcoes.obtemdados("whatsapp", cliente);
																				
							String facebook = Funcoes.obtemdados("facebook", cliente);
																				
							String exigegps = Funcoes.obtemdados("exigegps",cliente);
							
							String bloqueado = Funcoes.obtemdados("bloqueado",cliente);
							
							double valorlimite = 0;
							try {
								valorlimite = Double.parseDouble(Funcoes.obtemdados("valorlimite",cliente));
							} catch (Exception e) {
								valorlimite = 0;
							}
														
							DefinirProgresso(maximo,i,nomecliente,false);
							
							i++;							
							
							retorno = retorno + virgula + String.valueOf(idcliente);
							virgula = ",";
							
							AtualizaRegistroCliente(idcliente, cnpj, razaosocial, nomecliente, latitude, longitude
														, responsavel, ativo, endereco, bairro, cidade, obs, email, telefone, whatsapp, facebook
														,bloqueado,valorlimite,exigegps);

							// Each client's phones are replaced as a whole. The existing rows are
							// deleted, then each telefone entry with a non-empty number is
							// inserted, so numbers removed on the server also disappear locally.
							String telefones = Funcoes.obtemdados("telefones", cliente);
							String numero;
							
							dbthread.rodaSQL("delete from tbclientetelefone where idcliente = "	+ String.valueOf(idcliente));
								
							do {
								Funcoes.obtemdados("telefone",telefones);
								numero = Funcoes.obtemdados("telefone",telefones);
								
								// From here on, obs holds the phone's note; the client's own obs
								// was already stored above.
								obs = Funcoes.obtemdados("obs", telefones);
								
								if (numero.length()>0) {
									AtualizaRegistroClienteTelefone(idcliente,numero,obs);
								}
								
								telefones = Funcoes.removedados("telefone", telefones);
								Log.i(NOMETELA, cliente);
							} while (telefones.length() > 0);
							clientes = Funcoes.removedados("cliente", clientes);
							Log.i(NOMETELA, cliente);
							
						} while (clientes.length() > 0);
						// Confirms the ids of this page, for example d=3,8, and clears the list so
						// the next page starts empty.
						url = retornaurl(urlsincroniza,"&a=c&d=" + retorno);
												
						response = ConexaoHttpClient.executaHttpGet(url);
						resposta = response.toString();

						Log.i(NOMETELA, "Confirmando sincronismo: " + retorno);
						
						continuar = false;
						retorno = "";
						virgula = "";

						if (Funcoes.obtemdados("retorno", head).equals("100")) {
							continuar = true;
						}
					}
				}
			} catch (Exception e) {
				Log.i("Falha 08", e.getMessage());
			}
		}
		
		Log.i(NOMETELA, "Fim do sincronismo");		
	}

	/**
	 * Uploads each order with situacao A, together with its items, as one Base64 POST per order.
	 * situacao becomes C when the server answers 100; orders that fail stay A for the next pass.
	 */
	private void Pedido() {
		// ENVIAR PEDIDOS (tbpedido)
		urlsincroniza = "pedido.php";
		
		String resposta = null;

		String dados;
		Cursor cursor, cursoritens;
		cursor = dbthread
				.abreRAWSQL("select * from tbpedido where situacao = 'A'");
		if (cursor.getCount() > 0) {
			maximo = cursor.getCount();
			i = 1;
			cursor.moveToFirst();
			do {
				dados = "<idcliente>"
						+ String.valueOf(cursor.getInt(cursor
								.getColumnIndex("idcliente"))) + "</idcliente>"
						+ "<datapedido>"
						+ cursor.getString(cursor.getColumnIndex("datapedido"))
						+ "</datapedido>" + "<subtotal>"
						+ String.valueOf(cursor.getDouble(cursor
								.getColumnIndex("subtotal"))) + "</subtotal>"
						+ "<creditodebito>"
						+ String.valueOf(cursor.getDouble(cursor
								.getColumnIndex("creditodebito")))
						+ "</creditodebito>" + "<desconto>"
						+ String.valueOf(cursor.getDouble(cursor
								.getColumnIndex("desconto"))) + "</desconto>"
						+ "<total>"
						+ String.valueOf(cursor.getDouble(cursor
								.getColumnIndex("total"))) + "</total>"
						+ "<formapagamento>"
						+ cursor.getString(cursor
								.getColumnIndex("formapagamento"))
						+ "</formapagamento>" 
						+ "<obs>"
						+ cursor.getString(cursor.getColumnIndex("obs"))
						+ "</obs>"
						+ "<itens>";
								
				// Orders have no name, so the notification shows the running count, for example
				// "Enviando pedido 2" with 2/5.
				DefinirProgresso(maximo, i,"Enviando pedido " + String.valueOf(i),false);
				
				i++;

				// Items are fetched for each order with a second cursor and appended as item
				// elements inside itens. An order without items is still sent, with an empty itens
				// element.
				cursoritens = dbthread
						.abreRAWSQL("select * from tbpedidoitens where idpedido = "
								+ String.valueOf(cursor.getInt(cursor
										.getColumnIndex("idpedido"))));
				if (cursoritens.getCount() > 0) {
					cursoritens.moveToFirst();
					do {
						dados = dados
								+ "<item><idproduto>"
								+ String.valueOf(cursoritens.getInt(cursoritens
										.getColumnIndex("idproduto")))
								+ "</idproduto>"
								+ "<qtde>"
								+ String.valueOf(cursoritens
										.getDouble(cursoritens
												.getColumnIndex("qtde")))
								+ "</qtde>"
								+ "<valorinicial>"
								+ String.valueOf(cursoritens
										.getDouble(cursoritens
												.getColumnIndex("valorinicial")))
								+ "</valorinicial>"
								+ "<unitario>"
								+ String.valueOf(cursoritens
										.getDouble(cursoritens
												.getColumnIndex("unitario")))
								+ "</unitario></item>";
					} while (cursoritens.moveToNext());				
				}
				// The item cursor is closed for every order, whether or not it had rows.
				cursoritens.close();

				
				dados += "</itens>";

				try {
					dados = HashAnd.codificarBase64(dados);
				} catch (UnsupportedEncodingException e) {
					Log.i(NOMETELA, "Falha ao decodificar dados");
				}

				if (!dados.equals("")) {
					String url = retornaurl(urlsincroniza,"");
					
					ArrayList<NomeValor> nameValuePairs = new ArrayList<NomeValor>(1);

					nameValuePairs.add(new NomeValor("d", dados));

					Log.i(NOMETELA, "URL: " + urlSemSenha(url));
					resposta = "";
					try {
						resposta = ConexaoHttpClient.executaHttpPost(url,nameValuePairs).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String head = Funcoes.obtemdados("head", resposta);
					
					if (Funcoes.obtemdados("retorno", head).equals("100")) {
						dbthread.rodaSQL("update tbpedido set situacao = 'C' where idpedido = "
								+ String.valueOf(cursor.getInt(cursor.getColumnIndex("idpedido"))));
					}
				}
			} while (cursor.moveToNext());

		}
		cursor.close();

		Log.i(NOMETELA, "Fim do sincronismo");

	}
	

	/**
	 * Applies one product from the server. An empty name deletes the local row; otherwise insert
	 * or replace overwrites the row with the same idproduto. Text goes through escapaSQL, while
	 * numbers are written with String.valueOf, so a price of 12.5 appears as 12.5 in the
	 * statement.
	 */
	private void AtualizaRegistroProduto(int idproduto, String nomeproduto,
			String ativo, String apresentacao, int idgrupoproduto,
			String empromocao, double precopromocao, double preco1,
			double preco2, double preco3, double preco4, double precominimo,
			double precocusto, double saldo, String expiracaopromocao, String codigobarras,
			String obs1,String obs2,String obs3,String outrasinformacoes,
			double qtdeminima2,double qtdeminima3,double qtdeminima4
			) {

		String sql;
		if (nomeproduto.equals("")) {
			sql = "delete from tbproduto where idproduto = "
					+ String.valueOf(idproduto);
		} else {
			sql = "insert or replace into tbproduto (idproduto, nomeproduto, codigobarras, ativo, apresentacao, idgrupoproduto, empromocao, precopromocao, precominimo, precocusto, preco1, preco2, preco3, preco4, saldo,expiracaopromocao, obs1, obs2, obs3, outrasinformacoes, qtdeminima2,qtdeminima3,qtdeminima4) values (" + String.valueOf(idproduto)
					+ ",'" + escapaSQL(nomeproduto) + "','"+ escapaSQL(codigobarras) + "','" + escapaSQL(ativo) + "','" + escapaSQL(apresentacao) + "',"
					+ String.valueOf(idgrupoproduto) + ",'" + escapaSQL(empromocao) + "',"
					+ String.valueOf(precopromocao) + ","
					+ String.valueOf(precominimo) + ","
					+ String.valueOf(precocusto) + ","
					+ String.valueOf(preco1) + "," + String.valueOf(preco2)
					+ "," + String.valueOf(preco3) + ","
					+ String.valueOf(preco4) + "," + String.valueOf(saldo) + ",'" + escapaSQL(expiracaopromocao) + "','" + escapaSQL(obs1) 
					+ "','" + escapaSQL(obs2) + "','" + escapaSQL(obs3) + "','" + escapaSQL(outrasinformacoes) + "'," + String.valueOf(qtdeminima2) 
					+ "," + String.valueOf(qtdeminima3) + "," + String.valueOf(qtdeminima4) + ")";
			}
		dbthread.rodaSQL(sql);
	}

	/**
	 * Uses the same rule for payment forms, keyed on idformapagamento: an empty name deletes the
	 * row, anything else upserts it.
	 */
	private void AtualizaRegistroFormaPagamento(int idformapagamento, String nomeformapagamento,double valorminimo) {
		String sql;
		if (nomeformapagamento.equals("")) {
			sql = "delete from tbformapagamento where idformapagamento = " + String.valueOf(idformapagamento);
		} else {
			sql = "insert or replace into tbformapagamento (idformapagamento, nomeformapagamento, valorminimo) values (" 
						+ String.valueOf(idformapagamento) + ",'" + escapaSQL(nomeformapagamento) + "'," + String.valueOf(valorminimo) + ")";
		}
		dbthread.rodaSQL(sql);
	}
	
	
	
	/**
	 * Uses the same delete-or-upsert rule for product groups, keyed on idgrupoproduto.
	 */
	private void AtualizaRegistroGrupoProduto(int idgrupoproduto, String nomegrupoproduto) {
		String sql;
		if (nomegrupoproduto.equals("")) {
			sql = "delete from tbgrupoproduto where idgrupoproduto = " + String.valueOf(idgrupoproduto);
		} else {
			sql = "insert or replace into tbgrupoproduto (idgrupoproduto, nomegrupoproduto) values (" + String.valueOf(idgrupoproduto)
					+ ",'" + escapaSQL(nomegrupoproduto) + "')";
		}
		dbthread.rodaSQL(sql);
	}

	
	/**
	 * Uses the same rule for clients. A deletion first removes the client's phone rows as well, so
	 * none are left pointing at a missing client.
	 */
	private void AtualizaRegistroCliente(int idcliente, String cnpj, String razaosocial, String nomecliente,  String latitude
						,String longitude, String responsavel, String ativo,String endereco, String bairro,String cidade
						,String obs,String email,String telefone,String whatsapp,String facebook,
						String bloqueado,double valorlimite,String exigegps) {
		
		String sql;
		
		if (nomecliente.equals("")) {
			sql = "delete from tbclientetelefone where idcliente = "	+ String.valueOf(idcliente);
			dbthread.rodaSQL(sql);
			
			sql = "delete from tbcliente where idcliente = " + String.valueOf(idcliente);
		} else {
			// An empty exigegps is stored as N, matching the default used for the global setting.
			if ((exigegps.equals("")) || (exigegps==null)){exigegps="N";}
			
			sql = "insert or replace into tbcliente (idcliente, cnpj, razaosocial, nomecliente, latitude, longitude, responsavel, ativo, endereco, bairro, cidade, obs, email, telefone, whatsapp, bloqueado, valorlimite, facebook, exigegps)"
					+ " values (" + String.valueOf(idcliente)
					+ ",'" +  escapaSQL(cnpj) + "','" +  escapaSQL(razaosocial) + "','" +  escapaSQL(nomecliente) + "','"
					+ escapaSQL(latitude) + "','" + escapaSQL(longitude) + "','" + escapaSQL(responsavel) + "','"  + escapaSQL(ativo) + "','" 
					+ escapaSQL(endereco) + "','" + escapaSQL(bairro) + "','" + escapaSQL(cidade) + "','" 
					+ escapaSQL(obs) + "','" + escapaSQL(email) + "','" + escapaSQL(telefone) + "','" 
					+ escapaSQL(whatsapp) + "','" + escapaSQL(bloqueado) + "'," + String.valueOf(valorlimite)
					+ ",'" + escapaSQL(facebook) + "','" + escapaSQL(exigegps) + "')";
		}
		dbthread.rodaSQL(sql);
	}

	/**
	 * Inserts one phone row. An empty number is ignored.
	 */
	private void AtualizaRegistroClienteTelefone(int idcliente, String telefone, String obs) {
		String sql;
		if (telefone.length()>0) {
			
		sql = "insert or replace into tbclientetelefone (idcliente, telefone, obs) values ("
				+ String.valueOf(idcliente) + ",'" + escapaSQL(telefone) + "','" + escapaSQL(obs) + "')";

		dbthread.rodaSQL(sql);
		}
	}

	/**
	 * Always upserts; unlike the other methods that apply server rows, there is no delete case
	 * here.
	 */
	private void AtualizaRegistroContareceber(int idcontareceber, int idcliente, String vencimento, String pago, double valoraberto) {
		String sql = "insert or replace into tbcontareceber (idcontareceber, idcliente, vencimento, pago, valoraberto)values("
				+ String.valueOf(idcontareceber) +  "," 
				+ String.valueOf(idcliente) + ",'" 
				+ escapaSQL(vencimento) + "','" + escapaSQL(pago) + "'," + String.valueOf(valoraberto) + ")";
		dbthread.rodaSQL(sql);
	}
	
	// Duplica apostrofos para uso seguro dentro de literal SQL
	private String escapaSQL(String valor) {
		// For example, it's becomes it''s, which the database reads back as it's inside a quoted
		// literal. A null value is returned unchanged.
		return valor == null ? null : valor.replace("'", "''");
	}

	// Oculta a senha da URL antes de registrar no log
	private String urlSemSenha(String url) {
		// For example, ?l=u&p=x1&a=p becomes ?l=u&p=***&a=p. Only the value up to the next & is
		// masked, and a name that merely ends in p, such as ap=, is not matched because p= must
		// follow ? or &.
		return url.replaceAll("([?&]p=)[^&]*", "$1***");
	}
				
	/**
	 * Builds a service URL from the url, login and senha settings: the base gets a trailing slash
	 * if needed, followed by ws/, the script name, l, p and the adendo. For a base of srv/app,
	 * script produto.php and adendo &a=p, the result is srv/app/ws/produto.php?l=...&p=...&a=p.
	 */
	private String retornaurl(String urlatual,String adendo) {
		char ultimo;
		final char barra = '/';
		String urlbase = dbthread.getConfig("url");
		// An empty url setting makes charAt(-1) throw StringIndexOutOfBoundsException; callers
		// inside a try log it as a failure.
		Log.i("Achando URL: ",String.valueOf(urlbase.charAt(urlbase.length()-1)));
		ultimo = urlbase.charAt(urlbase.length()-1);
		if (ultimo != barra){
			urlbase = urlbase+ (barra);
		}		
		// Login and password are encoded, so characters such as & or # stay in their parameter.
		return urlbase + "ws/" + urlatual +"?l=" + Uri.encode(dbthread.getConfig("login")) + "&p=" + Uri.encode(dbthread.getConfig("senha")) + adendo;
	}
    	
	

	/**
	 * Treats the service as reachable only when verifica.php answers with a head retorno of 100.
	 * Any exception, including one raised while building the URL, yields false.
	 */
	private Boolean Verificainternet() {
		// VERIFICAR SE TEM INTERNET
		urlsincroniza = "verifica.php";
		Boolean b;
		try {
			String url = retornaurl(urlsincroniza,"&a=p");
			Log.i(NOMETELA, "URL: " + urlSemSenha(url));
			StringBuilder response = ConexaoHttpClient.executaHttpGet(url);
			String resposta = response.toString();


			String head = Funcoes.obtemdados("head", resposta);

			if (Funcoes.obtemdados("retorno", head).equals("100")) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			Log.i("Falha 05", e.getMessage());
			b = false;
		}
		

		return b;
	}	
	

}
