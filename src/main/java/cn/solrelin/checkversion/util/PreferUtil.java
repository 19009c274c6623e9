/*
 * Stores and reads boolean and string values in one private SharedPreferences file that every
 * method here opens by the same name, so a value saved by one call is read back by the matching
 * getter with the same key. Each save writes through commit(), which finishes the write before
 * returning.
 */
package cn.solrelin.checkversion.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtil {
	private final static String PREFER_FILE = "checkVersion";
	public final static String PREFER_TAG_BNORMAL ="bNormal";
	public final static String PREFER_TAG_SINFO ="sInfo";
	public final static String PREFER_TAG_SLINK ="sLink";
	
	public static void saveBoolValue(Context context,String sKey,boolean bValue){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(sKey, bValue).commit();
	}
	public static boolean getBoolValue(Context context ,String sKey){
		// A key that was never saved reads as true.
		return context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).getBoolean(sKey, true);
	}
	
	public static void saveStrValue(Context context , String sKey,String strInfo){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).edit();
		editor.putString(sKey, strInfo).commit();
	}
	public static String getStrValue(Context context ,String sKey){
		return context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).getString(sKey, "");
	}	
}
