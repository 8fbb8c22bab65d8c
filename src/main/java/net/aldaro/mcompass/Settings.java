/*
 * Builds the settings screen from an XML preference resource and handles clicks on four of its
 * entries. Clicking the 3D theme entry opens an activity picker, and onActivityResult stores the
 * chosen component's flattened name under "theme_3d_preference", unless the choice is this
 * package's InstallThemes activity, which opens a store search instead. Whether the camera
 * permission is granted decides which augmented-reality entry stays on screen. The two color
 * entries call showDialog with ids 1 and 2, and onCreateDialog maps these to color pickers seeded
 * from saved values.
 */
package net.aldaro.mcompass;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	private Preference theme3dPreference;
	private Preference augmentedRealityPreference;
	private Preference backgroundColorPreference;
	private Preference textColorPreference;
	SharedPreferences prefs;
	
	private void launchThemeInstaller() {
		Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.install_themes));
		intent.putExtra(Intent.EXTRA_INTENT, new Intent("net.sampledev.mcompass.theme_3d.CREATE"));
		// Request code 1 is the value onActivityResult checks before it reads the picked
		// component.
		startActivityForResult(intent, 1);		
	}

	private void openAugmentedRealityMarket() {
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.sampledev.mcompass.augmented_reality")), ""));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if(requestCode==1 && resultCode==RESULT_OK) {
			ComponentName component = data.getComponent();
			// Choosing this app's own InstallThemes entry means the user wants more themes, so
			// nothing is saved and a store search opens instead.
			if(component.getPackageName().equals(getPackageName()) && component.getClassName().endsWith("InstallThemes")) {
				try {
					// Any failure here, such as having no app that handles market links, is
					// swallowed and the settings screen stays open.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=net.sampledev.mcompass.theme3d.")));
				} catch(Exception e) {}
			} else {
				// The flattened name can be turned back into a ComponentName later; commit writes
				// it synchronously.
				prefs.edit().putString("theme_3d_preference", component.flattenToString()).commit();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.xml.preferences);

		PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().findPreference("graphics_category");
		theme3dPreference = category.findPreference("theme_3d_preference");
		theme3dPreference.setOnPreferenceClickListener(this);
		
		PreferenceCategory categoryFeatures = (PreferenceCategory) getPreferenceScreen().findPreference("features_category");
		augmentedRealityPreference = categoryFeatures.findPreference("augmented_reality_preference_plugin");
		// With camera permission, the plugin entry is removed. Without it, the built-in entry is
		// removed, and three display options lose their dependency so no other preference's state
		// controls whether they are enabled.
		if(checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			categoryFeatures.removePreference(augmentedRealityPreference);
		} else {
			augmentedRealityPreference.setOnPreferenceClickListener(this);
			categoryFeatures.removePreference(categoryFeatures.findPreference("augmented_reality_preference"));
			
			category.findPreference("fullscreen_preference").setDependency(null);
			category.findPreference("landscape_preference").setDependency(null);
			category.findPreference("translucent_preference").setDependency(null);
		}
		
		backgroundColorPreference = findPreference ("_background_color");
		backgroundColorPreference.setOnPreferenceClickListener(this);

		textColorPreference = findPreference ("_text_color");
		textColorPreference.setOnPreferenceClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    switch(id) {
	    case 1:
		      {
		    	  // If no color has been saved yet, the picker starts at white; the text picker
		    	  // below starts at black.
		    	  dialog = new AmbilWarnaDialog(this, prefs.getInt("background_color_preference", Color.WHITE), new BackgroundColorListener(this)).getDialog();
		      }
	    	  break;

	    case 2:
	    {
	    	dialog = new AmbilWarnaDialog(this, prefs.getInt("text_color_preference", Color.BLACK), new TextColorListener(this)).getDialog();
	    }
	    	  break;

		default:
			// Ids other than 1 and 2 go to the framework's default handling.
			dialog = super.onCreateDialog(id);
	    }
	    
		return dialog;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Stays true only for the theme entry; every other branch sets it to false after acting.
		boolean handled = true;
		
		if(preference == theme3dPreference) {
			launchThemeInstaller();
		} else {
			if(preference == augmentedRealityPreference) {
				openAugmentedRealityMarket();
			} else if(preference == backgroundColorPreference) {
				showDialog(1);
			} else if(preference == textColorPreference) {
				showDialog(2);
			}
			// only the theme preference reports the click as handled
			handled = false;
		}
		
		return handled;
	}
}
