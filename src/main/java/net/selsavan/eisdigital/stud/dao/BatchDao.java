package net.selsavan.eisdigital.stud.dao;

import android.content.ContentValues;
import android.content.Context;

import com.selsavan.stud.hib.Batch;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The batch table; rows are kept under the key given to save and deleteAll (the institute id).
 */
public class BatchDao extends BaseService {

	public BatchDao(Context context) {
		super(context);
	}

	public int deleteAll(Integer instId) {
		return deleteBy("batch", "instituteId", instId);
	}

	/** Throws SQLiteConstraintException when the batch is already stored under the same key. */
	public void save(Batch batch, Integer instId) {
		ContentValues values = new ContentValues();
		values.put("batchId", batch.getBatchId());
		values.put("batchName", batch.getBatchName());
		values.put("courseId", batch.getCourseId());
		values.put("status", batch.getStatus());
		values.put("instituteId", instId);
		getDB().insertOrThrow("batch", null, values);
	}
}
