/*
 * Lays out the app's widgets vertically and can hold one modal container at a time, appended as
 * its last child. Showing or dismissing the container walks its view tree and tells each
 * KonyEditText whether it is inside a modal container.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A form: the root view the app's widgets are placed in, one under another. While a modal container is shown over
 * it, focus stays on the edit texts inside that container.
 */
public class KonyForm extends LinearLayout {

	private ViewGroup modalContainer;

	public KonyForm(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public boolean isModalFlexContainerEnable() {
		return modalContainer != null;
	}

	public void showModalContainer(ViewGroup container) {
		// Dismissing first keeps at most one modal container and unmarks the edit texts of the one
		// it replaces.
		dismissModalContainer();
		modalContainer = container;
		// Only the views already in the container are marked; edit texts added to it later are
		// not.
		markChildren(container, true);
		addView(container);
	}

	public void dismissModalContainer() {
		if (modalContainer != null) {
			markChildren(modalContainer, false);
			removeView(modalContainer);
			modalContainer = null;
		}
	}

	/**
	 * An edit text is marked and its own children are not walked; any other ViewGroup is searched
	 * recursively.
	 */
	private static void markChildren(View view, boolean inside) {
		if (view instanceof KonyTextView2.KonyEditText) {
			((KonyTextView2.KonyEditText) view).updateIsChildOfModalFlexContainer(inside);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				markChildren(group.getChildAt(i), inside);
			}
		}
	}
}
