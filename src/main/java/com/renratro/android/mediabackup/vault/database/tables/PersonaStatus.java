package com.renratro.android.mediabackup.vault.database.tables;

/**
 * Whether a persona row still has a change to send to the server (Pending) or not (None), stored
 * as its operation code.
 */
public enum PersonaStatus {
    None(0),
    Pending(1);

    private final int operationCode;

    PersonaStatus(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
