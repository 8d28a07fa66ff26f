/*
 * Keeps a widget's properties in its inherited hash part and turns some of them into view state:
 * shadows become an outline and an elevation, blur settings become fields, and in a flex parent
 * the frame keys become KonyFlexLayout layout params. Sizes are scaled by the display density of
 * the current activity, so most of these methods need KonyMain to have one. The skin helpers
 * resolve values through SkinResolver and fall back to the normal skin. recreateWidget builds a
 * new widget of the same class from the three source tables, and copyStateFrom then gives it the
 * original's container and layout state.
 */
package com.solvavo.api.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Locale;
import java.util.Vector;

import textbox.PaddingWidget;
import textbox.SkinResolver;
import textbox.TextBoxListener;
import textbox.WidgetSkin;

/**
 * The base of the widgets a script creates: a table of properties with the view built from them.
 * Sizes are in dp unless marginInPixel or paddingInPixel says pixels. In a flex container the
 * widget takes its frame from left, top, width and height (dp; width and height default to the
 * view's preferred size), and its padding is a percentage of its width.
 */
public class LuaWidget extends LuaTable implements TextBoxListener {

	public static String ID = "id";
	public static String SKIN = "skin";
	public static String VISIBLE = "visible";
	public static String ENABLED = "enabled";
	public static String ACCESSIBILITY_CONFIG = "accessibilityConfig";
	public static String H_EXPAND = "hExpand";
	public static String V_EXPAND = "vExpand";
	public static String WIDGET_ALIGNMENT = "widgetAlignment";
	public static String PADDING = "padding";
	public static String MARGIN = "margin";
	public static String CONTAINER_WEIGHT = "containerWeight";
	public static String MARGIN_IN_PIXEL = "marginInPixel";
	public static String PADDING_IN_PIXEL = "paddingInPixel";
	public static String SKIN_OVERRIDES = "skinOverrides";
	public static String RECREATE_ON_CLONE = "recreateOnClone";

	/** Keys every widget stores and applies itself: the shadow and the blur. */
	private static final String[] COMMON_SETTINGS = { "shadowDepth", "shadowType", "blur" };
	/**
	 * shadowType indexes this array: 0 is bounds, 1 is background, 2 is padded bounds.
	 */
	private static final ViewOutlineProvider[] SHADOW_TYPES = { ViewOutlineProvider.BOUNDS,
			ViewOutlineProvider.BACKGROUND, ViewOutlineProvider.PADDED_BOUNDS };

	public static final int stateInactive = 0;
	public static final int stateActive = 1;
	/** Inactive until the view is built, and again after cleanup. */
	public int state = stateInactive;

	/**
	 * The tables a widget was built from; recreateWidget passes all three to the subclass
	 * constructor, while the two-table constructor sets only mainTable.
	 */
	public LuaTable mainTable, overTable, styleTable;
	/** The script's context of the widget, handed on to clones. */
	public LuaTable widgetContext;
	public LuaWidget parentWidget;
	public View widgetView;
	public PaddingWidget widgetImpl;
	/** The widget takes its share of a box container by its containerWeight. */
	public boolean weightSet;
	public boolean containerHeightSet;
	public boolean isClone;
	public boolean blurEnabled;
	public float blurRadius;
	/**
	 * Starts at 1 and is replaced by each setBlur, which also defaults a missing mode to 1.
	 */
	private float blurMode = 1f;
	/** Handed in by a container that describes the widget to its callbacks. */
	public ContainerInfoProvider containerInfoProvider;
	public Object containerInfoKey;
	/** Handed in by a design tool that follows the widget's edits. */
	public DesignSync designSync;
	public Object designSyncId;

	public interface ContainerInfoProvider {
		LuaTable getWidgetInfo(View view, Object key, boolean forCallback);
	}

	public interface DesignSync {
		void postUpdate(LuaWidget widget, Object id, LuaTable changes);
	}

	public LuaWidget() {
	}

	/** A widget of one property table over the defaults. */
	public LuaWidget(LuaTable props, LuaTable defaults) {
		// Defaults are copied first and props second, so a key in both keeps the props value; the
		// array part comes from props alone.
		super(0, props.map.size() + defaults.map.size());
		map.putAll(defaults.map);
		map.putAll(props.map);
		list.addAll(props.list);
		mainTable = props;
	}

	public LuaWidget(int arraySize, int hashSize, float loadFactor, boolean weighted) {
		super(arraySize, hashSize, loadFactor);
	}

	/** Copies every property of the tables: style values, then main properties, then layout overrides. */
	public void initCommonProperties(LuaTable mainTable, LuaTable overTable, LuaTable styleTable) {
		// Each later table overwrites the one before, so a skin of "a" in styleTable and "b" in
		// mainTable leaves "b". Only the hash parts are copied, and nothing is applied to the view
		// here.
		for (LuaTable table : new LuaTable[] { styleTable, mainTable, overTable }) {
			if (table != null) {
				map.putAll(table.map);
			}
		}
	}

	public void applyCommonSettings() {
		for (String key : COMMON_SETTINGS) {
			// super.getTable reads the stored value directly, whatever a subclass's getTable does;
			// the loop applies only keys that are present.
			Object value = super.getTable(key);
			if (value != LuaNil.nil) {
				applyProperty(key, value);
			}
		}
	}

	/** Applies the shadow and the blur; the widget applies its own keys. */
	public void applyProperty(Object key, Object value) {
		if ("blur".equals(key)) {
			setBlur(value);
		} else if ("shadowDepth".equals(key) || "shadowType".equals(key)) {
			// The value argument is not used for shadows: both keys are read back from the table,
			// so the caller must store the new value first. widgetImpl must be a View.
			View view = (View) widgetImpl;
			Object depth = CommonUtil.toTypeOrDefault(super.getTable("shadowDepth"), CommonUtil.TYPE_NUMBER, 0.0);
			int type = ((Double) CommonUtil.toTypeOrDefault(super.getTable("shadowType"), CommonUtil.TYPE_NUMBER, 0.0)).intValue();
			// A shadowType out of range is clamped, so 5 gives padded bounds and -1 gives bounds.
			view.setOutlineProvider(SHADOW_TYPES[Math.max(0, Math.min(type, SHADOW_TYPES.length - 1))]);
			// The depth is in dp, so a depth of 4 at density 2.5 gives an elevation of 10 px.
			view.setElevation(((Double) depth).floatValue() * density());
		}
	}

	/** Drops the view, so the next getWidget builds it again. */
	public void cleanup() {
		// Only the view reference is dropped; state and every property stay as they were.
		widgetView = null;
	}

	@Override
	public void dispatchSelection(String key, int index) {
		super.setTable(key, index);
	}

	// Skins

	public WidgetSkin getNormalSkin() {
		return SkinResolver.resolve(super.getTable(SKIN));
	}

	/** A copy of the focus skin, or of the normal skin when there is none, to change freely. */
	public WidgetSkin deriveFocusSkin(WidgetSkin focusSkin) {
		// The skin is copied so that changing the result never alters a shared skin; when neither
		// skin resolves, an empty WidgetSkin is returned.
		WidgetSkin base = focusSkin != null ? focusSkin : getNormalSkin();
		return base != null ? base.copy() : new WidgetSkin();
	}

	public WidgetSkin skinFromValue(Object value) {
		return SkinResolver.resolve(value);
	}

	/** The focus skin of a value; the normal skin when the value does not resolve. */
	public WidgetSkin skinFromFocusValue(Object value) {
		return deriveFocusSkin(SkinResolver.resolve(value));
	}

	public WidgetSkin placeholderSkinFromValue(Object value) {
		return SkinResolver.resolve(value);
	}

	/** The skin of a value; the normal skin when the value does not resolve. */
	public WidgetSkin activeSkinFromValue(Object value) {
		WidgetSkin skin = SkinResolver.resolve(value);
		return skin != null ? skin : getNormalSkin();
	}

	/** values holds the font colour, then the background colours, graded at stops. */
	public WidgetSkin skinFromArray(int[] values, int resId, float[] stops) {
		return new WidgetSkin(values, resId, stops);
	}

	public WidgetSkin focusSkinFromArray(int[] values, int resId, float[] stops) {
		return skinFromArray(values, resId, stops);
	}

	// Layout

	public boolean isInFlexContainer() {
		// Decided by the parent's built view, so this is false until the parent's view exists and
		// after the parent's cleanup.
		return parentWidget != null && parentWidget.widgetView instanceof KonyFlexLayout;
	}

	public boolean usesFlexLayout() {
		return isInFlexContainer();
	}

	public void applyFlexLayout() {
		widgetImpl.setIsPaddingInPixels(Boolean.TRUE.equals(CommonUtil.toType(super.getTable(PADDING_IN_PIXEL), CommonUtil.TYPE_BOOLEAN)));
		updateFlexDimensions();
	}

	/** Gives the built view the frame of the properties. */
	public void updateFlexDimensions() {
		if (widgetView != null) {
			// A missing left or top gives 0, and a missing width or height gives WRAP_CONTENT; a
			// view that is not yet built is left alone.
			widgetView.setLayoutParams(new KonyFlexLayout.LayoutParams(frame("left", 0), frame("top", 0),
					frame("width", KonyFlexLayout.LayoutParams.WRAP_CONTENT), frame("height", KonyFlexLayout.LayoutParams.WRAP_CONTENT)));
		}
	}

	private int frame(String key, int none) {
		Object value = CommonUtil.toType(super.getTable(key), CommonUtil.TYPE_NUMBER);
		// A number or numeric text is scaled by density: a width of 100 or "100" at density 2
		// gives 200 px.
		return value == null ? none : Math.round(((Double) value).floatValue() * density());
	}

	public boolean isWeightedLayout() {
		// containerWeight is ignored in a flex container, where the frame decides the size.
		return weightSet && !isInFlexContainer();
	}

	/** Margins in pixels: left, top, right, bottom. */
	public int[] toMargin(Object value, LuaWidget parent) {
		// Margins never depend on the parent; they are in dp unless marginInPixel is true.
		return toInsets(value, MARGIN_IN_PIXEL, false);
	}

	/** Padding in pixels, or in a flex parent the percentages that its frame scales. */
	public int[] toPadding(Object value, LuaWidget parent) {
		return toInsets(value, PADDING_IN_PIXEL, parent != null && parent.widgetView instanceof KonyFlexLayout);
	}

	private int[] toInsets(Object value, String pixelKey, boolean percentages) {
		int[] insets = new int[4];
		if (value instanceof LuaTable) {
			// Values pass unscaled when they are percentages or when the pixel key is true;
			// otherwise they are dp and are multiplied by density.
			boolean raw = percentages || Boolean.TRUE.equals(CommonUtil.toType(super.getTable(pixelKey), CommonUtil.TYPE_BOOLEAN));
			float scale = raw ? 1f : density();
			Vector values = ((LuaTable) value).list;
			// Only the array part counts: fewer than four values leave zeros, extras are ignored,
			// and non-numbers become 0. {10, 5} at density 2 gives [20, 10, 0, 0].
			for (int i = 0; i < insets.length && i < values.size(); i++) {
				insets[i] = Math.round(((Double) CommonUtil.toTypeOrDefault(values.get(i), CommonUtil.TYPE_NUMBER, 0.0)).floatValue() * scale);
			}
		}
		return insets;
	}

	/** The padding of a clone: a table of its own, whose percentages the clone's frame scales. */
	public Object scalePadding(Object value) {
		// The clone gets its own list, so changing it leaves the original's padding alone; the
		// values are copied unchanged and value must be a LuaTable.
		LuaTable padding = new LuaTable();
		padding.list.addAll(((LuaTable) value).list);
		return padding;
	}

	public int visibilityOf(boolean visible) {
		// GONE, not INVISIBLE, so a hidden widget takes no space in its container.
		return visible ? View.VISIBLE : View.GONE;
	}

	/** Mirrors an alignment of 1 to 9 (rows of left, centre, right) for a right-to-left locale. */
	public int resolveAlignment(int alignment) {
		if (alignment >= 1 && alignment <= 9
				&& TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			// The column is flipped within its row: 1 becomes 3, 4 becomes 6, 9 becomes 7, and a
			// centre value such as 5 stays. Values outside 1 to 9 pass through.
			int column = (alignment - 1) % 3;
			return alignment - column + (2 - column);
		}
		return alignment;
	}

	/** Gives the view an id of its own and the widget's id as its tag. */
	public void assignViewId(View view) {
		// generateViewId gives an id not used by other generated ids; a widget without an id gets
		// the tag "nil", since that is LuaNil's text.
		view.setId(View.generateViewId());
		view.setTag(String.valueOf(super.getTable(ID)));
	}

	// The rest

	/** The label (the text when none is given), followed by the hint. */
	public String getAccessibilityHint(LuaTable config, String text) {
		Object label = config.getTable("a11yLabel");
		Object hint = config.getTable("a11yHint");
		// With no a11yLabel, the text and an a11yHint of "Saves" give "OK Saves" for a text of
		// "OK", and just "Saves" for an empty text.
		String result = label != LuaNil.nil ? label.toString() : text;
		return hint == LuaNil.nil ? result : result.isEmpty() ? hint.toString() : result + " " + hint;
	}

	/** Reads a blur table: enabled, value (the radius) and mode (the sampling, 1 by default). */
	public void setBlur(Object value) {
		// A value that is not a table turns the blur off: enabled is false, the radius 0 and the
		// mode 1.
		LuaTable blur = value instanceof LuaTable ? (LuaTable) value : new LuaTable();
		blurEnabled = Boolean.TRUE.equals(CommonUtil.toType(blur.getTable("enabled"), CommonUtil.TYPE_BOOLEAN));
		blurRadius = ((Double) CommonUtil.toTypeOrDefault(blur.getTable("value"), CommonUtil.TYPE_NUMBER, 0.0)).floatValue();
		blurMode = ((Double) CommonUtil.toTypeOrDefault(blur.getTable("mode"), CommonUtil.TYPE_NUMBER, 1.0)).floatValue();
		// The raw value is stored, so a nil or null value removes the blur key.
		super.setTable("blur", value);
	}

	public float getBlurMode() {
		return blurMode;
	}

	/** The event properties every widget has: none of its own. */
	public String[] getEventProperties() {
		return new String[0];
	}

	/** A new widget of the same class, built from the original tables. */
	public LuaWidget recreateWidget(LuaWidget original) {
		try {
			// The widget's class needs a public constructor taking three LuaTables; without one
			// the reflective failure is wrapped in an IllegalStateException.
			return original.getClass().getConstructor(LuaTable.class, LuaTable.class, LuaTable.class)
					.newInstance(original.mainTable, original.overTable, original.styleTable);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot recreate " + original, e);
		}
	}

	public void copyStateTo(LuaWidget target) {
		// The target takes this widget's state, not the other way round.
		target.copyStateFrom(this);
	}

	/** Takes the source's place in its container, its context and its weight, height and blur state. */
	public void copyStateFrom(LuaWidget source) {
		// References are shared, not copied, and widgetView, widgetImpl, isClone and the design
		// sync fields are left as they are.
		widgetContext = source.widgetContext;
		parentWidget = source.parentWidget;
		containerInfoProvider = source.containerInfoProvider;
		containerInfoKey = source.containerInfoKey;
		weightSet = source.weightSet;
		containerHeightSet = source.containerHeightSet;
		blurEnabled = source.blurEnabled;
		blurRadius = source.blurRadius;
		blurMode = source.blurMode;
	}

	public void markAsClone() {
		isClone = true;
	}

	private static float density() {
		// Goes through KonyMain.getAppContext, so it fails when no activity is current.
		return KonyMain.getAppContext().getResources().getDisplayMetrics().density;
	}
}
