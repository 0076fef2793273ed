package com.renratro.android.mediabackup.vault.database.tables;

/**
 * What was last done to a persona row, stored as its operation code: None for rows as the server
 * sent them, Update for a name the user changed on this device.
 */
public enum PersonaOperation {
    None(0),
    Update(1);

    private final int operationCode;

    PersonaOperation(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
