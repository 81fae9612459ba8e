/*
 * Java-side listener that sends four beacon events to managed code: entering, leaving, a range
 * change and a signal-strength change. Each public method passes its arguments unchanged to a
 * private native method. The static initializer binds those native methods to managed handlers.
 * Building this exact class activates its managed peer. Objects added through
 * monodroidAddReference stay reachable from this instance until monodroidClearReferences empties
 * the list.
 */
package mono.com.bratavio.beeks.sdk.interfaces;

import com.bratavio.beeks.sdk.interfaces.OnBeaconChangeListener;

import mono.android.IGCUserPeer;

public class OnBeaconChangeListenerImplementor
	implements
		IGCUserPeer,
		OnBeaconChangeListener
{
	public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		// Each entry pairs a native method and its JNI signature with a handler getter on the
		// managed invoker type. For example, the descriptor for n_onRssiChanged, which takes a
		// Beacon and ends in I)V, means it takes an int as well and returns nothing.
		__md_methods = 
			"n_onBeaconEnter:(Lcom/bratavio/beeks/sdk/domainobjects/Beacon;)V:GetOnBeaconEnter_Lcom_bratavio_beeks_sdk_domainobjects_Beacon_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerInvoker, Bratavio.Android\n" +
			"n_onBeaconExit:(Lcom/bratavio/beeks/sdk/domainobjects/Beacon;)V:GetOnBeaconExit_Lcom_bratavio_beeks_sdk_domainobjects_Beacon_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerInvoker, Bratavio.Android\n" +
			"n_onRangeChanged:(Lcom/bratavio/beeks/sdk/domainobjects/Beacon;Lcom/bratavio/beeks/sdk/constants/Range;)V:GetOnRangeChanged_Lcom_bratavio_beeks_sdk_domainobjects_Beacon_Lcom_bratavio_beeks_sdk_constants_Range_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerInvoker, Bratavio.Android\n" +
			"n_onRssiChanged:(Lcom/bratavio/beeks/sdk/domainobjects/Beacon;I)V:GetOnRssiChanged_Lcom_bratavio_beeks_sdk_domainobjects_Beacon_IHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerInvoker, Bratavio.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerImplementor, Bratavio.Android", OnBeaconChangeListenerImplementor.class, __md_methods);
	}


	/**
	 * The empty signature and empty argument array ask activation for the managed parameterless
	 * constructor.
	 */
	public OnBeaconChangeListenerImplementor ()
	{
		// Subclasses create their own managed peer.
		if (getClass () == OnBeaconChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bratavio.Beeks.Sdk.Interfaces.IOnBeaconChangeListenerImplementor, Bratavio.Android", "", this, new java.lang.Object[] {  });
	}


	public void onBeaconEnter (com.bratavio.beeks.sdk.domainobjects.Beacon p0)
	{
		n_onBeaconEnter (p0);
	}

	private native void n_onBeaconEnter (com.bratavio.beeks.sdk.domainobjects.Beacon p0);


	public void onBeaconExit (com.bratavio.beeks.sdk.domainobjects.Beacon p0)
	{
		n_onBeaconExit (p0);
	}

	private native void n_onBeaconExit (com.bratavio.beeks.sdk.domainobjects.Beacon p0);


	/**
	 * Passes both the beacon and its new range to managed code in a single native call.
	 */
	public void onRangeChanged (com.bratavio.beeks.sdk.domainobjects.Beacon p0, com.bratavio.beeks.sdk.constants.Range p1)
	{
		n_onRangeChanged (p0, p1);
	}

	private native void n_onRangeChanged (com.bratavio.beeks.sdk.domainobjects.Beacon p0, com.bratavio.beeks.sdk.constants.Range p1);


	public void onRssiChanged (com.bratavio.beeks.sdk.domainobjects.Beacon p0, int p1)
	{
		n_onRssiChanged (p0, p1);
	}

	private native void n_onRssiChanged (com.bratavio.beeks.sdk.domainobjects.Beacon p0, int p1);

	/**
	 * Null until the first reference is added.
	 */
	private java.util.ArrayList refList;
	/**
	 * Duplicates are kept, because an ArrayList does not check for them.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object, so later adds reuse it.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
