/*
 * Gives the starting property table of a text box built from one table: visible, and in input mode
 * A.
 */
package textbox;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/** The values a text box built from one property table starts with. */
public final class WidgetDefaults {

	private WidgetDefaults() {
	}

	public static LuaTable getDefaults() {
		LuaTable defaults = new LuaTable();
		defaults.setTable(LuaWidget.VISIBLE, Boolean.TRUE);
		defaults.setTable(TextBox2.TEXT_INPUT_MODE, TextBox2.MODE_A);
		return defaults;
	}
}
