package com.renratro.android.obfuscated;

import android.os.RemoteException;

/**
 * Gives the companion app a token when it proves itself with the shared secret; registered in
 * ServiceLocator as "UnifiedSingleSignOnProvider".
 */
public interface SsoProvider {
    SsoToken requestToken(String sharedSecret) throws RemoteException;
}
