package com.calnevia.futuresexercise.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class utils {
	
	/**
	 * A user counts as logged in only when a non-empty mobile is stored.
	 */
	public static boolean checkLogin(Context context) {
		SharedPreferences sp 	= context.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
		String mobile			= sp.getString("mobile", "");
		if(mobile.equals("")) {
			return false;
		}else {
			return true;
		}
	}
	
	public static void logout(Context context) {
		SharedPreferences sp 	= context.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		editor.apply();
	}
	
	public static void login(Context context, String mobile, String nickname, int uid) {
		SharedPreferences sp 	= context.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString("mobile", mobile);
		editor.putString("nickname", nickname);
		editor.putInt("uid", uid);

		// On commit, clear() is applied before the puts whatever the call order, so the new
		// mobile, nickname and uid replace all older login data.
		editor.clear();
		editor.commit();
		editor.apply();

	}
}
