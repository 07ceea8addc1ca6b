/*
 * Robolectric tests of PhoneNumbers, run with TVPlayApplication so the app's resources load. They
 * check that spaces and a leading plus are dropped and that a local number gains the country code.
 * An international number must carry the app's own code, and one longer than twelve digits is
 * rejected. removeCountryCode strips the prefix again.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import com.TVPlayApplication;
import com.exceptions.InvalidPhoneNumberException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The app's mobile_phone_code is 598.
@RunWith(RobolectricTestRunner.class)
@Config(application = TVPlayApplication.class)
public class PhoneNumbersTest {

    @Test
    public void aLocalNumberGetsTheCountryCode() throws Exception {
        // "9123 4567" loses its space and gains the prefix: 598 followed by 91234567 gives
        // 59891234567.
        assertEquals("59891234567", PhoneNumbers.normalizePhoneNumber("9123 4567"));
    }

    @Test
    public void anInternationalNumberWithTheAppsCountryCodeIsKept() throws Exception {
        // A number that already carries +598 keeps its code once, giving the same result as the
        // local form.
        assertEquals("59891234567", PhoneNumbers.normalizePhoneNumber("+598 9123 4567"));
    }

    @Test(expected = InvalidPhoneNumberException.class)
    public void anotherCountryCodeIsRejected() throws Exception {
        PhoneNumbers.normalizePhoneNumber("+34 612 345 678");
    }

    @Test(expected = InvalidPhoneNumberException.class)
    public void aNumberLongerThanTwelveIsRejected() throws Exception {
        // Without spaces and plus this is 598 + 9123 + 4567 + 890, fourteen digits, more than
        // twelve.
        PhoneNumbers.normalizePhoneNumber("+598 9123 4567 890");
    }

    @Test
    public void theCountryCodeIsRemovedForDisplay() {
        // The result is the local part 91234567, the inverse of the local-number case above.
        assertEquals("91234567", PhoneNumbers.removeCountryCode("59891234567"));
    }
}
