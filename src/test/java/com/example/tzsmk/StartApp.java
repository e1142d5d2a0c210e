/*
 * The launcher is found by asking the package manager for this package's main launcher activities
 * and taking the first one. Tapping the city image gives the intent that MainActivity is built
 * with. The test waits until link_control is no longer visible, prints the visible texts depth
 * first, then draws the decor view into a bitmap under native graphics and writes it as a PNG; the
 * service is stopped only after that.
 */
package com.example.tzsmk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import smkpack.SmkPort;

// The start command (README): starts the service replacement, launches the manifest's launcher
// activity, picks the city, and shows the main screen: its texts printed, its picture in target/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		SmkPort port = TestService.start();
		// Limiting the query to the app's own package means only its activities can match; get(0)
		// throws when the manifest declares no launcher.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
		start.findViewById(R.id.imageView_taizhou).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		// Building from the intent the start screen issued carries over any extras it set.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View link = main.findViewById(R.id.link_control);
		// Waits for link_control to stop being visible; waitFor fails after 15 s.
		TestService.waitFor(() -> link.getVisibility() != View.VISIBLE);
		View screen = main.getWindow().getDecorView();
		System.out.println("Main screen of " + launcher.getSimpleName() + " -> MainActivity shows:");
		printTexts(screen);
		// The bitmap takes the decor view's size, which follows the w360dp-h640dp qualifiers.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; the write fails if target/ does not
		// exist.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the main screen: " + png.getAbsolutePath());
		port.stop();
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with all its children, so only texts on
		// screen are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
