/*
 * Stand-in for the photo editor engine (no registry serves it): creates, binds and hands out the
 * editor's state models and carries their events to the subscribers. Only the members this
 * project calls.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import com.renratro.android.obfuscated.ConfigContainer
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * One editor session. Each state model class has one instance here, made on first request, or
 * taken from [settingsList] for settings configured before the editor opened. The events of the
 * models go to the app's generated event dispatcher, `<package>.IMGLYEvents`.
 */
class StateHandler @JvmOverloads constructor(
    val context: Context,
    val settingsList: ConfigContainer = ConfigContainer()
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
        if (Modifier.isAbstract(modelClass.modifiers)) {
            // the configured settings of an abstract kind (SaveSettings: the product's own)
            synchronized(stateModels) { stateModels.values.firstOrNull { modelClass.isInstance(it) } }
                ?.let { return modelClass.cast(it)!! }
            @Suppress("UNCHECKED_CAST")
            return getStateModel(settingsList.getConfig(modelClass as Class<Settings<*>>).javaClass).let { modelClass.cast(it)!! }
        }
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

    /**
     * New settings of [settingsClass] made from [args] (a layer's settings, one per layer), bound to
     * this handler with the licence applied and registered for their events.
     */
    fun <T : Settings<*>> createSettings(settingsClass: Class<T>, vararg args: Any): T {
        val constructor = settingsClass.constructors.first { c ->
            c.parameterCount == args.size && c.parameterTypes.indices.all { c.parameterTypes[it].isInstance(args[it]) }
        }
        val model = settingsClass.cast(constructor.newInstance(*args))!!
        model.bind(this)
        model.resetLockStates()
        model.onCreate()
        eventDispatcher.register(model)
        return model
    }

    /** Registers [target] (an operation, a layer, a panel, a player) for the events its subscriber class takes. */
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
        fun findIn(context: Context): StateHandler {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is com.renratro.android.obfuscated.StateHandlerOwner) return c.stateHandler
                c = c.baseContext
            }
            throw StateHandlerNotFoundException()
        }
    }

    /** Sends [eventName] to the subscribers of the models of this handler. */
    fun dispatchEvent(eventName: String) {
        eventDispatcher.dispatchEvent(eventName)
    }

    /** The settings of this session, to start another screen (the editor) from. */
    fun createSettingsListDump(): ConfigContainer = settingsList

    operator fun <T : StateObservable> get(modelClass: KClass<T>): T = getStateModel(modelClass.java)

    /**
     * The model of the class named [className] if it is in the build and a [type], else null (for
     * parts of the editor that may be left out).
     */
    fun <T> getStateModelOrNull(className: String, type: Class<T>): T? = try {
        Class.forName(className).takeIf { type.isAssignableFrom(it) }
            ?.let { type.cast(getStateModel(it.asSubclass(StateObservable::class.java))) }
    } catch (e: ClassNotFoundException) {
        null
    }
}
