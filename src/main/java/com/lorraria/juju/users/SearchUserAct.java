/*
 * Searches for other users by keyword and lists the results. onCreate reads the login hash and
 * user id from the application object, plus the device id. initView binds the views and wires
 * three triggers to search: the search icon, the keyboard search action, and pull-to-refresh after
 * a 3000 ms delay; onSearchRequested calls it as well. search sends the keyword with page size and
 * page number to the find business helper, and FindSearchUserAsyncCallback stops the spinner,
 * removes repeated user ids with sortList and binds a fresh adapter. addNewUsers and
 * reGroupUserFriendList also rework mUserList, the first merging by user id and the second
 * grouping by state under title rows.
 */
package com.lorraria.juju.users;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.FindUserResult;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchPeopleAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchUserAct extends BaseAct implements View.OnClickListener {

    private String mTag = "SearchUserAct";
    private View vBack;
    private Animation mAnimation;
    private TextView tvTitle;
    private ListView lvCommonList;
    private List<User> mUserList;

    private String mHash = "";// 后台登录的hash值
    private String mUserId;
    private String mDeviceId;// 设备ID
    /**
     * Holds the last successful response's data; only the list taken from it is used for display.
     */
    private FindUserResult mFindUserResult;// 最终取得的结果
    private SearchPeopleAdapter mAdapter;

    private ImageView ivSearch;// 搜索放大镜按钮
    private ImageView ivDeleteKeyword;// 搜索区域删除关键字按钮
    private AutoCompleteTextView etKeyword;// 搜索关键字输入框
    private SwipeRefreshLayout mSwipeView;

    /**
     * Sent as strings with each request. mCurrentPage is not changed in this class, so every
     * search asks for page 1 with 30 results.
     */
    private final int PAGE_SIZE = 30;// 每页数据量
    private int mCurrentPage = 1;// 当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

            // 从Application 中取得登录用户的hash和userId
            MyApplicationMember app = (MyApplicationMember) this
                    .getApplication();
            this.mHash = app.loginHash;
            // Falls back to an empty user id when no user is logged in, so the request is still
            // sent.
            this.mUserId = app.loginUser != null ? app.loginUser.getUserId()
                    : "";
            this.mDeviceId = PhoneHelper.getDeviceId(this);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e);
        }// end try

    }// end onCreate

    private void search() {
        if (!etKeyword.getText().toString().trim().isEmpty()) {
            // Arguments go as user id, page size, page number, hash and trimmed keyword.
            BllHelper
                    .getInstance()
                    .getFindBll()
                    .findSearchUserInfo(new FindSearchUserAsyncCallback(),
                            mUserId, PAGE_SIZE + "", mCurrentPage + "", mHash,
                            etKeyword.getText().toString().trim());
        } else {
            // With a blank keyword no request is made, so the spinner is stopped here instead of
            // in the callback; mSwipeView must already be bound by initView.
            mSwipeView.setRefreshing(false);
            this.showToast("请输入要搜索的关键字", false);
        }

    }// end search

    @Override
    public boolean onSearchRequested() {
        // Runs the keyword search and then still returns the result of the default handling.
        this.search();
        return super.onSearchRequested();
    }


    // 获取异步数据回调处理
    private class FindSearchUserAsyncCallback implements IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> {

        @Override
        public void onProgress(Void[] value) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(ResponseParam<FindUserResult> result) {
            try {
                // 去除刷新小圈
                if (mSwipeView != null && mSwipeView.isRefreshing()) {
                    // The spinner is stopped before the result is inspected, so it ends on
                    // success, on an error code and on a null result alike.
                    mSwipeView.setRefreshing(false);
                }

                if (result != null) {
                    if (result.getCode() == 1) {
                        mFindUserResult = result.getData();
                        // Each successful response replaces mUserList rather than appending to it.
                        mUserList = mFindUserResult.getList(); // 获取数据链表

                        // 去除重复用户
                        mUserList = sortList(mUserList);

                        // 绑定数据
                        if (mUserList != null && mUserList.size() > 0) {
                            // A new adapter is built for each non-empty result. When the
                            // deduplicated list is empty, only a toast is shown and the list view
                            // keeps its current adapter.
                            mAdapter = new SearchPeopleAdapter(SearchUserAct.this, mUserList);
                            lvCommonList.setAdapter(mAdapter);
                        } else {
                            showToast("没有找到相关的记录", false);
                        }
                    } else {
                        // 代码不为1，提示错误
                        showToast(result.getMessage(), false);
                    }

                } else {
                    // 结果为空，提示没有相关的记录
                    showToast("没有找到相关的记录", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }

        }// end onPostExecuted

    }// end AsyncCallBack

    /**
     * Appends the users whose id is not already in mUserList, keeping their order. When mUserList
     * is null, the given list itself becomes mUserList. For example, existing ids [A, B] and new
     * ids [B, C] leave [A, B, C]. Each new user is compared with every existing one, so the cost
     * grows with the product of the two sizes.
     */
    private void addNewUsers(List<User> users) {
        // 如果原有链表为空，则直接使用新的链表
        if (mUserList != null) {
            List<User> innerUserList = new ArrayList<User>();
            for (int i = 0; i < users.size(); i++) {
                User newUser = users.get(i);

                boolean isUserListContainTheNewUser = false;
                for (int j = 0; j < mUserList.size(); j++) {
                    User oldUser = mUserList.get(j);
                    if (oldUser.getUserId().equals(newUser.getUserId())) {
                        isUserListContainTheNewUser = true;
                        break;
                    }

                }

                if (!isUserListContainTheNewUser) {
                    // userList里面不包括该用户，就添加一个新的用户
                    innerUserList.add(newUser);
                }
            }

            // New users are collected first and added at the end, so the inner loop only compares
            // against the users that were already present.
            mUserList.addAll(innerUserList);
        } else {
            mUserList = users;
        }

    }

    /**
     * Returns a new list holding the first user for each user id, in the original order, and
     * leaves the input list unchanged. The map keys are running counters and its values are the
     * ids, and containsValue scans all values, so ids [A, B, A, C] give [A, B, C]. An empty input
     * gives an empty list.
     */
    public List<User> sortList(List<User> list) {
        List<User> userList = new ArrayList<User>();

        Map<String, String> sortUserMap = new HashMap<String, String>();
        int i = 0;
        for (Iterator<User> iterator = list.iterator(); iterator.hasNext();) {
            User user = iterator.next();
            String userId = user.getUserId();
            // 如果是第一个的话
            if (sortUserMap.size() == 0) {
                sortUserMap.put(i + "", userId);
                userList.add(user);
                i++;
            } else {
                if (!sortUserMap.containsValue(userId)) {
                    sortUserMap.put(i + "", userId);
                    userList.add(user);
                    i++;
                }
            }

        }// end for

        return userList;
    }

    /**
     * Rebuilds mUserList as sections in the order state 0, state 1, state 2, each led by a title
     * User with type "1" and a remark carrying that section's count. Rows whose type is already
     * "1" are skipped, so running it again does not add title rows twice. Other rows get type "0",
     * and users with a null, empty or other state are dropped. For example, states [0, 2, 0] give
     * [title "2个好友待添加", first, third, title "1个好友已添加", second].
     */
    private void reGroupUserFriendList() {
        if (mUserList != null && mUserList.size() > 0) {
            List<User> newUserList = new ArrayList<User>();// 新分组之后的链表

            // 分成三类链表，(1)待添加
            List<User> userList2 = new ArrayList<User>();
            // 分成三类链表，(2)可邀请
            List<User> userList3 = new ArrayList<User>();
            // 分成三类链表，(3)已添加
            List<User> userList4 = new ArrayList<User>();

            // 根据state分组
            for (int i = 0; i < mUserList.size(); i++) {
                User user = mUserList.get(i);
                if (user.getType() != null && user.getType().equals("1")) {
                    // 说明已经是组标题了，避免重复添加
                    continue;
                } else {
                    user.setType("0");// setType的目的是为了区别本人和Title的子项
                    if (user != null && user.getState() != null
                            && !user.getState().isEmpty()) {
                        if (user.getState().equals("0")) {
                            userList2.add(user);
                        } else if (user.getState().equals("1")) {
                            userList3.add(user);
                        } else if (user.getState().equals("2")) {
                            userList4.add(user);
                        }
                    }
                }
            }// end for

            // 比对userList，将分组好的用户链表，放入新的链表
            if (userList2.size() > 0) {
                User userTitle2 = new User();
                userTitle2.setType("1");
                userTitle2.setRemark(userList2.size() + "个好友待添加");
                newUserList.add(userTitle2);
                newUserList.addAll(userList2);
            }
            if (userList3.size() > 0) {
                User userTitle3 = new User();
                userTitle3.setType("1");
                userTitle3.setRemark(userList3.size() + "个好友可邀请");
                newUserList.add(userTitle3);
                newUserList.addAll(userList3);
            }

            if (userList4.size() > 0) {
                User userTitle4 = new User();
                userTitle4.setType("1");
                userTitle4.setRemark(userList4.size() + "个好友已添加");
                newUserList.add(userTitle4);
                newUserList.addAll(userList4);
            }

            // 清空原来的链表
            mUserList.clear();
            // 将新链表赋值给userList
            mUserList = newUserList;

        }

    }// end reGroupUserFriendList


    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_searchusers);
    }

    @Override
    protected void initView() {
        vBack = this.findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
        lvCommonList = (ListView) this.findViewById(R.id.commonlist2);
        etKeyword = (AutoCompleteTextView) this
                .findViewById(R.id.ctrlsearch_et_keyword);
        ivSearch = (ImageView) this.findViewById(R.id.ctrlsearch_iv_search);
        ivDeleteKeyword = (ImageView) this
                .findViewById(R.id.ctrlsearch_iv_cancel);

        vBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivDeleteKeyword.setOnClickListener(this);
        tvTitle.setText("发现好友");

        // Only the keyboard's search action starts a search; both branches return false.
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return false;
                }
                return false;
            }
        });

        // 下拉刷新
        mSwipeView = (SwipeRefreshLayout) this
                .findViewById(R.id.commonlist2_swipe);
        mSwipeView.setColorScheme(com.valbevia.push.R.color.blue, R.color.gray, com.valbevia.push.R.color.green,
                com.valbevia.push.R.color.yellow);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The widget is already refreshing when it calls this listener, so the search runs.
                // The 3000 ms delay runs before the search, and the callback clears the spinner.
                if (mSwipeView.isRefreshing()) {
                    mSwipeView.setRefreshing(true);
                    Log.d("Swipe", "Refreshing Number");
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            search();
                        }
                    }, 3000);
                }

            }
        });

    }// end initView

    @Override
    public void onClick(View v) {
        // The clear icon only empties the keyword field, and no search runs until one of the
        // search triggers fires.
        try {
            v.startAnimation(mAnimation);
            if (v == vBack) {
                this.finish();
            } else if (v == ivDeleteKeyword) {
                etKeyword.setText("");
            } else if (v == ivSearch) {
                this.search();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }// end onClick

}
