/*
 * Holds beacon scan filter rules in a map from ScanRule.Category to a per-category map, and
 * decides whether a scanned beacon passes them. The add methods write entries through
 * createScanRule or the uuid tree builders and return a ScanRule holding the category and key,
 * which removeRule later uses to find the same entry. iBeacon UUID rules, and UUID rules with a
 * range, are nested uuid, major and minor maps that use the String "all" as a wildcard key.
 * isAllowedBeacon applies the rssi and range bounds first. Type-specific matches can then admit a
 * beacon early, and any other beacon must also pass the temperature and beacon-type checks.
 * isStillAllowedBeacon runs the same test over a beacon and its associations.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.util.Log;

import com.bratavio.beeks.sdk.constants.BeaconRestriction;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanRuleManager
{
   /**
    * Tag for the Android error log written by log().
    */
   private static String TAG = "ScanRuleManager";

   /**
    * Keys are ScanRule.Category values; each value is a ConcurrentHashMap whose keys and values
    * depend on the category, as written by the add methods and setters below.
    */
   private ConcurrentHashMap mScanRules = new ConcurrentHashMap();

   public ScanRuleManager()
   {
      mScanRules = new ConcurrentHashMap();
   }

   /**
    * Returns the live map, not a copy, so changes made through it affect later evaluation and
    * removal.
    */
   public ConcurrentHashMap getAllCurrentRules()
   {
      return mScanRules;
   }

   /**
    * Purge all rules
    */
   public void purgeRules()
   {
      // Swaps in a new map instead of clearing the old one, so a map obtained earlier from
      // getAllCurrentRules keeps the old rules and no longer sees later adds.
      mScanRules = new ConcurrentHashMap();
   }

   /**
    * Remove the given rule if present
    */
   public boolean removeRule(ScanRule rule)
   {
      if (mScanRules.containsKey(rule.getCategory()))
      {
         ConcurrentHashMap ruleByCategory = (ConcurrentHashMap) mScanRules.get(rule.getCategory());

         // IBEACON_UUID keys, and RANGE keys that are not a BeaconRestriction, are the metadata
         // maps built by createScanRuleUuid and need a walk down the uuid tree. RANGE rules from
         // the addRuleRestrictingRange methods have BeaconRestriction keys and take the plain key
         // path, because both kinds share one RANGE map.
         if ((rule.getCategory() == ScanRule.Category.IBEACON_UUID) || ((rule.getCategory() == ScanRule.Category.RANGE)  && !rule.getKey().getClass().equals(BeaconRestriction.class)))
         {
            return removeUuidRule(ruleByCategory, (ConcurrentHashMap) rule.getKey());
         }
         else if(ruleByCategory.containsKey(rule.getKey()))
         {
            return removeRule(ruleByCategory, rule);
         }
      }

      // Returned when the category has no map yet or the plain key is absent.
      return false;
   }

   /**
    * Remove the given rule's key from the category map
    */
   private boolean removeRule(ConcurrentHashMap ruleByCategory, ScanRule rule)
   {
      // The caller has already checked containsKey, so returning true here reports a real removal.
      ruleByCategory.remove(rule.getKey());
      return true;
   }

   /**
    * Only a whole-uuid removal, or a minor entry that exists, changes the maps. Parent maps are
    * dropped once they become empty so the lookup never finds empty branches.
    */
   private boolean removeUuidRule(ConcurrentHashMap ruleByCategory, ConcurrentHashMap uuidRuleToRemove)
   {
      // Metadata omits major or minor when they were null, so they default to "all". A uuid-only
      // rule therefore removes the whole uuid branch at the next step, including any major or
      // minor rules added under that uuid later.
      Object minor = uuidRuleToRemove.containsKey("minor") ? uuidRuleToRemove.get("minor") : "all";
      Object major = uuidRuleToRemove.containsKey("major") ? uuidRuleToRemove.get("major") : "all";
      // Already dash-stripped and lowercased by createScanRuleUuid, so it matches the stored key.
      Object uuid = uuidRuleToRemove.get("uuid");
      ConcurrentHashMap majorRule = (ConcurrentHashMap) ruleByCategory.get(uuid);

      // Example: rule uuid U with major 1 and no minor gives major 1 and minor "all". The walk
      // finds U, then 1, then "all", removes it, and prunes 1 and then U if each level is left
      // empty.
      if (major.equals("all"))
      {
         return ruleByCategory.remove(uuid) != null;
      }
      else
      {
         // majorRule is null when the uuid branch was already removed, for example by an earlier
         // uuid-only removal.
         ConcurrentHashMap minorRule = majorRule == null ? null : (ConcurrentHashMap) majorRule.get(major);
         if (minorRule != null && minorRule.containsKey(minor))
         {
            minorRule.remove(minor);
            // Empty levels are pruned bottom-up, so getAllowedIBeaconUuid never finds a uuid or
            // major key that leads to nothing.
            if (minorRule.isEmpty())
            {
               majorRule.remove(major);
               if (majorRule.isEmpty())
                  ruleByCategory.remove(uuid);
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Add the given rule
    */
   private ScanRule createScanRule(ScanRule.Category category, Object key, Object value)
   {
      // Creates the category map on first use. A second rule with the same key overwrites the
      // value: two LESS_THAN rssi rules keep only the later number, and including then excluding
      // one BeaconType leaves EXCLUSIVE.
      if (mScanRules.containsKey(category))
         ((ConcurrentHashMap) mScanRules.get(category)).put(key, value);
      else
      {
         ConcurrentHashMap ruleByCategory = new ConcurrentHashMap();
         ruleByCategory.put(key, value);
         mScanRules.put(category, ruleByCategory);
      }

      // The handle carries only category and key, so removing it deletes whatever value is
      // currently stored under that key.
      return new ScanRule(category, key);
   }

   private ScanRule createScanRuleUuidRange(String uuid, Integer major, Integer minor, Range range)
   {
      // The Range becomes the leaf value in the RANGE map, next to any BeaconRestriction-keyed
      // entries there.
      return createScanRuleUuid(ScanRule.Category.RANGE, uuid, major, minor, range);
   }

   private ScanRule createScanRuleUuidSimple(String uuid, Integer major, Integer minor)
   {
      // The leaf "all" makes isAllowedIBeaconUuid accept the beacon at any range.
      return createScanRuleUuid(ScanRule.Category.IBEACON_UUID, uuid, major, minor, "all");
   }

   private ScanRule createScanRuleUuid(ScanRule.Category category, String uuid, Integer major, Integer minor, Object value)
   {
      // Example: "ABCD-12EF" becomes "abcd12ef". Lookups in getAllowedIBeaconUuid use
      // beacon.getUuid() as given, so a match needs the beacon to report the same dash-less
      // lowercase form.
      uuid = uuid.replace("-", "").toLowerCase();
      // Reuses the existing category map so rules for other uuids in this category are kept.
      ConcurrentHashMap ruleByCategory = mScanRules.containsKey(category) ? (ConcurrentHashMap) mScanRules.get(category) : new ConcurrentHashMap();
      ruleByCategory = addUuidToMap(ruleByCategory, uuid, major, minor, value);
      mScanRules.put(category, ruleByCategory);

      // Records the path as given, leaving out null major or minor, so removeUuidRule can retrace
      // it with "all" as the default.
      ConcurrentHashMap metadata = new ConcurrentHashMap();
      metadata.put("uuid", uuid);
      if (major !=null)
      {
         metadata.put("major", major);
      }
      if (minor != null)
      {
         metadata.put("minor", minor);
      }

      return new ScanRule(category, metadata);
   }

   private ConcurrentHashMap addUuidToMap(ConcurrentHashMap map, String uuid, Integer major, Integer minor, Object value)
   {
      ConcurrentHashMap element = map.containsKey(uuid) ? (ConcurrentHashMap) map.get(uuid) : new ConcurrentHashMap();
      element = addMajorToMap(element, major, minor, value);
      map.put(uuid, element);
      return map;
   }

   private ConcurrentHashMap addMajorToMap(ConcurrentHashMap map, Integer major, Integer minor, Object rule)
   {
      // A null major stores the leaf under "all" at the uuid level. getAllowedIBeaconUuid checks
      // that key before any major, so a uuid-wide rule shadows major-specific ones for the same
      // uuid.
      if (major == null)
         map.put("all", rule);
      else
      {
         // Majors are stored as Integer keys, which never equal the String key "all".
         ConcurrentHashMap element = map.containsKey(major) ? (ConcurrentHashMap) map.get(major) : new ConcurrentHashMap();
         element = addMinorToMap(element, minor, rule);
         map.put(major, element);
      }
      return map;
   }

   private ConcurrentHashMap addMinorToMap(ConcurrentHashMap map, Integer minor, Object rule)
   {
      // A null minor stores the leaf under "all" at the major level, matching every minor of that
      // major.
      if (minor == null)
         map.put("all", rule);
      else
         map.put(minor, rule);

      return map;
   }

   /**
    * Add rule to include beacon type
    */
   public ScanRule addRuleToIncludeScanByType(BeaconType beaconType)
   {
      return createScanRule(ScanRule.Category.BEACON_TYPE, beaconType, BeaconRestriction.INCLUSIVE);
   }

   /**
    * Add rule to exclude beacon type
    */
   public ScanRule addRuleToExcludeScanByType(BeaconType beaconType)
   {
      return createScanRule(ScanRule.Category.BEACON_TYPE, beaconType, BeaconRestriction.EXCLUSIVE);
   }

   /**
    * Add restrictions to rssi to be less than x
    */
   public ScanRule addRuleRestrictingRssiToLesserThan(Integer rssi)
   {
      return createScanRule(ScanRule.Category.RSSI, BeaconRestriction.LESS_THAN, rssi);
   }

   /**
    * Add restrictions to rssi to be greater than x
    */
   public ScanRule addRuleRestrictingRssiToGreaterThan(Integer rssi)
   {
      return createScanRule(ScanRule.Category.RSSI, BeaconRestriction.GREATER_THAN, rssi);
   }

   /**
    * Add restrictions to rssi to be equal than x
    */
   public ScanRule addRuleRestrictingRssiToEqual(Integer rssi)
   {
      return createScanRule(ScanRule.Category.RSSI, BeaconRestriction.EQUAL_TO, rssi);
   }

   /**
    * Add restrictions to include a url
    */
   public ScanRule addRuleRestrictionToIncludeUrl(String url)
   {
      // Lowercased to match the lowercase lookup in isAllowedEddystoneUrlBeacon.
      return createScanRule(ScanRule.Category.EDDYSTONE_URL, url.toLowerCase(), BeaconRestriction.INCLUSIVE);
   }

   /**
    * Add rule to include sBeacon ID.
    */
   public ScanRule addRuleRestrictionToIncludeSID(String sId)
   {
      // Lowercased to match the lowercase lookup in isAllowedSBeacon.
      return createScanRule(ScanRule.Category.SID, sId.toLowerCase(), BeaconRestriction.INCLUSIVE);
   }

   /**
    * Add rule to include iBeacon UUID
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuid(String uuid)
   {
      return createScanRuleUuidSimple(uuid, null, null);
   }

   /**
    * Add rule to include iBeacon UUID and a specific range
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuidAndRange(String uuid, Range range)
   {
      return createScanRuleUuidRange(uuid, null, null, range);
   }

   /**
    * Add rule to include iBeacon UUID and major number
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajor(String uuid, int major)
   {
      // The primitive int is boxed, so major is never null on this path and lands as an Integer
      // key.
      return createScanRuleUuidSimple(uuid, major, null);
   }

   /**
    * Add rule to include iBeacon UUID and major number and a specific range
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndRange(String uuid, int major, Range range)
   {
      return createScanRuleUuidRange(uuid, major, null, range);
   }

   /**
    * Add rule to include iBeacon UUID and major number and minor number
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinor(String uuid, int major, int minor)
   {
      return createScanRuleUuidSimple(uuid, major, minor);
   }

   /**
    * Add rule to include iBeacon UUID and major number and minor number and a specific range
    */
   public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinorAndRange(String uuid, int major, int minor, Range range)
   {
      return createScanRuleUuidRange(uuid, major, minor, range);
   }

   /**
    * Add rule to include Eddystone Uid
    */
   public ScanRule addRuleRestrictionToIncludeEddystoneUid(String uid)
   {
      // Dashes removed and lowercased, the same normalization isAllowedEddystoneUidBeacon applies
      // to the beacon's UID.
      return createScanRule(ScanRule.Category.EDDYSTONE_UID, uid.replace("-", "").toLowerCase(), BeaconRestriction.INCLUSIVE);
   }


   /**
    * Add restrictions to temperature to be less than x
    */
   public ScanRule addRuleRestrictingTemperatureToLessThan(Float temperature)
   {
      return createScanRule(ScanRule.Category.TEMPERATURE, BeaconRestriction.LESS_THAN, temperature);
   }

   /**
    * Add restrictions to temperature to be greater than x
    */
   public ScanRule addRuleRestrictingTemperatureToGreaterThan(Float temperature)
   {
      return createScanRule(ScanRule.Category.TEMPERATURE, BeaconRestriction.GREATER_THAN, temperature);
   }

   /**
    * Add restrictions to temperature to be equal than x
    */
   public ScanRule addRuleRestrictingTemperatureToEqual(Float temperature)
   {
      return createScanRule(ScanRule.Category.TEMPERATURE, BeaconRestriction.EQUAL_TO, temperature);
   }

   /**
    * Add restrictions to range to be greater than x
    */
   public ScanRule addRuleRestrictingRangeToGreaterThan(Range range)
   {
      // Stored under the BeaconRestriction key in the same RANGE map that also holds uuid trees.
      // isAllowedRange reads only these restriction keys.
      return createScanRule(ScanRule.Category.RANGE, BeaconRestriction.GREATER_THAN, range);
   }

   /**
    * Add restrictions to range to be lesser than x
    */
   public ScanRule addRuleRestrictingRangeToLessThan(Range range)
   {
      return createScanRule(ScanRule.Category.RANGE, BeaconRestriction.LESS_THAN, range);
   }

   /**
    * Add restrictions to range to be equal than x
    */
   public ScanRule addRuleRestrictingRangeToEqual(Range range)
   {
      return createScanRule(ScanRule.Category.RANGE, BeaconRestriction.EQUAL_TO, range);
   }

   /**
    * Each getter returns null when no rule of that category has been added since construction or
    * purge; every caller checks for null.
    */
   public Map getScanTypes()
   {
      return (Map) mScanRules.get(ScanRule.Category.BEACON_TYPE);
   }

   public Map getScanRanges()
   {
      return (Map) mScanRules.get(ScanRule.Category.RANGE);
   }

   public Map getUrlRules()
   {
      return (Map) mScanRules.get(ScanRule.Category.EDDYSTONE_URL);
   }

   public Map getScanSidRules()
   {
      return (Map) mScanRules.get(ScanRule.Category.SID);
   }

   public Map getScanTemperatureRules()
   {
      return (Map) mScanRules.get(ScanRule.Category.TEMPERATURE);
   }

   public Map getScanEddystoneUidRules()
   {
      return (Map) mScanRules.get(ScanRule.Category.EDDYSTONE_UID);
   }

   public Map getScanIBeaconUuidRules()
   {
      return (Map) mScanRules.get(ScanRule.Category.IBEACON_UUID);
   }

   public Map getScanRssi()
   {
      return (Map) mScanRules.get(ScanRule.Category.RSSI);
   }

   /**
    * Each setter replaces the whole category map with the given one, and later adds write into it.
    * Add and remove cast nested uuid levels to ConcurrentHashMap; only lookup also accepts HashMap
    * levels.
    */
   public void setScanTypeRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.BEACON_TYPE, rule);
   }

   public void setScanRssiRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.RSSI, rule);
   }

   public void setUrlRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.EDDYSTONE_URL, rule);
   }

   public void setIBeaconUuidRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.IBEACON_UUID, rule);
   }

   public void setEddystoneUidRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.EDDYSTONE_UID, rule);
   }

   public void setTemperatureRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.TEMPERATURE, rule);
   }

   public void setSidRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.SID, rule);
   }

   public void setRangeRules(ConcurrentHashMap rule)
   {
      mScanRules.put(ScanRule.Category.RANGE, rule);
   }

   private void log(boolean flag, String message)
   {
      // Writes only when flag is true; every call shown passes false.
      if (flag)
         Log.e(TAG, "-------" + message);
   }

   //
   // Helpers to prune irrelevant beacons from scans
   //
   public boolean isAllowedBeacon(Beacon beacon)
   {
      // With no rules in any category, every beacon is rejected. The rssi and range bounds that
      // follow reject any beacon that fails them, before any type-specific match can admit it.
      if (!doRulesExist())
         return false;

      //The evaluations below return true if the beacon should be allowed

      if (!isAllowedRssi(beacon.getRssi()))
         return false;

      // Applies only the LESS_THAN, GREATER_THAN and EQUAL_TO entries of the RANGE map; uuid
      // entries in that map are used in isAllowedIBeacon.
      if (!isAllowedRange(beacon.getRange()))
      {
         log(false, "check range");
         return false;
      }

      // Each type-specific match admits the beacon at once. A failed match falls through to the
      // temperature and type checks below, so the type check can run twice for one beacon.
      if (beacon.getBeaconType() == BeaconType.I_BEACON)
      {
         log(false, "check iBeacon " + isAllowedIBeacon(beacon));

         if (isAllowedIBeacon(beacon))
         {
            log(false, "allowed");
            return true;
         }
      }

      if (beacon.getBeaconType() == BeaconType.EDDYSTONE_URL_BEACON && isAllowedEddystoneUrlBeacon((EddystoneURLBeacon) beacon))
         return true;

      if (beacon.getBeaconType() == BeaconType.EDDYSTONE_UID_BEACON && isAllowedEddystoneUidBeacon((EddystoneUIDBeacon) beacon))
         return true;

      if (beacon.getBeaconType() == BeaconType.S_BEACON && isAllowedSBeacon((SBeacon) beacon))
         return true;

      // Reached only by beacons not admitted above. Example: with a LESS_THAN 20 temperature rule,
      // an iBeacon matching a uuid rule at 25 is still allowed.
      if (!isAllowedTemperature(beacon.getTemperature()))
         return false;

      // Final gate: the type must be INCLUSIVE. Example: with only an rssi rule, a beacon passing
      // rssi finds no type map here and is rejected, so bound rules alone admit nothing.
      if (!isAllowedBeaconType(beacon.getBeaconType()))
         return false;

      return true;
   }

   private boolean isAllowedBeaconType(BeaconType type)
   {
      // Only an INCLUSIVE entry yields true; an EXCLUSIVE entry and a missing entry both yield
      // false.
      return type != null && getScanTypes() != null && !getScanTypes().isEmpty() && getScanTypes().containsKey(type) &&
         getScanTypes().get(type) == BeaconRestriction.INCLUSIVE && getScanTypes().get(type) != BeaconRestriction.EXCLUSIVE;
   }

   private boolean isAllowedSBeacon(SBeacon beacon)
   {
      // Passes by an inclusive S beacon type rule, or by the lowercased sId being a key in the SID
      // rules.
      return isAllowedBeaconType(beacon.getBeaconType()) ||
         (getScanSidRules() != null && getScanSidRules().containsKey(beacon.getsId().toLowerCase()));
   }

   private boolean isAllowedEddystoneUidBeacon(EddystoneUIDBeacon beacon)
   {
      return isAllowedBeaconType(beacon.getBeaconType()) ||
         (getScanEddystoneUidRules() != null && getScanEddystoneUidRules().containsKey(beacon.getUID().toLowerCase().replaceAll("-", "")));
   }

   private boolean isAllowedEddystoneUrlBeacon(EddystoneURLBeacon beacon)
   {
      boolean beaconType = isAllowedBeaconType(BeaconType.EDDYSTONE_URL_BEACON);

      // An inclusive URL type rule admits every URL; otherwise the lowercased URL must be a stored
      // key.
      if (beaconType)
         return true;
      else if (getUrlRules() != null)
         return getUrlRules().containsKey(beacon.getURL().toLowerCase());
      return false;
   }

   /**
    * Check restrictions against iBeacon UUIDs and ranges, otherwise against beacon type restrictions
    */
   private boolean isAllowedIBeacon(Beacon beacon)
   {
      // The uuid trees are consulted when either map has entries. If the RANGE map holds only
      // restriction keys, no uuid is found and the beacon still falls through to the checks in
      // isAllowedBeacon.
      if (getScanIBeaconUuidRules() != null && !getScanIBeaconUuidRules().isEmpty() ||
            getScanRanges() != null && !getScanRanges().isEmpty())
      {
         // Allowed when the beacon matches the IBEACON_UUID tree or the uuid tree inside the RANGE
         // map.
         return !((!isAllowedIBeaconUuid(getScanIBeaconUuidRules(), (IBeacon) beacon)) &&
                  (!isAllowedIBeaconUuid(getScanRanges(), (IBeacon) beacon)));
      }

      //check beacon type restrictions if there are no iBeacon specific rules.
      return isAllowedBeaconType(beacon.getBeaconType());
   }

   private boolean isAllowedIBeaconUuid(Map restrictionMap, IBeacon beacon)
   {
      Object ruleForUuid = getAllowedIBeaconUuid(restrictionMap, beacon);
      if (ruleForUuid != null)
      {
         // IBEACON_UUID leaves are always "all", so any match there passes. RANGE leaves are Range
         // values and pass only on the exact range.
         if (ruleForUuid.toString().equalsIgnoreCase("all"))
            return true;

         // Turns the leaf back into a Range through its string form, so the leaf's toString must
         // be a name Range.valueOf accepts.
         if (beacon.getRange().equals(Range.valueOf(ruleForUuid.toString())))
            return true;
      }
      return false;
   }

   /**
    * Walks uuid, then "all" at the uuid level, then major, then "all" at the major level, then
    * minor. Example: with rule U major 1, beacon U/1/7 gets "all"; beacon U/2/7 finds no key 2 and
    * gets null.
    */
   private Object getAllowedIBeaconUuid(Map restrictionMap, IBeacon beacon)
   {
      if (restrictionMap != null && !restrictionMap.isEmpty())
      {
         if (restrictionMap.containsKey(beacon.getUuid()))
         {
            // Levels may be HashMap or ConcurrentHashMap, so maps passed in through the setters
            // can also be read here.
            AbstractMap majorRule = restrictionMap.get(beacon.getUuid()).getClass() == HashMap.class ? (HashMap) restrictionMap.get(beacon.getUuid()) : (ConcurrentHashMap) restrictionMap.get(beacon.getUuid());

            if (majorRule.containsKey("all"))
               return majorRule.get("all");

            // Major and minor keys were stored as Integer, so a match needs getMajor and getMinor
            // to return values equal to those Integers.
            if (majorRule.containsKey(beacon.getMajor()))
            {
               AbstractMap minorRule = majorRule.get(beacon.getMajor()).getClass() == HashMap.class ? (HashMap) majorRule.get(beacon.getMajor()) : (ConcurrentHashMap) majorRule.get(beacon.getMajor());

               if (minorRule.containsKey("all"))
                  return minorRule.get("all");

               if (minorRule.containsKey(beacon.getMinor()))
                  return minorRule.get(beacon.getMinor());
            }
         }
      }

      return null;
   }

   /**
    * Bounds are inclusive: LESS_THAN 20 rejects only values above 20, and EQUAL_TO accepts values
    * within 1e-5. The temperature is unboxed, so it must be non-null whenever a temperature rule
    * exists.
    */
   private boolean isAllowedTemperature(Float temperature)
   {
      if ((getScanTemperatureRules() != null && !getScanTemperatureRules().isEmpty()))
      {
         Boolean lesser = getScanTemperatureRules().containsKey(BeaconRestriction.LESS_THAN);
         Boolean greater = getScanTemperatureRules().containsKey(BeaconRestriction.GREATER_THAN);
         Boolean equal = getScanTemperatureRules().containsKey(BeaconRestriction.EQUAL_TO);

         if (lesser && temperature > (Float) getScanTemperatureRules().get(BeaconRestriction.LESS_THAN))
            return false;

         if (greater && temperature < (Float) getScanTemperatureRules().get(BeaconRestriction.GREATER_THAN))
            return false;

         if (equal && Math.abs(temperature - (Float) getScanTemperatureRules().get(BeaconRestriction.EQUAL_TO)) > 1e-5)
            return false;
      }

      return true;
   }

   /**
    * Bounds here are strict and compare getInt(). Example: with LESS_THAN at a Range whose int is
    * 2, a range with int 1 passes and one with int 2 is rejected.
    */
   private boolean isAllowedRange(Range range)
   {
      if ((getScanRanges() != null && !getScanRanges().isEmpty()))
      {
         Boolean lesser = getScanRanges().containsKey(BeaconRestriction.LESS_THAN);
         Boolean greater = getScanRanges().containsKey(BeaconRestriction.GREATER_THAN);
         Boolean equal = getScanRanges().containsKey(BeaconRestriction.EQUAL_TO);

         if (lesser && range.getInt() >= ((Range) getScanRanges().get(BeaconRestriction.LESS_THAN)).getInt())
            return false;

         if (greater && range.getInt() <= ((Range) getScanRanges().get(BeaconRestriction.GREATER_THAN)).getInt())
            return false;

         if (equal && range.getInt() != ((Range) getScanRanges().get(BeaconRestriction.EQUAL_TO)).getInt())
            return false;
      }

      return true;
   }

   /**
    * Missing bounds are filled with the RANGE_IGNORE_RESTRICTION value and then skipped. Given
    * bounds are inclusive. Example: LESS_THAN -60 with GREATER_THAN -90 accepts -75 and -60, and
    * rejects -50.
    */
   private boolean isAllowedRssi(Integer rssi)
   {
      Integer lesser;
      Integer greater;
      Integer equal;

      if ((getScanRssi() != null && !getScanRssi().isEmpty()))
      {
         lesser = getScanRssi().containsKey(BeaconRestriction.LESS_THAN) ? (Integer) getScanRssi().get(BeaconRestriction.LESS_THAN) : BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType();
         greater = getScanRssi().containsKey(BeaconRestriction.GREATER_THAN) ? (Integer) getScanRssi().get(BeaconRestriction.GREATER_THAN) : BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType();
         equal = getScanRssi().containsKey(BeaconRestriction.EQUAL_TO) ? (Integer) getScanRssi().get(BeaconRestriction.EQUAL_TO) : BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType();

         if (lesser != BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType() && rssi > lesser)
            return false;

         if (greater != BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType() && rssi < greater)
            return false;

         if (equal != BeaconRestriction.RANGE_IGNORE_RESTRICTION.getIntType() && rssi != equal)
            return false;
      }

      return true;
   }

   private boolean doRulesExist()
   {
      // True when at least one category map exists and is non-empty; a map present but emptied by
      // removals counts as no rules.
      return ((getScanTypes() != null && !getScanTypes().isEmpty()) ||
         (getScanRssi() != null && !getScanRssi().isEmpty()) ||
         (getScanRanges() != null && !getScanRanges().isEmpty()) ||
         (getUrlRules() != null && !getUrlRules().isEmpty()) ||
         (getScanEddystoneUidRules() != null && !getScanEddystoneUidRules().isEmpty()) ||
         (getScanIBeaconUuidRules() != null && !getScanIBeaconUuidRules().isEmpty()) ||
         (getScanTemperatureRules() != null && !getScanTemperatureRules().isEmpty()) ||
         (getScanSidRules() != null && !getScanSidRules().isEmpty()));
   }

   /**
    * Removes associated beacons that are no longer allowed from the associations.
    * If the beacon itself is still allowed it is returned. Otherwise it is removed from the
    * associations and the first remaining association is returned, or null if none remains.
    */
   public Beacon isStillAllowedBeacon(Beacon beacon)
   {
      if (beacon.hasAssociations())
      {
         Beacon topAssociation;
         // Each association that fails the rules detaches itself through
         // removeSelfFromAssociations while the loop walks the map.
         for (Object item : beacon.getAssociations().entrySet())
         {
            Beacon association = (Beacon) ((Map.Entry) item).getValue();
            if (!isAllowedBeacon(association))
               association.removeSelfFromAssociations();
         }

         // An allowed beacon is returned even if some of its associations were just dropped.
         if (isAllowedBeacon(beacon))
            return beacon;
         else
         {
            beacon.removeSelfFromAssociations();
            if (beacon.hasAssociations())
            {
               // Picks the first remaining entry in the association map's iteration order as the
               // replacement.
               topAssociation = (Beacon) ((Map.Entry) beacon.getAssociations().entrySet().iterator().next()).getValue();
               return topAssociation;
            }
         }
      }
      else
      {
         if (isAllowedBeacon(beacon))
            return beacon;
      }

      // Reached when the beacon is not allowed and no associations remain, or when it had none.
      return null;
   }
}
