package app.arrays

object NullSafeArrays {

    // Runs the block with the elements only when none of them is null
    fun <T> ifNoNulls(vararg elements: T?, block: (List<T>) -> Unit) {
        // With no elements, all() is true, so the block runs with an empty list.
        if (elements.all { it != null }) block(elements.filterNotNull())
    }

    // Returns the block's result when no element is null, otherwise null
    fun <T, R : Any> letIfNoNulls(vararg elements: T?, block: (List<T>) -> R?): R? {
        return if (elements.all { it != null }) block(elements.filterNotNull())
        else null
    }

}
