/*
 * List view subclass that ties a Java view to a managed view type. It overrides no Java methods.
 * Each of its three constructors first runs the matching parent constructor and then, only for an
 * exact instance of this class, activates the managed peer with the same arguments.
 */
package mvvmcross.binding.droid.views;

public class JourneyListView
	extends
		mvvmcross.platforms.android.binding.views.MvxListView
{
	public static final String __md_methods;
	// Registers the managed peer type; it overrides no Java methods.
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TransitIQ.Droid.Views.JourneyListView, TransitIQ.Droid", JourneyListView.class, __md_methods);
	}


	public JourneyListView (android.content.Context p0)
	{
		super (p0);
		// Subclasses create their own managed peer.
		if (getClass () == JourneyListView.class)
			mono.android.TypeManager.Activate ("TransitIQ.Droid.Views.JourneyListView, TransitIQ.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	public JourneyListView (android.content.Context p0, android.util.AttributeSet p1)
	{
		// The parent must be built before activation, because activation receives this object.
		super (p0, p1);
		// The signature lists each parameter's managed type in order, separated by colons, and it
		// must line up with the argument array below.
		if (getClass () == JourneyListView.class)
			mono.android.TypeManager.Activate ("TransitIQ.Droid.Views.JourneyListView, TransitIQ.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public JourneyListView (android.content.Context p0, android.util.AttributeSet p1, int p2)
	{
		super (p0, p1, p2);
		// The int p2 is described as a 32-bit managed integer, and it is boxed into the argument
		// array.
		if (getClass () == JourneyListView.class)
			mono.android.TypeManager.Activate ("TransitIQ.Droid.Views.JourneyListView, TransitIQ.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { p0, p1, p2 });
	}

	/**
	 * Holds references for the managed side; it stays null until the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list without freeing it; with no prior add, this does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
