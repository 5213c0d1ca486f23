// Stand-in for the multilevel treelist's com.multilevel.treelist.Node (the library is not served by
// any registry here): one tree entry, linked to its parent by pId == parent's id.
package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

public class Node<T, B> {

    private final T id;
    private final B pId;
    private final String name;
    private boolean isChecked;
    private boolean isExpand;
    /** The icon resource shown for this node, or -1 for none. */
    private int icon = -1;
    Node<?, ?> parent;
    final List<Node<?, ?>> children = new ArrayList<>();

    public Node(T id, B pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public T getId() {
        return id;
    }

    public B getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Depth in the tree: 0 for a root. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
