/*
 * Shows one row per attachment path in the list, with the last row always used as an add button
 * that asks the callback for a new image instead of showing an entry. Other rows are classed by
 * the MIME type of their extension. Images are drawn either from the server through Glide or, when
 * the entry starts with "img", from a local file through ViewHolder.bind. Any other file shows
 * only its name. Tapping an image opens a full-screen viewer over only the image entries, and the
 * delete icon passes the row position to the callback.
 */
package com.quanetia.easytimepro.activity.reimbursement

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.BitmapHelper
import com.quanetia.easytimepro.utils.LogUtil

import com.stfalcon.imageviewer.StfalconImageViewer

/**
 * Entries starting with "img" are local files whose path follows those three characters. All other
 * entries are passed, with a leading "/", to AppUtils.getImgUrl.
 */
class AddImageAdapter(val list: ArrayList<String>, val isComingFromServer : Boolean, private val callback: ReimbursementCallback) :
    RecyclerView.Adapter<AddImageAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Decodes the local file, compresses it and shows it in img_view. The path must name a
         * decodable file, because a null from getImage throws here.
         */
        fun bind(path: String) {
            val imageView = view.findViewById<ImageView>(R.id.img_view)
            val myBitmap: Bitmap = BitmapHelper.getImage(path)!!
            val bitmap = BitmapHelper.compressImage(myBitmap)
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Returns "Not a File" for an empty string and "URL" when no extension is found. Otherwise it
     * returns the mapped type: for example, "a/b.pdf" gives "application/pdf". An unknown
     * extension maps to null, which toString turns into "null".
     */
    private fun getMimeType(url: String): String {
        val parsed: String? = when {
            url.isEmpty() -> "Not a File"
            else -> {
                val ext: String?= MimeTypeMap.getFileExtensionFromUrl(url)
                when {
                    ext.isNullOrBlank() -> "URL"
                    else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                }
            }
        }
        return parsed.toString()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The final index is the add slot, so the last list element is never drawn as an
        // attachment.
        if (position == list.size - 1) {
            holder.view.findViewById<CardView>(R.id.card_view).visibility = View.GONE
            holder.view.findViewById<ImageView>(R.id.img_view2).visibility = View.VISIBLE
            holder.view.findViewById<TextView>(R.id.tvName).visibility = View.GONE
            holder.view.findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
        } else {
            holder.view.findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
            holder.view.findViewById<ImageView>(R.id.img_view2).visibility = View.GONE
            holder.view.findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE

            val fileToBePutInRecycleView = getMimeType(list[position])
            // The "Not a File" and "null" results also land here, so empty entries and unknown
            // extensions show as names.
            if (!fileToBePutInRecycleView.contains("image/") && !fileToBePutInRecycleView.contains("URL")) {
                // Not an image: show the file name only
                holder.view.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                holder.view.findViewById<ImageView>(R.id.img_view).visibility = View.GONE
                // Drops everything up to the first "/": "img/sdcard/a.pdf" shows "sdcard/a.pdf".
                // With no "/", indexOf gives -1 and the whole string is shown.
                holder.view.findViewById<TextView>(R.id.tvName).text = list[position].substring(list[position].indexOf("/")+1)
            } else if (fileToBePutInRecycleView.contains("URL") || fileToBePutInRecycleView.contains("image/")) {
                // Decide by the extension after the last '.'
                val fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(list[position].substringAfterLast('.'))
                // substringAfterLast returns the whole entry when it has no '.', which usually
                // maps to null, and then this row's views are left as they were.
                if (fileMimeType != null) {
                    if (fileMimeType.contains("image/")) {
                        holder.view.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                        holder.view.findViewById<ImageView>(R.id.img_view).visibility = View.VISIBLE
                        // Entries prefixed with "img" are local files, the rest are loaded from the server
                        if(list[position].substring(0,3) != "img"){
                            // Skips both the disk and the memory cache, so the server image is
                            // fetched again on every bind.
                            Glide.with(holder.view.context)
                                .load(AppUtils.getImgUrl("/" + list[position]))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(holder.view.findViewById<ImageView>(R.id.img_view))
                        }
                        else{
                            // Strips the "img" prefix to get the local file path.
                            holder.bind(list[position].substring(3))
                        }

                        // Rebuilt on each image bind, so the viewer's indices count only image
                        // entries, not the add slot or other files.
                        val shorterList = arrayListOf<String>()
                        for(attachment in list){
                            if(attachment.isNotEmpty()){
                                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachment.substringAfterLast('.'))
                                // An extension MimeTypeMap does not know gives null: not an image.
                                if (mimeType?.contains("image/") == true) {
                                    // Example: for [x.jpg, y.pdf, z.png, add], the list holds
                                    // [x.jpg, z.png], so z.png opens at index 1.
                                    shorterList.add(attachment)
                                }
                            }
                        }

                        LogUtil.d("onBindViewHolder",shorterList.toString())
                        holder.view.findViewById<ImageView>(R.id.img_view).setOnClickListener {
                           // indexOf returns the first equal entry, so duplicate paths open the
                           // viewer at the first copy.
                           openGalleryView(it.context,shorterList.indexOf(list[position]),shorterList,isComingFromServer)
                        }
                    } else {
                        holder.view.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                        holder.view.findViewById<ImageView>(R.id.img_view).visibility = View.GONE
                        // Server names are split at a backslash and local names at "/". If no
                        // separator is found, the full entry is shown.
                        val separator = if(list[position].substring(0,3) != "img") "\\" else "/"
                        holder.view.findViewById<TextView>(R.id.tvName).text = list[position].substring(list[position].indexOf(separator)+1)
                    }
                }
            }

            holder.view.findViewById<ImageView>(R.id.img_delete).setOnClickListener {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                callback.onDeleteReceipt(position)
            }
        }
        // The listener is set on every row, but img_view2 is visible only on the last one.
        holder.view.findViewById<ImageView>(R.id.img_view2).setOnClickListener {
            callback.addImage()
        }
    }

    /**
     * The viewer loads each image by the same rule as the rows: Glide for server paths, and local
     * decoding for "img" entries.
     */
    private  fun openGalleryView(context: Context,position: Int, list: ArrayList<String>, isComingFromServer: Boolean) {
        StfalconImageViewer.Builder<String>(context, list) { view, image ->
            if (!image.startsWith("img")){
                Glide.with(context)
                    .load(AppUtils.getImgUrl("/" + image))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(view)
            }
            else{
                // Throws if the local file cannot be decoded.
                val myBitmap: Bitmap = BitmapHelper.getImage(image.substring(3))!!

                val bitmap = BitmapHelper.compressImage(myBitmap)

                view.setImageBitmap(bitmap)
            }
        }
            .withStartPosition(position)
            .withBackgroundColor(Color.parseColor("#000000"))
            .withImagesMargin(R.dimen.dp_24)
            .withImageMarginPixels(20)
            .withContainerPaddingPixels(10)
            .withHiddenStatusBar(true)
            .allowZooming(true)
            .allowSwipeToDismiss(true)
            .show()
    }

    /**
     * Includes the trailing add slot, since it is a list element.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The parent is passed only for layout parameters, and the view is not attached to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_image_row_item, parent, false)

        return ViewHolder(view)
    }

}
