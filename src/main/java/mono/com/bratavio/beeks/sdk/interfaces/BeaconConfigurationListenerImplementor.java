/*
 * Connects the Java beacon configuration listener interface to a managed Mono implementation, so
 * that callbacks raised on the Java side reach managed code. When the class is initialized, it
 * registers a table that pairs each Java callback with a native method and with the managed
 * handler that serves it. The constructor then activates the managed peer for plain instances of
 * this class. Each public callback does no work of its own: it passes its arguments, in order and
 * unchanged, to its private native twin. A reference list lets the runtime keep other Java objects
 * reachable for as long as this peer lives.
 */
package mono.com.bratavio.beeks.sdk.interfaces;


/**
 * Implements the SDK listener so that it can be handed to the SDK like any listener, and
 * implements IGCUserPeer, whose contract the two monodroid reference methods at the end of the
 * class fulfil.
 */
public class BeaconConfigurationListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry holds four colon-separated fields. The first is the native method name. The
		// second is its JNI signature, such as (ZZ)V for two booleans returning void or
		// (Ljava/util/ArrayList;)V for one ArrayList. The third is the managed handler getter. The
		// fourth is the managed invoker type and assembly, split by a comma. Every entry ends with
		// a newline, and the closing empty literal only ends the concatenation. If a public
		// callback's parameters change, its entry here and its native declaration must change with
		// it, or the names and signatures will no longer line up.
		__md_methods = 
			"n_onCommandToNotConnectedBeacon:()V:GetOnCommandToNotConnectedBeaconHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onConnect:(ZZ)V:GetOnConnect_ZZHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onConnectionExist:()V:GetOnConnectionExistHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onDisconnect:()V:GetOnDisconnectHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onEnabledDataLog:()V:GetOnEnabledDataLogHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadAdvertisementSettings:()V:GetOnFailedToReadAdvertisementSettingsHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadConnectionSettings:()V:GetOnFailedToReadConnectionSettingsHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadDataLog:()V:GetOnFailedToReadDataLogHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadDeviceStatus:()V:GetOnFailedToReadDeviceStatusHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadEddystoneUID:()V:GetOnFailedToReadEddystoneUIDHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadEddystoneURL:()V:GetOnFailedToReadEddystoneURLHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadFrameTypeConnectionRates:()V:GetOnFailedToReadFrameTypeConnectionRatesHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadFrameTypeIntervalTxPower:()V:GetOnFailedToReadFrameTypeIntervalTxPowerHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadIBeaconMajorAndMinor:()V:GetOnFailedToReadIBeaconMajorAndMinorHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadIBeaconUUID:()V:GetOnFailedToReadIBeaconUUIDHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToReadTemperature:()V:GetOnFailedToReadTemperatureHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetAccelerometerConfiguration:()V:GetOnFailedToSetAccelerometerConfigurationHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetAdvertisementSettings:()V:GetOnFailedToSetAdvertisementSettingsHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetConnectionSettings:()V:GetOnFailedToSetConnectionSettingsHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetEddystoneUID:()V:GetOnFailedToSetEddystoneUIDHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetEddystoneURL:()V:GetOnFailedToSetEddystoneURLHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetFrameTypeConnectionRates:()V:GetOnFailedToSetFrameTypeConnectionRatesHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetFrameTypeIntervalTxPower:()V:GetOnFailedToSetFrameTypeIntervalTxPowerHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetIBeaconMajorAndMinor:()V:GetOnFailedToSetIBeaconMajorAndMinorHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToSetIBeaconUUID:()V:GetOnFailedToSetIBeaconUUIDHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onFailedToUpdateFirmware:(I)V:GetOnFailedToUpdateFirmware_IHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadAdvertisementSettings:(FFF)V:GetOnReadAdvertisementSettings_FFFHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadConnectionSettings:(IIII)V:GetOnReadConnectionSettings_IIIIHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadDataLog:(Ljava/util/ArrayList;)V:GetOnReadDataLog_Ljava_util_ArrayList_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadDeviceStatus:(FFS)V:GetOnReadDeviceStatus_FFSHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadEddystoneUID:([B[B)V:GetOnReadEddystoneUID_arrayBarrayBHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadEddystoneURL:(Ljava/lang/String;)V:GetOnReadEddystoneURL_Ljava_lang_String_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadFrameTypeConnectionRates:(BBB)V:GetOnReadFrameTypeConnectionRates_BBBHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadFrameTypeIntervalTxPower:(BBBFF)V:GetOnReadFrameTypeIntervalTxPower_BBBFFHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadIBeaconMajorAndMinor:(II)V:GetOnReadIBeaconMajorAndMinor_IIHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadIBeaconUUID:(Ljava/util/UUID;)V:GetOnReadIBeaconUUID_Ljava_util_UUID_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onReadTemperature:(D)V:GetOnReadTemperature_DHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetAccelerometerConfiguration:()V:GetOnSetAccelerometerConfigurationHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetAdvertisementSettings:(FFF)V:GetOnSetAdvertisementSettings_FFFHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetConnectionSettings:(IIII)V:GetOnSetConnectionSettings_IIIIHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetEddystoneUID:([B[B)V:GetOnSetEddystoneUID_arrayBarrayBHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetEddystoneURL:(Ljava/lang/String;)V:GetOnSetEddystoneURL_Ljava_lang_String_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetFrameTypeConnectionRates:(BBB)V:GetOnSetFrameTypeConnectionRates_BBBHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetFrameTypeIntervalTxPower:(BBBFF)V:GetOnSetFrameTypeIntervalTxPower_BBBFFHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetIBeaconMajorAndMinor:(II)V:GetOnSetIBeaconMajorAndMinor_IIHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetIBeaconUUID:(Ljava/util/UUID;)V:GetOnSetIBeaconUUID_Ljava_util_UUID_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onSetPassword:(Z)V:GetOnSetPassword_ZHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"n_onUpdateFirmware:(D)V:GetOnUpdateFirmware_DHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerInvoker, Bratavio.Android\n" +
			"";
		// Runs inside the static initializer, so Java performs it once, when the class is
		// initialized and before any constructor or callback can run. The natives are therefore
		// bound before their first use. The arguments are the managed type name, this Java class
		// and the method table built above.
		mono.android.Runtime.register ("Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerImplementor, Bratavio.Android", BeaconConfigurationListenerImplementor.class, __md_methods);
	}


	/**
	 * Takes no arguments, which is why activation below passes an empty argument array.
	 */
	public BeaconConfigurationListenerImplementor ()
	{
		super ();
		// The exact-class comparison means only a direct instance of this class triggers managed
		// activation here. An instance of a subclass skips this call.
		if (getClass () == BeaconConfigurationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconConfigurationListenerImplementor, Bratavio.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Every public callback below follows this same pattern: it has no body of its own, runs no
	 * checks and returns nothing, and it calls the private native method of the same name with an
	 * n_ prefix. Nothing here catches exceptions, so whatever the native call throws reaches the
	 * caller of the callback.
	 */
	public void onCommandToNotConnectedBeacon ()
	{
		n_onCommandToNotConnectedBeacon ();
	}

	/**
	 * Has no Java body. It is resolved through the registered entry
	 * n_onCommandToNotConnectedBeacon:()V, so its name and its empty parameter list must match
	 * that entry exactly.
	 */
	private native void n_onCommandToNotConnectedBeacon ();


	/**
	 * Forwards both flags in their original order. Swapping p0 and p1 here would silently swap
	 * their meanings on the managed side, because the (ZZ)V signature cannot tell them apart.
	 */
	public void onConnect (boolean p0, boolean p1)
	{
		n_onConnect (p0, p1);
	}

	private native void n_onConnect (boolean p0, boolean p1);


	public void onConnectionExist ()
	{
		n_onConnectionExist ();
	}

	private native void n_onConnectionExist ();


	/**
	 * Has no arguments, like onConnect's neighbours onConnectionExist and onEnabledDataLog, so the
	 * call carries only the event itself.
	 */
	public void onDisconnect ()
	{
		n_onDisconnect ();
	}

	private native void n_onDisconnect ();


	public void onEnabledDataLog ()
	{
		n_onEnabledDataLog ();
	}

	private native void n_onEnabledDataLog ();


	/**
	 * From here through onFailedToSetIBeaconUUID, each failure callback takes no parameters and
	 * uses the ()V signature. The managed side learns only which operation failed, not why it
	 * failed.
	 */
	public void onFailedToReadAdvertisementSettings ()
	{
		n_onFailedToReadAdvertisementSettings ();
	}

	private native void n_onFailedToReadAdvertisementSettings ();


	public void onFailedToReadConnectionSettings ()
	{
		n_onFailedToReadConnectionSettings ();
	}

	private native void n_onFailedToReadConnectionSettings ();


	public void onFailedToReadDataLog ()
	{
		n_onFailedToReadDataLog ();
	}

	private native void n_onFailedToReadDataLog ();


	public void onFailedToReadDeviceStatus ()
	{
		n_onFailedToReadDeviceStatus ();
	}

	private native void n_onFailedToReadDeviceStatus ();


	public void onFailedToReadEddystoneUID ()
	{
		n_onFailedToReadEddystoneUID ();
	}

	private native void n_onFailedToReadEddystoneUID ();


	public void onFailedToReadEddystoneURL ()
	{
		n_onFailedToReadEddystoneURL ();
	}

	private native void n_onFailedToReadEddystoneURL ();


	public void onFailedToReadFrameTypeConnectionRates ()
	{
		n_onFailedToReadFrameTypeConnectionRates ();
	}

	private native void n_onFailedToReadFrameTypeConnectionRates ();


	public void onFailedToReadFrameTypeIntervalTxPower ()
	{
		n_onFailedToReadFrameTypeIntervalTxPower ();
	}

	private native void n_onFailedToReadFrameTypeIntervalTxPower ();


	public void onFailedToReadIBeaconMajorAndMinor ()
	{
		n_onFailedToReadIBeaconMajorAndMinor ();
	}

	private native void n_onFailedToReadIBeaconMajorAndMinor ();


	public void onFailedToReadIBeaconUUID ()
	{
		n_onFailedToReadIBeaconUUID ();
	}

	private native void n_onFailedToReadIBeaconUUID ();


	public void onFailedToReadTemperature ()
	{
		n_onFailedToReadTemperature ();
	}

	private native void n_onFailedToReadTemperature ();


	public void onFailedToSetAccelerometerConfiguration ()
	{
		n_onFailedToSetAccelerometerConfiguration ();
	}

	private native void n_onFailedToSetAccelerometerConfiguration ();


	public void onFailedToSetAdvertisementSettings ()
	{
		n_onFailedToSetAdvertisementSettings ();
	}

	private native void n_onFailedToSetAdvertisementSettings ();


	public void onFailedToSetConnectionSettings ()
	{
		n_onFailedToSetConnectionSettings ();
	}

	private native void n_onFailedToSetConnectionSettings ();


	public void onFailedToSetEddystoneUID ()
	{
		n_onFailedToSetEddystoneUID ();
	}

	private native void n_onFailedToSetEddystoneUID ();


	public void onFailedToSetEddystoneURL ()
	{
		n_onFailedToSetEddystoneURL ();
	}

	private native void n_onFailedToSetEddystoneURL ();


	public void onFailedToSetFrameTypeConnectionRates ()
	{
		n_onFailedToSetFrameTypeConnectionRates ();
	}

	private native void n_onFailedToSetFrameTypeConnectionRates ();


	public void onFailedToSetFrameTypeIntervalTxPower ()
	{
		n_onFailedToSetFrameTypeIntervalTxPower ();
	}

	private native void n_onFailedToSetFrameTypeIntervalTxPower ();


	public void onFailedToSetIBeaconMajorAndMinor ()
	{
		n_onFailedToSetIBeaconMajorAndMinor ();
	}

	private native void n_onFailedToSetIBeaconMajorAndMinor ();


	public void onFailedToSetIBeaconUUID ()
	{
		n_onFailedToSetIBeaconUUID ();
	}

	private native void n_onFailedToSetIBeaconUUID ();


	/**
	 * This is the only failure callback that carries a value. The int is forwarded without any
	 * range check, matching the (I)V entry in the table.
	 */
	public void onFailedToUpdateFirmware (int p0)
	{
		n_onFailedToUpdateFirmware (p0);
	}

	private native void n_onFailedToUpdateFirmware (int p0);


	/**
	 * The three floats keep their order across the call, matching (FFF)V. The set-side twin,
	 * onSetAdvertisementSettings, has the same shape.
	 */
	public void onReadAdvertisementSettings (float p0, float p1, float p2)
	{
		n_onReadAdvertisementSettings (p0, p1, p2);
	}

	private native void n_onReadAdvertisementSettings (float p0, float p1, float p2);


	/**
	 * Four ints pass in the order received, matching (IIII)V. onSetConnectionSettings mirrors this
	 * signature.
	 */
	public void onReadConnectionSettings (int p0, int p1, int p2, int p3)
	{
		n_onReadConnectionSettings (p0, p1, p2, p3);
	}

	private native void n_onReadConnectionSettings (int p0, int p1, int p2, int p3);


	/**
	 * Takes a raw ArrayList with no element type, so nothing checks the element types on the Java
	 * side. A null list is forwarded as is, because no null check sits in between.
	 */
	public void onReadDataLog (java.util.ArrayList p0)
	{
		n_onReadDataLog (p0);
	}

	private native void n_onReadDataLog (java.util.ArrayList p0);


	/**
	 * The third parameter is a short, not a float, which is why its signature reads (FFS)V.
	 * Widening it to an int would require changing the table entry to match.
	 */
	public void onReadDeviceStatus (float p0, float p1, short p2)
	{
		n_onReadDeviceStatus (p0, p1, p2);
	}

	private native void n_onReadDeviceStatus (float p0, float p1, short p2);


	/**
	 * Both byte arrays are forwarded without any length or null checks, matching ([B[B)V. The same
	 * holds for onSetEddystoneUID.
	 */
	public void onReadEddystoneUID (byte[] p0, byte[] p1)
	{
		n_onReadEddystoneUID (p0, p1);
	}

	private native void n_onReadEddystoneUID (byte[] p0, byte[] p1);


	/**
	 * A null or empty string goes through unchanged. Checking its content is left to the managed
	 * handler.
	 */
	public void onReadEddystoneURL (java.lang.String p0)
	{
		n_onReadEddystoneURL (p0);
	}

	private native void n_onReadEddystoneURL (java.lang.String p0);


	/**
	 * Java bytes are signed, ranging from -128 to 127. An unsigned wire value of 200 therefore
	 * arrives here as -56, and any unsigned reading must mask it with 0xFF on the receiving side.
	 */
	public void onReadFrameTypeConnectionRates (byte p0, byte p1, byte p2)
	{
		n_onReadFrameTypeConnectionRates (p0, p1, p2);
	}

	private native void n_onReadFrameTypeConnectionRates (byte p0, byte p1, byte p2);


	/**
	 * Mixes three signed bytes with two floats, in the order (BBBFF)V. The set-side twin,
	 * onSetFrameTypeIntervalTxPower, uses the same order.
	 */
	public void onReadFrameTypeIntervalTxPower (byte p0, byte p1, byte p2, float p3, float p4)
	{
		n_onReadFrameTypeIntervalTxPower (p0, p1, p2, p3, p4);
	}

	private native void n_onReadFrameTypeIntervalTxPower (byte p0, byte p1, byte p2, float p3, float p4);


	/**
	 * Both values are Java ints, so they are forwarded at full width with no narrowing and no
	 * range check.
	 */
	public void onReadIBeaconMajorAndMinor (int p0, int p1)
	{
		n_onReadIBeaconMajorAndMinor (p0, p1);
	}

	private native void n_onReadIBeaconMajorAndMinor (int p0, int p1);


	/**
	 * Forwards the UUID object as received, and a null value passes through as well.
	 */
	public void onReadIBeaconUUID (java.util.UUID p0)
	{
		n_onReadIBeaconUUID (p0);
	}

	private native void n_onReadIBeaconUUID (java.util.UUID p0);


	/**
	 * Forwards a double, matching (D)V. Its failure counterpart, onFailedToReadTemperature, takes
	 * no value at all.
	 */
	public void onReadTemperature (double p0)
	{
		n_onReadTemperature (p0);
	}

	private native void n_onReadTemperature (double p0);


	/**
	 * From here on, the success callbacks for set operations mirror the read callbacks' parameter
	 * lists. onSetAccelerometerConfiguration is the exception: it takes nothing, and it has no
	 * read counterpart in this class.
	 */
	public void onSetAccelerometerConfiguration ()
	{
		n_onSetAccelerometerConfiguration ();
	}

	private native void n_onSetAccelerometerConfiguration ();


	public void onSetAdvertisementSettings (float p0, float p1, float p2)
	{
		n_onSetAdvertisementSettings (p0, p1, p2);
	}

	private native void n_onSetAdvertisementSettings (float p0, float p1, float p2);


	/**
	 * Uses the same four-int shape as onReadConnectionSettings. Keeping the two in step keeps
	 * their table entries parallel.
	 */
	public void onSetConnectionSettings (int p0, int p1, int p2, int p3)
	{
		n_onSetConnectionSettings (p0, p1, p2, p3);
	}

	private native void n_onSetConnectionSettings (int p0, int p1, int p2, int p3);


	public void onSetEddystoneUID (byte[] p0, byte[] p1)
	{
		n_onSetEddystoneUID (p0, p1);
	}

	private native void n_onSetEddystoneUID (byte[] p0, byte[] p1);


	public void onSetEddystoneURL (java.lang.String p0)
	{
		n_onSetEddystoneURL (p0);
	}

	private native void n_onSetEddystoneURL (java.lang.String p0);


	/**
	 * Uses signed bytes just like onReadFrameTypeConnectionRates, so the same masking applies to
	 * values above 127.
	 */
	public void onSetFrameTypeConnectionRates (byte p0, byte p1, byte p2)
	{
		n_onSetFrameTypeConnectionRates (p0, p1, p2);
	}

	private native void n_onSetFrameTypeConnectionRates (byte p0, byte p1, byte p2);


	public void onSetFrameTypeIntervalTxPower (byte p0, byte p1, byte p2, float p3, float p4)
	{
		n_onSetFrameTypeIntervalTxPower (p0, p1, p2, p3, p4);
	}

	private native void n_onSetFrameTypeIntervalTxPower (byte p0, byte p1, byte p2, float p3, float p4);


	public void onSetIBeaconMajorAndMinor (int p0, int p1)
	{
		n_onSetIBeaconMajorAndMinor (p0, p1);
	}

	private native void n_onSetIBeaconMajorAndMinor (int p0, int p1);


	public void onSetIBeaconUUID (java.util.UUID p0)
	{
		n_onSetIBeaconUUID (p0);
	}

	private native void n_onSetIBeaconUUID (java.util.UUID p0);


	/**
	 * Carries one boolean and has neither a read twin nor a failure twin among these callbacks.
	 */
	public void onSetPassword (boolean p0)
	{
		n_onSetPassword (p0);
	}

	private native void n_onSetPassword (boolean p0);


	/**
	 * Reports with a double, whereas onFailedToUpdateFirmware reports with an int. The two
	 * outcomes of a firmware update therefore do not share a signature.
	 */
	public void onUpdateFirmware (double p0)
	{
		n_onUpdateFirmware (p0);
	}

	private native void n_onUpdateFirmware (double p0);

	/**
	 * Stays null until the first reference is added, so instances that never hold references never
	 * allocate a list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use and then appends to it. Adding the same object twice stores it
	 * twice, because ArrayList keeps duplicates. Every object in the list stays reachable from
	 * Java for as long as this peer stays reachable.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated for later additions. If nothing was ever added,
	 * refList is still null and the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
