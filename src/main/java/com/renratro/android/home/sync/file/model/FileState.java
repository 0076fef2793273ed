package com.renratro.android.home.sync.file.model;

/**
 * Where a media file stands with the cloud. The constant names are the server's JSON values; the
 * operation code is what the local database stores in its FileState column.
 */
public enum FileState {
    PENDING(0),
    COMPLETE(1),
    INCOMPLETE(2),
    TRASHED(3),
    DELETED(4),
    RESTRICTED(5);

    private final int operationCode;

    FileState(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getOperationCode() {
        return operationCode;
    }

    /**
     * The state stored under the given code, or null for a code no state has.
     */
    public static FileState fromOperationCode(int operationCode) {
        for (FileState state : values()) {
            if (state.operationCode == operationCode) {
                return state;
            }
        }
        return null;
    }
}
