package net.selsavan.eisdigital.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every local-storage class. The whole app uses one database file through one
 * SQLiteOpenHelper, shared by all services; getDB() opens it on first use, so open() is optional.
 * The schema below is every table the services and DAOs read and write.
 */
public class BaseService {

	public static final String DB_NAME = "eisdigital.db";
	public static final int DB_VERSION = 1;

	/** Settings written when the database is created; the timer values are in milliseconds. */
	public static final String[][] DEFAULT_SETTINGS = {
			{ "autoSyncStatus", "false" },
			{ "timerStartDelay", "60000" },
			{ "timerRepeatInterval", "300000" } };

	private static final String[] TABLES = { "settings", "course", "college", "medium", "batch",
			"enquirySource", "leadStatus", "enquiry", "instModuleApp", "permissionApp", "pushMessage",
			"instFormConfig", "testInProgress" };

	private static final String[] SCHEMA = {
			"CREATE TABLE settings (propertyName TEXT PRIMARY KEY, propertyValue TEXT)",
			"CREATE TABLE course (courseId INTEGER, name TEXT, fees REAL, courseNotes TEXT, studRegPrefix TEXT,"
					+ " studRegCounter INTEGER, parentCourseId INTEGER, duration INTEGER, durationType TEXT,"
					+ " perDayCharges REAL, superCourseId INTEGER, superInstId INTEGER, status TEXT,"
					+ " instituteId INTEGER, UNIQUE (courseId, instituteId))",
			"CREATE TABLE college (collegeId INTEGER, name TEXT, shortName TEXT, instituteId INTEGER,"
					+ " UNIQUE (collegeId, instituteId))",
			"CREATE TABLE medium (mediumId INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
					+ " instituteId INTEGER, UNIQUE (name, instituteId))",
			"CREATE TABLE batch (batchId INTEGER, batchName TEXT, courseId INTEGER, status TEXT,"
					+ " instituteId INTEGER, UNIQUE (batchId, instituteId))",
			"CREATE TABLE enquirySource (enquirySourceId INTEGER, name TEXT, instituteId INTEGER,"
					+ " UNIQUE (enquirySourceId, instituteId))",
			"CREATE TABLE leadStatus (leadStatusId INTEGER, name TEXT, instituteId INTEGER,"
					+ " UNIQUE (leadStatusId, instituteId))",
			"CREATE TABLE enquiry (srNo INTEGER PRIMARY KEY AUTOINCREMENT, instituteId INTEGER, firstName TEXT,"
					+ " lastName TEXT, mobileNo TEXT, email TEXT, courseId INTEGER, collegeId INTEGER, medium TEXT,"
					+ " enquirySourceId INTEGER, remark TEXT, enquiryDate TEXT)",
			"CREATE TABLE instModuleApp (instModuleAppId INTEGER, name TEXT, restAction TEXT, instituteId INTEGER,"
					+ " UNIQUE (instModuleAppId, instituteId))",
			"CREATE TABLE permissionApp (id INTEGER PRIMARY KEY AUTOINCREMENT, permissionAppId INTEGER,"
					+ " instModuleAppId INTEGER, name TEXT, restAction TEXT, instituteId INTEGER)",
			"CREATE TABLE pushMessage (pushMessageId INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT,"
					+ " action TEXT, jsonMsg TEXT, msgDateTime INTEGER, instituteId INTEGER)",
			"CREATE TABLE instFormConfig (instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT, propName TEXT,"
					+ " propValue TEXT, formName TEXT, instituteId INTEGER, remark TEXT)",
			// the online test held on the device: its test, result and config, and the answers
			// for finishTest, each as JSON
			"CREATE TABLE testInProgress (id INTEGER PRIMARY KEY AUTOINCREMENT, ottest TEXT, ottestResult TEXT,"
					+ " ottestConfig TEXT, finishTestDto TEXT)" };

	private static DbHelper helper;
	private static Context helperContext;

	protected Context context;
	private SQLiteDatabase db;

	public BaseService(Context context) {
		this.context = context;
	}

	public void open() {
		db = helper(context).getWritableDatabase();
	}

	public SQLiteDatabase getDB() {
		if (db == null || !db.isOpen())
			open();
		return db;
	}

	/**
	 * One helper per application context: a new application (as under Robolectric, one per test)
	 * gets its own.
	 */
	private static synchronized DbHelper helper(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (helper == null || helperContext != appContext) {
			if (helper != null)
				helper.close();
			helper = new DbHelper(appContext);
			helperContext = appContext;
		}
		return helper;
	}

	/** "column=?" for a value, "column IS NULL" for null (see args). */
	protected static String eq(String column, Object value) {
		return value == null ? column + " IS NULL" : column + "=?";
	}

	/** The selection arguments of eq(...) clauses: the non-null values, as text. */
	protected static String[] args(Object... values) {
		List<String> list = new ArrayList<String>();
		for (Object value : values)
			if (value != null)
				list.add(value.toString());
		return list.toArray(new String[list.size()]);
	}

	/** Runs the work in one transaction: all of it is stored, or none. */
	protected void inTransaction(Runnable work) {
		SQLiteDatabase db = getDB();
		db.beginTransaction();
		try {
			work.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	protected int deleteBy(String table, String column, Object value) {
		return getDB().delete(table, eq(column, value), args(value));
	}

	protected int countBy(String table, String column, Object value) {
		return (int) DatabaseUtils.queryNumEntries(getDB(), table, eq(column, value), args(value));
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : SCHEMA)
				db.execSQL(sql);
			for (String[] setting : DEFAULT_SETTINGS) {
				ContentValues values = new ContentValues();
				values.put("propertyName", setting[0]);
				values.put("propertyValue", setting[1]);
				db.insertOrThrow("settings", null, values);
			}
		}

		/** Local data can be fetched again, so an older schema is dropped and created anew. */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (String table : TABLES)
				db.execSQL("DROP TABLE IF EXISTS " + table);
			onCreate(db);
		}
	}
}
