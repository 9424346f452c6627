package callback

/** Receives one result of an asynchronous call. */
fun interface ResultCallback<T> {
    fun accept(result: T)
}
