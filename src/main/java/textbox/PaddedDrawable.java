/*
 * Backs a view with a solid colour or a gradient, and reports a padding set from outside, so the
 * view it backs takes that padding from its background.
 */
package textbox;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/** A skin's background, a colour or a gradient, whose padding the view it backs takes. */
public class PaddedDrawable extends GradientDrawable {

	private final Rect padding = new Rect();

	public PaddedDrawable(int[] colors, float[] stops) {
		if (colors.length == 1) {
			setColor(colors[0]);
		} else {
			setColors(colors, stops);
		}
	}

	public void applyPadding(Rect rect) {
		padding.set(rect);
	}

	@Override
	public boolean getPadding(Rect rect) {
		rect.set(padding);
		return true;
	}
}
