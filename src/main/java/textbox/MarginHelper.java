/*
 * Writes four pixel margins into the given layout params and asks the view to lay out again.
 */
package textbox;

import android.view.View;
import android.widget.LinearLayout;

/** Puts margins in pixels (left, top, right, bottom) into a view's layout params. */
public final class MarginHelper {

	private MarginHelper() {
	}

	public static void applyMargins(int[] margins, View view, LinearLayout.LayoutParams params) {
		// margins needs at least four entries in left, top, right, bottom order, as toMargin
		// gives; the params are changed in place, so requestLayout is needed for the view to use
		// them.
		params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		view.requestLayout();
	}
}
