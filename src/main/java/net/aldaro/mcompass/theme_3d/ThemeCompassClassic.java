/*
 * Holds the direction labels and a static factory that builds a CompassClassicView from the given
 * context.
 */
package net.aldaro.mcompass.theme_3d;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ThemeCompassClassic extends Activity {
	static final String[] DIRECTIONS={ "N", "W", "S", "E" };
	
	public static View createView(Context context) {
		return new CompassClassicView(context, context);
	}
}
