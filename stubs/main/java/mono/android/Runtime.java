/*
 * Stand-in for the Xamarin.Android (Mono) runtime's registration entry point, which the real
 * runtime provides natively. It logs each registration and does nothing more.
 */
package mono.android;

import android.util.Log;

public class Runtime {
    public static final String TAG = "MonoRuntime";

    public static void register(String managedType, Class nativeClass, String methods) {
        Log.i(TAG, "register " + managedType + " -> " + nativeClass.getName() + " [" + methods + "]");
    }
}
