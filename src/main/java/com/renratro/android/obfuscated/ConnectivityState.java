package com.renratro.android.obfuscated;

/**
 * App-wide navigation flags. Pending is set when an album screen closes: while it is set, the
 * explore detail screens close as they come back to the front and the home screen opens the
 * Explore tab, whose Albums tab is then selected and the flag cleared. PopupShown records that
 * the no-network popup was shown in this process.
 */
public final class ConnectivityState {
    private static final ConnectivityState instance = new ConnectivityState();

    private volatile boolean pending;
    private volatile boolean popupShown;

    private ConnectivityState() {
    }

    public static ConnectivityState getInstance() {
        return instance;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPopupShown() {
        return popupShown;
    }

    public void setPopupShown(boolean popupShown) {
        this.popupShown = popupShown;
    }
}
