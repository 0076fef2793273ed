package ly.img.android.pesdk.backend.model;

import android.content.Intent;
import android.net.Uri;

/**
 * The result the photo editor returns to the activity that opened it: the URI of the image it
 * was opened with and the URI of the edited image it saved. Either is null when the result
 * intent does not carry it.
 */
public class EditorSDKResult {
    /** Extra of the image the editor was opened with. */
    public static final String EXTRA_SOURCE_URI = "ly.img.android.pesdk.backend.model.EditorSDKResult.SOURCE_URI";
    /** Extra of the edited image the editor saved. */
    public static final String EXTRA_RESULT_URI = "ly.img.android.pesdk.backend.model.EditorSDKResult.RESULT_URI";

    private final Uri sourceUri;
    private final Uri resultUri;

    public EditorSDKResult(Intent data) {
        sourceUri = data != null ? data.getParcelableExtra(EXTRA_SOURCE_URI) : null;
        resultUri = data != null ? data.getParcelableExtra(EXTRA_RESULT_URI) : null;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getResultUri() {
        return resultUri;
    }
}
