/*
 * Holds one shared formatter that writes times as 24-hour hours and minutes.
 */
package mtel.wacow.format;

import java.text.SimpleDateFormat;

public class TimeFormats {
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
}
