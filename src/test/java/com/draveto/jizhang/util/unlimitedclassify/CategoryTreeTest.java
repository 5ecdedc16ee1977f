/*
 * Builds a category tree from flat records and shows only its roots. It then applies expand,
 * insert and add-root through the adapter, checking the labels of the visible list after each
 * step. The full list and the visible list are both passed into every adapter call, and the
 * asserts show the visible one being changed in place.
 */
package com.draveto.jizhang.util.unlimitedclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two-level category list: records become a tree shown collapsed; expanding a main category
 * shows its rows, a sub row is inserted before the "add" row, and a new main category added
 * through addRootNode shows its "add" row and keeps it in the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTreeTest {

    /**
     * Reduces nodes to their labels, so whole lists can be compared with assertEquals.
     */
    private static List<String> labels(List<Node<String>> nodes) {
        List<String> out = new ArrayList<>();
        for (Node<String> node : nodes) {
            out.add(node.getNodeLabel());
        }
        return out;
    }

    @Test
    public void expandInsertAndAddRoot() throws IllegalAccessException {
        TreeHelper.init(1, 2, 0);
        // The second argument links a record to the parent whose first argument matches, and 0
        // marks a main category. Each main category ends in its "+" add row.
        List<Data<String>> dataSet = Arrays.asList(
                new Data<>(1, 0L, "餐饮"), new Data<>(2, 1L, "早餐"), new Data<>(3, 1L, "+餐饮"),
                new Data<>(4, 0L, "交通"), new Data<>(5, 4L, "+交通"));
        // Copied into ArrayLists because the adapter calls change these lists.
        List<Node<String>> all = new ArrayList<>(TreeHelper.convertDataSetToNodes(dataSet, false));
        List<Node<String>> visible = new ArrayList<>();
        // Only the roots start out visible, which is the collapsed view.
        for (Node<String> node : all) {
            if (node.isRoot()) {
                visible.add(node);
            }
        }
        // One view type and an empty convert: nothing is rendered, and the test exercises only the
        // list logic.
        UnlimitedClassifyAdapter<String> adapter = new UnlimitedClassifyAdapter<String>(
                RuntimeEnvironment.getApplication(), visible, new CommonAdapter.CommonSupport<Node<String>>() {
            public int getViewTypeCount() { return 1; }
            public int getItemViewType(int position, Node<String> item) { return 0; }
            public int getLayoutId(int position, Node<String> item) { return 0; }
        }) {
            @Override
            public void convert(ViewHolder holder, Node<String> node) {
            }
        };
        assertEquals(Arrays.asList("餐饮", "早餐", "+餐饮", "交通", "+交通"), labels(all));
        assertEquals(Arrays.asList("餐饮", "交通"), labels(visible));
        // The collapsed root reports icon 2, and after expanding it reports 1.
        assertEquals(2, visible.get(0).getIcon());

        adapter.expandOrCollapse(all, visible, 0);
        assertEquals(Arrays.asList("餐饮", "早餐", "+餐饮", "交通"), labels(visible));
        assertEquals(1, visible.get(0).getIcon());

        Node<String> food = visible.get(0);
        // 餐饮 has two children, 早餐 and +餐饮, so index 1 is the add row and 午餐 (id 6) goes in just
        // before it.
        adapter.addChildNode(all, visible, food, food.getChildren().size() - 1, 6, "午餐");
        assertEquals(Arrays.asList("餐饮", "早餐", "午餐", "+餐饮", "交通"), labels(visible));
        assertSame(food, visible.get(2).getParent());

        adapter.addRootNode(all, visible, Arrays.asList(new Data<>(7, 0L, "购物"), new Data<>(8, 7L, "+购物")), true);
        assertEquals(Arrays.asList("餐饮", "早餐", "午餐", "+餐饮", "交通", "购物", "+购物"), labels(visible));
        // The new root starts expanded, so the first call collapses it and the second expands it.
        // +购物 comes back because it is also in the full list.
        adapter.expandOrCollapse(all, visible, 5);
        adapter.expandOrCollapse(all, visible, 5);
        assertEquals(Arrays.asList("餐饮", "早餐", "午餐", "+餐饮", "交通", "购物", "+购物"), labels(visible));
    }
}
