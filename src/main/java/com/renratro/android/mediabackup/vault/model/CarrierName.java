package com.renratro.android.mediabackup.vault.model;

/**
 * Carriers the app is built for. A constant's name is compared, ignoring case, with the build's
 * carrier_id string.
 */
public enum CarrierName {
    Att,
    Cricket,
    Aff,
    Sprint,
    Telus
}
