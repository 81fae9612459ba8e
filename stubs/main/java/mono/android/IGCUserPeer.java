/*
 * Stand-in for the Xamarin.Android (Mono) runtime's interface of Java peers whose references the
 * managed garbage collector tracks.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
