package mono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.AttributeSet;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;
import com.bratavio.beeks.sdk.util.BeaconConfigurationHelper;
import com.bratavio.beeks.sdk.util.BeaconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import mvvmcross.binding.droid.views.JourneyListView;
import mono.android.app.ApplicationRegistration;
import mono.com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListenerImplementor;
import mono.com.bratavio.beeks.sdk.interfaces.BeaconListenerImplementor;
import mono.com.bratavio.beeks.sdk.interfaces.OnBeaconChangeListenerImplementor;
import mono.com.bratavio.beeks.sdk.util.BeaconManager_LogListenerImplementor;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {
    /**
     * Peers that have a public no-argument constructor, so the table test can build each one by
     * reflection.
     */
    private static final Class<?>[] IMPLEMENTORS = {BeaconListenerImplementor.class, OnBeaconChangeListenerImplementor.class,
            BeaconConfigurationListenerImplementor.class, BeaconManager_LogListenerImplementor.class};

    /**
     * Collects, in logging order, the messages that the stub Runtime and TypeManager wrote under
     * their shared tag.
     */
    private static List<String> runtimeLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(mono.android.Runtime.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The SDK's call ends at the peer's native handler, which only the Mono runtime holds.
     */
    private static void assertReachesNative(String handler, Runnable sdkCall) {
        try {
            sdkCall.run();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail(handler + " not reached");
        } catch (UnsatisfiedLinkError e) {
            // The error's message must name the handler, which shows that the call reached that
            // exact native method and not some other one.
            assertTrue(e.getMessage(), e.getMessage().contains(handler));
        }
    }

    @Test
    public void peersRegisterActivateAndAreTakenWhereTheSdkTakesItsListeners() throws Exception {
        ApplicationRegistration.registerApplications();
        List<String> registered = runtimeLog();
        for (String type : new String[]{"crc6466d8e86b1ec8bfa8.MvxAndroidApplication", "crc6466d8e86b1ec8bfa8.MvxAndroidApplication_2",
                "crc6434f27e0c111dece1.TransitApplication", "crc6474bf18e1d5bbbd00.BaseApplication"}) {
            // Each of the four application types must appear in a "register ... -> type [" line
            // written by registerApplications.
            assertTrue(registered.toString(), registered.stream().anyMatch(m -> m.startsWith("register ") && m.contains("-> " + type + " [")));
        }
        // each peer registers its method table as its class loads
        for (Class<?> peer : new Class<?>[]{BeaconListenerImplementor.class, OnBeaconChangeListenerImplementor.class,
                BeaconConfigurationListenerImplementor.class, BeaconManager_LogListenerImplementor.class, JourneyListView.class}) {
            String table = (String) peer.getField("__md_methods").get(null);
            // Clearing the log first means the count below sees only the registration done by this
            // fresh load.
            ShadowLog.clear();
            new FreshLoader(peer).initialize();
            // A class's static initializer runs once per loader, so one reload should produce
            // exactly one register message.
            assertEquals(1, runtimeLog().size());
            assertTrue(runtimeLog().get(0).endsWith("-> " + peer.getName() + " [" + table + "]"));
        }
        ShadowLog.clear();

        BeaconListenerImplementor beaconListener = new BeaconListenerImplementor();
        // Five peers are built here and only four activations are expected, so the anonymous
        // subclass must log none.
        new BeaconListenerImplementor() { };
        AttributeSet attributes = Robolectric.buildAttributeSet().build();
        new JourneyListView(RuntimeEnvironment.getApplication());
        new JourneyListView(RuntimeEnvironment.getApplication(), attributes);
        new JourneyListView(RuntimeEnvironment.getApplication(), attributes, 0);
        List<String> activated = runtimeLog();
        activated.removeIf(message -> !message.startsWith("activate "));
        assertEquals(activated.toString(), 4, activated.size());
        assertTrue(activated.get(0).endsWith("for " + BeaconListenerImplementor.class.getName() + " with 0 argument(s)"));
        // The fourth activation is the three-argument JourneyListView constructor, whose int
        // parameter appears as System.Int32.
        assertTrue(activated.get(3).contains("System.Int32") && activated.get(3).endsWith("with 3 argument(s)"));

        RobolectricHost.bindScanService();
        BeaconManager manager = new BeaconManager(RuntimeEnvironment.getApplication());
        // Runs pending main-looper work before the listener is added and the scan is started.
        RobolectricHost.idleMainLooper();
        manager.addBeaconListener(beaconListener);
        RobolectricHost.setBluetoothEnabled(false);
        // With Bluetooth off, startScan should call the listener's bluetoothIsNotEnabled, which
        // goes on to n_bluetoothIsNotEnabled.
        assertReachesNative("n_bluetoothIsNotEnabled", manager::startScan);

        RobolectricHost.setBluetoothEnabled(true);
        manager.setLogListener(new BeaconManager_LogListenerImplementor());
        assertReachesNative("n_message", manager::stopScan);

        Beacon beacon = new Beacon();
        assertReachesNative("n_onBeaconEnter", () -> beacon.addOnBeaconChangeListener(new OnBeaconChangeListenerImplementor()));

        BeaconConfigurationHelper.getInstance().setBeaconConfigurationListener(new BeaconConfigurationListenerImplementor());
        // A command with no connected beacon should reach the configuration listener's
        // n_onCommandToNotConnectedBeacon.
        assertReachesNative("n_onCommandToNotConnectedBeacon", () -> BeaconConfigurationHelper.getInstance().readTemperature(null));
    }

    @Test
    public void eachMethodTableNamesANativeMethodOfItsClassThatItsCallbackCalls() throws Exception {
        for (Class<?> implementor : IMPLEMENTORS) {
            String table = (String) implementor.getField("__md_methods").get(null);
            Object peer = implementor.getConstructor().newInstance();
            List<String> callbacks = new ArrayList<>();
            // Table entries are separated by newlines. Each entry reads "nativeName:jniSignature",
            // with more colon-separated fields possible after these two.
            for (String entry : table.split("\n")) {
                String[] parts = entry.split(":");
                Method nativeMethod = null;
                for (Method method : implementor.getDeclaredMethods()) {
                    if (method.getName().equals(parts[0]) && Modifier.isNative(method.getModifiers())) {
                        nativeMethod = method;
                    }
                }
                assertTrue(implementor.getSimpleName() + " " + parts[0], nativeMethod != null);
                // The table's signature must equal the one built from the native method's own
                // parameter and return types.
                assertEquals(implementor.getSimpleName() + " " + parts[0], parts[1], jniSignature(nativeMethod));

                // The callback's name is the native name without its two-character prefix, for
                // example n_message gives message, and it takes the same parameters.
                Method callback = implementor.getMethod(parts[0].substring(2), nativeMethod.getParameterTypes());
                callbacks.add(callback.getName());
                try {
                    callback.invoke(peer, defaults(callback.getParameterTypes()));
                    fail(callback.getName());
                } catch (InvocationTargetException e) {
                    // Reflection wraps the callback's UnsatisfiedLinkError in
                    // InvocationTargetException, so the test unwraps it to check that the native
                    // method was reached.
                    assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
                }
            }
            // every callback of the SDK's interface has its entry
            for (Class<?> sdkInterface : implementor.getInterfaces()) {
                // Only the SDK's own interfaces are checked, so runtime interfaces such as
                // IGCUserPeer need no table entry.
                if (sdkInterface.getName().startsWith("com.bratavio")) {
                    for (Method method : sdkInterface.getMethods()) {
                        assertTrue(implementor.getSimpleName() + " " + method.getName(), callbacks.contains(method.getName()));
                    }
                }
            }
        }
        assertFalse(BeaconConfigurationListener.class.isAssignableFrom(BeaconListenerImplementor.class));
    }

    /**
     * Gives each listed primitive parameter its zero value, for example (boolean, int) gives
     * {false, 0}, and leaves other parameters null.
     */
    private static Object[] defaults(Class<?>[] types) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) values[i] = false;
            else if (types[i] == int.class) values[i] = 0;
            else if (types[i] == short.class) values[i] = (short) 0;
            else if (types[i] == byte.class) values[i] = (byte) 0;
            else if (types[i] == float.class) values[i] = 0f;
            else if (types[i] == double.class) values[i] = 0d;
        }
        return values;
    }

    /**
     * Builds a JNI method descriptor; for instance a method taking int and String and returning
     * void gives (ILjava/lang/String;)V.
     */
    private static String jniSignature(Method method) {
        StringBuilder signature = new StringBuilder("(");
        for (Class<?> type : method.getParameterTypes()) {
            signature.append(descriptor(type));
        }
        return signature.append(")").append(descriptor(method.getReturnType())).toString();
    }

    private static String descriptor(Class<?> type) {
        // Class.getName of an array is already descriptor-shaped, for example [B or
        // [Ljava.lang.String;, so only dots need replacing.
        if (type.isArray()) return type.getName().replace('.', '/');
        if (type == void.class) return "V";
        if (type == boolean.class) return "Z";
        if (type == int.class) return "I";
        if (type == short.class) return "S";
        if (type == byte.class) return "B";
        if (type == float.class) return "F";
        if (type == double.class) return "D";
        if (type == long.class) return "J";
        // Any remaining type is a class, written as L, its slash-separated name, then a semicolon.
        return "L" + type.getName().replace('.', '/') + ";";
    }

    /**
     * Loads a peer's class once more, so that its static registration runs again.
     */
    private static final class FreshLoader extends ClassLoader {
        private final Class<?> peer;

        FreshLoader(Class<?> peer) {
            // The peer's own loader is the parent, so the classes the peer refers to still resolve
            // to the ones that are already loaded.
            super(peer.getClassLoader());
            this.peer = peer;
        }

        void initialize() throws Exception {
            // Reads the peer's class file through the parent; for example mono.Foo is read from
            // mono/Foo.class.
            byte[] bytes = getParent().getResourceAsStream(peer.getName().replace('.', '/') + ".class").readAllBytes();
            // Defining the class directly in this loader skips parent delegation, which would
            // otherwise return the class that is already initialized.
            defineClass(peer.getName(), bytes, 0, bytes.length);
            // Initializing the new class runs its static registration, which logs one more
            // register message.
            Class.forName(peer.getName(), true, this);
        }
    }
}
