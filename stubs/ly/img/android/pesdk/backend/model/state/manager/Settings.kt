/*
 * Stand-in for the photo editor engine (no registry serves it): the base of persisted settings.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Settings are state models that travel in a parcel. [E] is the kind of their event names.
 * Properties are delegated to [ImglySettings.SettingProperty]s; the operators below serve
 * `by` for every subclass.
 */
abstract class Settings<E : Enum<*>> : ImglyState, Parcelable {

    constructor() : super()

    /** The base keeps nothing in the parcel; subclasses read their own part after it. */
    @Suppress("UNUSED_PARAMETER")
    constructor(parcel: Parcel?) : super()

    operator fun <T> ImglySettings.SettingProperty<T>.getValue(thisRef: Settings<*>, property: KProperty<*>): T =
        getDelegateValue(thisRef, property)

    operator fun <T> ImglySettings.SettingProperty<T>.setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) =
        setDelegateValue(thisRef, property, value)

    /** Whether any value differs from its initial one. */
    open fun hasChanges(): Boolean = false

    /** Whether these settings hold content that the export has to render. */
    open fun n(): Boolean = hasChanges()

    /**
     * Applies the licence to these settings; the StateHandler calls it when it hands them out.
     * Subclasses lock or unlock their values here.
     */
    open fun resetLockStates() {}

    /** Marks a field whose value a revert of the given strategy restores. */
    @Target(AnnotationTarget.FIELD)
    annotation class RevertibleField(val strategy: RevertStrategy)

    /** The settings are set up; subclasses that keep derived state refresh it here. */
    open fun p() {}

    /** Whether the licence unlocks [feature]. */
    fun isFeatureEnabled(feature: Feature): Boolean = product.hasFeature(feature)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
