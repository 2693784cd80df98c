/*
 * Posts a notification each time an intent is handled, on IntentService's worker thread. The
 * notification uses fixed test text, and tapping it opens MainActivity with the extras "test" and
 * "pos". The fields are overwritten for every intent, so no state carries from one intent to the
 * next.
 */
package id.co.pelsavio.brispot.util;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;

/**
 * Shows a test notification that opens {@link MainActivity} for each handled intent.
 */
public class AlarmService extends IntentService {
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates unchanged, so IntentService still queues the intent for onHandleIntent and
        // stops itself once the queue is empty.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        bundle.putString("pos", "0");
        mainIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent, so each call
        // replaces its extras instead of creating a second one.
        pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = this.getResources();
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                .setTicker("Tes")
                .setAutoCancel(true)
                .setContentTitle("Tes")
                .setContentText("Tes Notif");

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 makes a later call replace the notification already shown rather than add
        // another.
        notificationManager.notify(1, builder.build());
    }
}
