/*
 * Stand-in for the photo editor engine (no registry serves it): creates, binds and hands out the
 * editor's state models and carries their events to the subscribers. Only the members this
 * project calls.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import com.renratro.android.obfuscated.ConfigContainer

/**
 * One editor session. Each state model class has one instance here, made on first request, or
 * taken from [settingsList] for settings configured before the editor opened. The events of the
 * models go to the app's generated event dispatcher, `<package>.IMGLYEvents`.
 */
class StateHandler @JvmOverloads constructor(
    val context: Context,
    private val settingsList: ConfigContainer = ConfigContainer()
) {
    private val stateModels = HashMap<Class<*>, StateObservable>()

    private val eventDispatcher: ImglyEventDispatcher =
        Class.forName(context.packageName + ".IMGLYEvents")
            .getConstructor(StateHandler::class.java)
            .newInstance(this) as ImglyEventDispatcher

    /**
     * The model of [modelClass]. A new one is bound to this handler, has the licence applied
     * (settings lock what it does not allow) and is registered for its events.
     */
    fun <T : StateObservable> getStateModel(modelClass: Class<T>): T {
        var created = false
        val model = synchronized(stateModels) {
            stateModels.getOrPut(modelClass) {
                created = true
                val model = if (Settings::class.java.isAssignableFrom(modelClass)) {
                    @Suppress("UNCHECKED_CAST")
                    settingsList.getConfig(modelClass as Class<Settings<*>>)
                } else {
                    modelClass.getDeclaredConstructor().newInstance()
                }
                model.bind(this)
                (model as? Settings<*>)?.resetLockStates()
                model.onCreate()
                model
            }
        }
        if (created) {
            eventDispatcher.register(model)
        }
        return modelClass.cast(model)!!
    }

    /** Registers [target] for the events of this handler that its subscriber class takes. */
    fun register(target: Any) {
        eventDispatcher.register(target)
    }

    /** Takes [target] out of the events of this handler again. */
    fun unregister(target: Any) {
        eventDispatcher.unregister(target)
    }

    /** No editor screen holds the context a view looked its state handler up from. */
    class StateHandlerNotFoundException : Exception("no editor screen in this context")

    companion object {
        /** The state handler of the editor screen that [context] belongs to. */
        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun a(context: Context): StateHandler {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is ly.img.android.pesdk.ui.activity.ImgLyActivity) return c.stateHandler
                c = c.baseContext
            }
            throw StateHandlerNotFoundException()
        }
    }

    /** Sends [eventName] to the subscribers of the models of this handler. */
    fun dispatchEvent(eventName: String) {
        eventDispatcher.dispatchEvent(eventName)
    }
}
