/*
 * Robolectric tests that drive the compass and settings screens end to end. They cover the effect
 * of preferences on the window and layout, the camera preview lifecycle, the store and theme
 * pickers, the colour dialogs, and rendered pixels. Preferences are written through the prefs of a
 * Settings activity before Compass starts.
 */
package net.aldaro.mcompass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.hardware.*;
import android.view.*;

import net.aldaro.mcompass.theme_3d.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassTest {
	private final Settings settings=Robolectric.setupActivity(Settings.class);
	private final SharedPreferences prefs=settings.prefs;
	private final String arrows="net.aldaro.mcompass/"+ThemeArrows.class.getName();

	/**
	 * Returns the child at the given index of the FrameLayout that Compass sets as content, or
	 * null if there is none.
	 */
	private static View view(Activity compass, int index) {
		return ((ViewGroup) ((ViewGroup) compass.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	@Test
	public void appliesScreenPreferencesAndOpensSettings() {
		prefs.edit().putBoolean("fullscreen_preference", true).putBoolean("landscape_preference", true).putBoolean("augmented_reality_preference", true).commit();
		Compass compass=Robolectric.setupActivity(Compass.class);
		assertNotEquals(0, compass.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, compass.getRequestedOrientation());
		// Without a granted CAMERA permission no preview is added, so index 1 is empty.
		assertNull(view(compass, 1));
		assertTrue(compass.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, Menu.NONE, 0));
		assertEquals(Settings.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraBringsPreviewAndBuiltInEntry() {
		prefs.edit().putBoolean("augmented_reality_preference", true).commit();
		shadowOf(settings.getApplication()).grantPermissions("android.permission.CAMERA");
		ActivityController<Compass> controller=Robolectric.buildActivity(Compass.class).setup();
		CameraPreview preview=(CameraPreview) view(controller.get(), 0);
		// The test sends two surface sizes, reads the preview's private camera field, expects a
		// preview height of 480 after the second size, and expects a released camera once the
		// activity pauses.
		preview.surfaceChanged(preview.getHolder(), 0, 320, 240);
		android.hardware.Camera camera=ReflectionHelpers.getField(preview, "camera");
		preview.surfaceChanged(preview.getHolder(), 0, 600, 400);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(480, camera.getParameters().getPreviewSize().height);
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(Robolectric.setupActivity(Settings.class).findPreference("augmented_reality_preference_plugin"));
	}

	private AlertDialog click(String key) {
		// Idling the main looper lets the click's posted work run before the newest dialog is
		// fetched.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void opensStoreForPluginAndMoreThemes() {
		assertNull(settings.findPreference("augmented_reality_preference"));
		click("augmented_reality_preference_plugin");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
		click("theme_3d_preference");
		Intent picker=shadowOf(settings).getNextStartedActivity();
		// Returning ThemeArrows stores its flattened component; returning InstallThemes opens a
		// view intent and leaves the stored theme unchanged.
		for(String picked : new String[] { ThemeArrows.class.getName(), "net.aldaro.mcompass.InstallThemes" }) {
			shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setClassName(settings, picked));
		}
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		assertEquals(arrows, prefs.getString("theme_3d_preference", null));
	}

	private void pickColor(String preference, int color) {
		// For example, "_background_color" gives "background_color_preference".
		String key=preference.substring(1)+"_preference";
		click(preference).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(preference).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive click is handled only once the looper idles, so the key is still absent
		// here; afterwards it must hold the dialog's starting colour, which is the default that
		// onDraw uses.
		assertFalse(prefs.contains(key));
		ShadowLooper.idleMainLooper();
		assertEquals(color, prefs.getInt(key, 0));
	}

	@Test
	public void picksColorsStartingAtDefaults() {
		pickColor("_background_color", Color.WHITE);
		pickColor("_text_color", Color.BLACK);
	}

	// Facing east: north is to the left.
	private Bitmap drawFacingEast() {
		Sensor sensor=ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		ShadowSensorManager sensorManager=shadowOf(settings.getSystemService(SensorManager.class));
		sensorManager.addSensor(sensor);
		View view=view(Robolectric.setupActivity(Compass.class), 0);
		sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 90, 0, 0 }).build());
		// At 400 by 400 the classic radius is 160, so the labels sit 80 pixels from the centre at
		// (200, 200).
		Bitmap bitmap=Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		view.layout(0, 0, 400, 400);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void themesTurnWithTheReading() {
		prefs.edit().putInt("background_color_preference", Color.BLUE).putInt("text_color_preference", Color.YELLOW).commit();
		Bitmap bitmap=drawFacingEast();
		assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
		// Classic: W, below, has more ink than E, above.
		int ink=0;
		// Compares the yellow pixels in two 80 by 80 windows, y 260–339 against y 60–139, each of
		// which covers one label about 53 pixels tall.
		for(int i=0; i<6400; i++) {
			ink+=(bitmap.getPixel(160+i%80, 260+i/80)==Color.YELLOW ? 1 : 0)-(bitmap.getPixel(160+i%80, 60+i/80)==Color.YELLOW ? 1 : 0);
		}
		assertTrue(ink>0);
		prefs.edit().putString("theme_3d_preference", arrows).commit();
		bitmap=drawFacingEast();
		// The arrows reach 160 pixels from the centre, so x 100 and x 300 on the centre row fall
		// inside the red and the yellow arrow.
		assertEquals(Color.RED, bitmap.getPixel(100, 200));
		assertEquals(Color.YELLOW, bitmap.getPixel(300, 200));
	}
}
