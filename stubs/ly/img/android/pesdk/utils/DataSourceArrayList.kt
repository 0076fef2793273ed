/*
 * Stand-in for the photo editor engine (no registry serves it): the list type behind the editor's
 * item lists.
 */
package ly.img.android.pesdk.utils

/** A list of the entries an editor list shows. */
open class DataSourceArrayList<T> : ArrayList<T>()
