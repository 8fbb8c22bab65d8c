/*
 * Shows a live camera preview on this surface, and keeps the camera open only while the view is
 * enabled and its surface exists. setEnabled and the surface callbacks update those flags and the
 * surface size, then call startCamera or stopCamera, which act only when the flags allow it.
 */
package net.aldaro.mcompass;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder holder;
	private Camera camera;

	private boolean enabled;
	private boolean surfaceReady;
	private int previewWidth;
	private int previewHeight;
	
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		holder=getHolder();
		holder.addCallback(this);

		//SURFACE_TYPE_PUSH_BUFFERS - Deprecated; this type is ignored, and automatically treated as SURFACE_TYPE_NORMAL.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private void startCamera() {
		if(enabled && surfaceReady) {
			try {
				if(camera==null) {
					camera=Camera.open();
				}
				camera.setPreviewDisplay(holder);
				// The preview is stopped before its size changes, because surfaceChanged can call
				// this while the preview is already running.
				camera.stopPreview();

				Camera.Parameters parameters=camera.getParameters();
				// The supported size nearest the surface's.
				Camera.Size nearest=null;
				for(Camera.Size size : parameters.getSupportedPreviewSizes()) {
					// Distance is the sum of the width and height gaps: for an 800x480 surface,
					// 640x480 scores 160 and 1280x720 scores 720. On a tie, the earlier size is
					// kept.
					if(nearest==null || Math.abs(size.width-previewWidth)+Math.abs(size.height-previewHeight)<Math.abs(nearest.width-previewWidth)+Math.abs(nearest.height-previewHeight)) {
						nearest=size;
					}
				}
				parameters.setPreviewSize(nearest.width, nearest.height);
				camera.setParameters(parameters);
				
				camera.startPreview();
			} catch(Exception e) {
				e.printStackTrace();
				// Releasing and clearing the camera lets a later call open it again.
				if(camera!=null) {
					try {
						camera.release();
					} catch (Exception e2) { }
					camera=null;
				}
			}
		}
	}
	
	private void stopCamera() {
		if(camera!=null && (!enabled || !surfaceReady)) {
			camera.stopPreview();
			camera.release();
			camera=null;
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only a real change of state acts, so repeated calls neither reopen nor release the
		// camera.
		if(enabled && !this.enabled) {
			this.enabled=enabled;
			startCamera();
		} else if(!enabled && this.enabled) {
			this.enabled=enabled;
			stopCamera();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceReady=true;
		this.previewWidth=width;
		this.previewHeight=height;
		startCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady=false;
		stopCamera();
	}

}
