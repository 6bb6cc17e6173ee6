/*
 * Checks the id lists kept by UserSettings and the stored maximum dynamic id, with a current user
 * of id 10001 saved before each test. Every case pairs an id with one that is a substring of it
 * (15 and 5, 310 and 10 or 31, 17 and 7), so matching on substrings instead of whole ids would
 * fail the asserts.
 */
package com.gj.basemodule.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {
    private final UserSettings settings = UserSettings.getInstance();

    @Before
    public void setUp() {
        UserInfoConfig me = new UserInfoConfig();
        me.id = "10001";
        UserInfoConfig.save(me);
    }

    @Test
    public void banNoticeListMatchesWholeIdsAndRemovesFromTheListItReads() {
        // Adds 15 then 27. The query for 5 must fail even though "5" occurs inside "15".
        settings.addBanNotice("15");
        settings.addBanNotice("27");
        assertTrue(settings.isBanNoticeShown("15"));
        assertFalse(settings.isBanNoticeShown("5"));

        // Removing 15 must leave 27 in place.
        settings.removeBanNotice("15");
        assertFalse(settings.isBanNoticeShown("15"));
        assertTrue(settings.isBanNoticeShown("27"));
        // After removing the empty id, 27 no longer reads as shown.
        settings.removeBanNotice("");
        assertFalse(settings.isBanNoticeShown("27"));
    }

    @Test
    public void idListsMatchWholeIds() {
        settings.addRequestedUpgradeTim("15");
        assertTrue(settings.hasRequestedUpgradeTim("15"));
        assertFalse(settings.hasRequestedUpgradeTim("5"));
        settings.markRedPackageOpened("310");
        assertFalse(settings.isRedPackageOpened("10"));
        settings.markRedPackageDeactivated("310");
        assertFalse(settings.isRedPackageDeactivated("31"));

        // Ids 17 and 7 are recorded in crossed order, and the last call for each id decides the
        // outcome: 7 ends with true and 17 ends with false.
        settings.recordInputType("17", true);
        settings.recordInputType("7", false);
        settings.recordInputType("7", true);
        settings.recordInputType("17", false);
        assertTrue(settings.hasRecordedInputType("7"));
        assertFalse(settings.hasRecordedInputType("17"));
    }

    @Test
    public void maxDynamicIdKeepsLongValues() {
        // Five billion is beyond int range. Reading it back through a new UserSettings instance
        // shows the full long value was stored.
        settings.setMaxDynamicId(5_000_000_000L);
        assertEquals(5_000_000_000L, new UserSettings().getMaxDynamicId());
    }
}
