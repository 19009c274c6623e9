/*
 * Saves a laid-out view's snapshot through CameraUtils. It then checks that the stored bitmap has
 * the view's size and that the file at the share path starts with the PNG signature.
 */
package cn.solrelin.game.tapwhitebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Real pixels and PNG files need Robolectric's native graphics; this sandbox never loads the engine's library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest {

	@Test
	public void aViewsSnapshotIsSavedAsPngAtTheSharePathAndLoadedBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CameraUtils.initSdCardTmp(context);
		TextView view = new TextView(context);
		view.setText("score 100");
		// layout() alone gives the view its 40 by 20 size, which the bitmap must match.
		view.layout(0, 0, 40, 20);
		CameraUtils.snapShare(view, null);
		// The snapshot is available only after waiting, so the test polls getShareSnap for up to
		// ten seconds.
		assertTrue(StartGame.waitFor(() -> CameraUtils.getShareSnap() != null));
		Bitmap snap = CameraUtils.getShareSnap();
		assertEquals(40, snap.getWidth());
		assertEquals(20, snap.getHeight());
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(CameraUtils.getShareSnapPath())) {
			in.read(head);
		}
		// ISO-8859-1 maps byte 0x89 to the char U+0089, so the first four bytes compare as text.
		assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
	}
}
