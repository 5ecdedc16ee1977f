/*
 * Holds one tree entry: its own id, the id of its parent, and a label of any type. The three
 * fields carry marker annotations that are kept at runtime, so reflection can find the id, the
 * parent id and the label whatever the fields are called. A list of these is what addRootNode
 * hands to TreeHelper.convertDataSetToNodes.
 */
package com.draveto.jizhang.util.unlimitedclassify;

public class Data<T> {
    /**
     * ID
     */
    @TreeNodeId
    private long nodeId;

    /**
     * 父ID
     */
    @TreeNodePid
    private long nodePid;

    /**
     * 显示的标签数据
     */
    @TreeNodeLabel
    private T mNodeLabel;

    public Data(long nodeId, long nodePid, T nodeLabel) {
        this.nodeId = nodeId;
        this.nodePid = nodePid;
        this.mNodeLabel = nodeLabel;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getNodePid() {
        return nodePid;
    }

    public void setNodePid(long nodePid) {
        this.nodePid = nodePid;
    }

    public T getNodeLabel() {
        return mNodeLabel;
    }

    public void setNodeLabel(T nodeLabel) {
        this.mNodeLabel = nodeLabel;
    }
}
