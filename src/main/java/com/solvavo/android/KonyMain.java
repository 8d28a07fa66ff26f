/*
 * Hosts the app's current activity. onCreate builds an empty KonyForm, shows it and registers it
 * with FormManager, and static getters hand the activity and its application context to code that
 * has no Context of its own. Script callbacks reach the main thread as Messages on one lazily
 * built handler. That handler runs the Function, then closes the soft keyboard and notifies each
 * text view registered as having it open. showSearchBox builds a dialog over the shared
 * SearchDataAdapter, whose callbacks come back through the same handler.
 */
package com.solvavo.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.search.SearchDataAdapter;
import com.solvavo.vm.Function;

import java.util.ArrayList;
import java.util.List;

import textbox.AppSettings;
import textbox.FormManager;

/**
 * The activity the app runs in. It shows the current form and runs the script's callbacks, which
 * widgets queue on its Lua handler.
 */
public class KonyMain extends Activity {

	public static int mSDKVersion = Build.VERSION.SDK_INT;
	/** The platform level, from the settings: 8200 and above turns placeholder skins on. */
	public static int konyAPILevel = ((Double) CommonUtil.toTypeOrDefault(AppSettings.get("konyAPILevel"), CommonUtil.TYPE_NUMBER, 0.0)).intValue();
	/**
	 * Only a setting written exactly "true" turns this on; a missing setting or any other text
	 * leaves it false.
	 */
	public static boolean enableViewID = Boolean.TRUE.equals(CommonUtil.toType(AppSettings.get("enableViewID"), CommonUtil.TYPE_BOOLEAN));
	public static boolean DEBUG = Boolean.TRUE.equals(CommonUtil.toType(AppSettings.get("debug"), CommonUtil.TYPE_BOOLEAN));

	/**
	 * Set by each onCreate and cleared only by the onDestroy of that same activity, so
	 * getActContext returns null before the first onCreate and after the last onDestroy.
	 */
	private static KonyMain current;
	private static Handler luaHandler;
	/** The text views whose soft keyboard is open. */
	private static final List<KonyTextView2> keyboardListeners = new ArrayList<KonyTextView2>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		KonyForm form = new KonyForm(this);
		setContentView(form);
		FormManager.show(form);
	}

	@Override
	protected void onDestroy() {
		// An older activity destroyed after a newer one was created must not clear the newer one's
		// reference.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public static KonyMain getActContext() {
		return current;
	}

	public static Context getAppContext() {
		// Needs an activity to be current; before onCreate, or after onDestroy cleared current,
		// this call throws a NullPointerException.
		return current.getApplicationContext();
	}

	/**
	 * Runs each queued callback (what 1 and 7): msg.obj is the Function, the Bundle's key0, key1…
	 * its arguments. Unless the Bundle says keepVKBOpen, the soft keyboard is closed after it.
	 */
	public static synchronized Handler getLuaHandler() {
		// Created once under the class lock and bound to the main looper, so a callback sent from
		// any thread runs on the UI thread.
		if (luaHandler == null) {
			luaHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if ((msg.what == 1 || msg.what == 7) && msg.obj instanceof Function) {
						Bundle data = msg.getData();
						List<Object> args = new ArrayList<Object>();
						// Arguments are gathered from key0 upward until the first missing key, so
						// key0, key1 and key3 give two arguments. SearchDataAdapter sends the
						// widget as key0 and the text, when there is one, as key1.
						for (int i = 0; data.containsKey("key" + i); i++) {
							args.add(data.get("key" + i));
						}
						((Function) msg.obj).execute(args.toArray());
						// getBoolean returns false for an absent key, so the keyboard is closed
						// unless the sender put keepVKBOpen as true.
						if (!data.getBoolean("keepVKBOpen")) {
							closeKeyboard();
						}
					}
				}
			};
		}
		return luaHandler;
	}

	private static void closeKeyboard() {
		// With no current activity or no focused view, hiding the keyboard is skipped, but the
		// listeners are still notified and cleared.
		View focus = current != null ? current.getCurrentFocus() : null;
		if (focus != null) {
			((InputMethodManager) current.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		// The loop walks a copy, so a close callback that adds or removes listeners does not
		// disturb it.
		for (KonyTextView2 textView : new ArrayList<KonyTextView2>(keyboardListeners)) {
			textView.raiseVKeyBoardCloseCallbackEvent(textView);
		}
		// Clearing after the loop means each registered view gets one close callback per close,
		// and it has to register again to get the next one.
		keyboardListeners.clear();
	}

	public static void runOnMainThread(Runnable runnable) {
		// Handler.post queues the runnable even when the caller is already on the main thread, so
		// it always runs after the current message finishes, never inline.
		getLuaHandler().post(runnable);
	}

	public static void addVKeyBoardCallbackListener(KonyTextView2 textView) {
		// The contains check keeps a view from being listed twice, which would give it two close
		// callbacks.
		if (!keyboardListeners.contains(textView)) {
			keyboardListeners.add(textView);
		}
	}

	public static void removeVKeyboardCallbackListener(KonyTextView2 textView) {
		keyboardListeners.remove(textView);
	}

	public int getDisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int getDisplayWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Opens the search box over the search adapter's data: typing filters the list and runs
	 * onTextChange, picking an item runs onSelect, the done action runs onDone, and each closes
	 * the box, which runs onDismiss.
	 */
	public void showSearchBox() {
		// The adapter is the process-wide instance, so the dialog shows whatever data and
		// callbacks the last registered widget set.
		final SearchDataAdapter adapter = SearchDataAdapter.getInstance();
		final Dialog dialog = new Dialog(this);
		final EditText query = new EditText(this);
		query.setSingleLine();
		query.setImeOptions(EditorInfo.IME_ACTION_DONE);
		query.setHint("Search");
		query.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.onTextChanged(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// actionId is not checked, so any editor action runs onDone with the typed text and closes
		// the box. Because the box is dismissed, onDismiss is posted after onDone, in that order.
		query.setOnEditorActionListener((view, actionId, event) -> {
			adapter.onDone(query.getText().toString());
			dialog.dismiss();
			return true;
		});
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		// position indexes the filtered list, so onSelect receives the item as shown after
		// filtering, not its place in the full data.
		list.setOnItemClickListener((parent, view, position, id) -> {
			adapter.onSelect(position);
			dialog.dismiss();
		});
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(query);
		box.addView(list);
		// Every route that closes the dialog, including back, passes through here, so onDismiss is
		// posted once per opening.
		dialog.setOnDismissListener(d -> adapter.onDismiss());
		dialog.setContentView(box);
		// Resetting the filter before showing lists every item and drops an earlier query; filter
		// posts no callback, so onTextChange does not fire for this reset.
		adapter.filter("");
		dialog.show();
	}
}
