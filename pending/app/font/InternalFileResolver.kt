package app.font

import core.ComponentHost
import java.io.File

object InternalFileResolver {
	/**
	 * Computed once when the object is first used, so ComponentHost.instance must already hold a
	 * context by then.
	 */
	private val filesDirPath = ComponentHost.instance.context.filesDir.path + File.separator

	fun resolvePath(path: String): String {
		return filesDirPath + path
	}
}
