/*
 * Sends GET or form-encoded POST requests and returns the whole response body as text. Both paths
 * open the connection through abreConexao, which sets the timeouts, and finish in lerResposta,
 * which reads the body as UTF-8 line by line and disconnects even when reading fails. Timeouts,
 * network failures and HTTP error statuses reach the caller as exceptions.
 */
package br.com.lanvirel.bloquinho.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Requisições HTTP ao servidor. Falhas de rede ou de leitura sobem para quem chamou.
 */
public class ConexaoHttpClient {

	/**
	 * Milliseconds, so 30 seconds, applied separately to connecting and to each read.
	 */
	private static final int TEMPO_LIMITE = 30000;

	public static StringBuilder executaHttpGet(String url) throws Exception {
		return lerResposta(abreConexao(url));
	}

	/**
	 * Envia os pares no corpo, codificados como formulário (application/x-www-form-urlencoded).
	 */
	public static StringBuilder executaHttpPost(String url, ArrayList<NomeValor> parametros) throws Exception {
		StringBuilder corpo = new StringBuilder();
		for (NomeValor par : parametros) {
			// The separator goes only between pairs: [a=1, b=2] becomes a=1&b=2, and an empty list
			// sends an empty body.
			if (corpo.length() > 0) {
				corpo.append('&');
			}
			// Name and value are encoded separately so an '&' or '=' inside them cannot split a
			// pair; a space becomes '+', and a null value makes encode throw.
			corpo.append(URLEncoder.encode(par.getNome(), "UTF-8")).append('=')
				.append(URLEncoder.encode(par.getValor(), "UTF-8"));
		}
		byte[] dados = corpo.toString().getBytes("UTF-8");

		HttpURLConnection conexao = abreConexao(url);
		conexao.setDoOutput(true);
		conexao.setRequestMethod("POST");
		conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// getOutputStream opens the connection, so the method and headers above must be set before
		// it.
		OutputStream saida = conexao.getOutputStream();
		try {
			saida.write(dados);
		} finally {
			saida.close();
		}
		return lerResposta(conexao);
	}

	private static HttpURLConnection abreConexao(String url) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setConnectTimeout(TEMPO_LIMITE);
		conexao.setReadTimeout(TEMPO_LIMITE);
		return conexao;
	}

	private static StringBuilder lerResposta(HttpURLConnection conexao) throws Exception {
		StringBuilder resposta = new StringBuilder();
		try {
			BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream(), "UTF-8"));
			try {
				String linha;
				while ((linha = leitor.readLine()) != null) {
					// readLine strips line endings and '\n' is added back, so the result always
					// ends with a newline and CRLF becomes LF.
					resposta.append(linha).append('\n');
				}
			} finally {
				leitor.close();
			}
		} finally {
			conexao.disconnect();
		}
		return resposta;
	}

}
