package com.renratro.android.home.sync.enums;

/**
 * The networks backup may use: any connection, or Wi-Fi only.
 */
public enum SyncConnectionType {
    Any,
    Wifi
}
