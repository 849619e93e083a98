/*
 * Shows a live camera preview that follows screen rotation. Nothing starts until startPreview or
 * setCameraFacing runs. startPreview opens the camera of the chosen facing, registers the surface
 * callback, picks preview and picture sizes from the view's dimensions, sets the display rotation
 * and registers an accelerometer listener; stopPreview releases the camera and the listener. Later
 * surface changes and 180-degree flips seen on sensor events restart the preview by calling
 * stopPreview then startPreview, and the previewStarted flag keeps those two calls in step. When
 * enabled, autofocus repeats through a Handler loop between autoFocusCallback and
 * autoFocusRunnable.
 */
package mtel.wacow.view.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 相機預覽用的 SurfaceView, 會依螢幕方向重新開啟預覽
 */
public class GarnishCameraSurfaceView extends SurfaceView {
    /**
     * Null whenever no preview is running; stopPreview releases and clears it, and startPreview
     * opens it again.
     */
    private Camera camera;
    /**
     * Last known screen orientation as an ActivityInfo constant; the sensor listener compares it
     * with the current one to detect a flip.
     */
    private int orientation;
    /**
     * After a successful start this holds the picture size, because the preview size result is
     * overwritten by the second selection.
     */
    private Camera.Size chosenSize;
    private SensorManager sensorManager;
    private Sensor sensor;
    private Camera.ShutterCallback shutterCallback;
    private boolean autoFocusEnabled;
    private Handler handler;
    /**
     * Sentinel -1 meaning no usable camera facing was found; startPreview opens no camera while
     * cameraFacing equals it.
     */
    private final int unsetFacing;
    private int cameraFacing;
    /**
     * Set once startPreview has an open camera and begins configuring it, and cleared by
     * stopPreview; while set, startPreview only requests a layout, and while clear, stopPreview
     * does nothing.
     */
    private boolean previewStarted;
    private SurfaceHolder.Callback surfaceCallback;
    private SensorEventListener orientationListener;
    private Runnable autoFocusRunnable;
    Camera.AutoFocusCallback autoFocusCallback;

    public GarnishCameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.shutterCallback = null;
        this.autoFocusEnabled = false;
        this.handler = new Handler();
        this.unsetFacing = -1;
        this.cameraFacing = this.unsetFacing;
        this.previewStarted = false;
        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {}

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (holder.getSurface() != null) {
                    // Re-reads the orientation so the restart below sets the display rotation for
                    // the new surface shape.
                    GarnishCameraSurfaceView.this.orientation = GarnishCameraSurfaceView.this.getWindowOrientation();
                    // Stopping first clears previewStarted; without it startPreview would only
                    // request a layout instead of reopening and reconfiguring the camera.
                    GarnishCameraSurfaceView.this.stopPreview();
                    GarnishCameraSurfaceView.this.startPreview();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases the camera and unregisters the sensor listener while no surface exists.
                GarnishCameraSurfaceView.this.stopPreview();
            }
        };
        this.orientationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 只在同一軸向翻轉 180 度 (直向互轉或橫向互轉) 時重新開啟預覽
                int windowOrientation = GarnishCameraSurfaceView.this.getWindowOrientation();
                if (windowOrientation != GarnishCameraSurfaceView.this.orientation) {
                    // The outer test is false only when both the old and new orientations are
                    // portrait variants, and the else-if branch handles that case; otherwise the
                    // inner test restarts only for a landscape-to-landscape change. A
                    // portrait–landscape switch does nothing here and leaves orientation at its
                    // old value. Example: old PORTRAIT and new REVERSE_PORTRAIT take the else-if
                    // branch and restart with rotation 270.
                    if (windowOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && windowOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || GarnishCameraSurfaceView.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && GarnishCameraSurfaceView.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        if ((windowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && (GarnishCameraSurfaceView.this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || GarnishCameraSurfaceView.this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && GarnishCameraSurfaceView.this.camera != null) {
                            // Updated only while a camera is open, so a flip that happens with no
                            // camera still differs on later events.
                            GarnishCameraSurfaceView.this.orientation = windowOrientation;
                            GarnishCameraSurfaceView.this.stopPreview();
                            GarnishCameraSurfaceView.this.startPreview();
                        }
                    } else if (GarnishCameraSurfaceView.this.camera != null) {
                        GarnishCameraSurfaceView.this.orientation = windowOrientation;
                        GarnishCameraSurfaceView.this.stopPreview();
                        GarnishCameraSurfaceView.this.startPreview();
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        };
        this.autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                // stopPreview may have released the camera after this was posted, so a stale post
                // does nothing.
                if (GarnishCameraSurfaceView.this.camera != null) {
                    GarnishCameraSurfaceView.this.camera.autoFocus(GarnishCameraSurfaceView.this.autoFocusCallback);
                }
            }
        };
        this.autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Each focus result schedules another attempt one second later, so focusing
                // repeats until the camera is gone or setAutoFocus(false) stops it.
                GarnishCameraSurfaceView.this.handler.postDelayed(GarnishCameraSurfaceView.this.autoFocusRunnable, 1000L);
            }
        };
        // Runs last so that chooseDefaultCameraFacing replaces the unsetFacing value assigned to
        // cameraFacing above.
        this.initialize();
    }

    public GarnishCameraSurfaceView(Context context) {
        this(context, null);
    }

    public GarnishCameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        // Read here; afterwards the sensor listener and surface changes update it.
        this.orientation = this.getWindowOrientation();
        this.chooseDefaultCameraFacing();
        // A tap asks for a single focus with an empty callback, so it does not start the repeating
        // loop of autoFocusCallback.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GarnishCameraSurfaceView.this.camera != null) {
                    GarnishCameraSurfaceView.this.camera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });
                }
            }
        });
    }

    public void startPreview() {
        // Without the CAMERA permission the call returns having done nothing.
        if (this.hasCameraPermission()) {
            // This casts the context to Activity, so the view must be created from an Activity.
            this.configureWindow();
            if (this.camera == null && this.cameraFacing != this.unsetFacing) {
                try {
                    // Camera.open throws RuntimeException when the camera is in use or
                    // unavailable; the camera then stays null and the rest of the method is
                    // skipped.
                    this.camera = Camera.open(this.cameraFacing);
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }

            if (this.camera != null) {
                if (this.previewStarted) {
                    // Already running: the camera keeps its settings and only the layout is
                    // refreshed.
                    this.requestLayout();
                } else {
                    // Set before configuring so that the stopPreview calls in the failure paths
                    // below actually release the camera.
                    this.previewStarted = true;
                    this.getHolder().addCallback(this.surfaceCallback);
                    // The same holder type as ScanningSurfaceView uses.
                    this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    Camera.Parameters parameters = this.camera.getParameters();
                    // Uses the view's current size; before layout that size is zero and the
                    // largest supported size is taken.
                    this.chosenSize = this.selectPreviewSize(parameters.getSupportedPreviewSizes());
                    if (this.chosenSize == null) {
                        this.stopPreview();
                    } else {
                        parameters.setPreviewSize(this.chosenSize.width, this.chosenSize.height);
                        // The picture size is chosen the same way.
                        this.chosenSize = this.selectPreviewSize(parameters.getSupportedPictureSizes());
                        parameters.setPictureSize(this.chosenSize.width, this.chosenSize.height);
                        this.camera.setParameters(parameters);

                        try {
                            this.camera.setPreviewDisplay(this.getHolder());
                            // Rotation mapping: PORTRAIT gets 90 degrees, REVERSE_PORTRAIT 270,
                            // LANDSCAPE 0 and REVERSE_LANDSCAPE 180; UNSPECIFIED leaves the
                            // camera's rotation unchanged.
                            if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                parameters.set("orientation", "portrait");
                                this.camera.setDisplayOrientation(90);
                            } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                parameters.set("orientation", "portrait");
                                this.camera.setDisplayOrientation(270);
                            } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                parameters.set("orientation", "landscape");
                                this.camera.setDisplayOrientation(0);
                            } else if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                parameters.set("orientation", "landscape");
                                this.camera.setDisplayOrientation(180);
                            }

                            // Autofocus is requested only after the preview starts, because the
                            // camera accepts autoFocus only while previewing.
                            this.camera.startPreview();
                            if (this.autoFocusEnabled) {
                                this.camera.autoFocus(this.autoFocusCallback);
                            }
                        } catch (IOException exception) {
                            exception.printStackTrace();
                            // Releases the camera and clears previewStarted, so a later call
                            // starts over from opening the camera; the return also skips the
                            // sensor registration.
                            this.stopPreview();
                            return;
                        }

                        if (this.sensorManager == null) {
                            this.sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
                            // stopPreview unregisters it and nulls the manager, so the next start
                            // registers again.
                            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                            // Each event only re-reads the display rotation; the accelerometer
                            // values themselves are never used.
                            this.sensorManager.registerListener(this.orientationListener, this.sensor, SensorManager.SENSOR_DELAY_UI);
                        }
                    }
                }
            }
        }

    }

    public void stopPreview() {
        // A second call finds previewStarted clear and does nothing.
        if (this.previewStarted) {
            this.previewStarted = false;
            if (this.camera != null) {
                // Focus and frame callbacks are cleared before the preview stops, and the camera
                // is released last; a refocus runnable that is still posted later finds camera
                // null and does nothing.
                this.camera.cancelAutoFocus();
                this.camera.setOneShotPreviewCallback(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }

            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this.orientationListener);
                this.sensorManager = null;
                this.sensor = null;
            }
        }

    }

    /**
     * Only a change of value acts. With no camera open, just the flag is stored and the next
     * startPreview honours it; disabling also removes a pending refocus so the loop ends.
     */
    public void setAutoFocus(boolean autoFocus) {
        if (autoFocus != this.autoFocusEnabled) {
            this.autoFocusEnabled = autoFocus;
            if (this.camera != null) {
                if (this.autoFocusEnabled) {
                    this.camera.autoFocus(this.autoFocusCallback);
                } else {
                    this.handler.removeCallbacks(this.autoFocusRunnable);
                    this.camera.cancelAutoFocus();
                }
            }
        }

    }

    public void setCameraFacing(Integer cameraFacing) {
        // Null or the current facing is ignored, as is a facing that no camera reports, which
        // keeps the current one; a match stores it and restarts the preview so that camera opens.
        if (cameraFacing != null && cameraFacing != this.cameraFacing) {
            Camera.CameraInfo info = new Camera.CameraInfo();

            for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.getCameraInfo(i, info);
                if (cameraFacing == info.facing) {
                    this.cameraFacing = cameraFacing;
                    this.stopPreview();
                    this.startPreview();
                }
            }
        }

    }

    /**
     * Prefers the back camera, then the front one, and leaves unsetFacing if the device reports
     * neither.
     */
    private void chooseDefaultCameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();

        int i;
        for (i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                return;
            }
        }

        for (i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                return;
            }
        }

        // Reached only when no camera reports back or front facing, which includes a device with
        // zero cameras; startPreview then never opens a camera.
        this.cameraFacing = this.unsetFacing;
    }

    public void setShutter(Camera.ShutterCallback shutter) {
        this.shutterCallback = shutter;
    }

    /**
     * The context must be an Activity.
     */
    private void configureWindow() {
        ((Activity) this.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) this.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Returns an exact width and height match, or else the size whose width/height ratio is
     * closest to the view's, with ties going to more pixels. Example: a 600x1000 portrait view
     * becomes 1000x600, ratio 1.667; 800x480 (difference 0) beats 1280x720 (difference 0.111). An
     * empty list makes sizes.get(0) throw IndexOutOfBoundsException.
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> sizes) {
        int screenOrientation = this.getWindowOrientation();
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        // In portrait the view's height serves as the width, so the target ratio is long side over
        // short; UNSPECIFIED has no case and keeps the dimensions unswapped.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                viewWidth = this.getWidth();
                viewHeight = this.getHeight();
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                viewWidth = this.getHeight();
                viewHeight = this.getWidth();
        }

        // A zero dimension means the view has not been laid out yet, so the largest size is
        // returned instead.
        if (viewHeight != 0 && viewWidth != 0) {
            float aspectRatio = (float) viewWidth / (float) viewHeight;
            Camera.Size selectedSize = sizes.get(0);
            float selectedNbPixels = (float) (selectedSize.width * selectedSize.height);
            float selectedRatioDiff = Math.abs(aspectRatio - (float) selectedSize.width / (float) selectedSize.height);
            Iterator<Camera.Size> iterator = sizes.iterator();

            while (iterator.hasNext()) {
                Camera.Size size = iterator.next();
                int width = size.width;
                int height = size.height;
                if (width == viewWidth && height == viewHeight) {
                    return size;
                }

                float ratioDiff = Math.abs(aspectRatio - (float) width / (float) height);
                // Strict comparisons keep the earlier size when both the ratio difference and the
                // pixel count tie.
                if (ratioDiff < selectedRatioDiff || ratioDiff == selectedRatioDiff && (float) (width * height) > selectedNbPixels) {
                    selectedRatioDiff = ratioDiff;
                    selectedNbPixels = (float) (width * height);
                    selectedSize = size;
                }
            }

            return selectedSize;
        } else {
            return this.findLargestSize(sizes);
        }
    }

    /**
     * Picks the largest size by width×height, and the first of several equal-area sizes wins; an
     * empty list throws at sizes.get(0).
     */
    private Camera.Size findLargestSize(List<Camera.Size> sizes) {
        Camera.Size selectedSize = sizes.get(0);
        int selectedNbPixels = sizes.get(0).height * sizes.get(0).width;
        Iterator<Camera.Size> iterator = sizes.iterator();

        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            int nbPixels = size.width * size.height;
            if (nbPixels > selectedNbPixels) {
                selectedNbPixels = nbPixels;
                selectedSize = size;
            }
        }

        return selectedSize;
    }

    /**
     * Treats ROTATION_0 as portrait, ROTATION_90 as landscape, ROTATION_180 as reverse portrait
     * and ROTATION_270 as reverse landscape; any other value gives UNSPECIFIED.
     */
    private int getWindowOrientation() {
        int orientation;
        switch (((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        return orientation;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
