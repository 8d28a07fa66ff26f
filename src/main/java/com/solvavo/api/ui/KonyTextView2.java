/*
 * Wraps one editable text view, a plain or auto-complete subclass chosen in the constructor, in a
 * LinearLayout and turns script settings for skins, input modes, keyboard styles, filters, padding
 * and placeholders into Android view state. Most setters only change shared fields such as
 * keyStyleFlag and the cached skin drawables. applyInputType, applyKeyListener and applySkin push
 * those fields into the edit text, and applyLayout runs them once after adding it. Inner classes
 * reach back through the static accessors at the end. mKeyboardStatus moves from hidden to
 * about-to-be-visible to visible and back, notifying KeyboardCallbacks at each step.
 */
package com.solvavo.api.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import textbox.BlurEffect;
import textbox.FormManager;
import textbox.MarginHelper;
import textbox.PaddedDrawable;
import textbox.PaddingWidget;
import textbox.PreferredSizes;
import textbox.Skin;
import textbox.SkinWidget;
import textbox.TextBox2;
import textbox.TextBoxListener;

/**
 * The PaddingWidget methods are not implemented here but forwarded to the wrapped edit text
 * through paddingHandler, which scales this object's paddingRect and then re-skins it.
 */
public class KonyTextView2 extends LinearLayout implements PaddingWidget {
    public static final String TAG = "KonyTextView2";

    /**
     * Skins for the focused and unfocused states; setOnFocusSkin and setOffFocusSkin resolve them
     * into focusBackground and offFocusBackground, which applySkin then combines.
     */
    private Skin focusSkin = null;
    private Skin offFocusSkin = null;
    /**
     * paddingRect is the working padding that determinePadding overwrites with scaled values,
     * while paddingRectCopy keeps the numbers exactly as given to setPadding so every scaling
     * starts from the originals.
     */
    private Rect paddingRect = null;
    private Rect paddingRectCopy = null;
    private Drawable focusBackground = null;
    private Drawable offFocusBackground = null;
    /**
     * The edit text's own background captured in the constructor; it is the fallback for skins
     * that use the default background and the padding source when setPadding was never called.
     */
    private Drawable defaultBackground;
    private Drawable placeHolderBackground = null;
    /**
     * Params of this layout inside its parent; textLayoutParams below are the params of the edit
     * text inside this layout.
     */
    private LinearLayout.LayoutParams layoutParams = null;

    /**
     * Built by applySkin when a separate focus drawable exists; kept so cleanup can detach its
     * callback.
     */
    private StateListDrawable stateBackground;
    private ColorStateList textColors;

    private EditText editText = null;

    private PaddingWidget paddingHandler;

    private Skin placeHolderSkin = null;
    private String placeHolderText = null;
    /**
     * Each value is an Android Gravity bit combination, for example TOP_LEFT 51 is TOP 48 | LEFT 3
     * and MIDDLE_CENTER 17 is CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1, so they can be handed to
     * setAlign or setContentAlign.
     */
    public static final int KONY_WIDGET_POS_TOP_LEFT = 51;
    public static final int KONY_WIDGET_POS_TOP_CENTER = 49;
    public static final int KONY_WIDGET_POS_TOP_RIGHT = 53;

    public static final int KONY_WIDGET_POS_MIDDLE_LEFT = 19;
    public static final int KONY_WIDGET_POS_MIDDLE_CENTER = 17;
    public static final int KONY_WIDGET_POS_MIDDLE_RIGHT = 21;

    public static final int KONY_WIDGET_POS_BOTTOM_LEFT = 83;
    public static final int KONY_WIDGET_POS_BOTTOM_CENTER = 81;
    public static final int KONY_WIDGET_POS_BOTTOM_RIGHT = 85;

    /**
     * InputType bits built up by setMode, enableTextField, setTextInputType,
     * setTextInputKeyBoardStyle, setAutoSuggestions and the password setters; applyInputType hands
     * the whole value to setInputType, and its class bits decide whether applyKeyListener installs
     * a numeric listener.
     */
    private int keyStyleFlag = 0;

    private LinearLayout.LayoutParams textLayoutParams;
    private PlaceHolderWatcher placeHolderWatcher = null;

    /**
     * Only KONY_TEXTVIEW_TYPE_AUTO_COMPLETE changes the constructor's choice; every other value
     * gives the plain edit text.
     */
    public static final int KONY_TEXTVIEW_TYPE_DEFAULT = 0;
    public static final int KONY_TEXTVIEW_TYPE_AUTO_COMPLETE = 1;
    public static final int KONY_TEXTVIEW_TYPE_SEARCH_BOX = 2;
    public static final int KONY_TEXTVIEW_MODE_PASSWORD = 0;//Do not change the values of MODE
    public static final int KONY_TEXTVIEW_MODE_NUMERIC = 1;
    public static final int KONY_TEXTVIEW_MODE_ANY = 2;
    public static final int KONY_TEXTVIEW_MODE_DATETIME = 3;
    public static final int NO_SKIN = -1;
    public static final int PLACEHOLDER_SKIN = 0;
    public static final int WIDGET_SKIN = 1;
    //For Android O auto fill feature
    public static final int TEXT_CONTENT_TYPE_OTP = 4;

    /**
     * Set to KONY_TEXTVIEW_NUMERICPASSWORD by setTextInputKeyBoardStyle; while it holds that value
     * applyInputType ignores keyStyleFlag and uses a masked number input instead.
     */
    public int inputStyle = 0;
    /**
     * reference of the current KonyKeyBoardStyle applied
     */
    private int konyKeyboardStyle = -1;

    /**
     * auto suggestions support.
     */
    private boolean autoSuggest = true;

    /**
     * force masking support
     */
    private boolean forceMasking = false;
    /**
     * visiblePassword is read when suggestions are turned off; passwordFlag records that
     * setAutoSuggestions itself added the visible-password variation, so that variation can be
     * taken back out later.
     */
    private boolean visiblePassword = false;
    /**
     * to enable or disable visible password
     */
    private boolean passwordFlag = false;

    /**
     * restrictFilter is installed at most once; it reads keyCharacters on every edit, so changing
     * the character set needs no new filter.
     */
    private RestrictCharactersFilter restrictFilter = null;
    private String keyCharacters = null;

    private BlurEffect blurEffect = null;
    private InputFilter.LengthFilter lengthFilter = null;


    /**
     * Slop used to tell a tap from a scroll in text areas; the constructor scales the platform
     * value down by display density.
     */
    private int touchSlop;
    /**
     * Keyboard status values stored in mKeyboardStatus; the input connection, touch handler and
     * back-key handler move between them.
     */
    public int SOFT_KEYBOARD_HIDDEN = 0;
    public int SOFT_KEYBOARD_ABOUT_TO_VISIBLE = 1;
    public int SOFT_KEYBOARD_VISIBLE = 2;
    public int mKeyboardStatus = SOFT_KEYBOARD_HIDDEN;
    /**
     * Variable to hold callback interface implementation objects.
     */
    public KeyboardCallbacks keyboardCallbacksListener;

    /**
     * autoResizeHeight and lastLineCount are written only by the auto-resize watcher, which uses
     * lastLineCount to skip edits that do not change the line count.
     */
    private boolean autoResizeEnabled = false;

    private int autoResizeHeight;


    private TextWatcher autoResizeWatcher = null;

    private int lastLineCount = 0;

    /**
     * Read live by the selection callback, long-click listener and touch handler, so changing it
     * takes effect without reinstalling them.
     */
    public boolean isCopyable = true;
    private ActionMode.Callback selectionCallback;
    private OnLongClickListener longClickListener;

    /**
     * The filter adapter and threshold are used only in auto-complete mode, where editText is an
     * AutoCompleteTextView.
     */
    private boolean autoCompleteMode = false;
    private ArrayAdapter<String> filterAdapter;
    private ArrayList<String> filterList;
    private int textThreshold = 1;
    /**
     * Guards applyLayout so the edit text is added as a child only once.
     */
    public boolean layoutApplied = false;
    /**
     * Set by enableTextArea and read through isMultiLineOf; it turns on multi-line input flags,
     * scroll hand-off to the parent and the text-area preferred sizes.
     */
    private boolean textAreaMode;
    private int minVisibleLines = 0;

    public boolean stateChanged = true;

    /**
     * Listener notified of selection changes in the edit text.
     */
    private TextBoxListener stateChangeListener;

    /**
     * Position of the previous touch event in a text area, so each move is measured from the last
     * event rather than from the first touch.
     */
    private float touchDownY;

    private float touchDownX;


    /**
     * A negative attribute id matches states where the attribute is absent, so this set matches a
     * disabled view.
     */
    private static final int[] disabledStateSet = {-android.R.attr.state_enabled};

    /**
     * Values accepted by setTextInputType; VISIBLE_PSWDCHARS is listed here although it is not a
     * capitalisation option.
     */
    public static final int KONY_TEXTVIEW_AUTOCAPS_WORD = 1;
    public static final int KONY_TEXTVIEW_AUTOCAPS_SENTENCE = 2;
    public static final int KONY_TEXTVIEW_AUTOCAPS_ALL = 3;
    public static final int KONY_TEXTVIEW_VISIBLE_PSWDCHARS = 4;

    /**
     * Values accepted by setTextInputKeyBoardStyle; the numeric ones only set flags that
     * applyKeyListener uses for phone-class input.
     */
    public static final int KONY_TEXTVIEW_SIGNED_NUMERIC = 5;
    public static final int KONY_TEXTVIEW_DECIMAL_NUMERIC = 6;
    public static final int KONY_TEXTVIEW_SIGNED_DECIMAL_NUMERIC = 7;
    public static final int KONY_TEXTVIEW_PURE_NUMERIC = 8;
    public static final int KONY_TEXTVIEW_EMAIL = 9;
    public static final int KONY_TEXTVIEW_URL = 10;
    public static final int KONY_TEXTVIEW_NUMERICPASSWORD = 11;
    public static final int KONY_TEXTVIEW_KEY_BOARD_STYLE_PHONE_PAD = 12;
    public static final int KONY_TEXTVIEW_KEY_BOARD_STYLE_DATE = 13;
    public static final int KONY_TEXTVIEW_KEY_BOARD_STYLE_TIME = 14;
    public static final int KONY_TEXTVIEW_KEY_BOARD_STYLE_DATETIME = 15;
    public static final int KONY_TEXTVIEW_KEY_BOARD_STYLE_WEB_PASSWORD = 16;

    /**
     * Chosen afresh on each setTextInputKeyBoardStyle call; keyStyleVariation remembers which
     * variation bits that method added so the next style can clear them.
     */
    private boolean signedFlag = false;
    private boolean decimalFlag = false;
    private int capsFlag = 0;
    private int keyStyleVariation = 0;
    private boolean dialerFlag = false;

    /**
     * Values mapped to EditorInfo actions by setKeypad_IME_Action.
     */
    public static final int KONY_IME_ACTION_DONE = 0;
    public static final int KONY_IME_ACTION_GO = 1;
    public static final int KONY_IME_ACTION_NEXT = 2;
    public static final int KONY_IME_ACTION_SEARCH = 3;
    public static final int KONY_IME_ACTION_SEND = 4;
    public static final int KONY_IME_ACTION_PREVIOUS = 5;

    public KonyTextView2(Context context, int type) {
    super(context);
    // Both subclasses implement PaddingWidget, which is why the cast to paddingHandler below holds
    // for either type.
    if (KonyTextView2.KONY_TEXTVIEW_TYPE_AUTO_COMPLETE == type) {
      autoCompleteMode = true;
      editText = new KonyAutoCompleteText(context);
    } else {
      editText = new KonyEditText(context);
    }

    paddingHandler = (PaddingWidget) editText;

    layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    editText.setFocusableInTouchMode(true);
    // The background is read before the padding is zeroed so the default drawable and its own
    // padding survive as the fallback for skins and applySkin.
    defaultBackground = editText.getBackground();
    editText.setPadding(0, 0, 0, 0);
    //Default value
    ViewConfiguration configuration = ViewConfiguration.get(context);
    // Scale 0.5 above extra-high density, 0.4 above high up to extra-high, 0.3 otherwise; for
    // example a scaled slop of 16 pixels at high density becomes (int) 4.8 = 4 pixels.
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    if (densityDpi > DisplayMetrics.DENSITY_XHIGH) {
      touchSlop = (int) (configuration.getScaledTouchSlop() * .5);
    } else if (densityDpi > DisplayMetrics.DENSITY_HIGH && densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
      touchSlop = (int) (configuration.getScaledTouchSlop() * .4);
    } else {
      touchSlop = (int) (configuration.getScaledTouchSlop() * .3);
    }

  }


  /**
   * Update the filter list
   *
   * @param luaTable list
   */
  public void updateFilter(final LuaTable luaTable) {
    // An empty table changes nothing. The casts require the auto-complete type; on a plain edit
    // text they throw ClassCastException.
    if (!luaTable.list.isEmpty()) {
      final int size = luaTable.list.size();
      String[] array = new String[size];
      for (int i = 0; i < size; i++) {
        // Every element must be a String, otherwise the cast throws ClassCastException.
        array[i] = (String) luaTable.list.elementAt(i);
      }
      if (array.length > 0) {
        if (filterList == null) {
          filterList = new ArrayList<String>();
        }
        filterList.clear();
        filterList.addAll(Arrays.asList(array));
      }
      if (filterAdapter != null) {
        ((AutoCompleteTextView) editText).setAdapter(new ArrayAdapter<String>(KonyMain.getAppContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>()));
        filterAdapter.clear();
        final int j = array.length;
        for (int i = 0; i < j; i++) {
          filterAdapter.add(array[i]);
        }
        ((AutoCompleteTextView) editText).setAdapter(filterAdapter);
      } else {
        // The new adapter is backed by filterList itself, so the list filled above is what the
        // dropdown shows.
        filterAdapter = new ArrayAdapter<String>(KonyMain.getAppContext(), android.R.layout.simple_dropdown_item_1line, filterList);
        ((AutoCompleteTextView) editText).setThreshold(textThreshold);
        ((AutoCompleteTextView) editText).setAdapter(filterAdapter);
      }
    }
  }

  /**
   * Set the filter list
   *
   * @param luaTable list
   */
  public void setFilterList(final LuaTable luaTable) {
    // Stores the list only; applyAll builds the adapter from filterList when the view is in
    // auto-complete mode.
    if (!luaTable.list.isEmpty()) {
      final int size = luaTable.list.size();
      String[] array = new String[size];
      for (int i = 0; i < size; i++) {
        array[i] = (String) luaTable.list.elementAt(i);
      }
      if (array.length > 0) {
        if (filterList == null) {
          filterList = new ArrayList<String>();
        }
        filterList.clear();
        filterList.addAll(Arrays.asList(array));
      }
    }
  }

  /**
   * Set the Text view threshold
   *
   * @param textLength length
   */
  public void setTextViewThreshold(final int textLength) {
    // Takes effect the next time an adapter is created in updateFilter or applyAll.
    textThreshold = textLength;
  }

  /**
   * A skin with no drawable falls back to the default background only when it asks for it; a null
   * skin leaves no focus drawable, so applySkin uses the off-focus drawable alone.
   */
  public void setOnFocusSkin(Skin onFocusSkin) {
    this.focusSkin = onFocusSkin;
    if (focusSkin != null) {
      this.focusBackground = focusSkin.getDrawable(true);
      if (focusBackground == null && focusSkin.usesDefaultBackground()) {
        focusBackground = defaultBackground;
      }
    } else {
      focusBackground = null;
    }
  }

  /**
   * Unlike the focus skin, a null off-focus skin falls back to the default background, so
   * offFocusBackground is only null when a skin yields no drawable and does not use the default.
   */
  public void setOffFocusSkin(Skin offFocusSkin) {
    this.offFocusSkin = offFocusSkin;
    if (offFocusSkin != null) {
      this.offFocusBackground = offFocusSkin.getDrawable(true);
      if (offFocusBackground == null && offFocusSkin.usesDefaultBackground()) {
        this.offFocusBackground = defaultBackground;
      }
    } else {
      offFocusBackground = defaultBackground;
    }
  }

  /**
   * The fallback is the current offFocusBackground, so the off-focus skin must be set first for
   * the placeholder to inherit it.
   */
  public void setPlaceHolderBkgrnd(Skin placeHolderBkgrnd) {
    if (placeHolderBkgrnd != null) {
      this.placeHolderBackground = placeHolderBkgrnd.getDrawable(true);
      if (placeHolderBackground == null && placeHolderBkgrnd.usesDefaultBackground()) {
        placeHolderBackground = offFocusBackground;
      }
    } else {
      this.placeHolderBackground = offFocusBackground;
    }
  }

  public void setMargins(int[] margins) {
    MarginHelper.applyMargins(margins, this, layoutParams);
  }

  /**
   * Expects left, top, right, bottom in values[0] to values[3]. Two separate Rects are created so
   * determinePadding can scale paddingRect while paddingRectCopy keeps the originals.
   */
  public void setPadding(int[] values) {
    paddingRect = new Rect();
    paddingRect.left = values[0];
    paddingRect.top = values[1];
    paddingRect.right = values[2];
    paddingRect.bottom = values[3];
    paddingRectCopy = new Rect();
    paddingRectCopy.left = values[0];
    paddingRectCopy.top = values[1];
    paddingRectCopy.right = values[2];
    paddingRectCopy.bottom = values[3];
  }

  public void setText(String val) {
    CharSequence value = null;
    // The skin matching the current focus may transform the text; when there is no such skin, or
    // it returns null, the raw string is used.
    if (hasFocus()) {
      if (focusSkin != null) {
        value = focusSkin.transformText(val);
      }
    } else if (offFocusSkin != null) {
      value = offFocusSkin.transformText(val);
    }
    if (value == null) {
      value = val;
    }
    editText.setText(value);
    // The cursor is placed after the last character.
    editText.setSelection(editText.getText().length());
  }

  /**
   * Set the text to edittext.
   *
   * @param text text to be set.
   */
  public void setText(final CharSequence text) {
    // Skips skin transformation; the cursor move is skipped for null because the edit text is then
    // empty.
    editText.setText(text);
    if (text != null) {
      editText.setSelection(editText.getText().length());
    }

  }

  public void setVisible(boolean visible) {
    // Hidden uses GONE rather than INVISIBLE, so the widget also gives up its space in the layout.
    this.setVisibility(visible ? VISIBLE : View.GONE);
  }


  /**
   * Sets the widget visibility. This will invoke the setVisibility of self (LinearLayout)
   *
   * @param visibility widget visibility.
   */
  public void setWidgetVisibility(int visibility) {
    // Applies to both the edit text and this layout, unlike setVisible, which only changes the
    // layout.
    editText.setVisibility(visibility);
    this.setVisibility(visibility);
  }

  public void setPlaceHolder(String value) {
    //Sets the ellipsis mode to "..." if the width is not enough to
    // display the text. Only works for TextField
    editText.setEllipsize(TextUtils.TruncateAt.END);
    // placeHolderText is not stored here, so applySkin never switches to the placeholder
    // background for a hint set this way.
    editText.setHint(value);
  }

  public void setPlaceHolder(String value, float textSize) {
    // Storing placeHolderText enables the placeholder background branch of applySkin.
    placeHolderText = value;
    //Sets the ellipsis mode to "..." if the width is not enough to
    // display the text. Only works for TextField
    editText.setEllipsize(TextUtils.TruncateAt.END);
    // For the one manufacturer checked, the hint is set unsized and applyPlaceHolderBackground
    // sets the text size from the placeholder skin instead.
    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")){
      editText.setHint(value);
    } else {
      SpannableString hint = new SpannableString(value) ;
      // Converts scaled pixels to pixels with the activity's display metrics; at a scaled density
      // of 2, 14 sp gives 28 pixels.
      int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, KonyMain.getActContext().getResources().getDisplayMetrics());
      // false means the size is in pixels, and the span covers the whole hint.
      AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, false);
      hint.setSpan(sizeSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      editText.setHint(hint);
    }
  }


   /**
   * Method to set the copy textview widget text.
   *
   * @param copyTextViewWidgetText boolean value for enabling copy text
   */
  public void setCopyTextViewWidgetText(final boolean copyTextViewWidgetText) {
    //reset isCopyable, selection callback and long click listener
    isCopyable = copyTextViewWidgetText;
    // When copying is allowed the custom callback and long-click listener are removed; when it is
    // not, both are created once and reused.
    editText.setLongClickable(isCopyable);
    editText.setTextIsSelectable(isCopyable);
    if (isCopyable) {
      if (selectionCallback != null) {
        editText.setCustomSelectionActionModeCallback(null);
        selectionCallback = null;
      }
      if (longClickListener != null) {
        editText.setOnLongClickListener(null);
        longClickListener = null;
      }
    } else {
      if (selectionCallback == null) {
        selectionCallback = new ActionMode.Callback() {
          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here stops the selection action mode from starting.
            return isCopyable;
          }

          public boolean onPrepareActionMode(ActionMode mode,
                                             Menu menu) {
            // Clearing the menu leaves no copy or paste items if the mode is prepared anyway.
            if (!isCopyable) {
              menu.clear();
            }
            return false;
          }

          public void onDestroyActionMode(ActionMode mode) {

          }

          public boolean onActionItemClicked(ActionMode mode,
                                             MenuItem item) {
            return false;
          }
        };
      }

      if (longClickListener == null) {
        longClickListener = new OnLongClickListener() {
          public boolean onLongClick(View v) {
            // Returning true consumes the long press so the default selection handling does not
            // run.
            return (!isCopyable);
          }
        };
      }

      editText.setCustomSelectionActionModeCallback(selectionCallback);
      editText.setOnLongClickListener(longClickListener);
    }
  }

  public void updateInputFilters(InputFilter filterToAdd, InputFilter filterToRemove) {
    // Rebuilds the whole filter array: the removal happens first, then the new filter goes at the
    // end, so passing the same filter as both arguments moves it to the end. Either argument may
    // be null.
    InputFilter[] inputFilters = editText.getFilters();
    List<InputFilter> listFilter = new ArrayList<>(Arrays.asList(inputFilters));
    if (filterToRemove != null && listFilter.contains(filterToRemove)) {
      listFilter.remove(filterToRemove);
    }
    if (filterToAdd != null) {
      listFilter.add(filterToAdd);
    }
    InputFilter[] finalArray = new InputFilter[listFilter.size()];
    finalArray = listFilter.toArray(finalArray);
    editText.setFilters(finalArray);
  }

  public void setRestrictCharactersSet(String characters) {
    // null removes the filter and the characters; otherwise the filter is added only on first use.
    if (characters == null) {
      updateInputFilters(null, restrictFilter);
      keyCharacters = null;
      restrictFilter = null;
    } else {
      this.keyCharacters = characters;
      if (restrictFilter == null) {
        restrictFilter = new RestrictCharactersFilter();
        updateInputFilters(restrictFilter, null);
      }
    }

  }

  public void setPlaceHolderSkin(Skin placeHolderSkin) {
    // Below API level 8200 placeholder skins are ignored entirely.
    if (KonyMain.konyAPILevel < 8200) {
      return;
    }
    this.placeHolderSkin = placeHolderSkin;
    setPlaceHolderBkgrnd(this.placeHolderSkin);
    if (this.placeHolderSkin != null) {
      // The watcher is added once and removed when the skin is cleared, so repeated calls do not
      // stack watchers.
      if (placeHolderWatcher == null) {
        placeHolderWatcher = new PlaceHolderWatcher();
        editText.addTextChangedListener(placeHolderWatcher);
      }
    } else if (placeHolderWatcher != null) {
      editText.removeTextChangedListener(placeHolderWatcher);
      placeHolderWatcher = null;
    }
    applySkin();
  }

  /**
   * Method to get the current cursor position
   *
   * @return current cursor position(selection start and selection end)
   */
  public int[] getCursorValues() {
    // Index 0 is the selection start and index 1 the selection end; both are equal when only a
    // cursor is shown.
    int[] cursorValues = new int[2];
    cursorValues[0] = editText.getSelectionStart();
    cursorValues[1] = editText.getSelectionEnd();
    return cursorValues;
  }

  /**
   * Sets the selection range of the edit text.
   *
   * @param start selection start position.
   * @param end   selection end position.
   */
  public void setSelection(int start, int end) {
    // EditText throws IndexOutOfBoundsException when either position is beyond the text length.
    editText.setSelection(start, end);
  }

  /**
   * sets the placeholder color.
   */
  public void setPlaceHolderColor(int color) {
    editText.setHintTextColor(color);
  }

  public void setWeight(float val) {
    // A width of 0 lets the parent LinearLayout share space by weight; a later setHExpand
    // overwrites this width.
    layoutParams.width = 0;
    layoutParams.weight = val;
  }

  public void setHExpand(boolean val) {
    // The layout and the edit text are widened together, otherwise the edit text would stay
    // narrower than its container.
    layoutParams.width = val ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
    textLayoutParams.width = val ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
  }

  public void setVExpand(boolean val) {
    layoutParams.height = val ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
    textLayoutParams.height = val ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
  }

  /**
   * Sets both where this layout sits in its parent and where its children sit inside it.
   */
  public void setAlign(int gravity) {
    layoutParams.gravity = gravity;
    setGravity(gravity);
  }

  public void refreshLayout() {
    // Can be called repeatedly, unlike applyLayout, because it does not add the edit text again.
    setLayoutParams(layoutParams);
    applyAll();
  }

  public void applyLayout() {
    // Adding the edit text a second time would throw, since a view can have only one parent.
    if (layoutApplied) {
      return;
    }
    setLayoutParams(layoutParams);
    this.addView(editText, textLayoutParams);
    applyAll();
    layoutApplied = true;
  }

  public void applyAll() {
    // The key listener is set after the input type because setInputType installs a listener for
    // the type's class, which the custom numeric listener must replace.
    applyInputType();
    applyKeyListener();
    if (autoCompleteMode && filterList != null) {
      // A fresh adapter is built on every call while in auto-complete mode with a list present.
      filterAdapter = new ArrayAdapter<String>(KonyMain.getAppContext(), android.R.layout.simple_dropdown_item_1line, filterList);
      ((AutoCompleteTextView) editText).setThreshold(textThreshold);
      ((AutoCompleteTextView) editText).setAdapter(filterAdapter);
    }

    // Skipped when the edit text's parent is a KonyFlexLayout and padding is not in pixels;
    // determinePadding calls applySkin itself after scaling the padding.
    if ((this.getView().getParent() instanceof KonyFlexLayout) && !((PaddingWidget) editText).isPaddingInPixels()) {
      return;
    }
    applySkin();
  }

  /**
   * Returns this layout, whereas getView and getTextView return the inner edit text.
   */
  public View getViewObject() {
    return this;
  }

  public View getView() {
    return editText;
  }

  public void enableTextField() {
    //Default single line
    editText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
    // Adds the text class to the existing flags and keeps one line through both the transformation
    // method and the line limits.
    keyStyleFlag = keyStyleFlag | InputType.TYPE_CLASS_TEXT;
    editText.setLines(1);
    editText.setMaxLines(1);
    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
  }

  public void enableTextArea() {
    // Makes setMode add the multi-line flag and turns on the text-area touch and sizing rules.
    textAreaMode = true;
    editText.setMinLines(4);
    editText.setGravity(Gravity.TOP | Gravity.LEFT);
    if (KonyMain.mSDKVersion <= Build.VERSION_CODES.KITKAT || KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
      // Initialize the scrollbars of the edit text through reflection
      int [] styleattrs = { android.R.attr.scrollbarSize, android.R.attr.scrollbarThumbHorizontal,
              android.R.attr.scrollbarThumbVertical, android.R.attr.scrollbarStyle,
              android.R.attr.scrollbarAlwaysDrawHorizontalTrack, android.R.attr.scrollbarAlwaysDrawVerticalTrack,
              android.R.attr.scrollbarDefaultDelayBeforeFade, android.R.attr.scrollbarFadeDuration,
              android.R.attr.scrollbars, android.R.attr.scrollbarStyle, android.R.attr.scrollbarTrackHorizontal,
              android.R.attr.scrollbarTrackVertical, android.R.attr.scrollHorizontally,
              android.R.attr.scrollingCache, android.R.attr.scrollViewStyle, android.R.attr.fadeScrollbars };
      // Scrollbars are set up by invoking View's initializeScrollbars through reflection with the
      // listed theme attributes; failures are only logged, and the TypedArray is recycled in every
      // case.
      TypedArray typedArray = null;
      try {
        typedArray = KonyMain.getAppContext().obtainStyledAttributes(styleattrs);
        Method initializeScrollbars = View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class);
        initializeScrollbars.setAccessible(true);
        if (initializeScrollbars != null) {
          initializeScrollbars.invoke(editText, typedArray);
        }
      } catch (java.lang.ArrayIndexOutOfBoundsException e) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyTextView2.TAG, "Something unecpected happend with intializing scrollbars received arrayindex exception");
      } catch (Exception e) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyTextView2.TAG, "Something unecpected happend with intializing scrollbars received exception");
      } finally {
        if (typedArray != null) {
          typedArray.recycle();
        }
      }
    }
    // Runs whether or not the reflective setup succeeded.
    editText.setVerticalScrollBarEnabled(true);
  }

  public void setTextModePassword(boolean isPassword) {
    // The visible-password variation 0x90 includes the password bit 0x80, so it must be removed
    // first or the check below would see the password bit as set; for example 0x91 becomes 0x01
    // and then 0x81.
    if (isPassword && passwordFlag && (keyStyleFlag & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
      keyStyleFlag &= ~(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      passwordFlag = false;
    }
    // Text input is masked through variation bits; other classes, such as phone or datetime, are
    // masked through a transformation method instead.
    if ((keyStyleFlag & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
      if (isPassword) {
        if ((keyStyleFlag & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
          // Force masking replaces all flags with plain text password, dropping caps, suggestion
          // and variation bits, then resets the keyboard style through its default case.
          if (forceMasking) {
            keyStyleFlag = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
            setTextInputKeyBoardStyle(0);
          } else {
            keyStyleFlag |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
          }
        }
      } else {
        if ((keyStyleFlag & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
          // Unmasking restores the saved suggestion setting and keyboard style, which the password
          // flags may have overridden.
          keyStyleFlag &= ~(InputType.TYPE_TEXT_VARIATION_PASSWORD);
          setAutoSuggestions(autoSuggest);
          setTextInputKeyBoardStyle(konyKeyboardStyle);
        }
      }
    } else {
      if (isPassword) {
        editText.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
      } else {
        editText.setTransformationMethod(null);
      }
    }

    // Reapplied at once, unlike setMode's callers that rely on applyLayout.
    applyInputType();
    applyKeyListener();
  }

  public void setMode(int value) {
    switch (value) {
      case KONY_TEXTVIEW_MODE_PASSWORD:
        // XOR clears the bits here only because the test proves both are set.
        if ((keyStyleFlag & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
          keyStyleFlag = keyStyleFlag ^ InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        // For text input the whole flag is replaced, so caps and suggestion bits set earlier are
        // lost; other classes keep their flags and get a masking transformation.
        if ((keyStyleFlag & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
          keyStyleFlag = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        } else {
          editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        break;
      case KONY_TEXTVIEW_MODE_NUMERIC:
        // Numeric mode uses the phone class, and applyKeyListener then installs a digits or dialer
        // listener.
        keyStyleFlag = InputType.TYPE_CLASS_PHONE;
        break;
      case KONY_TEXTVIEW_MODE_ANY:
        keyStyleFlag = InputType.TYPE_CLASS_TEXT;
        break;
      case KONY_TEXTVIEW_MODE_DATETIME:
        keyStyleFlag = InputType.TYPE_CLASS_DATETIME;
        break;
    }
    // Added after the switch because every mode case replaces keyStyleFlag.
    if (textAreaMode) {
      keyStyleFlag = keyStyleFlag | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }
    applyInputType();
    applyKeyListener();
  }

  public void setMinVisibleLines(int minLines) {
    // The count is also kept in minVisibleLines.
    editText.setMinLines(minLines);
    minVisibleLines = minLines;
  }

  public void setMaxTextLengthAllowed(int size) {
    // A negative size is ignored; 0 is accepted and empties the field.
    if (size < 0) {
      return;
    }
    InputFilter removeFilter = null;
    // The previous length filter is swapped out so only the newest limit applies.
    if (lengthFilter != null) {
      removeFilter = lengthFilter;
    }
    lengthFilter = new InputFilter.LengthFilter(size);
    updateInputFilters(lengthFilter, removeFilter);
    String currentText = getCharacters();
    // Filters act only on later edits, so text already longer than the limit is cut here; "abcdef"
    // with size 4 becomes "abcd".
    if (size < currentText.length()) {
      editText.setText(currentText.substring(0, size));
    }
  }

  public String getCharacters() {
    return editText.getText().toString();
  }

  public void cleanUpSensitiveData() {
    // Clears the existing Editable rather than setting a new text.
    editText.getText().clear();
  }

  public void cleanup() {
    // Each drawable's callback is detached before the field is dropped so the drawable no longer
    // points back at the view.
    if (defaultBackground != null) {
      defaultBackground.setCallback(null);
    }
    defaultBackground = null;
    if (stateBackground != null) {
      stateBackground.setCallback(null);
    }
    stateBackground = null;
    if (offFocusBackground != null) {
      offFocusBackground.setCallback(null);
    }
    offFocusBackground = null;
    if (focusBackground != null) {
      focusBackground.setCallback(null);
    }
    focusBackground = null;
    keyboardCallbacksListener = null;
    editText.setBackgroundDrawable(null);
    //Clean up the selection callback listener
    if (selectionCallback != null) {
      editText.setCustomSelectionActionModeCallback(null);
      selectionCallback = null;
    }
    if (longClickListener != null) {
      editText.setOnLongClickListener(null);
      longClickListener = null;
    }
    //Clean up related to blur effect
    removeBlurOnWidget();
  }

  public void setViewEnabled(boolean val) {
    // Disabling also removes focusability, which clears focus in touch mode too, so enabling must
    // set touch-mode focus back explicitly.
    editText.setEnabled(val);
    editText.setFocusable(val);
    if (val) {
      editText.setFocusableInTouchMode(val);
    }
  }

  public void setStateChangeListener(TextBoxListener listener) {
    this.stateChangeListener = listener;
  }

  public void setAutoResizeEnabled(boolean autoResizeEnabled) {
    // The watcher is created once and removed when disabled, so repeated enabling does not add
    // more watchers.
    this.autoResizeEnabled = autoResizeEnabled;
    if (!this.autoResizeEnabled) {
      if (autoResizeWatcher != null) {
        editText.removeTextChangedListener(autoResizeWatcher);
        autoResizeWatcher = null;
      }
    } else {
      if (autoResizeWatcher == null) {
        autoResizeWatcher = new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Height is only recomputed when the line count changes; with 3 lines and a line
            // height of 40 pixels the edit text becomes (3 + 1) * 40 = 160 pixels tall.
            if (getLastLineCount(KonyTextView2.this) == getEditTextOf(KonyTextView2.this).getLineCount()) {
              return;
            }
            setLastLineCount(KonyTextView2.this, getEditTextOf(KonyTextView2.this).getLineCount());
            setAutoResizeHeight(KonyTextView2.this, (getEditTextOf(KonyTextView2.this).getLineCount() + 1) *
                    getEditTextOf(KonyTextView2.this).getLineHeight());
            // Writes into the edit text's own layout params and requests a layout so the new
            // height is measured.
            getEditTextOf(KonyTextView2.this).getLayoutParams().height = getAutoResizeHeight(KonyTextView2.this);
            getEditTextOf(KonyTextView2.this).requestLayout();
          }
        };
        editText.addTextChangedListener(autoResizeWatcher);
      }
    }

  }


  /**
   * raises the keyboard close callback event
   *
   * @param textview the textbox for which callback should raise
   */
  public void raiseVKeyBoardCloseCallbackEvent(KonyTextView2 textview) {
    // Acts on the given text box and only while its keyboard is marked visible; the composing
    // callback fires before the hidden callback, then the status returns to hidden.
    if (textview.keyboardCallbacksListener != null &&
            textview.mKeyboardStatus == SOFT_KEYBOARD_VISIBLE) {
      textview.keyboardCallbacksListener.onComposingFinished();
      textview.keyboardCallbacksListener.onKeyboardHidden();
      textview.mKeyboardStatus = textview.SOFT_KEYBOARD_HIDDEN;
    }

  }

  /**
   * Sets the listener object that listens to events related to virtual keyboard show/hide
   * and composing finish after filter is asked.
   *
   * @param keyboardCallbacksListener listener to be set
   */
  public void setKeyboardCallbacksListener(KeyboardCallbacks keyboardCallbacksListener) {
    this.keyboardCallbacksListener = keyboardCallbacksListener;
  }

  private boolean isTextEmpty() {
    // True for an empty text, since getText never returns null in an EditText.
    if (TextUtils.isEmpty(editText.getText().toString())) {
      return true;
    }
    return false;
  }


  /**
   * Apply the skins on the widget.
   */
  public void applySkin() {
    // The placeholder branch needs empty text, a placeholder skin, and a hint set through the
    // sized setPlaceHolder.
    if (isTextEmpty() && placeHolderSkin != null && placeHolderText != null) {
      applyPlaceHolderBackground();
    } else {
      boolean hasPadding = true;
      Rect padding = new Rect();
      // Without explicit padding the default background's padding is used, and getPadding reports
      // whether that drawable has any.
      if (paddingRect != null) {
        padding = paddingRect;
      } else {
        hasPadding = defaultBackground.getPadding(padding);
      }
      if (hasPadding) {
        // Padded skin drawables carry the padding themselves, while bitmap backgrounds need it on
        // the edit text.
        if (offFocusBackground instanceof PaddedDrawable) {
          ((PaddedDrawable) offFocusBackground).applyPadding(padding);
        } else if (offFocusBackground instanceof BitmapDrawable) {
          editText.setPadding(padding.left, padding.top, padding.right,
                  padding.bottom);
        }
        if (focusBackground instanceof PaddedDrawable) {
          ((PaddedDrawable) focusBackground).applyPadding(padding);
        } else if (focusBackground instanceof BitmapDrawable) {
          editText.setPadding(padding.left, padding.top, padding.right,
                  padding.bottom);
        }
      }
      // When both states use the default drawable no state list is needed; the field stays null
      // until setOnFocusSkin reloads it, as handleOrientationChange does.
      if (offFocusBackground == defaultBackground && focusBackground == defaultBackground) {
        focusBackground = null;
      }
      if (focusBackground != null) {
        // A state list uses the first entry that matches, so focused wins, then disabled, then
        // enabled; constant size keeps the drawable's size fixed when the state switches.
        stateBackground = new StateListDrawable();
        stateBackground.addState(View.FOCUSED_STATE_SET, focusBackground);
        stateBackground.addState(disabledStateSet, offFocusBackground);
        stateBackground.addState(View.ENABLED_STATE_SET, offFocusBackground);
        ((DrawableContainer.DrawableContainerState) stateBackground.getConstantState())
                .setConstantSize(true);
        editText.setBackgroundDrawable(stateBackground);
      } else {
        // Clearing first makes the view take the drawable again even when it is the same instance
        // as the current one.
        editText.setBackgroundDrawable(null);
        editText.setBackgroundDrawable(offFocusBackground);
        // Setting a drawable with its own padding replaces the view's padding, so the chosen
        // padding is put back afterwards.
        if (offFocusBackground == defaultBackground) {
          editText.setPadding(padding.left, padding.top, padding.right,
                  padding.bottom);
        }
      }
      // color state list defined to set the text color
        int[][] states = new int[][]{
                FOCUSED_STATE_SET,
                disabledStateSet,
                ENABLED_STATE_SET
    };

    // Colours follow the same state order: focused uses the focus skin colour, falling back to the
    // off-focus colour and then black; disabled and enabled use the off-focus colour or black.
    int defaultSkinColor = Color.BLACK;
    int colors[] = new int[]{(focusSkin!=null)?focusSkin.getColor():((offFocusSkin!=null)?offFocusSkin.getColor():defaultSkinColor),
                             (offFocusSkin!=null)?offFocusSkin.getColor():defaultSkinColor,
                             (offFocusSkin!=null)?offFocusSkin.getColor():defaultSkinColor};


    textColors = new ColorStateList(states,colors);
    editText.setTextColor(textColors);
    applyFocusState();
    }

  }

  private void applyPlaceHolderBackground() {

    // Same padding rules as applySkin, applied to the placeholder drawable.
    boolean hasPadding = true;
    Rect padding = new Rect();
    if (paddingRect != null) {
      padding = paddingRect;
    } else {
      hasPadding = defaultBackground.getPadding(padding);
    }
    if (hasPadding) {
      if (placeHolderBackground instanceof PaddedDrawable) {
        ((PaddedDrawable) placeHolderBackground).applyPadding(padding);
      } else if (placeHolderBackground instanceof BitmapDrawable) {
        editText.setPadding(padding.left, padding.top, padding.right,
                padding.bottom);
      }
    }

    // Clearing first makes the view take the drawable again even when it is the same instance.
    editText.setBackgroundDrawable(null);
    editText.setBackgroundDrawable(placeHolderBackground);
    // Pairs with setPlaceHolder's plain hint for the same manufacturer check, giving the text size
    // from the placeholder skin.
    if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && placeHolderSkin != null) {
      editText.setTextSize(placeHolderSkin.getTextSize());
    }
    if (placeHolderBackground == defaultBackground) {
      editText.setPadding(padding.left, padding.top, padding.right,
              padding.bottom);
    }

  }


  // Applies the focus or off-focus skin state to the edit text
  private void applyFocusState() {
    // Called from each drawable state change of the edit text, so the skin follows focus changes
    // as they happen.
    stateChanged = true;
    if (editText.isFocused()) {
      if (focusSkin != null) {
        // The second argument becomes true when the opposite state's skin reports keepsState;
        // otherwise it is the applied skin's own keepsState value.
        if (offFocusSkin != null && offFocusSkin.keepsState()) {
          focusSkin.applyTo(editText, true);
        } else {
          focusSkin.applyTo(editText, focusSkin.keepsState());
        }
      } else {
        // Without a skin for the current state, the static applyState is used with the same
        // keepsState rule.
        if (offFocusSkin != null && offFocusSkin.keepsState()) {
          Skin.applyState(editText, false, true);
        } else {
          Skin.applyState(editText, false, false);
        }
      }
    } else {
      if (offFocusSkin != null) {
        if (focusSkin != null && focusSkin.keepsState()) {
          offFocusSkin.applyTo(editText, true);
        } else {
          offFocusSkin.applyTo(editText, offFocusSkin.keepsState());
        }
      } else {
        if (focusSkin != null && focusSkin.keepsState()) {
          Skin.applyState(editText, false, true);
        } else {
          Skin.applyState(editText, false, false);
        }
      }
    }
  }

  public void setTextInputType(int value) {
    switch (value) {
      case KONY_TEXTVIEW_AUTOCAPS_WORD:
        // Clears the previous caps flag. setMode replaces keyStyleFlag without resetting capsFlag,
        // so its bit may already be gone and must not be set again.
        keyStyleFlag = keyStyleFlag & ~capsFlag;
        capsFlag = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        keyStyleFlag = keyStyleFlag | capsFlag;
        break;
      case KONY_TEXTVIEW_AUTOCAPS_SENTENCE:
        // From CAP_WORDS 0x2000 on text 0x1, choosing sentences gives 0x2001, then 0x0001, then
        // 0x4001.
        keyStyleFlag = keyStyleFlag & ~capsFlag;
        capsFlag = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        keyStyleFlag = keyStyleFlag | capsFlag;
        break;
      case KONY_TEXTVIEW_AUTOCAPS_ALL:
        keyStyleFlag = keyStyleFlag & ~capsFlag;
        capsFlag = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        keyStyleFlag = keyStyleFlag | capsFlag;
        break;
      case KONY_TEXTVIEW_VISIBLE_PSWDCHARS:
        // Adds the visible-password variation without touching the caps bits.
        keyStyleFlag = keyStyleFlag | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        break;
      default:
        // Any other value removes the caps bit and forgets it.
        keyStyleFlag = keyStyleFlag & ~capsFlag;
        capsFlag = 0;
        break;
    }
    // Only the input type is reapplied; the key listener is untouched by caps changes.
    applyInputType();
  }

  public void setTextInputKeyBoardStyle(int value) {
    // The numeric flags are reset on every call, so only the latest style's signed, decimal or
    // dialer choice reaches applyKeyListener.
    dialerFlag = false;
    signedFlag = false;
    decimalFlag = false;
    switch (value) {
      case KONY_TEXTVIEW_NUMERICPASSWORD:
        // Makes applyInputType use a masked number input and ignore keyStyleFlag.
        this.inputStyle = value;
        break;
      case KONY_TEXTVIEW_KEY_BOARD_STYLE_WEB_PASSWORD:
        // keyStyleVariation holds the variation bits this method last added, so the next style
        // removes them before adding its own.
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_SIGNED_NUMERIC:
        // Signed, decimal and phone-pad choices only take effect in applyKeyListener when the
        // class is phone, as set by numeric mode.
        signedFlag = true;
        break;
      case KONY_TEXTVIEW_DECIMAL_NUMERIC:
        decimalFlag = true;
        break;
      case KONY_TEXTVIEW_SIGNED_DECIMAL_NUMERIC:
        signedFlag = true;
        decimalFlag = true;
        break;
      case KONY_TEXTVIEW_PURE_NUMERIC:
        signedFlag = false;
        decimalFlag = false;
        break;
      case KONY_TEXTVIEW_EMAIL:
        // Switching from email to URL on text input turns 0x21 into 0x01 and then 0x11.
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_URL:
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_TEXT_VARIATION_URI;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_KEY_BOARD_STYLE_TIME:
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_DATETIME_VARIATION_TIME;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_KEY_BOARD_STYLE_DATE:
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_DATETIME_VARIATION_DATE;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_KEY_BOARD_STYLE_DATETIME:
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = InputType.TYPE_DATETIME_VARIATION_NORMAL;
        keyStyleFlag |= keyStyleVariation;
        break;
      case KONY_TEXTVIEW_KEY_BOARD_STYLE_PHONE_PAD:
        dialerFlag = true;
        break;
      default:
        // Any unknown value, including 0, clears the last added variation.
        keyStyleFlag &= ~(keyStyleVariation);
        keyStyleVariation = 0;
        break;
    }
    applyInputType();
    applyKeyListener();
  }

  /**
   * Sets the autofill importance of the widget on Android O and above.
   *
   * @param type autofill importance value
   */
  public void setTextImportantForAutofill(int type) {
    // Applied to this layout rather than to the edit text, and only on Android O and later.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.setImportantForAutofill(type);
    }
  }


  public void setTextContentType(String hint) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The edit text is marked as important for autofill and given the hint string, on Android O
      // and later.
      editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
      editText.setAutofillHints(hint);
    }
  }

  public void setFocus() {

    KonyForm form = null;
    // While the current form has modal flex containers enabled, only plain edit texts inside such
    // a container may take focus; the auto-complete type is not checked.
    if (FormManager.getCurrent() != null) {
      form = FormManager.getCurrent().getForm();
      if ((form != null) && (form.isModalFlexContainerEnable()) && (editText instanceof KonyEditText)
              &&

              (((KonyEditText) editText).isChildOfModalContainer == false)) {

        return;
      }
    }

    editText.requestFocus();

    // Posting runs the keyboard request after the focus change has been handled; when the forced
    // show reports failure the keyboard is toggled instead.
    editText.post(new Runnable() {
      @Override
      public void run() {
        final InputMethodManager imm = (InputMethodManager) KonyMain.getAppContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (false == imm.showSoftInput(getEditTextOf(KonyTextView2.this), InputMethodManager.SHOW_FORCED)) {
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
      }
    });
  }

  public void addTCListener(TextWatcher listener) {
    // Text watchers are attached to the inner edit text, not to this layout.
    editText.addTextChangedListener(listener);
  }

  public void setOnEditorActListener(TextView.OnEditorActionListener val) {
    editText.setOnEditorActionListener(val);
  }

  public void setOnFocusChangeListener(OnFocusChangeListener val) {
    // Focus listeners go to the edit text, so this layout's own focus changes are not reported to
    // the listener.
    editText.setOnFocusChangeListener(val);
  }

  public void removeTCListener(TextWatcher listener) {
    editText.removeTextChangedListener(listener);
  }

  public View getTextView() {
    return editText;
  }

  public void handleOrientationChange() {
    // Reset the Focus and OffFocus background
    setOffFocusSkin(offFocusSkin);
    setOnFocusSkin(focusSkin);
    applySkin();
  }

  public void setContentAlign(int contentAlign) {
    // Positions the text inside the edit text, whereas setAlign positions the widget.
    this.editText.setGravity(contentAlign);
  }

  public void setHeight(int height) {
    // Writes textLayoutParams, which applyLayout hands to addView, so the edit text sees the
    // change on its next layout.
    textLayoutParams.height = height;
  }

  public void setWidth(int width) {
    textLayoutParams.width = width;
  }

  private void applyPasswordInput() {
    // Number class with a password transformation; keyStyleFlag is not consulted.
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }

  private void applyInputType() {
    // The numeric password style takes precedence over all other flags.
    if (inputStyle == KONY_TEXTVIEW_NUMERICPASSWORD) {
      applyPasswordInput();
    } else {
      //Preserve the typeface since some settings like passwords
      //lead to it being reset to monospace
      Typeface face = editText.getTypeface();
      editText.setInputType(keyStyleFlag);
      editText.setTypeface(face);
    }
  }

  public void setAccessibilityHint(String string) {
    // A null hint hides the edit text from accessibility on Jelly Bean and later, or clears its
    // description on older versions.
    if (string != null) {
      this.editText.setContentDescription(string);
      if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
        editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      }
    } else {
      if (KonyMain.mSDKVersion >= Build.VERSION_CODES.JELLY_BEAN) {
        editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      } else {
        this.editText.setContentDescription("");
      }
    }
  }


  public void setAutoSuggestions(boolean val) {
    autoSuggest = val;
    if (val) {
      // Nothing is set or applied when suggestions were not turned off.
      if ((keyStyleFlag & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0) {
        return;
      }
      keyStyleFlag &= ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
      // If turning suggestions off added the visible-password variation, it is removed here and
      // the saved keyboard style is reapplied.
      if (passwordFlag && (keyStyleFlag &
              InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
        keyStyleFlag &= ~(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordFlag = false;
        setTextInputKeyBoardStyle(konyKeyboardStyle);
      }
    } else {
      // When visible passwords are requested and the input is not already a password, the
      // visible-password variation is added along with the no-suggestions flag; passwordFlag
      // records this so enabling can undo it.
      if (visiblePassword && (keyStyleFlag &
              InputType.TYPE_TEXT_VARIATION_PASSWORD
              ) != InputType.TYPE_TEXT_VARIATION_PASSWORD
        ) {
        keyStyleFlag |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        passwordFlag = true;
      }
      // Returns early when suggestions are already off, so applyInputType does not run again.
      if ((keyStyleFlag & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
        return;
      }
      keyStyleFlag |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    applyInputType();
  }


  // Sets the action shown on the soft keyboard

  public void setKeypad_IME_Action(int val) {
    // Values outside 0 to 5 leave the IME options unchanged, and PREVIOUS is only set on Honeycomb
    // or later.
    if (val == KONY_IME_ACTION_DONE) {
      editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    } else if (val == KONY_IME_ACTION_GO) {
      editText.setImeOptions(EditorInfo.IME_ACTION_GO);
    } else if (val == KONY_IME_ACTION_NEXT) {
      editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    } else if (val == KONY_IME_ACTION_SEARCH) {
      editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    } else if (val == KONY_IME_ACTION_SEND) {
      editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
    } else if (KonyMain.mSDKVersion >= Build.VERSION_CODES.HONEYCOMB && val == KONY_IME_ACTION_PREVIOUS) {
      editText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    }
  }

  public void setInputCursorVisible(boolean val) {
    editText.setCursorVisible(val);
  }


  public void applyKeyListener() {
    // Only phone-class input gets a custom listener; other classes keep the listener set with
    // their input type.
    if ((keyStyleFlag & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
      if (dialerFlag) {
        // Each listener reports the phone class so that installing it, which copies its input type
        // into the view, keeps the phone keyboard instead of a number one.
        editText.setKeyListener(new DialerKeyListener() {
          @Override
          public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
          }
        });
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        editText.setKeyListener(new DigitsKeyListener(signedFlag, decimalFlag) {
          @Override
          public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
          }
        });
      } else {
        // From Android O the constructor takes a locale; null is passed here.
        editText.setKeyListener(new DigitsKeyListener(null, signedFlag, decimalFlag) {
          @Override
          public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
          }
        });
      }
    }
  }

    /**
     * All four padding methods are forwarded to the edit text, which owns the percentage and pixel
     * state.
     */
    @Override
    public void determinePadding() {  paddingHandler.determinePadding(); }
    @Override
    public void determinePadding(int percentage) { paddingHandler.determinePadding(percentage); }
    @Override
    public void setIsPaddingInPixels(boolean isPaddingInPixels) {paddingHandler.setIsPaddingInPixels(isPaddingInPixels); }
    @Override
    public boolean isPaddingInPixels() { return paddingHandler.isPaddingInPixels(); }


  /*
   * saves the currently reference of currently applied Konykeyboard style.
   */
  public void setKonyKeyboardStyle(int style) {
    // Only stored; setTextModePassword and setAutoSuggestions reapply it when they undo password
    // variations.
    konyKeyboardStyle = style;
  }

  public void setVisiblePassword(boolean val) {
    // Stored only; read by setAutoSuggestions when suggestions are turned off.
    visiblePassword = val;
  }

  public void setForceMasking(boolean val) {
    // Stored only; read by setTextModePassword when masking is turned on.
    forceMasking = val;
  }

  public EditText getEditTextView() {
    return editText;
  }

  public void setBlurOnWidget(float radiusValue, float samplingValue) {
    // The effect is created on first use and reused; the sampling value is truncated to an int.
    if (blurEffect == null) {
      blurEffect = new BlurEffect();
    }
    blurEffect.applyBlur(editText, radiusValue, (int) samplingValue);
  }


  public void removeBlurOnWidget() {
    // Dropping the field also stops the edit text's layout and draw hooks from forwarding to it.
    if (blurEffect != null) {
      blurEffect.removeBlur();
      blurEffect = null;
    }
  }

  public String getKonyWidgetType() {
    return TAG;
  }

  /**
   * Edit text used by the text box.
   */
  public class KonyEditText extends EditText implements PaddingWidget, SkinWidget {

    /**
     * Used by the touch handler to clear the primary clip when copying is not allowed.
     */
    public ClipboardManager clipboardManager;
    /**
     * When this flag is true it use percentage padding. Else it would
     * be depend on the widgets padding used.
     */
    private boolean paddingFlag = false;
    /**
     * percentage padding is false
     */
    private int paddingPercent;
    /**
     * Read by setFocus and focusSearch to keep focus inside a modal flex container.
     */
    public boolean isChildOfModalContainer = false;

    /**
     * Vertical position at the start of a text-area touch, compared on release to tell a tap from
     * a scroll.
     */
    public float touchStartY = 0;

    public KonyEditText(Context context) {
      super(context);
      clipboardManager = (ClipboardManager) KonyMain.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

    }


    public void setTypeface(final Typeface tf, int style) {
      // Fakes only the requested style bits the typeface lacks: a regular typeface with
      // BOLD_ITALIC 3 gets fake bold and a -0.25 skew, while a bold typeface with the same request
      // gets only the skew.
      if (style > 0) {
        setTypeface(tf);
        int oldStyle = (tf != null) ? tf.getStyle() : 0;
        int need = style & ~oldStyle;
        getPaint().setFakeBoldText((need & Typeface.BOLD) != 0);
        getPaint().setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
      } else {
        // A style of 0 or less clears any fake bold or skew left by an earlier call.
        getPaint().setFakeBoldText(false);
        getPaint().setTextSkewX(0);
        setTypeface(tf);
      }
    }

    @Override
    public void drawableStateChanged() {
      // Every drawable state change, such as focus or enabled, reapplies the matching skin.
      super.drawableStateChanged();
      applyFocusStateOf(KonyTextView2.this);
    }

    /*
     * Invoked as part of detaching the window, such as when the hosting window is going away or when its visibility changes to View.GONE
     * Setting the key listner to null so that its referrence to its destination view would remove
     */
    @Override
    public void onDetachedFromWindow() {
      getEditTextOf(KonyTextView2.this).setKeyListener(null);
      super.onDetachedFromWindow();
    }

    /*
     * Invoked when the view is attached to the window.
     * Setting the key listener again wen the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Clearing the key listener on detach also reset the input type, so the input type is
      // restored before the listener is reinstalled.
      applyInputTypeOf(KonyTextView2.this);
      applyKeyListener();
    }

    /**
     * Helps to determine whether we need to handle touch event on text area or
     * pass it up to Parent view. If textarea has already been scrolled to its
     * bottom extreme and touch event demands to scroll further, we return false
     * invoking flow above via parent
     */
    public boolean canTextAreaScroll(int delta) {

      // Returns false when the finger moves up at the bottom or down at the top; with range 600
      // and height 300 minus 20 top and 20 bottom padding, the bottom is reached at scrollY 340.
      if (delta < 0 && (getScrollY() + getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() == computeVerticalScrollRange())
              ||
              (delta > 0 && getScrollY() == 0)) {

        return false;

      } else {

        return true;

      }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // A disabled view consumes no touches and skips the default handling.
      if (isEnabled()) {
        // The default handling runs first so cursor placement and selection still happen.
        boolean result = super.onTouchEvent(event);
        if (isMultiLineOf(KonyTextView2.this)) {
          // Decide whether the text area or its parent handles vertical moves
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTouchDownX(KonyTextView2.this, event.getX());
            setTouchDownY(KonyTextView2.this, event.getY());
            touchStartY = getTouchDownY(KonyTextView2.this);
          } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
              // Deltas are measured from the previous event, then the stored position moves on; a
              // move of 30 down and 5 across counts as vertical.
              int deltaY = (int) (event.getY() - getTouchDownY(KonyTextView2.this));
              int deltaX = (int) (event.getX() - getTouchDownX(KonyTextView2.this));
              setTouchDownX(KonyTextView2.this, event.getX());
              setTouchDownY(KonyTextView2.this, event.getY());
              //When the move is mostly vertical and the text area cannot scroll further, let the parent handle it
              if (Math.abs(deltaY) > Math.abs(deltaX) && !canTextAreaScroll(deltaY)) {
                // Letting the parent intercept passes the scroll on when the text area cannot move
                // further in that direction.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
              }
              // Otherwise the parent is kept from intercepting so the text area scrolls itself.
              getParent().requestDisallowInterceptTouchEvent(true);
              return true;
            }
          }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (isFocused()) {
            final InputMethodManager imm = (InputMethodManager) KonyMain.getAppContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Total vertical travel since the first touch, used to suppress the keyboard after a
            // scroll.
            final int deltaY = (int) (event.getY() - touchStartY);
            // Only notify when the keyboard is currently hidden
            if (imm.isActive(KonyEditText.this)
                    && mKeyboardStatus == SOFT_KEYBOARD_HIDDEN && (!isMultiLineOf(KonyTextView2.this) || Math.abs(deltaY) < getTouchSlop(KonyTextView2.this))) {
              if (keyboardCallbacksListener != null) {
                keyboardCallbacksListener.onKeyboardAboutToShow();
              }
              KonyMain.addVKeyBoardCallbackListener(KonyTextView2.this);
              mKeyboardStatus = SOFT_KEYBOARD_ABOUT_TO_VISIBLE;
            }
            post(new Runnable() {
              @Override
              public void run() {
                // When the input method is no longer active the edit text gives up focus.
                if (!imm.isActive()) {
                  getEditTextOf(KonyTextView2.this).clearFocus();
                }
                boolean allowVKShow = true;
                if (isMultiLineOf(KonyTextView2.this)) {//restrict virtual keyboard if user scrolls
                  if (Math.abs(deltaY) >= getTouchSlop(KonyTextView2.this)) {
                    allowVKShow = false;
                  }
                }
                if (allowVKShow) {
                  // Toggle the keyboard only while the edit text still has focus
                  if (!imm.showSoftInput(getEditTextOf(KonyTextView2.this),
                          InputMethodManager.SHOW_FORCED)
                          && getEditTextOf(KonyTextView2.this) != null &&
                          getEditTextOf(KonyTextView2.this).hasFocus()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                  }
                }

                // Clear the clipboard when copying is not allowed
                if (!isCopyable) {
                  if (clipboardManager.getPrimaryClip() != null) {
                    // clearPrimaryClip exists only from Android P, so on older versions the clip
                    // is left in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                      clipboardManager.clearPrimaryClip();
                    }
                  }
                }
              }
            });
          }
        }

        return result;

      }
      return false;
    }

    public long getPreferredWidth() {
      return PreferredSizes.getSize("TextAreaWidth");
    }

    public long getPreferredHeight() {
      // With auto-resize, the preferred height uses the same (lines + 1) * line height rule as the
      // watcher, for example 2 lines of 30 pixels giving 90 pixels before conversion.
      if (isMultiLineOf(KonyTextView2.this)) {
        if (isAutoResizeEnabledOf(KonyTextView2.this)) {
          int lineHeight = (getEditTextOf(KonyTextView2.this).getLineCount() + 1) * getEditTextOf(KonyTextView2.this).getLineHeight();
          return KonyFlexLayout.FlexSizeHelper.calculateHeight(
                  lineHeight, KonyFlexLayout.FlexSizeHelper.UNIT_PX);
        } else {
          return PreferredSizes.getSize("TextAreaHeight");
        }
      } else {
        return PreferredSizes.getSize("TextBoxHeight");
      }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
      super.onSelectionChanged(selStart, selEnd);
      // Start and end are reported as two separate dispatches.
      if (getStateChangeListener(KonyTextView2.this)!= null) {
        getStateChangeListener(KonyTextView2.this).dispatchSelection(TextBox2.START_INDEX, selStart);
        getStateChangeListener(KonyTextView2.this).dispatchSelection(TextBox2.END_INDEX, selEnd);
      }
    }

    /**
     * @param isPaddingInPixels
     */
    @Override
    public void setIsPaddingInPixels(boolean isPaddingInPixels) {
      paddingFlag = isPaddingInPixels;

    }

    @Override
    public boolean isPaddingInPixels() {
      return paddingFlag;
    }

    @Override
    public void determinePadding(int percentage) {
      // The percentage is kept for the no-argument call; it starts at 0, which scales every side
      // to 0. setPadding fills both Rects together, so paddingRect is present whenever the copy
      // is.
      paddingPercent = percentage;
      if (getPaddingRectCopy(KonyTextView2.this) != null) {
        int left = getPaddingRectCopy(KonyTextView2.this).left;
        int top = getPaddingRectCopy(KonyTextView2.this).top;
        int right = getPaddingRectCopy(KonyTextView2.this).right;
        int bottom = getPaddingRectCopy(KonyTextView2.this).bottom;

        // Reads the unscaled paddingRectCopy and writes scaled values into paddingRect, so
        // repeated calls never compound. Integer division truncates: left 15 at 33 percent gives
        // 495 / 100 = 4 pixels.
        getPaddingRect(KonyTextView2.this).left = (int) (left * percentage / 100);
        getPaddingRect(KonyTextView2.this).top = (int) (top * percentage / 100);
        getPaddingRect(KonyTextView2.this).right = (int) (right * percentage / 100);
        getPaddingRect(KonyTextView2.this).bottom = (int) (bottom * percentage / 100);
      }
      // Re-skins even when no padding was set, since applyAll skips applySkin for percentage
      // padding in flex layouts.
      KonyTextView2.this.applySkin();
    }

    /**
     * Skin changes made on the edit text are handled by the outer widget, which owns the
     * drawables.
     */
    public void setOffFocusSkin(Skin offSkin) {
      KonyTextView2.this.setOffFocusSkin(offSkin);
    }

    public void setOnFocusSkin(Skin onSkin) {
      KonyTextView2.this.setOnFocusSkin(onSkin);
    }

    public void applySkin() {
      KonyTextView2.this.applySkin();
    }

    @Override
    public void determinePadding() {
      determinePadding(paddingPercent);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // The blur effect follows the edit text's bounds and is redrawn after the view's children
      // are drawn.
      if (getBlurEffect(KonyTextView2.this)!= null) {
        getBlurEffect(KonyTextView2.this).onLayoutChanged(left, top, right, bottom);
      }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      if (getBlurEffect(KonyTextView2.this)!= null) {
        getBlurEffect(KonyTextView2.this).onDraw();
      }
    }

    public void updateIsChildOfModalFlexContainer(boolean isChildOfModalContainer) {
      this.isChildOfModalContainer = isChildOfModalContainer;
    }

    @Override
    public View focusSearch(int direction) {
      View nextFocus = null;
      KonyForm form = null;
      if (FormManager.getCurrent() != null) {
        form = FormManager.getCurrent().getForm();
      }
      // A found view outside the modal container leads to one more search from that view, whose
      // result is returned as is and may be null.
      nextFocus = super.focusSearch(direction);

      /**
       * If there is a next focus view that is inside the modal flex container, then return the focus.
       * Otherwise search again from the found view.
       */
      if (nextFocus != null && form != null && (form.isModalFlexContainerEnable())) {

        if ((nextFocus instanceof KonyTextView2.KonyEditText) && (((KonyEditText) nextFocus).isChildOfModalContainer == true)) {

          return nextFocus;

        } else {

          nextFocus = nextFocus.focusSearch(direction);
        }

      }

      return nextFocus;
    }

      public String getKonyWidgetType(){  return "KonyTextView2.KonyEditText";  }

    /*
     * Notifies the keyboard listener that the keyboard is about to show, registers this
     * text box with KonyMain and wraps the connection to track the keyboard state.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      InputConnection ic = super.onCreateInputConnection(outAttrs);
      // A null connection means the view takes no input, so no keyboard callback or status change
      // happens.
      if (ic == null) {
        return null;
      }
      if (keyboardCallbacksListener != null) {
        keyboardCallbacksListener.onKeyboardAboutToShow();
      }
      // The status advances to visible only when the wrapped connection sees its first batch edit.
      mKeyboardStatus = SOFT_KEYBOARD_ABOUT_TO_VISIBLE;
      KonyMain.addVKeyBoardCallbackListener(KonyTextView2.this);
      return new KonyInputConnection(ic);
    }

    /**
     * User-overriding methods for handling back-keypress
     * inside an android.widget.EditText
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      // Back key down while visible reports back and composing finished; back key up while visible
      // reports hidden; any back key up then unregisters and marks the keyboard hidden. The
      // default handling still runs.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (keyboardCallbacksListener != null) {
          if (event.getAction() == KeyEvent.ACTION_DOWN && mKeyboardStatus == SOFT_KEYBOARD_VISIBLE) {
            keyboardCallbacksListener.onBackKeyDown();
            keyboardCallbacksListener.onComposingFinished();
          } else if (event.getAction() == KeyEvent.ACTION_UP && mKeyboardStatus == SOFT_KEYBOARD_VISIBLE) {
            keyboardCallbacksListener.onKeyboardHidden();
          }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
          KonyMain.removeVKeyboardCallbackListener(KonyTextView2.this);
          mKeyboardStatus = SOFT_KEYBOARD_HIDDEN;
        }
      }
      return super.onKeyPreIme(keyCode, event);
    }
  }

  /*
   * Switches between the placeholder background and the real skin as the text
   * becomes empty or non-empty.
   * lastState: 0 placeholder background, 1 real background
   */
  public class PlaceHolderWatcher implements TextWatcher {
    /**
     * -1 means neither background has been applied, so the first text change always applies one;
     * after that a background is applied only when emptiness changes, not on every keystroke.
     */
    public int lastState = -1;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

      if (isTextEmptyOf(KonyTextView2.this)) {
        // During editing text becomes empty.
        if (lastState != 0) {
          //Placeholder Image
          lastState = 0;
          applyPlaceHolderBackgroundOf(KonyTextView2.this);
        }
      } else {
        if (lastState != 1) {
          lastState = 1;
          KonyTextView2.this.applySkin();
        }
      }

    }
  }

  /**
   * Class to check for special characters
   * when the setRestrictCharactersSet API is used.
   */
  public class RestrictCharactersFilter implements InputFilter {

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
      // Characters in keyCharacters are dropped and all others kept; with "#$" as the set, typing
      // "a#b" yields "ab". Null is returned when nothing was dropped, which leaves the input
      // unchanged.
      StringBuilder builder = new StringBuilder(end - start);

      boolean specialCharactersFound = false;

      for (int i = start; i < end; i++) {
        char character = source.charAt(i);
        // setRestrictCharactersSet removes this filter when the set becomes null, so keyCharacters
        // is non-null while the filter is installed.
        boolean match = getKeyCharacters(KonyTextView2.this).contains(character + "");
        if (!match) {
          builder.append(character);
        } else {
          specialCharactersFound = true;
        }
      }

      // If all characters are valid, return null, meaning that
      // characters are valid
      if (!specialCharactersFound) {
        return null;
      }

      // If the original source text is spanned, we need to preserve the span
      if (source instanceof Spanned) {
        SpannableString spannableString = new SpannableString(builder);
        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, spannableString, 0);
        return spannableString;
      } else {
        return builder;
      }
    }
  }

  /**
   * Only typeface, focus-state, padding and skin behaviour are customised here; keyboard tracking,
   * touch scrolling and modal focus rules belong to KonyEditText, and the preferred height ignores
   * auto-resize.
   */
  public class KonyAutoCompleteText extends AutoCompleteTextView
          implements PaddingWidget, SkinWidget {

    /**
     * When this flag is true it use percentage padding. Else it would
     * be depend on the widgets padding used.
     */
    private boolean paddingFlag = false;
    /**
     * percentage padding is false
     */
    private int paddingPercent;

    public KonyAutoCompleteText(Context context) {
      super(context);
    }

    public void setTypeface(final Typeface tf, int style) {
      if (style > 0) {
        setTypeface(tf);
        int oldStyle = (tf != null) ? tf.getStyle() : 0;
        int need = style & ~oldStyle;
        getPaint().setFakeBoldText((need & Typeface.BOLD) != 0);
        getPaint().setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
      } else {
        getPaint().setFakeBoldText(false);
        getPaint().setTextSkewX(0);
        setTypeface(tf);
      }
    }


    @Override
    public void drawableStateChanged() {
      super.drawableStateChanged();
      applyFocusStateOf(KonyTextView2.this);
    }


    public long getPreferredWidth() {
      return PreferredSizes.getSize("TextAreaWidth");
    }

    public long getPreferredHeight() {
      if (isMultiLineOf(KonyTextView2.this)) {
        return PreferredSizes.getSize("TextAreaHeight");
      } else {
        return PreferredSizes.getSize("TextBoxHeight");
      }
    }

    /**
     * @param isPaddingInPixels
     */
    @Override
    public void setIsPaddingInPixels(boolean isPaddingInPixels) {
      paddingFlag = isPaddingInPixels;

    }

    @Override
    public boolean isPaddingInPixels() {
      return paddingFlag;
    }

    @Override
    public void determinePadding(int percentage) {
      // Scales the unscaled copy into the working Rect exactly as KonyEditText does, then
      // re-skins.
      paddingPercent = percentage;
      if (getPaddingRectCopy(KonyTextView2.this) != null) {
        int left = getPaddingRectCopy(KonyTextView2.this).left;
        int top = getPaddingRectCopy(KonyTextView2.this).top;
        int right = getPaddingRectCopy(KonyTextView2.this).right;
        int bottom = getPaddingRectCopy(KonyTextView2.this).bottom;

        getPaddingRect(KonyTextView2.this).left = (int) (left * percentage / 100);
        getPaddingRect(KonyTextView2.this).top = (int) (top * percentage / 100);
        getPaddingRect(KonyTextView2.this).right = (int) (right * percentage / 100);
        getPaddingRect(KonyTextView2.this).bottom = (int) (bottom * percentage / 100);
      }
      KonyTextView2.this.applySkin();
    }

    public void setOffFocusSkin(Skin offSkin) {
      KonyTextView2.this.setOffFocusSkin(offSkin);
    }

    public void setOnFocusSkin(Skin onSkin) {
      KonyTextView2.this.setOnFocusSkin(onSkin);
    }

    public void applySkin() {
      KonyTextView2.this.applySkin();
    }

    @Override
    public void determinePadding() {
      determinePadding(paddingPercent);
    }

    public String getKonyWidgetType(){ return "KonyTextView2"; }
  }

  /**
   * Input connection wrapper that tracks the virtual keyboard state
   * and raises the keyboard callbacks.
   */
  public class KonyInputConnection extends InputConnectionWrapper {

    public KonyInputConnection(InputConnection target) {
      // false makes the wrapper immutable, so its target connection stays fixed.
      super(target, false);
    }

    @Override
    public boolean beginBatchEdit() {
      // The first batch edit after the connection was created is treated as the keyboard being
      // shown.
      if (mKeyboardStatus == SOFT_KEYBOARD_ABOUT_TO_VISIBLE) {
        if (keyboardCallbacksListener != null) {
          keyboardCallbacksListener.onKeyboardShown();
        }
        mKeyboardStatus = SOFT_KEYBOARD_VISIBLE;
      }
      return super.beginBatchEdit();
    }

    @Override
    public boolean finishComposingText() {
      //Note: composing finished callback is not raised for multiline
      if (keyboardCallbacksListener != null && mKeyboardStatus == SOFT_KEYBOARD_VISIBLE &&
              !isMultiLineOf(KonyTextView2.this)) {
        keyboardCallbacksListener.onComposingFinished();
      }
      return super.finishComposingText();
    }

    @Override
    public void closeConnection() {
      // Closing from either the visible or the about-to-be-visible state reports hidden and
      // unregisters from KonyMain.
      if (mKeyboardStatus == SOFT_KEYBOARD_VISIBLE || mKeyboardStatus == SOFT_KEYBOARD_ABOUT_TO_VISIBLE) {
        if (keyboardCallbacksListener != null) {
          keyboardCallbacksListener.onKeyboardHidden();
        }
        KonyMain.removeVKeyboardCallbackListener(KonyTextView2.this);
        mKeyboardStatus = SOFT_KEYBOARD_HIDDEN;
      }
      super.closeConnection();
    }

  }

  /***
   * *************** Access-able methods from Utility classes   ************
   */

  public static boolean isTextEmptyOf(KonyTextView2 textView2) {
    // These static accessors let the inner classes read and write the outer instance's private
    // state.
    return textView2.isTextEmpty();
  }

  public static void applyPlaceHolderBackgroundOf(KonyTextView2 textView2) {
    textView2.applyPlaceHolderBackground();
  }

  public static String getKeyCharacters(KonyTextView2 textView2) {
    return textView2.keyCharacters;
  }

  /**
   * Returns the line count the auto-resize watcher saw last.
   */
  public static int getLastLineCount(KonyTextView2 textView2) {
    return textView2.lastLineCount;
  }

  public static EditText getEditTextOf(KonyTextView2 textView2) {
    return textView2.editText;
  }

  public static int setLastLineCount(KonyTextView2 textView2, int lineCount) {
    // Returns the stored value so a call can be used inline.
    textView2.lastLineCount = lineCount;
    return lineCount;
  }

  /**
   * Stores the computed pixel height.
   */
  public static int setAutoResizeHeight(KonyTextView2 textView2, int height) {
    textView2.autoResizeHeight = height;
    return height;
  }

  public static int getAutoResizeHeight(KonyTextView2 textView2) {
    return textView2.autoResizeHeight;
  }

  public static void applyFocusStateOf(KonyTextView2 textView2) {
    textView2.applyFocusState();
  }


  public static void applyInputTypeOf(KonyTextView2 textView2) {
    textView2.applyInputType();
  }

  public static boolean isMultiLineOf(KonyTextView2 textView2) {
    return textView2.textAreaMode;
  }

  public static float setTouchDownX(KonyTextView2 textView2, float XPos) {
    textView2.touchDownX = XPos;
    return XPos;
  }

  public static float setTouchDownY(KonyTextView2 textView2, float YPos) {
    textView2.touchDownY = YPos;
    return YPos;
  }

  public static float getTouchDownY(KonyTextView2 textView2) {
    return textView2.touchDownY;
  }

  public static float getTouchDownX(KonyTextView2 textView2) {
    return textView2.touchDownX;
  }

  public static int getTouchSlop(KonyTextView2 textView2) {
    return textView2.touchSlop;
  }

  public static boolean isAutoResizeEnabledOf(KonyTextView2 textView2) {
    return textView2.autoResizeEnabled;
  }

  public static TextBoxListener getStateChangeListener(KonyTextView2 textView2) {
    return textView2.stateChangeListener;
  }

  public static Rect getPaddingRectCopy(KonyTextView2 textView2) {
    // Unscaled padding as given to setPadding; getPaddingRect returns the Rect that
    // determinePadding scales.
    return textView2.paddingRectCopy;
  }

  public static Rect getPaddingRect(KonyTextView2 textView2) {
    return textView2.paddingRect;
  }

  public static BlurEffect getBlurEffect(KonyTextView2 textView2) {
    return textView2.blurEffect;
  }

    /*****************  Keyboard callbacks ***********************/

    public interface KeyboardCallbacks {
        /**
         * onKeyboardAboutToShow fires on input connection creation or on a tap, onKeyboardShown on
         * the first batch edit, onComposingFinished on finished composition or back key,
         * onKeyboardHidden on close, and onBackKeyDown on back key down while visible.
         */
        public void onKeyboardAboutToShow();

        public void onKeyboardShown();

        public void onComposingFinished();

        public void onKeyboardHidden();

        public void onBackKeyDown();
    }

}
