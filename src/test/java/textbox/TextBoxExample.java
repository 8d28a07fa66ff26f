/*
 * Acts as an app script driving one text box from start to end. It builds the box's property table
 * with two printing callbacks and puts the widget on the current form. It then sends two commits
 * and a Done action through the view's InputConnection and prints the text and selection that the
 * script side reads back. The main looper is idled after each keyboard step, so work posted by
 * that step runs before the next one.
 */
package textbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the part of an app script. It creates a text box, shows it in KonyMain,
 * types into it twice through the keyboard's input connection, presses Done, and prints what the
 * script sees. Run it with: mvn -B -q test -Dtest=TextBoxExample
 */
@RunWith(RobolectricTestRunner.class)
public class TextBoxExample {

	/**
	 * Wraps System.out as a script callback: each call prints the given name and the argument
	 * array, and returns null.
	 */
	static Function printer(final String name) {
		return new Function() {
			@Override
			public Object[] execute(Object[] args) {
				System.out.println("callback " + name + " " + Arrays.toString(args));
				return null;
			}
		};
	}

	@Test
	public void run() {
		// setup takes the activity through create, start and resume before any widget is built.
		Robolectric.buildActivity(KonyMain.class).setup();
		LuaTable main = new LuaTable();
		main.setTable("id", "nameField");
		main.setTable("text", "Ada");
		main.setTable("placeholder", "Your name");
		main.setTable("maxTextLength", 16.0);
		main.setTable("onTextChange", printer("onTextChange"));
		main.setTable("onDone", printer("onDone"));
		TextBox2 textBox = new TextBox2(main, null, null);
		FormManager.getCurrent().getForm().addView(textBox.getWidget());

		KonyTextView2 view = (KonyTextView2) textBox.getTextViewWidget();
		InputConnection keyboard = view.getView().onCreateInputConnection(new EditorInfo());
		// "Ada" plus both commits makes 18 characters, two past the maxTextLength of 16, so the
		// printed text shows how the limit meets the second commit.
		for (String typed : new String[] { " Lovelace", " Byron" }) {
			keyboard.commitText(typed, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("text = " + textBox.getTable(TextBox2.TEXT));
		LuaTable range = textBox.getSelectionRange();
		System.out.println("selection = " + range.getTable(TextBox2.START_INDEX) + ".." + range.getTable(TextBox2.END_INDEX));
	}
}
