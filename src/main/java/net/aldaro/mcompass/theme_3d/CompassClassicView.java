/*
 * Draws a compass that follows the orientation sensor. Each reading stores azimuth, pitch and roll
 * and invalidates the view, and onDraw then tilts and turns the canvas before passing it to
 * drawCompass, which subclasses override. The sensor is listened to only while the view is
 * attached to a window, and the colours are re-read on every frame.
 */
package net.aldaro.mcompass.theme_3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;

public class CompassClassicView extends View implements SensorEventListener {
	protected final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Camera camera=new Camera();
	private final SensorManager sensorManager;
	private final SharedPreferences prefs;
	private float azimuth, pitch, roll;

	public CompassClassicView(Context context, Context themeContext) {
		// Resources come from the theme's context, while the sensor service and the preferences
		// come from the hosting context.
		super(themeContext);
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDetachedFromWindow() {
		sensorManager.unregisterListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		azimuth=event.values[0];
		pitch=event.values[1];
		roll=event.values[2];
		invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	protected void onDraw(Canvas canvas) {
		int background=prefs.getInt("background_color_preference", Color.WHITE);
		if(prefs.getBoolean("translucent_preference", false)) {
			// Keeps the RGB bits and sets the alpha to 0x80, so white 0xFFFFFFFF becomes
			// 0x80FFFFFF and the layer beneath shows through.
			background=background & 0xFFFFFF | 0x80000000;
		}
		canvas.drawColor(background);
		paint.setColor(prefs.getInt("text_color_preference", Color.BLACK));
		// Translating first makes the tilt and the azimuth turn pivot on the view's centre; save
		// and restore keep the camera's rotations from piling up across frames.
		canvas.translate(getWidth()/2f, getHeight()/2f);
		camera.save();
		camera.rotateX(pitch);
		camera.rotateY(roll);
		camera.applyToCanvas(canvas);
		camera.restore();
		canvas.rotate(-azimuth);
		drawCompass(canvas, Math.min(getWidth(), getHeight())*0.4f);
	}

	protected void drawCompass(Canvas canvas, float radius) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(0, 0, radius, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius/3);
		paint.setTextAlign(Paint.Align.CENTER);
		for(String direction : ThemeCompassClassic.DIRECTIONS) {
			canvas.drawText(direction, 0, -radius/2, paint);
			// Each label is drawn at the top, radius/2 from the centre, and the canvas then turns
			// a quarter counterclockwise for the next label.
			canvas.rotate(-90);
		}
	}
}
