/*
 * A WebView that shows a map page from the app's assets and drives it through JavaScript.
 * locateMap must be called first: it enables JavaScript, loads the page and registers a MapBridge
 * under the name "android". Through that bridge the page reads the latitude and longitude fields.
 * centerAt and addMarker post javascript: URLs to the view's queue, escaping each argument so it
 * stays inside its single-quoted literal.
 */
package mtel.wacow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebMapJSInterface extends WebView {
	
	private String TAG = WebMapJSInterface.class.getSimpleName();
	private String MAP_URL = "file:///android_asset/googleMap.html";
	/**
	 * Given to the page through the bridge until setLocation replaces them.
	 */
	private String latitude = "25.047923";
	private String longitude = "121.51708";
	private Context mContext;
	
	private int zoom = 14;
	private boolean zoomControl = false;
	private boolean panControl = false;
	private boolean mapTypeControl = false;
	private boolean scaleControl = false;
	private boolean streetViewControl = false;
	private boolean overviewMapControl = false;

	public WebMapJSInterface(Context context) {
		super(context);
		mContext = context;
	}
	
	public WebMapJSInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	private void onCreateView(){
		this.getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(new WebViewClient());
        this.loadUrl(MAP_URL);
        this.addJavascriptInterface(new MapBridge(), "android");
	}
	
	/**
	 * Only changes what the bridge returns and sends nothing to the page; centerAt moves a loaded
	 * map.
	 */
	public void setLocation(String lat, String lng) {
		this.latitude = lat;
		this.longitude = lng;
	}
	
	// 轉義字串, 避免值中的引號或反斜線破壞 JavaScript 呼叫
	private static String escapeJs(String value) {
		// A null argument makes the concatenation put the text null inside the quotes.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
    
    public void centerAt(final String lat, final String lng) {
    	// post queues the load to run on the view's UI thread.
    	this.post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:centerAt( '" + escapeJs(lat) + "' , '" + escapeJs(lng) + "' ) ");
			}
		});
    }
    
    public void addMarker(final String storeId, final String lat, final String markerIconUrl, final String lng, final String storeName) {
    	this.post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:addMarker('"+escapeJs(storeId)+"','"+escapeJs(lat)+"','"+escapeJs(markerIconUrl)+"','"+escapeJs(lng)+"','"+escapeJs(storeName)+"')");
			}
		});
    }
    
    public void addMarker(String storeId, String lat, String lng, String storeName) {
    	// Sends an empty icon URL. In the five-argument form the icon sits between lat and lng.
    	addMarker(storeId, lat, "", lng, storeName);
    }
    
    public void locateMap() {
    	onCreateView();
    }
	
	private class MapBridge{
		
		@JavascriptInterface
        public void gotoStoreInfo(final int storeId) {
        }
		
		@JavascriptInterface
        public String getLatitude() {
        	return latitude;
        }
		
		@JavascriptInterface
        public String getLongitude() {
        	return longitude;
        }
	}
}
