/*
 * Stand-in for the photo editor engine (no registry serves it): the words of a text design, in order.
 */
package ly.img.android.pesdk.backend.text_design.type

class Words(val words: List<String>) {

    /** The words joined by [spaces] spaces each. */
    fun joined(spaces: Int): String = words.joinToString(" ".repeat(spaces))
}
