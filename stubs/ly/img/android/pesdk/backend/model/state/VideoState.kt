/*
 * Stand-in for the photo editor engine (no registry serves it): the play state of the video in the
 * editor. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/** Where the video shown in the editor has got to. */
class VideoState : ImglyState() {
    @Volatile
    private var presentationTimeInNanoseconds = 0L

    /** The composition time of the frame shown, in nanoseconds. */
    fun getPresentationTimeNanos(): Long = presentationTimeInNanoseconds

    /** An export starts: it renders the video from its start. */
    fun rewind() {
        presentationTimeInNanoseconds = 0L
    }
}
