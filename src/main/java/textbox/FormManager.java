/*
 * Remembers the form shown last through one static manager, which show replaces and getCurrent
 * returns.
 */
package textbox;

import com.solvavo.api.ui.KonyForm;

/** Keeps the form that is shown now. */
public final class FormManager {

	private static FormManager current;

	private final KonyForm form;

	private FormManager(KonyForm form) {
		this.form = form;
	}

	/** Makes form the current one. */
	public static void show(KonyForm form) {
		// Each call replaces the manager, so an old reference still returns its old form.
		current = new FormManager(form);
	}

	/** The manager of the current form, or null before any form is shown. */
	public static FormManager getCurrent() {
		return current;
	}

	public KonyForm getForm() {
		return form;
	}
}
