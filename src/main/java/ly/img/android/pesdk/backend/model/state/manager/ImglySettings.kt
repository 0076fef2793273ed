package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.renratro.android.obfuscated.ParcelUtils
import com.renratro.android.obfuscated.ParcelWritable
import com.renratro.android.obfuscated.SaveStateful

import kotlin.reflect.KProperty

import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Base class for settings whose values are held by [SettingDelegate]s.
 * The values are persisted in parcels and can be dumped and restored.
 */
@Suppress("UNCHECKED_CAST")
abstract class ImglySettings : Settings<Enum<*>> {

    /**
     * Lock state of a setting property. Locked properties ignore changes.
     */
    enum class LockState {
        /**
         * Changes are applied and the change callbacks are called
         */
        UNLOCKED,
        /**
         * If a setting was locked, all changes will be ignored
         */
        LOCKED,
        /**
         * Initial state until the lock state is updated. Changes are applied without callbacks
         */
        UNINITIALIZED,
    }

    /**
     * A persisted property of the settings.
     */
    interface SettingProperty<T> {

        /**
         * This methode is called if some delegated property wants to get their value
         *
         * @param thisRef This holds the settings that tries to get this connected property
         * @param property the property, to allow better error handling
         *
         * @return The value that holds by that Property
         */
        fun getDelegateValue(thisRef: Settings<*>, property: KProperty<*>): T

        /**
         * This methode is called if some delegated property wants to change their value
         *
         * @param thisRef This holds the settings that tries to change this connected property
         * @param property the property, to allow better error handling
         * @param value the new value
         */
        fun setDelegateValue(thisRef: Settings<*>, property: KProperty<*>, value: T)

        /**
         * Parse the cache in the Setting.
         * Use this methode check if you want to parse a value while the Setting get deserialized
         *
         * @param parcelCache The Cache that should be parsed
         */
        fun restoreFromParcel(parcelCache: ParcelCache)

        /**
         * Restores the value of the setting from a dump.
         *
         * @param any The dumped value
         * @return true if the dump was restored
         */
        fun restoreDump(any: Any?): Boolean

        /**
         * Returns true if the value of the Setting was changed compared to its initial value
         * @see [ImglySettings.hasChanges]
         */
        fun isChanged(): Boolean

        /**
         * Creates a snapshot of the the Setting
         * @see [ImglySettings.dumpValues]
         */
        fun dumpValue(): Any?

        /**
         * Updates the Locking state of the Setting
         *
         * @see ImglySettings.resetLockStates
         */
        fun updateLockState()

        /**
         * The class of the setting.
         * If it is null, the value is not written to the parcel
         */
        fun getPersistentClass(): Class<*>?

        /**
         * Returns is this Setting is mark to track changes
         *
         * @see ImglySettings.hasChanges
         */
        fun isTrackingChanges(): Boolean

        /**
         * The value of the hold by this Setting
         *
         */
        fun getValue(): T
    }

    /**
     * Parcelable snapshot of a single [SettingProperty] value.
     */
    class ParcelCache : ParcelWritable {
        private val persistentClass: Class<*>?
        val value: Any?

        constructor(setting: SettingProperty<*>) {
            persistentClass = setting.getPersistentClass()
            // Without a persistent class, null is stored, so the setting is not restored from the
            // parcel.
            value = if (persistentClass != null) {
                setting.getValue()
            } else {
                null
            }
        }

        constructor(parcel: Parcel) {
            // The class is read first because it decides how the value that follows is read. A
            // written null class reads back as null.
            persistentClass = parcel.readSerializable() as? Class<*>
            value = ParcelUtils.readValue(parcel, persistentClass)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(persistentClass)
            ParcelUtils.writeValue(dest, value, persistentClass)
        }

        @Suppress("UNUSED")
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ParcelCache> {
                override fun createFromParcel(source: Parcel): ParcelCache {
                    return ParcelCache(source)
                }

                override fun newArray(size: Int): Array<ParcelCache?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Internal representation of persisted values.
     *
     * This is created/holded by the [ImglySettings] object.
     */
    inner class SettingDelegate<T>(initialValue: T,
                                   private val persistentClass: Class<*>?,
                                   private val revertStrategy: RevertStrategy,
                                   private val trackChanges: Boolean,
                                   private val callOnChange: Array<String> = arrayOf(),
                                   /** Runs before writing a snapshot to a dump  */
                                   private val beforeDump: (() -> Unit)? = null,
                                   /** Runs after writing a snapshot to a dump  */
                                   private val afterDump: (() -> Unit)? = null,
                                   /** Runs before reverting a snapshot to a dump  */
                                   private val beforeRestore: (() -> Unit)? = null,
                                   /** Runs after reverting a snapshot to a dump  */
                                   private val afterRestore: (() -> Unit)? = null
    ) : SettingProperty<T> {

        override fun isTrackingChanges() = trackChanges

        override fun getPersistentClass(): Class<*>? = persistentClass

        /**
         * Holds the content value
         */
        private var value: T = initialValue

        /**
         * Holds the initial value for state
         */
        private val initialValue: T = initialValue

        /**
         * can be locked to deny writings
         */
        private var lockState = LockState.UNINITIALIZED

        /**
         * The size before this delegate is added is its index, which must line up with the cache
         * index written by writeToParcel and the dump index used by dumpValues and restoreValues.
         */
        init {
            val size = delegates.size
            // With no cache at this index (normal constructor, or more delegates than cached
            // values), the initial value stays. The used cache is set to null so the parcel
            // constructor cannot restore it a second time.
            parcelCaches.getOrNull(size)?.also {
                restoreFromParcel(it)

                // Removes the cached object from the parcelCache List
                (parcelCaches as MutableList).set(delegates.size, null)
            }

            delegates += this
            // Any revert strategy other than NONE marks the whole settings object dirty, and dirty
            // is never reset here.
            dirty = isDirty() || revertStrategy != RevertStrategy.NONE
        }

        override fun restoreFromParcel(parcelCache: ParcelCache) {
            if (persistentClass != null) {
                // Collections are rebuilt as a fresh instance of the declared class and filled
                // with the cached elements, so a null cached value yields an empty collection
                // rather than null.
                if (Collection::class.java.isAssignableFrom(persistentClass)) {
                    @Suppress("UNCHECKED_CAST")
                    val list = ParcelUtils.instanceCreator(persistentClass).newInstance() as MutableCollection<Any?>
                    val values = parcelCache.value as? Collection<Any?>

                    if (values != null) {
                        list.addAll(values)
                    }

                    setValue(list as T)
                } else {
                    setValue(parcelCache.value as T)
                }
            }
        }

        /**
         * While locked, reads return the initial value, not the stored one, which updateLockState
         * has set to null.
         */
        override fun getDelegateValue(thisRef: Settings<*>, property: KProperty<*>): T {
            // Todo test if access is fine
            return when (lockState) {
                LockState.UNLOCKED, LockState.UNINITIALIZED -> getValue()
                else -> initialValue
            }

        }

        /**
         * Only UNLOCKED writes dispatch the callOnChange events. UNINITIALIZED writes store
         * silently, and LOCKED writes are dropped with a log entry.
         */
        override fun setDelegateValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
            when (lockState) {
                LockState.UNLOCKED -> {
                    setValue(value)
                    for (funcName in callOnChange) {
                        this@ImglySettings.dispatchEvent(funcName)
                    }
                }
                LockState.UNINITIALIZED -> setValue(value)
                LockState.LOCKED -> {
                    Log.i("IMGLY", "INFO: Your current licence, doesn't allow to edit " + thisRef.javaClass.simpleName + ". Your changes are ignored")
                }
            }
        }

        fun setValue(newValue: T) {
            value = newValue
        }

        override fun getValue(): T = value

        /**
         * afterDump runs even if creating the dump throws.
         */
        override fun dumpValue(): Any? {
            beforeDump?.invoke()
            try {
                return SaveState.createDumpByStrategy(value, revertStrategy)
            } finally {
                afterDump?.invoke()
            }
        }

        /**
         * Returns true whenever it completes, so restoreValues reports a change as soon as one
         * delegate exists.
         */
        override fun restoreDump(anyRef: Any?): Boolean {
            beforeRestore?.invoke()
            try {
                val any = SaveState.unwrapDumpByStrategy(anyRef, revertStrategy)

                // The existing list is cleared and refilled in place, keeping its identity. Items
                // of the raw dump that are not LayerSettingsDump are skipped.
                if (revertStrategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                    val list = getValue() as MutableList<Settings<*>>
                    list.clear()
                    val dumpList = anyRef as List<*>
                    for (listItem in dumpList) {
                        if (listItem is SaveState.LayerSettingsDump) {
                            listItem.restore()
                            list += listItem.layerSettings
                        }
                    }
                } else if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) {
                    (getValue() as? SaveStateful<Any?>)?.revertState(any)
                } else if (revertStrategy == RevertStrategy.NONE) {
                    /* do nothing */
                } else {
                    // set value:
                    setValue(any as T)
                }

            } finally {
                afterRestore?.invoke()
            }
            return true
        }

        /**
         * Returns is the stet been modified compared to the initial state
         *
         * @return if true the value is modified if its false it has the initial state
         */
        override fun isChanged(): Boolean {
            // Only tracked delegates in UNLOCKED state can report a change. Before the lock state
            // is known, or while locked, this is false.
            return when (lockState) {
                LockState.UNLOCKED -> isTrackingChanges() && initialValue != getValue()
                LockState.UNINITIALIZED, LockState.LOCKED -> false
            }
        }

        /**
         * Updates the locking state
         */
        override fun updateLockState() {
            // Locking discards the stored value. Unlocking later does not bring it back.
            if (allowsEditing()) {
                lockState = LockState.UNLOCKED
            } else {
                setValue(null as T)
                lockState = LockState.LOCKED
            }
        }
    }

    /**
     * Built lazily from the delegates registered at first access; delegates added afterwards get
     * no entry.
     */
    private val changeMarkerList = lazy { Array(delegates.size) { delegates[it].isTrackingChanges() } }

    val changeMarkers: Array<Boolean>
        get() = changeMarkerList.value

    /**
     * All persists values of the Manager
     */
    private val delegates = ArrayList<SettingProperty<*>>()

    private var dirty: Boolean = false

    /**
     * Cached persists values of the Manager
     * Each registered property takes the cache at its own index
     */
    private var parcelCaches = mutableListOf<ParcelCache?>()

    /**
     * Dumps settings state to a snapshot
     *
     * @return Dumped state
     * @see .restoreValues
     */
    fun dumpValues(): Array<Any?> = Array(delegates.size) { delegates[it].dumpValue() }

    fun isDirty(): Boolean = dirty

    /**
     * Restores the dumped settings state
     *
     * @param dump Dumped state
     * @return does any Settings modified
     * @see .dumpValues
     */
    fun restoreValues(dump: Array<Any?>): Boolean {
        var somethingChanged = false

        delegates.forEachIndexed { i, settingProperty ->
            if (settingProperty.restoreDump(dump[i]) || somethingChanged) {
                somethingChanged = true
            }
        }
        return somethingChanged
    }

    /**
     * Returns if any Setting has been modified compared to the initial state
     *
     * @return if true values are not equal to the initial state
     */
    override fun hasChanges(): Boolean {
        // Stops at the first changed delegate.
        return delegates.any { it.isChanged() }
    }

    /**
     * Reset all lockable Properties depend if [.allowsEditing] return true or not.<br></br>
     * All locked Properties lose their state!
     */
    override fun resetLockStates() {
        // The base state is reset before each delegate updates its own lock.
        super.resetLockStates()
        delegates.forEach { it.updateLockState() }
    }

    /**
     * @return true if editing is allows for the currently loaded objects otherwise false
     */
    open fun allowsEditing(): Boolean = true


    /** Normal Constructor */
    constructor() : super() {
        parcelCaches = mutableListOf()
    }

    /** Parcel's constructor */
    constructor(parcelable: Parcel?) :
            super(parcelable) {
        // A null parcel leaves parcelCaches empty, so every delegate keeps its initial value.
        if (parcelable != null) {
            parcelCaches = mutableListOf()
            val classLoader = ParcelCache::class.java.classLoader
            // Reads the count and then the caches in the same order writeToParcel wrote them.
            for (i in 0 until parcelable.readInt()) {
                parcelCaches += parcelable.readParcelable<ParcelCache>(classLoader)
            }
            // Delegates already registered take their cache here, one per index, which must exist.
            // Delegates created later take theirs in their own init block.
            delegates.forEachIndexed { index, settingProperty ->
                (settingProperty as SettingProperty<Any?>).restoreFromParcel(parcelCaches[index]!!)
                (parcelCaches as MutableList)[index] = null
            }
        }
    }

    /** Write parcelable data */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Base data comes first, then the count, then one cache per delegate in registration
        // order. The parcel constructor reads in exactly this sequence.
        super.writeToParcel(dest, flags)
        dest.writeInt(delegates.size)
        // writing each persists setting to a parcelable
        delegates.forEach { dest.writeParcelable(ParcelCache(it), 0) }
    }
}
