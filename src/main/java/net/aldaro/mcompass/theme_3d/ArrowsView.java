/*
 * Compass theme that replaces the classic dial with two opposed arrows, drawn in the text colour
 * and in red.
 */
package net.aldaro.mcompass.theme_3d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

public class ArrowsView extends CompassClassicView {
	public ArrowsView(Context context, Context themeContext) {
		super(context, themeContext);
	}

	@Override
	protected void drawCompass(Canvas canvas, float radius) {
		Path arrow=new Path();
		arrow.moveTo(0, radius);
		arrow.lineTo(radius/5, 0);
		arrow.lineTo(-radius/5, 0);
		arrow.close();
		canvas.drawPath(arrow, paint);
		// The half-turn puts the red copy on the opposite side, so after onDraw's azimuth rotation
		// it points towards north.
		canvas.rotate(180);
		paint.setColor(Color.RED);
		canvas.drawPath(arrow, paint);
	}
}
