/*
 * Stand-in for Processing's PImage, which no registry serves: a Bitmap with its width and height.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {

	public Bitmap bitmap;
	public int width, height;

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
}
