package net.selsavan.eisdigital.operator.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.base.hib.PermissionApp;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.dao.CourseDao;
import net.selsavan.eisdigital.dao.PermissionAppDao;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.stud.dao.BatchDao;

/**
 * Master data (colleges, courses, mediums, batches, enquiry sources, lead status), the enquiries
 * waiting for sync and the permitted menus, each kept per institute. Works unopened. Every list
 * save runs in one transaction, so a duplicate (SQLiteConstraintException) stores none of the list;
 * a null list throws.
 */
public class MasterService extends BaseService {

	private final CourseDao courseDao;
	private final BatchDao batchDao;
	private final PermissionAppDao permissionAppDao;

	public MasterService(Context context) {
		super(context);
		courseDao = new CourseDao(context);
		batchDao = new BatchDao(context);
		permissionAppDao = new PermissionAppDao(context);
	}

	/*------------------------------- permitted menus --------------------------------------*/

	/**
	 * One Menu per stored module, in the order saved, with its permitted actions as sub menus.
	 * Never null; every sub menu list is non-null and every sub menu has a restAction.
	 */
	public List<Menu> findAllPermittedMenus(Integer instId) {
		List<Menu> menus = new ArrayList<Menu>();
		Cursor cursor = getDB().query("instModuleApp", new String[] { "instModuleAppId", "name", "restAction" },
				eq("instituteId", instId), args(instId), null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				Menu menu = new Menu();
				menu.setInstModuleAppId(cursor.isNull(0) ? null : cursor.getInt(0));
				menu.setName(cursor.getString(1));
				menu.setRestAction(cursor.getString(2));
				menus.add(menu);
			}
		} finally {
			cursor.close();
		}
		for (Menu menu : menus) {
			ArrayList<SubMenu> subMenus = new ArrayList<SubMenu>();
			for (PermissionApp permission : permissionAppDao.findByInstModuleApp(menu.getInstModuleAppId(), instId)) {
				if (permission.getRestAction() == null)
					continue;
				SubMenu subMenu = new SubMenu();
				subMenu.setName(permission.getName() != null ? permission.getName() : permission.getRestAction());
				subMenu.setRestAction(permission.getRestAction());
				subMenus.add(subMenu);
			}
			menu.setSubMenus(subMenus);
		}
		return menus;
	}

	public void deleteAllPermissionApp(Integer instModuleAppId, Integer instId) {
		permissionAppDao.deleteByInstModuleApp(instModuleAppId, instId);
	}

	public void deleteAllInstModuleApp(Integer instId) {
		deleteBy("instModuleApp", "instituteId", instId);
	}

	/**
	 * Each module is stored under its own instituteId, or LoginActivity.INST_ID when it has none.
	 * Its permissions that carry no instModuleAppId get the module's, for saveAllInstPermissionApp.
	 */
	public void saveAllInstModuleApp(List<InstModuleApp> instModuleApps) {
		inTransaction(() -> {
			for (InstModuleApp app : instModuleApps) {
				ContentValues values = new ContentValues();
				values.put("instModuleAppId", app.getInstModuleAppId());
				values.put("name", app.getName());
				values.put("restAction", app.getRestAction());
				values.put("instituteId", app.getInstituteId() != null ? app.getInstituteId() : LoginActivity.INST_ID);
				getDB().insertOrThrow("instModuleApp", null, values);
				if (app.getPermissionApps() != null)
					for (PermissionApp permission : app.getPermissionApps())
						if (permission.getInstModuleAppId() == null)
							permission.setInstModuleAppId(app.getInstModuleAppId());
			}
		});
	}

	/** A null list (a module without permissions) stores nothing. */
	public void saveAllInstPermissionApp(List<PermissionApp> permissionApps, Integer instId) {
		if (permissionApps == null)
			return;
		inTransaction(() -> {
			for (PermissionApp permission : permissionApps)
				permissionAppDao.save(permission, instId);
		});
	}

	/**
	 * Replaces the institute's stored modules and permissions with the given ones, the same steps
	 * MenuManager.reloadPermission takes (for the login and branch-switch responses), all or
	 * nothing. A null list (the response carried none) keeps the stored ones.
	 */
	public void saveInstModuleApps(List<InstModuleApp> instModuleApps, Integer instId) {
		if (instModuleApps == null)
			return;
		inTransaction(() -> {
			for (Menu menu : findAllPermittedMenus(instId))
				deleteAllPermissionApp(menu.getInstModuleAppId(), instId);
			deleteAllInstModuleApp(instId);
			for (InstModuleApp app : instModuleApps)
				if (app.getInstituteId() == null)
					app.setInstituteId(instId);
			saveAllInstModuleApp(instModuleApps);
			for (InstModuleApp app : instModuleApps)
				saveAllInstPermissionApp(app.getPermissionApps(), instId);
		});
	}

	/** Whether any module is stored for the institute, i.e. its permissions need not be fetched. */
	public Boolean isInstPermissionExist(Integer instId) {
		return countBy("instModuleApp", "instituteId", instId) > 0;
	}

	/*------------------------------- master data --------------------------------------*/

	public void deleteAllColleges(Integer instId) {
		deleteBy("college", "instituteId", instId);
	}

	public void deleteAllBatches(Integer instId) {
		batchDao.deleteAll(instId);
	}

	public void deleteAllCourses(Integer instId) {
		courseDao.deleteAll(instId);
	}

	public void deleteAllEnqSources(Integer instId) {
		deleteBy("enquirySource", "instituteId", instId);
	}

	public void deleteAllMediums(Integer instId) {
		deleteBy("medium", "instituteId", instId);
	}

	public void deleteAllLeadStatus(Integer instId) {
		deleteBy("leadStatus", "instituteId", instId);
	}

	public int getCollegeCount(Integer instId) {
		return countBy("college", "instituteId", instId);
	}

	public int getCourseCount(Integer instId) {
		return countBy("course", "instituteId", instId);
	}

	public int getMediumCount(Integer instId) {
		return countBy("medium", "instituteId", instId);
	}

	public int getBatchCount(Integer instId) {
		return countBy("batch", "instituteId", instId);
	}

	public int getEnquirySourceCount(Integer instId) {
		return countBy("enquirySource", "instituteId", instId);
	}

	public void saveColleges(List<College> colleges, Integer instId) {
		inTransaction(() -> {
			for (College college : colleges) {
				ContentValues values = new ContentValues();
				values.put("collegeId", college.getCollegeId());
				values.put("name", college.getName());
				values.put("shortName", college.getShortName());
				values.put("instituteId", instId);
				getDB().insertOrThrow("college", null, values);
			}
		});
	}

	public void saveCourses(List<Course> courses, Integer instId) {
		inTransaction(() -> {
			for (Course course : courses)
				courseDao.save(course, instId);
		});
	}

	public void saveMediums(List<String> mediums, Integer instId) {
		inTransaction(() -> {
			for (String medium : mediums) {
				ContentValues values = new ContentValues();
				values.put("name", medium);
				values.put("instituteId", instId);
				getDB().insertOrThrow("medium", null, values);
			}
		});
	}

	public void saveBatches(List<Batch> batches, Integer instId) {
		inTransaction(() -> {
			for (Batch batch : batches)
				batchDao.save(batch, instId);
		});
	}

	public void saveEnquirySources(List<EnquirySource> sources, Integer instId) {
		inTransaction(() -> {
			for (EnquirySource source : sources) {
				ContentValues values = new ContentValues();
				values.put("enquirySourceId", source.getEnquirySourceId());
				values.put("name", source.getName());
				values.put("instituteId", instId);
				getDB().insertOrThrow("enquirySource", null, values);
			}
		});
	}

	/** Each status is stored under its own instituteId, or LoginActivity.INST_ID when it has none. */
	public void saveLeadStatus(List<Leadstatus> leadStatuses) {
		inTransaction(() -> {
			for (Leadstatus status : leadStatuses) {
				ContentValues values = new ContentValues();
				values.put("leadStatusId", status.getLeadStatusId());
				values.put("name", status.getName());
				values.put("instituteId", status.getInstituteId() != null ? status.getInstituteId() : LoginActivity.INST_ID);
				getDB().insertOrThrow("leadStatus", null, values);
			}
		});
	}

	/*------------------------------- enquiries waiting for sync --------------------------------------*/

	public int getEnquiryCount(Integer instId) {
		return countBy("enquiry", "instituteId", instId);
	}

	/** The institute's stored enquiries, oldest first; id is the local serial number. Never null. */
	public List<EnquiryRest> findEnquiryList(Integer instId) {
		List<EnquiryRest> list = new ArrayList<EnquiryRest>();
		Cursor cursor = getDB().query("enquiry", new String[] { "srNo", "instituteId", "firstName", "lastName",
				"mobileNo", "email", "courseId", "collegeId", "medium", "enquirySourceId", "remark", "enquiryDate" },
				eq("instituteId", instId), args(instId), null, null, "srNo");
		try {
			while (cursor.moveToNext()) {
				EnquiryRest enquiry = new EnquiryRest();
				enquiry.setId(cursor.getLong(0));
				enquiry.setInstituteId(cursor.isNull(1) ? null : cursor.getInt(1));
				enquiry.setFirstName(cursor.getString(2));
				enquiry.setLastName(cursor.getString(3));
				enquiry.setMobileNo(cursor.getString(4));
				enquiry.setEmail(cursor.getString(5));
				enquiry.setCourseId(cursor.isNull(6) ? null : cursor.getInt(6));
				enquiry.setCollegeId(cursor.isNull(7) ? null : cursor.getInt(7));
				enquiry.setMedium(cursor.getString(8));
				enquiry.setEnquirySourceId(cursor.isNull(9) ? null : cursor.getInt(9));
				enquiry.setRemark(cursor.getString(10));
				enquiry.setEnquiryDate(cursor.getString(11));
				list.add(enquiry);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes the enquiries whose serial numbers are listed, e.g. "12,14"; blank and non-numeric
	 * items are skipped, so "" deletes nothing.
	 */
	public void deleteEnquiryBulk(String commaSeparatedIds) {
		List<Object> ids = new ArrayList<Object>();
		StringBuilder placeholders = new StringBuilder();
		for (String id : (commaSeparatedIds == null ? "" : commaSeparatedIds).split(",")) {
			try {
				ids.add(Long.valueOf(id.trim()));
				placeholders.append(placeholders.length() == 0 ? "?" : ",?");
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		if (!ids.isEmpty())
			getDB().delete("enquiry", "srNo IN (" + placeholders + ")", args(ids.toArray()));
	}
}
