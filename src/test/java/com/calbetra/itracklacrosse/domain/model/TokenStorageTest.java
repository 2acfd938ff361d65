/*
 * Checks TokenStorage counts in a Robolectric application. A new store reports token "0" and three
 * counts of "0". After one instance adds "3", a second instance sees them, and spending one token
 * leaves "2" with counts 3, 2, 1.
 */
package com.calbetra.itracklacrosse.domain.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenStorageTest {

    @Test
    public void startsWithNoTokens_soARealGameIsRefused() {
        TokenStorage tokenStorage = new TokenStorage(RuntimeEnvironment.getApplication());

        // Callers open a real game only when getToken() parses to more than 0.
        assertEquals(0, Integer.parseInt(tokenStorage.getToken()));
        assertArrayEquals(new String[]{"0", "0", "0"}, tokenStorage.getAllTokens());
    }

    @Test
    public void boughtTokensAreCountedAndSpent() {
        // A separate instance does the adding, so the count must outlive the instance that added
        // it for the second one to read 3.
        new TokenStorage(RuntimeEnvironment.getApplication()).addCurrentToken("3");
        TokenStorage tokenStorage = new TokenStorage(RuntimeEnvironment.getApplication());
        tokenStorage.useToken();

        assertEquals("2", tokenStorage.getToken());
        assertArrayEquals(new String[]{"3", "2", "1"}, tokenStorage.getAllTokens());
    }
}
