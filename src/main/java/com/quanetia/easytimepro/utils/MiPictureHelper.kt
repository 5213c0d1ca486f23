/*
 * getPath chooses a path by the kind of Uri. Document Uris have their id split on ":" and are
 * resolved by provider authority, file Uris give their own path, content Uris go to getDataColumn,
 * and any other Uri gives null. getDataColumn reads the DATA column through the content resolver
 * and serves the download, media and content cases, as well as RealPathUtil.
 */
package com.quanetia.easytimepro.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Turns a picked image's Uri into a file path: document Uris (storage, downloads, media),
 * content Uris and the plain file Uris some galleries (e.g. Xiaomi's) return.
 */
object MiPictureHelper {

    fun getPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> if ("primary".equals(split[0], true) && split.size > 1) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                "com.android.providers.downloads.documents" -> {
                    // A "raw:" id already holds the full path after its 4-character prefix.
                    if (docId.startsWith("raw:")) return docId.substring(4)
                    // An id that is not a number cannot be appended to the downloads Uri, so the
                    // result is null.
                    val id = docId.toLongOrNull() ?: return null
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null)
                }
                "com.android.providers.media.documents" -> {
                    val contentUri = when (split[0]) {
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    // For example, "image:42" selects the row with _ID 42 from Images; any type
                    // other than video or audio is looked up as an image.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", arrayOf(split.last()))
                }
            }
            return null
        }
        if ("file".equals(uri.scheme, true)) return uri.path
        if ("content".equals(uri.scheme, true)) return getDataColumn(context, uri, null, null)
        return null
    }

    /**
     * The _data column of the first row the Uri matches, or null.
     */
    fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // getColumnIndex gives -1 when the provider has no DATA column, so the result
                    // is then null.
                    if (index >= 0) return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
