/*
 * Declares an Activity subclass that adds no fields or methods.
 */
package br.com.lanvirel.bloquinho.classes;

import android.app.Activity;

public class Resumosincronizacao extends Activity   {

}
