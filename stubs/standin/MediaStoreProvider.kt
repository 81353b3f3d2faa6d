// Stand-in for the system's media store (the "media" authority), which Robolectric doesn't have: the host
// registers it. A Files or Downloads row is a real file under external storage, opened for writing and
// reading through its content uri; Images.Media lists the image files kept there.
package standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val rows = mutableMapOf<Long, File>()
    private val root get() = Environment.getExternalStorageDirectory()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val folder = File(root, values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_DOWNLOADS)
        folder.mkdirs()
        val file = File(folder, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "file")
        file.createNewFile()
        synchronized(rows) {
            val id = rows.size + 1L
            rows[id] = file
            return ContentUris.withAppendedId(uri, id)
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * This stub ignores the projection, selection and sort order and always returns the same four
     * columns. The system media store applies all three.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE)
        val cursor = MatrixCursor(columns)
        val files = if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            root.walkTopDown().filter { it.isFile && it.extension.lowercase() in listOf("png", "jpg", "jpeg", "webp") }
                .sorted().mapIndexed { i, f -> i + 1L to f }.toList()
        } else listOf(ContentUris.parseId(uri) to fileOf(uri))
        files.forEach { (id, f) -> cursor.addRow(arrayOf<Any>(id, f.name, f.absolutePath, f.length())) }
        return cursor
    }

    private fun fileOf(uri: Uri) = synchronized(rows) { rows[ContentUris.parseId(uri)] }
        ?: throw java.io.FileNotFoundException(uri.toString())

    override fun getType(uri: Uri): String? = null
    /**
     * Nothing is deleted and 0 is returned, whereas the system media store removes the matching
     * rows.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
