/*
 * Keeps one process-wide SharedPreferences file named WACOW, and its editor, in static fields that
 * are opened lazily from the first Context passed to any accessor. Each typed setter opens the
 * store if needed, writes one value and commits it synchronously. Each getter returns a fixed
 * default when the key is missing or the store could not be opened. Errors are logged and
 * swallowed, never thrown to the caller.
 */
package mtel.wacow.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsHelper {
	
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor editor;
	protected static Context context;
	private static String tag = PrefsHelper.class.getSimpleName();

	public static void init(Context ctx) {
		try {
			context = ctx;
			open();
		} catch (Exception e) {
			Log.e(tag, "Exception:" + e);
		}
	}	

	public static void open() {
		try {	
			if(context != null){
				// When context is null nothing is opened, and prefs and editor stay null.
				prefs = context.getSharedPreferences("WACOW", Context.MODE_PRIVATE);
				editor = prefs.edit();
			}
		} catch (Exception e) {
			Log.e(tag, "Exception:" + e);
		}
	}

	public static boolean commit() {
		boolean result = false;
		try{
			// If the store was never opened, editor is null; the resulting exception is caught and
			// false is returned.
			result = editor.commit();
		} catch (Exception e) {
			Log.e(tag, "Exception:" + e);
		}
		return result;
	}

	
	public static void setString(Context ctx, String key, String value) {
		try {
			if (prefs == null) {
				init(ctx);
			}		
			// With a null ctx the editor is still null here, so the put throws and the value is
			// not saved; the failure is only logged.
			editor.putString(key, value);
			commit();
		} catch (Exception e) {
			Log.e(tag, "set " + key + "fail Exception:" + e.getMessage());
		}	
	}
	public static void setInt(Context ctx, String key, int value) {
		try {
			if (prefs == null) {
				init(ctx);
			}
			editor.putInt(key, value);
			commit();
		} catch (Exception e) {
			Log.e(tag, "set " + key + "fail Exception:" + e.getMessage());
		}
	}
	public static void setBoolean(Context ctx, String key, boolean value) {
		try {
			if (prefs == null) {
				init(ctx);
			}
			editor.putBoolean(key, value);
			commit();
		} catch (Exception e) {
			Log.e(tag, "set " + key + "fail Exception:" + e.getMessage());
		}
	}

	public static String getString(Context ctx, String key) {
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				// The defaults are an empty string here, -1 from getInt and true from getBoolean.
				// They apply both to missing keys and to a store that could not be opened.
				return prefs.getString(key, "");
			}
		} catch (Exception e) {
			Log.e(tag, "get " + key + "fail Exception:" + e.getMessage());

		}
		return "";
	}
	public static int getInt(Context ctx, String key) {
		int result = -1;
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				result = prefs.getInt(key, -1);
			}
		} catch (Exception e) {
			Log.e(tag, "get " + key + "fail Exception:" + e.getMessage());
		}
		return result;
	}
	public static Boolean getBoolean(Context ctx, String key) {
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				return prefs.getBoolean(key, true);
			}
		} catch (Exception e) {
			Log.e(tag, "get " + key + "fail Exception:" + e.getMessage());
		}
		return true;
	}
}
