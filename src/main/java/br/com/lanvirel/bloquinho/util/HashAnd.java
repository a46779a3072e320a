package br.com.lanvirel.bloquinho.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class HashAnd {

	/**
	 * Base64 dos bytes UTF-8 do texto, numa linha só, como o servidor espera no parâmetro d.
	 */
	public static String codificarBase64(String texto) throws UnsupportedEncodingException {
		// Without NO_WRAP the default flags insert a newline every 76 output characters.
		return Base64.encodeToString(texto.getBytes("UTF-8"), Base64.NO_WRAP);
	}

}
