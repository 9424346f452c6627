/*
 * Collects log lines in memory and returns the newest ones joined by newlines. Both methods lock
 * on the object, so appends and reads never interleave.
 */
package app.log2

object LogBuffer {
    private val messages = mutableListOf<String>()

    @Synchronized
    fun getRecentLines(lineNum: Int = 10): String {
        val sb = StringBuilder()
        val start = maxOf(messages.size - lineNum, 0)
        for (i in start until messages.size) {
            sb.append(messages[i])
            sb.append("\n")
        }
        return sb.toString()
    }

    @Synchronized
    fun append(message: String) {
        messages.add(message)
    }
}
