/*
 * Saves the colour picked in an AmbilWarna colour dialog into the settings screen's shared
 * preferences under one key; cancelling writes nothing.
 */
package net.aldaro.mcompass;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BackgroundColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	private final Settings settings;
	private final String key;

	public BackgroundColorListener(Settings settings) {
		this(settings, "background_color_preference");
	}

	/**
	 * Package-private so that a subclass can reuse the same save step for a different preference
	 * key.
	 */
	BackgroundColorListener(Settings settings, String key) {
		this.settings=settings;
		this.key=key;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		settings.prefs.edit().putInt(key, color).commit();
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {}
}
