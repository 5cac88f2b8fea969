/*
 * Loads a group's main-page items in one large page, keeps only entries of type 8 and lists them;
 * tapping one opens ProjectDetailActivity with its id. onCreate reads the "groupId" extra and
 * requests page 1. requestData skips a request for the page it last asked for, and the callback
 * adds results to mList, which the adapter displays. mPage, mPrevPage and lastPage carry the
 * paging state between requests, and a pull-down resets all three along with the list.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.TeamCommunityAdapter;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectTeamActivity extends BaseAct implements AdapterView.OnItemClickListener {
    private FinalDb mFinalDb;
    private String mUserId;

    private TextView mTitleTv;
    private DefaultListView mListView;
    private TeamCommunityAdapter mAdapter;

    /**
     * Requested page size; a filtered result of any other length marks the last page.
     */
    private static final int PAGE_SIZE = 10000;
    private List<IndexDto> mList = new ArrayList<IndexDto>();
    private int mPage = 1;
    protected boolean lastPage;
    /**
     * Page of the last request sent; 0 means none yet, so the first requestData(1) goes through.
     */
    private int mPrevPage = 0;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentExtras();
        mPage = 1;
        requestData(1);
    }

    private void getIntentExtras() {
        mGroupId = getIntent().getExtras().getString("groupId");
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_team_comunity);
        mUserId = AppHelper.getInstance().getLoginUserId();
        mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());

        findViewById(R.id.projectdetail_ctrl_btntwo).setVisibility(View.GONE);
    }

    private void requestData(final int page) {
        // Same page as the previous request: nothing is fetched and only the refresh spinner is
        // stopped. Example: a second requestData(1) without the reset in onPullDownToRefresh
        // returns here.
        if (mPrevPage == page) {
            completeRefresh();
            return;
        }

        mPrevPage = page;

        BllHelper.getInstance().getMainPageBll().getMainPageVD(

                new IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>>() {

                    @Override
                    public void onProgress(Integer[] value) {
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(ResponseParam<PageList<IndexDto>> result) {
                        mListView.onRefreshComplete();
                        // Once lastPage is set, later responses are dropped with a toast instead
                        // of being added.
                        if (lastPage) {
                            showToast("已经是最后一页了", false);
                            return;
                        }
                        // A code of 1 is treated as success; any other code, or a null result,
                        // changes nothing.
                        if (result != null && result.getCode() == 1) {
                            PageList<IndexDto> pagesList = result.getData();
                            if (pagesList != null && pagesList.getPageList() != null) {
                                List<IndexDto> list = pagesList.getPageList();
                                if (list != null && list.size() > 0) {
                                    list = getProjectList(list);
                                    // Page 1 replaces the list, later pages append to it.
                                    if (page == 1) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                    mPage++;
                                    // Compared after filtering, so a response where 37 entries are
                                    // of type 8 still sets lastPage.
                                    if (list.size() != PAGE_SIZE) {
                                        lastPage = true;
                                    }
                                }
                            }
                        }
                    }
                }, mUserId, mGroupId, String.valueOf(PAGE_SIZE), page + "", "");
    }

    /**
     * Returns a new list holding the type-8 entries in their original order; the input list is not
     * modified.
     */
    private List<IndexDto> getProjectList(List<IndexDto> list) {
        List<IndexDto> l = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            IndexDto m = list.get(i);
            if (m.getType() == 8) {
                l.add(m);
            }
        }
        return l;
    }

    @Override
    protected void initView() {
        mTitleTv = (TextView) findViewById(R.id.titleact7_tv_title);
        findViewById(R.id.titleact7_llyt_right).setVisibility(View.INVISIBLE);
        mTitleTv.setText("项目组");
        mListView = (DefaultListView) findViewById(R.id.lv);
        mAdapter = new TeamCommunityAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before requesting, so the mPrevPage check lets page 1 through again and
                // lastPage no longer drops the response.
                mList.clear();
                mPrevPage = 0;
                lastPage = false;
                requestData(mPage = 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mListView.setOnItemClickListener(this);
    }

    private void completeRefresh() {
        if (mListView != null && mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into mList, the list backing the adapter.
        IndexDto data = mList.get(position);
        Intent intent = new Intent();
        intent.setClass(this, ProjectDetailActivity.class);
        intent.putExtra("projectId", data.getId());
        this.startActivity(intent);
    }
}
