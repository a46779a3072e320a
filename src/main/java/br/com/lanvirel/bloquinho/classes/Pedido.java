/*
 * Mutable record of one order: id, date kept as text, customer id and name, type, notes, status
 * and four double amounts, all through plain accessors with no checks.
 */
package br.com.lanvirel.bloquinho.classes;

/**
 * Dados de um pedido como listados pelo PedidoAdapter.
 */
public class Pedido {

	private int      idpedido;
	private String   datapedido;
	private int      idcliente;
	private String   nomecliente;
	/**
	 * total is a stored value; nothing here keeps it equal to totalatacado plus totalvarejo, so
	 * each amount has to be set separately.
	 */
	private double   total;
	private String   tipopedido;
	private String   obs;
	/**
	 * Status as text; ImpressaoTest expects 'R' in the order's situacao column after a receipt
	 * prints.
	 */
	private String   situacao;
	private double   totalatacado;
	private double   totalvarejo;
	private double   totalvolume;

	public int getIdpedido() {
		return idpedido;
	}

	public void setIdpedido(int idpedido) {
		this.idpedido = idpedido;
	}

	public String getDatapedido() {
		return datapedido;
	}

	public void setDatapedido(String datapedido) {
		this.datapedido = datapedido;
	}

	public void setIdcliente(int idcliente) {
		this.idcliente = idcliente;
	}

	public String getNomecliente() {
		return nomecliente;
	}

	public void setNomecliente(String nomecliente) {
		this.nomecliente = nomecliente;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public void setTipopedido(String tipopedido) {
		this.tipopedido = tipopedido;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public double getTotalatacado() {
		return totalatacado;
	}

	public void setTotalatacado(double totalatacado) {
		this.totalatacado = totalatacado;
	}

	public double getTotalvarejo() {
		return totalvarejo;
	}

	public void setTotalvarejo(double totalvarejo) {
		this.totalvarejo = totalvarejo;
	}

	public double getTotalvolume() {
		return totalvolume;
	}

	public void setTotalvolume(double totalvolume) {
		this.totalvolume = totalvolume;
	}

}
