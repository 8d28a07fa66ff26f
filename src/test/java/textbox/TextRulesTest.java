/*
 * Checks the text box's input rules against a live EditText under Robolectric, using the Harness
 * helpers to build, show and reach each box's view. It covers sensitive text held as RawBytes,
 * clamping of the selection range, and the length limit with banned characters. It also covers the
 * key listener and input type chosen from the mode, keyboard style and secure flags, and the
 * auto-filter adapter. Each test builds its own box, so no state carries between tests.
 */
package textbox;

import static org.junit.Assert.*;

import android.text.InputType;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest extends Harness {

	@Test
	public void sensitiveTextIsHeldAsRawBytesReadAsACopyAndWipedOnCleanup() {
		// With isSensitiveText set, the stored TEXT property is a RawBytes, and getTable hands out
		// a separate object over a separate buffer.
		TextBox2 textBox = show(new TextBox2(table("id", "pin", "text", "1234", "isSensitiveText", true), null, null));
		RawBytes stored = (RawBytes) textBox.getProperty(TextBox2.TEXT);
		RawBytes read = (RawBytes) textBox.getTable(TextBox2.TEXT);
		assertNotSame(stored, read);
		assertNotSame(stored.getBuffer(), read.getBuffer());
		assertEquals("1234", read.toString());

		// The caret goes after "1234", so the commit of "5" appends and the text becomes "12345".
		edit(textBox).setSelection(4);
		edit(textBox).onCreateInputConnection(new EditorInfo()).commitText("5", 1);
		// The edit updates the stored RawBytes in place, not by swapping in a new object.
		assertSame(stored, textBox.getProperty(TextBox2.TEXT));
		assertEquals("12345", stored.toString());

		// Cleanup sets the property to nil and fills the stored buffer with five zero chars, while
		// the copy read earlier still holds "1234".
		textBox.cleanup();
		assertEquals(LuaNil.nil, textBox.getProperty(TextBox2.TEXT));
		assertArrayEquals(new char[5], (char[]) stored.getBuffer());
		assertEquals("1234", read.toString());
	}

	@Test
	public void selectionRangeIsClampedStoredAndAppliedAndTheViewsSelectionIsKept() {
		// maxTextLength 5 cuts "abcdef" to "abcde", so any index past 5 is clamped to 5.
		TextBox2 textBox = show(new TextBox2(table("id", "s", "text", "abcdef", "maxTextLength", 5.0), null, null));
		textBox.setSelectionRange(new Object[] { textBox, 1.0, 9.0 });
		assertEquals(1, textBox.getSelectionRange().getTable(TextBox2.START_INDEX));
		assertEquals(5, textBox.getSelectionRange().getTable(TextBox2.END_INDEX));
		// The view's selection is only checked after idling the main looper, as the test asserts
		// it only after that point.
		idle();
		assertEquals(1, edit(textBox).getSelectionStart());
		assertEquals(5, edit(textBox).getSelectionEnd());

		// When the end (2) is below the start (4), both indices come back as 2.
		textBox.setSelectionRange(new Object[] { textBox, 4.0, 2.0 });
		assertEquals(2, textBox.getSelectionRange().getTable(TextBox2.START_INDEX));
		assertEquals(2, textBox.getSelectionRange().getTable(TextBox2.END_INDEX));
		// With only a start index of -3, the stored end index is asserted to be 0.
		textBox.setSelectionRange(new Object[] { textBox, -3.0 });
		assertEquals(0, textBox.getSelectionRange().getTable(TextBox2.END_INDEX));

		// A selection made on the view itself is what getSelectionRange reports afterwards.
		edit(textBox).setSelection(2, 3);
		assertEquals(2, textBox.getSelectionRange().getTable(TextBox2.START_INDEX));
		assertEquals(3, textBox.getSelectionRange().getTable(TextBox2.END_INDEX));
	}

	@Test
	public void inputRulesCutLimitDropAndMask() {
		// The initial "abcdefgh" is cut to the five-character limit, and "$" and "%" are banned
		// from then on.
		TextBox2 textBox = show(new TextBox2(table("id", "r", "text", "abcdefgh", "maxTextLength", 5.0,
				"restrictCharactersSet", "$%"), null, null));
		EditText edit = edit(textBox);
		assertEquals("abcde", edit.getText().toString());
		// The two banned characters are dropped, leaving "abc".
		edit.setText("a$b%c");
		assertEquals("abc", edit.getText().toString());
		// Appending "xyz" would make six characters, so it is cut to "abcxy".
		edit.append("xyz");
		assertEquals("abcxy", edit.getText().toString());
		// Setting the set to nil lifts the ban, and "$" then goes through.
		textBox.setTable(TextBox2.RESTRICT_CHARACTERS_SET, LuaNil.nil);
		edit.setText("$");
		assertEquals("$", edit.getText().toString());

		// Input mode "N" gives a digits listener. Keyboard style 12 then gives a dialer listener
		// and the phone class.
		textBox.setTable(TextBox2.TEXT_INPUT_MODE, "N");
		assertTrue(edit.getKeyListener() instanceof DigitsKeyListener);
		textBox.setTable(TextBox2.KEY_BOARD_STYLE, 12.0);
		assertTrue(edit.getKeyListener() instanceof DialerKeyListener);
		assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());

		textBox.setTable(TextBox2.TEXT_INPUT_MODE, "A");
		// Turning secure entry on and off moves the input type between text-plus-password and
		// plain text.
		textBox.setTable(TextBox2.SECURE_TEXT_ENTRY, true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		textBox.setTable(TextBox2.SECURE_TEXT_ENTRY, false);
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
		// With secure entry forced and auto-capitalize 3, turning secure on still gives exactly
		// text-plus-password, with no capitalization flag.
		textBox.setTable(TextBox2.FORCE_SECURE_TEXT_ENTRY, true);
		textBox.setTable(TextBox2.AUTO_CAPITALIZE, 3.0);
		textBox.setTable(TextBox2.SECURE_TEXT_ENTRY, true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());

		// setVisiblePassword with suggestions off gives the visible-password variation. Keyboard
		// style 11 gives the number class with a password transformation.
		TextBox2 visible = show(new TextBox2(table("id", "v", "setVisiblePassword", true, "autoSuggestions", false)));
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit(visible).getInputType() & InputType.TYPE_MASK_VARIATION);
		TextBox2 numericPassword = show(new TextBox2(table("id", "np", "keyBoardStyle", 11.0)));
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit(numericPassword).getInputType());
		assertTrue(edit(numericPassword).getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void autoFilterSuggestsFromTheFilterListAndTakesANewOne() {
		// autoFilter makes the view an AutoCompleteTextView whose adapter holds the filter list in
		// order, and threshold 2 is passed to it.
		LuaTable style = table("autoFilter", true, "filterList", list("apple", "apricot", "banana"));
		TextBox2 textBox = show(new TextBox2(table("id", "f", "threshold", 2.0), null, style));
		AutoCompleteTextView edit = (AutoCompleteTextView) edit(textBox);
		assertEquals(2, edit.getThreshold());
		ListAdapter adapter = edit.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("apricot", adapter.getItem(1));

		// Setting FILTER_LIST replaces the adapter's items: the three earlier items give way to
		// the single new one.
		textBox.setTable(TextBox2.FILTER_LIST, list("cherry"));
		assertEquals(1, edit.getAdapter().getCount());
		assertEquals("cherry", edit.getAdapter().getItem(0));
	}
}
