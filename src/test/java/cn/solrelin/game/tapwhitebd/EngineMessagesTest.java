/*
 * Drives PinaoTilesGame under Robolectric by posting the engine's empty messages to its handler,
 * then checks what each one does. The effects checked are a native language call picked from the
 * locale, the share panel built from installed apps, the quit dialog, and the banner and
 * interstitial. Every helper idles the main looper after posting, so each assertion sees the
 * handler's work. Native calls are read back as log entries under the cocos2dcpp tag.
 */
package cn.solrelin.game.tapwhitebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.google.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** What the engine's messages to PinaoTilesGame's handler do: the test sends them as the engine does. */
@RunWith(RobolectricTestRunner.class)
public class EngineMessagesTest {

	private static PinaoTilesGame start() {
		return Robolectric.buildActivity(PinaoTilesGame.class).setup().get();
	}

	/**
	 * Idling the main looper after posting runs the handler before the caller asserts. It also
	 * runs anything the handler posts, such as the interstitial's onReceiveAd.
	 */
	private static void engineSends(PinaoTilesGame game, int what) {
		game.handler.sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the message of the latest log entry under cocos2dcpp, where native calls appear as
	 * text such as SavePic(), or null when no call was logged.
	 */
	private static String lastNativeCall() {
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("cocos2dcpp");
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).msg;
	}

	@Test
	public void theLocalesCountryPicksTheEnginesLanguage() {
		// Each locale qualifier, paired with message 88898, must log one call: zh-rCN gives
		// bChineseCN(0), zh-rTW gives 1, en-rAU gives 2 and ja-rJP gives 3.
		String[][] countries = { { "zh-rCN", "bChineseCN(0)" }, { "zh-rTW", "bChineseCN(1)" }, { "en-rAU", "bChineseCN(2)" },
				{ "ja-rJP", "bChineseCN(3)" } };
		for (String[] country : countries) {
			RuntimeEnvironment.setQualifiers(country[0]);
			engineSends(start(), 88898);
			assertEquals(country[0], country[1], lastNativeCall());
		}
		// A French locale logs no call, so the count stays at the four calls logged by the loop.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		engineSends(start(), 88898);
		assertEquals(countries.length, ShadowLog.getLogsForTag("cocos2dcpp").size());
	}

	@Test
	public void theSharePanelShowsTheInstalledAppsAndSendsToTheTappedOne() throws Exception {
		PinaoTilesGame game = start();
		// With no share app installed, message 88899 only toasts no_share_app.
		engineSends(game, 88899);
		assertEquals(game.getString(R.string.no_share_app), ShadowToast.getTextOfLatestToast());

		// Registers a Facebook activity that both launches and accepts text/plain ACTION_SEND,
		// which makes it count as an installed share app.
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		ComponentName facebook = new ComponentName(ShareLayout.FACEBOOK_PKG, "com.facebook.Share");
		packages.addActivityIfNotPresent(facebook);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(facebook, main);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		packages.addIntentFilterForActivity(facebook, send);
		engineSends(game, 88899);
		// Now the message first calls SavePic() and then shows the panel, in which only the
		// installed app's button is visible.
		assertEquals("SavePic()", lastNativeCall());
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		View content = panel.getContentView();
		assertEquals(View.GONE, content.findViewById(R.id.btn_weixin).getVisibility());
		View button = content.findViewById(R.id.btn_facebook);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Tapping the button starts an ACTION_SEND aimed at that component and dismisses the
		// panel.
		button.performClick();
		Intent shared = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(facebook, shared.getComponent());
		assertFalse(panel.isShowing());

		// A second panel closes through its cancel text instead. A newly built CmPopupWindow is
		// not showing until it is shown.
		engineSends(game, 88899);
		panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		panel.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(panel.isShowing());
		assertFalse(new CmPopupWindow(320, 470).isShowing());
	}

	@Test
	public void quittingAsksFirstAndCancelKeepsTheGame() {
		PinaoTilesGame game = start();
		// toQuitGame shows a confirmation with the quitgame title and message. Its negative button
		// dismisses it and leaves the activity running.
		game.toQuitGame();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.quitgame_title), shadowOf(confirm).getTitle().toString());
		assertEquals(game.getString(R.string.quitgame_tishi), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void theEngineAddsAndRemovesTheBannerAndShowsTheInterstitialOnceReceived() {
		PinaoTilesGame game = start();
		// Message 10 puts an AdView first in layout, and 11 empties layout again. Message 12 shows
		// the interstitial, whose show() logs its unit id under the InterstitialAd tag.
		engineSends(game, 10);
		assertTrue(game.layout.getChildAt(0) instanceof AdView);
		engineSends(game, 11);
		assertEquals(0, game.layout.getChildCount());
		engineSends(game, 12);
		assertEquals("show YOUR_INTERSTITIAL_AD_UNIT_ID", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}
}
