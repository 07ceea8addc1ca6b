package app.helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.toddnet.tv.R;

/**
 * Checks the fields of the account forms. Each validate/check method shows its error layout
 * (a layout holding an {@code error_message} text) with the reason when the field is wrong, hides it otherwise.
 */
public final class FormValidator {
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MIN_PHONE_DIGITS = 8;
    private static final int MAX_PHONE_DIGITS = 12;

    private FormValidator() {
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean validatePassword(EditText password, RelativeLayout errorLayout) {
        return show(errorLayout, isValidPassword(text(password)) ? 0 : R.string.form_error_password_invalid);
    }

    public static boolean validatePasswordsMatch(EditText password, EditText repeat, RelativeLayout errorLayout) {
        return show(errorLayout, text(password).equals(text(repeat)) ? 0 : R.string.form_error_passwords_do_not_match);
    }

    public static boolean validateField(EditText field, RelativeLayout errorLayout) {
        return show(errorLayout, text(field).trim().isEmpty() ? R.string.form_error_field_required : 0);
    }

    public static boolean checkMatching(EditText field, EditText repeat, RelativeLayout errorLayout) {
        return show(errorLayout, text(field).equals(text(repeat)) ? 0 : R.string.form_error_pins_do_not_match);
    }

    public static boolean validatePhone(EditText phone, RelativeLayout errorLayout) {
        String number = text(phone).replaceAll("\\s+", "");
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        boolean valid = number.matches("[0-9]{" + MIN_PHONE_DIGITS + "," + MAX_PHONE_DIGITS + "}");
        return show(errorLayout, valid ? 0 : R.string.form_error_phone_invalid);
    }

    private static String text(EditText field) {
        return field.getText() == null ? "" : field.getText().toString();
    }

    /** Shows the message in the error layout, or hides the layout when there is none; true when valid. */
    private static boolean show(RelativeLayout errorLayout, int message) {
        if (message == 0) {
            errorLayout.setVisibility(View.GONE);
            return true;
        }
        TextView errorText = errorLayout.findViewById(R.id.error_message);
        if (errorText != null) {
            errorText.setText(message);
        }
        errorLayout.setVisibility(View.VISIBLE);
        return false;
    }
}
