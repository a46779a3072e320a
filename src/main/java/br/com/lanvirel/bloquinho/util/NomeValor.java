package br.com.lanvirel.bloquinho.util;

/**
 * Par nome/valor de um campo enviado por POST de formulário.
 */
public class NomeValor {

	private String nome;
	private String valor;

	/**
	 * Null is accepted here but makes executaHttpPost throw when it encodes the pair.
	 */
	public NomeValor(String nome, String valor) {
		this.nome = nome;
		this.valor = valor;
	}

	public String getNome() {
		return nome;
	}

	public String getValor() {
		return valor;
	}

}
