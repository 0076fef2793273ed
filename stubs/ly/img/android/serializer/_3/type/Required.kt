/*
 * Stand-in for the photo editor engine (no registry serves it): marks a configuration value that
 * has no default.
 */
package ly.img.android.serializer._3.type

/** The value is always written to a configuration, as it has no default. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
annotation class Required
