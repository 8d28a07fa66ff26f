/*
 * Covers how TextBox2 works with the code around it: automation recording, design sync, container
 * info, text-area sizing, modal focus, autofill and accessibility, and the queries a script makes
 * of a widget. Most tests set hooks or modes on the box or its view. They then trigger one edit or
 * focus change and compare the result.
 */
package textbox;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostsAndQueriesTest extends Harness {

	@Test
	public void anEditIsRecordedWhileRecordingAndGetUuidFollowsTheLocation() {
		TextBox2 textBox = show(new TextBox2(table("id", "a"), null, null));
		// Recording needs both DEBUG and RECORDING; the finally block puts this static state back,
		// so later edits are not recorded.
		KonyMain.DEBUG = true;
		AutomationState.setMode(AutomationState.Mode.RECORDING);
		try {
			edit(textBox).setText("hi");
		} finally {
			AutomationState.setMode(AutomationState.Mode.IDLE);
			KonyMain.DEBUG = false;
		}
		// This edit comes after recording stops, so it must not appear in the log.
		edit(textBox).setText("unrecorded");
		List<String> recorded = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Automation")) {
			recorded.add(item.msg);
		}
		assertEquals(1, recorded.size());
		// The one log entry under the Automation tag describes an enterText action carrying the
		// text hi.
		assertTrue(recorded.get(0).contains("\"ActionType\":\"enterText\""));
		assertTrue(recorded.get(0).contains("{\"text\":\"hi\"}"));

		String uuid = textBox.getUuid("form1", true);
		// The uuid stays the same for one form name and differs between forms.
		assertEquals(uuid, textBox.getUuid("form1", true));
		assertNotEquals(uuid, textBox.getUuid("form2", true));
	}

	@Test
	public void editsArePostedToDesignSyncAndContainerInfoReachesTheCallbacks() {
		TextBox2 textBox = new TextBox2(table("id", "d", "isSensitiveText", true, "onTextChange", callback("change")), null,
				table("onBeginEditing", callback("begin")));
		final List<Object> posted = new ArrayList<Object>();
		textBox.designSyncId = "sync1";
		// designSync receives the sync id and a changes table; the lambda keeps the id and the
		// text the table carries.
		textBox.designSync = (widget, id, changes) -> posted.addAll(Arrays.asList(id, changes.getTable(TextBox2.TEXT)));
		final LuaTable info = table("row", 3.0);
		// The provider's table is appended as the last argument of each callback.
		textBox.containerInfoProvider = (view, key, forCallback) -> info;
		show(textBox);
		edit(textBox).setText("pw");
		edit(textBox).requestFocus();
		idle();
		assertEquals("sync1", posted.get(0));
		assertEquals("pw", posted.get(1).toString());
		// The posted text reads "pw" but is a different object from the box's text property.
		assertNotSame(textBox.getProperty(TextBox2.TEXT), posted.get(1));
		// change comes before begin because the text is set before focus is requested.
		assertEquals(Arrays.asList("change [TextBox2: d, pw, " + info + "]", "begin [TextBox2: d, " + info + "]"), calls);
	}

	@Test
	public void textAreaModeGrowsWithItsLinesAndHandsScrollsToItsParent() {
		TextBox2 textBox = show(new TextBox2(table("id", "area"), null, null));
		KonyTextView2 view = view(textBox);
		view.enableTextArea();
		view.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_ANY);
		view.setMinVisibleLines(3);
		view.setAutoResizeEnabled(true);
		EditText edit = view.getEditTextView();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());
		assertEquals(3, edit.getMinLines());
		view.setHExpand(true);
		edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		edit.layout(0, 0, 300, edit.getMeasuredHeight());
		edit.setText("one\ntwo\nthree");
		assertTrue(edit.getLineCount() > 1);
		// Auto-resize allows one line more than the text holds, so three lines give a height of
		// four line heights.
		assertEquals((edit.getLineCount() + 1) * edit.getLineHeight(), edit.getLayoutParams().height);
		assertFalse(((KonyTextView2.KonyEditText) edit).canTextAreaScroll(1));
	}

	@Test
	public void focusStaysInsideAShownModalContainer() {
		TextBox2 outside = show(new TextBox2(table("id", "out")));
		TextBox2 inside = new TextBox2(table("id", "in"));
		LinearLayout modal = new LinearLayout(main);
		modal.addView(inside.getWidget());
		form().showModalContainer(modal);
		outside.setFocus();
		// While the modal container is shown, focus cannot go to a box outside it.
		assertFalse(edit(outside).hasFocus());
		inside.setFocus();
		assertTrue(edit(inside).hasFocus());
		form().dismissModalContainer();
		outside.setFocus();
		assertTrue(edit(outside).hasFocus());
	}

	@Test
	public void autofillContentTypeAccessibilityAndCursorSettings() {
		LuaTable a11y = table("a11yHint", "your name");
		TextBox2 textBox = show(new TextBox2(table("id", "x", "text", "Ada", "setImportantForAutofill", 3.0, "accessibilityConfig", a11y),
				null, table("textContentType", 4.0)));
		EditText edit = edit(textBox);
		// setImportantForAutofill 3.0 gives YES, and textContentType 4.0 gives the smsOTPCode
		// hint.
		assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, view(textBox).getImportantForAutofill());
		assertArrayEquals(new String[] { "smsOTPCode" }, edit.getAutofillHints());
		// The description joins the text and the a11yHint with a space.
		assertEquals("Ada your name", edit.getContentDescription());
		assertTrue(edit.isCursorVisible());
		textBox.setTable(TextBox2.TEXT_CONTENT_TYPE, 1.0);
		// Changing textContentType to 1.0 turns autofill importance to NO.
		assertEquals(View.IMPORTANT_FOR_AUTOFILL_NO, view(textBox).getImportantForAutofill());
		textBox.setTable(TextBox2.ACCESSIBILITY_CONFIG, table("a11yLabel", "Name"));
		// A new config holding only a11yLabel makes the description "Name" alone.
		assertEquals("Name", edit.getContentDescription());
	}

	@Test
	public void whatTheScriptAsksOfAWidget() {
		TextBox2 textBox = new TextBox2(table("id", "q", "text", "t"), null, null);
		// No selection is known for a box whose view was never built.
		assertNull(textBox.getSelectionRange());
		assertEquals(Arrays.asList("onDone", "onBeginEditing", "onEndEditing", "onTextChange"), Arrays.asList(textBox.getEventProperties()));
		// getProperties maps each property name to the name of its type.
		assertEquals("number", textBox.getProperties().get(TextBox2.MAX_TEXT_LENGTH));
		assertEquals("TextBox2", textBox.getType());
		assertEquals("q", textBox.getID());
		assertEquals("TextBox2: q", textBox.toString());
		assertFalse(textBox.isSearchBox());
		assertEquals("t", textBox.getProperty(TextBox2.TEXT));
	}
}
