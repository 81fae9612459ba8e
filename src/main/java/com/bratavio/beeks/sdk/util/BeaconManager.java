/*
 * Binds to BeaconScanService and passes start and stop commands and scan rules through the
 * IBeaconScanService binder interface. Found beacons come back through an IBeaconCallBack stub.
 * Rule edits are first recorded in a ScanRuleManager, and then the full set for that rule category
 * is pushed to the service. Any command issued before the binding completes is queued once and
 * replayed from onServiceConnected. Found beacons are kept in BeaconList's map keyed by device
 * address, beacons of other types at the same address are linked as associations, and registered
 * BeaconListeners are told. Interval scanning uses a Handler that switches between scan and pause
 * phases and changes both lengths each cycle.
 */
package com.bratavio.beeks.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bratavio.beeks.sdk.IBeaconCallBack;
import com.bratavio.beeks.sdk.IBeaconCallBack$Stub;
import com.bratavio.beeks.sdk.IBeaconScanService;
import com.bratavio.beeks.sdk.IBeaconScanService$Stub;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.MethodQueueNames;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.BeaconList;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;
import com.bratavio.beeks.sdk.domainobjects.ScanRule;
import com.bratavio.beeks.sdk.domainobjects.ScanRuleManager;
import com.bratavio.beeks.sdk.helper.SendBroadcast;
import com.bratavio.beeks.sdk.interfaces.BeaconListener;
import com.bratavio.beeks.sdk.interfaces.OnBeaconChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements OnBeaconChangeListener so that beacons found with subscribeForBeaconChanges report
 * exits back here, where they are removed through removeDeadBeacon.
 */
public class BeaconManager implements OnBeaconChangeListener {

	/**
	 * Optional sink for progress messages; while it is null, sendToLogListener drops them.
	 */
	private LogListener mLogListener;

	public interface LogListener {
		public void message(String logMessage);
	}

	private static String TAG = BeaconManager.class.getSimpleName();

	/**
	 * When true, every beacon notification in notifyBeaconListener puts both interval lengths back
	 * to their starting values.
	 */
	private boolean mSmartScanning;
	/**
	 * Length of the scan phase. When this and the pause length are both 0, startScan schedules no
	 * phase timer and the scan runs until stopped.
	 */
	private long mTimeToScanFor = 0; //milliseconds
	private long mTimeToBeStoppedFromScanningFor = 0; //milliseconds
	/**
	 * Created on first use with new Handler(), so it posts to the Looper of the thread that first
	 * scheduled an interval.
	 */
	private Handler mIntervalHandler;
	private Runnable mIntervalRunnable;

	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected. Every service call
	 * checks it and queues the command, or skips it, while it is null.
	 */
	IBeaconScanService mIBeaconScanService = null;
	
    private ScanRuleManager mScanRules = new ScanRuleManager();

	/**
	 * Holds MethodQueueNames values waiting for the binding. addMethodToQueue keeps each value at
	 * most once, so repeated requests collapse and replay follows the order of first request.
	 */
	private ArrayList mCommandQueue = new ArrayList();
	
	/**
	 * Listeners are notified in insertion order. addBeaconListener does not reject duplicates.
	 */
	ArrayList mListeners = new ArrayList();

	/**
	 * Map from device address string to the Beacon stored for it. Beacons of other types at that
	 * address hang off it as associations.
	 */
	BeaconList mBeaconList;
	
	private Context mContext;
	
	
	/**
	 * Instantiates the beacon api and binds to the scan service
	 * @param context
	 */
	public BeaconManager(Context context){
		
		mContext = context;
		SendBroadcast.setContext(context);

		mScanRules = new ScanRuleManager();

		mBeaconList = BeaconList.getInstance();
		
		//creates the beacon configuration helper singleton
		BeaconConfigurationHelper.start(context);
				
		//binds to the scan service
		connect(context);
	}
	
	private void connect(Context context){

		mContext = context;

		Intent intent = new Intent(mContext, BeaconScanService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
		// mConnection.onServiceConnected, and calls made before then go to the command queue.
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
	}

	
	/**
	 * stops all beacon scanning, unbinds and stops the scan service
	 */
	public void stop(){

		 // Cancels any pending phase timer and zeroes the intervals before unbinding, so no
		 // scheduled startScan runs against the service afterwards.
		 stopScan();

		if (mConnection != null)
			mContext.unbindService(mConnection);

		// Unbinding alone does not end a service that was also started, so it is stopped
		// explicitly.
		mContext.stopService(new Intent(mContext, BeaconScanService.class));

		//stops the beacon configuration helper singleton
		BeaconConfigurationHelper.getInstance().stop();

	}
	
	/**
	 * returns all rules currently loaded into the scan service
	 */
	public ConcurrentHashMap getAllCurrentRules(){
		// Returns ScanRuleManager's map itself, not a snapshot.
		return mScanRules.getAllCurrentRules();
	}


	/**
	 * removes all rules
	 */
	public void purgeRules(){
		mScanRules.purgeRules();
	}

	public boolean removeRule (Object rule){
		// Any argument that is not a ScanRule throws ClassCastException here.
		return removeRule((ScanRule)rule);
	}

	/**
	 * removes a given rule
	 * @param rule - the rule to remove
	 *
	 * @hide
	 */
	public boolean removeRule (ScanRule rule){

		// Only when ScanRuleManager reports that the rule was removed does this resend that
		// category's rule set to the service. A category not listed in the switch pushes nothing
		// but still re-checks the found beacons.
		if(mScanRules.removeRule(rule)){
			switch (rule.getCategory()){
				case BEACON_TYPE:
					updateScanTypeRules();
					break;
				case RSSI:
					updateScanRssiRules();
					break;
				case EDDYSTONE_URL:
					updateUrlRules();
					break;
				case SID:
					updateSidRules();
					break;
				case EDDYSTONE_UID:
					updateEddystoneUidRules();
					break;
				case TEMPERATURE:
					updateTemperatureRules();
					break;
				case RANGE:
					updateRangeRules();
					break;
				case IBEACON_UUID:
					updateIBeaconUuidRules();
					break;
			}
			//now check the list that are found
			for (Map.Entry entry : (Set<Map.Entry<String, Beacon>>) mBeaconList.getFoundBeacons().entrySet()){
				Beacon foundBeacon = (Beacon)entry.getValue();
				Beacon possiblyAllowedBeacon = mScanRules.isStillAllowedBeacon(foundBeacon);
				//keep the beacon still allowed by the current set of rules, otherwise drop the entry
				if (possiblyAllowedBeacon != null)
					mBeaconList.getFoundBeacons().put((String)entry.getKey(), possiblyAllowedBeacon);
				else
					mBeaconList.getFoundBeacons().remove(entry.getKey());
			}
				
			return true;
			
		}
		else return false;
	}


    //============================//
    // BEACON TYPES
	//============================//

	public ScanRule addRuleToIncludeScanByType(BeaconType beaconType){
		// Each add method below follows the same steps: record the rule in ScanRuleManager, push
		// that category's full current set to the service (or queue the push), and return the rule
		// so it can later be passed to removeRule.
		ScanRule newRule = mScanRules.addRuleToIncludeScanByType(beaconType);
		updateScanTypeRules();
		return newRule;
	}

	public ScanRule addRuleToExcludeScanByType(BeaconType beaconType){
		ScanRule newRule = mScanRules.addRuleToExcludeScanByType(beaconType);
		updateScanTypeRules();
		return newRule;
	}


	//============================//
	// RSSI
	//============================//

	public ScanRule addRuleRestrictingRssiToLesserThan(Integer rssi){
		ScanRule newRule = mScanRules.addRuleRestrictingRssiToLesserThan(rssi);
		updateScanRssiRules();
		return newRule;
	}
	public ScanRule addRuleRestrictingRssiToGreaterThan(Integer rssi){
		ScanRule newRule = mScanRules.addRuleRestrictingRssiToGreaterThan(rssi);
		updateScanRssiRules();
		return newRule;
	}
	public ScanRule addRuleRestrictingRssiToEqual(Integer rssi){
		ScanRule newRule = mScanRules.addRuleRestrictingRssiToEqual(rssi);
		updateScanRssiRules();
		return newRule;
	}


	//============================//
	// URL
	//============================//
	public ScanRule addRuleRestrictionToIncludeUrl(String url){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeUrl(url);
		updateUrlRules();
		return newRule;
	}

	//============================//
	// SID
	//============================//
	public ScanRule addRuleRestrictionToIncludeSID(String sid){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeSID(sid);
		updateSidRules();
		return newRule;
	}


	//============================//
	// I BEACON UUID
	//============================//
	public ScanRule addRuleRestrictionToIncludeIBeaconUuid(String iBeaconId){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuid(iBeaconId);
		updateIBeaconUuidRules();
		return newRule;
	}

	public ScanRule addRuleRestrictionToIncludeIBeaconUuidAndRange(String iBeaconId, Range range){
		// Rules that combine a UUID with a Range are sent with the range rules through
		// updateRangeRules, not with the plain UUID rules.
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuidAndRange(iBeaconId, range);
		updateRangeRules();
		return newRule;
	}

	public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajor(String iBeaconId, int major){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuidWithMajor(iBeaconId, major);
		updateIBeaconUuidRules();
		return newRule;
	}

	public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndRange(String iBeaconId, int major, Range range){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndRange(iBeaconId, major, range);
		updateRangeRules();
		return newRule;
	}

	public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinor(String iBeaconId, int major, int minor){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinor(iBeaconId, major, minor);
		updateIBeaconUuidRules();
		return newRule;
	}

	public ScanRule addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinorAndRange(String iBeaconId, int major, int minor, Range range){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinorAndRange(iBeaconId, major, minor, range);
		updateRangeRules();
		return newRule;
	}


	//============================//
	// EDDYSTONE UID
	//============================//
	public ScanRule addRuleRestrictionToIncludeEddystoneUid(String eddyUid){
		ScanRule newRule = mScanRules.addRuleRestrictionToIncludeEddystoneUid(eddyUid);
		updateEddystoneUidRules();
		return newRule;
	}


	//============================//
	// TEMPERATURE
	//============================//

	public ScanRule addRuleRestrictingTemperatureToLessThan(Float temperature){
		// Temperature rules of all three comparisons are sent together by updateTemperatureRules.
		ScanRule newRule = mScanRules.addRuleRestrictingTemperatureToLessThan(temperature);
		updateTemperatureRules();
		return newRule;
	}
	public ScanRule addRuleRestrictingTemperatureToGreaterThan(Float temperature){
		ScanRule newRule = mScanRules.addRuleRestrictingTemperatureToGreaterThan(temperature);
		updateTemperatureRules();
		return newRule;
	}
	public ScanRule addRuleRestrictingTemperatureToEqual(Float temperature){
		ScanRule newRule = mScanRules.addRuleRestrictingTemperatureToEqual(temperature);
		updateTemperatureRules();
		return newRule;
	}



	//============================//
	// RANGE
	//============================//


	public ScanRule addRuleRestrictingRangeToGreaterThan(Range range){
		// Range comparisons share one push with the UUID-and-range rules above.
		ScanRule newRule = mScanRules.addRuleRestrictingRangeToGreaterThan(range);
		updateRangeRules();
		return newRule;
	}

	public ScanRule addRuleRestrictingRangeToLessThan(Range range){
		ScanRule newRule = mScanRules.addRuleRestrictingRangeToLessThan(range);
		updateRangeRules();
		return newRule;
	}

	public ScanRule addRuleRestrictingRangeToEqual(Range range){
		ScanRule newRule = mScanRules.addRuleRestrictingRangeToEqual(range);
		updateRangeRules();
		return newRule;
	}

	
	/**
	 * Starts an indefinite scan which must be stopped by the developer when completed. Slows the scan down to save on phone battery.
	 * use when phone is in the same place for "some time"
	 */
	public void startSmartScanning(){
		// The intervals must be set before startScan, because startScan schedules the first stop
		// only when an interval is above 0.
		resetSmartScanningIntervals();
		mSmartScanning = true;
		startScan();
	}

	private void resetSmartScanningIntervals(){
		// Smart scanning starts with 120000 ms of scanning and 5000 ms of pause. Each cycle then
		// shortens the scan and lengthens the pause until a beacon is found and these values are
		// set again.
		mTimeToScanFor = 120000;
		mTimeToBeStoppedFromScanningFor = 5000;

		sendToLogListener(" timeToScanFor: " + mTimeToScanFor);
		sendToLogListener(" timeToBeStoppedFromScanningFor: " + mTimeToBeStoppedFromScanningFor);

		Log.e(TAG, " timeToScanFor: " + mTimeToScanFor);
		Log.e(TAG, " timeToBeStoppedFromScanningFor: " + mTimeToBeStoppedFromScanningFor);
	}

	/**
	 * Starts an indefinite scan which must be stopped by the developer when completed and the amount of time the scan is on and off are provided. Stays at the provided time intervals reguardless of success or failure. Uses the provided time intervals to save on phone battery.
	 * use when phone is in the same place for "some time"
	 * @param timeToScanFor - how long to scan for - value in milliseconds
	 * @param timeToBeStoppedFromScanningFor - how long to stop from scanning - value in milliseconds
	 */
	public void startScanningWithCustomIntervals(long timeToScanFor, long timeToBeStoppedFromScanningFor){
		// With mSmartScanning false, beacon notifications leave these lengths alone. The phase
		// runnable in waitAndStartOrStopScan still adjusts them after each phase.
		mSmartScanning = false;
		mTimeToScanFor = timeToScanFor;
		mTimeToBeStoppedFromScanningFor = timeToBeStoppedFromScanningFor;
		startScan();
	}

	/**
	 * Starts or stops a scan based on save battery times
	 */
	private void waitAndStartOrStopScan(final boolean fromStart){

		// Removing the pending runnable keeps at most one phase timer alive. Without it, a second
		// startScan would run two overlapping scan and pause cycles.
		if (mIntervalHandler ==  null)
			mIntervalHandler = new Handler();
		else {
			if (mIntervalRunnable != null)
				mIntervalHandler.removeCallbacks(mIntervalRunnable);
		}

		// When fromStart is true, the scan phase ends: the scan length is shortened, then
		// stopScan(false) stops scanning and schedules the pause. When it is false, the pause
		// ends: the pause is lengthened, then startScan schedules the next scan phase. The cycle
		// continues until stopScan() zeroes both lengths and removes the callback.
		mIntervalRunnable = new Runnable() {

			public void run() {
				if (fromStart) {
					slowDownTimeToScanFor();
					stopScan(false);
				} else {
					increaseTimeToBeStoppedFromScanningFor();
					startScan();
				}
			}
		};

		mIntervalHandler.postDelayed(mIntervalRunnable, fromStart ? mTimeToScanFor : mTimeToBeStoppedFromScanningFor);
	}

	// moves the pause length 10% closer to 120 seconds
	final void increaseTimeToBeStoppedFromScanningFor() {
		// Example starting from smart values: 5000 + (120000 - 5000) * .1 = 16500, then 16500 +
		// 103500 * .1 = 26850. The pause climbs toward 120000 without passing it, and the cast
		// truncates any fraction.
		mTimeToBeStoppedFromScanningFor = (long) (mTimeToBeStoppedFromScanningFor + (120000 - mTimeToBeStoppedFromScanningFor) * .1);
		sendToLogListener(" timeToBeStoppedFromScanningFor: " + mTimeToBeStoppedFromScanningFor);
		Log.e(TAG, " timeToBeStoppedFromScanningFor: " + mTimeToBeStoppedFromScanningFor);
	}

	// moves the scan length 10% closer to 15 seconds
	final void slowDownTimeToScanFor() {
		// Example: 120000 - (120000 - 15000) * .1 = 109500, then 109500 - 94500 * .1 = 100050. A
		// custom length below 15000 grows instead, for example 10000 becomes 10500.
		mTimeToScanFor = (long) (mTimeToScanFor - (mTimeToScanFor - 15000) * .1);
		sendToLogListener(" timeToScanFor: " + mTimeToScanFor);
		Log.e(TAG, " timeToScanFor: " + mTimeToScanFor);
	}



	
	/**
	 * Starts an indefinite scan which must be stopped by the developer when completed
	 */
	public void startScan(){
		// While unbound, only START_SCAN is queued and no phase timer is set. The replay calls
		// startScan again once bound, and that call schedules it.
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.startScan();
				sendToLogListener("starting scan...");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
			// After stopScan() has zeroed both lengths, a plain startScan schedules nothing and
			// scans until stopped.
			if (mTimeToBeStoppedFromScanningFor > 0 || mTimeToScanFor > 0) waitAndStartOrStopScan(true);
		}

		else addMethodToQueue(MethodQueueNames.START_SCAN);
		
	}
	
	/**
	 * stops all beacon discovery
	 */
	public void stopScan(){
		// Cancelling the timer and zeroing the lengths ends any smart or custom interval cycle.
		// Only startSmartScanning or startScanningWithCustomIntervals can start a new one.
		if (mIntervalHandler != null)
			mIntervalHandler.removeCallbacks(mIntervalRunnable);

		mTimeToBeStoppedFromScanningFor = 0;
		mTimeToScanFor = 0;

		stopScan(true);
	}

	/**
	 * fromUser is false only when called from the phase runnable, and only then is the pause phase
	 * scheduled. When unbound, STOP_SCAN is queued, and its replay calls the public stopScan(),
	 * which also zeroes the intervals.
	 */
	final void stopScan(boolean fromUser) {
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.stopScan();
				sendToLogListener("stopping scan...");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
			if (!fromUser) waitAndStartOrStopScan(false);
		}
		else addMethodToQueue(MethodQueueNames.STOP_SCAN);
	}
	
	
	
	
	
	/**
	 * Each update method sends the full current set from ScanRuleManager, not a change. Replaying
	 * one queued entry per category after binding therefore brings the service fully up to date.
	 */
	private void updateScanTypeRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanTypeRules(mScanRules.getScanTypes());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_SCAN_TYPE_RULES);
	}
	
	private void updateScanRssiRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanRssiRules(mScanRules.getScanRssi());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_SCAN_RANGE_RULES);
	}
	
	private void updateUrlRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanUrlRules(mScanRules.getUrlRules());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_EDDYSTONE_URI_RULES);
	}
	
	private void updateIBeaconUuidRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanIBeaconUuidRules(mScanRules.getScanIBeaconUuidRules());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_IBCN_UUID_RULES);
	}
	
	private void updateEddystoneUidRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanEddystoneUidBeaconRules(mScanRules.getScanEddystoneUidRules());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_EDDYSTONE_UID_RULES);
	}
	private void updateTemperatureRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanTemperatureRules(mScanRules.getScanTemperatureRules());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_TEMPERATURE_RULES);
	}
	
	private void updateSidRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanSidRules(mScanRules.getScanSidRules());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		else addMethodToQueue(MethodQueueNames.UPDATE_SID_RULES);
	}
	
	private void updateRangeRules(){
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.setScanRangeRules(mScanRules.getScanRanges());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else addMethodToQueue(MethodQueueNames.UPDATE_RANGE_RULES);
	}
	
	
	
	/**
	 * When the stored entry at the address has the same type as the dead beacon, the entry is
	 * detached from its associations. The first remaining association the iterator yields then
	 * takes its place under the address, and if none remain the address is dropped. When the types
	 * differ, only the association of the dead beacon's type is detached. The service is told in
	 * every case, even when the address was not stored.
	 */
	private void removeDeadBeacon(Beacon nastyBeacon){
		if (mBeaconList.getFoundBeacons().containsKey(nastyBeacon.getDevice().getAddress())){
			Beacon goodBeacon = (Beacon)mBeaconList.getFoundBeacons().get(nastyBeacon.getDevice().getAddress());
			if(goodBeacon.getBeaconType() == nastyBeacon.getBeaconType()){
				goodBeacon.removeSelfFromAssociations();
				if (goodBeacon.hasAssociations()){
						Map.Entry entry = (Map.Entry)goodBeacon.getAssociations().entrySet().iterator().next();
						mBeaconList.getFoundBeacons().put(((Beacon)entry.getValue()).getDevice().getAddress(), (Beacon)entry.getValue());
					}
					else
						mBeaconList.getFoundBeacons().remove(goodBeacon.getDevice().getAddress());
				}
				else{
				if (goodBeacon.hasAssociations() && goodBeacon.getAssociations().containsKey(nastyBeacon.getBeaconType())){
					goodBeacon = (Beacon)goodBeacon.getAssociations().get(nastyBeacon.getBeaconType());
					goodBeacon.removeSelfFromAssociations();
				}
			}
		}
		if (mIBeaconScanService != null){
			try {
				mIBeaconScanService.removeDeadBeacon(nastyBeacon);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The contains check on the list is what keeps each command at most once.
	 */
	private void addMethodToQueue(MethodQueueNames methodName){
		if (!mCommandQueue.contains(methodName))
			mCommandQueue.add(methodName);
	}
	
	/**
	 * Runs only after mIBeaconScanService has been set, so each replayed method takes its bound
	 * branch and never adds to the list being iterated.
	 */
	final void processQueuedCommands(){
		for (Object object : mCommandQueue){
			MethodQueueNames methodName = (MethodQueueNames)object;
			switch (methodName){
				case START_SCAN:
					startScan();
					break;
				case STOP_SCAN:
					stopScan();
					break;
				case UPDATE_EDDYSTONE_UID_RULES:
					updateEddystoneUidRules();
					break;
				case UPDATE_SID_RULES:
					updateSidRules();
					break;
				case UPDATE_EDDYSTONE_URI_RULES:
					updateUrlRules();
					break;
				case UPDATE_IBCN_UUID_RULES:
					updateIBeaconUuidRules();
					break;
				case UPDATE_RANGE_RULES:
					updateRangeRules();
					break;
				case UPDATE_SCAN_RANGE_RULES:
					updateScanRssiRules();
					break;
				case UPDATE_SCAN_TYPE_RULES:
					updateScanTypeRules();
					break;
				case UPDATE_TEMPERATURE_RULES:
					updateTemperatureRules();
					break;
				default:
					break;
			}
		}
		// Cleared after the loop, so commands replayed here are not run again on a later
		// reconnect.
		mCommandQueue.clear();
	}
	
	private ServiceConnection mConnection = new ServiceConnection() 
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the raw binder into the typed service interface.
			mIBeaconScanService = IBeaconScanService$Stub.asInterface(service);

			try {
				// The callback is registered before the replay, so a replayed START_SCAN already
				// has a receiver for found beacons.
				mIBeaconScanService.setCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			processQueuedCommands();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// From here on, commands queue again until the next onServiceConnected replays them.
			mIBeaconScanService = null;
		}
	};
	
	/**
	 * adds a listener for when a beacon is detected
	 * @param beaconListener - the listener for the given scan
	 */
	public void addBeaconListener(BeaconListener beaconListener){
		// Adding the same listener twice makes it receive each notification twice.
		mListeners.add(beaconListener);
	}
	
	/**
	 * removes a listener associated with the scan service
	 * @param beaconListener - the listener to remove
	 */
	public boolean removeBeaconListener(BeaconListener beaconListener){
		// ArrayList.remove removes only the first occurrence of a listener added more than once.
		if (mListeners.contains(beaconListener)){
			mListeners.remove(beaconListener);
			return true;
		}
		else return false;
	}
	
	/**
	 * removes all beacon listeners
	 */
	public void removeAllBeaconListeners(){
		// Assigns a new list instead of clearing the old one, so a notification loop already
		// iterating the old list finishes over it.
		mListeners = new ArrayList();
	}
	
	/**
	 * Every typed found* method forwards to processDevice, so all beacon types go through the same
	 * storage and association steps.
	 */
	final IBeaconCallBack mCallback = new IBeaconCallBack$Stub(){

		@Override
		public void foundDevice(Beacon iBeacon, boolean subscribeForBeaconChanges)
				throws RemoteException {
			processDevice(iBeacon, subscribeForBeaconChanges);			
		}

		@Override
		public void foundIDevice(IBeacon iBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(iBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundSBeaconDevice(SBeacon sBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(sBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundEddystoneBeaconDevice(Eddystone eddystone, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(eddystone, subscribeForBeaconChanges);
		}

		@Override
		public void foundMotionBeaconDevice(MotionBeacon motionBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(motionBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundEddystoneUIDBeaconDevice(EddystoneUIDBeacon eddystoneUIDBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(eddystoneUIDBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundEddystoneTLMBeaconBeaconDevice(EddystoneTLMBeacon eddystoneTLMBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(eddystoneTLMBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundEddystoneURLBeaconDevice(EddystoneURLBeacon eddystoneURLBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(eddystoneURLBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void foundConfigurableBeaconDevice(ConfigurableBeacon configurableBeacon, boolean subscribeForBeaconChanges) throws RemoteException {
			processDevice(configurableBeacon, subscribeForBeaconChanges);
		}

		@Override
		public void updateRssi(String mac, BeaconType beaconType,
				int RSSI) throws RemoteException {
			// RSSI updates for unknown addresses are ignored. A type other than the stored entry's
			// is applied to the association of that type, if there is one; a stored entry without
			// a type takes the update, as in processDevice.
			if (mBeaconList.getFoundBeacons().containsKey(mac)){
				Beacon updatableBeacon = (Beacon)mBeaconList.getFoundBeacons().get(mac);
				if (updatableBeacon.getBeaconType() == null || updatableBeacon.getBeaconType().equals(beaconType))
					((Beacon)mBeaconList.getFoundBeacons().get(mac)).setRssi(RSSI);
				else if (updatableBeacon.getAssociations().containsKey(beaconType))
					((Beacon)updatableBeacon.getAssociations().get(beaconType)).setRssi(RSSI);
			}
		}


		@Override
		public void bluetoothIsNotEnabled() throws RemoteException {
			// Forwarded to every registered listener in order, with no state change here.
			if (mListeners != null) {
				for (BeaconListener beaconListener : (ArrayList<BeaconListener>) mListeners) {
					beaconListener.bluetoothIsNotEnabled();
				}
			}
		}
	};

	/**
	 * Example: address A is stored as an iBeacon and an Eddystone from A arrives. The types differ
	 * and no Eddystone association exists, so the two are linked both ways and listeners get the
	 * Eddystone. If that Eddystone arrives again, the association check fails and nothing happens.
	 * If an iBeacon arrives again without subscribing, the parent's association of its own type is
	 * looked up, which may be null, and notifyBeaconListener then does nothing.
	 */
	final void processDevice(Beacon beaconObj, boolean subscribeForBeaconChanges) {

		if (mBeaconList.getFoundBeacons().containsKey(beaconObj.getDevice().getAddress())){
			Beacon potentialParentBeacon = (Beacon)mBeaconList.getFoundBeacons().get(beaconObj.getDevice().getAddress());
			// A stored entry with no type is treated as matching any incoming type.
			if (potentialParentBeacon.getBeaconType() == null || potentialParentBeacon.getBeaconType().equals(beaconObj.getBeaconType())) {
				//then find the associated record
				if (!subscribeForBeaconChanges){
					Beacon childBeacon = (Beacon)potentialParentBeacon.getAssociations().get(beaconObj.getBeaconType());
					notifyBeaconListener(childBeacon, subscribeForBeaconChanges);	
				}
			}
			
			else{
				//otherwise, we're adding a new association
				//we should verify that we're not adding associations that already exist
				if (!potentialParentBeacon.getAssociations().containsKey(beaconObj.getBeaconType())){
					beaconObj.addAssociation(potentialParentBeacon);
					potentialParentBeacon.addAssociation(beaconObj);
					//link the new beacon with every other associated beacon of a different type
					for (Map.Entry entry : (Set<Map.Entry>) potentialParentBeacon.getAssociations().entrySet()){
						if (!((Beacon)entry.getValue()).getBeaconType().equals(beaconObj.getBeaconType())){
							beaconObj.addAssociation((Beacon)entry.getValue());
							((Beacon)entry.getValue()).addAssociation(beaconObj);
						}
					}
					// The beacon handed to listeners is read back through the stored parent's
					// associations, not taken from beaconObj directly.
					Beacon childBeacon = (Beacon)((Beacon)mBeaconList.getFoundBeacons().get(beaconObj.getDevice().getAddress())).getAssociations().get(beaconObj.getBeaconType());
					notifyBeaconListener(childBeacon, subscribeForBeaconChanges);	
				}
			}
		}
		
		else{
			// A first sighting at an address is stored as the top-level entry. Because the result
			// is never null, listeners always fire here.
			mBeaconList.getFoundBeacons().put(beaconObj.getDevice().getAddress(), beaconObj);
			notifyBeaconListener((Beacon)mBeaconList.getFoundBeacons().get(beaconObj.getDevice().getAddress()), subscribeForBeaconChanges);
		}
	}

	private void notifyBeaconListener(Beacon foundBeacon, boolean subscribeForBeaconChanges) {
		// Listeners run when subscribing or when a beacon was resolved. A null beacon without
		// subscribing is dropped silently.
		if (subscribeForBeaconChanges || foundBeacon != null){
			sendToLogListener("once upon a time, there was a beacon..." );
			// Registering this manager makes the beacon's exit arrive at onBeaconExit, which
			// removes it.
			if (subscribeForBeaconChanges) foundBeacon.addOnBeaconChangeListener(this);
			if (mListeners != null){
				for (BeaconListener beaconListener : (ArrayList<BeaconListener>) mListeners) {
					if (beaconListener != null)
						beaconListener.onBeaconFound(foundBeacon);
				}
				// Resetting changes only the fields. A phase already posted keeps its delay, and
				// the reset lengths apply from the next phase.
				if (mSmartScanning) {

					resetSmartScanningIntervals();
				}
			}
		}
	}

	/**
	 * Returns the live map, so changes by the caller affect this manager's state.
	 */
	public ConcurrentHashMap getFoundBeacons() {
		return mBeaconList.getFoundBeacons();
	}

	/**
	 * The result lists each map value followed by all its associations, in the map's iteration
	 * order.
	 */
	public List getFoundBeaconsList() {
		List list = new ArrayList();
		for (Map.Entry entry : (Set<Map.Entry>) mBeaconList.getFoundBeacons().entrySet()){
			list.add(entry.getValue());
			for (Map.Entry assocEntry : (Set<Map.Entry>)((Beacon)entry.getValue()).getAssociations().entrySet()){
				list.add(assocEntry.getValue());
			}
		}
		return list;
	}

	/**
	 * Only exits are acted on. Enter, range and RSSI callbacks do nothing in this class.
	 */
	@Override
	public void onBeaconEnter(Beacon beacon) {
		
	}

	@Override
	public void onBeaconExit(Beacon beacon) {
		sendToLogListener("exited from manager" );
		removeDeadBeacon(beacon);
	}

	/**
	 * Same removal path as an exit reported by the beacon itself, including the notice to the
	 * service.
	 */
	public void removeBeacon(Beacon beacon){
		removeDeadBeacon(beacon);
	}

	@Override
	public void onRangeChanged(Beacon beaconObj, Range range) {
		
	}

	@Override
	public void onRssiChanged(Beacon beaconObj, int rssi) {
		
	}

	public void setLogListener(LogListener logListener) {
		mLogListener = logListener;
	}

	private void sendToLogListener(String logMessage) {
		// Messages go only to the one listener set by setLogListener.
		if (mLogListener != null) mLogListener.message(logMessage);
	}
	
	/**
	 * Expires beacons by a custom time since they were last seen.
	 * @param timeSinceLastSeenInMillis - given a time, any beacon that was last seen beyond this time in milliseconds will be eliminated from the list
	 */
	public void expireBeacons(long timeSinceLastSeenInMillis){
		// While unbound, the call throws NullPointerException, which is swallowed like any other
		// exception. The request is not queued and is lost.
		try {
			mIBeaconScanService.expireBeacons(timeSinceLastSeenInMillis);
		}
		catch (Exception e){}
	}

	
}
