/*
 * Java-side listener that hands beacon callbacks to managed code. Each interface method calls a
 * private native method, and the static initializer binds that method to a managed handler.
 * Building this exact class activates a matching managed object, and the reference list keeps
 * other objects reachable from it.
 */
package mono.com.bratavio.beeks.sdk.interfaces;

import com.bratavio.beeks.sdk.interfaces.BeaconListener;

import mono.android.IGCUserPeer;

public class BeaconListenerImplementor
	implements
		IGCUserPeer,
		BeaconListener
{
	public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		// Each newline-terminated entry holds four parts: a native method name, its JNI signature,
		// the managed handler getter, and the type that supplies that getter. The final empty
		// string only closes the concatenation.
		__md_methods = 
			"n_bluetoothIsNotEnabled:()V:GetBluetoothIsNotEnabledHandler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconListenerInvoker, Bratavio.Android\n" +
			"n_onBeaconFound:(Lcom/bratavio/beeks/sdk/domainobjects/Beacon;)V:GetOnBeaconFound_Lcom_bratavio_beeks_sdk_domainobjects_Beacon_Handler:Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconListenerInvoker, Bratavio.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconListenerImplementor, Bratavio.Android", BeaconListenerImplementor.class, __md_methods);
	}


	/**
	 * The empty signature and empty argument array select the managed constructor that takes no
	 * parameters.
	 */
	public BeaconListenerImplementor ()
	{
		// Subclasses create their own managed peer.
		if (getClass () == BeaconListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bratavio.Beeks.Sdk.Interfaces.IBeaconListenerImplementor, Bratavio.Android", "", this, new java.lang.Object[] {  });
	}


	public void bluetoothIsNotEnabled ()
	{
		n_bluetoothIsNotEnabled ();
	}

	private native void n_bluetoothIsNotEnabled ();


	public void onBeaconFound (com.bratavio.beeks.sdk.domainobjects.Beacon p0)
	{
		n_onBeaconFound (p0);
	}

	private native void n_onBeaconFound (com.bratavio.beeks.sdk.domainobjects.Beacon p0);

	/**
	 * Created on the first added reference, so a peer that never receives one allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; before any add, this does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
