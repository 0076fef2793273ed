package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.exception.SyncCancelledException;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * One part of a sync run: a preparation (syncMedia) and the transfer in the run's direction
 * (performSync).
 */
public interface SyncStep {
    void syncMedia(Context context) throws SyncCancelledException;

    void performSync(Context context, SyncDirection direction) throws GeneralSecurityException, IOException;
}
