package ly.img.android.pesdk.backend.model.chunk

/**
 * Creates the backing array of a reuse pool with [maxReuseCount] empty slots.
 */
class ReusePoolArray(private val maxReuseCount: Int) : () -> Array<Any?> {
    /**
     * Each call returns a new array with every slot set to null.
     */
    override fun invoke() = arrayOfNulls<Any?>(maxReuseCount)!!
}
