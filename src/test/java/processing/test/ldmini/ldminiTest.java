/*
 * Launches the game activity under Robolectric before each test, then drives its logic methods
 * directly and checks the score, life, size, level and music state they leave. The setup fakes
 * media decoding and records every media player created, so music() can check that exactly one
 * exists and read its state. Each test seeds activeThings through thing() and then calls
 * logicplayer or logiclevel with the game's own t and dt.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ldminiTest {

	List<ShadowMediaPlayer> players = new ArrayList<>();
	ActivityController<ldmini> controller;
	ldmini game;

	@Before
	public void launch() {
		// Gives every data source a 1000 ms duration and no preparation delay, so the stub
		// player's prepare() completes at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Registered before setup() so the game's music player is captured as it is built.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(ldmini.class).setup();
		game = controller.get();
	}

	ShadowMediaPlayer.State music() {
		// Also proves the game never built a second player, for example at game over or on
		// destroy.
		assertEquals(1, players.size());
		return players.get(0).getState();
	}

	ldmini.Thing thing(float x, float y, float speed, int index) {
		// Thing is an inner class, so it needs the running ldmini instance; speed fills both speed
		// arguments.
		ldmini.Thing th = game.new Thing(x, y, speed, speed, 16, 1, index);
		game.activeThings.add(th);
		return th;
	}

	@Test
	public void startLoadsThePartsTurnsLandscapePlaysAndSpawns() {
		// Advancing the main looper runs the stub's frame runnable, which calls setup() first and
		// then several draw() frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (int i = 0; i < 14; i++) {
			assertNotNull(game.part[i].bitmap);
		}
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertEquals(ShadowMediaPlayer.State.STARTED, music());
		assertTrue(game.thingcount > 0);
	}

	@Test
	public void aThingOnTheFaceIsCaptured() {
		game.activeThings.clear();
		game.logicplayer(0, game.dt);
		thing(game.player_x, game.player_y, 0.1f, 0);
		game.logiclevel(game.t, game.dt);
		assertTrue(game.score > 0);
		assertEquals(68, game.playerlife, 0);
		assertEquals(20, game.playersize, 0);
	}

	@Test
	public void aThingOnTheBodyCostsTwoLifeThenTheImmunityHolds() {
		game.activeThings.clear();
		thing(game.body_x[0] + 12, game.body_y[0], 0, 0);
		game.logiclevel(game.t, game.dt);
		assertEquals(62, game.playerlife, 0);
		assertTrue(game.flashScreen);
		game.logiclevel(game.t, game.dt);
		assertEquals(62, game.playerlife, 0);
	}

	@Test
	public void theLatestCaptureStaysAndAnUncapturedThingKeepsTheLevelGoing() {
		game.activeThings.clear();
		game.lastSpawn = game.t + 1;
		// Here a and c are captured, and prevcaptured 2 matches c's index, so c is the latest
		// capture.
		ldmini.Thing a = thing(100, 100, 0, 0), b = thing(100, 600, 0, 1), c = thing(game.width / 2, game.height / 2, 0, 2);
		a.captured = true;
		c.captured = true;
		game.prevcaptured = 2;
		game.logiclevel(game.t, game.dt);
		assertFalse(game.changeLevel);
		// a, the older capture, is expected to be dropped, while b and c stay in their original
		// order.
		assertEquals(Arrays.asList(b, c), game.activeThings);
	}

	@Test
	public void sevenLevelsLeadToTheCompletion() {
		// Each pass forces a level change, so level 3, for example, expects spawnlimit 7; life and
		// size are expected back at 64 and 16, and gameover only after the seventh.
		for (int level = 1; level <= 7; level++) {
			game.playerlife = 10;
			game.playersize = 30;
			game.changeLevel = true;
			game.logiclevel(game.t, game.dt);
			assertEquals(level, game.levelnum);
			assertEquals(4 + level, game.spawnlimit);
			assertEquals(64, game.playerlife, 0);
			assertEquals(16, game.playersize, 0);
			assertEquals(level == 7, game.gameover);
		}
		// Draws once after completion so the end screen path runs without throwing.
		game.draw();
	}

	@Test
	public void lifeBelowZeroEndsTheGameAndTheMusic() {
		game.playerlife = -1;
		game.logicplayer(game.t, game.dt);
		assertTrue(game.stoplogic);
		assertTrue(game.gameover);
		assertEquals(ShadowMediaPlayer.State.END, music());
		int spawned = game.thingcount;
		// Frames keep running on the looper after game over, yet thingcount must not grow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(spawned, game.thingcount);
		// Destroying after game over releases the music a second time; the state must stay END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, music());
	}

	@Test
	public void destroyingTheActivityReleasesTheMusic() {
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, music());
	}
}
