package processing.test.ldmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ldminiTest {

	List<ShadowMediaPlayer> players = new ArrayList<>();
	ldmini game;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		game = Robolectric.buildActivity(ldmini.class).setup().get();
	}

	ShadowMediaPlayer.State music() {
		assertEquals(1, players.size());
		return players.get(0).getState();
	}

	ldmini.Thing thing(float x, float y, float speed, int index) {
		ldmini.Thing th = game.new Thing(x, y, speed, speed, 16, 1, index);
		game.activeThings.add(th);
		return th;
	}

	@Test
	public void startLoadsThePartsTurnsLandscapePlaysAndSpawns() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (int i = 0; i < 14; i++) {
			assertNotNull(game.part[i].bitmap);
		}
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertEquals(ShadowMediaPlayer.State.STARTED, music());
		assertTrue(game.thingcount > 0);
	}

	@Test
	public void theLatestCaptureStaysAndAnUncapturedThingKeepsTheLevelGoing() {
		game.activeThings.clear();
		game.lastSpawn = game.t + 1;
		ldmini.Thing a = thing(100, 100, 0, 0), b = thing(100, 600, 0, 1), c = thing(game.width / 2, game.height / 2, 0, 2);
		a.captured = true;
		c.captured = true;
		game.prevcaptured = 2;
		game.logiclevel(game.t, game.dt);
		assertFalse(game.changeLevel);
		assertEquals(Arrays.asList(b, c), game.activeThings);
	}
}
