/*
 * Keeps a list view over a tree of Node items in step with two lists the caller owns. allDatas
 * holds every node, each parent before its subtree, and datas holds the rows now shown. Each
 * change edits the node tree and allDatas, then rebuilds datas with TreeHelper.filterVisibleNodes
 * and calls notifyDataSetChanged. addRootNode is the exception: it appends straight to both lists.
 * indexAfterPrevious works out where a new child goes in allDatas so the subtree order holds.
 * Subclasses supply convert to bind a node to its row.
 */
package com.draveto.jizhang.util.unlimitedclassify;

import android.content.Context;

import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class UnlimitedClassifyAdapter<T> extends CommonAdapter<Node<T>> {


    public UnlimitedClassifyAdapter(Context context, List<Node<T>> datas,
                                    CommonSupport<Node<T>> nodeHelper) {
        super(context, datas, nodeHelper);
    }

    /**
     * 展开/收缩节点
     *
     * @param position
     */
    public void expandOrCollapse(List<Node<T>> allDatas, List<Node<T>> datas, int position) {
        // position indexes the shown list, not allDatas. An index out of range throws, and the
        // null check only catches null entries.
        Node<T> n = datas.get(position);
        if (n == null) { // 排除传入参数错误异常
            return;
        }
        if (n.isLeaf()) {
            return;
        }

        // Only the flag is flipped. The shown rows are then rebuilt from allDatas so they follow
        // the new state.
        n.setIsExpand(!n.isExpand());
        datas.clear();
        datas.addAll(TreeHelper.filterVisibleNodes(allDatas));
        notifyDataSetChanged();
    }

    /**
     * 在该节点下添加子节点
     *
     * @param position    该节点的位置
     * @param extraNodeId 添加的节点ID
     * @param extraNodeLabel 添加的节点显示数据
     */
    public void addExtraNode(List<Node<T>> allDatas, List<Node<T>> datas, int position, int extraNodeId, T extraNodeLabel) {
        // The node at position becomes the parent of the new node.
        final Node<T> brotherNode = datas.get(position);

        final Node<T> extraNode = new Node<>(extraNodeId, brotherNode.getNodeId(), extraNodeLabel);
        extraNode.setParent(brotherNode);

        List<Node<T>> childNodes = brotherNode.getChildren();
        childNodes.add(extraNode);
        // Children are kept in ascending id order, so the new node's place comes from its id. For
        // example, children 3 and 7 plus a new 5 give [3, 5, 7], so 5 lands right after the
        // subtree of 3.
        Collections.sort(childNodes, new Comparator<Node<T>>() {

            @Override
            public int compare(Node<T> lhs, Node<T> rhs) {
                if (lhs.getNodeId() > rhs.getNodeId()) {
                    return 1;
                } else if (lhs.getNodeId() < rhs.getNodeId()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Index = just after the subtree of the previous sibling, or just after the parent when
        // the new node is the first child.
        allDatas.add(indexAfterPrevious(allDatas, brotherNode, extraNode), extraNode);
        datas.clear();
        datas.addAll(TreeHelper.filterVisibleNodes(allDatas));
        notifyDataSetChanged();

    }

    /**
     * 添加根节点
     *
     * @param allDatas
     * @param datas
     * @param rootNodeDataSet
     * @param isFilterVisibleNodes
     */
    public void addRootNode(List<Node<T>> allDatas, List<Node<T>> datas, List<Data<T>> rootNodeDataSet, boolean isFilterVisibleNodes) {
        List<Node<T>> rootNodes = null;
        try {
            // If the conversion throws IllegalAccessException, nothing is added and the view is
            // not refreshed. Root nodes go to the end of both lists without being filtered again.
            rootNodes = TreeHelper.convertDataSetToNodes(rootNodeDataSet, isFilterVisibleNodes);
            allDatas.addAll(rootNodes);
            datas.addAll(rootNodes);
            notifyDataSetChanged();
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 添加子节点
     *
     * @param allDatas
     * @param datas
     * @param parentNode    子节点的父节点
     * @param addIndex      插入的位置
     * @param childNodeId   子节点ID
     * @param childNodeData 子节点显示的数据
     */
    public void addChildNode(List<Node<T>> allDatas, List<Node<T>> datas, Node<T> parentNode, int addIndex, int childNodeId, T childNodeData) {
        Node<T> childNode = new Node<>(childNodeId, parentNode.getNodeId(), childNodeData);
        childNode.setParent(parentNode);

        List<Node<T>> childNodes = parentNode.getChildren();
        // addIndex must be from 0 to the current child count, or List.add throws. The children are
        // not sorted here, so the caller picks the sibling order.
        childNodes.add(addIndex, childNode);

        //将子节点插入到所有节点中父节点之后的对应位置
        allDatas.add(indexAfterPrevious(allDatas, parentNode, childNode), childNode);
        //显示的节点集合 按所有节点重新筛选
        datas.clear();
        datas.addAll(TreeHelper.filterVisibleNodes(allDatas));
        notifyDataSetChanged();
    }

    /**
     * Returns the slot just past the last node of the previous sibling's subtree. For example, say
     * parent P is at index 2 with children [A, new], and A's last descendant A2 is at index 5; the
     * result is 6. When the child is first, or not found, the rank is not above 0, so the result
     * is the parent's index + 1, here 3.
     */
    private int indexAfterPrevious(List<Node<T>> allDatas, Node<T> parent, Node<T> child) {
        List<Node<T>> children = parent.getChildren();
        int rank = children.indexOf(child);
        Node<T> last = parent;
        if (rank > 0) {
            last = children.get(rank - 1);
            // The walk goes down through each last child to reach the deepest last descendant,
            // which is the final node of that sibling's block in allDatas.
            while (!last.isLeaf()) {
                last = last.getChildren().get(last.getChildren().size() - 1);
            }
        }
        return allDatas.indexOf(last) + 1;
    }

    /**
     * Subclasses fill a row's views from the node it shows.
     */
    @Override
    public abstract void convert(ViewHolder holder, Node<T> node);
}
