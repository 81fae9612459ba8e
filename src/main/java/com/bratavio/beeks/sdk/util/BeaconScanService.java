/*
 * An Android bound service that runs Bluetooth LE scans, classifies each advertisement's raw scan
 * record into a beacon type, wraps it in a typed beacon object and reports it to remote callbacks.
 * Clients drive it through the binder stub: startScan posts a runnable that starts a low-latency
 * scan, and ScanCallbackHolder feeds each result through getBeaconType, buildBeacon and
 * getFoundBeaconIfExists. A new address/type pair then goes to notifyFoundDevice and a known one
 * to notifyUpdateDevice, both gated by the scan rules. mFoundBeacons, keyed by device address and
 * then beacon type, is the shared state that the binder's expire, revalidate and remove methods
 * prune.
 */
package com.bratavio.beeks.sdk.util;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bratavio.beeks.sdk.IBeaconCallBack;
import com.bratavio.beeks.sdk.IBeaconScanService;
import com.bratavio.beeks.sdk.IBeaconScanService$Stub;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;
import com.bratavio.beeks.sdk.domainobjects.ScanRuleManager;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells lint the class targets API 21, where BluetoothLeScanner and ScanSettings exist.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BeaconScanService extends Service {
	static String TAG = BeaconScanService.class.getSimpleName();

	private BluetoothManager mBluetoothManager;
	/**
	 * Rebuilt on every startScanningForBeacons before the scan runnable is posted, so the runnable
	 * always reads settings that are already set.
	 */
	ScanSettings mScanSettings;
	/**
	 * Refreshed on every isBluetoothAvailable call; the legacy scan runnable reads it.
	 */
	BluetoothAdapter mBluetoothAdapter;

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the service.
	 */
	private Handler mScanHandler = new Handler();

	/**
	 * Passed unchanged to startScan as the filter list; it starts empty.
	 */
	List mScanFilters = new ArrayList();
	/**
	 * Decides which new sightings are reported (isAllowedBeacon) and which stored beacons survive
	 * revalidation; the binder setters replace its rule maps.
	 */
	ScanRuleManager mScanRules = new ScanRuleManager();

	/**
	 * Created lazily and then reused, because the LE scanner identifies a running scan by its
	 * callback object: stopScan only stops a scan started with the same callback.
	 */
	ScanCallbackHolder mNonDeprecated;
	/**
	 * Iteration works on a snapshot, so a setCallback arriving during a notify loop cannot raise
	 * ConcurrentModificationException; duplicates are kept.
	 */
	List mCallbacks = new CopyOnWriteArrayList();


	// device address -> (beacon type -> beacon), one beacon per type for each device
	ConcurrentHashMap mFoundBeacons = new ConcurrentHashMap();

	/**
	 * Checked by the scan runnables before starting a scan; startScan clears it and stopScan sets
	 * it.
	 */
	boolean mStopScan = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same stub, so all clients share one scan and one found-beacon
		// map.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		android.util.Log.e("Unbind", "Service unbinded");
		// The default onUnbind returns false, so onRebind is not called when a client binds again.
		return super.onUnbind(intent);
	}

	/**
	 * Returns null when either the address or that type under it is unknown; the scan callbacks
	 * use this to choose between a found and an update notification.
	 */
	final Beacon getFoundBeaconIfExists(String mac ,BeaconType type) {
		if (mFoundBeacons.containsKey(mac)) {
			ConcurrentHashMap mapBeaconTypes = (ConcurrentHashMap) mFoundBeacons.get(mac);
			if (mapBeaconTypes.containsKey(type)) {
				return (Beacon) mapBeaconTypes.get(type);
			}
		}
		return null;
	}

	/**
	 * Fills a base Beacon with rssi, raw record and device, then wraps it in the subclass for the
	 * type. Returns null for a null type and for any type without a case here, such as
	 * CONFIGURABLE_BEACON.
	 */
	final Beacon buildBeacon(BeaconType bt,BluetoothDevice device,int rssi, byte[] scanRecord){
		Beacon beacon = null;
		Beacon baseBeacon = new Beacon();
		baseBeacon.setRssi(rssi);
		baseBeacon.setScanRecord(scanRecord);
		baseBeacon.setDevice(device);

		if (bt != null) {
			baseBeacon.setBeaconType(bt);
			switch (bt) {

			case I_BEACON:
				beacon = new IBeacon(baseBeacon);
				return beacon;
			case S_BEACON:
				beacon = new SBeacon(baseBeacon);
				return beacon;
			case EDDYSTONE_UID_BEACON:
				beacon = new EddystoneUIDBeacon(baseBeacon);
				return beacon;
			case EDDYSTONE_TLM_BEACON:
				beacon = new EddystoneTLMBeacon(baseBeacon);
				return beacon;
			case EDDYSTONE_URL_BEACON:
				beacon = new EddystoneURLBeacon(baseBeacon);
				return beacon;
			case EDDYSTONE:
				beacon = new Eddystone(baseBeacon);
				beacon.setRssi(rssi);
				return beacon;
			case MOTION:
				beacon  = new MotionBeacon(baseBeacon);
				return beacon;
			default:
				break;
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * With isFound true the beacon is stored before dispatch, so it must be non-null; with isFound
	 * false nothing is stored and the beacon is only passed to the callbacks.
	 */
	final void notifyFoundDevice(Beacon beacon,BeaconType type,boolean isFound){
		if (!isFound && beacon == null) {
			return;
		}
		// A known address gets the beacon added under its own type, keeping one entry per type per
		// device; an unknown address gets a fresh inner map.
		if (mFoundBeacons.containsKey(beacon.getDevice().getAddress()) && isFound) {

			((ConcurrentHashMap) mFoundBeacons.get(beacon.getDevice().getAddress())).put(beacon.getBeaconType(),
			 beacon);
		} else {
			if (isFound) {
				ConcurrentHashMap h = new ConcurrentHashMap();
				h.put(type, beacon);
				mFoundBeacons.put(beacon.getDevice().getAddress(), h);
			}

		}
		for (Iterator iterator = mCallbacks.iterator(); iterator.hasNext();) {
			IBeaconCallBack callback = (IBeaconCallBack) iterator.next();
			try {
				// A null type routes the beacon to the generic foundDevice callback.
				if (type != null) {
					switch (type) {

                        case I_BEACON:
                            callback.foundIDevice((IBeacon) beacon, isFound);
                            break;
                        case S_BEACON:
                            callback.foundSBeaconDevice((SBeacon) beacon, isFound);
                            break;
                        case EDDYSTONE_UID_BEACON:
                            callback.foundEddystoneUIDBeaconDevice((EddystoneUIDBeacon) beacon, isFound);
                            break;
                        case EDDYSTONE_TLM_BEACON:
                            callback.foundEddystoneTLMBeaconBeaconDevice((EddystoneTLMBeacon) beacon, isFound);
                            break;
                        case EDDYSTONE_URL_BEACON:
                            callback.foundEddystoneURLBeaconDevice((EddystoneURLBeacon) beacon, isFound);
                            break;
                        case EDDYSTONE:
                            callback.foundEddystoneBeaconDevice((Eddystone) beacon, isFound);
                            break;
                        case MOTION:
                            callback.foundMotionBeaconDevice((MotionBeacon)beacon, isFound);
                            break;
                        case CONFIGURABLE_BEACON:
                            callback.foundConfigurableBeaconDevice((ConfigurableBeacon)beacon, isFound);
                        default:
                            break;
					}
				} else {
					callback.foundDevice(beacon, isFound);
				}
			} catch (RemoteException e) {
				// Caught per callback, so one dead client does not stop delivery to the others.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Works only for a stored address/type pair. It overwrites just the stored beacon's rssi, so
	 * its scan record stays from the first sighting. It re-sends that beacon with isFound false,
	 * which stores nothing, then sends updateRssi to every callback.
	 */
	final void notifyUpdateDevice(String mac,BeaconType type,int rssi){
		if (mFoundBeacons.containsKey(mac)) {
			if (((ConcurrentHashMap) mFoundBeacons.get(mac)).containsKey(type)) {
				Beacon b = (Beacon) ((ConcurrentHashMap) mFoundBeacons.get(mac)).get(type);
				b.setRssi(rssi);
				notifyFoundDevice(b,type,false);
				for (Iterator iterator = mCallbacks.iterator(); iterator.hasNext();) {
					IBeaconCallBack callback = (IBeaconCallBack) iterator.next();
					try {
						callback.updateRssi(
								mac,
								type,
								((Beacon) ((ConcurrentHashMap) mFoundBeacons.get(mac)).get(type)).getRssi());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}



	/**
	 * The checks run in a fixed order, so the first match wins: S_BEACON in any AD structure's
	 * data, then I_BEACON, Eddystone and MOTION anywhere in the whole record's hex. Null is
	 * returned and the record logged when none match.
	 */
	final BeaconType getBeaconType(byte[] scanRecord){
		BeaconType iBeaconType = null;
		String complete_data_hexString = Beacon.bytesToHex(scanRecord);

		ArrayList serviceData = getServiceData(scanRecord);
		for (Iterator iterator2 = serviceData.iterator(); iterator2.hasNext();) {

			String data = (String) iterator2.next();

			// The S_BEACON identifier is compared with its byte pairs reversed against each AD
			// structure's data.
			if (containsString(data, reverseOrder(BeaconType.S_BEACON.getStringType()))) {
				iBeaconType = BeaconType.S_BEACON;
				break;
			}
		}

		if (iBeaconType == null && containsString(complete_data_hexString, BeaconType.I_BEACON.getStringType())) {
			iBeaconType = BeaconType.I_BEACON;
		}

		if (iBeaconType == null
				&& containsString(complete_data_hexString, BeaconType.EDDYSTONE.getStringType())) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(scanRecord);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

			byte b1 = byteBuffer.get(7);
			byte b2 = byteBuffer.get(8);

			// The frame type is read at absolute offset 11, so this relies on a fixed record
			// layout. A record shorter than 12 bytes throws IndexOutOfBoundsException, which the
			// scan callbacks swallow. 0x00, 0x10 and 0x20 select UID, URL and TLM; any other value
			// falls back to generic EDDYSTONE.
			byte eddyStoneFrameType = byteBuffer.get(11);
			switch (eddyStoneFrameType) {
			case 0x00:
				iBeaconType = BeaconType.EDDYSTONE_UID_BEACON;
				break;
			case 0x10:
				iBeaconType = BeaconType.EDDYSTONE_URL_BEACON;
				break;
			case 0x20:
				iBeaconType = BeaconType.EDDYSTONE_TLM_BEACON;
				break;
			default:
				iBeaconType = BeaconType.EDDYSTONE;
				break;
			}
		}

		if (iBeaconType == null && containsString(complete_data_hexString, BeaconType.MOTION.getStringType())) {
			iBeaconType = BeaconType.MOTION;
		}

		if (iBeaconType == null) {

			android.util.Log.d("ScanRecord", EncryptUtilis.b2hexString(scanRecord, 0, scanRecord.length, ",0x"));
		}

		return iBeaconType;
	}

	/**
	 * Strips spaces and dashes, lower-cases, then appends two-character pairs from the end. "AB-12
	 * 34" becomes "ab1234" and then "3412ab". For odd lengths the first character is dropped:
	 * "abc" gives "bc".
	 */
	private String reverseOrder(String in) {
		String result = "";
		in = in.replace(" ", "").toLowerCase();
		in = in.replace("-", "");
		for (int i = in.length(); i >= 2; i -= 2) {
			result += in.substring(i - 2, i);
		}
		return result;
	}

	/**
	 * Both sides are normalised the same way (no spaces, no dashes, lower case), so "AB-CD"
	 * matches a record hex containing "abcd".
	 */
	private boolean containsString(String complete_data_hexString, String string) {
		complete_data_hexString = complete_data_hexString.replace(" ", "").toLowerCase();
		string = string.replace(" ", "").toLowerCase();
		complete_data_hexString = complete_data_hexString.replace("-", "");
		string = string.replace("-", "");
		return (complete_data_hexString.contains(string));
	}

	/**
	 * Walks AD structures (length byte, type byte, data) and returns every structure's data as
	 * hex, whatever its type. For {02,01,06,03,16,11,22,00}, length 2 at index 0 gives data {06}
	 * and moves index to 3. Length 3 then gives {11,22} and index 7, where the zero length stops
	 * the loop. Arrays.copyOfRange pads with zeros if a length runs past the array end.
	 */
	private static ArrayList getServiceData(byte[] scanRecord) {
		ArrayList retData = new ArrayList();
		int index = 0;
		while (index < scanRecord.length) {
			int length = scanRecord[index++];
			// check scan response
			if (length == 0) {
				break;
			}

			int type = scanRecord[index];
			// check scan response
			if (type == 0) {
				break;
			}

			// data of the AD structure, without its type byte
			byte[] serviceData = Arrays.copyOfRange(scanRecord, index + 1, index + length);

			String strServiceData = Beacon.bytesToHex(serviceData);

			retData.add(strServiceData);

			index += length;
		}

		return retData;
	}

	/**
	 * Every callback hears bluetoothIsNotEnabled when the manager or adapter is missing or
	 * disabled, on both start and stop.
	 */
	protected boolean isBluetoothAvailable() {
		BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		boolean isEnable = false;
		if (bluetoothManager != null) {
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				isEnable = true;
			}
		}
		if (!isEnable) {
			for (Iterator iterator = mCallbacks.iterator(); iterator.hasNext();) {
				IBeaconCallBack callback = (IBeaconCallBack) iterator.next();
				try {
					callback.bluetoothIsNotEnabled();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return isEnable;
	}
	/**
	 * The scan is posted rather than started directly, and the runnable rechecks mStopScan when it
	 * runs, so a stopScan arriving before then prevents the start.
	 */
	final void startScanningForBeacons() {
		if (isBluetoothAvailable()) {

            BeaconConfigurationHelper.getInstance().setBluetoothManager(mBluetoothManager);

			if (mNonDeprecated == null) {
				mNonDeprecated = new ScanCallbackHolder(BeaconScanService.this);
			}
			ScanSettings.Builder mBuilder = new ScanSettings.Builder();
			mBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

			mScanSettings = mBuilder.build();
			mScanHandler.post(mScanRunnable);
		}

	}

	/**
	 * The holder is created if absent so that stopScan has a callback object; it only stops a scan
	 * started with that same holder's callback.
	 */
	final void stopScanning() {
		if (isBluetoothAvailable()) {
			BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
			if (mNonDeprecated == null) {
				mNonDeprecated = new ScanCallbackHolder(BeaconScanService.this);
			}

			scanner.stopScan(mNonDeprecated.getScanCallback());
		}
	}
	/**
	 * Remote calls into these methods can run on binder threads at the same time as scan
	 * callbacks, which is why the shared list and maps are concurrent collections.
	 */
	private final IBeaconScanService$Stub mBinder = new IBeaconScanService$Stub() {
		@Override
		public void startScan() {
			mStopScan = false;
			startScanningForBeacons();
		}
		@Override
		public void stopScan() {
			mStopScan = true;
			stopScanning();

		};
		@Override
		public void setScanTypeRules(Map parameter) {
			// Each setter copies the caller's map into a new ConcurrentHashMap, so later changes
			// to the caller's map do not reach the rules. A null key or value throws
			// NullPointerException.
			mScanRules.setScanTypeRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanRssiRules(Map parameter) {
			mScanRules.setScanRssiRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanUrlRules(Map parameter) {
			mScanRules.setUrlRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanIBeaconUuidRules(Map parameter) {
			mScanRules.setIBeaconUuidRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanEddystoneUidBeaconRules(Map parameter) {
			mScanRules.setEddystoneUidRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanTemperatureRules(Map parameter) {
			mScanRules.setTemperatureRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanSidRules(Map parameter) {
			mScanRules.setSidRules(new ConcurrentHashMap(parameter));
		};
		@Override
		public void setScanRangeRules(Map parameter) {
			mScanRules.setRangeRules(new ConcurrentHashMap(parameter));
		};

		@Override
		public void expireBeacons(long timeInMillisecondsSinceLastAdvert) {

			// Collects the address of any device with at least one stored beacon older than the
			// limit, then drops that whole device. With a limit of 10000, an I_BEACON seen 5 s ago
			// and an EDDYSTONE seen 20 s ago at one address remove both. Callbacks are not told.
			HashMap toRemove = new HashMap();
			for (Iterator iterator = mFoundBeacons.entrySet().iterator(); iterator.hasNext();) {
				ConcurrentHashMap hB = (ConcurrentHashMap) ((Map.Entry) iterator.next()).getValue();
				for (Iterator iterator2 = hB.entrySet().iterator(); iterator2.hasNext();) {
					Beacon b = (Beacon) ((Map.Entry) iterator2.next()).getValue();
					if (b != null) {
						if (b.getTimeSinceLastSeen() > timeInMillisecondsSinceLastAdvert && !toRemove.containsKey(b.getDevice().getAddress())) {
							toRemove.put(b.getDevice().getAddress(), b.getDevice().getAddress());

						}
					}

				}

			}

			for (Iterator iterator = toRemove.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();

				android.util.Log.e(TAG, "Expire: " + key);
				mFoundBeacons.remove(key);
			}
		};
		@Override
		public void revalidateBeacons() {
			// ConcurrentHashMap iterators tolerate removal during iteration. An emptied inner map
			// stays under its address, so the next sighting of that type is treated as new.
			for (Iterator iterator = mFoundBeacons.entrySet().iterator(); iterator.hasNext();) {
				ConcurrentHashMap hB = (ConcurrentHashMap) ((Map.Entry) iterator.next()).getValue();
				for (Iterator iterator2 = hB.entrySet().iterator(); iterator2.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator2.next();
					Beacon b = (Beacon) entry.getValue();
					if (mScanRules.isStillAllowedBeacon(b) == null) {
						hB.remove(entry.getKey());
					}
				}

			}
		};
		@Override
		public void removeDeadBeacon(Beacon b) {
			if (mFoundBeacons.containsKey(b.getDevice().getAddress())) {
				ConcurrentHashMap h = (ConcurrentHashMap) mFoundBeacons.get(b.getDevice().getAddress());
				h.remove(b.getBeaconType());
			}
		};
		@Override
		public void setCallback(IBeaconCallBack cb) {
			// Appends without checking for duplicates, so a callback registered twice receives
			// every event twice; nothing here removes callbacks.
			mCallbacks.add(cb);
		};
	};

	/**
	 * Runs the same classify, build, lookup and notify steps as ScanCallbackHolder for the legacy
	 * startLeScan API. Any exception while handling one advertisement is swallowed.
	 */
	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			try {
				BeaconType beaconType = getBeaconType(scanRecord);
				Beacon _b = buildBeacon(beaconType, device, rssi, scanRecord);

				Beacon existingBeacon = getFoundBeaconIfExists(device.getAddress(), beaconType);

				if (existingBeacon == null) {
					if ((mScanRules.isAllowedBeacon(_b))) {
						notifyFoundDevice(_b, beaconType, true);
					}
				} else {
					if (device.getAddress() != null && (mScanRules.isAllowedBeacon(_b))) {
						notifyUpdateDevice(device.getAddress(), beaconType, rssi);
					}
				}
			} catch (Exception e) {
			}

		}
	};

	private Runnable mScanRunnableDeprecated = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			// Starts the legacy scan only when the adapter is present, enabled and no stop was
			// requested.
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && !mStopScan) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
		}
	};

	private Runnable mScanRunnable = new Runnable() {
		private boolean mIsScanning = false;

		@Override
		public void run() {

			// Rechecked at run time because the runnable runs later than the startScan that posted
			// it.
			if (!mStopScan) {
				BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
				if (mNonDeprecated == null) {
					mNonDeprecated = new ScanCallbackHolder(BeaconScanService.this);
				}
				scanner.startScan(mScanFilters, mScanSettings, mNonDeprecated.getScanCallback());
			}
		}
	};

}
