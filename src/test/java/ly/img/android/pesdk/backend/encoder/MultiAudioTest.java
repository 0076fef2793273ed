/*
 * Tests MultiAudio's tracks and its mixing. A Track takes SampleInfo blocks through its queue and
 * fillBuffer writes them into an output buffer, reading at the ratio of the track rate to the
 * output rate. Companion.mix then adds a buffer into a result buffer without wrapping past the
 * short range. The expected arrays start with one silent sample that each track writes before its
 * queued data.
 */
package ly.img.android.pesdk.backend.encoder;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiAudioTest {

    @Test
    public void twoPcmTracksMixToTheExpectedSamples() {
        MultiAudio audio = new MultiAudio(48000);
        MultiAudio.Track first = audio.new Track(48000);
        MultiAudio.Track second = audio.new Track(48000);
        // Mixed with the second track, 16384 plus 16384 gives 24576 rather than the 32768 that
        // would overflow a short; 1000 plus 0 stays 1000.
        first.getQueue().offer(new MultiAudio.SampleInfo(new short[] {16384, -16384, 1000}, 0));
        second.getQueue().offer(new MultiAudio.SampleInfo(new short[] {16384, -16384, 0}, 0));

        short[] result = new short[4];
        short[] buffer = new short[4];
        // One scratch buffer serves both tracks; the second fillBuffer overwrites all four entries
        // before it is mixed in.
        for (MultiAudio.Track track : new MultiAudio.Track[] {first, second}) {
            track.fillBuffer(buffer, 48000);
            MultiAudio.Companion.mix(result, buffer, 0f);
        }

        // Each track starts with its one silent fallback sample, then plays its queued samples
        assertArrayEquals(new short[] {0, 24576, -24576, 1000}, result);
    }

    @Test
    public void aTrackAtTwiceTheOutputRateReadsOnPastItsQueuedSamples() {
        MultiAudio audio = new MultiAudio(48000);
        // A 96000 Hz track read at 48000 Hz steps two input samples per output sample, so 100 and
        // 300 are skipped.
        MultiAudio.Track track = audio.new Track(96000);
        track.getQueue().offer(new MultiAudio.SampleInfo(new short[] {100, 200, 300}, 0));

        short[] buffer = new short[4];
        track.fillBuffer(buffer, 48000);

        // Every second sample: the fallback, then 200, then silence once the queue is empty
        assertArrayEquals(new short[] {0, 200, 0, 0}, buffer);
    }

    @Test
    public void twoFullScalePeaksMixToAFullScalePeak() {
        short[] result = {Short.MAX_VALUE};
        // Adding full scale to full scale stays at Short.MAX_VALUE instead of wrapping to a
        // negative value.
        MultiAudio.Companion.mix(result, new short[] {Short.MAX_VALUE}, 0f);

        assertArrayEquals(new short[] {Short.MAX_VALUE}, result);
    }
}
