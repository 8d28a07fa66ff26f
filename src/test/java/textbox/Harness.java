/*
 * Gives each test a fresh KonyMain activity, plus helpers for what a script does: building Lua
 * tables, recording callbacks and reaching a box's views. Tests build a TextBox2 and pass it to
 * show. They then read the EditText through edit and the callback log through calls.
 */
package textbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts KonyMain and plays the script's part: tables, callbacks, showing a text box. */
public abstract class Harness {

	protected KonyMain main;
	/** Each callback run, as "name [args]". */
	protected final List<String> calls = new ArrayList<String>();

	@Before
	public void startKonyMain() {
		main = Robolectric.buildActivity(KonyMain.class).setup().get();
	}

	protected static LuaTable table(Object... keysAndValues) {
		LuaTable table = new LuaTable();
		// Arguments come in key, value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			table.setTable(keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}

	protected static LuaTable list(Object... values) {
		LuaTable table = new LuaTable();
		table.list.addAll(Arrays.asList(values));
		return table;
	}

	protected Function callback(final String name) {
		return new Function() {
			@Override
			public Object[] execute(Object[] args) {
				// Args print through their toString, so a box shows in the log as "TextBox2: id".
				calls.add(name + " " + Arrays.toString(args));
				return null;
			}
		};
	}

	/** Builds the text box's view and places it in the current form. */
	protected static TextBox2 show(TextBox2 textBox) {
		form().addView(textBox.getWidget());
		return textBox;
	}

	protected static KonyForm form() {
		return FormManager.getCurrent().getForm();
	}

	protected static KonyTextView2 view(TextBox2 textBox) {
		return (KonyTextView2) textBox.getTextViewWidget();
	}

	protected static EditText edit(TextBox2 textBox) {
		return view(textBox).getEditTextView();
	}

	/** Runs what is queued on the main thread: the Lua handler's callbacks among them. */
	protected static void idle() {
		// Callback assertions hold only after this call, since the callbacks run from the looper
		// rather than inside the call that triggers them.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
