package com.renratro.android.mediabackup.vault.mixpanel;

import java.io.Serializable;

/**
 * A campaign message for the user: what to show and where it leads. It travels in intents and
 * notification extras, and is read from a pending message's JSON payload, whose "id" field
 * gives the id.
 */
public class MixpanelNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Where the message's content is shown.
     */
    public enum DisplaySource {
        /** A web page, opened from url. */
        WebView
    }

    private String id;
    public String campaignName;
    public String category;
    public String title;
    public DisplaySource displaySource;
    public String url;
    /** Built on the device rather than received. */
    public boolean localPush;
    /** Shown even where it would otherwise be held back. */
    public boolean forceDisplay;

    public String getId() {
        return id;
    }
}
