package app.network2

/**
 * 额外参数
 * @param headerMap: Map<String, String>? 额外的 header
 * @param tokenTimeLog: ((Long, Long) -> Unit)? token执行的时间
 */
data class ExtraArg(
    val headerMap: MutableMap<String, String>? = null,
    val tokenTimeLog: ((Long, Long) -> Unit)? = null,
){}
