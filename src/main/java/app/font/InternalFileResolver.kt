/*
 * Builds paths under the app's internal files directory by prefixing it to a relative path.
 */
package app.font

import app.context2.AppContextHolder
import java.io.File

object InternalFileResolver {
	private val filesDirPath = AppContextHolder.context.filesDir.path + File.separator

	fun resolvePath(path: String): String {
		return filesDirPath + path
	}
}
