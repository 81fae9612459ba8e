/*
 * Registers four application classes with the Mono runtime. Each call pairs a managed type name
 * with its Java class and that class's table of native methods, so calls on those Java classes can
 * reach managed code.
 */
package mono.android.app;

import crc6434f27e0c111dece1.TransitApplication;

import crc6466d8e86b1ec8bfa8.MvxAndroidApplication;
import crc6466d8e86b1ec8bfa8.MvxAndroidApplication_2;

import crc6474bf18e1d5bbbd00.BaseApplication;

public class ApplicationRegistration {

	/**
	 * Reading each class's __md_methods field initializes that class first, because the field is
	 * assigned in a static block rather than being a constant.
	 */
	public static void registerApplications ()
	{
		mono.android.Runtime.register ("AlneTo.Platforms.Android.Views.MvxAndroidApplication, AlneTo, Version=9.2.0.0, Culture=neutral, PublicKeyToken=null", MvxAndroidApplication.class, MvxAndroidApplication.__md_methods);
		// The backtick-2 suffix is the managed naming form for a generic type with two type
		// parameters, and it maps to the Java class ending in _2.
		mono.android.Runtime.register ("AlneTo.Platforms.Android.Views.MvxAndroidApplication`2, AlneTo, Version=9.2.0.0, Culture=neutral, PublicKeyToken=null", MvxAndroidApplication_2.class, MvxAndroidApplication_2.__md_methods);
		mono.android.Runtime.register ("TransitIQ.Droid.TransitApplication, TransitIQ.Droid, Version=2.55.0.0, Culture=neutral, PublicKeyToken=null", TransitApplication.class, TransitApplication.__md_methods);
		mono.android.Runtime.register ("EBT.Xamarin.Android.Services.BaseApplication, EBT.Xamarin.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", BaseApplication.class, BaseApplication.__md_methods);
	}
}
