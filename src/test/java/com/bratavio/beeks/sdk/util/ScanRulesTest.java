/*
 * Checks how scan rules decide which advertisements reach the listener. Most tests add rules
 * through BeaconManager, start a scan and feed frames through admitted, which reports whether
 * found grew. Rules added after startScan already apply to the next frame. Tests of one rule kind
 * remove each rule before adding the next, so that only the rule under test applies. The first and
 * last tests read the service's mScanRules and the manager's rule list directly to follow how
 * rules are held and dropped.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconRestriction;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ScanRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest extends ScanFixture {
    /**
     * Suffix for the next address. A fresh address per frame keeps a repeated frame from counting
     * as a second sighting, which would never grow found and would read as a refusal.
     */
    private int nextAddress;

    /**
     * Hands the frame over from a new address and tells whether the listener heard of it.
     */
    private boolean admitted(int rssi, byte[] frame) {
        int before = found.size();
        // "%02X" yields two hex digits for 0 to 255, e.g. 00:00:00:00:10:0A on the eleventh call.
        RobolectricHost.advertise(String.format("00:00:00:00:10:%02X", nextAddress++), rssi, frame);
        return found.size() > before;
    }

    @Test
    public void rulesAddedBeforeTheServiceIsBoundAreReplayed() {
        // A second manager whose rules have not reached service.mScanRules yet; they are applied
        // only once the main looper runs.
        BeaconManager unbound = new BeaconManager(RuntimeEnvironment.getApplication());
        unbound.addRuleToIncludeScanByType(BeaconType.MOTION);
        unbound.addRuleRestrictingRssiToGreaterThan(-90);
        assertNull(service.mScanRules.getScanTypes());

        RobolectricHost.idleMainLooper();

        assertEquals(BeaconRestriction.INCLUSIVE, service.mScanRules.getScanTypes().get(BeaconType.MOTION));
        assertEquals(-90, service.mScanRules.getScanRssi().get(BeaconRestriction.GREATER_THAN));
    }

    @Test
    public void typeRulesIncludeAndExclude() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        manager.addRuleToExcludeScanByType(BeaconType.EDDYSTONE_URL_BEACON);
        startScan();

        assertTrue(admitted(-60, iBeacon(1, 1)));
        assertFalse(admitted(-60, eddystoneUrl()));
        // TLM is named by neither rule and is refused as well, so once an include rule exists, an
        // unlisted type does not pass.
        assertFalse(admitted(-60, eddystoneTlm()));
    }

    @Test
    public void rssiRulesLimitFromAboveFromBelowAndToOneValue() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        startScan();

        // With lesser-than -70, the frame at -60 is too strong and the one at -80 passes.
        // Greater-than reverses this, and the equal rule admits -65 but not -66.
        ScanRule rule = manager.addRuleRestrictingRssiToLesserThan(-70);
        assertFalse(admitted(-60, iBeacon(1, 1)));
        assertTrue(admitted(-80, iBeacon(1, 1)));
        manager.removeRule(rule);

        rule = manager.addRuleRestrictingRssiToGreaterThan(-70);
        assertFalse(admitted(-80, iBeacon(1, 1)));
        assertTrue(admitted(-60, iBeacon(1, 1)));
        manager.removeRule(rule);

        manager.addRuleRestrictingRssiToEqual(-65);
        assertFalse(admitted(-66, iBeacon(1, 1)));
        assertTrue(admitted(-65, iBeacon(1, 1)));
    }

    @Test
    public void urlSidAndEddystoneUidRulesAdmitTheirIdsAlone() {
        manager.addRuleRestrictionToIncludeUrl("HTTPS://www.example.com/");
        manager.addRuleRestrictionToIncludeSID("0807060504030201");
        manager.addRuleRestrictionToIncludeEddystoneUid("00112233-4455-6677-8899-AABBCCDDEEFF");
        startScan();

        assertTrue(admitted(-60, eddystoneUrl()));
        assertFalse(admitted(-60, RobolectricHost.eddystoneFrame(0x10, new byte[]{-20, 0x01, 'o', 't', 'h', 'e', 'r', 0x00})));
        assertTrue(admitted(-60, sBeacon()));
        // This sBeacon differs from the fixture's only in the first id byte, which is enough for
        // the SID rule to refuse it.
        assertFalse(admitted(-60, RobolectricHost.sBeaconFrame(new byte[]{9, 2, 3, 4, 5, 6, 7, 8}, 150, 21, 90)));
        assertTrue(admitted(-60, eddystoneUid()));
        byte[] otherUid = eddystoneUid();
        // Clearing one byte of the UID frame gives a different UID, which the UID rule refuses.
        otherUid[28] = 0;
        assertFalse(admitted(-60, otherUid));
        // Id rules admit only their own types: an iBeacon with no matching rule is refused.
        assertFalse(admitted(-60, iBeacon(1, 1)));
    }

    @Test
    public void iBeaconUuidRulesNarrowByMajorAndMinor() {
        // The dashed upper-case spelling of UUID_HEX. The next test passes UUID_HEX itself, so
        // both spellings match the same frames.
        String uuid = "3E45A597-B4B5-47FA-9FC2-F9924DB35CCA";
        startScan();

        ScanRule rule = manager.addRuleRestrictionToIncludeIBeaconUuid(uuid);
        assertTrue(admitted(-60, iBeacon(1, 1)));
        // A frame with a different UUID is refused by the UUID rule.
        assertFalse(admitted(-60, RobolectricHost.iBeaconFrame(new byte[16], 1, 1, -59)));
        assertTrue(manager.removeRule(rule));

        rule = manager.addRuleRestrictionToIncludeIBeaconUuidWithMajor(uuid, 7);
        assertTrue(admitted(-60, iBeacon(7, 1)));
        assertFalse(admitted(-60, iBeacon(8, 1)));
        assertTrue(manager.removeRule(rule));
        // removeRule returns true only when it actually removed the rule, so a second call on the
        // same rule gives false.
        assertFalse(manager.removeRule(rule));

        manager.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinor(uuid, 7, 9);
        assertTrue(admitted(-60, iBeacon(7, 9)));
        assertFalse(admitted(-60, iBeacon(7, 10)));
    }

    @Test
    public void iBeaconUuidRulesWithARangeAdmitThatRangeOnly() {
        startScan();

        ScanRule rule = manager.addRuleRestrictionToIncludeIBeaconUuidAndRange(UUID_HEX, Range.NEAR);
        assertTrue(admitted(-60, iBeacon(1, 1)));
        assertFalse(admitted(-80, iBeacon(1, 1)));
        assertTrue(manager.removeRule(rule));

        rule = manager.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndRange(UUID_HEX, 1, Range.NEAR);
        assertTrue(admitted(-60, iBeacon(1, 5)));
        assertFalse(admitted(-60, iBeacon(2, 5)));
        assertTrue(manager.removeRule(rule));

        // A rule matches only when the UUID, the range and every given major and minor agree: this
        // one admits minor 2 at -80 (FAR), but refuses minor 3 and refuses -60 (NEAR).
        manager.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinorAndRange(UUID_HEX, 1, 2, Range.FAR);
        assertTrue(admitted(-80, iBeacon(1, 2)));
        assertFalse(admitted(-80, iBeacon(1, 3)));
        assertFalse(admitted(-60, iBeacon(1, 2)));
    }

    @Test
    public void temperatureRulesLimitFromAboveFromBelowAndToOneValue() {
        // the TLM frame reports 26.5 degrees
        manager.addRuleToIncludeScanByType(BeaconType.EDDYSTONE_TLM_BEACON);
        startScan();

        manager.addRuleRestrictingTemperatureToLessThan(20f);
        assertFalse(admitted(-60, eddystoneTlm()));
        // The LessThan(20) rule is never removed, yet the frame passes once LessThan(30) is added;
        // the greater-than pair behaves the same. So an earlier rule of the same kind does not
        // keep blocking on its own.
        ScanRule rule = manager.addRuleRestrictingTemperatureToLessThan(30f);
        assertTrue(admitted(-60, eddystoneTlm()));
        manager.removeRule(rule);

        manager.addRuleRestrictingTemperatureToGreaterThan(30f);
        assertFalse(admitted(-60, eddystoneTlm()));
        rule = manager.addRuleRestrictingTemperatureToGreaterThan(20f);
        assertTrue(admitted(-60, eddystoneTlm()));
        manager.removeRule(rule);

        // The equal rule needs the exact reading: 26 is refused against 26.5.
        manager.addRuleRestrictingTemperatureToEqual(26f);
        assertFalse(admitted(-60, eddystoneTlm()));
        manager.addRuleRestrictingTemperatureToEqual(26.5f);
        assertTrue(admitted(-60, eddystoneTlm()));
    }

    @Test
    public void rangeRulesLimitFromAboveFromBelowAndToOneValue() {
        // tx power -59: RSSI -50 is IMMEDIATE, -60 NEAR, -80 FAR
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        startScan();

        // Less than FAR admits NEAR, greater than NEAR admits FAR, and equal to NEAR refuses
        // IMMEDIATE.
        ScanRule rule = manager.addRuleRestrictingRangeToLessThan(Range.FAR);
        assertTrue(admitted(-60, iBeacon(1, 1)));
        assertFalse(admitted(-80, iBeacon(1, 1)));
        manager.removeRule(rule);

        rule = manager.addRuleRestrictingRangeToGreaterThan(Range.NEAR);
        assertTrue(admitted(-80, iBeacon(1, 1)));
        assertFalse(admitted(-60, iBeacon(1, 1)));
        manager.removeRule(rule);

        manager.addRuleRestrictingRangeToEqual(Range.NEAR);
        assertTrue(admitted(-60, iBeacon(1, 1)));
        assertFalse(admitted(-50, iBeacon(1, 1)));
    }

    @Test
    public void removeRuleRechecksTheFoundBeaconsAndPurgeRulesClearsThem() {
        ScanRule iBeaconRule = manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        ScanRule urlRule = manager.addRuleToIncludeScanByType(BeaconType.EDDYSTONE_URL_BEACON);
        ScanRule tlmRule = manager.addRuleToIncludeScanByType(BeaconType.EDDYSTONE_TLM_BEACON);
        startScan();
        RobolectricHost.advertise("00:00:00:00:20:01", -60, iBeacon(1, 1));
        RobolectricHost.advertise("00:00:00:00:20:01", -60, eddystoneUrl());
        RobolectricHost.advertise("00:00:00:00:20:01", -60, eddystoneTlm());
        // One address carrying three frame types gives a stored beacon with two associations, so
        // three entries in the list.
        assertEquals(3, manager.getFoundBeaconsList().size());

        // an association that no rule admits leaves
        assertTrue(manager.removeRule(urlRule));
        assertEquals(2, manager.getFoundBeaconsList().size());
        assertFalse(service.mScanRules.getScanTypes().containsKey(BeaconType.EDDYSTONE_URL_BEACON));

        // a stored beacon that no rule admits gives its place to its association
        assertTrue(manager.removeRule(iBeaconRule));
        Beacon stored = (Beacon) manager.getFoundBeacons().get("00:00:00:00:20:01");
        assertSame(BeaconType.EDDYSTONE_TLM_BEACON, stored.getBeaconType());
        // The rule is already gone, so a second removal gives false and only the TLM rule remains.
        assertFalse(manager.removeRule(iBeaconRule));

        assertEquals(1, manager.getAllCurrentRules().size());
        // purgeRules drops every rule, so afterwards even tlmRule can no longer be removed.
        manager.purgeRules();
        assertTrue(manager.getAllCurrentRules().isEmpty());
        assertFalse(manager.removeRule(tlmRule));
    }
}
