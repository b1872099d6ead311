/*
 * Saves received push messages in the pushMessage table and reads them back per institute, newest
 * first. Both finders go through find, which rebuilds each PushMessage and parses its jsonMsg into
 * a map.
 */
package net.selsavan.eisdigital.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.pojo.PushMessage;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * The pushMessage table: every push message received, kept per institute for the inbox screens.
 */
public class PushNotificationHandlerService extends BaseService {

	public PushNotificationHandlerService(Context context) {
		super(context);
	}

	public void savePushMessage(String title, String body, String action, String jsonMsg, Long msgDateTime,
			Integer instId) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", body);
		values.put("action", action);
		values.put("jsonMsg", jsonMsg);
		values.put("msgDateTime", msgDateTime);
		// A null argument is stored as SQL NULL in its column.
		values.put("instituteId", instId);
		getDB().insertOrThrow("pushMessage", null, values);
	}

	public void deleteAllMessagesFromMobileDatabase(Integer instId) {
		// With instId null this removes only the messages stored without an institute, since eq
		// gives "instituteId IS NULL".
		deleteBy("pushMessage", "instituteId", instId);
	}

	/** The institute's messages, newest first. */
	public List<PushMessage> findAllPushMessages(Integer instId) {
		return find(eq("instituteId", instId), args(instId));
	}

	/** The institute's messages with the given action (a MsgEnum name), newest first. */
	public List<PushMessage> findPushMessagesByAction(String action, Integer instId) {
		// With action null, eq gives "action IS NULL" and args drops the null, so the placeholders
		// still line up with the arguments.
		return find(eq("action", action) + " AND " + eq("instituteId", instId), args(action, instId));
	}

	/** Each message's data is its jsonMsg map, as when it arrived. */
	private List<PushMessage> find(String where, String[] whereArgs) {
		List<PushMessage> messages = new ArrayList<PushMessage>();
		Cursor cursor = getDB().query("pushMessage",
				new String[] { "title", "body", "action", "jsonMsg", "msgDateTime" }, where, whereArgs, null, null,
				"msgDateTime DESC, pushMessageId DESC");
		try {
			while (cursor.moveToNext()) {
				PushMessage message = new PushMessage();
				message.setTitle(cursor.getString(0));
				message.setBody(cursor.getString(1));
				message.setAction(cursor.getString(2));
				message.setJsonMsg(cursor.getString(3));
				// Without the isNull check, a missing time would read as 0.
				message.setMsgDateTime(cursor.isNull(4) ? null : cursor.getLong(4));
				message.setData(JsonUtil.jsonToObject(message.getJsonMsg(), Map.class));
				messages.add(message);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}
}
