/*
 * Expands or collapses one announcement row each time it is tapped, using the views it was given
 * when the row was bound.
 */
package com.quanetia.easytimepro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetia.easytimepro.R;

final class ExpandClickListener implements View.OnClickListener {
    ExpandClickListener(LinearLayout layNode, TextView tvTitle, ImageView imgArrow) {
        this.layNode = layNode;
        this.tvTitle = tvTitle;
        this.imgArrow = imgArrow;
    }

    /**
     * A row counts as collapsed when layNode is GONE. Expanding lets the title wrap to 10 lines,
     * shows the details and points the arrow up. Collapsing reverses all three.
     */
    public final void onClick(View it) {
        if (this.layNode.getVisibility() == View.GONE) {
            this.tvTitle.setSingleLine(false);
            this.tvTitle.setMaxLines(10);
            this.layNode.setVisibility(View.VISIBLE);
            this.imgArrow.setImageResource(R.mipmap.img_arrowtop);
        } else {
            this.tvTitle.setSingleLine(true);
            this.tvTitle.setMaxLines(1);
            this.layNode.setVisibility(View.GONE);
            this.imgArrow.setImageResource(R.mipmap.ic_action_33);
        }

    }

    final LinearLayout layNode;

    final TextView tvTitle;

    final ImageView imgArrow;
}
