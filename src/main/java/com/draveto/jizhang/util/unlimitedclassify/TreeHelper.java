package com.draveto.jizhang.util.unlimitedclassify;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把带 @TreeNodeId / @TreeNodePid / @TreeNodeLabel 字段的数据转成树节点, 并求出可见节点.
 */
public class TreeHelper {
    static int sExpandedIcon;
    static int sCollapsedIcon;
    static int sLeafIcon;

    public static void init(int expandedIcon, int collapsedIcon, int leafIcon) {
        sExpandedIcon = expandedIcon;
        sCollapsedIcon = collapsedIcon;
        sLeafIcon = leafIcon;
    }

    /**
     * Links each record to its parent (pid 0, or a pid not in the set, makes a root) and returns
     * the nodes in tree order: each parent followed by its subtree, siblings in input order. With
     * isFilterVisibleNodes the set is shown at once: its roots are opened and only visible nodes
     * are returned, which then are all of them for a root with its children.
     */
    public static <T> List<Node<T>> convertDataSetToNodes(List<Data<T>> dataSet, boolean isFilterVisibleNodes)
            throws IllegalAccessException {
        Map<Long, Node<T>> nodes = new LinkedHashMap<>();
        for (Data<T> data : dataSet) {
            Node<T> node = toNode(data);
            nodes.put(node.getNodeId(), node);
        }
        List<Node<T>> roots = new ArrayList<>();
        for (Node<T> node : nodes.values()) {
            Node<T> parent = node.nodePid == 0 ? null : nodes.get(node.nodePid);
            if (parent == null) {
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        List<Node<T>> result = new ArrayList<>();
        for (Node<T> root : roots) {
            addSubtree(result, root);
            if (isFilterVisibleNodes) {
                root.setIsExpand(true);
            }
        }
        return isFilterVisibleNodes ? filterVisibleNodes(result) : result;
    }

    /**
     * Roots, and nodes whose ancestors are all expanded, in the given order.
     */
    public static <T> List<Node<T>> filterVisibleNodes(List<Node<T>> nodes) {
        List<Node<T>> visible = new ArrayList<>();
        for (Node<T> node : nodes) {
            if (isVisible(node)) {
                visible.add(node);
            }
        }
        return visible;
    }

    private static <T> boolean isVisible(Node<T> node) {
        Node<T> parent = node.getParent();
        return parent == null || (parent.isExpand() && isVisible(parent));
    }

    private static <T> void addSubtree(List<Node<T>> result, Node<T> node) {
        result.add(node);
        for (Node<T> child : node.getChildren()) {
            addSubtree(result, child);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Node<T> toNode(Data<T> data) throws IllegalAccessException {
        long id = 0;
        long pid = 0;
        T label = null;
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(TreeNodeId.class)) {
                    field.setAccessible(true);
                    id = field.getLong(data);
                } else if (field.isAnnotationPresent(TreeNodePid.class)) {
                    field.setAccessible(true);
                    pid = field.getLong(data);
                } else if (field.isAnnotationPresent(TreeNodeLabel.class)) {
                    field.setAccessible(true);
                    label = (T) field.get(data);
                }
            }
        }
        return new Node<>(id, pid, label);
    }
}
