/*
 * Pins down the rules the text box relies on: CommonUtil's conversions, LuaTable's handling of
 * nil, RawBytes copying and decoding, the keyboard state machine, input type flags, and skin
 * resolution. Each test makes small direct calls and checks the exact value each rule gives.
 */
package textbox;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Harness {

	@Test
	public void commonUtilConvertsOrGivesNull() {
		// With type 0, "true" gives TRUE, while "yes" and the number 1.0 give null.
		assertEquals(Boolean.TRUE, CommonUtil.toType("true", 0));
		assertNull(CommonUtil.toType("yes", 0));
		assertNull(CommonUtil.toType(1.0, 0));
		// Type 1 accepts a leading space but refuses a unit suffix and nil.
		assertEquals(12.5, CommonUtil.toType(" 12.5", 1));
		assertNull(CommonUtil.toType("12px", 1));
		assertNull(CommonUtil.toType(LuaNil.nil, 1));
		// Type 2 writes whole numbers without a decimal part, so 5.0 becomes "5" while 5.25 stays
		// "5.25".
		assertEquals("5", CommonUtil.toType(5.0, 2));
		assertEquals("5.25", CommonUtil.toType(5.25, 2));
		// toTypeOrDefault gives the default when the conversion gives null.
		assertEquals(-1.0, CommonUtil.toTypeOrDefault("x", 1, -1.0));
		Object[] merged = CommonUtil.mergeArrays(new String[] { "a" }, new String[] { "b", "c" });
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList((String[]) merged));
	}

	@Test
	public void tablesDropNilAndRawBytesCopyWipeAndDecode() {
		LuaTable table = table("k", "v");
		table.setTable("k", LuaNil.nil);
		assertEquals(LuaNil.nil, table.getTable("k"));
		// Setting nil removes the key from the map, and reading it back gives nil, not null.
		assertTrue(table.map.isEmpty());

		RawBytes chars = new RawBytes("abc".toCharArray(), 1007, 0L);
		RawBytes copy = chars.copy();
		// clear zeroes the original's buffer, while the copy keeps its own chars.
		chars.clear();
		assertArrayEquals(new char[3], (char[]) chars.getBuffer());
		assertEquals("abc", TextBox2.stringFromRawBytes(copy));
		copy.setChars("xy".toCharArray());
		assertEquals("xy", TextBox2.charSequenceFromRawBytes(copy).toString());
		RawBytes bytes = new RawBytes("héllo".getBytes(), 1005, 0L);
		assertEquals("héllo", TextBox2.stringFromRawBytes(bytes));
		assertEquals("héllo".length(), TextBox2.charSequenceFromRawBytes(bytes).length());
		// An empty char buffer decodes to null rather than to an empty string.
		assertNull(TextBox2.stringFromRawBytes(new RawBytes(new char[0], 1, 0L)));
	}

	@Test
	public void keyboardStateMovesHiddenAboutToVisibleVisibleAndBackOnce() {
		TextBox2 textBox = show(new TextBox2(table("id", "k"), null, table("onKeyboardDidHide", callback("didHide"),
				"onKeyboardWillHide", callback("willHide"))));
		KonyTextView2 view = view(textBox);
		view.raiseVKeyBoardCloseCallbackEvent(view);
		InputConnection keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		// A new input connection moves the status from hidden to about to be visible.
		assertEquals(view.SOFT_KEYBOARD_ABOUT_TO_VISIBLE, view.mKeyboardStatus);
		keyboard.finishComposingText();
		keyboard.closeConnection();
		keyboard.closeConnection();
		// Closing twice leaves the status hidden.
		assertEquals(view.SOFT_KEYBOARD_HIDDEN, view.mKeyboardStatus);
		keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		keyboard.beginBatchEdit();
		keyboard.finishComposingText();
		view.raiseVKeyBoardCloseCallbackEvent(view);
		view.raiseVKeyBoardCloseCallbackEvent(view);
		idle();
		// Only hide callbacks are registered, so the list shows which steps raise willHide and
		// didHide, and in what order.
		assertEquals(Arrays.asList("didHide [TextBox2: k]", "willHide [TextBox2: k]", "willHide [TextBox2: k]",
				"didHide [TextBox2: k]"), calls);
	}

	@Test
	public void inputTypeFlagsFollowModeStyleCapsAndPassword() {
		TextBox2 textBox = show(new TextBox2(table("id", "f")));
		KonyTextView2 view = view(textBox);
		EditText edit = edit(textBox);
		view.setTextInputType(KonyTextView2.KONY_TEXTVIEW_AUTOCAPS_WORD);
		view.setTextInputType(KonyTextView2.KONY_TEXTVIEW_AUTOCAPS_ALL);
		// Capitalisation modes replace each other rather than combine, so ALL after WORD leaves
		// only CAP_CHARACTERS.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, edit.getInputType());
		view.setTextInputKeyBoardStyle(KonyTextView2.KONY_TEXTVIEW_EMAIL);
		view.setTextInputKeyBoardStyle(KonyTextView2.KONY_TEXTVIEW_URL);
		// Keyboard styles replace each other too, so URL swaps the email variation for URI.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_URI, edit.getInputType());
		view.setKonyKeyboardStyle(KonyTextView2.KONY_TEXTVIEW_URL);
		view.setTextModePassword(true);
		view.setTextModePassword(false);
		// Turning password mode off brings back the URI variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_URI, edit.getInputType());
		view.setTextInputType(KonyTextView2.KONY_TEXTVIEW_AUTOCAPS_SENTENCE);
		view.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_ANY);
		view.setTextInputType(0);
		// Mode ANY with input type 0 takes every flag back to the plain text class.
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
		view.setVisiblePassword(true);
		view.setAutoSuggestions(false);
		view.setTextModePassword(true);
		// Once suggestions are off, setting password mode gives the password variation rather than
		// the visible-password one.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		view.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_DATETIME);
		view.setTextInputKeyBoardStyle(KonyTextView2.KONY_TEXTVIEW_KEY_BOARD_STYLE_TIME);
		// Datetime mode with the time style gives the datetime class with the time variation.
		assertEquals(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME, edit.getInputType());
	}

	@Test
	public void skinsResolveFromTablesAndNamesOnly() {
		assertNull(SkinResolver.resolve("noSuchSkin"));
		assertNull(SkinResolver.resolve(3.0));
		WidgetSkin skin = SkinResolver.resolve(table("textTransform", "upper"));
		assertTrue(skin.usesDefaultBackground());
		assertEquals("AB", skin.transformText("ab"));
		assertFalse(SkinResolver.applyOverrides(skin, table()));
		assertTrue(SkinResolver.applyOverrides(skin, table("backgroundColor", 0xff00ff00)));
		// A background colour set by override makes getDrawable build a PaddedDrawable.
		assertTrue(skin.getDrawable(true) instanceof PaddedDrawable);
	}
}
