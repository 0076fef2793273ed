package ly.img.android.pesdk.backend.model;

import android.content.Intent;
import android.net.Uri;

import com.renratro.android.obfuscated.ConfigContainer;

import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.backend.model.state.LoadSettings;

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

    /** Extra of the name of the product. */
    public static final String EXTRA_PRODUCT = "ly.img.android.pesdk.backend.model.EditorSDKResult.PRODUCT";

    /** Extra of the {@link Status} of the editor's session. */
    public static final String EXTRA_STATUS = "ly.img.android.pesdk.backend.model.EditorSDKResult.STATUS";

    /** How the editor's session ended. */
    public enum Status {
        EXPORT_DONE
    }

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

    /** A builder of the result intent of a session that ended with [status]. */
    public static Builder builder(Status status) {
        return new Builder(status);
    }

    /** Builds the result intent the editor returns. */
    public static class Builder {
        private final Intent intent = new Intent();

        Builder(Status status) {
            intent.putExtra(EXTRA_STATUS, status);
        }

        /** The image the editor was opened with. */
        public Builder setSourceUri(Uri sourceUri) {
            intent.putExtra(EXTRA_SOURCE_URI, sourceUri);
            return this;
        }

        /** The edited image the editor saved. */
        public Builder setResultUri(Uri resultUri) {
            intent.putExtra(EXTRA_RESULT_URI, resultUri);
            return this;
        }

        /** The editor product the result is from. */
        public Builder setProduct(IMGLYProduct product) {
            intent.putExtra(EXTRA_PRODUCT, product.name());
            return this;
        }

        /** The settings of the session: its source image, when the builder has none yet. */
        public Builder setSettingsList(ConfigContainer settingsList) {
            if (!intent.hasExtra(EXTRA_SOURCE_URI)) setSourceUri(settingsList.getConfig(LoadSettings.class).getSourceUri());
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
