package id.co.pelsavio.brispot;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.AlarmService;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Target of every visit-reminder alarm, and registered for BOOT_COMPLETED.
 * <p>
 * An alarm (the screens set it 30 minutes before the planned visit, with a request code of the
 * visit's own id and no extras) raises the reminder through AlarmService, which posts the
 * notification that opens MainActivity.
 * <p>
 * Alarms do not survive a reboot, so on boot the stored visits are read again and an alarm is set
 * for each one still to come: a visit with its reminder flag on ("1", or "Y" as the canvassing
 * and ARK screens write it), not done, whose reminder time (plan time minus 30 minutes) is still
 * ahead.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            setReminders(context);
        } else {
            context.startService(new Intent(context, AlarmService.class));
        }
    }

    private void setReminders(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();

        for (DailyActivity2 item : dbHelper.getDailyActivities()) {
            String reminder = item.getIsReminder();
            if (reminder == null || !(reminder.equals("1") || reminder.equalsIgnoreCase("Y"))) {
                continue;
            }
            if ("1".equals(item.getIsDone())) {
                continue;
            }
            long time = reminderTime(item.getTglPlan(), item.getJamPlan());
            if (time > now) {
                // The visit's id as request code, as the screens use, so each visit keeps its own
                // alarm. The flag matters only from Android 12 on, where it must be given.
                int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, String.valueOf(item.getId()).hashCode(), new Intent(context, BootReceiver.class), flags);
                alarmManager.setExact(AlarmManager.RTC, time, pendingIntent);
                Log.i("NOTIF", "Reminder set again after boot.");
            }
        }
    }

    /**
     * Plan date "yyyy-MM-dd" and time "HHmm" (daily-activity screens) or "HH:mm" (the other
     * screens), minus 30 minutes; 0 when either cannot be read.
     */
    private long reminderTime(String tgl, String jam) {
        if (tgl == null || jam == null) {
            return 0;
        }
        String hhmm = jam.replace(":", "");
        if (hhmm.length() < 4) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(tgl + " " + hhmm.substring(0, 2) + ":" + hhmm.substring(2, 4) + ":00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, -30);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}
