/*
 * Shows the user's friends grouped under first-letter headers, lets the user tick some, and on
 * confirm publishes the chosen ids, names and UserFriend objects in a result bundle and a
 * "member_selected" broadcast. Friends come either from a serialized "userFriends" extra or from
 * an asynchronous fetch. Both paths end in getFriendsCallBackPostExecuted, which drops one
 * reserved id, groups the rows, marks preselected ids, removes duplicate ids and binds
 * ContactsAdapter and the SideBar. When the "more" extra is set, circle members are loaded into
 * MyMemberList, and the two tabs swap the contents of data and MyMemberList in place. The checked
 * and default-selected flags live on the UserFriend objects themselves, so every click handler
 * changes them and then refreshes the adapter and the count label.
 */
package com.lorraria.juju.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选联系人页面
 *
 */
public class ChooseContactsActNew extends BaseAct implements
        android.view.View.OnClickListener {

    private View llytBack;
    private TextView tvTitle;
    private TextView tvAction;
    private ListView lv;
    private SideBar mSideBar;
    private TextView tvPreView;
    private LinearLayout llytSelectAllContainer;
    private CheckBox cbAll;
    private TextView tvAll;
    private TextView tvNum;
    /**
     * Read from the "projectin" extra, defaulting to true; both branches that test it set the same
     * left-tab text.
     */
    private boolean projectin;
    /**
     * Null until getFriendsCallBackPostExecuted runs; it wraps the very same list object as data.
     */
    private ContactsAdapter adapter;
    private View More;
    private TextView tableft;
    private TextView tabright;
    /**
     * Taken from MyApplicationMember.getGroupId() in initView and only tested for null before the
     * member request.
     */
    private String mCompanyId;
    /**
     * Read from the "mGroupId" extra and passed to the circle member request.
     */
    private String mGroupId;
    /**
     * From the "more" extra; when true the tab bar is shown, the select-all row is hidden and
     * circle members are requested.
     */
    private boolean hasMore;
    /**
     * Records which tab is showing, so a click on the tab that is already active does not swap the
     * lists.
     */
    private boolean isLeftSelected = true;

    /**
     * Rows for the list: each header row (isItem true) is followed by its contacts. Once bound,
     * the adapter holds this same object, so it must be changed in place and not reassigned.
     */
    private List<UserFriend> data;
    private Animation mAnimation;// 动画
    /**
     * 已选中的项目
     */
    private List<String> defList;
    /**
     * Collects the users sent back on confirm; the same list goes into both the result bundle and
     * the broadcast.
     */
    private List<UserFriend> mSelectedList = new ArrayList<UserFriend>();
    /**
     * 是否以单选模式打开
     */
    private boolean mFlagSingleSelect = false;
    /**
     * 是否可以单选默认项
     */
    private boolean mFlagCanCheckDefItem = false;

    /**
     * Reads the launch options and starts loading friends. tvTitle, llytSelectAllContainer and
     * hasMore are assigned only in initView, so these lines need initView to have run inside
     * super.onCreate. Without extras nothing is loaded. Any exception is printed and passed to
     * showError.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            // 参数
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mFlagSingleSelect = bundle.getBoolean("singleSelect", false);
                mFlagCanCheckDefItem = bundle
                        .getBoolean("canCheckDefItem", false);

                String title = bundle.getString("title");
                if (title != null) {
                    tvTitle.setText(title);
                }

                // The select-all row appears only in multi-select mode without tabs; single select
                // and tab mode both hide it.
                if (mFlagSingleSelect) {
                    llytSelectAllContainer.setVisibility(View.GONE);
                } else {
                    if (!hasMore) {
                        llytSelectAllContainer.setVisibility(View.VISIBLE);
                    } else {
                        llytSelectAllContainer.setVisibility(View.GONE);
                    }

                }

                List<UserFriend> userList = (List<UserFriend>) bundle
                        .getSerializable("userFriends");

                mGroupId = bundle.getString("mGroupId");
                // With no supplied list, the friends are fetched asynchronously.
                // GetFriendsCallback then feeds the same method that the else branch calls
                // directly.
                if (userList == null) {
                    BllHelper
                            .getInstance()
                            .getContactsBll()
                            .getFriends(
                                    new GetFriendsCallback(this, ""),
                                    MyApplicationMember.getApplication().loginHash,
                                    MyApplicationMember.getApplication().loginUser
                                            .getUserId(),
                                    PhoneHelper.getDeviceId(this), "2");
                } else {
                    getFriendsCallBackPostExecuted(userList);
                }
                // The member request runs only in tab mode. Its result lands in MyMemberList,
                // which is shown only after the user switches tabs.
                if (hasMore && (mCompanyId != null)) {
                    requestMemberList();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.showError(e.getMessage());
        }

    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_choosecontacts);
    }

    @Override
    protected void initView() {
        // Looks up the views and wires the listeners, and reads the "userIdList", "more" and
        // "projectin" extras. The extras bundle is dereferenced at the projectin read, so
        // launching without extras throws there.
        mCompanyId = MyApplicationMember.getGroupId();
        defList = (ArrayList<String>) getIntent().getSerializableExtra(
                "userIdList");// 已经选中的项
        hasMore = getIntent().getBooleanExtra("more", false);

        llytBack = findViewById(R.id.titleact9_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact9_tv_title);
        tvAction = (TextView) findViewById(R.id.titleact9_tv_action);
        llytSelectAllContainer = (LinearLayout) findViewById(R.id.choosecontactsact_llyt_selectall_container);
        cbAll = (CheckBox) findViewById(R.id.choosecontactsact_cb_selectall);
        tvAll = (TextView) findViewById(R.id.choosecontactsact_tv_selectall);
        tvNum = (TextView) findViewById(R.id.choosecontactsact_tv_friendselect_num);
        lv = (ListView) findViewById(R.id.choosecontactsact_list);
        mSideBar = (SideBar) findViewById(R.id.choosecontactsact_letterlist);
        tvPreView = (TextView) findViewById(R.id.choosecontactsact_tv_toast);

        projectin = getIntent().getExtras().getBoolean("projectin", true);

        More = findViewById(R.id.more);
        tableft = (TextView) findViewById(R.id.choosecontactsact_tv_lefttab);
        tabright = (TextView) findViewById(R.id.choosecontactsact_tv_righttab);

        tableft.setOnClickListener(this);
        tabright.setOnClickListener(this);

        // Without tabs the tab bar is hidden. In tab mode the select-all row and the title are
        // hidden and the tab bar is shown.
        if (!hasMore) {
            More.setVisibility(View.GONE);

        } else {
            llytSelectAllContainer.setVisibility(View.GONE);
            More.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            if (projectin) {

                tableft.setText("成员");
            } else {

                tableft.setText("成员");
            }

        }

        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

        tvTitle.setText("联系人");
        lv.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
        lv.setDividerHeight(1);

        llytBack.setOnClickListener(this);
        tvAction.setOnClickListener(this);

        tvAll.setOnClickListener(this);

        // When the box becomes checked, every row that is neither a header nor default-selected is
        // checked and counted; unchecking clears those rows and shows 0. Default rows are left
        // alone and not counted, so with 5 contacts of which 2 are defaults, checking shows 3.
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                int count = 0;
                if (isChecked) {

                    tvAll.setText("全选");

                    for (UserFriend friend : data) {
                        if (!friend.isItem() && !friend.isDefSelect()) {
                            friend.setChecked(true);
                            count++;
                        }
                    }
                } else {
                    tvAll.setText("取消全选");

                    for (UserFriend friend : data) {
                        if (!friend.isItem() && !friend.isDefSelect()) {
                            friend.setChecked(false);
                        }
                    }
                }
                tvNum.setText(count + "");
                adapter.notifyDataSetChanged();
            }
        });
        // Has three modes. Without mFlagCanCheckDefItem, only plain rows toggle. With it, single
        // select keeps at most one row chosen, and multi select also toggles default rows. In both
        // flagged modes the matching entries of MyMemberList are kept in step by friend id.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // 处理被选的项目
                if (!mFlagCanCheckDefItem) {
                    UserFriend friend = (UserFriend) ((Adapter) parent
                            .getAdapter()).getItem(position);
                    // Header rows and default rows ignore the click. The count is then recomputed
                    // over all of data, so a default row counts only if it is also checked.
                    if (!friend.isItem() && !friend.isDefSelect()) {// 不是标题项 && 不是默认项
                        if (friend.isChecked()) {
                            friend.setChecked(false);
                        } else {
                            friend.setChecked(true);
                        }
                    }
                    int count = 0;
                    for (UserFriend item : data) {
                        if (item.isChecked())
                            count++;
                    }
                    tvNum.setText(count + "");
                    adapter.notifyDataSetChanged();

                } else {

                    // 处理默认选择
                    if (mFlagSingleSelect) {

                        // 其他项都设置为不选
                        // 处理被选的项目

                        UserFriend friend = (UserFriend) ((Adapter) parent
                                .getAdapter()).getItem(position);
                        String FriendId = friend.getFriendId();

                        // In single select the clicked id becomes the only checked entry in
                        // MyMemberList, matched by friend id.
                        for (UserFriend itemfriend : MyMemberList) {
                            if (itemfriend != null) {
                                if (itemfriend.getFriendId() != null) {
                                    if (itemfriend.getFriendId()
                                            .equals(FriendId)) {
                                        itemfriend.setChecked(true);
                                    } else {
                                        itemfriend.setChecked(false);
                                    }
                                }
                            }
                        }

                        // Every other row loses both flags. The clicked row toggles: if it was
                        // checked or default it is cleared, otherwise it is checked, so clicking
                        // the chosen row leaves nothing selected. tvNum is not updated in this
                        // branch.
                        for (int i = 0; i < data.size(); i++) {

                            if (i != position) {
                                data.get(i).setDefSelect(false);
                                data.get(i).setChecked(false);
                            } else {

                                if (data.get(i).isChecked()
                                        || data.get(i).isDefSelect()) {
                                    if (data.get(i).isChecked()) {
                                        data.get(i).setChecked(false);
                                    }
                                    if (data.get(i).isDefSelect()) {
                                        data.get(i).setDefSelect(false);
                                    }
                                } else {
                                    data.get(i).setChecked(true);
                                }

                            }
                        }

                    } else {

                        // 处理被选的项目
                        UserFriend friend = (UserFriend) ((Adapter) parent
                                .getAdapter()).getItem(position);

                        if (!friend.isItem()) {// 非标题项
                            String FriendId = friend.getFriendId();
                            // In multi select the matching entries in MyMemberList are toggled by
                            // id, so the copy on the other tab follows the click.
                            for (UserFriend itemfriend : MyMemberList) {
                                if (itemfriend != null) {
                                    if (itemfriend.getFriendId() != null) {
                                        if (itemfriend.getFriendId().equals(
                                                FriendId)) {
                                            if (itemfriend.isChecked()) {
                                                itemfriend.setChecked(false);
                                            } else {
                                                itemfriend.setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }

                            // A default row counts as selected here: the first click clears both
                            // flags, and the next click checks the row.
                            if (friend.isChecked() || friend.isDefSelect()) {// 被点击了，则更改被选状态
                                if (friend.isChecked()) {
                                    friend.setChecked(false);
                                }
                                if (friend.isDefSelect()) {
                                    friend.setDefSelect(false);
                                }
                            } else {
                                friend.setChecked(true);
                            }
                        }

                        int count = 0;
                        for (UserFriend item : data) {
                            if (item.isChecked())
                                count++;
                        }
                        // 设置已选人数
                        tvNum.setText(count + "");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Styles the two tab labels. The selected label gets white text and the selected background
     * for its side; the other gets the theme color and the plain background of the opposite side.
     * isLeftSelected says which side the selected label is on.
     */
    private void setSelectedStatus(TextView selectedTv, TextView noSelectedTv,
            boolean isLeftSelected) {

        selectedTv.setTextColor(Color.WHITE);
        noSelectedTv.setTextColor(Color.parseColor(getResources().getString(
                R.color.theme_color)));

        if (isLeftSelected) {
            selectedTv
                    .setBackgroundResource(R.drawable.addresslist_left_tab_selected);
            noSelectedTv
                    .setBackgroundResource(R.drawable.addresslist_right_tab);
        } else {
            selectedTv
                    .setBackgroundResource(R.drawable.addresslist_right_tab_selected);
            noSelectedTv.setBackgroundResource(R.drawable.addresslist_left_tab);
        }
    }

    /**
     * Fetches the circle members for mGroupId using mHash and the login user id. On code 1 it
     * converts them and replaces MyMemberList. Null results and other codes leave MyMemberList
     * unchanged. The converted members carry no header rows.
     */
    private void requestMemberList() {
        BllHelper
                .getInstance()
                .getCircleMemberBll()
                .getCircleMembers(
                        new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<GroupMember>>>() {

                            @Override
                            public void onProgress(java.lang.Integer[] value) {

                            }

                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onPostExecute(
                                    ResponseParam<List<GroupMember>> result) {
                                if (result != null) {
                                    if (result.getCode() == 1) {
                                        List<GroupMember> list = result
                                                .getData();
                                        ArrayList<UserFriend> friends = member2friend(list);
                                        // Reassigning the field is allowed here because the
                                        // adapter never holds MyMemberList; tab switches copy its
                                        // contents into data.
                                        MyMemberList = friends;

                                    }
                                }
                            }
                        }, mHash,
                        MyApplicationMember.getApplication().loginUser.getUserId(),
                        mGroupId);

    }

    /**
     * Second row list: it holds the circle members or, after a tab swap, the friend rows. Item
     * clicks and the confirm step also read it.
     */
    protected ArrayList<UserFriend> MyMemberList = new ArrayList<UserFriend>();

    /**
     * 将圈子成员转换为联系人
     */
    private ArrayList<UserFriend> member2friend(List<GroupMember> mMemberList) {
        // The nickname fills both the user name and the nickname, and userId becomes friendId, so
        // members can be matched by id against friend rows.
        ArrayList<UserFriend> users = new ArrayList<UserFriend>();
        for (GroupMember member : mMemberList) {
            UserFriend user = new UserFriend();
            user.setUserName(member.getNickName());
            user.setFriendId(member.getUserId());
            user.setNickName(member.getNickName());
            user.setUserImg(member.getUserImg());
            user.setFirstWord(member.getFirstWord());
            users.add(user);
        }

        return users;
    }

    @Override
    public void onClick(View v) {

        // Handlers are chosen by view identity. Only a real tab change sets ischange, and that
        // triggers the list swap at the end.
        try {
            boolean ischange = false;
            if (v == llytBack) {
                v.startAnimation(mAnimation);
                finish();
            } else if (v == tvAction) {
                v.startAnimation(mAnimation);

                // Each row that is checked or default-selected is appended as "id," and "name,"
                // and added to mSelectedList.
                StringBuffer sb = new StringBuffer();
                StringBuffer sbName = new StringBuffer();
                String name;
                for (UserFriend user : this.data) {
                    if (user.isChecked() || user.isDefSelect()) {
                        sb.append(user.getFriendId() + ",");
                        name = user.getUserName();
                        sbName.append(name + ",");
                        mSelectedList.add(user);
                    }
                }

                // In multi select, checked or default members of MyMemberList are also added when
                // neither their id nor their name already occurs in the built strings, checked
                // with indexOf on those strings.
                if (MyMemberList.size() > 0) {
                    if (!mFlagSingleSelect) {
                        for (UserFriend itemfriend : MyMemberList) {
                            if (itemfriend.getFriendId() != null) {
                                if (sb.indexOf(itemfriend.getFriendId()) == -1) {
                                    if (sbName.indexOf(itemfriend.getUserName()) == -1) {
                                        if (itemfriend.isChecked()
                                                || itemfriend.isDefSelect()) {
                                            sb.append(itemfriend.getFriendId()
                                                    + ",");
                                            name = itemfriend.getUserName();
                                            sbName.append(name + ",");
                                            mSelectedList.add(itemfriend);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Strips the trailing comma, so "7,9," becomes "7,9". With nothing selected, both
                // strings stay empty.
                String userIds = "";
                if (sb.toString().endsWith(",")) {
                    userIds = sb.toString().substring(0,
                            sb.toString().lastIndexOf(","));
                }

                String names = "";
                System.out.println(sbName.toString());
                if (sbName.toString().endsWith(",")) {
                    names = sbName.toString().substring(0,
                            sbName.toString().lastIndexOf(","));
                }

                // The same three values go into the result bundle and the broadcast. The activity
                // is not finished here.
                Bundle bundle = new Bundle();
                bundle.putString("userIds", userIds);
                bundle.putString("nickNames", names);
                bundle.putSerializable("memberList",
                        (ArrayList<UserFriend>) mSelectedList);
                sendMemberSelectedReceiver(userIds, names, mSelectedList);
                setResult(RESULT_OK, bundle);

            } else if (v == tableft) {
                // A swap is requested only when the active tab actually changes.
                setSelectedStatus(tableft, tabright, true);
                if (!isLeftSelected) {
                    ischange = true;
                }
                isLeftSelected = true;

            } else if (v == tabright) {
                setSelectedStatus(tabright, tableft, false);
                if (isLeftSelected) {
                    ischange = true;
                }
                isLeftSelected = false;

            } else if (v == tvAll) {
                // 是否设置为全选
                int count = 0;
                if (!cbAll.isChecked()) {// 没有被选中则，变为全部选中
                    tvAll.setText("全选");

                    for (UserFriend friend : data) {
                        if (!friend.isItem() && !friend.isDefSelect()) {
                            friend.setChecked(true);
                            count++;
                        }
                    }
                } else {
                    tvAll.setText("取消全选");
                    for (UserFriend friend : data) {
                        if (!friend.isItem() && !friend.isDefSelect()) {
                            friend.setChecked(false);
                        }
                    }
                }
                tvNum.setText(count + "");
                adapter.notifyDataSetChanged();
                cbAll.setChecked(!cbAll.isChecked());

            }
            // Swaps the contents through a temporary copy instead of reassigning, because the
            // adapter's list is the data object itself. After notifyDataSetChanged the other tab's
            // rows appear, and switching back restores the first list.
            if (ischange) {
                List<UserFriend> tempdate = new ArrayList<UserFriend>();
                tempdate.addAll(data);
                data.clear();
                data.addAll(MyMemberList);
                MyMemberList.clear();
                MyMemberList.addAll(tempdate);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showError(e.getMessage());
        }

    }

    /**
     * Broadcasts the "member_selected" action with the same extras as the result bundle.
     */
    private void sendMemberSelectedReceiver(String userIds, String names,
            List<UserFriend> mSelectedList) {
        Intent intent = new Intent("member_selected");
        intent.putExtra("userIds", userIds);
        intent.putExtra("nickNames", names);
        intent.putExtra("memberList", (ArrayList<UserFriend>) mSelectedList);
        sendBroadcast(intent);
    }

    /**
     * Passes the fetched list on only when the result is non-null, the code is 1, and both the
     * data and its user list are present. Otherwise the list stays unbound. The progress message
     * is empty.
     */
    private class GetFriendsCallback extends
            AbsAsyncTaskCallBack<FriendUsers> {
        public GetFriendsCallback(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<FriendUsers> result) {
            if (result != null) {
                if (result.getCode() == 1) {
                    if (result.getData() != null) {
                        if (result.getData().getUserList() != null) {
                            List<UserFriend> list = result.getData()
                                    .getUserList();
                            getFriendsCallBackPostExecuted(list);
                        }
                    }

                }
            }

        }

        @Override
        public void onProgressing(java.lang.Integer[] value) {
        }

    }

    /**
     * 去掉 id 为 10000 的联系人，排序后显示到列表
     */
    private void getFriendsCallBackPostExecuted(List<UserFriend> list) {
        // Keeps the last row whose id is "10000", so at most one entry is removed. A friend with a
        // null id throws here.
        UserFriend refer = null;
        for (UserFriend user : list) {
            if (user.getFriendId().equals("10000")) {
                refer = user;
            }
        }
        if (refer != null) {
            list.remove(refer);
        }
        // The map holds "data" (rows with headers), "index" (header positions) and "key" (sorted
        // letters).
        Map<String, Object> map = convertSortList(list);
        List<UserFriend> sortList = (List<UserFriend>) map.get("data");
        // 处理默认项
        if (defList != null) {
            data = handleDefItem(sortList, defList);
        } else {
            data = sortList;
        }
        removeRepetition();
        List<java.lang.Integer> index = (List<java.lang.Integer>) map.get("index");
        Object[] keys = (Object[]) map.get("key");

        adapter = new ContactsAdapter(ChooseContactsActNew.this, data);
        adapter.setSectionIndex(index);
        lv.setAdapter(adapter);

        // 快速预览与ListView的联动
        char[] chars = new char[keys.length];
        // Each sorted key contributes its first character in the same order as the header
        // positions, so side-bar section i corresponds to indexList.get(i).
        for (int i = 0; i < keys.length; i++) {
            chars[i] = keys[i].toString().charAt(0);
        }
        mSideBar.setPreView(tvPreView);
        mSideBar.setListView(lv, adapter);
        mSideBar.setSections(chars);
    }

    /**
     * 去除选定列表中相同项
     */
    private void removeRepetition() {

        // For each i, scans from the end down to i+1 and removes later rows that share its
        // friendId. Walking backwards keeps the positions still to be visited valid after a
        // removal. Example: ids A,B,A,C,A give removals at positions 4 and then 2 when i=0,
        // leaving A,B,C. The first occurrence is always kept.
        for (int i = 0; i < data.size() - 1; i++) {
            for (int j = data.size() - 1; j > i; j--) {
                if (data.get(j) != null) {
                    if (data.get(j).getFriendId() != null) {
                        if (data.get(j).getFriendId()
                                .equals(data.get(i).getFriendId())) {
                            data.remove(j);
                        }
                    }
                }

            }
        }
    }

    /**
     * 将原始list转换为搜索用map
     */
    public Map<String, Object> convertSortList(List<UserFriend> list) {

        // Groups the rows by their uppercased first word. The keys are then sorted in natural
        // String order, and each group keeps the input order.
        Map<String, List<UserFriend>> map = new HashMap<String, List<UserFriend>>();
        List<UserFriend> templist;

        for (UserFriend item : list) {

            // A row with a null first word throws here.
            String keyWord = item.getFirstWord().toUpperCase();
            if (map.containsKey(
                    keyWord)) {
                map.get(keyWord).add(item);
            } else {
                templist = new ArrayList<UserFriend>();
                templist.add(item);
                map.put(keyWord, templist);
            }
        }

        Object[] key = map.keySet().toArray();
        Arrays.sort(key);

        List<UserFriend> sortList = new ArrayList<UserFriend>();
        List<java.lang.Integer> indexList = new ArrayList<java.lang.Integer>();

        for (int i = 0; i < key.length; i++) {
            // The header position is recorded before the header is added. Example: first words
            // "b", "a", "B" give keys A and B, rows [A header, a, B header, b, B] and index [0,
            // 2]. An empty input yields empty rows, index and keys.
            indexList.add(sortList.size());

            UserFriend item = new UserFriend();
            item.setFirstWord(key[i].toString());
            item.setItem(true);

            sortList.add(item);
            sortList.addAll(map.get(key[i]));
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", sortList);
        result.put("index", indexList);
        result.put("key", key);

        return result;
    }

    /**
     * 联系人列表 adapter
     */
    class ContactsAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater mInflater;
        private Context mContext;
        private Bitmap defBitmap;
        private FinalBitmap fb;
        private List<java.lang.Integer> indexList;
        private List<UserFriend> mList;

        /**
         * Keeps a reference to the list, not a copy, decodes the default avatar once per adapter
         * and creates the FinalBitmap used for head images.
         */
        public ContactsAdapter(Context context, List<UserFriend> list) {
            this.mContext = context;
            this.mList = list;
            this.mInflater = (LayoutInflater) ChooseContactsActNew.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            defBitmap = BitmapFactory.decodeResource(
                    ChooseContactsActNew.this.getResources(),
                    R.drawable.default_contact);
            this.fb = FinalBitmap.create(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("incomplete-switch")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder1 holder1 = null;
            ViewHolder2 holder2 = null;
            if (convertView == null) {
                switch (type) {
                case 0:// 首字母标题
                    holder1 = new ViewHolder1();
                    convertView = mInflater.inflate(
                            R.layout.item_mine_circle_, null);
                    holder1.tvType = (TextView) convertView
                            .findViewById(R.id.mine_circle_tv_type);
                    convertView.setTag(holder1);
                    break;
                case 1:// 联系人

                    holder2 = new ViewHolder2();
                    convertView = mInflater.inflate(
                            R.layout.activity_contacts_list_item3, null);
                    holder2.tvName = (TextView) convertView
                            .findViewById(R.id.contactslistitemact3_tv_name);
                    holder2.ivHead = (ImageView) convertView
                            .findViewById(R.id.contactslistitemact3_iv_touxiang);

                    holder2.ivCheck = (ImageView) convertView
                            .findViewById(R.id.contactslistitemact3_iv_check);
                    convertView.setTag(holder2);

                    break;
                }
            } else {
                switch (type) {
                case 0:// 首字母标题
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:// 联系人
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                }
            }

            UserFriend user = mList.get(position);

            switch (type) {
            case 0:// 首字母标题
                holder1.tvType.setText(user.getFirstWord());
                break;

            case 1:// 联系人
                holder2.tvName.setText(user.getNickName());
                // A default row shows the unchecked drawable whatever its checked flag is;
                // otherwise checked rows show check_ and the rest checknull.
                if (user.isDefSelect()) {
                    holder2.ivCheck.setImageResource(R.drawable.unchecked);
                } else {
                    if (user.isChecked()) {
                        holder2.ivCheck.setImageResource(R.drawable.check_);
                    } else {
                        holder2.ivCheck.setImageResource(R.drawable.checknull);
                    }
                }
                // The image path is Configs.imgPath plus the string ImageHelper builds from the
                // ImageView and the stored image, with defBitmap passed along.
                String userImg = ImageHelper.getDownloadWHStr(holder2.ivHead,
                        user.getUserImg());
                fb.display(holder2.ivHead, Configs.imgPath + userImg,
                        defBitmap);
                break;
            }

            return convertView;
        }

        /**
         * Section i maps to the position of its header row. getSectionForPosition always returns 0
         * and getSections returns null.
         */
        @Override
        public int getPositionForSection(int section) {
            return indexList.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * indexList stays null until this is called, so getPositionForSection throws before then.
         */
        public void setSectionIndex(List<java.lang.Integer> list) {
            indexList = list;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are the rows flagged with isItem.
            return mList.get(position).isItem() ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Holds the label of a letter header row.
     */
    class ViewHolder1 {
        public TextView tvType;
    }

    /**
     * Holds the name, head image and check icon of a contact row.
     */
    class ViewHolder2 {
        public TextView tvName;
        public ImageView ivHead;
        public ImageView ivCheck;
    }

    /**
     * 将 ids 中的联系人标记为默认选中，并显示其数量
     */
    public List<UserFriend> handleDefItem(List<UserFriend> list,
            List<String> ids) {
        // For each non-header row, scans ids and marks the row default on the first match,
        // counting each row once. The count is shown in tvNum and the same list is returned,
        // mutated. Example: ids [7, 9] with rows 7, 8, 9 mark two rows and show "2". A null
        // friendId throws.
        int count = 0;
        for (UserFriend friend : list) {
            if (!friend.isItem()) {

                for (String id : ids) {
                    if (friend.getFriendId().equals(id)) {
                        count++;
                        friend.setDefSelect(true);
                        break;
                    }
                }
            }
        }
        tvNum.setText(count + "");
        return list;
    }
}
