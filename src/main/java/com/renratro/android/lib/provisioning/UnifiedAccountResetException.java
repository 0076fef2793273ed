package com.renratro.android.lib.provisioning;

import com.renratro.android.lib.common.http.rest.HttpStatusException;

/**
 * The account session was refused (401 or 403) and has been reset; the user has to sign in again.
 * The body is the server's parsed reply.
 */
public class UnifiedAccountResetException extends HttpStatusException {

    public UnifiedAccountResetException(int status, UnifiedSessionProvider.SessionResponse body) {
        super(status, body);
    }
}
