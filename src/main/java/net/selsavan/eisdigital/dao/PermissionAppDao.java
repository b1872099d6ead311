/*
 * Stores and queries the permitted actions in the permissionApp table, filtered by institute. Each
 * query goes through find, which turns every row into a PermissionApp. eq and args from
 * BaseService build the filters, so a null value matches NULL instead of matching no row.
 */
package net.selsavan.eisdigital.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.base.hib.PermissionApp;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The permissionApp table: the actions permitted to an institute, grouped by their
 * instModuleAppId.
 */
public class PermissionAppDao extends BaseService {

	/**
	 * This order fixes the cursor indexes that find reads.
	 */
	private static final String[] COLUMNS = { "permissionAppId", "instModuleAppId", "name", "restAction", "instituteId" };

	public PermissionAppDao(Context context) {
		super(context);
	}

	/** The stored permission for the action, or null when the institute is not permitted it. */
	public PermissionApp getPermission(String restAction, Integer instId) {
		// With limit "1" and rows ordered by id, duplicates of an action resolve to the earliest
		// saved row.
		List<PermissionApp> found = find(eq("restAction", restAction) + " AND " + eq("instituteId", instId),
				args(restAction, instId), "1");
		return found.isEmpty() ? null : found.get(0);
	}

	/** The permissions of one module, in the order they were saved. */
	public List<PermissionApp> findByInstModuleApp(Integer instModuleAppId, Integer instId) {
		return find(eq("instModuleAppId", instModuleAppId) + " AND " + eq("instituteId", instId),
				args(instModuleAppId, instId), null);
	}

	private List<PermissionApp> find(String where, String[] whereArgs, String limit) {
		List<PermissionApp> list = new ArrayList<PermissionApp>();
		// Ordering by the autoincrement id returns rows in insertion order.
		Cursor cursor = getDB().query("permissionApp", COLUMNS, where, whereArgs, null, null, "id", limit);
		try {
			while (cursor.moveToNext()) {
				PermissionApp permission = new PermissionApp();
				// The isNull checks keep a missing id as null, where getInt alone would give 0.
				permission.setPermissionAppId(cursor.isNull(0) ? null : cursor.getInt(0));
				permission.setInstModuleAppId(cursor.isNull(1) ? null : cursor.getInt(1));
				permission.setName(cursor.getString(2));
				permission.setRestAction(cursor.getString(3));
				permission.setInstituteId(cursor.isNull(4) ? null : cursor.getInt(4));
				list.add(permission);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Stored under instId, whatever institute the permission itself carries. */
	public void save(PermissionApp permission, Integer instId) {
		ContentValues values = new ContentValues();
		values.put("permissionAppId", permission.getPermissionAppId());
		values.put("instModuleAppId", permission.getInstModuleAppId());
		values.put("name", permission.getName());
		values.put("restAction", permission.getRestAction());
		values.put("instituteId", instId);
		// The table has no unique key, so saving the same permission twice stores two rows;
		// insertOrThrow raises SQLException when the insert fails.
		getDB().insertOrThrow("permissionApp", null, values);
	}

	public void deleteByInstModuleApp(Integer instModuleAppId, Integer instId) {
		// A null id deletes the rows whose column IS NULL, not every row.
		getDB().delete("permissionApp", eq("instModuleAppId", instModuleAppId) + " AND " + eq("instituteId", instId),
				args(instModuleAppId, instId));
	}
}
