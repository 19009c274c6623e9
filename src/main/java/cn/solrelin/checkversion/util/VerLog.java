/*
 * Writes verbose log lines under one fixed tag; the two-argument form logs only when its first
 * argument equals "/debug/".
 */
package cn.solrelin.checkversion.util;

public class VerLog {
	public static final String LOG_TAG = "SOLRELIN_VERSION";

	public static void v(String debug, String message) {
		if (debug.equals("/debug/")) {
			android.util.Log.v(LOG_TAG, message);
		}
	}

	public static void v(String message) {
		android.util.Log.v(LOG_TAG, message);
	}
}
