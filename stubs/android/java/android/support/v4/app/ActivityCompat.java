// Stand-in for ActivityCompat of the Android support library v4 (Maven Central serves only r7,
// which lacks requestPermissions): hands each call on to the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissoes, int requestCode) {
		activity.requestPermissions(permissoes, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permissao) {
		return activity.shouldShowRequestPermissionRationale(permissao);
	}
}
