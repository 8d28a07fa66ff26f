/*
 * Stand-in for the automation recorder, a host tool that is not part of this project. It writes
 * each recorded action as one JSON line to the log, under the tag "Automation".
 */
package com.solvavo.android;

import android.util.Log;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class KonyAutomationVM {

	public static final String TAG = "Automation";

	public void recordAction(Map<String, Object> action, LuaWidget widget, LuaTable widgetInfo) {
		try {
			JSONObject line = new JSONObject(action);
			line.put("widget", String.valueOf(widget));
			if (widgetInfo != null) {
				line.put("widgetInfo", new JSONObject(widgetInfo.map));
			}
			Log.i(TAG, line.toString());
		} catch (JSONException e) {
			Log.e(TAG, "action not recorded: " + e);
		}
	}
}
