package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class untuk mengecek apakah smartphone sudah terhubung dengan internet atau belum.
 */
public class NetworkChecker {
    Activity context;

    public NetworkChecker(Activity context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo may return null for a missing type; the resulting exception falls
            // through to false.
            if (connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                    connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
