/*
 * Checks how skins, copy protection, blur and shadow, and flex or box layouts show on a TextBox2's
 * view. The colour helpers read the text ColorStateList for the focused state and for the plain
 * enabled state, so one assertion can tell the focus skin from the normal skin. The layout tests
 * measure and lay out a parent by hand. They compare pixel results derived from the screen
 * density.
 */
package textbox;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookAndLayoutTest extends Harness {

	private static int focusedColor(EditText edit) {
		return edit.getTextColors().getColorForState(new int[] { android.R.attr.state_focused }, 0);
	}

	private static int offColor(EditText edit) {
		return edit.getTextColors().getColorForState(new int[] { android.R.attr.state_enabled }, 0);
	}

	@Test
	public void skinsGiveBackgroundsColoursAndFontsPerState() {
		LuaTable skin = table("backgroundColor", "#ffffff", "fontColor", "#102030", "fontSize", 20.0);
		TextBox2 textBox = show(new TextBox2(table("id", "s", "text", "x", "skin", skin, "focusSkin", "sknTextBoxFocus"), null, null));
		EditText edit = edit(textBox);
		// With two skins the background becomes a StateListDrawable.
		assertTrue(edit.getBackground() instanceof StateListDrawable);
		assertEquals(Color.parseColor("#102030"), edit.getCurrentTextColor());
		// The focus skin is given by name, so its colour comes from the app settings.
		assertEquals(Color.parseColor("#0030a0"), focusedColor(edit));
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, edit.getResources().getDisplayMetrics());
		assertEquals(px, edit.getTextSize(), 0.01);
		edit.requestFocus();
		// Focusing switches to the focus skin's font: px * 16 / 20 is 16 sp in pixels, so where 20
		// sp is 20 px, this is 16 px.
		assertEquals(px * 16 / 20, edit.getTextSize(), 0.01);

		TextBox2 placeholder = show(new TextBox2(table("id", "p", "placeholder", "Type"), null, table("placeholderSkin", "sknPlaceholder")));
		assertEquals(Color.parseColor("#909090"), edit(placeholder).getCurrentHintTextColor());
		// A table replaces the placeholder skin from the settings and recolours the hint at once.
		placeholder.setPlaceholderSkin(table("fontColor", "#ff0000"));
		assertEquals(Color.RED, edit(placeholder).getCurrentHintTextColor());

		TextBox2 overridden = show(new TextBox2(table("id", "o", "skin", skin), table("skinOverrides", table("fontColor", "#ff0000")), null));
		// The skinOverrides colour shows even in the focused state of a box that has no focus
		// skin.
		assertEquals(Color.RED, focusedColor(edit(overridden)));

		textBox.setOffFocusSkin(table("fontColor", "#00ff00"));
		assertEquals(Color.GREEN, offColor(edit));
		// The array holds the font colour first, so this gives blue text on a yellow background.
		textBox.setOffFocusSkinArray(new int[] { Color.BLUE, Color.YELLOW }, 0, null);
		assertEquals(Color.BLUE, offColor(edit));
		textBox.setFocusSkin(table("fontColor", "#00ff00"));
		assertEquals(Color.GREEN, focusedColor(edit));
		textBox.setFocusSkinArray(new int[] { Color.RED, Color.YELLOW }, 0, null);
		assertEquals(Color.RED, focusedColor(edit));
		// Setting the focus skin leaves the off-focus colour as it was.
		assertEquals(Color.BLUE, offColor(edit));
		// A skin name set at run time resolves through the settings to a new normal skin.
		textBox.setTable(TextBox2.SKIN, "sknTextBoxNormal");
		assertEquals(Color.parseColor("#202020"), offColor(edit));
	}

	@Test
	public void textNotCopyableRefusesLongPressAndSelectionAndClearsTheClipboard() {
		TextBox2 textBox = show(new TextBox2(table("id", "c", "text", "secret"), null, table("textCopyable", false)));
		EditText edit = edit(textBox);
		// The long click is consumed, yet nothing is selected.
		assertTrue(edit.performLongClick());
		assertFalse(edit.hasSelection());
		assertFalse(edit.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("t", "secret"));
		edit.requestFocus();
		long now = SystemClock.uptimeMillis();
		edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A tap on the focused field, followed by idle, comes before the clipboard is read back
		// empty.
		edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0);

		textBox.setTable(TextBox2.TEXT_COPYABLE, true);
		assertNull(edit.getCustomSelectionActionModeCallback());
	}

	@Test
	public void blurAndShadowAreAppliedAndBlurRemoved() {
		TextBox2 textBox = show(new TextBox2(table("id", "b", "blur", table("enabled", true, "value", 30.0), "shadowDepth", 4.0), null, null));
		// shadowDepth is in dp, so 4 at density 2 gives an elevation of 8 px.
		assertEquals(4 * main.getResources().getDisplayMetrics().density, view(textBox).getElevation(), 0.01);
		assertNotNull(KonyTextView2.getBlurEffect(view(textBox)));
		textBox.setBlur(table("enabled", false));
		assertNull(KonyTextView2.getBlurEffect(view(textBox)));
		textBox.setTable("blur", table("enabled", true, "value", 500.0));
		// A blur value of 500 is held at 100.
		assertEquals(100f, textBox.blurRadius, 0);
		assertNotNull(KonyTextView2.getBlurEffect(view(textBox)));
	}

	@Test
	public void flexWeightAndContainerHeightLayouts() {
		LuaWidget flexParent = new LuaWidget();
		KonyFlexLayout flex = new KonyFlexLayout(main);
		flexParent.widgetView = flex;
		form().addView(flex, new LinearLayout.LayoutParams(400, 400));
		TextBox2 flexed = new TextBox2(table("id", "f", "left", 10.0, "top", 20.0, "width", 250.0), table("padding", list(4.0, 0.0, 4.0, 0.0)), null);
		// The flex parent is set before getWidget, and the view returned is then the EditText
		// itself.
		flexed.parentWidget = flexParent;
		View view = flexed.getWidget();
		assertSame(edit(flexed), view);
		flex.addView(view);
		flex.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		flex.layout(0, 0, 400, 400);
		float density = main.getResources().getDisplayMetrics().density;
		// left 10 dp and width 250 dp arrive as pixels, rounded from dp times density.
		assertEquals(Math.round(10 * density), view.getLeft());
		assertEquals(Math.round(250 * density), view.getWidth());
		// No height is given, so the height is the preferred TextBoxHeight size.
		assertEquals(PreferredSizes.getSize("TextBoxHeight"), view.getHeight());
		// Padding 4 is a percentage of the width with integer division, so at density 1 it is 250
		// * 4 / 100 = 10 px.
		assertEquals(Math.round(250 * density) * 4 / 100, view.getPaddingLeft());
		// The turn puts the padding back as given; the flex layout scales it again.
		flexed.handleOrientationChange(470);
		idle();
		assertEquals(Math.round(250 * density) * 4 / 100, view.getPaddingLeft());

		// Only a box container that marks its child through setWeight shares its width by weight.
		TextBox2 inForm = show(new TextBox2(table("id", "f"), table("containerWeight", 60.0), null));
		// Without setWeight, the containerWeight of 60 is ignored and the width stays set.
		assertEquals(0f, ((LinearLayout.LayoutParams) view(inForm).getLayoutParams()).weight, 0);
		assertNotEquals(0, view(inForm).getLayoutParams().width);
		TextBox2 weighted = new TextBox2(table("id", "w"), table("containerWeight", 50.0), null);
		weighted.setWeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) show(weighted).getWidget().getLayoutParams();
		// containerWeight 50 becomes a weight of 0.5 with width 0, so the weight decides the
		// width.
		assertEquals(0.5f, params.weight, 0);
		assertEquals(0, params.width);

		TextBox2 tall = show(new TextBox2(table("id", "h"), table("containerHeight", 10.0, "containerHeightMode", 4.0), null));
		// containerHeight 10 with mode 4 is a tenth of the display height.
		assertEquals(main.getDisplayHeight() / 10, edit(tall).getLayoutParams().height);
		tall.setTable(TextBox2.CONTAINER_HEIGHT_REFERENCE, 2.0);
		// Reference 2 switches the base to the display width.
		assertEquals(main.getDisplayWidth() / 10, edit(tall).getLayoutParams().height);
		tall.setFlexHeight(77);
		// A flex height sets the height directly, in pixels.
		assertEquals(77, edit(tall).getLayoutParams().height);
		tall.setTable(TextBox2.MARGIN, list(4.0, 4.0, 4.0, 4.0));
		tall.handleOrientationChange(0);
		// The new margin is in dp and shows after the orientation change, so 4 dp at density 2
		// gives 8.
		assertEquals(Math.round(4 * density), ((LinearLayout.LayoutParams) view(tall).getLayoutParams()).leftMargin);
	}
}
