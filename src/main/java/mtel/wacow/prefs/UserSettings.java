/*
 * Stores and reads the user's settings in the shared preferences that PrefsHelper opens, using the
 * public key constants below. Language and city are kept as small integer codes and turned, on
 * read, into a Locale, a theme or localized text from resources. Writes go through the inherited
 * setters, which commit one value at a time. setLanguage and setLocationCity also apply the new
 * locale or theme to the given context at once. Every method catches its own exceptions, logs them
 * and falls back to a fixed default.
 */
package mtel.wacow.prefs;

import android.content.Context;

import java.util.Locale;

import mtel.wacow.R;
import mtel.wacow.startup.AppInitializer;
import mtel.wacow.log.LogUtils;
import mtel.wacow.util2.AppHelper;

public class UserSettings extends PrefsHelper {
	private static String logTag = UserSettings.class.getSimpleName();	
	
	public static String languageKey = "Language";
	
    private static String defaultDateTime = "2014-01-01 00:00:00";
    
    /**
     * saveMemberInfo writes this in place of an empty birthday.
     */
    public static String defaultDate = "1970-01-01";

	public static String memberIdKey = "MemberID";
	public static String memberPhoneKey = "MemberPhoneNumber";
	public static String memberPhotoKey = "MemberPhoto";
	public static String nickNameKey = "NickName";
	public static String birthdayKey = "Birthday";
	public static String genderKey = "Gender";
	public static String firstNameKey = "FirstName";
	public static String lastNameKey = "LastName";
	public static String pushStatusKey = "PushStatus";
	public static String locationCityKey = "LocationCity";

	/**
	 * getSyncDate reads only these two keys; any other key, an unset value or an empty value
	 * yields defaultDateTime.
	 */
	public static String filterSyncDateKey = "FilterSyncDate";
	public static String selectTypeDateKey = "SelectTypeDate";

	//for GCM
	public static String gcmTokenIdKey = "GCMTokenID";


	public static void setLanguage(Context ctx, int language) {
		try {
			// This checks editor rather than prefs because the next line writes through editor;
			// init sets both together.
			if (editor == null) {
				init(ctx);
			}
			editor.putInt(languageKey, language);
			// The code is committed before the locale changes, so it stays saved even if setLocale
			// throws. Values other than 1, 2 or 3 are saved but change no locale.
			commit();
			switch(language){
			case 1:
				AppInitializer.setLocale(ctx, Locale.TRADITIONAL_CHINESE);
				break;
			case 2:
				AppInitializer.setLocale(ctx, Locale.SIMPLIFIED_CHINESE);
				break;
			case 3:
				AppInitializer.setLocale(ctx, Locale.ENGLISH);
				break;
			}

		} catch (Exception e) {
			LogUtils.log(logTag, "set language fail Exception:" + e);
		}
	}

	public static int getLanguage(Context ctx) {
		// 1 (traditional Chinese) is returned both when the key is unset and when reading fails.
		int result = 1;
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				result = prefs.getInt(languageKey, 1);
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get member id fail Exception:" + e);
		}
		return result;
	}
	public static Locale getLocale(Context ctx){
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				int languageID = getLanguage(ctx);
				// Any code other than 1 or 2, for example 3 or 0, maps to English, while an
				// exception falls back to traditional Chinese below.
				return languageID == 2 ? Locale.SIMPLIFIED_CHINESE : languageID == 1 ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get language fail Exception:" + e);
		}
		return Locale.TRADITIONAL_CHINESE;		
	}
	public static String getLanguageName(Context ctx){
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				int languageID = getLanguage(ctx);
				// This uses the same mapping as getLocale but returns the localized language name
				// from string resources.
				return languageID == 2 ? ctx.getResources().getText(R.string.simplified_chinese).toString() : languageID == 1 ? ctx.getResources().getText(R.string.traditional_chinese).toString() : ctx.getResources().getText(R.string.english).toString();
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get language fail Exception:" + e);
		}
		return ctx.getResources().getText(R.string.traditional_chinese).toString();
	}
	public static String getGenderName(Context ctx){
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				int genderID = getInt(ctx, genderKey);
				// Only 1 gives the women label; any other value, including -1 when no gender was
				// saved, gives the men label.
				return genderID == 1 ? ctx.getResources().getText(R.string.women).toString() : ctx.getResources().getText(R.string.men).toString();
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get language fail Exception:" + e);
		}
		return "";

	}
	public static void setLocationCity(Context ctx, int cityID){
	    try {
	    	setInt(ctx, locationCityKey, cityID);
	    	// The theme is read back through getLocationCityId, so a stored 0 applies the theme of
	    	// the region that AppHelper resolves.
	    	applyCityTheme(ctx);
	    } catch (Exception e) {
	        LogUtils.log(logTag, "get setCity is fail Exception:" + e);
	    }
	}
	public static void applyCityTheme(Context ctx){
		
		int cityID = getLocationCityId(ctx);
		// A code outside 1 to 3 leaves the context's current theme unchanged.
		if(cityID == 1){
			ctx.setTheme(R.style.theme_city_ny);
		} else if(cityID == 2) {
			ctx.setTheme(R.style.theme_city_la);
		} else if(cityID == 3){
			ctx.setTheme(R.style.theme_city_sf);
		}
	}
	public static int getLocationCityId(Context ctx){
		try {
			if(prefs == null) {
				init(ctx);
			}
			if(prefs != null) {

				// getInt returns -1 for a missing key. That matches none of the branches below, so
				// it falls through to return 2.
				int cityID = getInt(ctx, locationCityKey);
				
				// 0 means no city was picked, so the region is resolved by AppHelper
				if(cityID == 0) {
					return AppHelper.getNearestRegion(ctx);
				} else if(cityID == 1) {
					return 1;
				} else if(cityID == 2) {
					return 2;
				} else if(cityID == 3) {
					return 3;
				}
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get location city id fail Exception:" + e);
		}
		// This is reached for unknown codes, for a missing key and after an exception.
		return 2;
		
	}
	public static int getLocationCity(Context ctx){
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				int cityID = getInt(ctx, locationCityKey);
				// Unlike getLocationCityId, this keeps 0 as 0 and maps any unknown code, including
				// -1 for a missing key, to 0.
				return cityID == 0 ?  0 : cityID == 1 ? 1 : cityID == 2 ? 2 : cityID == 3 ? 3 : 0;
			}
		} catch (Exception e) { 
			LogUtils.log(logTag, "get location city fail Exception:" + e);
		}
		return 0;
	}
	public static String getLocationCityName(Context ctx){
		try {
			if (prefs == null) {
				init(ctx);
			}
			if( prefs != null ){
				int cityID = getLocationCity(ctx);
				// Because getLocationCity has already reduced unknown codes to 0, every code
				// outside 1 to 3 ends at the GPS label.
				return cityID == 0 ? ctx.getString(R.string.city_gps) : cityID == 1 ? ctx.getString(R.string.city_ny) : cityID == 2 ? ctx.getString(R.string.city_la) : cityID == 3 ? ctx.getString(R.string.city_sf) : ctx.getString(R.string.city_gps);
			}
		} catch (Exception e) {
			LogUtils.log(logTag, "get location city fail Exception:" + e);
		}
		return ctx.getString(R.string.city_gps);
	}
	public static String getSyncDate(Context ctx, String key) {
        try {
            // A null key throws here and is caught, so it also ends at defaultDateTime.
            if (key.equals(filterSyncDateKey) || key.equals(selectTypeDateKey)) {
                // getString returns an empty string for a missing key and on failure, so an empty
                // result means nothing usable is stored.
                if (!getString(ctx, key).equals("")) {
                    return getString(ctx, key);
                }
            }
        } catch (Exception e){
            LogUtils.log(logTag, "get SyncDate :" + key + " is fail Exception:" + e);
        }

        return defaultDateTime;
	}
	public static String getPushStatusText(Context ctx){
		try {
			// getBoolean defaults to true, so an unset push status shows the open text.
			return getBoolean(ctx, pushStatusKey) ? ctx.getResources().getText(R.string.open).toString() : ctx.getResources().getText(R.string.close).toString();
		} catch (Exception e) {
			LogUtils.log(logTag, "get getPushStatus is fail Exception:" + e);
		}
		return ctx.getResources().getText(R.string.open).toString();
	}
	/**
	 * Null arguments leave the stored values untouched, so callers can update only some fields.
	 * Each non-null field is committed separately.
	 */
	public static void saveMemberInfo(Context ctx, String memberID, String memberPhoto, String nickName, Integer gender, String birthday, Integer localcity, Boolean pushStatus,String firstName,String lastName){
		if(memberID != null) {
			setString(ctx, memberIdKey, memberID);
		}
		if(memberPhoto != null) {
			setString(ctx, memberPhotoKey, memberPhoto);
		}
		if(nickName != null){
			setString(ctx, nickNameKey, nickName);
		}
		if(gender != null){
			setInt(ctx, genderKey, gender);
		}
		if(birthday != null){
			// An empty birthday is stored as defaultDate, while a null birthday skips the field
			// entirely.
			birthday = birthday.equals("") ? defaultDate : birthday;
			setString(ctx, birthdayKey, birthday);
		}
		if(localcity != null) {
			// This goes through setLocationCity rather than setInt so that the city theme is
			// applied as well.
			setLocationCity(ctx, localcity);
		}
		if(pushStatus != null) {
			setBoolean(ctx, pushStatusKey, pushStatus);
		}
		if(firstName != null){
			setString(ctx, firstNameKey, firstName);
		}
		if(lastName != null) {
			setString(ctx, lastNameKey, lastName);
		}
	}
}
