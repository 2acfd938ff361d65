/*
 * Checks CommonUtili.checkForVersionUpdate through Robolectric's ShadowBuild: after the release is
 * set to "14" it returns an array whose second entry is "14", a repeat call with no change returns
 * null, and moving to "15" returns an array again.
 */
package com.calbetra.itracklacrosse.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommonUtiliTest {

    @Test
    public void versionsAreReportedOnlyWhenTheyChange() {
        ShadowBuild.setVersionRelease("14");
        String[] first = CommonUtili.checkForVersionUpdate();
        assertNotNull(first);
        assertEquals("14", first[1]);

        assertNull(CommonUtili.checkForVersionUpdate());

        ShadowBuild.setVersionRelease("15");
        String[] afterUpgrade = CommonUtili.checkForVersionUpdate();
        assertNotNull(afterUpgrade);
        assertEquals("15", afterUpgrade[1]);
    }
}
