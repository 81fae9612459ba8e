/*
 * Stand-in for the Java peer that Xamarin.Android generates for a managed application type of
 * another assembly: an Application with the method table that the runtime registers.
 */
package crc6434f27e0c111dece1;

public class TransitApplication extends android.app.Application {
    public static final String __md_methods = "";
}
