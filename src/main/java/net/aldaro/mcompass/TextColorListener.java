/*
 * Reuses the colour dialog listener to store the text colour instead.
 */
package net.aldaro.mcompass;

public class TextColorListener extends BackgroundColorListener {
	public TextColorListener(Settings settings) {
		super(settings, "text_color_preference");
	}
}
