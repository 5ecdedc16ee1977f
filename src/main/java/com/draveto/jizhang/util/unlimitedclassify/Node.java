/*
 * A node of a tree built from flat records by id and parent id; the builder links its parent and
 * children. A row is visible when every ancestor is expanded, and its icon depends on whether it
 * has children and is expanded.
 */
package com.draveto.jizhang.util.unlimitedclassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点. 新节点是收起的; 图标按展开状态取自 TreeHelper.init 给的资源.
 */
public class Node<T> {
    private final long nodeId;
    /**
     * The parent's nodeId, 0 for a root.
     */
    final long nodePid;
    private final T nodeLabel;
    private Node<T> parent;
    /**
     * getChildren returns this list itself, so changes made through it change the tree.
     */
    private final List<Node<T>> children = new ArrayList<>();
    private boolean isExpand;

    public Node(long nodeId, long nodePid, T nodeLabel) {
        this.nodeId = nodeId;
        this.nodePid = nodePid;
        this.nodeLabel = nodeLabel;
    }

    public long getNodeId() {
        return nodeId;
    }

    public T getNodeLabel() {
        return nodeLabel;
    }

    public Node<T> getParent() {
        return parent;
    }

    public void setParent(Node<T> parent) {
        this.parent = parent;
    }

    public List<Node<T>> getChildren() {
        return children;
    }

    public boolean isRoot() {
        // A node whose parent id matched no record is also a root, since only the link is checked.
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * The leaf icon for a node without children, else the expanded or collapsed icon.
     */
    public int getIcon() {
        if (isLeaf()) {
            return TreeHelper.sLeafIcon;
        }
        return isExpand ? TreeHelper.sExpandedIcon : TreeHelper.sCollapsedIcon;
    }
}
