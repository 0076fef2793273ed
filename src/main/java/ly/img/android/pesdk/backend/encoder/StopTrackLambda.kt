/*
 * Callback for a terminable thread: it terminates the thread, then stops and flushes the shared
 * AudioTrack and reloads its static data.
 */
package ly.img.android.pesdk.backend.encoder

import ly.img.android.pesdk.utils.TerminableThread

class StopTrackLambda(private val audio: MultiAudio, private val track: MultiAudio.Track) : (TerminableThread) -> Unit {
    override fun invoke(thread: TerminableThread) {
        thread.terminate()
        audio.audioTrack.stop()
        audio.audioTrack.flush()
        audio.audioTrack.reloadStaticData()
    }
}
