package com.quanetia.easytimepro.activity.reimbursement

import android.content.Context
import android.net.Uri

import com.quanetia.easytimepro.utils.MiPictureHelper

/**
 * File paths of picked receipts, for the API levels before and from 19 (document Uris).
 */
object RealPathUtil {

    fun getRealPathFromURIAPI11to18(context: Context, contentUri: Uri): String? {
        if ("file".equals(contentUri.scheme, true)) return contentUri.path
        return MiPictureHelper.getDataColumn(context, contentUri, null, null)
    }

    fun getRealPathFromURIAPI19(context: Context, uri: Uri): String? {
        return MiPictureHelper.getPath(context, uri)
    }
}
