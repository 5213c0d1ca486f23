/*
 * Click handler for the body of an approval row, with the same toggle as the arrow: whether
 * layBottom is gone decides the direction. Expanding shows layBottom, hides the three swipe
 * layouts and sets img_arrowtop. Collapsing reverses this but keeps revoke hidden, showing approve
 * and reject instead.
 */
package com.quanetia.easytimepro.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.quanetia.easytimepro.R

internal class ToggleItemClickListener(private val layBottom: ConstraintLayout, private val laySwipAllow: LinearLayout, private val laySwipReject: LinearLayout, private val laySwipRevoke: LinearLayout, private val imgArrow: ImageView) : View.OnClickListener {

    override fun onClick(v: View) {

        if (layBottom.visibility == View.GONE) {
            layBottom.visibility = View.VISIBLE
            laySwipAllow.visibility = View.GONE
            laySwipReject.visibility = View.GONE
            laySwipRevoke.visibility = View.GONE
            imgArrow.setImageResource(R.mipmap.img_arrowtop)
        } else {
            imgArrow.setImageResource(R.mipmap.ic_action_33)

            layBottom.visibility = View.GONE
            laySwipAllow.visibility = View.VISIBLE
            laySwipReject.visibility = View.VISIBLE
            laySwipRevoke.visibility = View.GONE

        }

    }
}
