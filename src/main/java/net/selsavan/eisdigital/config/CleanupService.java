/*
 * Wipes locally stored data for the institute held in LoginActivity.INST_ID and clears the app's
 * file directories. The constructor creates and opens a MasterService and a
 * PushNotificationHandlerService. deleteAllDataFromDB then runs a fixed sequence of deletions
 * through those services and FileUtility. Each deletion is isolated, so one failure does not stop
 * the rest.
 */
package net.selsavan.eisdigital.config;

import android.content.Context;

import com.selsavan.mobile.menu.Menu;

import java.util.List;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.msg.PushNotificationHandlerService;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.util.FileUtility;

public class CleanupService {
	Context context;
	PushNotificationHandlerService pushNotificationHandlerService;
	MasterService masterService;

	/**
	 * Both services are opened here, so deleteAllDataFromDB can be called any time after
	 * construction.
	 */
	public CleanupService(Context context) {
		this.context = context;
		
		pushNotificationHandlerService = new PushNotificationHandlerService(context);
		pushNotificationHandlerService.open();
		masterService = new MasterService(context);
		masterService.open();
	}

	public void deleteAllDataFromDB() {
		// Each step has its own try block catching Throwable, so an exception or error in one
		// table or directory is printed and the remaining steps still run.
		try {
			masterService.deleteAllColleges(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllBatches(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllCourses(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllEnqSources(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllMediums(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			pushNotificationHandlerService.deleteAllMessagesFromMobileDatabase(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// The file deletions use FileUtility directory constants and are not filtered by
			// institute, unlike the database deletions above.
			FileUtility.deleteAllFiles(FileUtility.TEMP);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
		try {
			FileUtility.deleteAllFiles(FileUtility.SERVER_IMAGES_DIR);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.LOG_DIR);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.SCREENSHOTS_DIR);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.APP_DIR);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The permitted menus are read before the menu items are deleted, because each menu's
		// getInstModuleAppId keys its permission delete. A null list skips straight to the menu
		// item delete.
		try {
			//delete all application permissions
			List<Menu> permittedMenus = masterService.findAllPermittedMenus(LoginActivity.INST_ID);
			if(permittedMenus!=null){
				for (Menu menu : permittedMenus) {
					masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), LoginActivity.INST_ID);
				}
			}
			//delete all menu items
			masterService.deleteAllInstModuleApp(LoginActivity.INST_ID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	


}
