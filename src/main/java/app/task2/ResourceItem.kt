package app.task2

/**
 * A resource zip a batch needs before it is submitted: where it is fetched from, where the zip is
 * saved and where it is unpacked.
 */
data class ResourceItem(val url: String?, val path: String?, val unzipPath: String?)
