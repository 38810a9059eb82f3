/*
 * Checks three helpers in Utils that need no server: PESEL validation, e-mail checking and the MD5
 * digest.
 */
package pl.nortatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.nortatix.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void peselNeedsElevenDigitsWithTheRightCheckDigit() {
        assertTrue(Utils.isValidPESEL("44051401359"));
        assertTrue(Utils.isValidPESEL("02070803628"));
        // The test data fits the PESEL rule: weighing the first ten digits of 44051401359 by 1, 3,
        // 7, 9, 1, 3, 7, 9, 1, 3 gives 101, and 10 - 1 = 9 is its last digit, so ending in 8 must
        // fail.
        assertFalse(Utils.isValidPESEL("44051401358"));
        assertFalse(Utils.isValidPESEL("4405140135"));
        assertFalse(Utils.isValidPESEL("440514013590"));
        assertFalse(Utils.isValidPESEL("4405140135a"));
    }

    @Test
    public void emailNeedsAUserAndADomain() {
        assertTrue(Utils.checkEmail("jan.kowalski@example.com"));
        assertFalse(Utils.checkEmail("jan.kowalski"));
        assertFalse(Utils.checkEmail("jan@"));
        assertFalse(Utils.checkEmail("@example.com"));
    }

    @Test
    public void md5IsTheHexDigestOfThePassword() {
        assertEquals("1a7fcdd5a9fd433523268883cfded9d0", Utils.doMd5("haslo123"));
        // An empty password still gives a full 32-character lowercase hex digest, not an empty
        // result.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.doMd5(""));
    }
}
