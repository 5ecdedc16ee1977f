/*
 * Drop-down list under an anchor view. Rows are built from the data list with popup_text_item, and
 * subclasses fill each row in popupConvert and handle taps in onPopupItemClick. The window is
 * built once in the constructor and then shown through show().
 */
package com.draveto.jizhang.main.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.draveto.jizhang.R;
import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.List;

abstract public class MyPopupWindow<T> {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private List<T> mDataSet;
    private View mAnchor;

    /**
     * The window is built here, so the anchor should already be laid out: its width at this moment
     * becomes the popup's width.
     */
    public MyPopupWindow(Activity activity, List<T> data, View anchor) {
        mActivity = activity;
        mDataSet = data;
        mAnchor = anchor;
        initPopupWindow();
    }

    private void initPopupWindow() {
        PopupListView listView = new PopupListView(mActivity, 500);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.transparent);

        // Each row's binding is handed to the subclass's popupConvert.
        CommonAdapter<T> adapter = new CommonAdapter<T>(mActivity, mDataSet, R.layout.popup_text_item) {
            @Override
            public void convert(ViewHolder holder, T t) {
                popupConvert(holder, t);
            }
        };
        listView.setAdapter(adapter);

        mPopupWindow = new PopupWindow(listView, mAnchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_statis_btn_bg));
        // Focusable and outside-touchable, with a background set, so a tap outside the popup
        // closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subclass handles the tap first, then the popup closes.
                onPopupItemClick(parent, view, position, id);
                mPopupWindow.dismiss();
            }
        });

    }


    public void show() {
        // The check keeps a second call from showing a window that is already open. The popup
        // drops 10 px below the anchor.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(mAnchor, 0, 10);
        }
    }

    abstract public void popupConvert(ViewHolder holder, T t);

    abstract public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id);
}
