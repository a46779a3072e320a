// Stand-in for NotificationCompat of the Android support library v4 (Maven Central serves only r7,
// which lacks InboxStyle): the builder hands each call on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setTicker(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		public Builder setContentTitle(CharSequence titulo) {
			builder.setContentTitle(titulo);
			return this;
		}

		public Builder setContentText(CharSequence texto) {
			builder.setContentText(texto);
			return this;
		}

		public Builder setSmallIcon(int icone) {
			builder.setSmallIcon(icone);
			return this;
		}

		public Builder setLargeIcon(Bitmap icone) {
			builder.setLargeIcon(icone);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setStyle(Style estilo) {
			builder.setStyle(estilo.estilo);
			return this;
		}

		public Builder setProgress(int maximo, int progresso, boolean indeterminado) {
			builder.setProgress(maximo, progresso, indeterminado);
			return this;
		}

		public Builder setPriority(int prioridade) {
			builder.setPriority(prioridade);
			return this;
		}

		public Notification build() {
			return builder.build();
		}

		public Notification getNotification() {
			return builder.build();
		}
	}

	public abstract static class Style {
		Notification.Style estilo;
	}

	public static class InboxStyle extends Style {
		public InboxStyle() {
			estilo = new Notification.InboxStyle();
		}

		public InboxStyle addLine(CharSequence linha) {
			((Notification.InboxStyle) estilo).addLine(linha);
			return this;
		}
	}
}
