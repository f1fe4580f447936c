/*
 * Runs the app from WelcomeActivity into MainActivity with the setup shared through AppTestBase.
 * It gives the screen about three seconds to load, then renders the window to
 * target/screenshots/main.png. Finally it prints every visible, non-empty text in the view tree.
 * Native graphics mode is needed so that drawing into the Bitmap produces real pixels.
 */
package cn.com.soltazo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher screen against the stand-in server,
 * writes target/screenshots/main.png and prints the texts the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// WelcomeActivity finishes after starting MainActivity; main is built from that started
		// intent so it keeps its extras.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View decor = main.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 3000;
		// Repeats a trivial waitFor every 50 ms for three seconds, giving pending work a chance to
		// run before the capture.
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(50);
		}
		// A window that was never laid out has width 0, which createBitmap rejects, so it is
		// measured and laid out at 480 by 800.
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream os = new FileOutputStream(new File(dir, "main.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		print(decor);
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
