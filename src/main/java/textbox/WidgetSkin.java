/*
 * Holds one state's look as plain fields, filled by SkinResolver or by the colour-array
 * constructor. It turns those fields into a background drawable, transformed text and a font on an
 * EditText. A size of 0 or a style of -1 marks a field the skin leaves out. keepsState tests
 * exactly those two fields, so applyTo falls back to Skin.applyState when neither is set.
 */
package textbox;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.EditText;

import com.solvavo.android.KonyMain;

import java.util.Arrays;

/**
 * A skin built from a skin table (backgroundColor, fontColor, fontSize in sp, fontStyle 0 to 3,
 * textTransform "upper" or "lower") or from colour arrays. new WidgetSkin() is the default skin:
 * black text of the default size on the platform background.
 */
public class WidgetSkin implements Skin {

	/** Background colours: one is a solid colour, more a gradient; null for none. */
	int[] backgroundColors;
	float[] gradientStops;
	/** A drawable resource for the background, 0 for none. */
	int backgroundResId;
	int fontColor = Color.BLACK;
	/** 0 when the skin gives no size. */
	float fontSize;
	/** A Typeface style, -1 when the skin gives none. */
	int fontStyle = -1;
	String textTransform;

	public WidgetSkin() {
	}

	/** fontColorAndBackground holds the font colour, then the background colours. */
	public WidgetSkin(int[] fontColorAndBackground, int resId, float[] stops) {
		fontColor = fontColorAndBackground[0];
		if (fontColorAndBackground.length > 1) {
			// For {BLUE, YELLOW} the font is blue and the background solid yellow; a one-element
			// array leaves no background colours.
			backgroundColors = Arrays.copyOfRange(fontColorAndBackground, 1, fontColorAndBackground.length);
		}
		backgroundResId = resId;
		gradientStops = stops;
	}

	public WidgetSkin copy() {
		WidgetSkin copy = new WidgetSkin();
		// The arrays are shared with this skin; applyOverrides assigns a new background array
		// rather than writing into the shared one.
		copy.backgroundColors = backgroundColors;
		copy.gradientStops = gradientStops;
		copy.backgroundResId = backgroundResId;
		copy.fontColor = fontColor;
		copy.fontSize = fontSize;
		copy.fontStyle = fontStyle;
		copy.textTransform = textTransform;
		return copy;
	}

	/** A new drawable on each call, since a drawable backs one view at a time. */
	@Override
	public Drawable getDrawable(boolean newInstance) {
		if (backgroundResId != 0) {
			// A resource background wins over the colours when both are set.
			return KonyMain.getAppContext().getDrawable(backgroundResId);
		}
		return backgroundColors != null ? new PaddedDrawable(backgroundColors, gradientStops) : null;
	}

	@Override
	public boolean usesDefaultBackground() {
		return backgroundResId == 0 && backgroundColors == null;
	}

	@Override
	public CharSequence transformText(String text) {
		if (text == null || textTransform == null) {
			return null;
		}
		// Any transform other than upper or lower shows the text unchanged.
		return textTransform.equals("upper") ? text.toUpperCase() : textTransform.equals("lower") ? text.toLowerCase() : null;
	}

	@Override
	public int getColor() {
		return fontColor;
	}

	@Override
	public float getTextSize() {
		return fontSize > 0 ? fontSize : DEFAULT_FONT_SIZE;
	}

	@Override
	public boolean keepsState() {
		return fontSize <= 0 && fontStyle < 0;
	}

	@Override
	public void applyTo(EditText editText, boolean keepState) {
		if (keepsState()) {
			Skin.applyState(editText, false, keepState);
			return;
		}
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
		// This line is reached with a size, a style or both; a missing style of -1 becomes NORMAL,
		// so fontSize 20 alone gives 20 sp in the normal face.
		editText.setTypeface(Typeface.DEFAULT, Math.max(fontStyle, Typeface.NORMAL));
	}
}
