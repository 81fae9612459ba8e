/*
 * Stand-in for the Xamarin.Android (Mono) runtime's TypeManager, which creates the managed peer
 * of a Java object. It logs each activation and does nothing more.
 */
package mono.android;

import android.util.Log;

public class TypeManager {
    public static void Activate(String typeName, String signature, Object instance, Object[] parameterList) {
        Log.i(Runtime.TAG, "activate " + typeName + " (" + signature + ") for " + instance.getClass().getName()
                + " with " + parameterList.length + " argument(s)");
    }
}
