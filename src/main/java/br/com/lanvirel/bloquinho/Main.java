/*
 * Runs the app's home screen: it builds the menu of image buttons and sends each tap through
 * Clique to another activity, a sync run, the status screen or a location check-in. Clique first
 * reads the "habilitarvibrar" setting from DB to decide whether to vibrate, then either starts an
 * activity with a Bundle of extras or acts in place. Check-in checks fine-location permission,
 * registers a receiver for provider changes and asks GPS or network for updates. onLocationChanged
 * shows the first fix accurate enough as the action bar subtitle and stops the updates. Sync sets
 * the static sincronizando flag, posts a notification and starts ThreadSincroniza.
 */
package br.com.lanvirel.bloquinho;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.lanvirel.bloquinho.db.DB;
import br.com.lanvirel.bloquinho.sincroniza.ThreadSincroniza;

public class Main extends Activity implements View.OnClickListener, LocationListener {

    private ActionBar ab ;
    private DB db;
	/**
	 * Public and static, and reassigned on each gerarNotificacao call, so they hold the manager
	 * and builder of the latest sync notification.
	 */
	public static NotificationCompat.Builder builder;
	public static NotificationManager nm;
	private Handler handler;
	/**
	 * Request codes passed to requestPermissions; solicitaPermissao switches on them, and any
	 * other value does nothing.
	 */
	static final int PERMISSAO_GPS = 17;
	static final int PERMISSAO_CAMERA = 18;
	static final int PERMISSAO_ESCREVER = 19;
	static final int PERMISSAO_LER = 20;
	/**
	 * Blocks a second ThreadSincroniza while one runs. This class only ever sets it to true, so it
	 * stays true until other code resets it.
	 */
	public static boolean sincronizando=false;
	public static boolean sincronizacaook=false;
	private ImageButton btVender;
	private IntentFilter filter;
	private LocationManager locationManager;
	private int precisaoMinimaExigida = 100;		//Indica a precisao minima exigida para definir a localizacao como sendo a correta indicada em metros
	/**
	 * Intervals are milliseconds (5000 is 5 s) and distances are metres (0 means any movement),
	 * passed as minTime and minDistance to requestLocationUpdates.
	 */
	private int intervaloTempoLeituraGPS = 5000;
	private int distanciaLeituraGPS = 0;
	private int intervaloTempoREDE = 5000;
	private int distanciaREDE = 0;
	private Boolean provedorREDE_Habilitado;
	private Boolean provedorGPS_Habilitado;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		db=new DB(this);
		// Kept in a field because onLocationChanged writes the check-in result into its subtitle.
		ab = getActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgstatus));
		setContentView(R.layout.main);
		MontaTela();	
		// Built once here and registered only when check-in is tapped, so switching a location
		// provider on or off reruns localizarUsuario.
		filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

	}

	@Override
	protected void onDestroy() {
		// Check-in's receiver, and its location updates when no accurate fix came, are released
		// here; unregistering a receiver that check-in never registered throws.
		try {
			unregisterReceiver(bReceiver);
		} catch (Exception e) {}
		if (locationManager != null)
			locationManager.removeUpdates(this);
		super.onDestroy();
	}
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = false;
        // The settings item opens Configuracoes; any other id goes to the superclass, and its
        // result is returned.
        switch (item.getItemId()) {
      
        case R.id.action_settings:
            Intent i = new Intent(this, Configuracoes.class);
	        startActivity(i);	        
	        handled = true;
        	break;
        	
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }
    
	@Override
    public void onClick(View v) {
    	// All eight home buttons use this activity as listener, so every tap ends up in Clique.
    	Clique(v);
    }

	private void Vibrar() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A 30 ms pulse as tap feedback.
		v.vibrate(30);
	}

    private void Sincronizar() {
         		 // While a run is in progress the user only gets a toast and no thread is started.
         		 if (!sincronizando){
	                 sincronizando=true;
                     // This intent is used only below Android O, where gerarNotificacao attaches
                     // it as the tap action.
                     Intent intentnotifica = new Intent(this, Configuracoes.class);
	                 gerarNotificacao(this, intentnotifica, "Bloquinho", "Sincronismo", "Iniciando sincronismo");
                     ThreadSincroniza t = new ThreadSincroniza(handler, this);
                     t.start();
         		 } else {
         			 Toast.makeText(this, "Aguarde o fim do sincronismo dos dados!", Toast.LENGTH_LONG).show(); 
         		 }	
    	
    }

	/**
	 * Each button found here registers this activity as its listener; a new button also needs a
	 * case in Clique, or its tap does nothing beyond the optional vibration.
	 */
	private void MontaTela(){
	    btVender =(ImageButton) findViewById(R.id.fmMain_btVender);
	    btVender.setOnClickListener(this);
	    
	    ImageButton btClientes =(ImageButton) findViewById(R.id.fmMain_btClientes);
	    btClientes.setOnClickListener(this);
	    
	    ImageButton btCheckin =(ImageButton) findViewById(R.id.fmMain_btCheckin);
	    btCheckin.setOnClickListener(this);

	    ImageButton btCheckout =(ImageButton) findViewById(R.id.fmMain_btCheckout);
	    btCheckout.setOnClickListener(this);
	    
	    ImageButton btProdutos =(ImageButton) findViewById(R.id.fmMain_btProdutos);
	    btProdutos.setOnClickListener(this);
	    
	    ImageButton btRelatorios =(ImageButton) findViewById(R.id.fmMain_btRelatorios);
	    btRelatorios.setOnClickListener(this);

	    ImageButton btSincronizar =(ImageButton) findViewById(R.id.fmMain_btSincronizar);
	    btSincronizar.setOnClickListener(this);
	    
	    ImageButton btStatus =(ImageButton) findViewById(R.id.fmMain_btStatus);
	    btStatus .setOnClickListener(this);


	    
	}

	public static final int REQUEST_PERMISSIONS_CODE = 128;
	private void Clique(View v) {
    	// Vibrates only when the stored value is exactly "S"; any other value skips it.
    	if (db.getConfig("habilitarvibrar").toString().equals("S")){
    		Vibrar();
    	}
    	// i stays null for check-in, sync and status, which act directly, so only the cases that
    	// set i reach the putExtras and startActivity at the end.
    	Intent i = null;
    	Bundle params = null;
        switch (v.getId()) {
        
            case R.id.fmMain_btVender:
	            i = new Intent(this, NovoPedido.class);
	            params = new Bundle();
	            params.putString("TITULO", "Nova venda");
	            params.putString("TIPOPEDIDO", "V");
	        	break;
	        	
	        case R.id.fmMain_btClientes:
	        	i = new Intent(this, PesquisaClientes.class);
	        	params = new Bundle();
	        	params.putInt("CONST_TELA", 4);
	        	break;

	        case R.id.fmMain_btProdutos:
	        	i = new Intent(this, PesquisaProdutos.class);
			    params = new Bundle();
			    params.putString("TIPOPRECO", "Atacado");
				params.putInt("CONST_TELA", 2);
			    params.putInt("TABELAPRECO", 1);
			    break;
			    
	        case R.id.fmMain_btCheckin:
	        	// When permission is missing, verificaSePodeGPS starts the system request and
	        	// returns false. Nothing here resumes check-in after the user answers, so the
	        	// button has to be tapped again.
	        	if (verificaSePodeGPS()){
	    			registerReceiver(bReceiver, filter);
	        		this.localizarUsuario();
	        	}
	        	break;

  	        case R.id.fmMain_btRelatorios:
		        i = new Intent(this, Relatorios.class);
		        params = new Bundle();
	        	break;

		    case R.id.fmMain_btSincronizar:
		    	Sincronizar();
		        break;
		        
		    case R.id.fmMain_btStatus:
		    	Intent intent=new Intent(this, StatusSistema.class);
		        startActivity(intent);
		        break;
		}
        
        // Reports gets an empty Bundle, so every intent built in the switch has a non-null params
        // here.
        if (i != null) {
        	i.putExtras(params);
            startActivity(i);
        }
    }
	
	
	private void gerarNotificacao(Context context, Intent intent, CharSequence ticker, CharSequence titulo, CharSequence descricao) {
 		// From Android O a notification needs a channel. Creating a channel with an id that
 		// already exists does not make a second one.
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
 			String id = "Bloquinho";
 			CharSequence name = "Bloquinho";
 			String description = "Notificações Bloquinho";
 			int importance = NotificationManager.IMPORTANCE_LOW;
 			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 			NotificationChannel mChannel = new NotificationChannel(id, name, importance);
 			mChannel.setDescription(description);
 			mChannel.enableLights(true);
 			mChannel.setLightColor(Color.RED);
 			nm.createNotificationChannel(mChannel);
 			
 			int notifyID = 1;
 			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 			String CHANNEL_ID = "Bloquinho";
 			builder = new NotificationCompat.Builder(this);	
 			builder.setTicker(ticker);
 			builder.setContentTitle(titulo);
 			builder.setContentText(descricao);
 			builder.setSmallIcon(R.drawable.ico_sinc);
 			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ico_sinc));
 			// On O two notifications are posted: this one, tied to the "Bloquinho" channel, under
 			// id 1, and the compat one below under the ic_launcher resource id.
 			Notification notification = new Notification.Builder(this)
 			.setContentTitle(titulo)
 			.setContentText(descricao).setSmallIcon(R.drawable.ico_sinc)
 			.setChannelId(CHANNEL_ID)
 			.build();
 			nm.notify(notifyID , notification);
 			Notification n = builder.build();
 			// The pattern alternates off and on: wait 150 ms, vibrate 300, wait 150, vibrate 600.
 			// Assigning flags replaces any flags the builder set, and FLAG_AUTO_CANCEL removes the
 			// notification when it is tapped.
 			n.vibrate = new long[] { 150, 300, 150, 600 };
 			n.flags = Notification.FLAG_AUTO_CANCEL;	
 			// Using a fixed resource id as the notification id means each sync notification
 			// replaces the previous one instead of stacking.
 			nm.notify(R.drawable.ic_launcher, n);	 			
 		} else {
 			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 			// Request code 0 and flags 0; tapping the notification opens the intent passed in by
 			// the caller.
 			PendingIntent p = PendingIntent.getActivity(this, 0, intent, 0);
	        builder = new NotificationCompat.Builder(this);	
	        builder.setTicker(ticker);
	        builder.setContentTitle(titulo);
	        builder.setContentText(descricao);
	        builder.setSmallIcon(R.drawable.ic_launcher);
	        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
	        builder.setContentIntent(p);		
	        // The inbox style shows descricao as its single line in the expanded view.
	        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();	
	        style.addLine(descricao);
	        builder.setStyle(style);
	        Notification n = builder.build();
	        n.vibrate = new long[] { 150, 300, 150, 600 };
	        n.flags = Notification.FLAG_AUTO_CANCEL;	
	        nm.notify(R.drawable.ic_launcher, n);
 		}

	}

	
	/**
	 * Reruns localizarUsuario on each PROVIDERS_CHANGED broadcast, so the choice between GPS and
	 * network is made again. It stays registered until onDestroy, so updates can restart even
	 * after a fix was accepted.
	 */
	BroadcastReceiver bReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		    localizarUsuario();
		  }
	};	



	
	
	
	
	
	public void localizarUsuario() {
		
		try {
			
			// GPS is preferred whenever it is enabled. Otherwise network updates are requested
			// even if network is disabled too.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			
			provedorREDE_Habilitado = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			provedorGPS_Habilitado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
		if (provedorGPS_Habilitado) {
				configuraProvedorGPS();
			} else {
				configuraProvedorREDE();
		}
		
		} catch (Exception e) {
			// Any failure, such as a SecurityException when the location permission is missing, is
			// only logged, and check-in silently does nothing.
			Log.i("gps", e.getMessage() + " " + e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Exibe a tela de configurações de localização do dispositivo móvel;
	 */
	public void abreConfiguracaoDoDispositivo() {
		Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(callGPSSettingIntent);
	}
	
	/**
	 * Aqui vamos configurar o Serviço GPS;
	 * Este método será ativado se estiver habilitado o provedor GPS do aparelho;
			*/

	public void configuraProvedorGPS() {
	
	long minTimeGPS = intervaloTempoLeituraGPS;
	long minDistanceGPS = distanciaLeituraGPS;
	// Fixes arrive in onLocationChanged on this activity, because it is passed as the
	// LocationListener.
	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER , minTimeGPS, minDistanceGPS, this);
	
	}
	
	/**
	 * Aqui vamos configurar o Serviço REDE;
	 * Este método será ativado se estiver desabilitado o provedor GPS do aparelho;
			*/

	public void configuraProvedorREDE() {
	
	long minTimeNETWORK = intervaloTempoREDE;
	long minDistanceNETWORK = distanciaREDE;
	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeNETWORK, minDistanceNETWORK, this);
	
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			float precisao = location.getAccuracy();
			Log.i("GPS", "Precisao: " + String.valueOf(precisao));
			// Accuracy is a radius in metres. With the limit at 100, a fix of 35.2 is shown and
			// ends the updates, while one of 120 is only logged and the next fix is awaited.
			if (precisao <= precisaoMinimaExigida) {
				String latitude = String.valueOf(location.getLatitude());
				// Keeps at most 10 characters, e.g. "-23.5505199" becomes "-23.550519". Math.min
				// avoids an index exception on short values such as "0.0".
				latitude = latitude.substring(0, Math.min(10, latitude.length()));
				String longitude = String.valueOf(location.getLongitude());
				longitude = longitude.substring(0, Math.min(10, longitude.length()));
	            String novaLinha = location.getProvider() + ": " + latitude + ","
	            + longitude +  ", raio:  " + precisao + " m\n";
	            ab.setSubtitle(novaLinha);
	            // Stopping after the first accurate fix ends this check-in; onDestroy also removes
	            // updates if no fix was accepted.
	            locationManager.removeUpdates(this);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	private void solicitaPermissao(int tipopermissao) {
		 switch (tipopermissao){
		 case PERMISSAO_GPS:
			    // GPS and camera go straight to the system request; the two storage cases first
			    // check shouldShowRequestPermissionRationale.
			    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, tipopermissao);
	   		 break;
		 case PERMISSAO_CAMERA:
			 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, tipopermissao);
 		 break;

		 case PERMISSAO_ESCREVER:
			 // When a rationale is due, this call only shows a dialog whose OK button has no
			 // listener, so no permission request is made here.
			 if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle("PermissÃ£o de acesso");
				 builder.setMessage("Para ter acesso a esse recurso, vocÃª precisa autorizar o acesso.");
				 builder.setPositiveButton("OK", null);
				 AlertDialog alerta = builder.create();
				 alerta.show();
			 } else {
				 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, tipopermissao);
				 
			 }
		
		 break;
		 case PERMISSAO_LER:
			 if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle("PermissÃ£o de acesso");
				 builder.setMessage("Para ter acesso a esse recurso, vocÃª precisa autorizar o acesso.");
				 builder.setPositiveButton("OK", null);
				 AlertDialog alerta = builder.create();
				 alerta.show();				 
				
			 } else {
				 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, tipopermissao);
			 }
						 
		 break;
		 
		
		 }
	}	
	
	/**
	 * Returns true only when the permission is already granted. Otherwise it starts the request
	 * and returns false at once, because the answer arrives asynchronously.
	 */
	public boolean verificaSePodeEscrever(){
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED){
			solicitaPermissao(PERMISSAO_ESCREVER);
			return false;
		} else {
			return true;
		}

		}
	
	/**
	 * Check-in calls this one; the same pattern applies, with fine location.
	 */
	public boolean verificaSePodeGPS(){
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED){
			solicitaPermissao(PERMISSAO_GPS);
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Same pattern for read access to external storage, using PERMISSAO_LER as the request code.
	 */
	public boolean verificaSePodeLer(){
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED){
			solicitaPermissao(PERMISSAO_LER);
			return false;
		} else {
			return true;
		}
		
	}



}
