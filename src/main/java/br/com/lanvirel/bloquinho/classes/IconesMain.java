package br.com.lanvirel.bloquinho.classes;

/**
 * Uma linha de lista com icone (id do drawable) e descricao, usada pelo IconesMainAdapter.
 */
public class IconesMain {

	/**
	 * Drawable resource id, handed as is to ImageView.setImageResource.
	 */
	private int      icone;
	private String   descricao;

	public int getIcone() {
		return icone;
	}

	public void setIcone(int icone) {
		this.icone = icone;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
