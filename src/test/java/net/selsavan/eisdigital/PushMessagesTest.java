/*
 * Tests push handling from delivery to screen. deliver puts a data bundle through
 * MyFirebaseMessagingService.onMessageReceived on its own thread. It then compares the shadow
 * notification list before and after, and returns the notification that is new, or null. tap reads
 * the intent a notification would start, shownTitles binds every adapter row of a screen to read
 * its titles, and stored reads the local message store for LoginActivity.INST_ID. Most tests log
 * in first, because the store, the token calls and the server requests use the static institute id
 * and access token that login sets.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.msg.MyFirebaseMessagingService;
import net.selsavan.eisdigital.msg.PushNotificationHandlerService;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.pojo.PushMessage;
import net.selsavan.eisdigital.pushnotification.EISDigNotificationManager;
import net.selsavan.eisdigital.stud.act.NewsEventActivity;
import net.selsavan.eisdigital.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages are stored, notified by action, listed by the inbox screens. */
public class PushMessagesTest extends AppTestSupport {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new service per test instance, shared by deliver and by the token registration in the
	 * force logout test.
	 */
	private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
	/**
	 * Shadow of the system NotificationManager; deliver and showNotificationPostsIt read posted
	 * notifications from it.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Delivers a data message the way Firebase does, on the service's own thread; gives the notification it posted. */
	private Notification deliver(String action, String title, long time) throws Exception {
		// Snapshot taken before delivery, so the loop below skips notifications posted earlier and
		// returns the first new one; if the handler posts nothing, null comes back, which the
		// silent actions assert.
		List<Notification> before = notifications.getAllNotifications();
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("body", "About " + title);
		data.putString("action", action);
		// The time goes as decimal text, for example 1000 becomes "1000"; tests use rising times
		// so newest first order can be checked.
		data.putString("msgDateTime", "" + time);
		// join waits until onMessageReceived returns, so a notification it posts on that thread is
		// visible below; work it hands elsewhere is not, which is why tests wait with waitFor.
		Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
		thread.start();
		thread.join();
		for (Notification n : notifications.getAllNotifications())
			if (!before.contains(n))
				return n;
		return null;
	}

	private static Intent tap(Notification n) {
		// The intent saved in the content PendingIntent, that is, what tapping the notification
		// would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private static List<String> shownTitles(Activity screen) {
		RecyclerView list = screen.findViewById(R.id.recyclerMessages);
		List<String> titles = new ArrayList<>();
		RecyclerView.Adapter rows = list.getAdapter();
		for (int i = 0; i < rows.getItemCount(); i++) {
			// A fresh holder is created and bound for each position instead of reading laid out
			// children, so rows outside the screen count too; a row without a title view adds
			// null, keeping the count equal to getItemCount.
			RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
			rows.bindViewHolder(row, i);
			TextView title = row.itemView.findViewById(R.id.tvMsgTitle);
			titles.add(title == null ? null : title.getText().toString());
		}
		return titles;
	}

	private static List<PushMessage> stored() {
		// A new handler service on each call, queried with the institute id as it is at call time.
		return new PushNotificationHandlerService(RuntimeEnvironment.getApplication()).findAllPushMessages(LoginActivity.INST_ID);
	}

	private void loginAs(String role, String user) throws Exception {
		LoginActivity login = login(role, user, user + "123");
		// The login screen finishing is taken as the sign that login and its state are done.
		waitFor(login::isFinishing);
	}

	/** A message is stored (line breaks kept) and notified; the tap opens the inbox. */
	@Test
	public void messageIsStoredAndNotifiedForTheInbox() throws Exception {
		loginAs("Student", "student");
		Notification n = deliver("ACT_Message", "Fees<br>due<br/>today", 1000);
		// Both break tags become newlines in the stored title, and the notification title matches
		// the stored one.
		assertEquals("Fees\ndue\ntoday", stored().get(0).getTitle());
		assertEquals("Fees\ndue\ntoday", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(InboxActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	/** Each screen lists its own stored messages, newest first; attendance takes the extra and the broadcast. */
	@Test
	public void inboxScreensListTheirMessagesNewestFirst() throws Exception {
		// Delivered before login; only its tap intent is kept and started after logging in.
		Intent beforeLogin = tap(deliver("ACT_ATTN_BO_NOTIF", "Before login", 500));
		loginAs("Student", "student");
		// the tapped message comes in the "message" extra although the institute does not hold it
		Activity attendance = start(InboxAttendanceActivity.class, beforeLogin);
		assertEquals(Arrays.asList("Before login"), shownTitles(attendance));
		deliver("ACT_Message", "Old note", 1000);
		Intent news = tap(deliver("ACT_NEWS_EVENT", "Sports day", 2000));
		// one row for a message whose title holds markup, while the screen is open and from its notification
		Intent absent = tap(deliver("ACT_ATTN_BO_NOTIF", "JEE Morning<br>attendance", 3000));
		Intent inbox = tap(deliver("ACT_Message", "New note", 4000));
		// The open screen refreshes after the broadcast, so this waits until it lists only the
		// stored attendance message and no longer the extra one.
		waitFor(() -> shownTitles(attendance).equals(Arrays.asList("JEE Morning\nattendance")));
		assertEquals(Arrays.asList("JEE Morning\nattendance"), shownTitles(start(InboxAttendanceActivity.class, absent)));
		// Newest first by msgDateTime, 4000, 3000, 2000, 1000; the message delivered before login
		// is not in this list.
		assertEquals(Arrays.asList("New note", "JEE Morning\nattendance", "Sports day", "Old note"), shownTitles(start(InboxActivity.class, inbox)));
		assertEquals(Arrays.asList("Sports day"), shownTitles(start(NewsEventActivity.class, news)));
	}

	/** EISDigNotificationManager.showNotification posts its notification, which opens the given intent. */
	@Test
	public void showNotificationPostsIt() {
		Intent intent = new Intent(app, InboxActivity.class);
		new EISDigNotificationManager(app).showNotification("Sync done", "3 records", intent);
		Notification n = notifications.getNotification(EISDigNotificationManager.ID_NOTIFICATION);
		assertEquals("Sync done", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("3 records", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(InboxActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	/** Force logout: the token onNewToken stored is removed on the server, local data cleared, logged out. */
	@Test
	public void forceLogoutRemovesTokenAndLogsOut() throws Exception {
		loginAs("Student", "student");
		// Captured before logout, because force logout sets the static token to null and the final
		// server call still needs this session.
		String session = LoginActivity.EISC_ACCESS_TOKEN;
		Integer inst = LoginActivity.INST_ID;
		// Registers the token so the server holds it; the delete at the end answering "No such
		// token" shows force logout already removed it.
		service.onNewToken("seed-token-student");
		Notification n = deliver("ACT_FORCE_LOGOUT", "Logged out", 1000);
		assertEquals(LoginActivity.class.getName(), tap(n).getComponent().getClassName());
		waitFor(() -> LoginActivity.EISC_ACCESS_TOKEN == null);
		assertEquals(LogoutActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Uses the institute id captured before logout.
		assertTrue(new PushNotificationHandlerService(app).findAllPushMessages(inst).isEmpty());
		Map<String, Object> again = new HashMap<>();
		again.put("fcmUserToken", "seed-token-student");
		assertTrue(HttpUtil.send(HttpUtil.EISC_URL + "/rest/student/fcm/deleteUserToken", "post", again, session).startsWith("No such token"));
	}

	/** The other actions: app update links to the store, permissions reload silently, uninstall check is only stored. */
	@Test
	public void otherActionsNotifyOrStayQuiet() throws Exception {
		loginAs("Operator", "operator");
		assertEquals(Uri.parse("market://details?id=net.selsavan.eisdigital"), tap(deliver("ACT_UPDATE_EIS_APP", "New version", 1000)).getData());

		MasterService master = new MasterService(app);
		// Permissions are removed first so that their reappearance proves the silent reload wrote
		// them.
		master.deleteAllInstModuleApp(LoginActivity.INST_ID);
		assertFalse(master.isInstPermissionExist(LoginActivity.INST_ID));
		assertNull(deliver("ACT_UPDATE_PERMISSION", "Permissions", 2000));
		// The reload finishes after onMessageReceived returns, hence the wait.
		waitFor(() -> master.isInstPermissionExist(LoginActivity.INST_ID));
		assertNull(deliver("ACT_DEVICE_UNINSTALL_CHECK", "Check", 3000));
		// Both quiet actions are still stored, and the list runs newest first: 3000, 2000, 1000.
		assertEquals(Arrays.asList("Check", "Permissions", "New version"), titlesOf(stored()));
	}

	private static List<String> titlesOf(List<PushMessage> messages) {
		List<String> titles = new ArrayList<>();
		for (PushMessage m : messages)
			titles.add(m.getTitle());
		return titles;
	}
}
