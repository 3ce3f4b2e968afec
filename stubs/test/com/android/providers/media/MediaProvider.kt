// Stand-in for the device's media provider (authority "media"), a host service Robolectric lacks:
// the runs register it for MediaStore inserts. Rows live in memory, images in real files.
package com.android.providers.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File

class MediaProvider : ContentProvider() {
    private val rows = ArrayList<ContentValues>()

    override fun onCreate() = true

    /** Keeps the row and gives it a file under RELATIVE_PATH in the external storage. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        val dir = File(Environment.getExternalStorageDirectory(), row.getAsString(MediaColumns.RELATIVE_PATH) ?: "")
        dir.mkdirs()
        row.put(MediaColumns.DATA, File(dir, row.getAsString(MediaColumns.DISPLAY_NAME)).path)
        rows.add(row)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    private fun row(uri: Uri) = rows[ContentUris.parseId(uri).toInt() - 1]

    override fun getType(uri: Uri): String? = row(uri).getAsString(MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(row(uri).getAsString(MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode))

    /** The asked columns of the row the uri names. */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(projection).apply { addRow(projection!!.map { row(uri).get(it) }) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
