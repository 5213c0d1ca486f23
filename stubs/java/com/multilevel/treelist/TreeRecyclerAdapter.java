// Stand-in for the multilevel treelist's com.multilevel.treelist.TreeRecyclerAdapter (the library
// is not served by any registry here): shows a flat list of Nodes as an indented tree; tapping a
// node with children opens or closes it; checking a node checks its whole branch.
package com.multilevel.treelist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /** Every node, in tree order. */
    protected List<Node> mAllNodes = new ArrayList<>();
    /** The nodes now shown: those whose ancestors are all open. */
    protected List<Node> mNodes = new ArrayList<>();
    private final int closeIconRes;
    private final int openIconRes;
    protected String customizedIconLabel;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1, null);
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int closeIconRes, int openIconRes, String customizedIconLabel) {
        this.mTree = mTree;
        this.mContext = context;
        this.closeIconRes = closeIconRes;
        this.openIconRes = openIconRes;
        this.customizedIconLabel = customizedIconLabel;
        buildTree(datas, defaultExpandLevel);
    }

    /** Links each node to its parent (pId equal to the parent's id) and lays the tree out in order. */
    private void buildTree(List<Node> datas, int defaultExpandLevel) {
        List<Node> nodes = datas == null ? new ArrayList<Node>() : datas;
        for (Node node : nodes) {
            node.children.clear();
            node.parent = null;
        }
        for (Node child : nodes) {
            for (Node parent : nodes) {
                if (child != parent && child.getpId() != null && child.getpId().equals(parent.getId())) {
                    child.parent = parent;
                    parent.children.add(child);
                    break;
                }
            }
        }
        mAllNodes.clear();
        for (Node node : nodes) {
            if (node.parent == null) {
                addBranch(node, defaultExpandLevel);
            }
        }
        refresh();
    }

    private void addBranch(Node<?, ?> node, int defaultExpandLevel) {
        mAllNodes.add(node);
        if (defaultExpandLevel > node.getLevel()) {
            node.setExpand(true);
        }
        for (Node<?, ?> child : node.children) {
            addBranch(child, defaultExpandLevel);
        }
    }

    /** Recomputes the shown nodes and their open/closed icons. */
    private void refresh() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (!node.isLeaf()) {
                node.setIcon(node.isExpand() ? openIconRes : closeIconRes);
            }
            if (isShown(node)) {
                mNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean isShown(Node<?, ?> node) {
        for (Node<?, ?> p = node.parent; p != null; p = p.parent) {
            if (!p.isExpand()) {
                return false;
            }
        }
        return true;
    }

    /** Opens or closes the node at this position, if it has children. */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refresh();
        }
    }

    /** Checks or unchecks the node and all below it; a parent is checked when all its children are. */
    public void setChecked(Node node, boolean checked) {
        setBranchChecked(node, checked);
        for (Node<?, ?> p = node.parent; p != null; p = p.parent) {
            boolean all = true;
            for (Node<?, ?> c : p.children) {
                all &= c.isChecked();
            }
            p.setChecked(all);
        }
        notifyDataSetChanged();
    }

    private static void setBranchChecked(Node<?, ?> node, boolean checked) {
        node.setChecked(checked);
        for (Node<?, ?> child : node.children) {
            setBranchChecked(child, checked);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Node node = mNodes.get(position);
        int indent = (int) (node.getLevel() * 30 * mContext.getResources().getDisplayMetrics().density);
        holder.itemView.setPadding(indent, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    expandOrCollapse(pos);
                }
            }
        });
        onBindViewHolder(node, holder, position);
    }

    /** Fills one row from its node. */
    public abstract void onBindViewHolder(Node<?, ?> node, RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mNodes.size();
    }
}
