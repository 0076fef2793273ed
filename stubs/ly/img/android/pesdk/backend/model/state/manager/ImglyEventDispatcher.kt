/*
 * Stand-in for the photo editor engine (no registry serves it): the event dispatcher that the
 * app's generated IMGLYEvents extends.
 */
package ly.img.android.pesdk.backend.model.state.manager

import com.renratro.android.obfuscated.BaseEventSubscriber
import com.renratro.android.obfuscated.EventHandler
import com.renratro.android.obfuscated.StateEvent
import com.renratro.android.obfuscated.StateEventDispatcher
import com.renratro.android.obfuscated.xj1

/**
 * Each registered object is served by one subscriber instance of the class that [getSubscriberClass] resolves
 * for it (the registrations made in [registerSubscribers]). An event reaches a subscriber on the thread its event-name
 * lists put it on: at once, on the main thread, or on a worker thread.
 */
abstract class ImglyEventDispatcher(private val stateHandler: StateHandler) : EventHandler {
    /** Names of the events sent so far; a subscriber added later is brought up to date with them. */
    private val sentEvents = HashSet<String>()
    private val subscribers = LinkedHashMap<Class<*>, BaseEventSubscriber>()
    private val queues = StateEventDispatcher(stateHandler, sentEvents, this)

    init {
        registerSubscribers(xj1())
    }

    /** The subscriber class registered for [stateObservable], or null if none is. */
    abstract fun getSubscriberClass(stateObservable: Any): Class<*>?

    /** Makes the registrations of the subscriber classes. */
    abstract fun registerSubscribers(d: xj1)

    /** Adds [target] to the subscriber of its class; objects without one get no events. */
    fun register(target: Any) {
        val subscriberClass = getSubscriberClass(target) ?: return
        val subscriber = synchronized(subscribers) {
            subscribers.getOrPut(subscriberClass) {
                (subscriberClass.getDeclaredConstructor().newInstance() as BaseEventSubscriber)
                    .also { it.bind(stateHandler, sentEvents) }
            }
        }
        subscriber.add(target)
    }

    fun unregister(target: Any) {
        val subscriberClass = getSubscriberClass(target) ?: return
        synchronized(subscribers) { subscribers[subscriberClass] }?.remove(target)
    }

    fun dispatchEvent(eventName: String) {
        queues.enqueue(StateEvent(eventName))
        queues.enqueueMainThread(StateEvent(eventName))
        queues.enqueueWorkerThread(StateEvent(eventName))
        queues.dispatch()
    }

    private fun subscribers(): List<BaseEventSubscriber> = synchronized(subscribers) { subscribers.values.toList() }

    override fun handleEvent(event: StateEvent) {
        subscribers().forEach { if (event.name in it.synchronyEventNames) it.handleEvent(event.name, "Synchrony") }
    }

    override fun handleMainThreadEvent(event: StateEvent) {
        subscribers().forEach { if (event.name in it.mainThreadEventNames) it.handleEvent(event.name, "MainThread") }
    }

    override fun handleWorkerThreadEvent(event: StateEvent) {
        subscribers().forEach { if (event.name in it.workerThreadEventNames) it.handleEvent(event.name, "WorkerThread") }
    }
}
