package processing.test.ldmini;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: the host's part of launching the game. Run it with
 * {@code mvn test -Dtest=Play -Dseconds=30 -Dx=700}; it saves what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		// stands in for the device's decoder: music.mp3 is about a second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() only posts the first frame; the game's setup and draw run when the main looper
		// is idled below.
		ldmini game = Robolectric.buildActivity(ldmini.class).setup().get();
		View screen = game.getWindow().getDecorView();
		String x = System.getProperty("x");
		if (x != null) {
			long now = SystemClock.uptimeMillis();
			// One press that is never released, at mid-height; only its x is read, into mouseX.
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(x), 360, 0));
		}
		// Robolectric's paused looper runs the posted frames only as this moves its clock, so the
		// game plays in simulated seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 30)));
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
