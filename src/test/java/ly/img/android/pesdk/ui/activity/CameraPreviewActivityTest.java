package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import ly.img.android.pesdk.ui.R;

/** The camera screen's shutter takes a photo into the camera settings' output and opens the editor on it. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @Test
    public void theShutterWritesAPhotoAndOpensTheEditorOnIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();

        camera.findViewById(R.id.shutterButton).performClick();
        ShadowActivity.IntentForResult opened = null;
        for (int i = 0; i < 250 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(camera).getNextStartedActivityForResult();
        }

        assertEquals(EditorActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(CameraPreviewActivity.RESULT_EDITOR_EXPORT, opened.requestCode);
        // the default output is a temporary file
        File photo = new File(opened.intent.getData().getPath());
        assertTrue(photo.getName().startsWith("imgly_") && photo.length() > 0);
    }
}
