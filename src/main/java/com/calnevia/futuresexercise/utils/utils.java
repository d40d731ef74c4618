/*
 * Keeps login state in the private "loginfo" preferences and hashes passwords. checkPassword
 * splits the salt off a stored "salt:hash" string and feeds it back into hashPassword.
 */
package com.calnevia.futuresexercise.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class utils {
	
	/**
	 * A missing key falls back to an empty string, so it also counts as logged out.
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

		editor.clear();
		editor.commit();
		editor.apply();

	}

	/**
	 * PBKDF2 hash of the password with the given salt, or with a new random one when salt is null.
	 * The result keeps its salt in front, as "salt:hash".
	 */
	public static String hashPassword(String password, String salt) {
		if (salt == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		try {
			// The salt is used as the UTF-8 bytes of its Base64 text, so checkPassword can pass
			// that text straight back; this uses 10000 iterations and a 256-bit key.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkPassword(String password, String stored) {
		// Base64 output never contains a colon, so the text before the first colon is the salt. A
		// null stored value returns false.
		return stored != null && stored.equals(hashPassword(password, stored.split(":")[0]));
	}
}
