/*
 * A subclass of the library's pull-to-refresh ListView with no state of its own. Its four
 * constructors forward their arguments unchanged, so mode, animation style and XML attributes
 * behave as in the library. AllContactListView extends it and overrides only the factory for the
 * wrapped list.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class DefaultListView extends PullToRefreshListView {

    public DefaultListView(Context context) {
        super(context);
    }

    public DefaultListView(Context context, Mode mode) {
        super(context, mode);

    }

    public DefaultListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public DefaultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
