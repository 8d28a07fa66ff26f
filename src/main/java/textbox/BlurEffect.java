/*
 * Tracks one view's blur radius, sampling and size. applyBlur sets the effect; onLayoutChanged
 * notes a new size, and the next onDraw reapplies the effect with the radius capped to that size.
 * removeBlur clears the effect and forgets the view. Below Android 12 only the fields change.
 */
package textbox;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

/**
 * Blurs a view (Android 12 and later). The radius is divided by the sampling and kept within half
 * the view's smaller side, so it follows the view's size: a size change is taken on the next
 * draw.
 */
public class BlurEffect {

	private View view;
	private float radius;
	private int sampling;
	private int width, height;
	private boolean sizeChanged;

	public void applyBlur(View view, float radius, int sampling) {
		this.view = view;
		this.radius = radius;
		// Sampling is kept at least 1, so 0 is treated as 1 and the division by it never divides
		// by zero.
		this.sampling = Math.max(sampling, 1);
		update();
	}

	public void removeBlur() {
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			view.setRenderEffect(null);
		}
		view = null;
	}

	public void onLayoutChanged(int left, int top, int right, int bottom) {
		// Only a real change of width or height marks the effect for update; a move at the same
		// size does not.
		if (right - left != width || bottom - top != height) {
			width = right - left;
			height = bottom - top;
			sizeChanged = true;
		}
	}

	public void onDraw() {
		if (sizeChanged) {
			sizeChanged = false;
			update();
		}
	}

	private float getEffectiveRadius() {
		float r = radius / sampling;
		// Radius 40 with sampling 2 gives 20; on a 30 × 100 view it is capped to 15. Before the
		// first layout the size is 0 and the radius is not capped.
		return width > 0 && height > 0 ? Math.min(r, Math.min(width, height) / 2f) : r;
	}

	private void update() {
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			float r = getEffectiveRadius();
			// A radius of zero or less removes the effect instead of making a blur.
			view.setRenderEffect(r > 0 ? RenderEffect.createBlurEffect(r, r, Shader.TileMode.CLAMP) : null);
		}
	}
}
