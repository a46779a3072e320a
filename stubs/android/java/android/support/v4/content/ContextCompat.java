// Stand-in for ContextCompat of the Android support library v4 (not served by Maven Central):
// hands the permission check on to the framework's Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permissao) {
		return context.checkSelfPermission(permissao);
	}
}
