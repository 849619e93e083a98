/*
 * Scans barcodes from the live camera preview with ZBar. The surface callback opens the camera
 * when the surface is created, calls startPreview on each surface change and calls stopPreview on
 * destroy. startPreview sets the sizes and rotation, builds the scanner once and arms a one-shot
 * preview callback. Each frame is scanned as a grayscale image: after a miss the callback re-arms
 * itself for the next frame, and after a hit the camera is released and the first non-empty symbol
 * goes to ResultCallback. Formats must be set before the first startPreview, and while enabled,
 * autofocus repeats through a Handler loop.
 */
package mtel.wacow.view.Camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import java.io.IOException;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 實際用於掃瞄的 SurfaceView
 */
public class ScanningSurfaceView extends SurfaceView {

    /**
     * Camera
     */
    private Camera camera = null;

    /**
     * Camera 方向
     */
    private int displayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 用於掃描 QRCode 實體
     */
    private ImageScanner imageScanner = null;

    /**
     * 支援的掃描格式, 預設支援所有格式
     */
    private List<BarcodeFormat> formats = BarcodeFormat.ALL_FORMATS;

    /**
     * 掃描結果 Callback
     */
    private ResultCallback resultCallback = null;

    /**
     * Handler, 用於實現 AutoFocus
     */
    private Handler handler = new Handler();

    /**
     * 是否要自動對焦
     */
    private boolean autoFocusEnabled = false;

    @SuppressWarnings("unused")
    public ScanningSurfaceView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public ScanningSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化
        initialize(context);
    }

    /**
     * 初始化 ScanningSurfaceView
     * @param context Context
     */
    private void initialize(Context context) {
        // Step 1: 取得裝置螢幕方向
        if (context instanceof Activity) {
            // getRequestedOrientation returns what the activity asked for, which can be
            // UNSPECIFIED; startPreview sets a rotation only for PORTRAIT and LANDSCAPE.
            displayOrientation = ((Activity) context).getRequestedOrientation();
        }

        // Step 2: 初始化 SurfaceHolder
        configureHolder();

        // Step 3: 設定點擊事件來實現 AutoFocus
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // Uses autoFocusCallback; the one-second refocus loop continues only while
                    // autoFocusEnabled is true.
                    camera.autoFocus(autoFocusCallback);
                }
            }
        });
    }

    /**
     * 初始化 ImageScanner
     */
    private void initScanner() {
        // Step 1: 初始化 ImageScanner
        if (imageScanner == null) {
            // Built once per view; later calls, and formats set afterwards, leave this scanner's
            // configuration unchanged.
            imageScanner = new ImageScanner();

            // Step 2: 設定掃描密度, 並先關閉所有格式
            imageScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
            imageScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
            imageScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);

            // Step 3: 針對要支援的格式打開來
            for (BarcodeFormat format : formats) {
                // Each format's id is its ZBar symbol type, so only the listed formats are
                // enabled.
                imageScanner.setConfig(format.getId(), Config.ENABLE, 1);
            }
        }
    }

    /**
     * 設定 SurfaceHolder
     */
    private void configureHolder() {
        SurfaceHolder holder = getHolder();
        // Runs at construction and again on every startPreview, so the same callback is passed to
        // addCallback repeatedly.
        holder.addCallback(surfaceCallback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 實際開啟 Camera
     */
    public void startPreview() {
        // Step 1: 開啟相機
        if (camera == null) {
            try {
                // Camera.open() with no argument opens the first back-facing camera. The camera is
                // usually already open here, since surfaceCreated opened it before surfaceChanged
                // calls this method.
                camera = Camera.open();
            } catch (RuntimeException exception) {
                exception.printStackTrace();
                return;
            }
        }

        // Step 2: 初始化掃描功能
        initScanner();

        // Step 3: 設定 SurfaceHolder
        configureHolder();

        // Step 4: 設定 Camera Preview 與 PictureSize 大小
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is also used as picture size when the camera supports it.
        Camera.Size size = selectPreviewSize(parameters.getSupportedPreviewSizes());
        int width = size.width;
        int height = size.height;
        parameters.setPreviewSize(width, height);
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // Camera.Size.equals compares width and height, so this matches any supported picture size
        // with the same dimensions; otherwise the picture size is left as it was.
        if (pictureSizes != null && pictureSizes.contains(size)) {
            parameters.setPictureSize(width, height);
        }

        // Step 5: 設定 Camera 角度
        if (displayOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        } else if (displayOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }

        // Step 6: 將這些設定套用至實際 Camera
        camera.setParameters(parameters);

        // Step 7: 設定 Preview Display
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException exception) {
            exception.printStackTrace();
            // stopPreview releases the camera and sets it to null, so the block below is skipped
            // and no preview starts.
            stopPreview();
        }

        // Step 8: 開啟實際 Preview
        if (camera != null) {
            // A one-shot callback delivers a single frame; previewCallback re-arms it after each
            // miss, so scanning runs continuously until a hit.
            camera.setOneShotPreviewCallback(previewCallback);
            camera.startPreview();

            // Step 9: 是否自動對焦
            if (autoFocusEnabled) {
                // Focus is requested after the preview starts, because the camera accepts
                // autoFocus only while previewing.
                camera.autoFocus(autoFocusCallback);
            }
        }
    }

    /**
     * 停止實際 Camera
     */
    public void stopPreview() {
        // Step 1: 關閉 Camera
        if (camera != null) {
            // Refocus runnables that are still posted find camera null and do nothing; a later
            // startPreview opens a fresh camera.
            camera.cancelAutoFocus();
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 告訴預設是否自動對焦
     * @param enabled 是否自動對焦
     */
    public void setAutoFocus(boolean enabled) {
        // Step 1: 設定
        if (enabled != autoFocusEnabled) {
            // With no open camera only the flag changes, and startPreview reads it later. On
            // disabling, a runnable already posted still runs once; its callback then sees the
            // flag false and posts nothing more.
            autoFocusEnabled = enabled;
            if (camera != null) {
                if (autoFocusEnabled) {
                    camera.autoFocus(autoFocusCallback);
                } else {
                    camera.cancelAutoFocus();
                }
            }
        }
    }

    /**
     * 設定支援的格式
     * @param formats List of BarcodeFormat
     */
    public void setFormats(List<BarcodeFormat> formats) {
        // Takes effect only if the scanner has not been built yet, which means before the first
        // startPreview.
        this.formats = formats;
    }

    /**
     * 對齊用的範圍 View
     */
    private View rangeView;

    /**
     * 設定 RangeView 方便對齊
     * @param rangeView View
     */
    public void setRangeView(View rangeView) {
        this.rangeView = rangeView;
    }

    /**
     * 設定 Callback
     * @param callback ResultCallback
     */
    public void setResultCallBack(ResultCallback callback) {
        this.resultCallback = callback;
    }


    /**
     * 選擇適合的預覽大小
     * @param previewSizes 預覽大小
     * @return Camera.Size or null(如果沒找到尺寸回 null)
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> previewSizes) {
        // Returns null when no camera is open, when the list is null, or when the list is empty.
        Camera.Size previewSize = null;
        if (camera == null) {
            return null;
        }
        Point screenSize = DisplayUtils.getScreenResolution(getContext());
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        // In portrait the screen's width and height are swapped, so the target ratio is long side
        // over short.
        if (DisplayUtils.getScreenOrientation(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            screenWidth = screenSize.y;
            screenHeight = screenSize.x;
        }
        double targetRatio = (double) screenWidth / screenHeight;
        double minDifference = Double.MAX_VALUE;
        if (previewSizes == null) {
            return null;
        }
        // First pass: only sizes whose ratio is within 0.1 of the target are considered, and the
        // one whose height is closest to screenHeight is kept, the first of equal differences
        // winning. Example: a 1080x1920 portrait screen gives 1920x1080 and ratio 1.778; 640x480
        // (1.333) is skipped, 1280x720 differs by 360 and 1920x1080 by 0, so 1920x1080 wins.
        for (Camera.Size size : previewSizes) {
            double sizeRatio = (double) size.width / size.height;
            if (Math.abs(sizeRatio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - screenHeight) < minDifference) {
                previewSize = size;
                minDifference = Math.abs(size.height - screenHeight);
            }
        }

        // When no size is within the ratio tolerance, this falls back to the closest height
        // regardless of ratio.
        if (previewSize == null) {
            minDifference = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - screenHeight) < minDifference) {
                    previewSize = size;
                    minDifference = Math.abs(size.height - screenHeight);
                }
            }
        }
        return previewSize;



    }

    /**
     * 自動對焦的 Callback
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules another focus attempt each second while autofocus is enabled.
            handler.removeCallbacks(autoFocusRunnable);
            if (autoFocusEnabled) {
                handler.postDelayed(autoFocusRunnable, 1000);
            }
        }
    };

    /**
     * 實作自動對焦功能
     */
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // stopPreview may have released the camera since this was posted.
            if (camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * 取得 Camera SurfaceView Callback, 用於實作掃描
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Step 1: 實際透過 ZBar 掃描條碼, 並停止目前 Preview
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            int width = size.width;
            int height = size.height;

            // Y800 is ZBar's 8-bit grayscale format, so the first width×height bytes of the frame
            // are read as grey levels.
            Image image = new Image(width, height, "Y800");
            image.setData(data);

            // Step 2: Call ImageScanner 實際進行 Scan
            int result = imageScanner.scanImage(image);
            // Any nonzero return from scanImage is handled as a hit.
            if (result != 0) {
                // Step 3: 如果有掃描到條碼, 就停止 Preview
                stopPreview();
                // Without a callback the hit is dropped, though scanning has still stopped.
                if (resultCallback != null) {
                    SymbolSet syms = imageScanner.getResults();
                    Result scanResult = new Result();
                    // The first symbol with non-empty data is reported; if none has data, the
                    // callback gets a Result with nothing set.
                    for (Symbol sym : syms) {
                        String symData = sym.getData();
                        if (!TextUtils.isEmpty(symData)) {
                            // Step 4: 設定掃描結果
                            scanResult.setContents(symData);
                            scanResult.setBarcodeFormat(BarcodeFormat.getFormatById(sym.getType()));
                            break;
                        }
                    }
                    // Step 5: ScanCallback.. 將掃描結果丟出去給呼叫端處理
                    resultCallback.onResult(scanResult);
                }
            } else {
                // Step 6: 如果沒有掃描到, 就再掃一張
                camera.setOneShotPreviewCallback(this);
            }
        }
    };

    /**
     * Interface definition for a callback to be invoked when ScanningSurfaceView's
     * Preview Frame handled with OneShotPreviewCallback mechanism.
     */
    public static interface ResultCallback {

        /**
         * @param result 掃描結果
         */
        public void onResult(Result result);

    }

    /**
     * 取得 Surface 的 Callback
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // On failure camera stays null, and startPreview tries Camera.open again when the
                // surface changes.
                camera = Camera.open();
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Called on every size or format change, including the first; startPreview keeps an
            // open camera and reconfigures it.
            startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopPreview();
        }
    };


}
