/*
 * Gives the app a persistent phone ID and user name, read from private preferences at startup.
 * When no ID is stored yet, it builds a UUID from telephony and Android identifiers, uses the
 * device ID as the user name, and saves both so later launches reuse them.
 */
package cn.solrelin.game.tapwhitebd;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class PinaotilesApp extends Application {
	public static final String PREFER_FILE = "transandroid.scr";
	public static final String PREFER_TAG_PHONE_ID = "phoneid";
	public static final String PREFER_TAG_USER_NAME = "user_name";
	public String gPhoneID;
	public String gUserName; 
	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences pf = getApplicationContext().getSharedPreferences(
				PREFER_FILE, Context.MODE_PRIVATE);
		// The key name doubles as the default, so getting it back means no ID was stored; the
		// check below relies on this.
		gPhoneID = pf.getString(PREFER_TAG_PHONE_ID, PREFER_TAG_PHONE_ID);
		gUserName = pf.getString(PREFER_TAG_USER_NAME, "user");

		if (gPhoneID.equals(PREFER_TAG_PHONE_ID)) {
			final TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Concatenating with an empty string turns a null result into the text "null" instead
			// of throwing.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The Android ID hash fills the high 64 bits; the low 64 bits put the device ID hash
			// in the upper half and OR in the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			gPhoneID = deviceUuid.toString();
			gUserName = tmDevice;

			SharedPreferences.Editor editor = pf.edit();
			editor.putString(PREFER_TAG_PHONE_ID, gPhoneID);
			editor.putString(PREFER_TAG_USER_NAME, gUserName);
			editor.commit();
		}
	}
}
