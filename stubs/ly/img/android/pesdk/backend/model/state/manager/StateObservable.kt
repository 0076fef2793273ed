/*
 * Stand-in for the photo editor engine (no registry serves it): the base of every state model the
 * StateHandler hands out. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state.manager

import com.renratro.android.obfuscated.ConfigContainer
import kotlin.reflect.KClass
import ly.img.android.IMGLYProduct

/**
 * A state model. The StateHandler binds it when it creates it; from then on it reaches the other
 * models and sends its events through that handler.
 */
abstract class StateObservable {
    private var boundHandler: StateHandler? = null

    /** The handler this model is bound to; models made outside a handler have none. */
    val stateHandler: StateHandler
        get() = boundHandler ?: throw IllegalStateException("${javaClass.simpleName} is not bound to a StateHandler")

    /** The editor product the model belongs to: the app embeds the photo editor. */
    val product: IMGLYProduct
        get() = IMGLYProduct.PESDK

    /** The handler this model is bound to, or null. */
    fun c(): StateHandler? = boundHandler

    /** The settings the session was opened with. */
    val settingsList: ConfigContainer
        get() = stateHandler.settingsList

    internal fun bind(stateHandler: StateHandler) {
        boundHandler = stateHandler
    }

    /** Called once the model is bound to its handler, before anyone else gets it. */
    open fun onCreate() {}

    /** The model of [modelClass] of the same handler. */
    fun <T : StateObservable> getStateModel(modelClass: Class<T>): T = stateHandler.getStateModel(modelClass)

    fun <T : StateObservable> getStateModel(modelClass: KClass<T>): T = stateHandler.getStateModel(modelClass.java)

    /** Whether the settings of the class named [className] differ from their initial values. */
    fun hasModuleChanged(className: String): Boolean =
        stateHandler.getStateModelOrNull(className, Settings::class.java)?.hasChanges() ?: false

    /** Sends the event [eventName] to the subscribers; a model not bound to a handler has none. */
    fun dispatchEvent(eventName: String) {
        boundHandler?.dispatchEvent(eventName)
    }
}
