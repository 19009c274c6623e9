package cn.solrelin.game.tapwhitebd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

/**
 * Starts the game as Android would (PinaotilesApp, then PinaoTilesGame), its version check answered by the
 * update server stand-in with the catalogue as shipped, and prints what the screen shows.
 * Not part of the default test run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		// The path is relative to the working directory, the project root under mvn.
		UpdateServer server = new UpdateServer(new File("stubs/updateserver/catalogue.properties"));
		server.useAsProxy();
		PinaoTilesGame game = Robolectric.buildActivity(PinaoTilesGame.class).setup().get();
		// The result is ignored: if no dialog comes within ten seconds, only the screen is
		// printed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Stopping clears the proxy properties and puts back the previous HTTPS socket factory.
		server.stop();
		System.out.println("Screen of " + game.getClass().getSimpleName() + ":");
		print(game.getWindow().getDecorView(), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog over it:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	/** Lets the main looper run until the condition holds, for ten seconds at most; tells whether it held. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep make the ten seconds. The condition is checked after each
		// idle, so work the looper just ran can satisfy it.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private static void print(View view, String indent) {
		// Views that are not shown are skipped together with all their children.
		if (!view.isShown()) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
