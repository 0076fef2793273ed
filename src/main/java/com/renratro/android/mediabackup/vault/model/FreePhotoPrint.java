package com.renratro.android.mediabackup.vault.model;

import java.io.Serializable;

/**
 * A free photo print offer: the texts its screens show, how many photos may be picked and the
 * page the picked photos are sent to. Passed between screens as an intent extra.
 */
public class FreePhotoPrint implements Serializable {

    private static final long serialVersionUID = 1L;

    public int maxCount;
    public String playgroundUrl;
    public String printTypeText;
    public String reviewButtonText;
    public String firstBackupOngoingText;
    public String fullScreenTitle;
    public String fullScreenMessage;
    public String fullScreenCancelText;
    public String fullScreenStartButtonText;
}
