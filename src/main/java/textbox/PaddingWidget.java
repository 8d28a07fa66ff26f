/*
 * Lets the flex layout turn a view's percentage padding into pixels against a reference size, and
 * rescale it later.
 */
package textbox;

/** A view whose padding may be given as percentages, scaled by the flex layout. */
public interface PaddingWidget {

	/** Scales the padding again by the last reference size. */
	void determinePadding();

	/** Scales percentage padding by the reference size, in pixels. */
	void determinePadding(int percentage);

	void setIsPaddingInPixels(boolean isPaddingInPixels);

	boolean isPaddingInPixels();
}
