// Stand-in for the company's sales server (its "ws/*.php" scripts), which can't be had here. It
// answers the protocol that sincroniza/ThreadSincroniza.java speaks, from the records of a data
// file and from what it receives. Listens on 127.0.0.1 only.
//
//   java stubs/servidor/ServidorVendas.java PORTA ARQUIVO_DE_DADOS
//
// Then set the app's URL (Configurações) to http://127.0.0.1:PORTA/ and use a login of the file.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorVendas {

	// Registros do arquivo de dados: tipo -> lista de campos em ordem
	private final Map<String, List<Map<String, String>>> dados = new HashMap<>();
	// Por login e tipo, os ids já confirmados (a=c) pelo aparelho
	private final Map<String, Set<String>> entregues = new HashMap<>();
	private int tamanhoPagina = 50;

	// tipo de registro, script, elemento da lista
	private static final String[][] LISTAS = {
		{ "produto", "produto.php", "produtos" },
		{ "formapagamento", "formapagamento.php", "formapagamentos" },
		{ "grupoproduto", "grupoproduto.php", "grupoprodutos" },
		{ "cliente", "cliente.php", "clientes" },
		{ "contareceber", "contasreceber.php", "contasreceber" } };

	public static void main(String[] args) throws Exception {
		ServidorVendas servidor = new ServidorVendas();
		servidor.carregar(args[1]);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		http.createContext("/", servidor::atender);
		http.start();
		System.out.println("Servidor de vendas ouvindo em http://127.0.0.1:" + http.getAddress().getPort() + "/");
	}

	/** Each line: tipo|campo=valor|campo=valor... ; '#' starts a comment. */
	private void carregar(String arquivo) throws IOException {
		for (String linha : Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8)) {
			if (linha.isBlank() || linha.startsWith("#")) continue;
			String[] partes = linha.split("\\|");
			Map<String, String> registro = new LinkedHashMap<>();
			for (int i = 1; i < partes.length; i++) {
				int igual = partes[i].indexOf('=');
				registro.put(partes[i].substring(0, igual), partes[i].substring(igual + 1));
			}
			dados.computeIfAbsent(partes[0], k -> new ArrayList<>()).add(registro);
		}
		tamanhoPagina = Integer.parseInt(config("pagina", "50"));
	}

	private String config(String campo, String padrao) {
		for (Map<String, String> c : dados.getOrDefault("servidor", List.of())) {
			if (c.containsKey(campo)) return c.get(campo);
		}
		return padrao;
	}

	private synchronized void atender(HttpExchange troca) throws IOException {
		Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
		if ("POST".equals(troca.getRequestMethod())) {
			p.putAll(parametros(new String(ler(troca.getRequestBody()), StandardCharsets.UTF_8)));
		}
		String script = troca.getRequestURI().getPath().replaceFirst(".*/ws/", "");
		String login = p.getOrDefault("l", "");
		String resposta;
		if (!autorizado(login, p.getOrDefault("p", ""))) {
			resposta = cabecalho(101, "Usuário ou senha inválidos", "");
		} else {
			resposta = responder(script, login, p);
		}
		System.out.println(troca.getRequestMethod() + " " + script + " l=" + login + " a=" + p.get("a") + " -> " + resposta.substring(0, Math.min(resposta.length(), 120)));
		byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(200, corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}

	private boolean autorizado(String login, String senha) {
		for (Map<String, String> u : dados.getOrDefault("usuario", List.of())) {
			if (u.get("login").equals(login) && u.get("senha").equals(senha)) return true;
		}
		return false;
	}

	private String responder(String script, String login, Map<String, String> p) {
		String acao = p.getOrDefault("a", "");
		switch (script) {
			case "verifica.php":
				return cabecalho(100, "OK", "");
			case "reset.php":
				entregues.keySet().removeIf(chave -> chave.startsWith(login + "|"));
				return cabecalho(100, "Dados serão enviados novamente", "");
			case "atualizaconfig.php":
				return cabecalho(100, "OK", "<exigegps>" + config("exigegps", "N") + "</exigegps>");
			case "pedido.php":
				System.out.println("PEDIDO RECEBIDO de " + login + ": " + decodificar(p.get("d")));
				return cabecalho(100, "Pedido recebido", "");
			case "contarecebida.php":
				return receberPagamento(login, decodificar(p.get("d")));
			case "cliente.php":
				if (acao.equals("t")) return novoCliente(decodificar(p.get("d")));
		}
		for (String[] lista : LISTAS) {
			if (lista[1].equals(script)) {
				if (acao.equals("c")) {
					for (String id : p.getOrDefault("d", "").split(",")) {
						entregues(login, lista[0]).add(id);
					}
					return cabecalho(100, "Confirmado", "");
				}
				return pagina(login, lista[0], lista[2]);
			}
		}
		return cabecalho(404, "Script desconhecido: " + script, "");
	}

	private Set<String> entregues(String login, String tipo) {
		return entregues.computeIfAbsent(login + "|" + tipo, k -> new HashSet<>());
	}

	/** The next page of the records this login has not confirmed yet. */
	private String pagina(String login, String tipo, String elemento) {
		List<Map<String, String>> pendentes = new ArrayList<>();
		for (Map<String, String> r : dados.getOrDefault(tipo, List.of())) {
			if (!entregues(login, tipo).contains(r.get("id"))) pendentes.add(r);
		}
		StringBuilder lista = new StringBuilder("<" + elemento + ">");
		List<Map<String, String>> pagina = pendentes.subList(0, Math.min(tamanhoPagina, pendentes.size()));
		for (Map<String, String> r : pagina) {
			lista.append(xml(tipo, r));
		}
		lista.append("</" + elemento + ">");
		String extra = "<registros>" + pendentes.size() + "</registros>";
		if (tipo.equals("grupoproduto")) {
			extra += "<vervendas>" + config("vervendas", "S") + "</vervendas><vercusto>" + config("vercusto", "N") + "</vercusto>";
		}
		return cabecalho(100, pendentes.size() + " registros a enviar", extra) + lista
				+ "<footer><registros>" + pagina.size() + "</registros></footer>";
	}

	private String xml(String tipo, Map<String, String> r) {
		StringBuilder s = new StringBuilder("<" + tipo + ">");
		r.forEach((campo, valor) -> s.append('<').append(campo).append('>').append(valor).append("</").append(campo).append('>'));
		if (tipo.equals("cliente")) {
			// The app takes the first <telefone> and <obs> of a client as its own, so the list comes
			// last, each phone's obs before its number.
			s.append("<telefones>");
			for (Map<String, String> t : dados.getOrDefault("telefone", List.of())) {
				if (t.get("idcliente").equals(r.get("id"))) {
					s.append("<obs>").append(t.getOrDefault("obs", "")).append("</obs><telefone>").append(t.get("telefone")).append("</telefone>");
				}
			}
			s.append("</telefones>");
		}
		return s.append("</" + tipo + ">").toString();
	}

	private String novoCliente(String recebido) {
		int novoid = 0;
		for (Map<String, String> c : dados.getOrDefault("cliente", List.of())) {
			novoid = Math.max(novoid, Integer.parseInt(c.get("id")));
		}
		novoid++;
		Map<String, String> cliente = new LinkedHashMap<>();
		cliente.put("id", String.valueOf(novoid));
		for (String campo : new String[] { "nomecliente", "razaosocial", "cnpj", "responsavel", "endereco", "bairro", "cidade", "email", "facebook", "whatsapp", "telefone", "obs" }) {
			cliente.put(campo, tag(campo, recebido).replace("null", ""));
		}
		cliente.put("ativo", "S");
		cliente.put("bloqueado", "N");
		cliente.put("valorlimite", "0");
		dados.get("cliente").add(cliente);
		System.out.println("CLIENTE NOVO " + novoid + ": " + recebido);
		return cabecalho(100, "Cliente cadastrado", "<novoid>" + novoid + "</novoid>");
	}

	private String receberPagamento(String login, String recebido) {
		String id = tag("idcontareceber", recebido);
		for (Map<String, String> conta : dados.getOrDefault("contareceber", List.of())) {
			if (conta.get("id").equals(id)) {
				conta.put("pago", "S");
				conta.put("valoraberto", "0");
				// served again, now paid, on the next pull
				entregues(login, "contareceber").remove(id);
				System.out.println("PAGAMENTO RECEBIDO de " + login + ": " + recebido);
				return cabecalho(100, "Pagamento recebido", "");
			}
		}
		return cabecalho(102, "Conta a receber não encontrada: " + id, "");
	}

	private static String cabecalho(int retorno, String mensagem, String extra) {
		return "<head><retorno>" + retorno + "</retorno><mensagem>" + mensagem + "</mensagem>" + extra + "</head>";
	}

	private static String tag(String nome, String texto) {
		Matcher m = Pattern.compile("<" + nome + ">(.*?)</" + nome + ">", Pattern.DOTALL).matcher(texto);
		return m.find() ? m.group(1) : "";
	}

	private static String decodificar(String base64) {
		return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parametros(String texto) {
		Map<String, String> p = new HashMap<>();
		if (texto == null) return p;
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		entrada.transferTo(saida);
		return saida.toByteArray();
	}
}
