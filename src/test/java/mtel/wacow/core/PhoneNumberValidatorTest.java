/*
 * Pins down PhoneNumberValidator.isValid by example. Ten-digit numbers pass, with or without a
 * leading 1. A leading 0 fails, as do nine digits, an extra leading digit other than a single 1, a
 * doubled 1, a plus sign, dashes and the empty string.
 */
package mtel.wacow.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtel.wacow.AppTestSupport;
import mtel.wacow.util.PhoneNumberValidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberValidatorTest extends AppTestSupport {

    @Test
    public void acceptsTenDigitNumbersOptionallyLedByOne() {
        for (String number : new String[]{"2125551234", "12125551234", "9999999999"}) {
            // The number is the assertion message, so a failure names it.
            assertTrue(number, PhoneNumberValidator.isValid(number));
        }
        for (String number : new String[]{"0125551234", "212555123", "22125551234", "112125551234",
                "+12125551234", "212-555-1234", ""}) {
            assertFalse(number, PhoneNumberValidator.isValid(number));
        }
    }
}
