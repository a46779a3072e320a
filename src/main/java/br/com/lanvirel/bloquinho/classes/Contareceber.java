/*
 * Holds one receivable record, with its id, its client id, a due date kept as text, the open
 * amount and a check flag, each behind a plain getter and setter.
 */
package br.com.lanvirel.bloquinho.classes;

public class Contareceber {
	
	private int      idcontareceber;
	private int      idcliente;
	private String   vencimento;
	private double   valoraberto;
	/**
	 * Boxed Boolean, so it stays null until setCheck runs; unboxing that null into a boolean
	 * throws.
	 */
	private Boolean  check;

	public int getIdcontareceber() {
		return idcontareceber;
	}

	public void setIdcontareceber(int idcontareceber) {
		this.idcontareceber = idcontareceber;
	}

	public int getIdcliente() {
		return idcliente;
	}

	public void setIdcliente(int idcliente) {
		this.idcliente = idcliente;
	}

	public String getVencimento() {
		return vencimento;
	}

	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}

	public double getValoraberto() {
		return valoraberto;
	}

	public void setValoraberto(double valoraberto) {
		this.valoraberto = valoraberto;
	}

	public Boolean getCheck() {
		return check;
	}

	public void setCheck(Boolean check) {
		this.check = check;
	}

}
