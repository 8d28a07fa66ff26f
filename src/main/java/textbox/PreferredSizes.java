/*
 * Reads a dp size from the app settings and converts it to pixels with the screen density, so 40
 * dp at density 2 gives 80 and a missing setting gives 0.
 */
package textbox;

import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;

/** The sizes widgets prefer, from the settings' preferredSize.<name> in dp, given in pixels. */
public final class PreferredSizes {

	private PreferredSizes() {
	}

	public static long getSize(String name) {
		double dp = (Double) CommonUtil.toTypeOrDefault(AppSettings.get("preferredSize." + name), CommonUtil.TYPE_NUMBER, 0.0);
		return Math.round(dp * KonyMain.getAppContext().getResources().getDisplayMetrics().density);
	}
}
