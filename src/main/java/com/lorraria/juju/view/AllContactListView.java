/*
 * A pull-to-refresh list whose wrapped scrolling list is a PinnedSectionListView instead of a
 * plain ListView. All four constructors forward their arguments unchanged to DefaultListView, so
 * refresh mode, animation style and XML attributes behave as in the parent.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshListView封装
 * <pre>
 * 公司有下拉更新的listview的用法示例：
 * 
 *     //加载数据
 *     getListView().setRefreshing();
 *
 *   //数据加载完毕
 *   getListView().onRefreshComplete();
 *  //更改下拉 EndLabels
 *  ILoadingLayout loadingLayout = getListView().getLoadingLayoutProxy(false, true);
 *  loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_pull_label)); 
 *
 * </pre> 
 */
public class AllContactListView extends DefaultListView {

    public AllContactListView(Context context) {
        super(context);
    }

    public AllContactListView(Context context, Mode mode) {
        super(context, mode);

    }

    public AllContactListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public AllContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context,
                                             AttributeSet attrs) {
        // The pull-to-refresh base calls this factory to build the inner list. It hands over the
        // same context and attributes, so attributes declared on this view in XML also reach the
        // PinnedSectionListView.
        return new PinnedSectionListView(context, attrs);

    }
}
