/*
 * Stand-in for the Java peer that Xamarin.Android generates for a managed application type of
 * another assembly: an Application with the method table that the runtime registers.
 */
package crc6474bf18e1d5bbbd00;

public class BaseApplication extends android.app.Application {
    public static final String __md_methods = "";
}
