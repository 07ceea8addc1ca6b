/*
 * Validates single form fields and shows or hides the field's error layout, setting a fixed
 * message for each kind of failure. Every public check returns the same boolean it used to decide
 * visibility, so callers can combine checks.
 */
package app.helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exceptions.InvalidPhoneNumberException;
import com.toddnet.tv.R;

/**
 * Checks a form field and shows or hides the error layout under it (its TextView error_message
 * holds the reason).
 */
public class FormValidator {

    private static final int MIN_PASSWORD_LENGTH = 8;

    public static boolean isValidPassword(String password) {
        // A null password, or one shorter than 8 characters, fails. For example, "abc1234" has 7
        // characters and is rejected.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean validatePassword(EditText password, RelativeLayout errorLayout) {
        return show(errorLayout, isValidPassword(password.getText().toString()), R.string.form_error_password);
    }

    public static boolean validatePasswordsMatch(EditText password, EditText repeat, RelativeLayout errorLayout) {
        return checkMatching(password, repeat, errorLayout);
    }

    public static boolean validateField(EditText field, RelativeLayout errorLayout) {
        // Text made only of spaces trims to length 0, so it counts as empty.
        return show(errorLayout, field.getText().toString().trim().length() > 0, R.string.form_error_field_empty);
    }

    public static boolean checkMatching(EditText first, EditText second, RelativeLayout errorLayout) {
        // The comparison is exact and case-sensitive. Two empty fields count as matching.
        boolean matching = first.getText().toString().equals(second.getText().toString());
        return show(errorLayout, matching, R.string.form_error_no_match);
    }

    public static boolean validatePhone(EditText phone, RelativeLayout errorLayout) {
        boolean valid;
        try {
            // The normalized number is thrown away. Only whether normalization throws decides
            // validity.
            PhoneNumbers.normalizePhoneNumber(phone.getText().toString());
            valid = true;
        } catch (InvalidPhoneNumberException e) {
            valid = false;
        }
        return show(errorLayout, valid, R.string.form_error_phone);
    }

    /**
     * The error layout must contain a TextView with id error_message. Otherwise findViewById
     * returns null and setText throws.
     */
    private static boolean show(RelativeLayout errorLayout, boolean valid, int message) {
        if (valid) {
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            TextView errorText = errorLayout.findViewById(R.id.error_message);
            errorText.setText(message);
        }
        return valid;
    }
}
