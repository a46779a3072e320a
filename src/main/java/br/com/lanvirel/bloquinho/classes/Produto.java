/*
 * Carries one product's catalogue data in plain fields with getters and setters, and has no logic
 * or checks of its own. ProdutoAdapter reads these fields to build each list row, including the
 * background color, the promotion flag that picks which price is shown, and the optional notes.
 */
package br.com.lanvirel.bloquinho.classes;

public class Produto {

	private int			idproduto;
	private String		nomeproduto;
	/**
	 * Shown in place of unitario when promocao equals "S"; unitario then appears struck through as
	 * the price without the discount.
	 */
	private double		precodesconto;
	/**
	 * Compared with "S" by calling equals on this value, so null here throws in the adapter.
	 */
	private String		promocao;
	private double		unitario;
	private String		grupo;
	private String		apresentacao;
	private double		saldo;
	/**
	 * Passed straight to Color.parseColor, so it must be a color string that method accepts, such
	 * as "#RRGGBB".
	 */
	private String  	corfundo;
	/**
	 * The adapter collapses a note's line to height 0 when the text is empty or null.
	 */
	private String 		obs1;
	private String		obs2;
	private String		obs3;
	private String		outrasinformacoes;

	public String getObs1() {
		return obs1;
	}

	public void setObs1(String obs1) {
		this.obs1 = obs1;
	}

	public String getObs2() {
		return obs2;
	}

	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}

	public String getObs3() {
		return obs3;
	}

	public void setObs3(String obs3) {
		this.obs3 = obs3;
	}

	public String getOutrasinformacoes() {
		return outrasinformacoes;
	}

	public void setOutrasinformacoes(String outrasinformacoes) {
		this.outrasinformacoes = outrasinformacoes;
	}

	public String getCorfundo() {
		return corfundo;
	}

	public void setCorfundo(String corfundo) {
		this.corfundo = corfundo;
	}

	public double getSaldo() {
		return saldo;
	}

	public void setSaldo(double saldo) {
		this.saldo = saldo;
	}

	public String getApresentacao() {
		return apresentacao;
	}

	public void setApresentacao(String apresentacao) {
		this.apresentacao = apresentacao;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	public double getUnitario() {
		return unitario;
	}

	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}

	public String getPromocao() {
		return promocao;
	}

	public void setPromocao(String promocao) {
		this.promocao = promocao;
	}

	public double getPrecodesconto() {
		return precodesconto;
	}

	public void setPrecodesconto(double precodesconto) {
		this.precodesconto = precodesconto;
	}

	public String getNomeproduto() {
		return nomeproduto;
	}

	public void setNomeproduto(String nomeproduto) {
		this.nomeproduto = nomeproduto;
	}

	public int getIdproduto() {
		return idproduto;
	}

	public void setIdproduto(int idproduto) {
		this.idproduto = idproduto;
	}
}
