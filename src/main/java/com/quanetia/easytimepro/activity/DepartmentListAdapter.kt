/*
 * Shows a department tree as nested lists: each row holds a RecyclerView whose adapter is another
 * DepartmentListAdapter, and every bind feeds it that row's subs. Tapping a row flips its
 * isVisible flag to show or hide the child list. Tapping the check box flips isselect and copies
 * the new value to every descendant. All state lives on the DepartmentM objects, which are changed
 * in place, so each rebind after notifyDataSetChanged redraws rows from those flags.
 */
package com.quanetia.easytimepro.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.bean.DepartmentM

class DepartmentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the items of this level only; updateData replaces it, while clicks change the items'
     * fields without replacing the list.
     */
    var mList: List<DepartmentM> = emptyList()


    /**
     * Depth-first pass that clears isselect on every node it reaches, so recursion depth equals
     * tree depth; for B with subs [C], calling it with [B] clears both B and C.
     */
    private fun setIterativeFalse(subList: List<DepartmentM>) {
        subList.forEach { subListItem ->
            subListItem.isselect = false
            // True when subs is null or empty, so leaves stop the recursion.
            val isEmpty =
                !(subListItem.subs != null && subListItem.subs?.isNotEmpty() == true)
            if (!isEmpty) {
                setIterativeFalse(subListItem.subs!!)
            }
        }
    }

    /**
     * Mirror of setIterativeFalse that sets isselect on every node it reaches.
     */
    private fun setIterativeTrue(subList: List<DepartmentM>) {
        subList.forEach { subListItem ->
            subListItem.isselect = true
            val isEmpty =
                !(subListItem.subs != null && subListItem.subs?.isNotEmpty() == true)
            if (!isEmpty) {
                setIterativeTrue(subListItem.subs!!)
            }
        }
    }

    override fun getItemCount(): Int = mList.size

    /**
     * The cast holds because onCreateViewHolder only returns ItemHolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) = (holder as ItemHolder).bind(mList[position])

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_data, parent, false)
        return ItemHolder(view)
    }

    /**
     * Row taps and check box taps share one onClick, which tells them apart by view id.
     */
    inner class ItemHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var checkBoxIv: ImageView? = null
        var textView: TextView? = null
        var recyclerView: RecyclerView? = null
        var mainLayout: ConstraintLayout? = null
        var iconImageView: ImageView? = null


        /**
         * Each holder builds its child adapter once. When the holder is recycled, bind swaps in
         * the subs of whichever item it now shows.
         */
        init {
            checkBoxIv = itemView.findViewById(R.id.checkbox)
            textView = itemView.findViewById(R.id.txt_data)
            recyclerView = itemView.findViewById(R.id.recyclerView)
            mainLayout = itemView.findViewById(R.id.main_layout)
            iconImageView = itemView.findViewById(R.id.icon)
            checkBoxIv!!.setOnClickListener(this)
            mainLayout!!.setOnClickListener(this)
            recyclerView!!.setHasFixedSize( true)
            recyclerView!!.adapter = DepartmentListAdapter()
        }

        fun bind(data: DepartmentM) {
            // The cast relies on init having installed a DepartmentListAdapter; a null subs list
            // becomes an empty child list.
            val adapter = recyclerView?.adapter as DepartmentListAdapter
            adapter.updateData(data.subs ?: emptyList())


            if (data.isSubNotAvailable == true) {
                iconImageView?.visibility = View.INVISIBLE
            } else {
                iconImageView?.visibility = View.VISIBLE
            }

            textView?.text = data.name

            if (data.isselect == true) {
                checkBoxIv?.setImageResource(R.drawable.zk_check)
            } else {
                checkBoxIv?.setImageResource(R.mipmap.ic_action_05)
            }
            // The nested list follows the expand flag that onClick flips; GONE removes it from
            // layout, so collapsed rows take no extra space.
            if (data.isVisible) {
                recyclerView!!.visibility = View.VISIBLE
            } else {
                recyclerView!!.visibility = View.GONE
            }


        }

        override fun onClick(view: View?) {
            // A tap before the layout pass after notifyDataSetChanged has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val viewId = view?.id
            // A row tap expands or collapses; only the check box id changes selection.
            if (viewId != null && viewId == R.id.main_layout) {
                val data = mList[adapterPosition]
                if (data.isSubNotAvailable) {
                    iconImageView?.visibility = View.INVISIBLE
                } else {
                    iconImageView?.visibility = View.VISIBLE
                }
                // The drawable swap below happens only here; bind sets the icon's visibility but
                // not its image.
                data.isVisible = !data.isVisible
                if (data.isVisible) {
                    iconImageView?.setImageResource(R.mipmap.tree_ec)
                    iconImageView?.setColorFilter(
                        ContextCompat.getColor(
                            iconImageView?.context!!,
                            android.R.color.black
                        )
                    )
                } else {
                    iconImageView?.setImageResource(R.mipmap.tree_ex)
                }
            } else if (viewId != null && viewId == R.id.checkbox) {
                val data = mList[adapterPosition]
                // The new value is pushed down to descendants only; ancestors keep their state.
                // For example, an unchecked A with subs [B, C] becomes checked, and so do B and C.
                data.isselect = !data.isselect

                if (data.isselect) {
                    if (data.subs != null) {
                        setIterativeTrue(
                            data.subs!!
                        )
                    }
                } else {
                    if (data.subs != null) {
                        setIterativeFalse(
                            data.subs!!
                        )
                    }
                }
            }

            // Rebinds every row of this level, and each bind passes the row's subs to its child
            // adapter, so nested rows show the new flags as well.
            notifyDataSetChanged()
        }

    }

    /**
     * A null argument keeps the current list but still refreshes the views.
     */
    fun updateData(
        mList: List<DepartmentM>?
    ) {
        mList?.let { this.mList = it }
        notifyDataSetChanged()

    }

}
