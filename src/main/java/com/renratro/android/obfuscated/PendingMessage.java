package com.renratro.android.obfuscated;

/**
 * A campaign message received and not yet shown. Its payload is the JSON form of a
 * MixpanelNotification; MixpanelManager.getNotification reads it.
 */
public class PendingMessage {
    private final int messageId;
    private final String payload;

    public PendingMessage(int messageId, String payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getPayload() {
        return payload;
    }
}
