/*
 * Mutable record of one order line: a sequence number, a product id kept as text, a description,
 * and quantity, unit price, initial value and total as doubles, with plain accessors and no
 * checks.
 */
package br.com.lanvirel.bloquinho.classes;

/**
 * Um item de pedido como listado pelo ItensPedidoAdapter.
 */
public class ItensPedido {

	private int      sequencial;
	private String   idproduto;
	private String   descricao;
	private double   qtde;
	private double   unitario;
	private double   valorinicial;
	/**
	 * total is stored, not derived: setQtde and setUnitario leave it unchanged, so qtde 3 with
	 * unitario 5.20 still needs total 15.60 set on its own.
	 */
	private double   total;

	public int getSequencial() {
		return sequencial;
	}

	public void setSequencial(int sequencial) {
		this.sequencial = sequencial;
	}

	public String getIdproduto() {
		return idproduto;
	}

	public void setIdproduto(String idproduto) {
		this.idproduto = idproduto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getQtde() {
		return qtde;
	}

	public void setQtde(double qtde) {
		this.qtde = qtde;
	}

	public double getUnitario() {
		return unitario;
	}

	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}

	public double getValorinicial() {
		return valorinicial;
	}

	public void setValorinicial(double valorinicial) {
		this.valorinicial = valorinicial;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

}
