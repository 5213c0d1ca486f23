/*
 * Shows tree nodes as RecyclerView rows that each hold a checkbox, an icon and a label.
 * onCreateViewHolder inflates a row and wraps it in MyHolder, which caches the three views.
 * onBindViewHolder then fills those views from the node and routes checkbox clicks to setChecked.
 */
package com.quanetia.easytimepro.widget.treeView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeRecyclerAdapter;
import com.quanetia.easytimepro.R;

import java.util.List;

/**
 * Binds each tree row to its node: checkbox state, optional icon and label text. Both constructors
 * pass their arguments to TreeRecyclerAdapter unchanged.
 */
public final class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<? extends Node<?, ?>> datas, int defaultExpandLevel) {
        // The raw List cast drops the wildcard element type. The compiler accepts it with an
        // unchecked warning.
        super(mTree, context, (List)datas, defaultExpandLevel);
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<? extends Node<?, ?>> datas, int defaultExpandLevel, int closeIconRes, int openIconRes, String customizedIconLabel) {
        super(mTree, context, (List)datas, defaultExpandLevel, closeIconRes, openIconRes, customizedIconLabel);
    }

    @Override
    public void onBindViewHolder(final Node<?, ?> node, RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder)holder;
        // A holder can be rebound to another node, so the listener is replaced on each bind. A
        // listener left from an earlier bind would update the wrong node.
        myHolder.getCb().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // When onClick runs, the click has already toggled the box, so isChecked() returns
                // the new state.
                SimpleTreeRecyclerAdapter.this.setChecked(node, myHolder.getCb().isChecked());
            }
        });
        // setChecked on the view does not fire the OnClickListener, so restoring the node's state
        // here never calls back into the adapter's setChecked.
        myHolder.getCb().setChecked(node.isChecked());
        // -1 marks a node without an icon
        if (node.getIcon() == -1) {
            // INVISIBLE keeps the icon's space, so labels line up whether or not a row has an
            // icon.
            myHolder.getIcon().setVisibility(View.INVISIBLE);
        } else {
            myHolder.getIcon().setVisibility(View.VISIBLE);
            myHolder.getIcon().setImageResource(node.getIcon());
        }

        myHolder.getLabel().setText(node.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout parameters on the row's XML root are not
        // applied.
        View view = View.inflate(this.mContext, R.layout.list_item, null);
        return new MyHolder(view);
    }

    public final class MyHolder extends RecyclerView.ViewHolder {
        private CheckBox cb;
        private TextView label;
        private ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);
            this.cb = itemView.findViewById(R.id.cb_select_tree);
            this.label = itemView.findViewById(R.id.id_treenode_label);
            this.icon = itemView.findViewById(R.id.icon);
        }

        public final CheckBox getCb() {
            return this.cb;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getLabel() {
            return this.label;
        }

        public final void setCb(CheckBox cb) {
            this.cb = cb;
        }

        public final void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public final void setLabel(TextView label) {
            this.label = label;
        }
    }
}
