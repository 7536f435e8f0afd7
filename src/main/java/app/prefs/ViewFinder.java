/*
 * Static pass-through to Activity.findViewById, which returns null when no view in the content has
 * that id.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;

/**
 * Looks a view up in the activity's content; callers cast the result.
 */
public class ViewFinder {

	public static View findView(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
