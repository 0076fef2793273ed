package ly.img.android.pesdk.backend.model.state.manager

import com.renratro.android.obfuscated.StateHandlerHolder
import com.renratro.android.obfuscated.StateHandlerOwner

/** Resolves the state model of type [T] from the state handler of this holder. */
inline fun <reified T : StateObservable> StateHandlerHolder.stateHandlerResolve(): () -> T = {
    stateHandler.getStateModel(T::class.java)
}

/** Returns [settings] if given, otherwise the state model of type [T] from the state handler. */
inline fun <reified T : StateObservable> StateHandlerHolder.stateHandlerResolve(settings: T?): () -> T = {
    settings ?: stateHandler.getStateModel(T::class.java)
}

/** Resolves the state model of type [T] from this state observable. */
inline fun <reified T : StateObservable> StateObservable.stateHandlerResolve(): () -> T = {
    getStateModel(T::class.java)
}

/** Returns [settings] if given, otherwise the state model of type [T] from this state observable. */
inline fun <reified T : StateObservable> StateObservable.stateHandlerResolve(settings: T?): () -> T = {
    settings ?: getStateModel(T::class.java)
}

/** Resolves the state model of type [T] from the state handler of this owner. */
inline fun <reified T : StateObservable> StateHandlerOwner.stateHandlerResolve(): () -> T = {
    stateHandler.getStateModel(T::class.java)
}
