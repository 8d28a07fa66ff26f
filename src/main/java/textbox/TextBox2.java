/*
 * Implements a text entry widget whose properties live in a Lua table and are mirrored onto a
 * native text view. The constructors only fill the table (style table first, then the main
 * property table, then the override table). initTextView, reached from getWidget while the widget
 * is inactive, builds the view and applies every stored property; after that, setTable stores a
 * value and, once the widget is active, applyProperty pushes it to the view. User edits flow back
 * through the text watcher, which writes the text and cursor indices into the table and posts
 * onTextChange to the Lua handler, while focus, editor-action and keyboard listeners post their
 * own callbacks the same way. When isSensitiveText is set, text is held as RawBytes character
 * buffers instead of Strings, and cleanup clears them and detaches every listener.
 */
package textbox;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.search.SearchDataAdapter;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBox2 extends LuaWidget{
	
	/**
	 * Tag for every log line written by this class, its inner listeners and its static RawBytes
	 * helpers.
	 */
	private static String LOG_TAG="LuaTextField2";
	/**
	 * Values of textInputMode handled by applyTextInputMode: N, P and A are matched by identity
	 * after interning, datetime case-insensitively; any other string leaves the view's mode
	 * unchanged.
	 */
	public static final String MODE_P="P" ;
	public static final String MODE_N="N";
	public static final String MODE_A="A";
	public static final String MODE_DATETIME="datetime";
	
	/**
	 * Values of the viewType style property; only searchbox changes behaviour, selecting the
	 * search box view mode, the shared search adapter and the click handler that opens the search
	 * screen.
	 */
	public static final String WIDGET_TYPE_TEXTBOX = "textbox";
	public static final String WIDGET_TYPE_SEARCHBOX = "searchbox";
	
	public static String ON_BEGIN_EDITING="onBeginEditing";
	public static String ON_END_EDITING="onEndEditing";
	/**
	 * Container height keys: containerHeight is a percentage of the reference chosen by
	 * containerHeightReference, and it is applied only when containerHeightMode is 4.
	 */
	public static String CONTAINER_HEIGHT_REFERENCE = "containerHeightReference";
	public static String CONTAINER_HEIGHT = "containerHeight";
	public static String CONTAINER_HEIGHT_MODE = "containerHeightMode";
	// Keyboard callback property keys
	public static String ON_KEYBOARD_WILL_APPEAR = "onKeyboardWillAppear";
	public static String ON_KEYBOARD_DID_APPEAR = "onKeyboardDidAppear";
	public static String ON_KEYBOARD_WILL_HIDE = "onKeyboardWillHide";
	public static String ON_KEYBOARD_DID_HIDE = "onKeyboardDidHide";
	public static String ON_BACK_KEY_PRESS = "onBackKeyPress";
	
	// Keyboard callbacks
	private Object onKeyboardWillAppearCallback;
	/**
	 * Like the field above, these hold whatever value the script stored, Function or not;
	 * KeyboardCallbacks checks the type only when an event fires, and any non-null field makes the
	 * view get the keyboard listener.
	 */
	private Object onKeyboardDidAppearCallback;
	private Object onKeyboardWillHideCallback;
	private Object onKeyboardDidHideCallback;
	private Object onBackKeyPressCallback;
	
	
	// Widget property keys
	public static String FOCUS_SKIN="focusSkin";
	public static String TEXT="text";
	public static String MAX_TEXT_LENGTH="maxTextLength";
	public static String TEXT_INPUT_MODE="textInputMode";
	public static String PLACEHOLDER="placeholder";
	public static String KEY_BOARD_STYLE = "keyBoardStyle";
	public static String SECURE_TEXT_ENTRY = "secureTextEntry";
	public static String AUTO_CAPITALIZE = "autoCapitalize";
	public static String ON_DONE = "onDone";
	public static String ON_TEXT_CHANGE = "onTextChange";
	
	/**
	 * Read by initTextView only when autoFilter is enabled, to set the auto-complete threshold on
	 * the view.
	 */
	public static String THRESHOLD = "threshold";
	
	
	
	public static String CONTENT_ALIGNMENT = "contentAlignment";

	// internal Properties
	public static String START_INDEX ="startIndex";
	public static String END_INDEX ="endIndex";
	
	public static String VIEW_TYPE ="viewType";
	
	/**
	 * autoFilter switches the view to auto-complete mode; filterList then feeds its filter, or
	 * feeds the shared search adapter when the widget is a searchbox without autoFilter.
	 */
	public static String AUTO_FILTER = "autoFilter";
	public static String FILTER_LIST ="filterList";
	
	
	public static String ON_DISMISS = "onDismiss";
	public static String ON_SELECT = "onSelect";
	public static String PLACEHOLDER_SKIN = "placeholderSkin";
	public static String KEY_BOARD_ACTION_BUTTON = "keyBoardActionButton";
	public static String KEYBOARD_ACTION_LABEL="keyboardActionLabel";
	public static String SET_VISIBLE_PASSWORD="setVisiblePassword";
	public static String FORCE_SECURE_TEXT_ENTRY="forceSecureTextEntry";
	public static String SET_IMPORTANT_FOR_AUTOFILL="setImportantForAutofill";
	public static String TEXT_CONTENT_TYPE = "textContentType";
	
	/**
	 * Posted with message code 7 by the focus listener; both null and nil mean no callback is
	 * posted.
	 */
	private Object onBeginEditingCallback=null;
	private Object onEndEditingCallback=null;
	
	//Properties
	public static String AUTO_SUGGESTIONS = "autoSuggestions";
	public static String RESTRICT_CHARACTERS_SET = "restrictCharactersSet";
	public static String IS_SENSITIVE_TEXT = "isSensitiveText";
	public static String TEXT_COPYABLE = "textCopyable";
	
	/**
	 * applyContainerHeight handles only the first two references; the parent-based ones fall into
	 * its default branch and leave the height unchanged.
	 */
	public static final int HEIGHT_REFERENCE_SCREEN_HEIGHT = 1;
	public static final int HEIGHT_REFERENCE_SCREEN_WIDTH = 2;
	public static final int HEIGHT_REFERENCE_PARENT_HEIGHT = 3;
	public static final int HEIGHT_REFERENCE_PARENT_WIDTH = 4;
	
	/**
	 * Defaults to screen height; containerHeight stays 0 until read from the table, and
	 * applyContainerHeight ignores values that are not positive.
	 */
	public int containerHeightReference = 1;
	public int containerHeight;
	
	/**
	 * Created by initTextView and set back to null by cleanup; the methods that touch it mostly
	 * guard on state == stateActive, which is set only after it exists.
	 */
	private KonyTextView2 textView = null; 
	private Object onTextChangeCallback;
	/**
	 * Assigned only from a non-nil onDone value and never reset by this class; hasTextValue
	 * reports whether it is set.
	 */
	private Object onDoneCallback = null;
	
	/**
	 * Set only from isSensitiveText in the constructor or copied by the copy constructor; it
	 * decides whether text is stored as RawBytes and whether cleanup wipes it.
	 */
	private boolean isSensitive = false;
	// Text held as raw characters when the text is sensitive
	private RawBytes sensitiveBytes, sensitiveBytesCopy;
	
	/**
	 * Read from autoFilter in initTextView; gates the threshold and filterList setup there and
	 * filterList updates in applyProperty.
	 */
	private boolean autoFilterEnabled = false;
	
	/**
	 * Passed to the view constructor: default, search box (chosen from viewType in the
	 * constructor) or auto-complete (chosen from autoFilter in initTextView, which wins when both
	 * apply).
	 */
	private int searchMode = KonyTextView2.KONY_TEXTVIEW_TYPE_DEFAULT;
	
	private String widgetType = WIDGET_TYPE_TEXTBOX;
	
	/**
	 * Mirror of the last setEnabled argument; initTextView reads the ENABLED table entry, not this
	 * field.
	 */
	private boolean enabled;
	
/**
 * Only onTextChanged does work. applyProperty removes this watcher while it writes script-supplied
 * text, so setting text from script does not echo back into the table or fire onTextChange.
 */
private TextWatcher textChangeWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable pEditable = null;
			LuaTable luaTable = null;
				// Non-sensitive text is stored as a String; sensitive text is read character by
				// character from the view's Editable into sensitiveBytes, which is created on the
				// first edit and reused afterwards, so the table keeps the same RawBytes object
				// across edits.
				if(!isSensitive){
					KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "onTextChanged new string of length " + s.length());
					// super.setTable bypasses this class's override, so the value is stored as is,
					// the cursor indices are not reset to the end and the text is not pushed back
					// into the view.
					TextBox2.super.setTable(TEXT,s.toString());
				}else{					
					// pEditable is assigned only on this path; the design-sync branch below reads
					// it only when the text is sensitive.
					pEditable = ((EditText)textView.getView()).getText();
					if (sensitiveBytes != null) {
						copyEditableInto(sensitiveBytes, pEditable);
					} else {
						char[] chars = charsOf(pEditable);
						// Content type 1007 marks a char buffer: stringFromRawBytes and
						// charSequenceFromRawBytes cast the buffer to char[] for that type.
						sensitiveBytes = new RawBytes(chars, 1007, 0L);
					}
					TextBox2.super.setTable(TEXT,sensitiveBytes);
				}
				
				//UI Cursor has changed, save its values
				int[] cursorProperties = textView.getCursorValues();
				TextBox2.super.setTable(START_INDEX,cursorProperties[0]);
				TextBox2.super.setTable(END_INDEX,cursorProperties[1]);
				
				
				//get WidgetProperties
				
				if(containerInfoProvider !=null){
					luaTable =  containerInfoProvider.getWidgetInfo(textView,containerInfoKey, true);			
				}
				
				//Automation code to record the events 
				if(KonyMain.DEBUG && AutomationState.getMode() == AutomationState.Mode.RECORDING){
					HashMap<String, Object> action = new HashMap<String, Object>();
					action.put("widgetType",WIDGET_TYPE_TEXTBOX);
					action.put("ActionType","enterText");
					JSONObject input =  new JSONObject();
					try {
						input.put("text",s.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					action.put("metadata",input);		
					KonyApplication.getKonyAutomationVM().recordAction(action,TextBox2.this,luaTable);
				}
				
				
				// Design sync gets its own table holding either the String or a second RawBytes
				// object, sensitiveBytesCopy, created through the JS VM on first use and refilled
				// from the Editable afterwards.
				if (designSync != null &&
					   designSyncId != null) {
					LuaTable pass2DesignThread = new LuaTable();
					if(isSensitive){
						if (sensitiveBytesCopy != null) {
							copyEditableInto(sensitiveBytesCopy, pEditable);
						} else {
							char[] charsCopy = charsOf(pEditable);
							sensitiveBytesCopy = (RawBytes)KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{charsCopy});
						}
						pass2DesignThread.setTable(TEXT, sensitiveBytesCopy);	
					}else{
						pass2DesignThread.setTable(TEXT, s.toString());
					}
					designSync.postUpdate(TextBox2.this, designSyncId,pass2DesignThread);
				}
				
				// The view sets stateChanged itself; when that coincides with an edit whose
				// removed and inserted lengths match, the flag is consumed and onTextChange is
				// skipped, although the table and design sync above were already updated.
				if(textView.stateChanged && before==count)
				{
					textView.stateChanged = false;
					return;
				}
				
				// Posted with message code 1 and the callback as obj; the bundle carries the
				// widget, the new text as a String, optional container info, and flags asking the
				// handler to hide the progress indicator and keep the virtual keyboard open.
				if (onTextChangeCallback != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj=onTextChangeCallback;
					Bundle data = new Bundle(5);
					data.putSerializable("key0", TextBox2.this);
					data.putSerializable("key1", s.toString());
					if (luaTable != null)
						data.putSerializable("key2", luaTable);
						
					data.putSerializable("hideProgress", true);
					data.putSerializable("keepVKBOpen", true);
					msg.setData(data);
					KonyMain.getLuaHandler().sendMessage(msg);
				}
				
				
				
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	
/**
 * Attached when onDone is set or any keyboard callback exists. It always returns false, so the
 * platform's default handling of the IME action still runs after it.
 */
public TextView.OnEditorActionListener editorActionListener = 
		
	new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
				// IME_NULL, which the platform reports for the enter key, posts nothing; every
				// other action posts onDone with code 1 unless the stored callback is nil.
				if(actionId!=EditorInfo.IME_NULL && onDoneCallback!=LuaNil.nil){
					
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj=onDoneCallback;
					Bundle data = new Bundle(3);
					data.putSerializable("key0", TextBox2.this);
					// For next, and for previous on Honeycomb and later, the keyboard is kept open
					// since those actions move to another field; done and other actions leave the
					// handler's defaults in place.
					if(actionId == EditorInfo.IME_ACTION_NEXT ||
						(KonyMain.mSDKVersion >= Build.VERSION_CODES.HONEYCOMB && actionId == EditorInfo.IME_ACTION_PREVIOUS)){
						data.putSerializable("hideProgress", true);
						data.putSerializable("keepVKBOpen", true);
					}
					msg.setData(data);
					KonyMain.getLuaHandler().sendMessage(msg);
				}
				// The done action closes a visible soft keyboard: raise the hide callbacks
				if(actionId == EditorInfo.IME_ACTION_DONE && textView.mKeyboardStatus == textView.SOFT_KEYBOARD_VISIBLE){
					// The hide callbacks fire only if the view already has a keyboard listener;
					// either way the view is removed from the virtual keyboard listener list and
					// its status is set to hidden.
					if(textView.keyboardCallbacksListener != null){
						keyboardCallbacks.onComposingFinished();
						keyboardCallbacks.onKeyboardHidden();
					}
					KonyMain.removeVKeyboardCallbackListener(textView);
					textView.mKeyboardStatus = textView.SOFT_KEYBOARD_HIDDEN;
				}
				return false;
		}
	};
	/**
	 * On gaining focus the current cursor indices are saved and onBeginEditing is posted; on
	 * losing focus onEndEditing is posted. Both use message code 7 and put container info under
	 * key1, not key2 as onTextChange does.
	 */
	private View.OnFocusChangeListener focusChangeListener =  new View.OnFocusChangeListener() {
		
		
		public void onFocusChange(View v, boolean hasFocus) {
			LuaTable luaTable = null;
			if(hasFocus){
			TextBox2.super.setTable(START_INDEX,textView.getCursorValues()[0]);
			TextBox2.super.setTable(END_INDEX,textView.getCursorValues()[1]);
			
			
			if(onBeginEditingCallback!=LuaNil.nil && onBeginEditingCallback!=null){
				
				//get WidgetProperties
				
				if(containerInfoProvider !=null){
					luaTable =  containerInfoProvider.getWidgetInfo(textView,containerInfoKey, true);			
				}
				
				
				Message message = Message.obtain();
				message.what = 7;
				message.obj= onBeginEditingCallback;			
				Bundle data = new Bundle(4);											
				data.putSerializable("key0", TextBox2.this);
				if (luaTable != null)
					data.putSerializable("key1", luaTable);
				data.putSerializable("hideProgress", true);
				data.putSerializable("keepVKBOpen", true);
				message.setData(data);
						
				KonyMain.getLuaHandler().sendMessage(message);
				}
			}
			else{
			
			if(onEndEditingCallback!=LuaNil.nil && onEndEditingCallback!=null){
				//get WidgetProperties
					
					if(containerInfoProvider !=null){
						luaTable =  containerInfoProvider.getWidgetInfo(textView,containerInfoKey, true);			
					}
					
					
					Message message = Message.obtain();
					message.what = 7;
					message.obj= onEndEditingCallback;			
					Bundle data = new Bundle(4);											
					data.putSerializable("key0", TextBox2.this);
					if (luaTable != null)
						data.putSerializable("key1", luaTable);
					data.putSerializable("hideProgress", true);
					data.putSerializable("keepVKBOpen", true);
					message.setData(data);
							
					KonyMain.getLuaHandler().sendMessage(message);
				}
			}
		}
	};
	
	/**
	 * Cached automation id; getUuid replaces it whenever the automation location changes.
	 */
	private String uuid = null;

	/**
	 * One instance handed to the view as its keyboard listener; its methods read the callback
	 * fields when an event fires, so later changes through setTable take effect without
	 * registering it again.
	 */
	private KonyTextView2.KeyboardCallbacks keyboardCallbacks = new KeyboardCallbacks();
	
	/**
	 * Maps each keyboard event from the view to its script callback: about to show, shown,
	 * composing finished (will hide), hidden, and back key.
	 */
	class KeyboardCallbacks implements KonyTextView2.KeyboardCallbacks{
		 
		@Override
		public void onKeyboardAboutToShow() {
			logKeyboardCallback(onKeyboardWillAppearCallback, "about to open");
			
		}

		@Override
		public void onKeyboardShown() {
			logKeyboardCallback(onKeyboardDidAppearCallback, "opened");
			
		}

		@Override
		public void onComposingFinished() {
			logKeyboardCallback(onKeyboardWillHideCallback, "about to close");
			
		}

		@Override
		public void onKeyboardHidden() {
			logKeyboardCallback(onKeyboardDidHideCallback, "closed");
			
		}
	
		@Override
		public void onBackKeyDown() {
			logKeyboardCallback(onBackKeyPressCallback, "back key pressed");
			
		}
		
		/**
		 * Besides logging, this posts the callback: non-Function values, null and nil included,
		 * are only logged; a Function is posted with code 1, the widget as its only argument and
		 * the keep-keyboard-open flags.
		 */
		private void logKeyboardCallback(Object callback, String state){
			if(!(callback instanceof Function)){
				KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG,state+" callback is not a function instance");
				return;
			}
				
			KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "raised keyboard callback "+state);
			
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj=callback;
			Bundle data = new Bundle(1);
			data.putSerializable("key0", TextBox2.this);
			data.putSerializable("hideProgress", true);
			data.putSerializable("keepVKBOpen", true);
			msg.setData(data);
			KonyMain.getLuaHandler().sendMessage(msg);
		}
	}
	
	

	/**
	 * Copies pCopyFromTable together with the shared widget defaults through the base class; no
	 * view exists until getWidget.
	 */
	public TextBox2(LuaTable pCopyFromTable) {
		super(pCopyFromTable, WidgetDefaults.getDefaults());
	}
	
	public boolean usesFullLayout(){
		return true;
	}
	
	/**
	 * Used by createClone when the widget is not recreated. New Vector and Hashtable containers
	 * are made, but their entries are the same objects, so a stored RawBytes is shared; the
	 * callback fields stay null until the clone's initTextView reads them from the copied table.
	 */
	public TextBox2(TextBox2 pCopyFromTextBox){
		list = new Vector(pCopyFromTextBox.list);
		map = new Hashtable(pCopyFromTextBox.map);
		
		widgetContext = pCopyFromTextBox.widgetContext;
		isSensitive = pCopyFromTextBox.isSensitive;
		widgetType = pCopyFromTextBox.widgetType;
		searchMode = pCopyFromTextBox.searchMode;
	}
	
/**
 * Sizes the base table to the combined entry count of the three source tables. pMainTable must not
 * be null, since its ID and properties are read without a check, while the style and override
 * tables may be null.
 */
public TextBox2(LuaTable pMainTable,LuaTable pOverTable, LuaTable pStyleTable) {
		
		super(0,((pMainTable!=null ?pMainTable.map.size():0) + (pOverTable!=null ?pOverTable.map.size():0) + (pStyleTable!=null ?pStyleTable.map.size():0)),1.0F, true);
		
		this.mainTable = pMainTable;
		this.overTable = pOverTable;
		this.styleTable = pStyleTable;	
		
		Object value=null;
		
		
		super.setTable(LuaWidget.ID, pMainTable.getTable(ID));
		
		// Common properties are copied first, so when a key handled there is also present in the
		// tables below, the assignment below comes later and wins.
		super.initCommonProperties(pMainTable,pOverTable, pStyleTable);
		
		//First set the table with style values
		if(pStyleTable != null)
		{
			
			
			// viewType decides widgetType; a searchbox also sets searchMode, which initTextView
			// may still replace with auto-complete.
			if((value = pStyleTable.getTable(VIEW_TYPE)) != LuaNil.nil)
			{
				super.setTable(VIEW_TYPE, value);
				widgetType = (String)value;
			// A searchbox view type selects the search box view.
			if ( widgetType.equals(WIDGET_TYPE_SEARCHBOX)) {
				searchMode=KonyTextView2.KONY_TEXTVIEW_TYPE_SEARCH_BOX;
			}
			}
			
			if((value = pStyleTable.getTable(AUTO_FILTER)) != LuaNil.nil)
			{
				super.setTable(AUTO_FILTER, value);
			}
			
			if((value = pStyleTable.getTable(FILTER_LIST)) != LuaNil.nil)
			{
				super.setTable(FILTER_LIST, value);
			}
			
			if((value = pStyleTable.getTable(PLACEHOLDER_SKIN)) != LuaNil.nil)
			{
				super.setTable(PLACEHOLDER_SKIN, value);
			}
			
			// In this constructor the editing and keyboard callbacks, the action button and
			// textCopyable come from the style table; only their presence is recorded here, and
			// initTextView copies them into the fields.
			if((value = pStyleTable.getTable(ON_BEGIN_EDITING)) != LuaNil.nil)
			{
				super.setTable(ON_BEGIN_EDITING, value);
			}
			
			if((value = pStyleTable.getTable(ON_END_EDITING)) != LuaNil.nil)
			{
				super.setTable(ON_END_EDITING, value);
			}
			
			if((value = pStyleTable.getTable(AUTO_SUGGESTIONS)) != LuaNil.nil)
			{
				super.setTable(AUTO_SUGGESTIONS, value);
			}
			
			if((value = pStyleTable.getTable(KEY_BOARD_ACTION_BUTTON)) != LuaNil.nil)
			{
				super.setTable(KEY_BOARD_ACTION_BUTTON, value);
			}
			
			if((value = pStyleTable.getTable(KEYBOARD_ACTION_LABEL)) != LuaNil.nil)
			{
				super.setTable(KEYBOARD_ACTION_LABEL, value);
			}
			
			if((value = pStyleTable.getTable(ON_KEYBOARD_DID_HIDE)) != LuaNil.nil)
			{
				super.setTable(ON_KEYBOARD_DID_HIDE, value);
			}
			
			if((value = pStyleTable.getTable(ON_KEYBOARD_WILL_HIDE)) != LuaNil.nil)
			{
				super.setTable(ON_KEYBOARD_WILL_HIDE, value);
			}
			
			if((value = pStyleTable.getTable(ON_KEYBOARD_DID_APPEAR)) != LuaNil.nil)
			{
				super.setTable(ON_KEYBOARD_DID_APPEAR, value);
			}
			
			if((value = pStyleTable.getTable(ON_KEYBOARD_WILL_APPEAR)) != LuaNil.nil)
			{
				super.setTable(ON_KEYBOARD_WILL_APPEAR, value);
			}
			
			if((value = pStyleTable.getTable(ON_BACK_KEY_PRESS)) != LuaNil.nil)
			{
				super.setTable(ON_BACK_KEY_PRESS, value);
			}
			
			if((value = pStyleTable.getTable(TEXT_CONTENT_TYPE)) != LuaNil.nil)
			{
				super.setTable(TEXT_CONTENT_TYPE, value);
			}
			
			if((value = pStyleTable.getTable(TEXT_COPYABLE)) != LuaNil.nil)
			{
				super.setTable(TEXT_COPYABLE, value);
			}
			
		}
		
		
		//Set the values from propertyTable
		if((value = pMainTable.getTable(SKIN)) !=LuaNil.nil)
		{
			super.setTable(SKIN, value);
		}
		
		if((value = pMainTable.getTable(FOCUS_SKIN)) != LuaNil.nil)
		{
				super.setTable(FOCUS_SKIN, value);
		}
		if((value = pMainTable.getTable(TEXT)) != LuaNil.nil)
		{
			super.setTable(TEXT, value);
		}
		// visible defaults to true and textInputMode to A when the main table omits them, so
		// initTextView always finds both.
		if((value = pMainTable.getTable(VISIBLE)) != LuaNil.nil)
		{
			super.setTable(VISIBLE, value);
		}
		else{
			super.setTable(VISIBLE, true);
		}
		
		if((value = pMainTable.getTable(MAX_TEXT_LENGTH)) != LuaNil.nil)
		{
			
			super.setTable(MAX_TEXT_LENGTH, value);
		}
		
		if((value = pMainTable.getTable(TEXT_INPUT_MODE)) != LuaNil.nil)
		{
			super.setTable(TEXT_INPUT_MODE, value);
		}
		else{
			super.setTable(TEXT_INPUT_MODE, MODE_A);
		}
		if((value = pMainTable.getTable(KEY_BOARD_STYLE)) != LuaNil.nil)
		{
			super.setTable(KEY_BOARD_STYLE, value);
		}
		
		if((value = pMainTable.getTable(SECURE_TEXT_ENTRY)) != LuaNil.nil)
		{
			super.setTable(SECURE_TEXT_ENTRY, value);
		}
		
		if((value = pMainTable.getTable(ON_DONE)) != LuaNil.nil)
		{
			super.setTable(ON_DONE, value);
		}
		
		if((value = pMainTable.getTable(ON_TEXT_CHANGE)) != LuaNil.nil)
		{
			super.setTable(ON_TEXT_CHANGE, value);
		}
		
		if((value = pMainTable.getTable(AUTO_CAPITALIZE)) != LuaNil.nil)
		{
			super.setTable(AUTO_CAPITALIZE, value);
		}
		
		if((value = pMainTable.getTable(PLACEHOLDER)) != LuaNil.nil)
		{
			super.setTable(PLACEHOLDER, value);
		}
		
		if((value = pMainTable.getTable(ACCESSIBILITY_CONFIG)) != LuaNil.nil)
		{
			super.setTable(ACCESSIBILITY_CONFIG, value);
		}
		if((value = pMainTable.getTable("shadowDepth")) != LuaNil.nil)
		{
			super.setTable("shadowDepth", value);
		}
		if((value = pMainTable.getTable("shadowType")) != LuaNil.nil)
		{
			super.setTable("shadowType", value);
		}
		
		if((value = pMainTable.getTable(RESTRICT_CHARACTERS_SET)) != LuaNil.nil)
		{
			super.setTable(RESTRICT_CHARACTERS_SET, value);
		}
		if((value = pMainTable.getTable("blur")) != LuaNil.nil)
		{
			super.setTable("blur", value);
		}
		if((value = pMainTable.getTable(SET_IMPORTANT_FOR_AUTOFILL)) != LuaNil.nil)
		{
			super.setTable(SET_IMPORTANT_FOR_AUTOFILL, value);
		}
		if((value = pMainTable.getTable(ENABLED)) != LuaNil.nil)
		{
			super.setTable(ENABLED, value);
		}
		// Handled after TEXT so that a String text already stored can be replaced by a RawBytes
		// built from its characters; a value that does not convert to boolean leaves isSensitive
		// false, and non-String text is left as stored.
		if((value = pMainTable.getTable(IS_SENSITIVE_TEXT)) != LuaNil.nil)
		{
			super.setTable(IS_SENSITIVE_TEXT, value);
			Object sensitive = CommonUtil.toType(value, CommonUtil.TYPE_BOOLEAN);
			
			if(sensitive!=null)
				isSensitive=(Boolean)sensitive;
			
			char[] chars;
			final Object text = pMainTable.getTable(TEXT);
			
			if(isSensitive && (text instanceof String)) {					
				chars = ((String)text).toCharArray();
				// Built the same way as in the text watcher, so the first user edit reuses this
				// buffer through copyEditableInto instead of creating a new one.
				sensitiveBytes = new RawBytes(chars, 1007, 0L);
				super.setTable(TEXT, sensitiveBytes);
			}
		}
		
		//Over ride the values
		if(pOverTable != null)
		{
			if((value = pOverTable.getTable(H_EXPAND)) != LuaNil.nil)
			{
				super.setTable(H_EXPAND, value);
			}
			
			if((value = pOverTable.getTable(WIDGET_ALIGNMENT)) != LuaNil.nil)
			{
				super.setTable(WIDGET_ALIGNMENT, value);
			}
			if((value = pOverTable.getTable(CONTENT_ALIGNMENT)) != LuaNil.nil)
			{
				super.setTable(CONTENT_ALIGNMENT, value);
			}
			if((value = pOverTable.getTable(PADDING)) != LuaNil.nil)
			{
				super.setTable(PADDING, value);
			}
			if((value = pOverTable.getTable(MARGIN)) != LuaNil.nil)
			{
				super.setTable(MARGIN, value);
			}
			
			if((value = pOverTable.getTable(CONTAINER_WEIGHT)) != LuaNil.nil)
			{
				super.setTable(CONTAINER_WEIGHT, value);
			}
			
			if((value = pOverTable.getTable(MARGIN_IN_PIXEL)) != LuaNil.nil)
			{
				super.setTable(MARGIN_IN_PIXEL, value);
			}
			
			if((value = pOverTable.getTable(PADDING_IN_PIXEL)) != LuaNil.nil)
			{
				super.setTable(PADDING_IN_PIXEL, value);
			}
			
			// Setting containerHeight from the override table also marks containerHeightSet.
			if((value = pOverTable.getTable(CONTAINER_HEIGHT)) != LuaNil.nil)
			{
				super.setTable(CONTAINER_HEIGHT, value);
				containerHeightSet = true;
			}
			
			
			if((value = pOverTable.getTable(CONTAINER_HEIGHT_MODE)) != LuaNil.nil)
			{
				super.setTable(CONTAINER_HEIGHT_MODE, value);
			}
			
			if((value = pOverTable.getTable(CONTAINER_HEIGHT_REFERENCE)) != LuaNil.nil)
			{
				super.setTable(CONTAINER_HEIGHT_REFERENCE, value);
			}
		}
	}

	/**
	 * Builds the native view and applies every stored property in one pass, then attaches the
	 * text, focus and keyboard listeners. It is called from getWidget only while the widget is
	 * inactive and sets state to active partway through, so setEnabled and setWeight below act on
	 * the new view.
	 */
	private void initTextView() {
		
		Object propertyValue = null;
		Object value = null;
		
		// autoFilter has to be read before the view is constructed, because searchMode is passed
		// to the constructor. Enabling it selects the auto-complete view, which replaces the search
		// box view chosen for a searchbox.
		if((propertyValue =super.getTable(AUTO_FILTER))!=LuaNil.nil)
		{
			autoFilterEnabled = ((Boolean)propertyValue).booleanValue();
			if(autoFilterEnabled){
				searchMode = KonyTextView2.KONY_TEXTVIEW_TYPE_AUTO_COMPLETE;
			}
		}
		
			// widgetImpl points at the same view because later code, such as the padding branch of
			// applyProperty, calls it directly.
			widgetImpl= textView = new KonyTextView2(KonyMain.getActContext(), searchMode);
			textView.enableTextField();
			// The off-focus skin is always assigned, null included, so a rebuilt view never keeps
			// a previous skin.
			WidgetSkin normalSkin = getNormalSkin();
			if(normalSkin != null)
				textView.setOffFocusSkin(normalSkin);
			else
				textView.setOffFocusSkin(null);
			
			// With skin overrides, a focus skin is derived and overridden, and applied only when
			// applyOverrides returns true or an explicit focus skin resolves; without overrides,
			// an explicit focus skin is applied when it resolves.
			if((propertyValue = super.getTable(SKIN_OVERRIDES)) instanceof LuaTable){
				WidgetSkin propertyFocusSkin = SkinResolver.resolve(super.getTable(FOCUS_SKIN));
				WidgetSkin skin = deriveFocusSkin(propertyFocusSkin);	
					if(SkinResolver.applyOverrides(skin, (LuaTable)propertyValue) || propertyFocusSkin != null){
						textView.setOnFocusSkin(skin);
					}
			}else if((propertyValue = super.getTable(FOCUS_SKIN))!= LuaNil.nil){
				WidgetSkin skin = SkinResolver.resolve(propertyValue);
				if(skin != null){
					textView.setOnFocusSkin(skin);
				}
			}
			
			//Add support for textCopyable Property
			if((propertyValue = super.getTable(TEXT_COPYABLE)) != LuaNil.nil)
			{
				// Missing or non-boolean values default to copyable.
				boolean textCopyable = (Boolean)CommonUtil.toTypeOrDefault(propertyValue, CommonUtil.TYPE_BOOLEAN,true);	
				textView.setCopyTextViewWidgetText(textCopyable);
			}

			// Text may be a String, a RawBytes or another type: sensitive RawBytes reach the view
			// as a CharSequence over the char buffer, other RawBytes as a String, and anything
			// else, such as a number, through toString.
			if((propertyValue=super.getTable(TEXT))!=LuaNil.nil)
			{
				if(propertyValue instanceof String){
					textView.setText((String)propertyValue);
				} else if(propertyValue instanceof RawBytes){
					if(isSensitive){
						textView.setText(charSequenceFromRawBytes((RawBytes)propertyValue));
					}else{
						textView.setText(stringFromRawBytes((RawBytes)propertyValue));
					}
				}else{
					textView.setText(propertyValue.toString());
				}

			}
			// Numeric properties in this method are cast to Double, the type Lua numbers are
			// stored as; any other type would fail the cast.
			if((propertyValue=super.getTable(MAX_TEXT_LENGTH))!=LuaNil.nil)
			{
				textView.setMaxTextLengthAllowed(((Double)propertyValue).intValue());
			}
			if((propertyValue=super.getTable(TEXT_INPUT_MODE))!=LuaNil.nil)
			{
				 applyTextInputMode(propertyValue);
			}
			if((propertyValue=super.getTable(VISIBLE))!=LuaNil.nil)
			{
				boolean visible = ((Boolean)propertyValue).booleanValue();
				textView.setWidgetVisibility(visibilityOf(visible));
			}
			
			// Horizontal expansion is honoured only in a weighted layout with a positive container
			// weight, e.g. a weight of 30 with hExpand true; vertical expansion is applied
			// whatever the layout.
			int flexVal = 0;
			
			if(isWeightedLayout())
			{
				if((propertyValue=super.getTable(CONTAINER_WEIGHT))!=LuaNil.nil)
					flexVal = ((Double)propertyValue).intValue();
			}
			
			if(flexVal > 0)
			{
				if((propertyValue=super.getTable(H_EXPAND))!=LuaNil.nil && ((Boolean)propertyValue).booleanValue())
				{
					textView.setHExpand(true);
				}
			}
			
			if((propertyValue=super.getTable(V_EXPAND))!=LuaNil.nil && ((Boolean)propertyValue).booleanValue())
			{
				textView.setVExpand(true);
			}
		
			if((propertyValue=super.getTable(WIDGET_ALIGNMENT))!=LuaNil.nil)
			{
				applyAlign(propertyValue);
			}
			if((propertyValue = super.getTable(MARGIN)) != LuaNil.nil)
			{
				textView.setMargins(toMargin(propertyValue, parentWidget));
			}
			
			
			if((propertyValue=super.getTable(PADDING))!=LuaNil.nil)
			{
				textView.setPadding(toPadding(propertyValue, parentWidget));
			}
		
			// The reference is read before the height so applyContainerHeight already sees it;
			// with containerHeightMode 4 the height is applied now, any other mode leaves the
			// view's height alone here.
			if((propertyValue = super.getTable(CONTAINER_HEIGHT_REFERENCE)) != LuaNil.nil){
				Object number = CommonUtil.toType(propertyValue,CommonUtil.TYPE_NUMBER);	
				if(number!=null){
					containerHeightReference = ((Double)number).intValue();
				}
			}
			
			if((propertyValue = super.getTable(CONTAINER_HEIGHT)) != LuaNil.nil)
			{
				Object number = CommonUtil.toType(propertyValue,CommonUtil.TYPE_NUMBER);	
				if(number!=null){
					containerHeight = ((Double)number).intValue();
					if((propertyValue = super.getTable(CONTAINER_HEIGHT_MODE)) != LuaNil.nil && ((Double)propertyValue).intValue() == 4){
						applyContainerHeight();
					}
				}
			}		
			
			
			//METHOD PROPERTIES
			
			//setPlaceholder
			if((propertyValue = super.getTable(PLACEHOLDER)) != LuaNil.nil)
			{
				setPlaceholder(propertyValue);
			}
			
			// setTextInputType with value autoCapitalize
			if((propertyValue = super.getTable(AUTO_CAPITALIZE)) != LuaNil.nil)
			{
				// The autoCapitalize number is passed straight through as the view's text input
				// type.
				int type = ((Double)propertyValue).intValue();
				textView.setTextInputType(type);
			}
			
			// setVisiblePassword with value
			if((propertyValue = super.getTable(SET_VISIBLE_PASSWORD)) != LuaNil.nil)
			{
				Object calValue = CommonUtil.toType(propertyValue, CommonUtil.TYPE_BOOLEAN);
				if(calValue!=null){
					textView.setVisiblePassword(((Boolean)calValue).booleanValue());
				}
			}
			
			// setForceMasking with value
			if((propertyValue = super.getTable(FORCE_SECURE_TEXT_ENTRY)) != LuaNil.nil)
			{
				Object calValue = CommonUtil.toType(propertyValue, CommonUtil.TYPE_BOOLEAN);
				if(calValue!=null){
					textView.setForceMasking(((Boolean)calValue).booleanValue());
				}
			}
			
			// setAutoSuggestions with value
			if((propertyValue = super.getTable(AUTO_SUGGESTIONS)) != LuaNil.nil)
			{
					   textView.setAutoSuggestions(((Boolean)propertyValue).booleanValue());
			}
			
			//setKeypad_IME_Action with value
			if(((propertyValue=super.getTable(KEYBOARD_ACTION_LABEL))!= LuaNil.nil) ||((propertyValue=super.getTable(KEY_BOARD_ACTION_BUTTON) )!= LuaNil.nil)) {
				int buttonType = ((Double)propertyValue).intValue();
				textView.setKeypad_IME_Action(buttonType);
			}
			
			if((propertyValue = super.getTable(KEY_BOARD_STYLE)) != LuaNil.nil)
			{
				int keyboardtype = ((Double)propertyValue).intValue();
				
				textView.setTextInputKeyBoardStyle(keyboardtype);
				textView.setKonyKeyboardStyle(keyboardtype);
			}
			
			if((propertyValue = super.getTable(ON_TEXT_CHANGE)) != LuaNil.nil)
			{
				// The field only stores the callback; the text watcher attached near the end of
				// this method is what posts it.
				onTextChangeCallback=propertyValue; 
			}
			if((propertyValue = super.getTable(ON_DONE)) != LuaNil.nil)
			{
				onDoneCallback=propertyValue;
				// Setting onDone attaches the editor listener; keyboard callbacks below attach it
				// too.
				textView.setOnEditorActListener(editorActionListener);
			}
			if (autoFilterEnabled) {
				
				if((propertyValue = super.getTable(THRESHOLD)) != LuaNil.nil)
				{
					int threshold = ((Double)propertyValue).intValue();
					textView.setTextViewThreshold(threshold);
				}
				if((propertyValue = super.getTable(FILTER_LIST)) != LuaNil.nil)
				{
					textView.setFilterList((LuaTable) (propertyValue));
				}			
				
			}
			
			// A searchbox registers with the shared search adapter, opens the search screen on
			// click and forwards filterList and its callbacks; since this runs after the
			// placeholder step, its fixed placeholder replaces any configured one.
			if ( widgetType.equals(WIDGET_TYPE_SEARCHBOX)) {
				SearchDataAdapter adapter = SearchDataAdapter.getInstance();
				adapter.setLuaWidget(this);
				
				setupSearchClick();
				
				textView.setPlaceHolder("Search ");
				
				if((propertyValue = super.getTable(FILTER_LIST)) != LuaNil.nil)
				{
					LuaTable data = (LuaTable) propertyValue;
					SearchDataAdapter.getInstance().setData(data);
				}		
				
				// Only Function values are forwarded to the adapter; other callback values stay in
				// the table and fields only.
				if((propertyValue = super.getTable(ON_TEXT_CHANGE)) != LuaNil.nil && (propertyValue instanceof Function))
				{
					Function func = (Function) propertyValue;
					SearchDataAdapter.getInstance().setOnTextChangedCallback(func);
				}	
				
				if((propertyValue = super.getTable(ON_DONE)) != LuaNil.nil && (propertyValue instanceof Function))
				{
					Function func = (Function) propertyValue;
					SearchDataAdapter.getInstance().setOnDoneCallback(func);
				}	
				
				if((propertyValue = super.getTable(ON_DISMISS)) != LuaNil.nil && (propertyValue instanceof Function))
				{
					Function func = (Function) propertyValue;
					SearchDataAdapter.getInstance().setOnDismissCallback(func);
				}	
				
				if((propertyValue = super.getTable(ON_SELECT)) != LuaNil.nil && (propertyValue instanceof Function))
				{
					Function func = (Function) propertyValue;
					SearchDataAdapter.getInstance().setOnSelectCallback(func);
				}						
			}
		
			//setTextModePassword with value
			if((propertyValue = super.getTable(SECURE_TEXT_ENTRY)) != LuaNil.nil)
			{
				   textView.setTextModePassword(((Boolean)propertyValue).booleanValue());
			}

			// onBeginEditing callback
			if((propertyValue = super.getTable(ON_BEGIN_EDITING)) != LuaNil.nil)
			{
				onBeginEditingCallback = propertyValue;
			}
			
			// onEndEditing callback
			if((propertyValue = super.getTable(ON_END_EDITING)) != LuaNil.nil)
			{
				onEndEditingCallback = propertyValue;
			}
			// The stored value passes through resolveAlignment before the switch; results 1 to 9
			// pick the cells of a 3x3 grid row by row (1 top-left, 5 centre, 9 bottom-right), and
			// anything else centres.
			if((propertyValue = super.getTable(CONTENT_ALIGNMENT))!=LuaNil.nil)
			{
				switch(resolveAlignment(((Double)propertyValue).intValue()))
				{
					case 1 :
						textView.setContentAlign(Gravity.LEFT | Gravity.TOP);
						break;
					case 2 :
						textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
						break;
					case 3 :
						textView.setContentAlign(Gravity.RIGHT | Gravity.TOP);
						break;
					case 4 :
						textView.setContentAlign(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						break;
					case 5 :
						textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						break;
					case 6 :
						textView.setContentAlign(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						break;
					case 7 :
						textView.setContentAlign(Gravity.LEFT | Gravity.BOTTOM);
						break;
					case 8 :
						textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
						break;
					case 9 :
						textView.setContentAlign(Gravity.RIGHT | Gravity.BOTTOM);
						break;
					default :
						textView.setContentAlign(Gravity.CENTER);
						break;
				
				}
			}
			
			if((propertyValue = super.getTable(ACCESSIBILITY_CONFIG)) != LuaNil.nil  && (propertyValue instanceof LuaTable))
			{
				// The accessibility hint is built from the config table together with the current
				// text of the view.
				String a11yLabel = getAccessibilityHint((LuaTable)propertyValue, textView.getCharacters());
				textView.setAccessibilityHint(a11yLabel);
			}
			
			if((propertyValue=super.getTable(RESTRICT_CHARACTERS_SET))!= LuaNil.nil){
				
				textView.setRestrictCharactersSet((String)propertyValue);
			}
			if((propertyValue = super.getTable(SET_IMPORTANT_FOR_AUTOFILL)) != LuaNil.nil)
			{
				applyAutofill(propertyValue);
			}
			
			if((propertyValue = super.getTable(TEXT_CONTENT_TYPE)) != LuaNil.nil)
			{
				applyTextContentType(propertyValue);
			}
			
			// Cursor visibility comes from a global app setting, not a widget property; values
			// that do not convert to boolean are ignored.
			value = AppSettings.get("inputCursorVisible");
			final Object calValueInputCursorVisible = CommonUtil.toType(value, CommonUtil.TYPE_BOOLEAN);
			if(calValueInputCursorVisible!=null && calValueInputCursorVisible!=LuaNil.nil){
				
				textView.setInputCursorVisible(((Boolean)calValueInputCursorVisible).booleanValue());
			}
			
			
			// The text watcher is attached only after the initial setText calls above, so building
			// the view neither fires onTextChange nor overwrites the table.
			textView.addTCListener(textChangeWatcher);
			// State turns active before setEnabled and setWeight, whose view updates are guarded
			// by stateActive.
			state = stateActive;
			if((value=super.getTable(ENABLED))!=LuaNil.nil){
				setEnabled(((Boolean)value).booleanValue());
			}
			if(weightSet)
				setWeight();
			
			textView.setStateChangeListener(this);
			textView.setOnFocusChangeListener(focusChangeListener);
			
				// A freshly built view starts with both indices at 0, whatever text was set above.
				super.setTable(START_INDEX, 0);
				super.setTable(END_INDEX, 0);
				applyCommonSettings();
				if(KonyMain.enableViewID)
						assignViewId(textView.getView());
			
			
			
			// keyboard callback properties
			
			if((propertyValue = super.getTable(ON_KEYBOARD_DID_HIDE)) != LuaNil.nil)
			{
				onKeyboardDidHideCallback = propertyValue;
			}
			
			if((propertyValue = super.getTable(ON_KEYBOARD_WILL_HIDE)) != LuaNil.nil)
			{
				onKeyboardWillHideCallback = propertyValue;
			}
			
			if((propertyValue = super.getTable(ON_KEYBOARD_DID_APPEAR)) != LuaNil.nil)
			{
				onKeyboardDidAppearCallback = propertyValue;
			}
			
			if((propertyValue = super.getTable(ON_KEYBOARD_WILL_APPEAR)) != LuaNil.nil)
			{
				onKeyboardWillAppearCallback = propertyValue;
			}
			
			if((propertyValue = super.getTable(ON_BACK_KEY_PRESS)) != LuaNil.nil)
			{
				onBackKeyPressCallback = propertyValue;
			}
			
			if(onKeyboardWillAppearCallback != null || onKeyboardDidAppearCallback != null || 
					onKeyboardWillHideCallback != null || onKeyboardDidHideCallback != null || onBackKeyPressCallback != null)
			{
				textView.setKeyboardCallbacksListener(keyboardCallbacks);
				textView.setOnEditorActListener(editorActionListener);
			}	
	}
	
	/**
	 * Resolves placeholderSkin from the table when present and hands it with the placeholder text
	 * to applyPlaceholder.
	 */
	private void setPlaceholder(Object value) {

		WidgetSkin placeholderSkin = null;
		Object propertyValue = null;
		if((propertyValue = super.getTable(PLACEHOLDER_SKIN)) != LuaNil.nil){
			placeholderSkin = SkinResolver.resolve(propertyValue); 
		}
		
		applyPlaceholder(value, placeholderSkin);
		
	}
	
	/**
	 * Colour and font size come from the placeholder skin when given, else from the normal skin,
	 * else from a new default WidgetSkin. Below app API level 8200 the size is not passed, so the
	 * view keeps its own placeholder size.
	 */
	private void applyPlaceholder(Object value, WidgetSkin placeholderSkin){
		WidgetSkin defaultSkin = getNormalSkin();
		float fontSize;
		int fontColor;
		
		if(defaultSkin == null){
			defaultSkin = new WidgetSkin();	
		}
		
		fontSize = defaultSkin.getTextSize();
		fontColor = defaultSkin.getColor();
		
		if(placeholderSkin != null){
			textView.setPlaceHolderSkin(placeholderSkin);
			fontSize =  placeholderSkin.getTextSize();
			fontColor =  placeholderSkin.getColor();
		}else{
			textView.setPlaceHolderSkin(null);
		}
			textView.setPlaceHolderColor(fontColor);
			//For setPlaceholder method																									 
			if (KonyMain.konyAPILevel < 8200) {
				textView.setPlaceHolder(value.toString());
			} else {
				textView.setPlaceHolder(value.toString(), fontSize);
			}
	}
	
	/**
	 * For TEXT, a stored RawBytes is returned as a new RawBytes made in the JS VM from the buffer
	 * of copy(), so callers get an object other than the one kept in the table; other keys pass
	 * through. Keys must be Strings or the cast fails.
	 */
	@Override
	public Object getTable(Object key)
	{
		// Keys are interned so they can be compared by identity
		key = ((String)key).intern();
		
		if(key == TEXT){// TEXT PROPERTY
			Object objValue = super.getTable(key);
			if(objValue instanceof RawBytes){
				final RawBytes rawBytes = ((RawBytes)objValue).copy();
				objValue = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{rawBytes.getBuffer()});
			}
			return objValue;
		}
		
		return super.getTable(key);
	}
	
	/**
	 * Stores a property, pushes it to the view when active, and for TEXT resets both stored
	 * indices to the end of the new text, capped by maxTextLength. Keyboard callback keys also
	 * update their fields here, even while inactive.
	 */
	@Override
	public void setTable(Object key, Object value)
	{
		// Keys are interned so they can be compared by identity
		key = ((String)key).intern();
		char[] chars = null;
		
		if(key == TEXT){
			// Keep a copy of the raw bytes and clear the previous value
			if(value instanceof RawBytes){
						
				value = ((RawBytes)value).copy();	
				Object storedText = super.getTable(TEXT);
				if(storedText instanceof RawBytes){
					RawBytes rawBytes = (RawBytes)storedText;
					rawBytes.clear();
				}
				
			}else if(isSensitive && value instanceof String){				
				chars = ((String)value).toCharArray();
				if(sensitiveBytes != null){
					writeChars(sensitiveBytes, chars);
				}else{
					sensitiveBytes = new RawBytes(chars, 1007, 0L);
				}
				value = sensitiveBytes;
			}
		}else if(key == ON_KEYBOARD_DID_HIDE){
			onKeyboardDidHideCallback = value;
		}else if(key == ON_KEYBOARD_WILL_HIDE){
			onKeyboardWillHideCallback = value;
		}else if(key == ON_KEYBOARD_DID_APPEAR){
			onKeyboardDidAppearCallback = value;
		}else if(key == ON_KEYBOARD_WILL_APPEAR){
			onKeyboardWillAppearCallback = value;
		}else if(key == ON_BACK_KEY_PRESS){
			onBackKeyPressCallback=value;
		}
		
		super.setTable(key, value);
		
		if(state == stateActive)
		{
				// While inactive the value is only stored; initTextView applies it when the view
				// is built.
				applyProperty(key, value);
		}
		if(key == FILTER_LIST){
			super.setTable(key, value);
		}else if(key == TEXT){
			int setTextLen = 0;
			
			Object textValue = CommonUtil.toType(value, CommonUtil.TYPE_STRING);
        	if(textValue!=null){
        		setTextLen = ((String)textValue).length();
        	}
        	// Worked example: text "hello world" (11 characters) with maxTextLength 5 stores 5 as
        	// both start and end; without a max length both would be 11.
        	Object valueMaxLength = super.getTable(MAX_TEXT_LENGTH);
        	if(valueMaxLength != LuaNil.nil){
        		  Object calValueMaxLength = CommonUtil.toType(valueMaxLength, CommonUtil.TYPE_NUMBER);
        		  	if(calValueMaxLength!=null){
        		  		int maxLength = ((Double)calValueMaxLength).intValue();
        		  		setTextLen = (setTextLen < maxLength)? setTextLen: maxLength;
        		  	}
        	}
        	
			
			super.setTable(START_INDEX, setTextLen);
			super.setTable(END_INDEX, setTextLen);
			
		}
		
	}
	
	/**
	 * Pushes one property to the live view; keys not handled below go to the base class. It
	 * returns at once while inactive, and values stored in the meantime are applied later by
	 * initTextView.
	 */
	@Override
	public void applyProperty(Object pid, Object value)
	{
		
		if(state == stateInactive)
			return;
		
		pid = ((String)pid).intern();
		
		if(pid == VISIBLE){
		  if(value!=null && value!=LuaNil.nil){
			  final boolean visible = ((Boolean)value).booleanValue();
			  textView.setWidgetVisibility(visibilityOf(visible));
		  }
		}
		if(pid == TEXT)
		{
			
			// The text watcher and keyboard listener are detached while the text is replaced, so
			// setting text from script fires neither onTextChange nor keyboard callbacks; the
			// watcher is always reattached, the keyboard listener only if a callback is set.
			textView.removeTCListener(textChangeWatcher);
			//Disconnecting the listener so that Key Board callbacks won't get invoked.
			textView.setKeyboardCallbacksListener(null);
			
			if(value instanceof RawBytes){
				// Sensitive RawBytes are shown through a CharSequence over the buffer and the
				// method returns early; non-sensitive RawBytes are turned into a String and take
				// the normal path.
				if(isSensitive) {
					CharSequence text = charSequenceFromRawBytes((RawBytes)value);
					textView.setText(text);
					textView.addTCListener(textChangeWatcher);
					if(onKeyboardWillAppearCallback != null || onKeyboardDidAppearCallback != null || 
							onKeyboardWillHideCallback != null || onKeyboardDidHideCallback != null || onBackKeyPressCallback != null)
					{
						textView.setKeyboardCallbacksListener(keyboardCallbacks);
					}
					return;
				}
				
				value = stringFromRawBytes((RawBytes)value);
			}
			
			// nil or null clears the field to an empty string.
			if(value == LuaNil.nil || value == null)
				value = "";
			
			if(value instanceof String)
				textView.setText((String)value);
			else
				textView.setText(value.toString());
			
			textView.addTCListener(textChangeWatcher);
			// Reconnect the keyboard callbacks
			if(onKeyboardWillAppearCallback != null || onKeyboardDidAppearCallback != null || 
					onKeyboardWillHideCallback != null || onKeyboardDidHideCallback != null || onBackKeyPressCallback != null)
			{
				textView.setKeyboardCallbacksListener(keyboardCallbacks);
			}	
			
		}
		else if(pid == MAX_TEXT_LENGTH)
		{
			if(value != LuaNil.nil)
			{
				textView.setMaxTextLengthAllowed(((Double)value).intValue());
			}
		}
		else if(pid == FOCUS_SKIN){
			
			if(value == null || value == LuaNil.nil){
				applyFocusSkin(null);
			}else{
				WidgetSkin propertySkin = SkinResolver.resolve(value);
				if(propertySkin != null){
					applyFocusSkin(propertySkin);
				}
			}
			
		}else if(pid == SKIN){
			if(value == null || value == LuaNil.nil ){
				applyOffFocusSkin(null);
			}else{
				WidgetSkin propertySkin = SkinResolver.resolve(value);
					if(propertySkin != null)
						applyOffFocusSkin(propertySkin);
			}
			
		}
		else if(pid == PLACEHOLDER){
			if(value !=null && value != LuaNil.nil){
				setPlaceholder(value);
			}
		}
		else if(pid == PLACEHOLDER_SKIN){
			// A placeholder skin change re-applies the placeholder text, or an empty one if none
			// is stored, so colour and size are recomputed.
			Object propertyValue = super.getTable(PLACEHOLDER);
			
			if(propertyValue == LuaNil.nil)
				propertyValue = "";
			
			WidgetSkin placeholderSkin = null;
			
			if(value!=null && value != LuaNil.nil){
				placeholderSkin = SkinResolver.resolve(value);
			}
			
			textView.setPlaceHolderSkin(placeholderSkin);
			
			applyPlaceholder(propertyValue, placeholderSkin);
		}
		else if(autoFilterEnabled && pid == FILTER_LIST)
		{
			if(value != null && value != LuaNil.nil)
			{
				
				textView.updateFilter((LuaTable)value);
				
		}
		}
		else if( widgetType.equals(WIDGET_TYPE_SEARCHBOX) &&  pid == FILTER_LIST)
		{
			if(value != null && value != LuaNil.nil)
			{
				LuaTable data = (LuaTable) value;
				SearchDataAdapter.getInstance().setData(data);
			}		
		}
		else if( pid == TEXT_INPUT_MODE)
		{
			if(value != null && value!= LuaNil.nil){
				
				applyTextInputMode(value);	
			}
		}
		else if(pid == VISIBLE){
			if(value !=null && value != LuaNil.nil){
				boolean visible = ((Boolean)value).booleanValue();
				textView.setWidgetVisibility(visibilityOf(visible));
			}
		}
		else if(pid == WIDGET_ALIGNMENT){//Widget Alignment
			if(value !=null && value != LuaNil.nil){
				applyAlign(value);
			}
		}
		else if(pid == CONTAINER_WEIGHT){
			// The container weight is re-applied only if setWeight was called before; otherwise
			// the new value just waits in the table.
			if(value !=null && value != LuaNil.nil){
				if(weightSet){
					setWeight();
				textView.refreshLayout();
				}	
			}
		
		}
		else if(pid == KEY_BOARD_STYLE){
			if(value !=null && value != LuaNil.nil){
				int keyBoardStyle = ((Double)value).intValue();
				textView.setTextInputKeyBoardStyle(keyBoardStyle);
				textView.setKonyKeyboardStyle(keyBoardStyle);
			}
		}
		else if(pid == AUTO_CAPITALIZE){
			if(value !=null && value != LuaNil.nil){
				int textInputType = ((Double)value).intValue();
				textView.setTextInputType(textInputType);
			}
		}
		else if(pid == ON_DONE){	
			if(value !=null && value != LuaNil.nil){
				this.onDoneCallback=value;
				textView.setOnEditorActListener(editorActionListener);
			}
		}
		else if(pid == ON_TEXT_CHANGE)
		{	
			if(value !=null && value != LuaNil.nil){
				onTextChangeCallback=value;
				}
			
		}
		else if(pid == MARGIN && value != LuaNil.nil){
				textView.setMargins(toMargin(value, parentWidget));
				textView.refreshLayout();
		}
		else if(pid == PADDING && value != LuaNil.nil){
				textView.setPadding(toPadding(value, parentWidget));
				
				// Under flex layout with padding not in pixels, the view recomputes its padding
				// instead of doing a plain relayout.
				if (usesFlexLayout() && !widgetImpl.isPaddingInPixels()) {
					textView.determinePadding();
				} else {
					textView.refreshLayout();
				}
			}
		
		else if(pid == ON_BEGIN_EDITING){
			if(value !=null && value != LuaNil.nil){
				onBeginEditingCallback=value;
			}
		}
		//onEndEditing callback
		else if(pid == ON_END_EDITING){
			if(value !=null && value != LuaNil.nil){
				onEndEditingCallback=value;
			}
		}
		else if(pid == CONTENT_ALIGNMENT && value != LuaNil.nil){
		
			// Same 1 to 9 grid mapping as in initTextView, applied to the stored number directly.
			switch(((Double)value).intValue())
			{
				case 1 :
					textView.setContentAlign(Gravity.LEFT | Gravity.TOP);
					break;
				case 2 :
					textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
					break;
				case 3 :
					textView.setContentAlign(Gravity.RIGHT | Gravity.TOP);
					break;
				case 4 :
					textView.setContentAlign(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case 5 :
					textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					break;
				case 6 :
					textView.setContentAlign(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					break;
				case 7 :
					textView.setContentAlign(Gravity.LEFT | Gravity.BOTTOM);
					break;
				case 8 :
					textView.setContentAlign(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					break;
				case 9 :
					textView.setContentAlign(Gravity.RIGHT | Gravity.BOTTOM);
					break;
				default :
					textView.setContentAlign(Gravity.CENTER);
					break;
			
			}
		}
		else if(pid == CONTAINER_HEIGHT_REFERENCE){
			if(value !=null && value != LuaNil.nil){
				Object number = CommonUtil.toType(value,CommonUtil.TYPE_NUMBER);	
				if(number!=null){
					containerHeightReference = ((Double)number).intValue();
					Object propertyValue=null;
					if((propertyValue = super.getTable(CONTAINER_HEIGHT_MODE)) != LuaNil.nil && ((Double)propertyValue).intValue() == 4){
						applyContainerHeight();
						textView.refreshLayout();
					}
				}
			}
		} else if (pid == CONTAINER_HEIGHT) {
			if (value != null && value != LuaNil.nil) {
				Object number = CommonUtil.toType(value, CommonUtil.TYPE_NUMBER);
				if (number != null) {
					containerHeight = ((Double) number).intValue();
					Object propertyValue = null;
					if ((propertyValue = super.getTable(CONTAINER_HEIGHT_MODE)) != LuaNil.nil
							&& ((Double) propertyValue).intValue() == 4) {
						applyContainerHeight();
						textView.refreshLayout();
					}
				}
			}
		}
		else if(pid == CONTAINER_HEIGHT_MODE){
			// Mode 4 applies the computed height; any other mode, nil included, turns vertical
			// expansion off before the relayout.
			if(value != null && value != LuaNil.nil &&((Double)value).intValue() == 4 ){
				applyContainerHeight();
			}else{
				textView.setVExpand(false);
			}
			textView.refreshLayout();
		}
		else if(pid == ACCESSIBILITY_CONFIG){
			if(value != null && value instanceof LuaTable ){
				String a11yLabel = getAccessibilityHint((LuaTable)value, textView.getCharacters());
				textView.setAccessibilityHint(a11yLabel);
			}
			else if(value == null || value == LuaNil.nil)
				textView.setAccessibilityHint("");	
		}
		else if(pid == AUTO_SUGGESTIONS && value != LuaNil.nil){
			textView.setAutoSuggestions(((Boolean)value).booleanValue());
		}
		else if((pid == KEYBOARD_ACTION_LABEL && value != LuaNil.nil )|| (pid == KEY_BOARD_ACTION_BUTTON && value != LuaNil.nil )){
			textView.setKeypad_IME_Action(((Double)value).intValue());
		}
		else if(pid == SECURE_TEXT_ENTRY && value != LuaNil.nil){
            textView.setTextModePassword(((Boolean)value).booleanValue());				
		}
		else if(pid == SET_VISIBLE_PASSWORD && value != LuaNil.nil){
			Object obj = CommonUtil.toType(value, CommonUtil.TYPE_BOOLEAN);
			if(obj!=null){
			textView.setVisiblePassword(((Boolean)obj).booleanValue());	
			}
		}
		else if(pid == FORCE_SECURE_TEXT_ENTRY && value != LuaNil.nil){
			Object obj = CommonUtil.toType(value, CommonUtil.TYPE_BOOLEAN);
			if(obj!=null){
			textView.setForceMasking(((Boolean)obj).booleanValue());	
			}
		}
		else if(pid == RESTRICT_CHARACTERS_SET){
			 // nil, null and the empty-string literal all remove the restriction.
			 if (value != null && value != LuaNil.nil && value != "") {
				textView.setRestrictCharactersSet((String) value);
			}else {
				textView.setRestrictCharactersSet(null);
			}
		}
		else if(pid == SET_IMPORTANT_FOR_AUTOFILL){
			applyAutofill(value);
		}
		else if(pid == TEXT_CONTENT_TYPE){
			applyTextContentType(value);
		}
		else if(pid == ON_KEYBOARD_DID_HIDE || pid == ON_KEYBOARD_WILL_HIDE
				|| pid == ON_KEYBOARD_DID_APPEAR || pid == ON_KEYBOARD_WILL_APPEAR || pid==ON_BACK_KEY_PRESS){
			// This only attaches; clearing every callback leaves the listener attached, and each
			// event then finds a non-Function value and is only logged.
			if(onKeyboardWillAppearCallback != null || onKeyboardDidAppearCallback != null || 
					onKeyboardWillHideCallback != null || onKeyboardDidHideCallback != null || onBackKeyPressCallback != null)
			{
				textView.setKeyboardCallbacksListener(keyboardCallbacks);
				textView.setOnEditorActListener(editorActionListener);
			}	
		}
		else if(pid == TEXT_COPYABLE){
			// Missing or non-boolean values default to copyable.
			boolean textCopyable = (Boolean)CommonUtil.toTypeOrDefault(value, CommonUtil.TYPE_BOOLEAN,true);	
			textView.setCopyTextViewWidgetText(textCopyable);
		}
		else{
			super.applyProperty(pid, value);
		}
		
	}
	/**
	 * Checks at run time whether the AndroidX autofill hint constants can be loaded.
	 */
	private boolean hasAutofillSupport() {
		boolean available = true;
		try {
			Class.forName("androidx.autofill.HintConstants");
		} catch (ClassNotFoundException e) {
			available = false;
		}
		return available;
	}
	
	/**
	 * Missing or non-number values become -1 and take the else branch, which turns autofill off
	 * for the field; the SMS one-time code hint is set only when the constants are present.
	 */
	private void applyTextContentType(Object value) {
		int defaultTextContentType = -1;
		int textContentType = ((Double) CommonUtil.toTypeOrDefault(value, CommonUtil.TYPE_NUMBER,
				new Double(defaultTextContentType))).intValue();
		// Only the SMS OTP content type is supported, and only when the autofill hints are available
		if (hasAutofillSupport()
				&& textContentType == KonyTextView2.TEXT_CONTENT_TYPE_OTP) {
			textView.setTextContentType("smsOTPCode");
		} else {
			textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
			KonyApplication.getKonyLoggerInstance().log(
					0, LOG_TAG,
					"textContentType is null or invalid, property is disabled");
		}

	}
	/**
	 * Maps 0 to 4 onto the platform autofill levels (auto, no, no excluding descendants, yes, yes
	 * excluding descendants); other numbers and values that are not numbers fall back to auto.
	 */
	private void applyAutofill(Object value) {
		Object calValue = CommonUtil.toType(value, CommonUtil.TYPE_NUMBER);
		if (calValue != null) {
			int importantForAutofill = ((Double) calValue).intValue();
			switch (importantForAutofill) {
			case 0:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_AUTO);
				break;
			case 1:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
				break;
			case 2:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
				break;
			case 3:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
				break;
			case 4:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS);
				break;
			default:
				textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_AUTO);
				break;
			}
		} else {
			textView.setTextImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_AUTO);
		}
	}
	

	/**
	 * Lazily builds and caches the view: the first call creates it if inactive and lays it out by
	 * flex or standard rules, returning getView or getViewObject accordingly; later calls return
	 * the cached view.
	 */
	public View getWidget()
	{
		if(widgetView == null)
		{
			if(state == stateInactive)
			{
				initTextView();
			}
			
			
			if(usesFlexLayout()){
				textView.applyAll();
				widgetView = textView.getView();
				applyFlexLayout();
				}
			else
			{
				
				textView.applyLayout();
				widgetView=textView.getViewObject();
			}
		}
		
		return widgetView;
	}
	
	/**
	 * Makes the field non-focusable so tapping it does not start editing here, and opens the
	 * activity's search box on click instead; nothing happens if the view returns no text field.
	 */
	private void setupSearchClick() {
		
		EditText txtView = ((EditText) textView.getTextView());
		if (txtView != null) {
			
			txtView.setFocusable(false);
			
			txtView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KonyMain context = KonyMain.getActContext();
					if (context != null) {
						context.showSearchBox();
					}
				}
			});
		}
	}
	
	/**
	 * Window focus is dispatched to the view before focus is requested; ignored while inactive.
	 */
	public void setFocus(){
		if(state == stateActive)
		{
		textView.dispatchWindowFocusChanged(true);
		textView.setFocus();
		}
	}
	
	/**
	 * Ignores its arguments and changes nothing.
	 */
	public void setFontColor(Object[] eventArgs){
		return;	
	}
	
	/**
	 * Visibility is stored even while inactive, so initTextView applies it when the view is built.
	 */
	public void setVisibility(boolean visible)
	{
		super.setTable(VISIBLE, new Boolean(visible));
		if(state == stateActive)
		{
			textView.setWidgetVisibility(visibilityOf(visible));
		}
	}
	
	/**
	 * Either recreates the widget and copies state into it, or uses the copy constructor and
	 * copies state from this widget. The clone is then marked, given this widget's visibility and,
	 * when this widget is not itself a clone and sits in a flex container, updated dimensions and
	 * scaled padding.
	 */
	public LuaWidget createClone()
	{
		Object value = null;
		
		TextBox2 textFieldClone;
		
		if(super.getTable(RECREATE_ON_CLONE) != LuaNil.nil && ((Boolean)super.getTable(RECREATE_ON_CLONE)).booleanValue()){
			
			textFieldClone = (TextBox2)recreateWidget(this);
			copyStateTo(textFieldClone);
			
		}
		else{
			
			textFieldClone = new TextBox2(this);
			textFieldClone.copyStateFrom(this);
		}
		
		textFieldClone.markAsClone();
		
		value = super.getTable(VISIBLE);
		if(value != LuaNil.nil && value!=null)
			textFieldClone.setVisibility(((Boolean)value).booleanValue());
		
		if(!this.isClone)
		{
			if (isInFlexContainer())
			{
				//flexed: update width and height
				textFieldClone.updateFlexDimensions();
				if((value=textFieldClone.getTable(PADDING))!=LuaNil.nil)
				{
					Object padding = scalePadding(value);
					// Going through setTable means the scaled padding reaches the clone's view if
					// the clone is already active.
					textFieldClone.setTable(PADDING,padding);
				}
			}
		}
		
		return textFieldClone;
	}
	
	public LuaWidget getParent()
	{
		return parentWidget;
	}
	
	/**
	 * Records that a weight was requested even while inactive, so initTextView calls this again.
	 * The weight is a percentage, e.g. 25 becomes 0.25; zero or negative weights are ignored.
	 */
	public void setWeight(){
		
		weightSet = true;
		if(state == stateActive){
			Object value = null;
			
			if((value=super.getTable(LuaWidget.CONTAINER_WEIGHT))!=LuaNil.nil)
			{
				final float flex = ((Double)value).floatValue();
				if(flex>0.0f){
					textView.setWeight(flex/100.0f);
				
				}
			}
		}
	}
	
	/**
	 * Detaches listeners and releases the view. Non-sensitive text is saved back from the view so
	 * a rebuilt view shows the typed text; sensitive text is cleared and removed from the table.
	 * Cursor indices become null and the state inactive.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if(textView != null)
		{
			textView.removeTCListener(textChangeWatcher);
			
			if(isSensitive){
				Object storedText = super.getTable(TEXT);
				if(storedText instanceof RawBytes){
					RawBytes rawBytes = (RawBytes)storedText;
					rawBytes.clear();
				}
				super.setTable(TEXT, LuaNil.nil);
			}else{			
				String value = textView.getCharacters();
				if(value!=null)
				{	
					super.setTable(TEXT,value);
				}
				else
					super.setTable(TEXT,LuaNil.nil);
			}
			
			textView.setOnFocusChangeListener(null);
			if ( widgetType.equals(WIDGET_TYPE_SEARCHBOX)) {			
				SearchDataAdapter.getInstance().cleanLuaWidget(this);
			}
			
			// Both sensitive buffers are cleared before their references are dropped, and the view
			// is asked to clean up its own sensitive data.
			if(isSensitive) {
				if(sensitiveBytes != null){
					sensitiveBytes.clear();
					sensitiveBytes = null;
				}
				if(sensitiveBytesCopy != null){
					sensitiveBytesCopy.clear();
					sensitiveBytesCopy = null;
				}
				textView.cleanUpSensitiveData();
			}
			textView.setKeyboardCallbacksListener(null);
			textView.setOnEditorActListener(null);
			textView.cleanup();
			textView=null;
			super.setTable(START_INDEX, null);
			super.setTable(END_INDEX, null);
		}
	
		state = stateInactive;
	}
	
	public boolean isSearchBox() {
		return widgetType.equals(WIDGET_TYPE_SEARCHBOX);
	}
	
	public int getWidth()
	{
		return 0;
	}	
	
	public void setEnabled(boolean enabled) {
		this.enabled= enabled;
		super.setTable(ENABLED, new Boolean(enabled));
		if(state == stateActive){
			textView.setViewEnabled(enabled);
		}
		
	}

	
	public void applyFocusSkin(WidgetSkin focusSkin)
	{
		textView.setOnFocusSkin(focusSkin);
		textView.applySkin();
	}
	
	public void applyOffFocusSkin(WidgetSkin offFocusSkin){
		
		textView.setOffFocusSkin(offFocusSkin);
		textView.applySkin();
	}
	
	/**
	 * Only positive heights with a screen reference set a height, with integer division: e.g.
	 * width reference, a 1080 px wide display and containerHeight 50 give 1080*50/100 = 540 px.
	 */
	public void applyContainerHeight(){
		
		int height = 0;
		
		switch(containerHeightReference){
		
		case HEIGHT_REFERENCE_SCREEN_HEIGHT:
			if(containerHeight > 0){
				height = (KonyMain.getActContext().getDisplayHeight()*containerHeight)/100;
				textView.setHeight(height);
			}
			break;
		case HEIGHT_REFERENCE_SCREEN_WIDTH:
			if(containerHeight > 0){
				height = (KonyMain.getActContext().getDisplayWidth()*containerHeight)/100;
				textView.setHeight(height);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A text box has no child widgets; callers get null, not an empty list.
	 */
	public LuaWidget getChildWidget(String widgetname)
	{
		return null;
	}

	public ArrayList<LuaWidget> getChildWidgets()
	{
		return null;
	}

	/**
	 * Type names for five properties only: text, maxTextLength, placeholder, skin and focusSkin.
	 */
	public Hashtable getProperties()
	{
		Hashtable propertyTypes = new Hashtable();
		propertyTypes.put(TEXT, "string");
		propertyTypes.put(MAX_TEXT_LENGTH, "number");		
		propertyTypes.put(PLACEHOLDER, "string");
		propertyTypes.put(SKIN, "table");
		propertyTypes.put(FOCUS_SKIN, "table");
		return propertyTypes;
	}

	public Object getProperty(String property)
	{
		return super.getTable(property);
	}

	public String getID()
	{
		return super.getTable(ID).toString();
	}
	
	public String getType()
	{
		return "TextBox2";
	}
	
	/**
	 * Padding and margins are re-resolved against the parent widget before the view handles the
	 * orientation change; nothing happens while inactive.
	 */
	public void handleOrientationChange(int newWidth) {
		
		if(state == stateInactive)
			return;
		
		Object value = super.getTable(PADDING);
		
		if(value != null && value != LuaNil.nil){
				textView.setPadding(toPadding(value, parentWidget));
		}
		
		value = super.getTable(MARGIN);
		
		if(value != null && value != LuaNil.nil){
				textView.setMargins(toMargin(value, parentWidget));
			}
		
		textView.handleOrientationChange();
	}
	
	/**
	 * Non-String values fail the cast; modes other than the four handled leave the view's current
	 * mode in place.
	 */
	public void applyTextInputMode(Object value){
		String mode = ((String)value).intern();
		if(mode == MODE_N){
			textView.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_NUMERIC);
			
		}else if(mode.equalsIgnoreCase(MODE_DATETIME)){
			textView.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_DATETIME);
			
		}else if(mode==MODE_P){
			textView.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_PASSWORD);
			
		}else if(mode==MODE_A){
			textView.setMode(KonyTextView2.KONY_TEXTVIEW_MODE_ANY);
		}
		
	}
	
	/**
	 * Same 1 to 9 grid as content alignment, e.g. 6 places the widget on the right, vertically
	 * centred; other values centre it.
	 */
	public void applyAlign(Object value){
		
		switch(((Double)value).intValue())
		{
			case 1 :
				textView.setAlign(Gravity.LEFT | Gravity.TOP);
				break;
			case 2 :
				textView.setAlign(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				break;
			case 3 :
				textView.setAlign(Gravity.RIGHT | Gravity.TOP);
				break;
			case 4 :
				textView.setAlign(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				break;
			case 5 :
				textView.setAlign(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				break;
			case 6 :
				textView.setAlign(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				break;
			case 7 :
				textView.setAlign(Gravity.LEFT | Gravity.BOTTOM);
				break;
			case 8 :
				textView.setAlign(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				break;
			case 9 :
				textView.setAlign(Gravity.RIGHT | Gravity.BOTTOM);
				break;
			default :
				textView.setAlign(Gravity.CENTER);
				break;
		}
	}
	
	/**
	 * A fixed flex width turns horizontal expansion off first, so the width is not stretched again
	 * at relayout.
	 */
	public void setFlexWidth(int flexWidth)
	{
		if(state == stateActive)
		{
			textView.setHExpand(false);
			textView.setWidth(flexWidth);
			textView.refreshLayout();
		}
	}
	
	/**
	 * A fixed flex height likewise turns vertical expansion off before setting the height.
	 */
	public void setFlexHeight(int flexHeight)
	{
		if(state == stateActive)
		{
			textView.setVExpand(false);
			textView.setHeight(flexHeight);
			textView.refreshLayout();
		}
	}
	
	/**
	 * The skin setters below do nothing while inactive; they convert their argument and apply it
	 * through applyFocusSkin or applyOffFocusSkin, which re-apply the skin at once.
	 */
	public void setFocusSkin(Object focusSkin)
	{
		if(state == stateActive)
		{
			WidgetSkin skin = skinFromFocusValue(focusSkin);
			applyFocusSkin(skin);
		}
	}
	
	public void setFocusSkinArray(Object skinValueArray, int resid, Object stops)
	{
		if(state == stateActive)
		{
			WidgetSkin skin = focusSkinFromArray((int[])skinValueArray, resid, (float[])stops);
			applyFocusSkin(skin);
		}
	}
	
	public void setOffFocusSkinArray(Object skinValueArray, int resid, Object stops)
	{
		if(state == stateActive)
		{
			WidgetSkin skin = skinFromArray((int[])skinValueArray, resid, (float[])stops);
			applyOffFocusSkin(skin);
		}
	}
	
	public void setOffFocusSkin(Object skinValue)
	{
		if(state == stateActive)
		{
			WidgetSkin skin = skinFromValue(skinValue);
			applyOffFocusSkin(skin);
		}
	}
	
	/**
	 * The stored placeholder text, or an empty one, is re-applied with the new skin so its colour
	 * and size follow it.
	 */
	public void setPlaceholderSkin(Object placeholderSkin){
		if(state == stateActive)
		{
			WidgetSkin skin = placeholderSkinFromValue(placeholderSkin);
			Object placeholder = super.getTable(PLACEHOLDER);
			applyPlaceholder(placeholder == LuaNil.nil ? "" : placeholder, skin);
		}
		
	}
	
	public void setActiveSkin(Object skinValue)
	{
		if(state == stateActive)
		{
			WidgetSkin skin = activeSkinFromValue(skinValue);
			applyOffFocusSkin(skin);
		}
	}

	
	@Override
	public String toString() {
		
		return  "TextBox2: "+getTable(ID);
	}

	
/**
 * eventArgs[1] is the start and the optional eventArgs[2] the end; both are clamped to the text
 * length, itself capped by maxTextLength, and an end before the start collapses the range to the
 * end. With text "hello": (2, 10) gives 2..5, (4, 1) gives 1..1, and -3 alone gives 0..0.
 */
public void setSelectionRange(Object[] eventArgs) {
		
		if(state == stateInactive)
			return;
		
		int length = 0;
		Object textValue = super.getTable(TEXT);
		if(textValue!=LuaNil.nil){
			if(textValue instanceof String)
				length = ((String)textValue).length();
			else
				length = textValue.toString().length();
		
		Object valueMaxLength = super.getTable(MAX_TEXT_LENGTH);	// Clamp to the max text length if one is set
        	if(valueMaxLength != LuaNil.nil){
        		Object calValueMaxLength = CommonUtil.toType(valueMaxLength, CommonUtil.TYPE_NUMBER);
        		   	if(calValueMaxLength!=null){
        		   		int maxLength = ((Double)calValueMaxLength).intValue();
        		   		length = (length < maxLength)? length: maxLength;
        		   	}
        	}
		}
        	
        int start, end;
        
        start = 0;
        end = 0;
        Object value = CommonUtil.toType(eventArgs[1], CommonUtil.TYPE_NUMBER);
        if(value!=null){
        start = ((Double)value).intValue();
        	if(start <= 0){
        		start = 0;
        	}
        	else if(start > length){
        		start = length;
        	}
        }
        	end = start;
          if(eventArgs.length == 3)
	      {
			  Object endValue = CommonUtil.toType(eventArgs[2], CommonUtil.TYPE_NUMBER);
			  if(endValue!=null){
				  end = ((Double)endValue).intValue();
			  }
			  if(end < start){
				  if(end <= 0)
					  end = 0;
				  start = end;
			  } else {
				  if(end > length)
					  end = length;
			  }
	      }
		
		// The indices are stored now, while the focus and selection are applied later by the
		// posted task.
		super.setTable(START_INDEX, start);
		super.setTable(END_INDEX, end);
		
		// Focus and selection are applied on the UI thread
		final int selectionStart = start;
		final int selectionEnd = end;
	
		class SelectionRunnable implements Runnable{
			@Override
			public void run() {
				TextBox2.this.setFocus();
				
				// textView is checked again because cleanup can run before the posted task does.
				if(textView != null)
					textView.setSelection(selectionStart, selectionEnd);
			}			
		}
		KonyMain.runOnMainThread(new SelectionRunnable());
		
	}
	
/**
 * Returns the stored indices, not a live read of the view, in a new table; null while inactive.
 */
public LuaTable getSelectionRange(){
	
	if(state == stateInactive)
		return null;
	
	
	LuaTable selectionRange = new LuaTable(2,0);
	selectionRange.setTable(START_INDEX,super.getTable(START_INDEX));
	selectionRange.setTable(END_INDEX,super.getTable(END_INDEX));
	
	return selectionRange;
}
	
/**
 * True once an onDone value has been stored; nothing in this class sets onDoneCallback back to
 * null.
 */
public boolean hasTextValue(){
	return (onDoneCallback != null);
	}

	public View getTextViewWidget() {
		return textView;
	}
	
	/**
	 * The radius is capped at 100; disabling blur or a negative radius removes it and resets the
	 * radius to 0. With blur enabled and a radius of exactly 0, neither branch runs.
	 */
	@Override
	public void setBlur(Object value) {
		super.setBlur(value);
		if (blurEnabled && blurRadius > 0.0F) {
			if (blurRadius > 100.0F)
				blurRadius = 100.0F;
			textView.setBlurOnWidget(blurRadius, getBlurMode());
		} else if (!blurEnabled || blurRadius < 0.0F) {
			blurRadius = 0.0F;
			textView.removeBlurOnWidget();
		}
	}
	
	/**
	 * One id per location: the location is shared static state, so a call from any widget with a
	 * different location makes the next call here generate a new id.
	 */
	public String getUuid(String location, boolean isAuto) {
		if (uuid == null
				|| !AutomationState.currentLocation
						.equals(location)) {
			uuid = UUID.randomUUID().toString();
			AutomationState.currentLocation = location;
		}
		return uuid;
	}
	
	/**
	 * Adds the four editing callbacks of this widget to the base class's event properties.
	 */
	@Override
	public String[] getEventProperties() {
		String vmProperties[] = { ON_DONE, ON_BEGIN_EDITING, ON_END_EDITING, ON_TEXT_CHANGE };
		return (String[]) CommonUtil.mergeArrays(vmProperties, super.getEventProperties());
	}
	
	/**
	 * For content type 1005 the bytes are decoded with the platform default charset, one character
	 * at a time, and returned as a String; for 1007 the char array is wrapped without copying, so
	 * the result is backed by that array. Null input, other types and read errors give null.
	 */
	public static CharSequence charSequenceFromRawBytes(RawBytes rawBytes){
		KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "getCharSequenceTextFromRawBytes is called ");
		CharSequence text = null;
		if(rawBytes == null){
			KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "RawBytes is null : returning null ");
			return null;
		}
		if(rawBytes.getContentType() == 1005){
			
			SpannableStringBuilder sb = new SpannableStringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(rawBytes.getInputStream()))) {
				
				int c = 0;
				while((c = br.read()) != -1) {
					sb.append((char)c);
				}
				
				return sb.toString();
			} catch (IOException e) {
				KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, "exception reading rawBytes:"+e.toString());
			}
			
		} else if(rawBytes.getContentType() == 1007){
			text = CharBuffer.wrap((char[])rawBytes.getBuffer());
		}
		return text;
	}
	
	/**
	 * Unlike the CharSequence version, this always builds a new String: 1005 bytes are decoded
	 * with the platform default charset, 1007 chars are copied; null input and other types give
	 * null.
	 */
	public static String stringFromRawBytes(RawBytes rawBytes){
		KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "getStringTextFromRawBytes is called ");
		String text = null;
		if(rawBytes == null){
			KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "RawBytes is null : returning null ");
			return null;
		}
		if(rawBytes.getContentType() == 1005){
			text = new String((byte[])rawBytes.getBuffer());
		} else if(rawBytes.getContentType() == 1007){
			final char[] charBuffer = (char[])rawBytes.getBuffer(); 
			text = new String(charBuffer);
		}
		return text;
	}
	
	// Writes the editable's characters into the raw bytes
	public static RawBytes copyEditableInto(RawBytes rawBytes, Editable editable) {
		// A null Editable leaves rawBytes untouched, and rawBytes is returned either way.
		char[] chars = charsOf(editable);
		if (rawBytes != null && chars != null) {
			rawBytes.setChars(chars);
		}
		return rawBytes;
	}
	
	// Copies the editable's characters into a new array
	public static char[] charsOf(Editable editable) {
		// A null Editable gives null; an empty one gives an empty array.
		if(editable == null) return null;
		int len = editable.length();
		char[] chars = new char[len];
		editable.getChars(0, len, chars, 0);
		return chars;
	}
	
	// Writes the characters into the raw bytes
	public static RawBytes writeChars(RawBytes rawBytes, char[] chars) {
		// Null arguments make this a no-op that still returns rawBytes.
		if (rawBytes != null && chars != null) {
			rawBytes.setChars(chars);
		}
		return rawBytes;
	}
	
}
