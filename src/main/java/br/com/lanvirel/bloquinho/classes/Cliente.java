/*
 * Mutable record of one customer row: an int id, text fields for name, type, address, notes and
 * flags, and two double amounts, set and read through plain accessors that do no checking.
 */
package br.com.lanvirel.bloquinho.classes;

/**
 * Dados de um cliente como listados pelo ClienteAdapter (tbcliente ou tbclientetemp).
 */
public class Cliente {

	private int      idcliente;
	private String   tipocliente;
	private String   nomecliente;
	/**
	 * ativo and bloqueado are text, not booleans; the test data stores 'S' or 'N' in those
	 * columns.
	 */
	private String   ativo;
	private String   endereco;
	private String   bairro;
	private String   cidade;
	private String   obs;
	private String   bloqueado;
	/**
	 * Both amounts start at 0.0 until set, and no setter checks sign or range, so a negative value
	 * is kept as given.
	 */
	private double   valorlimite;
	private double   valoraberto;

	public int getIdcliente() {
		return idcliente;
	}

	public void setIdcliente(int idcliente) {
		this.idcliente = idcliente;
	}

	public String getTipocliente() {
		return tipocliente;
	}

	public void setTipocliente(String tipocliente) {
		this.tipocliente = tipocliente;
	}

	public String getNomecliente() {
		return nomecliente;
	}

	public void setNomecliente(String nomecliente) {
		this.nomecliente = nomecliente;
	}

	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(String bloqueado) {
		this.bloqueado = bloqueado;
	}

	public double getValorlimite() {
		return valorlimite;
	}

	public void setValorlimite(double valorlimite) {
		this.valorlimite = valorlimite;
	}

	public double getValoraberto() {
		return valoraberto;
	}

	public void setValoraberto(double valoraberto) {
		this.valoraberto = valoraberto;
	}

}
