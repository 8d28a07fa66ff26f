/*
 * Checks the text box's lifecycle: the search-box dialog, clones and cleanup. A search box is not
 * focusable; a tap opens a dialog whose content holds a query EditText over a result ListView. The
 * test then follows which script callbacks fire and in what order, and whether the shared
 * SearchDataAdapter still reaches a box after cleanup. The clone tests compare copying the current
 * properties with rebuilding from the construction tables. The last test checks that cleanup keeps
 * plain text and that getWidget builds a new view afterwards.
 */
package textbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvavo.search.SearchDataAdapter;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetLifeTest extends Harness {

	@Test
	public void searchBoxOpensOnTapRunsItsCallbacksAndUnregistersOnCleanup() {
		LuaTable style = table("viewType", "searchbox", "filterList", list("Oslo", "Lisbon", "Lyon"));
		TextBox2 textBox = show(new TextBox2(table("id", "city", "onTextChange", callback("change"), "onDone", callback("done"),
				"onSelect", callback("select"), "onDismiss", callback("dismiss")), null, style));
		assertTrue(textBox.isSearchBox());
		// As a search box, the field takes no focus itself; a tap opens the search dialog instead.
		assertFalse(edit(textBox).isFocusable());
		assertEquals("Search ", edit(textBox).getHint().toString());

		edit(textBox).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		// The dialog's first content child is a LinearLayout: child 0 is the query field and child
		// 1 is the result list.
		LinearLayout content = (LinearLayout) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
		EditText query = (EditText) content.getChildAt(0);
		ListView results = (ListView) content.getChildAt(1);
		// "on" matches "Lisbon" and "Lyon" but not "Oslo", so the list has two rows, and row 1 is
		// "Lyon".
		query.setText("on");
		idle();
		assertEquals(2, results.getAdapter().getCount());
		shadowOf(results).performItemClick(1);
		idle();
		assertFalse(box.isShowing());
		// Picking a row fires change with the query, then select with the row, then dismiss.
		assertEquals(Arrays.asList("change [TextBox2: city, on]", "select [TextBox2: city, Lyon]",
				"dismiss [TextBox2: city]"), calls);

		calls.clear();
		// Pressing Done in a freshly opened dialog fires done with an empty query, then dismiss.
		edit(textBox).performClick();
		box = ShadowDialog.getLatestDialog();
		content = (LinearLayout) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) content.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(Arrays.asList("done [TextBox2: city, ]", "dismiss [TextBox2: city]"), calls);

		// A search box built later starts from no data and no callbacks of the earlier one.
		calls.clear();
		// This box has no filter list and only onDismiss, so its list is empty, and typing plus
		// Done fires only dismissLater.
		TextBox2 later = show(new TextBox2(table("id", "later", "onDismiss", callback("dismissLater")), null, table("viewType", "searchbox")));
		edit(later).performClick();
		content = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, ((ListView) content.getChildAt(1)).getAdapter().getCount());
		((EditText) content.getChildAt(0)).setText("x");
		((EditText) content.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(Arrays.asList("dismissLater [TextBox2: later]"), calls);

		// After cleanup, a Done sent straight to the shared SearchDataAdapter reaches no callback
		// of this box.
		later.cleanup();
		calls.clear();
		SearchDataAdapter.getInstance().onDone("x");
		idle();
		assertTrue(calls.isEmpty());
	}

	@Test
	public void cloneCopiesPropertiesOrRecreatesFromTheOriginalTables() {
		TextBox2 original = show(new TextBox2(table("id", "o", "text", "first", "visible", true), null, null));
		original.setTable(TextBox2.TEXT, "edited");
		original.setVisibility(false);
		// A plain clone copies the current properties: the edited text, and visibility false shown
		// as GONE. It gets its own widget.
		TextBox2 copy = (TextBox2) original.createClone();
		assertTrue(copy.isClone);
		assertEquals("edited", copy.getTable(TextBox2.TEXT));
		assertEquals(View.GONE, copy.getWidget().getVisibility());
		assertNotSame(original.getWidget(), copy.getWidget());

		// With RECREATE_ON_CLONE set, the clone is built from the first tables and gets the text
		// "first", not the edited text; its VISIBLE property is asserted false.
		original.setTable(TextBox2.RECREATE_ON_CLONE, true);
		TextBox2 recreated = (TextBox2) original.createClone();
		assertEquals("first", recreated.getTable(TextBox2.TEXT));
		assertEquals(Boolean.FALSE, recreated.getProperty(TextBox2.VISIBLE));

		// A search box's clone is again a search box.
		TextBox2 search = show(new TextBox2(table("id", "s"), null, table("viewType", "searchbox")));
		assertTrue(((TextBox2) search.createClone()).isSearchBox());
	}

	@Test
	public void cleanupKeepsPlainTextAndGetWidgetBuildsAgain() {
		TextBox2 textBox = show(new TextBox2(table("id", "c", "text", "kept"), null, null));
		View before = textBox.getWidget();
		edit(textBox).setText("typed");
		// Cleanup keeps the typed plain text but clears the selection: the START_INDEX property
		// becomes nil and getSelectionRange returns null.
		textBox.cleanup();
		assertEquals("typed", textBox.getTable(TextBox2.TEXT));
		assertEquals(LuaNil.nil, textBox.getProperty(TextBox2.START_INDEX));
		assertNull(textBox.getSelectionRange());
		// getWidget after cleanup builds a new view, which shows the kept text.
		View after = textBox.getWidget();
		assertNotSame(before, after);
		assertEquals("typed", edit(textBox).getText().toString());
	}
}
