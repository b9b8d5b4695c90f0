/*
 * Stand-in for the apwidgets library's APMediaPlayer, which no registry serves: it plays a file from the
 * app's assets through Android's MediaPlayer, with only the members that ldmini calls.
 */
package apwidgets;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import processing.core.PApplet;

public class APMediaPlayer {

	PApplet applet;
	MediaPlayer player;

	public APMediaPlayer(PApplet applet) {
		this.applet = applet;
	}

	public void setMediaFile(String name) {
		try (AssetFileDescriptor file = applet.getAssets().openFd(name)) {
			player = new MediaPlayer();
			player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			player.prepare();
		} catch (IOException e) {
			throw new RuntimeException("cannot play " + name, e);
		}
	}

	public void start() {
		player.start();
	}

	// ldmini releases the player at game over and again when the activity is destroyed.
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
