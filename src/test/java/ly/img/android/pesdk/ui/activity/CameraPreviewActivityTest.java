/*
 * Runs the camera screen under Robolectric with the camera permission granted. One test presses
 * the shutter, then polls the main looper until the screen has started an activity for result, and
 * checks that it opened the editor on a non-empty photo file. The other turns HDR on, tears the
 * screen down and reopens it, then checks the HDR toggle and the camera's scene mode both before
 * and after the screen becomes visible.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ToggleButton;

import com.renratro.android.obfuscated.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import ly.img.android.pesdk.ui.R;

/** The camera screen's shutter takes a photo into the camera settings' output and opens the editor on it. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @Test
    public void theShutterWritesAPhotoAndOpensTheEditorOnIt() throws Exception {
        // Granted first, before setup runs the screen's lifecycle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();

        camera.findViewById(R.id.shutterButton).performClick();
        ShadowActivity.IntentForResult opened = null;
        // Up to 250 passes of 20 ms, about five seconds, running the main looper until an activity
        // started for result is recorded.
        for (int i = 0; i < 250 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(camera).getNextStartedActivityForResult();
        }

        assertEquals(EditorActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(CameraPreviewActivity.RESULT_EDITOR_EXPORT, opened.requestCode);
        // the default output is a temporary file
        File photo = new File(opened.intent.getData().getPath());
        // A non-empty file proves the photo was written before the editor was opened on it.
        assertTrue(photo.getName().startsWith("imgly_") && photo.length() > 0);
    }

    @Test
    public void theCameraReopenedWithHdrKeepsHdrAndSettles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a camera that offers HDR, and keeps its scene mode from one opening to the next
        Camera device = Camera.open(0);
        Camera.Parameters parameters = device.getParameters();
        parameters.set("scene-mode-values", "auto,hdr");
        device.setParameters(parameters);
        // Released so the screen can open camera 0 itself.
        device.release();
        ActivityController<CameraPreviewActivity> first = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        first.get().findViewById(R.id.hdrButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first screen is torn down completely, so the second starts a fresh lifecycle and
        // only the stored HDR choice can carry over.
        first.pause().stop().destroy();

        // Created, started and resumed but not yet made visible, so the first checks see the state
        // before the view is shown.
        ActivityController<CameraPreviewActivity> second = Robolectric.buildActivity(CameraPreviewActivity.class).create().start().resume();
        ToggleButton hdr = second.get().findViewById(R.id.hdrButton);
        assertTrue(hdr.isChecked());
        assertEquals("hdr", CameraController.getInstance().getCamera().getParameters().getSceneMode());
        // shown, the camera's reports reach the HDR button: they settle on HDR
        second.visible();
        assertTrue(hdr.isChecked());
        assertEquals("hdr", CameraController.getInstance().getCamera().getParameters().getSceneMode());
    }
}
