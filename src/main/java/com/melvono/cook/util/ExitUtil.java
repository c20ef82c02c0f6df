package com.melvono.cook.util;

import android.app.Activity;
import android.content.Context;

/**
 * Leaves the app: finishes the screen's outermost activity (the tab host for a tab's screen) and
 * every activity below it in the task.
 */
public class ExitUtil {

	public static void exitApp(Context context) {
		// Any other context, such as the application context, is ignored.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			// finishAffinity needs API level 16 or higher.
			activity.finishAffinity();
		}
	}
}
