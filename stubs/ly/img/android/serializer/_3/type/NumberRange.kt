/*
 * Stand-in for the photo editor engine (no registry serves it): a configuration value's allowed range.
 */
package ly.img.android.serializer._3.type

/** A number read from a configuration must lie within [from]..[to]. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class NumberRange(val from: Double = -Double.MAX_VALUE, val to: Double = Double.MAX_VALUE)
