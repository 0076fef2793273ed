/*
 * Stand-in for the photo editor engine (no registry serves it): marks a configuration value that
 * is written as text.
 */
package ly.img.android.serializer._3.type

/** The value (or every value of the class) is written to a configuration as its text. */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
annotation class WriteAsString
