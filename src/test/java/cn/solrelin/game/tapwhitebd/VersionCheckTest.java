/*
 * Tests the version check started with the game (version 1, app key tapwhitebd) against an
 * UpdateServer on a loopback port, reached as the JVM's HTTPS proxy. Each test writes a catalogue
 * and starts the game or a CheckVersion. It then waits on the main looper for a dialog or a VerLog
 * message and checks the dialog's text, whether it can be cancelled, and the intent its buttons
 * start. Exceptions thrown on the check's background thread are collected and fail the test in its
 * teardown.
 */
package cn.solrelin.game.tapwhitebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.checkversion.util.VerLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import updateserver.UpdateServer;

/** The version check of the started game (version 1, app key tapwhitebd), answered by the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * Holds each catalogue file; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set by serve(). A test that stops the server for good sets it to null, so that stopServer
	 * skips it.
	 */
	private UpdateServer server;
	/** What the version check's thread threw: on a device, a crash. */
	private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	@Before
	public void catchCrashes() {
		// Uncaught exceptions on any thread go into crashes instead of ending the run, so a
		// failing background check shows up as an assertion in stopServer.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void stopServer() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (server != null) {
			server.stop();
		}
		assertEquals(List.of(), crashes);
	}

	private void serve(String... entries) throws Exception {
		File catalogue = folder.newFile();
		// Prefixes each entry with the app key: serve("latest=2", "lowest=1") writes
		// tapwhitebd.latest=2 and tapwhitebd.lowest=1 on two lines.
		Files.write(catalogue.toPath(), ("tapwhitebd." + String.join("\ntapwhitebd.", entries)).getBytes(StandardCharsets.UTF_8));
		server = new UpdateServer(catalogue);
		server.useAsProxy();
	}

	private static PinaoTilesGame start() {
		return Robolectric.buildActivity(PinaoTilesGame.class).setup().get();
	}

	/**
	 * Fails unless a dialog appears within the ten seconds that StartGame.waitFor allows.
	 */
	private static AlertDialog dialog() throws Exception {
		assertTrue(StartGame.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag(VerLog.LOG_TAG).stream().anyMatch(log -> log.msg.startsWith(message));
	}

	@Test
	public void updatesAskAsTheirVersionsSay() throws Exception {
		// Version 1 is below latest 2 but not below lowest 1, so the server answers status 1. That
		// gives a cancelable dialog whose positive button views the link.
		serve("latest=2", "lowest=1", "title=Version 2", "link=http://dc.updates.example/v2.apk");
		PinaoTilesGame game = start();
		AlertDialog update = dialog();
		assertEquals("Version 2", shadowOf(update).getMessage().toString());
		assertTrue(shadowOf(update).isCancelable());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://dc.updates.example/v2.apk", open.getDataString());
		server.stop();

		// With lowest 2, the running version 1 is too old, so the answer is status 4 and the
		// dialog cannot be cancelled. reset() clears the earlier dialog so that dialog() waits for
		// the new one.
		serve("latest=3", "lowest=2");
		ShadowAlertDialog.reset();
		start();
		assertFalse(shadowOf(dialog()).isCancelable());
		server.stop();

		// Latest 1 equals the running version and nothing else is set, so status 0 shows no dialog
		// and only logs.
		serve("latest=1", "lowest=1");
		ShadowAlertDialog.reset();
		start();
		assertTrue(StartGame.waitFor(() -> logged("无更新")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aWarningIsSavedAndShownAgainWhenTheCheckFailsOrOffline() throws Exception {
		// A warning takes precedence over every version comparison, giving status 3 with the
		// warning as the title.
		serve("latest=1", "warning=This copy is blocked", "link=https://dc.updates.example/v1.apk");
		start();
		assertEquals("This copy is blocked", shadowOf(dialog()).getMessage().toString());
		server.stop();
		server = null;

		ShadowAlertDialog.reset();
		// With the server stopped, the warning kept from the previous answer is shown again. Its
		// positive button opens the link and finishes the activity.
		PinaoTilesGame failed = start();
		AlertDialog saved = dialog();
		assertEquals("This copy is blocked", shadowOf(saved).getMessage().toString());
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://dc.updates.example/v1.apk", shadowOf(failed).getNextStartedActivity().getDataString());
		assertTrue(failed.isFinishing());

		ShadowAlertDialog.reset();
		// With no active network, the warning is already showing when setup returns and cannot be
		// cancelled. Its negative button finishes the game.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PinaoTilesGame game = start();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This copy is blocked", shadowOf(warning).getMessage().toString());
		assertFalse(shadowOf(warning).isCancelable());
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aPromotionOnDisplay2IsADialogWhoseButtonOpensItsLink() throws Exception {
		// Display 2 becomes a dialog whose view is a Button titled with the promotion. The tap
		// dismisses the dialog and opens the promotion link.
		serve("latest=1", "promotion.display=2", "promotion.title=Piano Tiles 2", "promotion.link=http://dc.updates.example/promo");
		PinaoTilesGame game = start();
		AlertDialog promotion = dialog();
		Button button = (Button) shadowOf(promotion).getView();
		assertEquals("Piano Tiles 2", button.getText().toString());
		button.performClick();
		assertFalse(promotion.isShowing());
		assertEquals("http://dc.updates.example/promo", shadowOf(game).getNextStartedActivity().getDataString());
		server.stop();

		// Another display value only logs its form, and no dialog is asserted.
		serve("latest=1", "promotion.display=5");
		start();
		assertTrue(StartGame.waitFor(() -> logged("有更新,推荐形式--- 5")));
	}

	@Test
	public void aPromotionOnAnotherDisplayIsAWebViewThatTheCloseUrlAnimatesAway() throws Exception {
		serve("latest=1", "promotion.display=5", "promotion.description=<b>New songs</b>", "promotion.width=300", "promotion.height=100",
				"promotion.link=http://dc.updates.example/promo", "promotion.store=https://dc.updates.example/store");
		// Runs CheckVersion on a plain Activity and reads its private web field by reflection to
		// reach the WebView it builds.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CheckVersion check = new CheckVersion(activity);
		check.Check();
		assertTrue(StartGame.waitFor(() -> logged("Promotion Data")));
		Field field = CheckVersion.class.getDeclaredField("web");
		field.setAccessible(true);
		WebView web = (WebView) field.get(check);
		assertEquals("<b>New songs</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Finishing the page attaches the WebView to the content root and starts an AlphaAnimation
		// on it.
		client.onPageFinished(web, "about:blank");
		assertSame(activity.findViewById(android.R.id.content), web.getParent());
		assertTrue(web.getAnimation() instanceof AlphaAnimation);

		// A URL with the direct path opens the promotion link, and a successful connection is then
		// logged. The server answers 200 to any path outside /ver, such as the store URL.
		client.onPageStarted(web, "http://dc.updates.example/direct/sdk/version/promotion/", null);
		assertEquals("http://dc.updates.example/promo", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(StartGame.waitFor(() -> logged("connec  successfully")));

		// The close path takes looper time: after one second the view is GONE and destroyed.
		client.onPageStarted(web, "http://dc.updates.example/close/sdk/version/promotion/", null);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(shadowOf(web).wasDestroyCalled());
		server.stop();

		// With display 8, a plain idle() with no clock advance is enough for the close URL to hide
		// and destroy the WebView.
		serve("latest=1", "promotion.display=8", "promotion.description=Splash");
		check = new CheckVersion(activity);
		check.Check();
		assertTrue(StartGame.waitFor(() -> logged("Promotion Data = Splash")));
		web = (WebView) field.get(check);
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertSame(activity.findViewById(android.R.id.content), web.getParent());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://dc.updates.example/close/sdk/version/promotion/", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
