/*
 * Reads and writes rows of the course table through the database handle supplied by BaseService;
 * every query except findById is scoped by an instituteId column. save stores all course fields.
 * findAll, findById and findNamedOther load only id, name and fees, so the other fields of the
 * returned Course keep their defaults. findAllActiveCourses is the lookup that fills every stored
 * field.
 */
package net.selsavan.eisdigital.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.mobile.domain.Course;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class CourseDao extends BaseService {
	public CourseDao(Context context) {
		super(context);
	}

	/**
	 * The instituteId argument is stored alongside the course rather than read from it.
	 * insertOrThrow throws on a failed insert, such as a constraint violation, instead of
	 * returning -1.
	 */
	public void save(Course course, Integer instituteId) {
		ContentValues values = new ContentValues();
		values.put("courseId", course.getCourseId());
		values.put("name", course.getName());
		values.put("fees", course.getFees());
		values.put("courseNotes", course.getCourseNotes());
		values.put("studRegPrefix", course.getStudRegPrefix());
		values.put("studRegCounter", course.getStudRegCounter());
		values.put("parentCourseId", course.getParentCourseId());
		values.put("duration", course.getDuration());
		values.put("durationType", course.getDurationType());
		values.put("perDayCharges", course.getPerDayCharges());
		values.put("superCourseId", course.getSuperCourseId());
		values.put("superInstId", course.getSuperInstId());
		values.put("status", course.getStatus());
		values.put("instituteId", instituteId);

		getDB().insertOrThrow("course", null, values);
	}

	public List<Course> findAll(Integer instituteId) {
		List<Course> courses = new ArrayList<Course>();
		String[] columns = { "courseId", "name", "fees" };
		String where = "instituteId=?";
		// Concatenation turns an id of 5 into the bound argument "5", and a null id into the text
		// "null".
		String[] whereArgs = { "" + instituteId };

		Cursor cursor = getDB().query("course", columns, where, whereArgs, null, null, null);
		while (cursor.moveToNext()) {
			Course course = new Course();
			course.setCourseId(cursor.getInt(0));
			course.setName(cursor.getString(1));
			course.setFees(cursor.getDouble(2));
			courses.add(course);
		}
		cursor.close();
		return courses;
	}

	public Course findById(Integer courseId) {
		Course course = null;
		// A null id skips the query and returns null. Otherwise the first matching row is
		// returned, with the cursor closed before the early return, and null is returned if no row
		// matches.
		if (courseId != null) {
			String[] columns = { "courseId", "name", "fees" };
			String where = "courseId=?";
			String[] whereArgs = { courseId.toString() };

			Cursor cursor = getDB().query("course", columns, where, whereArgs, null, null, null);
			while (cursor.moveToNext()) {
				course = new Course();
				course.setCourseId(cursor.getInt(0));
				course.setName(cursor.getString(1));
				course.setFees(cursor.getDouble(2));
				cursor.close();
				return course;
			}
			cursor.close();
		}
		return course;
	}

	public Course findNamedOther(Integer instituteId){
		Course course = null;
		String[] columns = { "courseId", "name", "fees" };
		// Matches the exact name Other within the institute; for instituteId 3 the clause reads
		// name='Other' AND instituteId=3. Only the first row is used if several match.
		String where = "name='Other' AND instituteId=" + instituteId;
		
		Cursor cursor = getDB().query("course", columns, where, null, null, null, null);
		
		if (cursor.moveToNext()) {
			course = new Course();
			course.setCourseId(cursor.getInt(0));
			course.setName(cursor.getString(1));
			course.setFees(cursor.getDouble(2));
			cursor.close();
			return course;
		}
		cursor.close();
		return course;
	}
	
	public void deleteAll(Integer instituteId){
		// For instituteId 4 this runs DELETE FROM course WHERE instituteId=4. A null id yields
		// instituteId=null, which SQL never treats as true, so no rows are removed.
		String sql = "DELETE FROM course WHERE instituteId=" + instituteId;
		getDB().execSQL(sql);
	}

	public List<Course> findAllActiveCourses(Integer instituteId) {
		List<Course> courses = new ArrayList<Course>();
		String[] columns = { "courseId", "name", "fees", "status", "courseNotes",
				"studRegPrefix", "studRegCounter", "parentCourseId", "duration",
				"durationType", "perDayCharges", "superCourseId", "superInstId"};
		// Only rows whose status is exactly Active are returned; for instituteId 2 the clause
		// reads status='Active' AND instituteId=2.
		String where = "status='Active' AND instituteId=" + instituteId;
		

		Cursor cursor = getDB().query("course", columns, where, null, null, null, null);
		// Cursor indexes 0 to 12 follow the order of the columns array, so adding or reordering a
		// column means updating both together.
		while (cursor.moveToNext()) {
			Course course = new Course();
			course.setCourseId(cursor.getInt(0));
			course.setName(cursor.getString(1));
			course.setFees(cursor.getDouble(2));
			course.setStatus(cursor.getString(3));
			course.setCourseNotes(cursor.getString(4));
			course.setStudRegPrefix(cursor.getString(5));
			course.setStudRegCounter(cursor.getInt(6));
			course.setParentCourseId(cursor.getInt(7));
			course.setDuration(cursor.getInt(8));
			course.setDurationType(cursor.getString(9));
			course.setPerDayCharges(cursor.getDouble(10));
			course.setSuperCourseId(cursor.getInt(11));
			course.setSuperInstId(cursor.getInt(12));
			courses.add(course);
		}
		cursor.close();
		return courses;		
	}

}
