/*
 * Groups the names used for API events: Keys lists property keys, while the other two enums list
 * category and API name values. Every constant holds nothing but its name, so name() is its only
 * string form.
 */
package com.renratro.android.home.common.event.models;

public interface ApiEvent {

    /**
     * Renaming any constant here changes the string that name() yields.
     */
    enum Keys {
        apiCategory,
        apiName,
        httpStatusCode,
        httpStatusMessage,
        responseTime,
        accountType
    }

    enum ApiCategoryValues {
        Analytics,
        Backup,
        Growth,
        ImageDetection,
        ExploreAndOrganize,
        Share,
        Offer,
        PhotoBook,
        Feedback,
        FaceTagging,
        Account
    }

    enum ApiNameValues {
        UploadService,
        DownloadService,

        Reporting,
        BackupFilter,
        IdentifyMe,
        KeepAllOptimizeStorage,
        OptimizeStorage,
        FilesComplete,

        ExploreTags,
        UpdateFileTags,
        CreateNewAlbum,
        GetAllAlbums,
        DeleteAlbum,
        RenameAlbum,
        GetFilesForAlbum,
        UpdateAlbumAddFiles,
        UpdateAlbumRemoveFiles,
        GenerateLink,
        /**
         * PhotoBook and Offer also appear in ApiCategoryValues; as separate enum types they do not
         * clash.
         */
        PhotoBook,
        Throwback,
        Offer,
        StyleTransfer,
        FreePhotoPrint,

        Feedback,

        GetFaceFiles,
        GetFaces,
        RemoveFaceFile,
        UpdateFaces,

        GetAccountOptions,
        SetAccountOptions,

        /**
         * SendOTP, VerifyOTP and RefreshToken share their names with the RenratroIdRequestType
         * constants.
         */
        Renratro,
        /**
         * LoginFail sits with the ID-related names but has no counterpart in
         * RenratroIdRequestType.
         */
        LoginFail,
        SendOTP,
        VerifyOTP,
        RefreshToken,
        GetExpertPromos
    }
}
