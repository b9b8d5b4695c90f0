/*
 * Stand-in for Processing's PFont, which no registry serves: a Typeface and a size, as ldmini uses them.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {

	public Typeface typeface;
	public float size;

	public PFont(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
}
