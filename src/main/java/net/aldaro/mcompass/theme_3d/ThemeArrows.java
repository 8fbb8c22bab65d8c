/*
 * Static factory that builds an ArrowsView, passing the given context as both arguments.
 */
package net.aldaro.mcompass.theme_3d;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ThemeArrows extends Activity {
	public static View createView(Context context) {
		return new ArrowsView(context, context);
	}
}
