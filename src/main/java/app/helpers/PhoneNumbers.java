/*
 * Cleans user-entered phone numbers against the mobile_phone_code resource. Whitespace is stripped
 * first. An 8-character number is treated as local, anything over 12 characters throws
 * InvalidPhoneNumberException, and "+" signs are removed.
 */
package app.helpers;

import com.TVPlayApplication;
import com.exceptions.InvalidPhoneNumberException;

public class PhoneNumbers {

    public static String normalizePhoneNumber(String phoneNumber) throws InvalidPhoneNumberException {
        phoneNumber = phoneNumber.replaceAll("\\s+", "");

        // An 8-character number gets the prefix and returns at once, skipping the prefix check;
        // "12 34 56 78" becomes the prefix followed by "12345678".
        if (phoneNumber.length() == 8) {
            phoneNumber = LocaleUtils.getMobilePhoneCode(TVPlayApplication.getAppContext()) + phoneNumber;
            return phoneNumber;
        } else if (phoneNumber.length() > 12) {
            throw new InvalidPhoneNumberException();
        }

        if (phoneNumber.contains("+")) {
            phoneNumber = phoneNumber.replace("+", "");
        }

        // Other lengths must already start with the prefix once "+" is removed; otherwise the
        // method throws.
        if (phoneNumber.startsWith(LocaleUtils.getMobilePhoneCode(TVPlayApplication.getAppContext()))) {
            return phoneNumber;
        } else {
            throw new InvalidPhoneNumberException();
        }
    }

    /**
     * Applies the same length checks as normalizePhoneNumber but neither adds nor requires the
     * prefix; an 8-character number returns unchanged.
     */
    public static String cleanPhoneNumber(String phoneNumber) throws InvalidPhoneNumberException {
        phoneNumber = phoneNumber.replaceAll("\\s+", "");

        if (phoneNumber.length() == 8) {
            return phoneNumber;
        } else if (phoneNumber.length() > 12) {
            throw new InvalidPhoneNumberException();
        }

        if (phoneNumber.contains("+")) {
            phoneNumber = phoneNumber.replace("+", "");
        }

        return phoneNumber;
    }

    public static String removeCountryCode(String phoneNumber) {
        String countryCode = LocaleUtils.getMobilePhoneCode(TVPlayApplication.getAppContext());
        // When the number starts with the prefix, exactly three leading characters are removed.
        if (phoneNumber.startsWith(countryCode)) {
            return phoneNumber.substring(3, phoneNumber.length());
        }

        return phoneNumber;
    }
}
