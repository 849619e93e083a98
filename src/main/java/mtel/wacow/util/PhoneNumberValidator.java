/*
 * Accepts exactly ten digits, the first 1-9, optionally preceded by one extra leading 1.
 */
package mtel.wacow.util;

import java.util.regex.Pattern;

public class PhoneNumberValidator {

    private static final Pattern pattern = Pattern.compile("^([1]?)([1-9])([0-9]{9})$");

    public static boolean isValid(String number){
        return pattern.matcher(number).matches();
    }

}
