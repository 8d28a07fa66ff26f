/*
 * Reports the width and height a skinned view prefers, in pixels.
 */
package textbox;

/** A skinned view that tells the flex layout the size it prefers, in pixels. */
public interface SkinWidget {

	long getPreferredWidth();

	long getPreferredHeight();
}
