package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * Told when the account's contract has changed on the server; registered in ServiceLocator as
 * "UnifiedAccountContractHandler".
 */
public interface ContractUpdateHandler {
    void handleUpdate(Context context, String updatedTime);
}
