/*
 * Describes how a text view looks in one state, focused or not, and how that state's font reaches
 * the EditText. applyTo puts a skin's font on the edit text. applyState is the fallback for a
 * state whose skin has no font: with keepState it changes nothing, so the other state's font
 * stays. Without keepState it resets the text to 14 sp in the default typeface.
 */
package textbox;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.EditText;

/** The look of a text view in one state: its background and its font. */
public interface Skin {

	/** The font size, in sp, of text that no skin sizes. */
	float DEFAULT_FONT_SIZE = 14f;

	/** The background, or null when the skin gives none. newInstance asks for a drawable of its own. */
	Drawable getDrawable(boolean newInstance);

	/** True when the skin gives no background, so the platform's is shown. */
	boolean usesDefaultBackground();

	/** The text as this skin shows it, or null to show it as it is. */
	CharSequence transformText(String text);

	int getColor();

	float getTextSize();

	/** True when the skin gives no font, so the font of the other state's skin stays. */
	boolean keepsState();

	/** Puts this skin's font on the edit text; with keepState, a skin without a font leaves it. */
	void applyTo(EditText editText, boolean keepState);

	/**
	 * Puts the plain font, bold when asked, on an edit text that has no skin for its state, unless
	 * keepState keeps the font it has.
	 */
	static void applyState(EditText editText, boolean bold, boolean keepState) {
		if (!keepState) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
			editText.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
