package net.selsavan.eisdigital.stud.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestresult;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * The online test held on the device (table testInProgress): its test, result row and config,
 * each stored as JSON. Every getter gives null when no test is pending.
 */
public class TestStartService extends BaseService {

	static final String TABLE = "testInProgress";

	public TestStartService(Context context) {
		super(context);
	}

	public Ottest getOttest() {
		return readLatest(getDB(), "ottest", Ottest.class);
	}

	public Ottestresult getOttestResult() {
		return readLatest(getDB(), "ottestResult", Ottestresult.class);
	}

	public Ottestconfig getOttestConfig() {
		return readLatest(getDB(), "ottestConfig", Ottestconfig.class);
	}

	/** The column of the latest pending test, parsed as the type; null when empty or unreadable. */
	static <T> T readLatest(SQLiteDatabase db, String column, Class<T> type) {
		Cursor cursor = db.query(TABLE, new String[] { column }, null, null, null, null, "id DESC", "1");
		try {
			return cursor.moveToFirst() ? JsonUtil.jsonToObject(cursor.getString(0), type) : null;
		} finally {
			cursor.close();
		}
	}
}
