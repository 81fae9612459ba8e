/*
 * Stand-in for the Java peer that Xamarin.Android generates for a managed application type of
 * another assembly: an Application with the method table that the runtime registers.
 */
package crc6466d8e86b1ec8bfa8;

public class MvxAndroidApplication extends android.app.Application {
    public static final String __md_methods = "";
}
