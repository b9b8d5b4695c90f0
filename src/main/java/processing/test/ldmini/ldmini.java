/*
 * A Processing game sketch: a ring of eight sprites sits at the screen centre, turned by the
 * horizontal pointer position, while spawned objects drift and are pulled toward the centre.
 * Touching the face slot captures an object and grows the ring; touching another slot bounces the
 * object and costs life. draw splits elapsed time into small steps of logiclevel then logicplayer,
 * then paints background, level and player. Shared flags (changeLevel, flashScreen, gameover,
 * stoplogic) carry events from Thing.logic to the level and frame code. drawplayer fills
 * body_x/body_y, which Thing.logic reads during the next frame's steps.
 */
package processing.test.ldmini;

import apwidgets.APMediaPlayer;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class ldmini extends PApplet {

	APMediaPlayer player; //Android media player
	PFont font;

	float playerimmunetime = 0, playersize = 16, playerrot = 0, playerdir = 0, currentTime = 0, playergrowth = 4, playerlife = 64;
	float score = 0, levelstarttimer = 5000;
	int levelnum = 0, thingcount = 0, capturedcount = 0;
	boolean gotCapture = false;
	int prevcaptured = -1;
	boolean flashScreen = false;
	boolean stoplogic = false, gameover = false, changeLevel = false, resetCapture = false;
	float player_x, player_y, player_r;
	float[] body_x, body_y;
	PImage[] part;
	int idcounter = 0;

	/**
	 * Overlap means the centre distance is strictly below the summed radii, so circles that
	 * exactly touch return false.
	 */
	public boolean circlecol(float cx1, float cy1, float cr1, float cx2, float cy2, float cr2) {
		if (dist(cx1, cy1, cx2, cy2) < (cr1 + cr2))
			return true;
		else
			return false;
	}

	ArrayList activeThings;
	int spawnlimit = 4;
	float spawnTime = 5000;

	/**
	 * currentTime is taken at the end so the first frame's elapsed time counts from here, not from
	 * launch.
	 */
	public void setup() {
		activeThings = new ArrayList();

		body_x = new float[8];
		body_y = new float[8];

		part = new PImage[14];
		for (int i = 0; i < 14; i++) {
			part[i] = loadImage("part" + i + ".png");
		}

		imageMode(CENTER);

		orientation(LANDSCAPE);
		player = new APMediaPlayer(this); //create new MediaPlayer
		player.setMediaFile("music.mp3");

		font = createFont("SansSerif", 72);
		textFont(font);
		textAlign(CENTER, CENTER);

		background(0);
		noStroke();
		frameRate(30);

		currentTime = millis();

		player.start(); //start playing file
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}

	class Thing {
		float xpos, ypos, xspeed, yspeed, svar, lifetime, r;
		boolean dead, captured;
		int id, index;
		float alpha;

		Thing(float x, float y, float xs, float ys, float rad, int idnum, int indexnum) {
			xpos = x;
			ypos = y;
			xspeed = xs;
			yspeed = ys;
			r = rad;
			alpha = 0;
			lifetime = 0;
			dead = false;
			captured = false;
			id = idnum;
			index = indexnum;
			// Drift starts at zero on level 0; on level 2 with a roll of 5 it is 5 * 0.000002 *
			// 0.32 = 0.0000032.
			svar = random(1, 10) * (0.000002f * (0.16f * levelnum));
		}
		public void logic(float t, float dt) {
			if (dead)
				return;

			lifetime += dt;
			if (alpha < 255)
				alpha += dt * 0.5f;

			// The player circle is the face slot placed by logicplayer, using half of player_r
			// against half of this object's radius.
			if (circlecol(player_x, player_y, player_r / 2f, xpos, ypos, r / 2f)) {
				xspeed = -xspeed * 0.1f;
				yspeed = -yspeed * 0.1f;

				xpos = width / 2;
				ypos = height / 2;
				captured = true; //cause captured
				prevcaptured = index;
				gotCapture = true;
				// Speeds were just flipped and scaled by 0.1, so the product shrinks by 100 and
				// the signs cancel; speeds 0.1 and 0.1 with lifetime 1000 give 999000 * 0.0001 =
				// 99.9 points.
				score += abs((1000000 - lifetime) * (xspeed * yspeed));
				playerlife += 4;
				playersize += playergrowth;
				// Growth follows size: from 16 with growth 4, one capture gives size 20 and growth
				// 1.25, the next 21.25 and about 1.33.
				playergrowth = playersize / 16f;
				capturedcount++;
				
				// With spawnlimit 4, the fifth capture ends the level.
				if (capturedcount > spawnlimit)
					changeLevel = true;
				
				//verify if spawnlimit is really met
				int noncaptured = 0;
				for (int i = 0; i < activeThings.size(); i++) {
					Thing th = (Thing) activeThings.get(i);
					if (!th.captured) noncaptured++;
				}
				if (noncaptured == 0) {
					score += (spawnlimit - capturedcount) * 123; //score for remaining objects
					changeLevel = true;
				}
			} else {
				for (int i = 0; i < 8; i++) {

					float xd = body_x[i];
					float yd = body_y[i];
					// Slot 7 is skipped because drawplayer never writes it, so that entry stays at
					// zero; captured objects use a smaller hit circle.
					if ((i != 7) && circlecol(xd, yd, playersize / 2f, xpos, ypos, captured ? r / 4f : r / 2f)) {
						xspeed = -xspeed;
						yspeed = -yspeed;

						// A bounce this close to the centre, within the full ring size, removes
						// the object.
						if (circlecol(width / 2, height / 2, playersize, xpos, ypos, r / 2f)) {
							dead = true;
						}
						// After a hit, 300 ms of immunity stops each further contact from draining
						// life again.
						if ((!captured) && playerimmunetime <= 0) {
							playerlife -= 2;
							flashScreen = true;
							playerimmunetime = 300;
						}
					}
				}
			}

			xpos += xspeed * dt;
			ypos += yspeed * dt;

			svar += random(0, 3) * 0.0000000001f;

			// svar pulls each speed toward the centre on each axis, so objects tend to swing back
			// rather than leave.
			if (xpos < width / 2) {
				xspeed += svar;
			}
			if (xpos > width / 2) {
				xspeed -= svar;
			}
			if (ypos < height / 2) {
				yspeed += svar;
			}
			if (ypos > height / 2) {
				yspeed -= svar;
			}
		}

		public void draw() {
			tint(255, alpha);
			image(part[id], xpos, ypos);
		}

		public boolean alive() {
			return !dead;
		}
	}

	float lastSpawn = 0;
	public void logiclevel(float t, float dt) {
		// A level change resets size and life and clears all objects, so captures never carry over
		// between levels.
		if (changeLevel) {
			changeLevel = false;
			spawnlimit++;
			spawnTime -= 500;
			capturedcount = 0;
			levelstarttimer = 5000;
			levelnum++;
			lastSpawn = 0;
			prevcaptured = -1;
			// Reaching level 7 sets only gameover, not stoplogic, so the level logic keeps running
			// behind the end screen.
			if (levelnum >= 7)
				gameover = true;
			playerlife = 64;
			playersize = 16;
			activeThings.clear();
		}

		if (levelstarttimer > 0)
			levelstarttimer -= dt;

		//if at beginning of level or it's time to add dots, and dots not at limit, spawn
		if ((lastSpawn == 0 || t > (lastSpawn + spawnTime)) && activeThings.size() < spawnlimit) {
			lastSpawn = t;
			float tx, ty;
			int idr = -1;
			// random(360) is passed to Math.cos as radians. With width 1280 and size 16, x lies
			// between 640 - 320 + 128 = 448 and 1088.
			tx = width / 2 + ((float) (Math.cos(random(360)) * width / 4.0) + playersize * 8);
			ty = height / 2 + ((float) (Math.sin(random(360)) * height / 4.0) + playersize * 8);
			// Ids 1 to 12 are drawn, and 10 is rejected because that image is drawn at the
			// player's face slot.
			while (idr == -1 || idr == 10)
				idr = (int) random(1, 13);

			// Index is the list size at spawn time; a capture keeps it in prevcaptured.
			Thing th = new Thing(tx, ty, 0.1f + cos(idr * 0.2f) * 0.05f, 0.1f + sin(idr * 0.2f) * 0.05f, playersize, idr, activeThings.size());
			activeThings.add(th);

			thingcount++;
		}

		if (resetCapture) {
			// Stepping i back after each removal keeps the next element from being skipped as the
			// list shifts.
			for (int i = 0; i < activeThings.size(); i++) {
				Thing th = (Thing) activeThings.get(i);
				//if this was captured, kill dot before you reload
				if (th.captured) th.dead = true;

				if (!th.alive()) {
					activeThings.remove(i);
					i--;
				}
			}
			resetCapture = false;
		} else {
			int noncaptured = 0;
			for (int i = 0; i < activeThings.size(); i++) {
				Thing th = (Thing) activeThings.get(i);
				th.logic(t, dt);
				if (!th.captured) noncaptured++;

				// captured things survive only while their index equals prevcaptured
				if ((!th.alive()) || (th.captured && th.index != prevcaptured)) {
					activeThings.remove(i);
					i--;
				}
			}

			//verify if all spawned are captured, unless a capture in this step already ended the level
			if (noncaptured == 0 && !changeLevel) {
				score += (spawnlimit - capturedcount) * 123; //score for remaining objects

				changeLevel = true;
			}

		}

	}

	public void drawlevel() {
		text("score: " + (int) (score), width / 2, 40);
		// With the timer starting at 5000 ms, the banner shows for the first 1.5 s of each level
		// after the first.
		if (levelstarttimer > 3500 && levelnum > 0) { //draw if on right part of level
			text("GOT ME BOUNCIES - LEVEL UP!", width / 2, height / 2 - 100);
		}
		if (levelstarttimer > 0) {

			switch (levelnum) {
				case 0: {
					text("WELCOME TO THE BOUNCING ZONE", width / 2, height / 2);
					break;
				}
				case 1: {
					text("GET FLAT WITH THE BOUNCIES", width / 2, height / 2);
					break;
				}

				case 2: {
					text("EVERYTHING IS BOUNZOTRONIC", width / 2, height / 2);
					break;
				}
				case 3: {
					text("HUMP (IN THE BOUNCY FACTORY)", width / 2, height / 2);
					break;
				}
				case 4: {
					text("THE MAN WHO BOUNCED HIGH", width / 2, height / 2);
					break;
				}
				case 5: {
					text("PORTRAITS OF A BOUNCY ERA", width / 2, height / 2);
					break;
				}
				case 6: {
					text("GLAD TO SEE YOU BOUNCING", width / 2, height / 2);
					break;
				}
			}

		}

		for (int i = 0; i < activeThings.size(); i++) {
			Thing th = (Thing) activeThings.get(i);
			if (th.alive()) th.draw();

		}

	}

	public void logicplayer(float t, float dt) {
		// Pointer x of 1280 pixels maps to 25.6 radians, several full turns across the screen.
		playerrot = mouseX * 0.02f;

		if (playerimmunetime > 0)
			playerimmunetime -= dt;

		float ang, xd, yd;
		//the face sits on the eighth body slot
		ang = (7 * 0.785f) + playerrot;
		xd = (float) (Math.cos(ang)) * playersize * 1.25f;
		yd = (float) (Math.sin(ang)) * playersize * 1.25f;
		player_x = width / 2 + xd;
		player_y = height / 2 + yd;
		player_r = playersize * 1.3f;

		// Life starts at 64 and each hit costs 2, so 33 unblocked hits without captures end the
		// game.
		if (playerlife < 0) gameover();
	}

	public void drawplayer() {
		if (playerimmunetime <= 0)
			tint(255 - (64 - playerlife) * 4, 255 - (64 - playerlife) * 4);
		else
			tint(192 + cos(millis() * 0.1f) * 64, 255 - (64 - playerlife) * 4);

		for (int i = 0; i < 8; i++) {
			float ang, xd, yd;
			ang = (i * 0.785f) + playerrot;
			xd = (float) (Math.cos(ang)) * playersize * 1.25f;
			yd = (float) (Math.sin(ang)) * playersize * 1.25f;
			if (i != 7) {
				body_x[i] = width / 2 + xd;
				body_y[i] = height / 2 + yd;

				//body parts jitter more as life drops
				float xvar = random(0, 64 - playerlife) * 0.15f;
				float yvar = random(0, 64 - playerlife) * 0.15f;
				image(part[0], body_x[i] + xvar, body_y[i] + yvar);
			} else {
				// Tint is reset so the face is drawn at full strength, unlike the body.
				tint(255, 255);
				if (!gameover)
					image(part[10], player_x, player_y);
			}
		}

	}

	float t = 0, dt = 1f / 30f, colorrot = 0;

	public void gameover() {
		stoplogic = true;
		gameover = true;
		if (player != null) {
			player.release();
		}
	}

	public void drawgameover() {
		// Fixing life at 32 gives the ring a half-dim tint and a steady jitter on the end screen.
		playerlife = 32;
		drawplayer();
		fill(255, 32);

		if (levelnum < 7) {
			text("bounce over on level " + (levelnum + 1), width / 2, height / 2);
			text("score: " + (int) (score), width / 2, height / 2 + 100);
		} else {
			text("game completed!", width / 2, height / 2);
			text("final score: " + (int) (score), width / 2, height / 2 + 100);
		}

		text("code by jane_doe", width / 2, height - 140);
		text("music by john_roe", width / 2, height - 70);

	}

	public void draw() {
		float newTime = millis();
		float frameTime = newTime - currentTime;
		currentTime = newTime;
		while (frameTime > 0) {
			// Each pass advances the simulation by at most dt, a thirtieth of a millisecond, so a
			// 100 ms frame runs as about 3000 steps; without the cap, fast things could skip past
			// collisions.
			float deltatime = Math.min(frameTime, dt);
			if (!stoplogic) {
				logiclevel(t, deltatime);
				logicplayer(t, deltatime);
			}
			if (gameover) {
				// This uses dt, not deltatime, so size grows 0.0033 per step, about 0.1 per
				// millisecond of play.
				playersize += dt * 0.1f; //size swell!
				logicplayer(t, deltatime);
			}
			frameTime -= deltatime;
			t += deltatime;
			colorrot = tan(t * .0025f) * 1000;
		}

		// A hit frame paints only the translucent overlay and skips the scene for that frame.
		if (flashScreen) {
			fill(255, 64);
			rect(0, 0, width, height);
			flashScreen = false;
		} else {
			pushMatrix();
			translate(width / 2, height / 2);
			rotate(0.999f + cos(millis() * 0.001f));
			translate(-width / 2, -height / 2);

			int rv = 128, gv = 0, bv = 192;
			// Odd levels switch to a second palette.
			if ((levelnum % 2) == 1) {
				rv = 192;
				gv = 32;
				bv = 128;
			}

			// Largest rectangle first, so smaller ones layer on top; i = 6 spans 768 pixels each
			// side of the centre horizontally.
			for (int i = 6; i > 1; i--) {
				float xs = i * width / 10, ys = i * height / 10;
				fill(rv - (i + 0.25f * levelnum * colorrot * 0.001f) * 32f, gv + (i + 0.25f * levelnum * colorrot * 0.001f) * 4f, bv - (i + 0.25f * levelnum * colorrot * 0.001f) * 32f, 5 + cos(i) * 3);
				rect(width / 2 - xs, height / 2 - ys, xs * 2f, ys * 2f);
			}

			popMatrix();

			if (!gameover) {
				drawlevel();
				drawplayer();
			} else
				drawgameover();
		}
	}

	/**
	 * The sketch runs at a fixed 1280 by 720 with the 3D renderer.
	 */
	public int sketchWidth() {
		return 1280;
	}

	public int sketchHeight() {
		return 720;
	}

	public String sketchRenderer() {
		return P3D;
	}
}
