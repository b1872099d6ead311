package com.selsavan.stud.command;

import java.io.Serializable;

/**
 * Options of a student data upload, handed to AppNavigator.uploadDataActivity. The dashboards and
 * the drawer start an upload with a fresh command, so no option is set on this side.
 */
public class StudentUploadCommand implements Serializable {
	private static final long serialVersionUID = 1L;
}
