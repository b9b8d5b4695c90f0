/*
 * Stand-in for Processing's Android core, which no registry serves: the sketch's frame loop and a plain
 * Canvas renderer, with only the members that ldmini calls. Written from those calls, not from Processing.
 */
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PApplet extends Activity {

	public static final int CENTER = 3;
	public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	public static final String P3D = "processing.opengl.PGraphics3D";

	public int width, height, mouseX;

	Bitmap surface;
	Canvas canvas;
	View view;
	Handler handler;
	long start, frameMillis = 1000 / 60;
	boolean setupDone = false, imageCentred = false, textCentred = false;
	Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Random random = new Random();

	Runnable frame = new Runnable() {
		public void run() {
			if (!setupDone) {
				setupDone = true;
				setup();
			}
			draw();
			view.invalidate();
			// Waits a fixed delay after each frame without subtracting the time the frame took,
			// unlike Processing, which paces frames toward the set rate.
			handler.postDelayed(this, frameMillis);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = sketchWidth();
		height = sketchHeight();
		surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(surface);
		view = new View(this) {
			@Override
			protected void onDraw(Canvas c) {
				c.drawBitmap(surface, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Only mouseX is tracked; Processing also updates mouseY, pmouseX and mousePressed
				// from touches.
				mouseX = (int) event.getX();
				return true;
			}
		};
		setContentView(view);
		start = SystemClock.uptimeMillis();
		handler = new Handler(Looper.getMainLooper());
		handler.post(frame);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(frame);
		super.onDestroy();
	}

	public void setup() {
	}

	public void draw() {
	}

	public int sketchWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int sketchHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void frameRate(float fps) {
		frameMillis = (long) (1000 / fps);
	}

	public void orientation(int which) {
		setRequestedOrientation(which);
	}

	public int millis() {
		return (int) (SystemClock.uptimeMillis() - start);
	}

	public float random(float high) {
		return random.nextFloat() * high;
	}

	public float random(float low, float high) {
		return low + random(high - low);
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public static float abs(float n) {
		return Math.abs(n);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float tan(float angle) {
		return (float) Math.tan(angle);
	}

	public PImage loadImage(String name) {
		try (InputStream in = getAssets().open(name)) {
			return new PImage(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// Throws on a missing asset, unlike Processing, which reports the error and returns
			// null.
			throw new RuntimeException("cannot load " + name, e);
		}
	}

	public PFont createFont(String name, float size) {
		return new PFont(Typeface.create(name, Typeface.NORMAL), size);
	}

	public void imageMode(int mode) {
		imageCentred = mode == CENTER;
	}

	public void image(PImage img, float x, float y) {
		if (imageCentred) {
			x -= img.width / 2f;
			y -= img.height / 2f;
		}
		canvas.drawBitmap(img.bitmap, x, y, imagePaint);
	}

	public void tint(float gray, float alpha) {
		int g = clamp(gray);
		imagePaint.setColorFilter(new LightingColorFilter(Color.rgb(g, g, g), 0));
		imagePaint.setAlpha(clamp(alpha));
	}

	public void textFont(PFont font) {
		fillPaint.setTypeface(font.typeface);
		fillPaint.setTextSize(font.size);
	}

	public void textAlign(int alignX, int alignY) {
		fillPaint.setTextAlign(alignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
		textCentred = alignY == CENTER;
	}

	public void text(String s, float x, float y) {
		if (textCentred) {
			y -= (fillPaint.ascent() + fillPaint.descent()) / 2;
		}
		canvas.drawText(s, x, y, fillPaint);
	}

	public void fill(float gray, float alpha) {
		fill(gray, gray, gray, alpha);
	}

	public void fill(float r, float g, float b, float a) {
		fillPaint.setColor(Color.argb(clamp(a), clamp(r), clamp(g), clamp(b)));
	}

	public void background(float gray) {
		int g = clamp(gray);
		canvas.drawColor(Color.rgb(g, g, g));
	}

	// Nothing here is ever outlined: shapes are only filled.
	public void noStroke() {
	}

	public void rect(float x, float y, float w, float h) {
		canvas.drawRect(x, y, x + w, y + h, fillPaint);
	}

	public void pushMatrix() {
		canvas.save();
	}

	public void popMatrix() {
		canvas.restore();
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	public void rotate(float angle) {
		canvas.rotate((float) Math.toDegrees(angle));
	}

	static int clamp(float value) {
		return (int) Math.max(0, Math.min(255, value));
	}
}
