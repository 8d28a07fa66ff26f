/*
 * Holds the search box's items and the script callbacks of one registered widget. filter narrows
 * the items to the visible list, and the on* methods post the matching callback, with the widget
 * as the first argument, to KonyMain's Lua handler. setLuaWidget resets callbacks and data, so
 * callbacks and data must be set after it.
 */
package com.solvavo.search;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The data and callbacks of the search box that a searchbox text box opens. The items are those
 * of the data that hold the typed text; each callback gets the widget first.
 */
public class SearchDataAdapter extends BaseAdapter {

	/**
	 * One instance for the process; KonyMain's search box and every registering widget share it.
	 */
	private static SearchDataAdapter instance;

	private LuaWidget luaWidget;
	private final List<String> data = new ArrayList<String>();
	/**
	 * The filtered items in data order; list positions and getItem index this list, not data.
	 */
	private final List<String> shown = new ArrayList<String>();
	/**
	 * Each stays null until set; post skips a null callback.
	 */
	private Function onTextChanged, onDone, onDismiss, onSelect;

	public static synchronized SearchDataAdapter getInstance() {
		if (instance == null) {
			instance = new SearchDataAdapter();
		}
		return instance;
	}

	/** Registers the widget, starting it from no callbacks and no data. */
	public void setLuaWidget(LuaWidget widget) {
		// The current widget always matches itself, so the previous widget's callbacks are always
		// dropped here.
		cleanLuaWidget(luaWidget);
		luaWidget = widget;
		data.clear();
		// With data just cleared, the visible list becomes empty and the list view is told to
		// redraw.
		filter("");
	}

	/** Forgets the widget and its callbacks, when it is the one registered. */
	public void cleanLuaWidget(LuaWidget widget) {
		// A widget that was already replaced cannot wipe the callbacks of the one registered now.
		if (luaWidget == widget) {
			luaWidget = null;
			onTextChanged = onDone = onDismiss = onSelect = null;
		}
	}

	/** The items are the values of the table's array part. */
	public void setData(LuaTable table) {
		data.clear();
		for (Object item : table.list) {
			// Each array value is shown as its text; the table's hash part is ignored.
			data.add(String.valueOf(item));
		}
		filter("");
	}

	public void setOnTextChangedCallback(Function callback) {
		onTextChanged = callback;
	}

	public void setOnDoneCallback(Function callback) {
		onDone = callback;
	}

	public void setOnDismissCallback(Function callback) {
		onDismiss = callback;
	}

	public void setOnSelectCallback(Function callback) {
		onSelect = callback;
	}

	public void onTextChanged(String text) {
		filter(text);
		// The list is filtered before the callback is posted, so the visible items already match
		// the text when the script runs.
		post(onTextChanged, text);
	}

	public void onSelect(int position) {
		// Sends the item's text, not its position.
		post(onSelect, shown.get(position));
	}

	public void onDone(String text) {
		post(onDone, text);
	}

	public void onDismiss() {
		// A null value leaves key1 out, so onDismiss receives only the widget.
		post(onDismiss, null);
	}

	/** Lists the items that hold the text, running no callback. */
	public void filter(String text) {
		shown.clear();
		// The match ignores case under the root locale, and an empty text matches every item.
		String query = text.toLowerCase(Locale.ROOT);
		for (String item : data) {
			if (item.toLowerCase(Locale.ROOT).contains(query)) {
				shown.add(item);
			}
		}
		notifyDataSetChanged();
	}

	private void post(Function callback, String value) {
		// Nothing is posted while no widget is registered, even if a callback remains.
		if (callback == null || luaWidget == null) {
			return;
		}
		Message msg = Message.obtain();
		// what 1 is one of the two kinds KonyMain's handler runs.
		msg.what = 1;
		msg.obj = callback;
		Bundle args = new Bundle(2);
		// The widget travels as key0; it can be put as Serializable because LuaTable is.
		args.putSerializable("key0", luaWidget);
		if (value != null) {
			args.putSerializable("key1", value);
		}
		msg.setData(args);
		KonyMain.getLuaHandler().sendMessage(msg);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused instead of building a new one for each row.
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		item.setText(shown.get(position));
		return item;
	}
}
