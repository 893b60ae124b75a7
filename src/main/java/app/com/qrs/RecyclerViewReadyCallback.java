/*
 * Declares a single no-argument callback, onLayoutReady, for implementers to run when notified.
 */
package app.com.qrs;

public interface RecyclerViewReadyCallback {
    void onLayoutReady();
}
