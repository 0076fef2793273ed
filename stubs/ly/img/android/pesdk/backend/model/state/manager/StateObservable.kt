/*
 * Stand-in for the photo editor engine (no registry serves it): the base of every state model the
 * StateHandler hands out. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state.manager

/**
 * A state model. The StateHandler binds it when it creates it; from then on it reaches the other
 * models and sends its events through that handler.
 */
abstract class StateObservable {
    private var boundHandler: StateHandler? = null

    /** The handler this model is bound to; models made outside a handler have none. */
    val stateHandler: StateHandler
        get() = boundHandler ?: throw IllegalStateException("${javaClass.simpleName} is not bound to a StateHandler")

    internal fun bind(stateHandler: StateHandler) {
        boundHandler = stateHandler
    }

    /** Called once the model is bound to its handler, before anyone else gets it. */
    open fun onCreate() {}

    /** The model of [modelClass] of the same handler. */
    fun <T : StateObservable> getStateModel(modelClass: Class<T>): T = stateHandler.getStateModel(modelClass)

    /** Sends the event [eventName] to the subscribers; a model not bound to a handler has none. */
    fun dispatchEvent(eventName: String) {
        boundHandler?.dispatchEvent(eventName)
    }
}
