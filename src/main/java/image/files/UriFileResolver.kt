/*
 * Turns an Android content or file Uri into a java.io.File that the image code can read. getFile
 * picks the strategy by API level. From Android 10 (Q) on, it copies the Uri's bytes into the
 * cache directory with copyUriToCacheFile. On older versions it asks resolveRealPath for a
 * filesystem path and wraps it without copying or checking that it exists. resolveRealPath
 * dispatches on document authority and Uri scheme, and several branches end in queryDataColumn,
 * which reads the MediaStore DATA column. getImageSize is independent and reads an image's
 * dimensions from its header.
 */
package image.files

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import app.analytics.FileLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object UriFileResolver {
    // Copies the content behind the uri into the cache directory, named after its display name
    private fun copyUriToCacheFile(context: Context, uri: Uri): File? {
        val contentResolver = context.contentResolver
        // A null descriptor gives null; an exception thrown by openFileDescriptor, for example for
        // a missing file, is not caught here.
        val descriptor = contentResolver.openFileDescriptor(uri, "r", null) ?: return null
        val inputStream = FileInputStream(descriptor.fileDescriptor)

        // Only the first row's DISPLAY_NAME is used to name the copy.
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val name = if (cursor != null) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            val displayName = cursor.getString(nameIndex)
            cursor.close()
            displayName
        } else ""
        // Only the last path segment is used so the copy stays inside the cache directory
        val file = File(context.cacheDir, File(name).name)
        // FileOutputStream truncates, so a later Uri with the same display name replaces the
        // earlier copy.
        val outputStream = FileOutputStream(file)
        inputStream.copyTo(outputStream)
        descriptor.close()
        inputStream.close()
        outputStream.close()
        return file
    }

    /**
     * Reads the DATA column of the first row that matches the selection; a null cursor or no rows
     * gives null, the cursor is closed in every case, and a missing column throws from
     * getColumnIndexOrThrow.
     */
    private fun queryDataColumn(
        context: Context,
        imageUri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        var cursor: Cursor? = null
        var result: String? = null
        try {
            cursor = context.contentResolver.query(imageUri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                result = cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return result
    }

    private fun resolveRealPath(context: Context, contentUri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                val simpleType = DocumentsContract.getDocumentId(contentUri)
                // A document id like primary:DCIM/a.jpg splits into the volume primary and the
                // relative path DCIM/a.jpg, which is appended to the external storage root; any
                // other volume gives null.
                val split = simpleType.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else null
            } else if (isDownloadsDocument(contentUri)) {
                val simpleIden = DocumentsContract.getDocumentId(contentUri)
                if (!TextUtils.isEmpty(simpleIden)) {
                    // Ids prefixed raw: already carry a filesystem path, which is returned with
                    // the prefix removed.
                    if (simpleIden.startsWith("raw:")) {
                        return simpleIden.replace("raw:", "")
                    }
                    return try {
                        // Other ids are parsed as numeric download ids and looked up in the public
                        // downloads provider; a non-numeric id gives null, and an empty id falls
                        // through to the final null.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            simpleIden.toLong()
                        )
                        queryDataColumn(context, contentUri, null, null)
                    } catch (e: NumberFormatException) {
                        null
                    }
                }
            } else if (isMediaDocument(contentUri)) {
                val docId = DocumentsContract.getDocumentId(contentUri)
                // An id like image:42 selects the images collection and queries the row with _id
                // 42; types other than image, video and audio give null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                val mediaUri: Uri?
                mediaUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                val selectionArgs: Array<String> = arrayOf(split[1])
                return if (mediaUri == null) {
                    null
                } else queryDataColumn(context, mediaUri, "_id=?", selectionArgs)
            }
        } else {
            // For non-document Uris, Google Photos content Uris yield their last path segment as
            // the path, other content Uris go through the DATA column, file Uris return their path
            // directly, and other schemes end in null.
            if ("content".equals(contentUri.scheme, ignoreCase = true)) {
                FileLogger.logDebug("file_util", "google photo file, $contentUri")
                return if (isGooglePhotosUri(contentUri)) contentUri.lastPathSegment else queryDataColumn(context, contentUri, null, null)
            } else if ("file".equals(contentUri.scheme, ignoreCase = true)) {
                return contentUri.path
            }
        }
        return null
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Returns null for a null uri or context, and on older versions when no path can be resolved.
     */
    fun getFile(context: Context?, uri: Uri?): File? {
        if (uri == null) return null
        context?.let { ctx ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return copyUriToCacheFile(ctx, uri)
            } else {
                resolveRealPath(ctx, uri)?.let { path ->
                    return File(path)
                }
            }
        }
        return null
    }

    fun getImageSize(imageFile: File): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Only the header is parsed, so no bitmap is allocated and the return value of decodeFile
        // is not needed.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        return Pair(options.outWidth, options.outHeight)
    }
}
