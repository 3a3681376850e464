/*
 * Checks the Luhn card-number rule on a 16-digit and a 19-digit number. Also checks that
 * AesGcmCrypto's stored form differs from the text and decrypts back to it.
 */
package com.brireza.escratchcard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card-number and stored-value rules that the payment and login jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test public void luhnAcceptsValidNumbersOfEitherParityAndRefusesOthers() {
        // By the Luhn sum this number totals 70, a multiple of 10. The same number ending in 2
        // totals 71 and fails.
        assertTrue(new LuhnValidator("4084 0840 8408 4081").isValid());
        assertTrue(new LuhnValidator("5060666666666666666").isValid());
        assertFalse(new LuhnValidator("4084 0840 8408 4082").isValid());
    }

    @Test public void aesRoundTripsAndHidesThePlainText() throws Exception {
        String stored = AesGcmCrypto.encrypt("08012345678");
        assertNotEquals("08012345678", stored.trim());
        assertEquals("08012345678", AesGcmCrypto.decrypt(stored));
    }
}
