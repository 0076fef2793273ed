/*
 * Stand-in for the photo editor engine (no registry serves it): a state model that is not
 * persisted (settings extend Settings instead).
 */
package ly.img.android.pesdk.backend.model.state.manager

/** A state model that lives only as long as its StateHandler. */
abstract class ImglyState : StateObservable()
