/*
 * Shared static state for recording: the mode starts IDLE until setMode changes it, and
 * currentLocation is read and written directly.
 */
package textbox;

/** Whether the automation recorder is recording, and the location it records at. */
public final class AutomationState {

	public enum Mode { IDLE, RECORDING }

	private static Mode mode = Mode.IDLE;

	/** The location of the last recorded action; getUuid issues a new id when it changes. */
	public static String currentLocation = "";

	private AutomationState() {
	}

	public static Mode getMode() {
		return mode;
	}

	public static void setMode(Mode newMode) {
		mode = newMode;
	}
}
