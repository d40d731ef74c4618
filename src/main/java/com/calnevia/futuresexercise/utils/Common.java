/*
 * Shared constants: the broadcast action strings for answer completion, login and logout, and the
 * SQLite database file name.
 */
package com.calnevia.futuresexercise.utils;

public class Common {
	
	public static String ANSWER_COMPLETE_ACTION = "com.calnevia.broadcast.ANSWER_COMPLETE";

	public static String LOGIN_COMPLETE_ACTION = "com.calnevia.broadcast.LOGIN_COMPLETE";
	
	public static String LOGOUT_COMPLETE_ACTION = "com.calnevia.broadcast.LOGOUT_COMPLETE";
	
	public static String DB_NAME = "qh.sqlite3";
}
