/*
 * Stand-in for the runtime's flex layout engine, which is not part of this project. It places each
 * child at the frame its widget gives (left, top, width, height in pixels), takes a SkinWidget's
 * preferred size where no width or height is given, and scales percentage padding by the child's
 * width through determinePadding.
 */
package com.solvavo.api.ui.flex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import textbox.PaddingWidget;
import textbox.SkinWidget;

public class KonyFlexLayout extends ViewGroup {

	public KonyFlexLayout(Context context) {
		super(context);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int left, top;

		public LayoutParams(int left, int top, int width, int height) {
			super(width, height);
			this.left = left;
			this.top = top;
		}
	}

	public static class FlexSizeHelper {
		/** The unit of a size given in pixels. */
		public static final long UNIT_PX = 0x30000000L;

		/** A height in pixels of value in the given unit; this stand-in knows pixels only. */
		public static long calculateHeight(int value, long unit) {
			if (unit != UNIT_PX) {
				throw new IllegalArgumentException("unit " + unit);
			}
			return value;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(spec(lp.width, child, true), spec(lp.height, child, false));
			// Scaled on each pass, as a widget may put its padding back as given. While this layout is
			// measured, the layout the child then asks for goes no further, so no new pass follows.
			if (child instanceof PaddingWidget && !((PaddingWidget) child).isPaddingInPixels()) {
				((PaddingWidget) child).determinePadding(child.getMeasuredWidth());
			}
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private static int spec(int size, View child, boolean width) {
		if (size < 0 && child instanceof SkinWidget) {
			SkinWidget widget = (SkinWidget) child;
			size = (int) (width ? widget.getPreferredWidth() : widget.getPreferredHeight());
		}
		return size < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			child.layout(lp.left, lp.top, lp.left + width, lp.top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(0, 0, p.width, p.height);
	}
}
