/*
 * Expands or collapses one announcement row in the notification list when its note area is tapped.
 * It keeps no flag of its own: the visibility of the detail layout tells it which way to toggle.
 * On expanding it lets the note span up to 10 lines, fills the detail text with the item's content
 * and swaps the arrow icon; collapsing reverses this.
 */
package com.quanetia.easytimepro.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.bean.NotifyListM

import com.zhy.adapter.recyclerview.base.ViewHolder

class ExpandToggleListener(
    private val layout: LinearLayout,
    private val tvNote: TextView,
    private val holder: ViewHolder,
    private val item: NotifyListM.ItemsBean,
    private val imgArrow: ImageView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The convert method of the list adapter sets this layout to GONE on every bind, so each
        // row starts collapsed and the first tap expands it.
        val isCollapsed: Boolean = layout.visibility == View.GONE
        tvNote.isSingleLine = !isCollapsed
        // This is set after isSingleLine because changing single-line mode also resets the line
        // limit, so the 10-line cap when expanding only holds in this order.
        tvNote.maxLines = if (isCollapsed) 10 else 1
        layout.visibility = if (isCollapsed) View.VISIBLE else View.GONE
        if (isCollapsed) {
            holder.setText(R.id.tv_detalnote_itemnl, item.content)
        }

        imgArrow.setImageResource(
            if (isCollapsed) {
                R.mipmap.img_arrowtop
            } else {
                R.mipmap.ic_action_33
            }
        )
    }
}
