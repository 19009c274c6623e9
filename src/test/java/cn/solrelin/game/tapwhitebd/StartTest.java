/*
 * Checks that the app keeps its phone id through a second onCreate with a different device id. It
 * also checks that the started game registers itself in TransJNI and stacks its views in order.
 */
package cn.solrelin.game.tapwhitebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theAppKeepsItsDeviceIdAndTheGameShowsTheEngineViewAndTheBanner() {
		PinaotilesApp app = (PinaotilesApp) RuntimeEnvironment.getApplication();
		String phoneId = app.gPhoneID;
		// After the device id changes, re-running onCreate must leave gPhoneID as it was first
		// read.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("another device");
		app.onCreate();
		assertEquals(phoneId, app.gPhoneID);

		PinaoTilesGame game = Robolectric.buildActivity(PinaoTilesGame.class).setup().get();
		assertSame(game, TransJNI.mactActivity);
		// The content root holds glView first, then layoutall, whose first child is the banner
		// layout.
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.glView, content.getChildAt(0));
		assertSame(game.layoutall, content.getChildAt(1));
		assertSame(game.layout, game.layoutall.getChildAt(0));
	}
}
