package com.renratro.android.mediabackup.vault.analytics;

/**
 * User actions named in analytics events; each is sent under its constant name.
 */
public enum UIEventAction {
    ActionEdit,
    ActionEditSuccess,
    ActionPlayLivePhoto,
    ActionPlayPhoto,
    ActionPlayVideo,
    Add,
    Cancelled,
    Create,
    DeviceDelete,
    EmailSelectedFromHint,
    EnteredEmail,
    EnteredMDN,
    Favorites,
    FullCloudBackupDocumentsPreviewDismissed,
    MDNSelectedFromHint,
    Remove,
    SearchBarSelected,
    SearchCancel,
    SearchEntered,
    UnFavorites
}
