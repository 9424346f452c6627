package media

import android.provider.MediaStore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.bean.media.FileKind
import com.dranonix.art.generator.helper.DemoMediaHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The device's photos, one FileKind per folder, newest folder first; in demo mode the downloaded
 * demo images stand in for the gallery.
 */
class MediaRepository {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Reads MediaStore; folders keep the order of their newest photo. */
    fun loadFileKinds(): List<FileKind> {
        val byFolder = LinkedHashMap<String, MutableList<FileItem>>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
        )
        val cursor = App.appContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        ) ?: return emptyList()
        cursor.use {
            while (it.moveToNext()) {
                val path = it.getString(0) ?: continue
                // Rows whose file is gone (deleted outside MediaStore) are skipped.
                if (!File(path).exists()) continue
                val modifiedSeconds = it.getLong(2)
                val item = FileItem(
                    path, it.getString(1) ?: File(path).name,
                    dateFormat.format(Date(modifiedSeconds * 1000)), modifiedSeconds * 1000, it.getString(3)
                )
                val folder = File(path).parent ?: ""
                byFolder.getOrPut(folder) { ArrayList() }.add(item)
            }
        }
        return byFolder.map { (folder, items) ->
            FileKind(folder, items).apply { dateModified = items.first().dateModified }
        }
    }

    /** The demo images that are already downloaded, as one kind. */
    fun loadDemoFileKinds(): List<FileKind> {
        val items = ArrayList<FileItem>()
        for (demo in DemoMediaHelper.getAllDemos()) {
            val path = demo.demoMediaItem?.uploadImageLocalPath ?: continue
            val file = File(path)
            if (!file.exists()) continue
            items.add(FileItem(path, file.name, dateFormat.format(Date(file.lastModified())), file.lastModified()))
        }
        if (items.isEmpty()) return emptyList()
        val folder = File(items[0].filePath).parent ?: ""
        return listOf(FileKind(folder, items))
    }
}
