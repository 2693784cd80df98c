/*
 * Fetches the device position for one activity and writes latitude and longitude into two
 * TextViews. The constructor registers a lifecycle callback that stops updates when that activity
 * is destroyed, then starts a request. The request first checks that GPS or network location is on
 * and that a location permission is granted. It then subscribes the shared listener to the network
 * and GPS providers and shows the best provider's last known fix at once. The listener's first fix
 * fills the views and unsubscribes it.
 */
package id.co.pelsavio.brispot.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class LocationHelper {
    private LocationManager locationManager;
    private Location lastLocation;
    /**
     * -999 lies outside any valid latitude or longitude, so it marks that no fix has been read
     * yet.
     */
    double longitude = -999, latitude = -999;
    private Context context;
    private Activity activity;
    TextView latitudeView;
    TextView longitudeView;
    /**
     * These hold this object's own strings; assigning them later does not change the strings the
     * caller passed in.
     */
    String latitudeText;
    String longitudeText;

    public LocationHelper(Activity activity, Context context, TextView latitudeView, TextView longitudeView, String latitudeText, String longitudeText) {
        this.context = context;
        this.activity = activity;
        this.latitudeView = latitudeView;
        this.longitudeView = longitudeView;
        this.latitudeText = latitudeText;
        this.longitudeText = longitudeText;

        // The callback is registered on the Application because a plain helper gets no lifecycle
        // calls; it filters for its own activity and removes itself once that activity is
        // destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity a) {}

            @Override
            public void onActivityResumed(Activity a) {}

            @Override
            public void onActivityPaused(Activity a) {}

            @Override
            public void onActivityStopped(Activity a) {}

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == LocationHelper.this.activity) {
                    if (locationManager != null) {
                        // This stops the 5 second network and GPS subscriptions, so the listener
                        // no longer touches this activity's views after it is gone.
                        locationManager.removeUpdates(locationListener);
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

        // locationListener is a field initializer, so it is already set when this call runs even
        // though it is declared further down.
        requestLocation();
    }

    private void requestLocation() {
        locationManager = getLocationManager();
        // ensureLocationEnabled only shows the settings dialog without waiting, so with both
        // providers off the toast appears and nothing is requested; since only the constructor
        // calls this method, a new request needs a new helper.
        if(!ensureLocationEnabled()) {
            Toast.makeText(context, "GPS tidak aktif", Toast.LENGTH_LONG).show();
        } else {

            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Neither fine nor coarse location is granted: the user is told, permission is
                // asked of the activity, and this helper does not retry after the answer.
                Toast.makeText(context, "Tidak dapat mengambil posisi anda saat ini.", Toast.LENGTH_LONG).show();
                // The request has its own code 105: the screens treat a grant under 102 as the
                // storage grant and re-run their photo save.
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 105);
                return;
            } else {
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Network is read first and GPS second, so when both have a last known fix the GPS
                // one overwrites latitude and longitude.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            5000,               // 5-second interval.
                            5,locationListener);  // 5 meters.
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            5000,               // 5-second interval.
                            5,locationListener);  // 5 meters.
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // Asks for the enabled provider that best fits fine accuracy with no altitude or
                // bearing, cost and high power allowed, so a fix can be shown right away instead
                // of waiting for the listener.
                Criteria criteria=new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_HIGH);

                // true limits the choice to enabled providers; null means none fits, and then
                // nothing is shown until an update arrives.
                String bestProvider = locationManager.getBestProvider(criteria, true);
                if(bestProvider != null) {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "Tidak dapat mengambil posisi anda saat ini.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Location location = locationManager.getLastKnownLocation(bestProvider);
                        if(location != null) {
                            // The views get this provider's fix, while latitudeText, longitudeText
                            // and both toasts use the fields set from the network and GPS reads
                            // above, which stay -999 if neither had a fix.
                            latitudeView.setText(String.valueOf(location.getLatitude()));
                            longitudeView.setText(String.valueOf(location.getLongitude()));
                            latitudeText = String.valueOf(latitude);
                            longitudeText = String.valueOf(longitude);
                            Toast.makeText(context, "Posisi terbaru  lat : " + latitude + ", long : " + longitude, Toast.LENGTH_LONG).show();
                            Toast.makeText(context, "Posisi anda saat ini " + latitude + " " + longitude, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Gagal mendapat lokasi " + bestProvider, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        }
    }

    /**
     * One listener serves both providers; the fields are written on the delivering thread and the
     * views are updated through runOnUiThread.
     */
    private final LocationListener locationListener = new LocationListener(){
        @Override
        public void onLocationChanged(final Location location) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Cek GPS", "update");
                    if(latitude != -999 && longitude != -999) {
                        latitudeView.setText(String.valueOf(latitude));
                        longitudeView.setText(String.valueOf(longitude));
                        latitudeText = String.valueOf(latitude);
                        longitudeText = String.valueOf(longitude);
                        Toast.makeText(context, "Posisi terbaru  lat : " + latitude + ", long : " + longitude, Toast.LENGTH_LONG).show();
                        // Unsubscribing after the first accepted fix makes each request one-shot:
                        // later movement does not refresh the views.
                        locationManager.removeUpdates(locationListener);

                    }else{
                        Toast.makeText(context, "Pencarian posisi selesai"+longitude+","+latitude, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {}

        @Override
        public void onProviderEnabled(String s) {}

        @Override
        public void onProviderDisabled(String s) {}
    };

    /**
     * This also stores the manager in the field that isLocationProviderEnabled reads, so it must
     * run before that check.
     */
    private LocationManager getLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    private boolean ensureLocationEnabled() {
        if(!isLocationProviderEnabled()) {
            showGpsDialog();
        }

        // The dialog is shown without blocking, so this re-check runs before the user can change
        // any setting.
        return isLocationProviderEnabled();
    }

    private void showGpsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Aktifkan GPS anda")
                .setMessage("Silahkan aktifkan GPS anda untuk mendapatan lokasi.")
                .setPositiveButton("Pengaturan Lokasi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings; nothing here re-runs the request
                        // when the user comes back.
                        context.startActivity(intent);
                    }
                });
        builder.show();
    }

    private boolean isLocationProviderEnabled() {
        // Either provider being on counts as enabled, so GPS off with network location on still
        // passes.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
