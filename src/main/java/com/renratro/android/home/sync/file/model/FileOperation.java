package com.renratro.android.home.sync.file.model;

/**
 * The work still to do for a media file. The operation code is what the local database stores in
 * its FileOperation column.
 */
public enum FileOperation {
    None(0),
    Download(1),
    Trash(2),
    Move(3),
    Favorite(4);

    private final int operationCode;

    FileOperation(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getOperationCode() {
        return operationCode;
    }

    /**
     * The operation stored under the given code, or null for a code no operation has.
     */
    public static FileOperation fromOperationCode(int operationCode) {
        for (FileOperation operation : values()) {
            if (operation.operationCode == operationCode) {
                return operation;
            }
        }
        return null;
    }
}
