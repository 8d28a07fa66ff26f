/*
 * Checks that TextBox2 carries its property tables onto the live EditText and its layout params,
 * both when the box is built and when properties change later. Each test builds a box and shows it
 * in the current form through Harness. It then compares the view's state with what the tables
 * asked for.
 */
package textbox;

import static org.junit.Assert.*;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAndPropertiesTest extends Harness {

	@Test
	public void createAndShowFromThreeTables() {
		// The assertions expect keyBoardStyle 9.0 to give the email variation and autoCapitalize
		// 1.0 to give word capitals, on top of the text class.
		LuaTable mainTable = table("id", "name", "text", "hello", "placeholder", "Name", "maxTextLength", 8.0,
				"textInputMode", "A", "keyBoardStyle", 9.0, "autoCapitalize", 1.0, "secureTextEntry", false, "enabled", false);
		// The InPixel flags keep margin and padding unscaled, so the view shows exactly 1 to 4 and
		// 5 to 8.
		LuaTable over = table("contentAlignment", 6.0, "widgetAlignment", 1.0, "margin", list(1.0, 2.0, 3.0, 4.0),
				"marginInPixel", true, "padding", list(5.0, 6.0, 7.0, 8.0), "paddingInPixel", true);
		TextBox2 textBox = show(new TextBox2(mainTable, over, table()));
		EditText edit = edit(textBox);

		assertEquals("hello", edit.getText().toString());
		assertEquals("Name", edit.getHint().toString());
		assertEquals(8, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
				edit.getInputType());
		// contentAlignment 6.0 places the text inside the view; widgetAlignment 1.0 places the
		// view inside its parent.
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, edit.getGravity());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view(textBox).getLayoutParams();
		assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, new int[] { params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin });
		assertArrayEquals(new int[] { 5, 6, 7, 8 }, new int[] { edit.getPaddingLeft(), edit.getPaddingTop(), edit.getPaddingRight(), edit.getPaddingBottom() });
		assertEquals(View.VISIBLE, view(textBox).getVisibility());
		assertFalse(edit.isEnabled());
		assertSame(view(textBox), form().getChildAt(0));
	}

	@Test
	public void createFromOneTableTakesTheWidgetDefaults() {
		// With one table, the defaults fill in visible true and a plain text input type.
		TextBox2 textBox = show(new TextBox2(table("id", "plain", "text", "x")));
		assertEquals(Boolean.TRUE, textBox.getProperty(TextBox2.VISIBLE));
		assertEquals(InputType.TYPE_CLASS_TEXT, edit(textBox).getInputType());
		assertEquals("x", edit(textBox).getText().toString());
	}

	@Test
	public void propertiesSetAtRunTimeReachTheLiveView() {
		TextBox2 textBox = show(new TextBox2(table("id", "t", "text", "abcdef"), null, null));
		EditText edit = edit(textBox);
		textBox.setTable(TextBox2.TEXT, "changed");
		// Setting text puts the cursor at its end, and "changed" has 7 characters.
		assertEquals(7, textBox.getTable(TextBox2.START_INDEX));
		textBox.setTable(TextBox2.PLACEHOLDER, "hint");
		textBox.setTable(TextBox2.MAX_TEXT_LENGTH, 4.0);
		textBox.setTable(TextBox2.TEXT_INPUT_MODE, "N");
		textBox.setTable(TextBox2.CONTENT_ALIGNMENT, 1.0);

		// The limit of 4, set after the text, cuts both the existing text and the stored property
		// from "changed" to "chan".
		assertEquals("chan", edit.getText().toString());
		assertEquals("chan", textBox.getTable(TextBox2.TEXT));
		assertEquals("hint", edit.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
		assertEquals(Gravity.LEFT | Gravity.TOP, edit.getGravity());

		// Hiding gives GONE and writes false back to the visible property.
		textBox.setVisibility(false);
		assertEquals(View.GONE, view(textBox).getVisibility());
		assertEquals(Boolean.FALSE, textBox.getProperty(TextBox2.VISIBLE));
		textBox.setVisibility(true);
		textBox.setEnabled(false);
		assertFalse(edit.isEnabled());
		textBox.setEnabled(true);
		textBox.setFocus();
		assertTrue(edit.hasFocus());

		// A nil text empties the view.
		textBox.setTable(TextBox2.TEXT, LuaNil.nil);
		assertEquals("", edit.getText().toString());
	}
}
