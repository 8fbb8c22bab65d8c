/*
 * Builds the compass screen from preferences that are read once in onCreate. These set the window
 * flags and the orientation, add an optional camera preview layer, and stack a 3D theme view on
 * top inside a FrameLayout. The preview is switched on only between onResume and onPause, and the
 * options menu opens the settings activity.
 */
package net.aldaro.mcompass;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.aldaro.mcompass.theme_3d.ThemeCompassClassic;

public class Compass extends Activity {
	private CameraPreview preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.getBoolean("fullscreen_preference", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(prefs.getBoolean("landscape_preference", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		FrameLayout layout=new FrameLayout(this);
		// The camera layer needs both the augmented-reality preference and a granted CAMERA
		// permission; otherwise the theme view is the layout's only child, at index 0.
		if(prefs.getBoolean("augmented_reality_preference", false) && checkCallingOrSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) {
			preview=new CameraPreview(this, null);
			layout.addView(preview);
		}
		View theme;
		try {
			// The preference holds a flattened component, package/class; that package's code is
			// loaded and its static createView(Context) is called with this activity. Any
			// exception on this path, including an unset preference, falls back to the built-in
			// classic theme.
			ComponentName component=ComponentName.unflattenFromString(prefs.getString("theme_3d_preference", null));
			Context themeContext=createPackageContext(component.getPackageName(), CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
			theme=(View) themeContext.getClassLoader().loadClass(component.getClassName()).getMethod("createView", Context.class).invoke(null, this);
		} catch(Exception e) {
			theme=ThemeCompassClassic.createView(this);
		}
		// Added after the preview so that the theme draws over the camera image.
		layout.addView(theme);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(preview!=null) {
			preview.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		if(preview!=null) {
			preview.setEnabled(false);
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings).setIntent(new Intent(this, Settings.class));
		return true;
	}
}
