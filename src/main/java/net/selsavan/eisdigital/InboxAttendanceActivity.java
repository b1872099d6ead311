/*
 * Narrows the inbox to attendance messages and merges in the message carried by the current
 * intent. The receiver is registered only between onResume and onPause. It replaces the intent and
 * reloads, so a broadcast message appears at once. onNewIntent only stores the intent, and the
 * load in the following onResume reads it.
 */
package net.selsavan.eisdigital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selsavan.pushnotify.MsgEnum;

import java.util.List;

import net.selsavan.eisdigital.pojo.PushMessage;

/**
 * The attendance messages (ACT_ATTN_BO_NOTIF). A message handed in the "message" extra, by the
 * notification or by the local broadcast that arrives while the screen is open, is shown at the
 * top when it is not stored yet.
 */
public class InboxAttendanceActivity extends InboxActivity {
	public static final String ACTION = "net.selsavan.eisdigital.InboxAttendanceActivity";

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is replaced first so that loadMessages reads this broadcast's "message"
			// extra.
			setIntent(intent);
			showMessages();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected String getScreenTitle() {
		return "Attendance Inbox";
	}

	@Override
	protected List<PushMessage> loadMessages() {
		// The list is changed in place below, so the query has to return a modifiable list.
		List<PushMessage> messages = pushService.findPushMessagesByAction(MsgEnum.ACT_ATTN_BO_NOTIF.toString(), LoginActivity.INST_ID);
		PushMessage message = getIntent() == null ? null : (PushMessage) getIntent().getSerializableExtra("message");
		if (message != null && !isListed(messages, message))
			messages.add(0, message);
		return messages;
	}

	private static boolean isListed(List<PushMessage> messages, PushMessage message) {
		for (PushMessage m : messages) {
			// Two messages count as the same one when both time and action match; title and body
			// are not compared.
			if (equal(m.getMsgDateTime(), message.getMsgDateTime()) && equal(m.getAction(), message.getAction()))
				return true;
		}
		return false;
	}

	private static boolean equal(Object a, Object b) {
		// This equality check is null-safe, and two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}
}
