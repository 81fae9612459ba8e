/*
 * Java-side log listener whose single callback passes message text to a managed handler through a
 * native method. The static initializer binds that method. Constructing this exact class activates
 * its managed peer, and the reference list holds objects for the peer until cleared.
 */
package mono.com.bratavio.beeks.sdk.util;

import com.bratavio.beeks.sdk.util.BeaconManager;

import mono.android.IGCUserPeer;

public class BeaconManager_LogListenerImplementor
	implements
		IGCUserPeer,
		BeaconManager.LogListener
{
	public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_message:(Ljava/lang/String;)V:GetMessage_Ljava_lang_String_Handler:Com.Bratavio.Beeks.Sdk.Util.BeaconManager/ILogListenerInvoker, Bratavio.Android\n" +
			"";
		// The registered name joins the nested type with a plus sign, while the handler entry
		// above names the invoker with a slash.
		mono.android.Runtime.register ("Com.Bratavio.Beeks.Sdk.Util.BeaconManager+ILogListenerImplementor, Bratavio.Android", BeaconManager_LogListenerImplementor.class, __md_methods);
	}


	public BeaconManager_LogListenerImplementor ()
	{
		// Subclasses create their own managed peer.
		if (getClass () == BeaconManager_LogListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bratavio.Beeks.Sdk.Util.BeaconManager+ILogListenerImplementor, Bratavio.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Hands p0 to the native method as is; the Java side does no null check.
	 */
	public void message (java.lang.String p0)
	{
		n_message (p0);
	}

	private native void n_message (java.lang.String p0);

	/**
	 * Allocated lazily on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
