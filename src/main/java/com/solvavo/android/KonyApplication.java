/*
 * Holds one Logger and one KonyAutomationVM for the whole process, made when the class loads and
 * handed out by the two static getters; the private constructor keeps the class from being
 * instantiated.
 */
package com.solvavo.android;

import android.util.Log;

/** The runtime's shared services: its logger and the automation recorder. */
public final class KonyApplication {

	private static final Logger logger = new Logger();
	private static final KonyAutomationVM automationVM = new KonyAutomationVM();

	private KonyApplication() {
	}

	public static Logger getKonyLoggerInstance() {
		return logger;
	}

	public static KonyAutomationVM getKonyAutomationVM() {
		return automationVM;
	}

	/** Logs to android.util.Log: level 0 is debug, 1 info, 2 error. */
	public static class Logger {
		private static final int[] PRIORITIES = { Log.DEBUG, Log.INFO, Log.ERROR };

		public void log(int level, String tag, String message) {
			// A level outside 0 to 2 is clamped to the nearest end, so -3 logs at debug and 7 logs
			// at error.
			Log.println(PRIORITIES[Math.max(0, Math.min(level, PRIORITIES.length - 1))], tag, message);
		}
	}
}
