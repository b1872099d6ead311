/*
 * Posts a tap-to-open notification whose title, text and target Intent come from the caller.
 * ID_NOTIFICATION serves as both the PendingIntent request code and the notification id. As a
 * result, each call replaces the previous notification and refreshes the pending intent's extras.
 */
package net.selsavan.eisdigital.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.selsavan.eisdigital.R;

public class EISDigNotificationManager {
    private final String TAG = "EISDIG_NotiManager";
    /**
     * Shared by every call, so at most one notification from this class is shown at a time.
     */
    public static final int ID_NOTIFICATION = 235;
    private Context mCtx;

    public EISDigNotificationManager(Context context) {
        mCtx = context;
    }

    public void showNotification(String title, String content, Intent intent) {
        Log.i(TAG, "========= showNotification() ===========");

        // FLAG_UPDATE_CURRENT keeps the existing pending intent but swaps in the new Intent's
        // extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx,ID_NOTIFICATION,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(mCtx)
                .setSmallIcon(R.mipmap.ic_selsavan)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_selsavan)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_selsavan))
                .setContentText(content)
                .build();

        // Auto-cancel is also set directly on the built notification, so a tap dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id replaces any earlier notification instead of stacking a new
        // one.
        nm.notify(ID_NOTIFICATION,notification);
    }
}
