package ly.img.android.pesdk.backend.encoder.video;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import com.renratro.android.obfuscated.MediaEncoderCodec;
import com.renratro.android.obfuscated.Muxer;
import java.io.File;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompositionAudioEncoderTest {

    @Test(timeout = 20000)
    public void endOfInputEndsTheAudioTrackOfACompositionWithoutSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Behind the licence check the composition holds no video, so there is no sound to encode
        File output = new File(context.getCacheDir(), "export.mp4");
        MediaMuxer mediaMuxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Muxer muxer = new Muxer(mediaMuxer);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        CompositionAudioEncoder encoder = new CompositionAudioEncoder(
                new StateHandler(context), muxer, new MediaEncoderCodec(format), 0L, Long.MAX_VALUE);

        encoder.start();
        encoder.signalEndOfInputStream();
        encoder.stop();
        mediaMuxer.release();

        // The track was added when the codec told its format, which started the muxer; stop() returned once the end was written
        assertTrue(muxer.isStarted());
    }
}
