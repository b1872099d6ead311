/*
 * Handles incoming push messages: each data message has its title and body turned into plain text
 * and is saved locally through the push handler before sendNotification acts on its "action"
 * value. Depending on the action, sendNotification does nothing more, starts a forced logout,
 * reloads menu permissions, broadcasts an attendance update, or picks which screen a tap opens. It
 * then posts a system notification, on a channel when the device runs Android O or later. The push
 * token is kept in shared preferences as soon as it is issued.
 */
package net.selsavan.eisdigital.msg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.selsavan.pushnotify.MsgEnum;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import net.selsavan.eisdigital.InboxActivity;
import net.selsavan.eisdigital.InboxAttendanceActivity;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.config.CleanupService;
import net.selsavan.eisdigital.pojo.PushMessage;
import net.selsavan.eisdigital.stud.act.NewsEventActivity;
import net.selsavan.eisdigital.util.ForceLogoutTask;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.UtilityService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/** Keeps the device's push token; logout sends it to the server to be removed. */
	@Override
	public void onNewToken(String token) {
		// commit() writes synchronously, so the token is on disk before the callback returns.
		getSharedPreferences("my_pref_store", MODE_PRIVATE).edit().putString("fcm_user_token", token).commit();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) 
	{
		try {
			// Logs title and body before any null check on the data map.
			Log.i("TEST FCM RECEIVE",remoteMessage.getData().get("title") +" --- " +remoteMessage.getData().get("body"));

			// The title, body, action and msgDateTime keys are all required: a missing one throws,
			// and the catch below drops the message without saving or notifying.
			Map<String, String> mapMessage	= remoteMessage.getData();
			if(mapMessage != null) {
			    // open() is called before savePushMessage so the handler is ready to store the
			    // message.
			    PushNotificationHandlerService pushNotifHandler  = new PushNotificationHandlerService(getBaseContext());      
                pushNotifHandler.open();
                    
                // The whole data map is kept as JSON; it is stored with the message and re-parsed
                // in sendNotification for attendance notices.
                String jsonMsg = JsonUtil.objectToJson(mapMessage);
    			// Both spellings of the break tag become newline characters before the rest of the
    			// markup goes through htmlToText.
    			String msgTitle = mapMessage.get("title").replace("<br>","\n");
                msgTitle = msgTitle.replace("<br/>","\n");
    			String msgBody = mapMessage.get("body").replace("<br>","\n");
                msgBody = msgBody.replace("<br/>","\n");

                msgTitle = UtilityService.htmlToText(msgTitle, getApplicationContext()).toString();
                msgBody = UtilityService.htmlToText(msgBody, getApplicationContext()).toString();

                // Saving happens before sendNotification, so messages whose action shows no
                // notification (uninstall check, permission update) are still stored.
                pushNotifHandler.savePushMessage(msgTitle,
                                    msgBody,
                                    mapMessage.get("action"),
                                    jsonMsg, 
                                    new Long(mapMessage.get("msgDateTime")),
                                    LoginActivity.INST_ID);
                sendNotification(msgTitle, msgBody, mapMessage.get("action"), jsonMsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	 
	private void sendNotification(String msgTitle, String msgBody, String action, String jsonMsg) {
	  	Intent intent = null;			
	 	boolean skipNotification = false;

		// Uninstall-check messages exist only to reach the device; nothing is shown.
		if(action.equals(MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString())) {
			return;
		} 
		else if(action.equals(MsgEnum.ACT_FORCE_LOGOUT.toString())) {
			CleanupService cleanupService = new CleanupService(getBaseContext());

			intent = new Intent(this, LoginActivity.class);
			// Logout work runs in the background, while tapping the notification opens the login
			// screen.
			new ForceLogoutTask(getBaseContext(), cleanupService).execute();
		}  
		else if(action.equals(MsgEnum.ACT_UPDATE_EIS_APP.toString())) {
			// Opens this app's store listing through the market URI scheme.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.selsavan.eisdigital"));
		}  
		else if(action.equals(MsgEnum.ACT_ATTN_BO_NOTIF.toString())) {
			intent = new Intent(this, InboxAttendanceActivity.class);
			PushMessage message = JsonUtil.jsonToObject(jsonMsg, PushMessage.class);
			try {
				// The full data map is attached too, so fields not mapped onto PushMessage stay
				// available to the attendance screen.
				message.setData(JsonUtil.jsonToObject(jsonMsg, Map.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("message", message);
			intent.setAction("net.selsavan.eisdigital.InboxAttendanceActivity");
			// The local broadcast lets an already-open attendance inbox update at once; the same
			// intent then becomes the notification's tap target.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		else if(action.equals(MsgEnum.ACT_UPDATE_PERMISSION.toString())) {
			MenuManager menuManager = new MenuManager(getApplicationContext());
			menuManager.reloadPermission(false);
			
			// A permission update only refreshes the menu and shows no notification.
			skipNotification = true;
		}
		else if(action.equals(MsgEnum.ACT_NEWS_EVENT.toString())) {
			intent = new Intent(this, NewsEventActivity.class);
		}
		else {
			intent = new Intent(this, InboxActivity.class);
		}
	  	if(!skipNotification) {
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing pending intent be
	        // reused, with its extras replaced by this intent's.
	        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // Create your own vibrate pattern.
	        long[] pattern = new long[]{500,500,500,500,500};
	        //"0" to start immediately, the array elements represent a pattern like "off","on", "off", etc
	        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	        // From Android O, notifications need a channel; creating a channel whose id already
	        // exists leaves the user's settings for it in place.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            String CHANNEL_ID = getString(R.string.CHANNEL_ID);
	            CharSequence name = getString(R.string.channel_name);
	            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
	            // This builder sets no auto-cancel and no vibrate pattern; its InboxStyle big
	            // title shows the body text.
	            Notification notification = new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID)
		              .setSmallIcon(R.mipmap.ic_eis44)
		              .setContentTitle(msgTitle)
		              .setContentText(msgBody)
	                .setLargeIcon(BitmapFactory.decodeResource(getApplication().getResources(), R.mipmap.ic_selsavan))
	                .setStyle(new NotificationCompat.InboxStyle().setBigContentTitle(msgBody))
	                .setLights(Color.BLUE, 1, 1)
	                .setColor(Color.rgb(206, 236, 245))
	                .setSound(defaultSoundUri)
	                .setContentIntent(pIntent)
	              .build();
	            Random random = new Random();
	            // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998; a new id usually
	            // stops a later notification from replacing an earlier one.
	            int messageId = random.nextInt(8999) + 1000;

	            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	            notificationManager.createNotificationChannel(notificationChannel);
	            notificationManager.notify(messageId, notification);
	        } else {
					// Before Android O, no channel is needed and sound, vibration and lights are
					// set on the notification itself.
					NotificationCompat.Builder notificationCompatBuilder =
				        new NotificationCompat.Builder(this)
				        .setSmallIcon(R.mipmap.ic_eis44)
                .setLargeIcon(BitmapFactory.decodeResource(getApplication().getResources(), R.mipmap.ic_selsavan))
				        .setContentTitle(msgTitle)
				        .setContentText(msgBody)
				        .setAutoCancel(true)
				        .setVibrate(pattern)
                .setLights(Color.BLUE, 1, 1)
				        .setColor(Color.rgb(206, 236, 245))
				        .setSound(defaultSoundUri)
				        .setContentIntent(pIntent);
					Random random = new Random();
					int messageId = random.nextInt(8999) + 1000;
					// Sets an ID for the notification
					// Gets an instance of the NotificationManager service
					NotificationManager mNotifyMgr =
				        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		        	// Builds the notification and issues it.
					mNotifyMgr.notify(messageId, notificationCompatBuilder.build());
	    	}
	    }
	}
}
