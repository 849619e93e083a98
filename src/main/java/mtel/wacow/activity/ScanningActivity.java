/*
 * Full-screen QR scanner launched for a result. The ScanningSurfaceView hands each decoded code to
 * resultCallback, which stops the preview and parses the text as a URI. An http(s) link with a
 * numeric storeID query parameter ends the activity with RESULT_OK and a "ScanResult" bundle;
 * another http(s) link asks whether to open it; anything else shows an unreadable-result dialog.
 * scanReady records whether the preview is running, so onResume and the dialog listeners restart
 * it only after it was stopped.
 */
package mtel.wacow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.TrueOrFalseDialog;
import mtel.wacow.listener.OpenCloseListener;
import mtel.wacow.log.LogUtils;
import mtel.wacow.view.Camera.ScanningSurfaceView;

public class ScanningActivity extends Activity {

	private static final String TAG = ScanningActivity.class.getSimpleName();


	private Context context = this;
	private ScanningSurfaceView scanningView;
	private ImageView closeButton;
	/**
	 * True while the preview runs; set to false wherever stopPreview is called.
	 */
	private Boolean scanReady = true;

	/**
	 * Holds the link that the open/close dialog is asking about, for openListener to use.
	 */
	private Uri scannedUri;


	private ScanningSurfaceView.ResultCallback resultCallback = new ScanningSurfaceView.ResultCallback() {

		@Override
		public void onResult(Result result) {
			// The preview stops first, so no further codes arrive while a dialog is up or the
			// activity is finishing.
			scanReady = false;
			scanningView.stopPreview();
			Uri scanningUri = Uri.parse(result.getContents());
			if (scanningUri != null) {
				String scheme = scanningUri.getScheme();
				if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
					String storeId = scanningUri.getQueryParameter("storeID");
					if ((storeId != null) && (!storeId.equals(""))) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						try {
							bundle.putInt("storeID", Integer.valueOf(storeId));
						} catch (NumberFormatException ex) {
							LogUtils.logException(TAG, "error : ", ex);
							new TrueOrFalseDialog(context, context.getString(R.string.scanning_result), context.getString(R.string.scanning_result_can_not_read), context.getString(R.string.define), null, restartListener);
							return;
						}
	                	// Callers read the id as getBundleExtra("ScanResult").getInt("storeID").
	                	intent.putExtra("ScanResult", bundle);
	                	setResult(RESULT_OK, intent);
	                	finish();
					} else { // no storeID: ask whether to open the scanned link
						scannedUri = scanningUri;
						new TrueOrFalseDialog(context, context.getString(R.string.scanning_result), result.getContents(), context.getString(R.string.open), context.getString(R.string.close), openListener);
					}
				} else { // else from http or https
					new TrueOrFalseDialog(context, context.getString(R.string.scanning_result), context.getString(R.string.scanning_result_can_not_read), context.getString(R.string.define), null, restartListener);	
				} // end if else from check http or https
			} else { // else for check scanned URI is not null
				new TrueOrFalseDialog(context, context.getString(R.string.scanning_result), context.getString(R.string.scanning_result_can_not_read), context.getString(R.string.define), null, restartListener);
			} // end if else for check scanned URI 
		} // end onResult
	};


	/**
	 * Confirming restarts the preview only if it was stopped, so a running preview is not started
	 * twice.
	 */
	private OpenCloseListener restartListener = new OpenCloseListener() {

		@Override
		public void onOpen() {
			if (!scanReady) {
				scanningView.startPreview();
				scanReady = true;
			}
		}

		@Override
		public void onClose() {
			
		}
	};

	private OpenCloseListener openListener = new OpenCloseListener() {

		@Override
		public void onOpen() {
			// finish() only schedules teardown, so the viewer is still launched. No result is set,
			// so the caller receives RESULT_CANCELED.
			finish();
			if(scannedUri != null) {				
				Intent intent = new Intent(Intent.ACTION_VIEW, scannedUri);
				startActivity(intent);
			}
		} // end onOpen

		@Override
		public void onClose() {
			// Declining the link resumes scanning instead of leaving.
			if (!scanReady) {
				scanningView.startPreview();
				scanReady = true;
			}
		}
	};


	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_close:
					finish();
					break;
				default:
					break;
			}
		}
	};

	


	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.activity_scanning);
    	this.scanReady = true;
    	bindViews();
    	setupScanner();
    }


	@Override
    public void onResume() {
        
        super.onResume();
        
        // onPause always clears scanReady, so this restarts the preview after a pause. On the
        // first resume after onCreate, scanReady is still true, so nothing starts here.
        if (!scanReady) {
			scanningView.startPreview();
			scanReady = true;
		}
    }


    @Override
    public void onStart() {

    	super.onStart();
	}


    @Override
    public void onStop() {

    	super.onStop();
    	// Asks the VM for a garbage collection on every stop; the VM may ignore the request.
    	System.gc();
    }


    @Override
    public void onPause() {

    	super.onPause();
    	// The preview is stopped on every pause, whatever its state.
    	scanReady = false;
		scanningView.stopPreview();
    }
	
    private void bindViews() {
        
        scanningView = (ScanningSurfaceView) findViewById(R.id.scanning_layout);
        closeButton = (ImageView) findViewById(R.id.btn_close);
	}

    private void setupScanner() {
        
        scanReady = true;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Only QR codes are decoded; other barcode types are never reported to resultCallback.
        formats.add(BarcodeFormat.QRCODE);
        scanningView.setFormats(formats);
        scanningView.setRangeView(findViewById(R.id.scanning_range));
        scanningView.setResultCallBack(resultCallback);
        scanningView.setAutoFocus(true);
        
        closeButton.setOnClickListener(closeClickListener);

    }

}
