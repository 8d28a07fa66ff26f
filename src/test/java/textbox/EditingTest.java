/*
 * Drives the EditText through an InputConnection and through focus changes, the way a soft
 * keyboard would. It then checks which script callbacks TextBox2 runs and in what order. Callbacks
 * are queued on the main looper, so each test calls idle before it reads calls.
 */
package textbox;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaTable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditingTest extends Harness {

	/**
	 * The keyboard callbacks sit in the third table and onDone in the first, so one box reports
	 * every step of a keyboard's life.
	 */
	private TextBox2 keyboardTextBox() {
		LuaTable style = table("onKeyboardWillAppear", callback("willAppear"), "onKeyboardDidAppear", callback("didAppear"),
				"onKeyboardWillHide", callback("willHide"), "onKeyboardDidHide", callback("didHide"),
				"onBackKeyPress", callback("back"));
		return show(new TextBox2(table("id", "k", "onDone", callback("done")), null, style));
	}

	@Test
	public void typingUpdatesTextIndicesAndRunsOnTextChange() {
		TextBox2 textBox = show(new TextBox2(table("id", "t", "text", "ab", "onTextChange", callback("change")), null, null));
		// With the cursor after "ab", committing "cd" appends, which gives "abcd" with both
		// indices at 4.
		edit(textBox).setSelection(2);
		InputConnection keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		keyboard.commitText("cd", 1);
		idle();
		assertEquals("abcd", textBox.getTable(TextBox2.TEXT));
		assertEquals(4, textBox.getTable(TextBox2.START_INDEX));
		assertEquals(4, textBox.getTable(TextBox2.END_INDEX));
		assertEquals(Arrays.asList("change [TextBox2: t, abcd]"), calls);
	}

	@Test
	public void imeActionRunsOnDoneAndDoneRaisesTheHideCallbacks() {
		TextBox2 textBox = keyboardTextBox();
		InputConnection keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		// An empty batch edit is enough to raise the appear callbacks before the action.
		keyboard.beginBatchEdit();
		keyboard.endBatchEdit();
		keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(Arrays.asList("willAppear [TextBox2: k]", "didAppear [TextBox2: k]", "done [TextBox2: k]",
				"willHide [TextBox2: k]", "didHide [TextBox2: k]"), calls);
		// After done, the view's keyboard status is back to hidden.
		assertEquals(view(textBox).SOFT_KEYBOARD_HIDDEN, view(textBox).mKeyboardStatus);
	}

	@Test
	public void focusRunsBeginAndEndEditing() {
		TextBox2 first = show(new TextBox2(table("id", "a"), null, table("onBeginEditing", callback("begin"), "onEndEditing", callback("end"))));
		// The second box has no callbacks, so only the first box's begin and end are listed.
		TextBox2 second = show(new TextBox2(table("id", "b")));
		edit(first).requestFocus();
		idle();
		edit(second).requestFocus();
		idle();
		assertEquals(Arrays.asList("begin [TextBox2: a]", "end [TextBox2: a]"), calls);
	}

	@Test
	public void backKeyAndKonyMainClosingTheKeyboardRaiseTheCallbacks() {
		TextBox2 textBox = keyboardTextBox();
		InputConnection keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		keyboard.beginBatchEdit();
		// The back key goes in before the IME as a down event and an up event; onBackKeyPress
		// appears once, followed by the hide callbacks.
		edit(textBox).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit(textBox).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(Arrays.asList("willAppear [TextBox2: k]", "didAppear [TextBox2: k]", "back [TextBox2: k]",
				"willHide [TextBox2: k]", "didHide [TextBox2: k]"), calls);

		// A callback run without keepVKBOpen closes the keyboard of the registered text views
		calls.clear();
		keyboard = edit(textBox).onCreateInputConnection(new EditorInfo());
		keyboard.beginBatchEdit();
		// onDone is set at run time, after the connection exists, and it still runs on the GO
		// action.
		textBox.setTable(TextBox2.ON_DONE, callback("done"));
		keyboard.performEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
		assertEquals(Arrays.asList("willAppear [TextBox2: k]", "didAppear [TextBox2: k]", "done [TextBox2: k]",
				"willHide [TextBox2: k]", "didHide [TextBox2: k]"), calls);
		keyboard.closeConnection();
		// Closing the connection once the keyboard is already hidden adds no callbacks.
		assertEquals(5, calls.size());
	}
}
