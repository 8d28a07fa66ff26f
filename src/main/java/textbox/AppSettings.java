/*
 * Loads appsettings.properties from the classpath once, when the class is first used, and answers
 * lookups from that one Properties object.
 */
package textbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's settings, read once from appsettings.properties, which ships with the main code. */
public final class AppSettings {

	private static final Properties settings = new Properties();

	static {
		try (InputStream in = AppSettings.class.getResourceAsStream("/appsettings.properties")) {
			// A missing file leaves the settings empty, so every get returns null.
			if (in != null) {
				settings.load(in);
			}
		} catch (IOException e) {
			// A read error fails the class's initialization, so no lookup can succeed after it.
			throw new IllegalStateException("appsettings.properties is unreadable", e);
		}
	}

	private AppSettings() {
	}

	/** The setting's value as written in the file, or null when the file has none. */
	public static Object get(String key) {
		return settings.getProperty(key);
	}
}
