/*
 * Stateless static helpers for text handling used elsewhere: accent removal, taking text from
 * simple <tag>…</tag> pairs, fixed-width padding, two-decimal formatting with a period, date
 * shifting, and rewriting between dd/mm/yyyy and yyyy-mm-dd by fixed character positions.
 */
package br.com.lanvirel.bloquinho.util;

import android.util.Log;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Funcoes {

	/**
	 * NFD splits each accented letter into its base letter plus a combining mark, and the marks,
	 * like any other non-ASCII character, are then removed: "ação" becomes "acao".
	 */
	public static String RemoveAcentos(String str){
	  return Normalizer.normalize(str, Normalizer.Form.NFD)
		.replaceAll("[^\\p{ASCII}]", "");
	}  
	
	/**
	 * Takes the text between the first <tag> and the first </tag>; the +2 skips the "<" and ">".
	 * Example: tag "id" on "<id>7</id>" gives "7". Gives "" when either tag is absent.
	 */
	public static String obtemdados(String nometag, String dados){
		String saida="";
		if (dados.indexOf("<"+nometag+">") >= 0 && dados.indexOf("</"+nometag+">") >= 0){
			saida = dados.substring(dados.indexOf("<"+nometag+">")+nometag.length()+2, dados.indexOf("</"+nometag+">"));
		}
		return saida;
	}
	
	/**
	 * Same as obtemdados, but the opening and closing tag names can differ.
	 */
	public static String obtemdadostag(String nometagini, String nometagfim, String dados){
		String saida="";
		if (dados.indexOf("<"+nometagini+">") >= 0 && dados.indexOf("</"+nometagfim+">") >= 0){
			saida = dados.substring(dados.indexOf("<"+nometagini+">")+nometagini.length()+2, dados.indexOf("</"+nometagfim+">"));
		}
		return saida;
	}
	
	/**
	 * Returns everything after the first </tag>, where +3 skips "</" and ">": "<id>7</id><n>x</n>"
	 * with "id" gives "<n>x</n>". Gives "" when either tag is absent.
	 */
	public static String removedados(String nometag, String dados){
		String saida="";
		if (dados.indexOf("<"+nometag+">") >= 0 && dados.indexOf("</"+nometag+">") >= 0){
			saida = dados.substring(dados.indexOf("</"+nometag+">")+nometag.length()+3, dados.length());
		}
		return saida;
	}
	


	//==========================================================================
	// FORMATAÇÃO DE STRING
	//==========================================================================
	public static String Formata(String entrada, String preenchimento, int casas, Boolean direita){
		// Valida preenchimento
		if ("".equals(preenchimento)){
			// A non-empty fill is needed or the padding loops below would never grow the string.
			preenchimento = " ";
		}
		
		// Pegando até o tamanho limite
        String saida = entrada;
        // Longer input is cut to its first casas characters.
        if (saida.length()>= casas) {
        	saida = saida.substring(0, casas);
        }else{
            // Direita
            if (direita) {
                // direita pads on the left, right-aligning: "7" with "0" and 3 gives "007";
                // otherwise it pads on the right, giving "700".
                while (saida.length() < casas )
                    saida = preenchimento + saida;

            // Esquerda
            }else{
                while (saida.length() < casas )
                    saida = saida + preenchimento;
            }
        }	    	
    	
    	return saida;
	}

	public static String converterDoubleString(double valor){
		// %.2f follows the default locale, which may use a comma; strtr turns that comma into a
		// period, so 12.5 always gives "12.50".
		return strtr(String.format("%.2f", valor),",",".");		
	}
	
	/**
	 * Each character of s found in from is replaced by the character at the same position in to.
	 * The builder is created only at the first replacement, and s itself is returned when nothing
	 * matches.
	 */
	private static String strtr(String s, String from, String to) {
	    StringBuilder sb = null;
	    int len = s.length();
	    for (int i = 0; i < len; i++) {
	        char c = s.charAt(i);
	        int p = from.indexOf(c);
	        if (p >= 0) {
	            c = to.charAt(p);
	            if (sb == null) {
	                sb = new StringBuilder(len);
	                sb.append(s, 0, i);
	            }
	        }
	        if (sb != null) sb.append(c);
	    }
	    return sb != null ? sb.toString() : s;
	}	
	
	
	// Função para retornar a data com a quantidade de dias de diferença
	public static String RetornaData(String formato, Date data, int dias) {
		// A negative dias moves the date backwards; the result is formatted with the given
		// pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.add(Calendar.DATE, dias);
		return dateFormat.format(cal.getTime());
	}	
	

	
	// Converte a data de DMY para YMD (ex: 23/04/1980 para 1980-04-23)
	public static String ConverteDMYparaYMD(String valordmy){
		// Expects dd/mm/yyyy and reads fixed positions 0–2, 3–5 and 6–10, so the separator
		// characters are ignored and input shorter than 10 characters throws.
		Log.i("Convertendo DMY para YMD", "Entrada: " + valordmy);
		
		// Montando Saída
		String saida = valordmy.substring(6, 10) + '-' + valordmy.substring(3, 5) + '-' +  valordmy.substring(0, 2);
		
		Log.i("Convertendo DMY para YMD", "Saída: " + saida);
		
		return saida;
	}	
	
	
	// Converte a data de YMD para DMY (ex: 1980-04-23 para 23/04/1980)
	public static String ConverteYMDparaDMY(String valordmy, String separador){
		// Reads yyyy-mm-dd at positions 0–4, 5–7 and 8–10 and joins them day first with the given
		// separator.
		Log.i("Convertendo YMD para DMY", "Entrada: " + valordmy);
		
		// Montando Saída
		String saida = valordmy.substring(8, 10) + separador + valordmy.substring(5, 7) + separador + valordmy.substring(0, 4);		
		
		Log.i("Convertendo YMD para DMY", "Saída: " + saida);
		
		return saida;
	}
	
	
	// Considera válida a data que tem exatamente 10 caracteres (dd/mm/aaaa)
	public static boolean DataValida(String valordmy){
		// Only the length is checked, so any 10 characters pass, such as "ab/cd/efgh".
		if (valordmy.length() != 10){
			return false;
		}else{
			return true;
		}
	}
	
}
