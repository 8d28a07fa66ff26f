/*
 * Builds a WidgetSkin from a skin table, or from the five settings read under skin.<name>.<key>,
 * and writes table values onto an existing skin. Either way, resolve gathers the values into one
 * table and hands it to applyOverrides, which converts each key that is present. Keys missing from
 * the table leave the skin's defaults.
 */
package textbox;

import android.graphics.Color;

import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.LuaNil;

/** Turns a skin table, or the name of a skin in the app settings, into a WidgetSkin. */
public final class SkinResolver {

	private static final String[] KEYS = { "backgroundColor", "fontColor", "fontSize", "fontStyle", "textTransform" };

	private SkinResolver() {
	}

	/** The skin of a skin table or a skin's name; null when the value does not resolve. */
	public static WidgetSkin resolve(Object value) {
		LuaTable table;
		if (value instanceof LuaTable) {
			table = (LuaTable) value;
		} else if (value instanceof String) {
			table = new LuaTable();
			for (String key : KEYS) {
				Object setting = AppSettings.get("skin." + value + "." + key);
				table.setTable(key, setting);
			}
			// An empty map means no setting gave any of the five keys, so the name resolves to
			// null rather than to a default skin.
			if (table.map.isEmpty()) {
				return null;
			}
		} else {
			return null;
		}
		WidgetSkin skin = new WidgetSkin();
		applyOverrides(skin, table);
		return skin;
	}

	/** Sets on skin each skin key that table gives; true when it changed the skin. */
	public static boolean applyOverrides(WidgetSkin skin, LuaTable table) {
		boolean changed = false;
		for (String key : KEYS) {
			Object value = table.getTable(key);
			if (value == LuaNil.nil) {
				continue;
			}
			changed = true;
			if (key.equals("backgroundColor")) {
				// A colour replaces any resource background and any gradient with one solid
				// colour; the stops stay but go unused, since one colour is drawn with setColor.
				skin.backgroundColors = new int[] { toColor(value) };
				skin.backgroundResId = 0;
			} else if (key.equals("fontColor")) {
				skin.fontColor = toColor(value);
			} else if (key.equals("fontSize")) {
				skin.fontSize = ((Double) CommonUtil.toTypeOrDefault(value, CommonUtil.TYPE_NUMBER, 0.0)).floatValue();
			} else if (key.equals("fontStyle")) {
				skin.fontStyle = ((Double) CommonUtil.toTypeOrDefault(value, CommonUtil.TYPE_NUMBER, -1.0)).intValue();
			} else {
				skin.textTransform = value.toString();
			}
		}
		return changed;
	}

	/** A colour given as "#rrggbb", "#aarrggbb" or a number. */
	private static int toColor(Object value) {
		if (value instanceof Number) {
			// A number keeps only its low 32 bits, so 4278255360.0 becomes the int -16711936.
			return (int) ((Number) value).longValue();
		}
		return Color.parseColor(value.toString());
	}
}
