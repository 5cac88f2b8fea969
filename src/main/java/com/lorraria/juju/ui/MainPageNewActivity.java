/*
 * Runs the home screen shown in slot 0 of MainPageTabHostAct. It shows a swipeable list of
 * IndexDto entries, built from a per-account index cache, a recent-chat cache and server pages,
 * and a pull-out drawer of menu items that open creation, scan and search screens. onCreate
 * registers ten broadcast receivers, opens the per-account database and caches, and then either
 * calls requestMainPages or, when a role can be resolved, calls refreshTitle to switch to the
 * personal or company role. Server pages are written into the index cache on a background task,
 * and requestCaches then rebuilds the visible list from that cache. Role state in
 * mFlag_addPersonView, mGroupId and mGroupSelect is shared by nearly every query, menu and
 * navigation path, so refreshTitle must set it before anything reads it.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nineoldandroids.animation.ValueAnimator;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.bll.mainpage.MainIndexMenusBll;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.HeightEvaluator;
import com.lorraria.juju.common.MainIndexPageMenuDlg;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.db.actions.IndexCache;
import com.lorraria.juju.db.circles.RecentChatCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.plugin.CommonStore;
import com.lorraria.juju.pojo.circles.FlowType;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupCan;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pojo.pub.ExtMap;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.pub.TagTypePojo;
import com.lorraria.juju.pojo.users.RecentChatUser;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.MainPageAdapter;
import com.lorraria.juju.ui.view.MenuContainerView;
import com.lorraria.juju.ui.view.SwipeRefreshListView;
import com.lorraria.juju.userbll.IMBll;
import com.lorraria.juju.users.MyMessageListAct;
import com.lorraria.juju.users.RecommendNewAct;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.BaseSwipeListViewListener;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页Activity
 */
@SuppressLint("NewApi")
public class MainPageNewActivity extends BaseAct implements
        View.OnClickListener, OnTabActivityResultListener, MainPageAdapter.ChatClickListener {
    private static final String FIRST_GUIDE = "FIRST_PAGE_GUIDE";

    /**
     * UI
     */
    private Context mContext;
    private TextView tvTitle;
    private SwipeRefreshListView mListView;
    private MainPageAdapter mAdapter;
    private View vSearch;
    private AutoCompleteTextView aetKeyword;
    private ImageView ivSearch;
    private MenuContainerView mMenuContainerView;
    private View handleView;
    private CircleImageView mPersonAvatar;
    private CircleImageView mTeamAvatar;
    private RelativeLayout slideView;
    /**
     * Drawer heights in pixels, both 0 until OnHandleViewGlobalLayoutListener first measures the
     * menu container. mOpenHeight is the container's measured height and mCloseHeight is half of
     * it by integer division, so a 395 px container gives 197.
     */
    private int mCloseHeight = 0;
    private int mOpenHeight = 0;
    /**
     * Set once the handle touch listener is attached, so later layout passes do not stack more
     * listeners on handleView.
     */
    private boolean registHandleTouchListener = false;
    /**
     * True while the personal role is active and false for a company role. refreshTitle switches
     * it; menu building, cache where-clauses, IndexDto conversion and server-result tagging all
     * branch on it.
     */
    private boolean mFlag_addPersonView = true;
    /**
     * Empty in the personal role and the company's group id in the company role. It is sent to
     * every server call and, when non-empty, is the company key used to read recent chats.
     */
    private String mGroupId = "";
    /**
     * Company Group found in the login user's company list by refreshTitle. It stays null in the
     * personal role or when the id is not in that list, and company-role menu, query and
     * navigation code dereferences it directly.
     */
    private Group mGroupSelect = null;
    /**
     * Helpers
     */
    private Animation mAnimation = null;
    private DialogHelperNewInstance mDialogHelperNewInstance;
    /**
     * 缓存
     */
    private IndexCache mIndexCache;
    private RecentChatCache mChatCache;

    /**
     * Bll
     */
    private BllHelper mBllHelper = null;
    private User mLoginUser = null;
    /**
     * Data
     */
    public List<IndexDto> delList;
    /**
     * Lets the first global-layout callback size the drawer to its closed height, while later
     * callbacks leave a user-dragged height alone.
     */
    private boolean mFlag_isFirstSetSlidView = true;
    /**
     * The list handed to MainPageAdapter. Every refresh path changes it in place with clear,
     * addAll, set, add or remove and then calls notifyDataSetChanged; none assigns a new list to
     * the field.
     */
    private List<IndexDto> mIndexDtoList = new ArrayList<IndexDto>();
    /**
     * Page index sent with every main-page request; nothing here changes it from 1. PAGE_SIZE is
     * sent as its decimal string, 2147483647, so each request asks for page 1 with the largest int
     * as the size.
     */
    private int mCurrentPage = 1;
    private static final int PAGE_SIZE = Integer.MAX_VALUE;
    private Bitmap mDefaultBitmap;
    private FinalBitmap mFinalBitmap;
    private List<Group> mCompanyList = null;
    private FinalDb mFinalDb;
    /**
     * Keys compared in menuItemClick: the TYPE_ values against a menu's system type and the URL_
     * values against its vpMenuAzUrl. The static menus use only some of them; the others can only
     * come from menus loaded from the server or the menu cache.
     */
    private static final String TYPE_PERSONAL = "PERSONAL";
    private static final String TYPE_COMPANY = "COMPANY";
    private static final String URL_CIRCLE = "GROUP";
    private static final String URL_PROJECT = "PROJECT";
    private static final String URL_ACTION = "ACTION";
    private static final String URL_TASK = "TASK";
    private static final String URL_DYNAMIC = "DYNAMIC";
    private static final String URL_ANNOUNCE = "ANNOUNCE";
    private static final String URL_ADD_MEMBER = "ADD_MEMBER";
    private static final String URL_SCAN = "SCAN";
    private static final String URL_DISCOVER = "DISCOVER";
    private static final String URL_VOTE = "VOTE";
    private static final String URL_ADD_FRIEND = "ADD_FRIEND";
    private static final String URL_ATTENDANCE = "ATTENDANCE";
    /**
     * Request codes. REQUEST_CODE_CHAT is answered in onActivityResult.
     * REQUESTCODE_ADD_GROUPMEMBER is checked in onTabActivityResult, which the tab host delivers
     * through OnTabActivityResultListener.
     */
    private static final int REQUEST_CODE_CHAT = 10;
    private String mSelectedChatId;
    private final int REQUESTCODE_ADD_GROUPMEMBER = 10001;
    private final int REQUESTCODE_CREATECIRCLE = 10002;
    /**
     * Preferences holding the current roleId, roleName and roleType, plus the last server
     * timestamp under a key built from the user and the role.
     */
    private PreferenceHelper helper;
    private PreferenceHelper sharedPreferences;
    private String roleId;
    /**
     * Result of the cache load at the start of requestMainPages. When false, a progress dialog is
     * shown, and GetMainPageVcCallBack cancels it when the server answers.
     */
    private boolean hasCache;
    private boolean mFirstGuide = true;
    private CustomProgressDialog mDialog;
    /**
     * Static drawer items, one list per role. Each list is filled only while empty, so it is built
     * once and reused on later role switches and upgrade broadcasts.
     */
    private List<VpMobileMenuDto> mPersonalMenuList = new ArrayList<VpMobileMenuDto>();
    private List<VpMobileMenuDto> mTeamMenuList = new ArrayList<VpMobileMenuDto>();
    private boolean isfriststart = true;
    /***
     * 登陆广播
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setPersonalParams();
            roleId = helper.getString("roleId") == null ? AppHelper.getInstance().getLoginUserId()
                    : helper.getString("roleId");
            String roleName = helper.getString("roleName") == null ? AppHelper
                    .getInstance().getLoginUser().getNickName() : helper
                    .getString("roleName");
            int roleType = helper.getInt("roleType") == 0 ? 1 : helper
                    .getInt("roleType");
            helper.putString("roleId", roleId);
            helper.putString("roleName", roleName);
            helper.putInt("roleType", roleType);
            if (roleId != null || roleName != null)
                refreshTitle(roleId, roleName, roleType);
        }
    };

    /**
     * 推送广播
     */
    private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IndexDto indexDto = (IndexDto) intent
                    .getSerializableExtra("indexDto");
            System.out.println(indexDto);
            updatePushIndexDto(indexDto);
        }
    };

    /**
     * Replaces only the first row whose id equals the pushed entry's id; a pushed entry with no
     * matching row is not added. The adapter is notified in both cases, and the pushed entry must
     * have a non-null id, since equals is called on it.
     */
    private void updatePushIndexDto(IndexDto indexDto) {
        int size = mIndexDtoList.size();
        for (int i = 0; i < size; i++) {
            IndexDto entity = mIndexDtoList.get(i);
            if (indexDto.getId().equals(entity.getId())) {
                mIndexDtoList.set(i, indexDto);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 聚事本推送广播
     */
    private BroadcastReceiver mPushJushibenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IndexDto indexDto = (IndexDto) intent
                    .getSerializableExtra("indexDto");
            updatePushIndexDto(indexDto);
            System.out.println(indexDto);
        }
    };


    /**
     * Stores the current role flag on the application object. refreshTitle and onCreate call it
     * right after mFlag_addPersonView changes.
     */
    private void setRoleType(boolean isPersonal) {
        AppHelper.getInstance().getApp().setPersonal(isPersonal);
    }

    /**
     * Copies the role to the login user and the application. The personal role uses the account as
     * the group id. The company role uses mGroupId and the selected group's user name, so
     * mGroupSelect must be set first: refreshTitle assigns it before calling this.
     */
    private void saveGroupId() {
        AppHelper.getInstance().getLoginUser()
                .setIsperson(mFlag_addPersonView);
        if (mFlag_addPersonView) {
            AppHelper.getInstance().getApp()
                    .setGroupId(AppHelper.getInstance().getAccount());
        } else {
            AppHelper.getInstance().getApp().setGroupId(mGroupId);
            AppHelper.getInstance().getLoginUser()
                    .setGroupUserName(mGroupSelect.getUserName());
        }
    }

    /**
     * Same replace-by-id path, for the "mainindex_push_daywork" action.
     */
    private BroadcastReceiver mPushDayworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IndexDto indexDto = (IndexDto) intent
                    .getSerializableExtra("indexDto");
            System.out.println(indexDto);
            updatePushIndexDto(indexDto);
        }
    };

    /**
     * 版本升级广播
     */
    private BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFlag_addPersonView) {
                getStaticMenusByRoleType();
            }
        }
    };

    private void registerUpgradeSuccessBroadcast() {
        IntentFilter filter = new IntentFilter("upgrade_success");
        registerAppReceiver(mUpgradeReceiver, filter);
    }

    /**
     * On API 33 and above, registers with RECEIVER_NOT_EXPORTED, so the receiver gets no
     * broadcasts sent by other apps. Older releases lack that overload and use the plain call.
     * Every receiver in this class is registered through here.
     */
    private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }

    /**
     * Same replace-by-id path, for the "mainindex_push_team_dyna" action.
     */
    private BroadcastReceiver mPushTeamDynaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IndexDto indexDto = (IndexDto) intent
                    .getSerializableExtra("indexDto");
            System.out.println(indexDto);
            updatePushIndexDto(indexDto);
        }
    };

    /**
     * Same replace-by-id path, for the "mainindex_push_project" action.
     */
    private BroadcastReceiver mPushProjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IndexDto indexDto = (IndexDto) intent
                    .getSerializableExtra("indexDto");
            System.out.println(indexDto);
            updatePushIndexDto(indexDto);
        }
    };

    /**
     * 新消息广播
     */
    private BroadcastReceiver mNewMsgReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unused")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                RecentChatUser chat = new RecentChatUser();
                String msgId = intent.getStringExtra("msgid");
                EMMessage message = EMChatManager.getInstance().getMessage(
                        msgId);
                String username = intent.getStringExtra("from");
                chat.setType(1);
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    // 群聊时，消息的接收方为群id
                    username = message.getTo();
                    chat.setType(2);
                }
                chat.setId(username);
                chat.setTime(System.currentTimeMillis());
                if (message.getType() == EMMessage.Type.TXT) {
                    TextMessageBody body = (TextMessageBody) message.getBody();
                    chat.setContent(body.getMessage());
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    chat.setContent("[图片]");
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    chat.setContent("[语音]");
                }
                // The account is quote-escaped before it goes into the SQL literal, so an account
                // containing ' still yields a valid where-clause.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    List<User> list = mFinalDb.findAllByWhere(User.class,
                            "account='" + escapeSql(username) + "'");
                    if (list.size() >= 1) {
                        User mUser = list.get(0);
                        chat.setChatImg(mUser.getUserImg());
                        chat.setChatName(mUser.getUserName());
                        chat.setCompanyId(AppHelper.getInstance().getApp()
                                .getGroupId());
                        mChatCache.saveToDb(chat);
                        // Finds the row by chat id; -1 means no visible row, and then the chat is
                        // only saved to the cache.
                        int position = getItemPositonByImGroupId(
                                1024, chat.getId());
                        if (position != -1) {
                            IndexDto indexDto = mIndexDtoList.get(position);
                            indexDto.setCoverImg(chat.getChatImg());
                            indexDto.setTitle(chat.getChatName());
                            indexDto.setContent(chat.getContent());
                            indexDto.setChatId(username);
                            mIndexDtoList.set(position, indexDto);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        new IMBll(MainPageNewActivity.this).getUserByAccount(
                                new GetUserCallback(chat),
                                mLoginUser.getUserId(), username);
                    }
                } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    // Groups are matched on imGroupId, the chat-SDK id that the message carries as
                    // its recipient.
                    List<Group> list = mFinalDb.findAllByWhere(Group.class,
                            "imGroupId='" + escapeSql(username) + "'");
                    if (list.size() >= 1) {
                        Group group = list.get(0);
                        chat.setChatImg(group.getGroupImg());
                        chat.setChatName(group.getGroupName());
                        if (group.getGroupType().equals("-1")) {
                            chat.setType(3);
                        }
                        chat.setCompanyId(AppHelper.getInstance().getApp()
                                .getGroupId());
                        mChatCache.saveToDb(chat);
                        int position = getItemPositonByImGroupId(
                                2048, chat.getId());
                        if (position != -1) {
                            IndexDto indexDto = mIndexDtoList.get(position);
                            indexDto.setCoverImg(chat.getChatImg());
                            indexDto.setTitle(chat.getChatName());
                            indexDto.setContent(chat.getContent());
                            indexDto.setChatId(username);
                            mIndexDtoList.set(position, indexDto);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        new IMBll(MainPageNewActivity.this).getGroupByAccount(
                                new GetGroupCallback(chat),
                                MyApplicationMember.getApplication().getLoginUser().getUserId(),
                                username);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 消息更新广播
     */
    private BroadcastReceiver mUpdateMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<IndexDto> list = updateChatItem();
            list = sortIndexList(list);
            if (list == null || list.isEmpty()) {
                return;
            }
            mIndexDtoList.clear();
            mIndexDtoList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    };

    private void registerUpdateMsgBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("recentchat_message");
        registerAppReceiver(mUpdateMsgReceiver, filter);
    }

    /**
     * The action string comes from the chat SDK at run time, so the filter follows whatever action
     * the SDK broadcasts new messages under.
     */
    private void registerNewMsgBroadcast() {
        IntentFilter newMessageFilter = new IntentFilter();
        newMessageFilter.addAction(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        registerAppReceiver(mNewMsgReceiver, newMessageFilter);
    }

    /**
     * 获取最近聊天列表
     */
    private List<IndexDto> updateChatItem() {
        List<IndexDto> list = new ArrayList<IndexDto>();
        list.addAll(mIndexDtoList);
        int size = list.size();
        String companyId;
        // Recent chats are stored under the account in the personal role and under the company
        // group id otherwise, matching the companyId set when chats are saved.
        if (TextUtils.isEmpty(mGroupId)) {
            companyId = AppHelper.getInstance().getAccount();
        } else {
            companyId = mGroupId;
        }
        List<RecentChatUser> chatList = mChatCache.getFromDb(companyId);
        int size2 = chatList.size();
        List<RecentChatUser> oldChatList = new ArrayList<RecentChatUser>();
        for (int i = 0; i < size; i++) {
            IndexDto indexDto = list.get(i);
            for (int j = 0; j < size2; j++) {
                RecentChatUser chat = chatList.get(j);
                if (chat.getId().equals(indexDto.getChatId())) {
                    convertToIndexDto(indexDto, chat);
                    list.set(i, indexDto);
                    // Records the matched chats so the second loop skips them. contains compares
                    // the same instances taken from chatList, so no equals override is needed.
                    oldChatList.add(chat);
                }
            }
        }
        // Chat ids of deleted rows. Without this list, a deleted chat would come back on the next
        // merge because it is still in the recent-chat cache.
        List<String> imGroupIdList = new ArrayList<String>();
        if (delList != null && !delList.isEmpty()) {
            for (IndexDto entity : delList) {
                imGroupIdList.add(entity.getChatId());
            }
        }

        for (int i = 0; i < size2; i++) {
            RecentChatUser chat = chatList.get(i);
            if (!oldChatList.contains(chat)
                    && !imGroupIdList.contains(chat.getId())) {
                int type;
                if (chat.getType() == 1) {
                    type = 1024;
                } else {
                    type = 2048;
                }
                IndexDto indexDto = convertToIndexDto(type, chat);
                list.add(indexDto);
            }
        }
        return list;
    }

    /**
     * Returns the index of the first row whose chatId equals imGroupId, or -1 when none does.
     * imGroupId must be non-null, as equals is called on it.
     */
    private int getItemPositonByImGroupId(int type, String imGroupId) {
        int index = -1;
        int size = mIndexDtoList.size();
        for (int i = 0; i < size; i++) {
            IndexDto indexDto = mIndexDtoList.get(i);
            if (imGroupId.equals(indexDto.getChatId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Creates a fresh row from a cached chat. id and groupIdReal both come from the chat's
     * groupIdReal. chatId and the ExtMap id and imGroupId come from the chat id, which
     * matchChatItem later reads back. The count starts at 0, and the personal flag follows the
     * role active at conversion time.
     */
    private IndexDto convertToIndexDto(int type, RecentChatUser chat) {
        IndexDto indexDto = new IndexDto();
        indexDto.setId(chat.getGroupIdReal());
        indexDto.setChatId(chat.getId());
        indexDto.setCoverImg(chat.getChatImg());
        indexDto.setTitle(chat.getChatName());
        indexDto.setContent(chat.getContent());
        indexDto.setGroupId(chat.getCompanyId());
        indexDto.setType(type);
        indexDto.setCount(0);
        indexDto.setUpdateTime(chat.getTime());
        indexDto.setIsPersonalIndexDto(mFlag_addPersonView ? 1 : 0);
        indexDto.setGroupIdReal(chat.getGroupIdReal());
        ExtMap extMap = new ExtMap();
        extMap.setId(chat.getId());
        extMap.setImGroupId(chat.getId());
        indexDto.setExtMap(extMap);
        return indexDto;
    }

    /**
     * Updates an existing row in place, only its time and content, and persists it. The object is
     * the same instance held in the caller's list, so setting it back into the list changes
     * nothing further.
     */
    private void convertToIndexDto(IndexDto indexDto, RecentChatUser chat) {
        indexDto.setUpdateTime(chat.getTime());
        indexDto.setContent(chat.getContent());
        mIndexCache.update(indexDto);
    }

    /**
     * Reloads the login user and company list from AppHelper. The title is set only once tvTitle
     * exists, because the login receiver may fire before the views are bound.
     */
    private void setPersonalParams() {
        mLoginUser = AppHelper.getInstance().getLoginUser();
        mCompanyList = mLoginUser.getCompanyList();
        if (tvTitle != null) {
            tvTitle.setText(mLoginUser.getNickName());
        }
    }

    /**
     * 获取本地保留群的群成员信息
     *
     * @param groupId
     */
    private List<GroupMember> getGroupMembersInCache(String groupId) {
        List<GroupMember> groupMemberCacheList = new ArrayList<GroupMember>();
        String where = String.format("groupId='%s'", groupId);
        groupMemberCacheList = mFinalDb.findAllByWhere(GroupMember.class, where);
        return groupMemberCacheList;
    }

    /**
     * One receiver serves the "getRole", "newData" and "refreshData" actions;
     * GetNewDataBroadCastReceive tells them apart only by their extras.
     */
    private void registerNewDataBroadcast() {
        IntentFilter filter = new IntentFilter("getRole");
        filter.addAction("newData");
        filter.addAction("refreshData");
        registerAppReceiver(GetNewDataBroadCastReceive, filter);
    }

    /**
     * Completes a group chat whose group was not in the local database. On code 1 it saves the
     * group, replaces the cached chat (delete by id, then save with the group's image, name and
     * update time, and type 3 for group type "-1") and inserts a type 2048 row at the top. A null
     * result or any other code changes nothing.
     */
    private class GetGroupCallback implements
            IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Group>> {
        private RecentChatUser mChat;

        public GetGroupCallback(RecentChatUser user) {
            mChat = user;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgress(java.lang.Integer... value) {

        }

        @Override
        public void onPostExecute(ResponseParam<Group> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    Group group = result.getData();
                    mFinalDb.save(group);
                    String imGroupId = mChat.getId();
                    mChatCache.deleteFromDbById(imGroupId);
                    mChat.setChatImg(group.getGroupImg());
                    mChat.setChatName(group.getGroupName());
                    if (group.getGroupType().equals("-1")) {
                        mChat.setType(3);
                    }
                    mChat.setTime(group.getUpdateTime());
                    mChat.setCompanyId(AppHelper.getInstance().getApp()
                            .getGroupId());
                    mChatCache.saveToDb(mChat);
                    IndexDto indexDto = convertToIndexDto(
                            2048, mChat);
                    mIndexDtoList.add(0, indexDto);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getCause() + e.getMessage());
            }
        }
    }

    /**
     * Same completion for a one-to-one chat. The fetched user is saved, the chat gets the user's
     * name, image and update time, and a type 1024 row is inserted at the top. The old cache entry
     * is not deleted first, unlike the group path.
     */
    private class GetUserCallback implements
            IAsyncTaskCallBack<java.lang.Integer, ResponseParam<User>> {

        private RecentChatUser mChat;

        public GetUserCallback(RecentChatUser user) {
            mChat = user;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgress(java.lang.Integer... value) {

        }

        @Override
        public void onPostExecute(ResponseParam<User> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    User user = result.getData();
                    mFinalDb.save(user);
                    mChat.setChatName(user.getUserName());
                    mChat.setChatImg(user.getUserImg());
                    mChat.setTime(user.getUpdateTime());
                    mChat.setCompanyId(AppHelper.getInstance().getApp()
                            .getGroupId());
                    mChatCache.saveToDb(mChat);
                    IndexDto indexDto = convertToIndexDto(
                            1024, mChat);
                    mIndexDtoList.add(0, indexDto);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getCause() + e.getMessage());
            }
        }
    }

    /**
     * Binds the layout and creates the shared helpers: the bitmap loader, the default avatar
     * bitmap, the preferences helper and the dialog helper. helper must exist before any role
     * lookup in onCreate or the receivers.
     */
    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_mainpage_new_new);
        mBllHelper = BllHelper.getInstance();
        mFinalBitmap = FinalBitmap.create(this);
        mDefaultBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.juju_default_img);

        helper = new PreferenceHelper(getApplicationContext(), null);
        mDialogHelperNewInstance = new DialogHelperNewInstance();
    }

    /**
     * Sets up the screen. Receivers are registered before the login check, so they are in place
     * even when the user is sent to login. With a user present, the per-account database and
     * caches are opened, and delList is loaded before any list is built so deleted rows are hidden
     * on the first render. The adapter is attached before any cache read, because requestCaches
     * notifies it. The role is then resolved with the same defaults as mLoginReceiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            MainPageTabHostAct.subActivities[0] = this;
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
            mLoginUser = AppHelper.getInstance().getLoginUser();
            mContext = this;
            registerBroadcast();
            if (mLoginUser == null) {
                go2LoginAct(true);
            } else {
                mFinalDb = FinalDb.create(this, mLoginUser.getAccount());
                mIndexCache = new IndexCache(this, mLoginUser.getAccount());
                mChatCache = new RecentChatCache(this, mLoginUser.getAccount());
                delList = mIndexCache.getFromDbByWhere("delFlag = 1");
                setPersonalParams();

                // Starts in the personal role regardless of the stored role. saveGroupId's
                // personal branch does not touch mGroupSelect, which is still null at this point.
                mFlag_addPersonView = true;
                setRoleType(mFlag_addPersonView);

                showRoleImage(mPersonAvatar, mLoginUser.getUserImg());
                saveGroupId();
                mAdapter = new MainPageAdapter(this, mIndexDtoList);
                mAdapter.setOnChatClickListener(this);
                mListView.setAdapter(mAdapter);

                getStaticMenusByRoleType();
                roleId = helper.getString("roleId") == null ? AppHelper
                        .getInstance().getLoginUserId() : helper
                        .getString("roleId");
                String roleName = helper.getString("roleName") == null ? AppHelper
                        .getInstance().getLoginUser().getNickName() : helper
                        .getString("roleName");
                int roleType = helper.getInt("roleType") == 0 ? 1 : helper
                        .getInt("roleType");
                // Both are null only when no role is stored and the login user has neither an id
                // nor a nickname. Otherwise refreshTitle applies the role and calls
                // requestMainPages itself.
                if (roleId == null && roleName == null) {
                    requestMainPages();
                } else {
                    refreshTitle(roleId, roleName, roleType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Uses menus cached for mGroupId when any exist and goes to the server only when none are
     * cached.
     */
    private void getMenus() {
        if (!requestMenuCache()) {
            requestMenus();
        }
    }

    /**
     * Fills the current role's static list on first use, then pushes it to the drawer. The
     * personal list holds circle, add friend, discover and scan. The team list holds project, add
     * member, circle and scan. Icons are drawable ids stored as strings. The team list's circle
     * item carries TYPE_PERSONAL, so menuItemClick opens CircleCreateActivity without the group
     * extras.
     */
    private void getStaticMenusByRoleType() {
        if (mFlag_addPersonView) {

            if (mPersonalMenuList.size() == 0) {
                mPersonalMenuList.clear();

                VpMobileMenuDto menu = new VpMobileMenuDto();
                menu.setStatic(true);
                menu.setSystemType(TYPE_PERSONAL);
                menu.setVpMenuName("建圈子");
                menu.setVpMenuIcon(String.valueOf(R.drawable.new_group_new));
                menu.setVpMenuAzUrl(URL_CIRCLE);
                mPersonalMenuList.add(menu);

                VpMobileMenuDto menu1 = new VpMobileMenuDto();
                menu1.setStatic(true);
                menu1.setSystemType(TYPE_PERSONAL);
                menu1.setVpMenuName("加好友");
                menu1.setVpMenuIcon(String.valueOf(R.drawable.new_friends_new));
                menu1.setVpMenuAzUrl(URL_ADD_FRIEND);
                mPersonalMenuList.add(menu1);

                VpMobileMenuDto menu2 = new VpMobileMenuDto();
                menu2.setStatic(true);
                menu2.setSystemType(TYPE_PERSONAL);
                menu2.setVpMenuName("发现");
                menu2.setVpMenuIcon(String.valueOf(R.drawable.new_discover_new));
                menu2.setVpMenuAzUrl(URL_DISCOVER);
                mPersonalMenuList.add(menu2);

                VpMobileMenuDto menu3 = new VpMobileMenuDto();
                menu3.setStatic(true);
                menu3.setSystemType(TYPE_PERSONAL);
                menu3.setVpMenuName("扫一扫");
                menu3.setVpMenuIcon(String.valueOf(R.drawable.new_sys_new));
                menu3.setVpMenuAzUrl(URL_SCAN);
                mPersonalMenuList.add(menu3);
            }
            mMenuContainerView.refresh(mPersonalMenuList);

        } else {
            if (mTeamMenuList.size() == 0) {
                mTeamMenuList.clear();

                VpMobileMenuDto menu = new VpMobileMenuDto();
                menu.setStatic(true);
                menu.setSystemType(TYPE_COMPANY);
                menu.setVpMenuName("建项目");
                menu.setVpMenuIcon(String.valueOf(R.drawable.new_xiangmu));
                menu.setVpMenuAzUrl(URL_PROJECT);
                mTeamMenuList.add(menu);

                VpMobileMenuDto menu1 = new VpMobileMenuDto();
                menu1.setStatic(true);
                menu1.setSystemType(TYPE_COMPANY);
                menu1.setVpMenuName("加成员");
                menu1.setVpMenuIcon(String.valueOf(R.drawable.new_friends_new));
                menu1.setVpMenuAzUrl(URL_ADD_MEMBER);
                mTeamMenuList.add(menu1);

                VpMobileMenuDto menu2 = new VpMobileMenuDto();
                menu2.setStatic(true);
                menu2.setSystemType(TYPE_PERSONAL);
                menu2.setVpMenuName("建圈子");
                menu2.setVpMenuIcon(String.valueOf(R.drawable.new_group_new));
                menu2.setVpMenuAzUrl(URL_CIRCLE);
                mTeamMenuList.add(menu2);

                VpMobileMenuDto menu3 = new VpMobileMenuDto();
                menu3.setStatic(true);
                menu3.setSystemType(TYPE_COMPANY);
                menu3.setVpMenuName("扫一扫");
                menu3.setVpMenuIcon(String.valueOf(R.drawable.new_sys_new));
                menu3.setVpMenuAzUrl(URL_SCAN);
                mTeamMenuList.add(menu3);
            }
            mMenuContainerView.refresh(mTeamMenuList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Adds the search box as a list header and wires the swipe and pull-to-refresh listeners. The
     * swipe offset is the screen width minus 80 dp in pixels; if 80 dp converts to 240 px on a
     * 1080 px screen, the offset is 840.
     */
    @Override
    protected void initView() {
        initTitleLayout();

        vSearch = getLayoutInflater().inflate(R.layout.ctrl_search, null);
        aetKeyword = (AutoCompleteTextView) vSearch
                .findViewById(R.id.ctrlsearch_et_keyword);
        aetKeyword.setHint("搜索");
        aetKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count is the number of characters just inserted, so it is 0 on deletions.
                // Deleting from "ab" leaves "a" and runs requestCaches, which also filters by the
                // keyword. Typing runs searchFilterList.
                if (count == 0) {
                    requestCaches();
                } else {
                    searchFilterList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Adds a layout rule to the search icon: align left while focused, centred otherwise.
        // ivSearch is assigned below, which is fine because this listener only runs on a later
        // focus change.
        aetKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSearch
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSearch
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }
        });
        ivSearch = (ImageView) vSearch.findViewById(R.id.ctrlsearch_iv_search);
        aetKeyword.setOnClickListener(this);

        mListView = (SwipeRefreshListView) findViewById(R.id.mainindexnewact_lv_event);
        mListView.addHeaderView(vSearch);
        // List positions arriving in ListViewListener are shifted before they index mIndexDtoList,
        // because the search view is a header.
        mListView.setSwipeListViewListener(new ListViewListener());
        mListView
                .setOffsetLeft(PhoneHelper.getDisplayMetrics(this)[0]
                        - DisplayHelper.dip2px(this, 80));
        mListView.setonRefreshListener(new SwipeRefreshListener());

        // slideView is the drawer whose height the handle drags; handleView receives the touch
        // listener once the heights are known.
        slideView = (RelativeLayout) findViewById(R.id.mainindexnewact_menucontainer_rlyt);
        handleView = findViewById(R.id.mainindexnewact_menucontainer_handle);

        initMenuContainer();
    }

    /**
     * Binds the title bar. The team avatar starts hidden, and changeImageByRoleType switches
     * visibility on each role change.
     */
    private void initTitleLayout() {
        findViewById(R.id.title_change_role_layout).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_name_tv);

        findViewById(R.id.title_notice_iv).setOnClickListener(this);
        mPersonAvatar = (CircleImageView) findViewById(R.id.title_personal_avatar_iv);
        mTeamAvatar = (CircleImageView) findViewById(R.id.title_team_avatar_iv);
        mTeamAvatar.setVisibility(View.GONE);
    }

    /**
     * ImageHelper builds a size-specific path from the view and the url. An empty path shows the
     * default drawable; otherwise the image loads from Configs.imgPath plus that path, with
     * mDefaultBitmap passed as both bitmap arguments of display.
     */
    private void showRoleImage(ImageView iv, String imgUrl) {
        String photoUrl = ImageHelper.getDownloadWHStr(iv, imgUrl);
        if (!TextUtils.isEmpty(photoUrl)) {
            mFinalBitmap.display(iv, Configs.imgPath + photoUrl, mDefaultBitmap,
                    mDefaultBitmap);
        } else {
            iv.setImageResource(R.drawable.juju_default_img);
        }
    }

    /**
     * Drawer clicks go straight to menuItemClick with the tapped menu entry.
     */
    private void initMenuContainer() {
        mMenuContainerView = (MenuContainerView) findViewById(R.id.view_menu_container);
        mMenuContainerView
                .setMenuItemClickListener(new MenuContainerView.MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(VpMobileMenuDto entity,
                                                int position) {
                        menuItemClick(entity);
                    }
                });
    }

    /**
     * 检查是否有圈子，根据结果进入不同的界面
     */
    private void checkHasCircle() {
        BllHelper.getInstance().getMineCircleBll()
                .getMineCircle(new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<Group>>>() {
                            @Override
                            public void onProgress(java.lang.Integer... value) {
                            }

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onPostExecute(
                                    ResponseParam<List<Group>> result) {
                                if (result != null) {
                                    if (result.getCode() == 1) {
                                        List<Group> list = result.getData();
                                        startActivityByHasCircle(list);
                                    } else {
                                        showToast(result.getMessage(), true);
                                    }
                                } else {
                                    showToast("获取数据失败！", true);
                                }
                            }
                        }, AppHelper.getInstance().getLoginHash(),
                        mLoginUser.getUserId(), "");

    }

    /**
     * 根据是否有圈子，进入不同的创建界面
     *
     * @param list
     */
    private void startActivityByHasCircle(List<Group> list) {
        if (list == null || list.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(this, ActionCreateNewActivity.class);
            intent.putExtra("tagTypeId", "1");
            intent.putExtra("actionType", "活动");
            startActivity(intent);
            return;
        }
        mFinalDb.deleteAll(Group.class);
        for (Group group : list) {
            mFinalDb.save(group);
        }
        Intent intent = new Intent(this, CircleSelectActivity.class);
        intent.putExtra("flowDefTagId", "201");
        startActivity(intent);
    }

    /**
     * menu item点击事件
     *
     * @param entity
     */
    private void menuItemClick(VpMobileMenuDto entity) {
        String item = entity.getVpMenuAzUrl();
        if (TYPE_PERSONAL.equals(entity.getSystemType())) {// 人员创建
            if (URL_CIRCLE.equals(item)) {// 圈子
                startActivity(CircleCreateActivity.class, false);
            } else if (URL_PROJECT.equals(item)) {// 个人项目
                startActivity(ProjectCreatePersonalActivity.class, false);
            } else if (URL_ACTION.equals(item)) {// 活动
                checkHasCircle();
            } else if (URL_TASK.equals(item)) {
                // Passes the user and member type through CommonStore instead of the intent, then
                // starts CubeAndroid with a path under external storage named after the package.
                CommonStore.shareInstance().put("userId", mLoginUser.getUserId());
                CommonStore.shareInstance().put("memberType", "1");
                Intent intent = new Intent();
                intent.putExtra("path", Environment.getExternalStorageDirectory()
                        .getPath() + "/" + getPackageName());
                intent.putExtra("identify", "com.app.activity");
                intent.putExtra("from", "main");
                intent.setClass(this, CubeAndroid.class);
                startActivity(intent);
            } else if (URL_DISCOVER.equals(item)) {// 发现
                startActivity(RecommendNewAct.class, false);
            } else if (URL_SCAN.equals(item)) {// 扫一扫
                Bundle bundle = new Bundle();
                bundle.putString("userId", mLoginUser.getUserId());
                bundle.putString("type", "user");
                bundle.putString("nickName", mLoginUser.getNickName());
                Intent intent = new Intent(this, CaptureAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (URL_ADD_FRIEND.equals(item)) {// 加好友
                startActivity(AddFriendsActivity.class, false);
            }
        } else if (TYPE_COMPANY.equals(entity.getSystemType())) {// 企业创建
            if (URL_CIRCLE.equals(item)) {// 圈子
                Intent intent = new Intent(this, CircleCreateActivity.class);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("groupName", mGroupSelect.getGroupName());
                startActivity(intent);
            } else if (URL_DYNAMIC.equals(item)) {// 动态
                Intent intent = new Intent();
                intent.setClass(this, DynaSendActivity.class);
                intent.putExtra("group", mGroupSelect);
                intent.putExtra("condition", "2");
                startActivityForResult(intent, 4);
            } else if (URL_ANNOUNCE.equals(item)) {// 公告
                Intent intent = new Intent();
                intent.setClass(this, DynaSendActivity.class);
                intent.putExtra("group", mGroupSelect);
                intent.putExtra("title", "新公告");
                intent.putExtra("condition", "4");
                startActivityForResult(intent, 4);
            } else if (URL_PROJECT.equals(item)) {// 项目
                Bundle bundle = new Bundle();
                bundle.putString("groupId", mGroupId);
                bundle.putString("groupName", mGroupSelect.getGroupName());
                Intent intent = new Intent(this, ProjectCreateCompanyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (URL_ACTION.equals(item)) {// 活动
                Intent intent = new Intent();
                intent.setClass(this, ActionCreateNewActivity.class);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("tagTypeId", "1");
                intent.putExtra("actionType", "活动");
                startActivity(intent);
            } else if (URL_TASK.equals(item)) {// 任务
                // The company task item first loads the task tag types; GetTaskTagTypeCallBack
                // shows the module dialog once they arrive.
                mBllHelper.getToDoBll().getTaskTagTypes(GetTaskTagTypeCallBack,
                        mLoginUser.getUserId(), mGroupId);
            } else if (URL_VOTE.equals(item)) {// 投票
                Intent intent = new Intent(this, ActionVoteAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupName", mGroupSelect.getGroupName());
                bundle.putString("groupId", mGroupSelect.getGroupId());
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (URL_SCAN.equals(item)) {// 扫一扫
                Bundle bundle = new Bundle();
                bundle.putString("groupId", mGroupId);
                bundle.putString("type", "group");
                bundle.putString("groupName", mGroupSelect.getGroupName());
                Intent intent = new Intent(this, CaptureAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (URL_ADD_MEMBER.equals(item)) {// 加成员
                Intent intent = new Intent(this, InviteFriendsActivity.class);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("groupName", mGroupSelect.getGroupName());
                startActivity(intent);
            }
        }
    }

    private AbsAsyncTaskCallBack<List<FlowType>> GetTaskTagTypeCallBack = new AbsAsyncTaskCallBack<List<FlowType>>(
            MainPageNewActivity.this, "") {

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }

        @Override
        public void onPostExecuted(ResponseParam<List<FlowType>> result) {
            if (result != null) {
                try {
                    if (result.getCode() == 1) {
                        List<FlowType> list = result.getData();
                        if (list != null && list.size() > 0) {
                            List<TagTypePojo> tagList = mBllHelper.getToDoBll()
                                    .getTagList(list);
                            showModuleView(tagList);
                        }
                    } else {
                        showToast(result.getMessage(), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.log(e.getMessage(), e);
                    showError(e.getMessage());
                }
            }
        }
    };

    /**
     * 请求数据后完成刷新
     */
    private void completeRefresh() {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 手动刷新
     */
    private void startRefresh() {
        if (mListView != null) {
            mListView.OnRefreshStart();
        }
    }

    /**
     * Shows cached rows first and opens a progress dialog only when the cache was empty. The last
     * timestamp is read from the key "user" + the User's string form + "roleId" + roleId; it is
     * null on the first request for that pair and is sent as the last argument.
     * GetMainPageVcCallBack writes the response timestamp back under the same key.
     */
    private void requestMainPages() {
        // 先显示缓存数据
        hasCache = requestCaches();
        if (!hasCache) {
            mDialog = mDialogHelperNewInstance.showProgressDialog(this, "", null);
        }
        AbsAsyncTaskCallBack<PageList<IndexDto>> callBack = new GetMainPageVcCallBack(
                this, "", false);
        String time = helper.getString("user" + mLoginUser + "roleId" + roleId);
        mBllHelper.getMainPageBll().getMainPageVD(callBack,
                mLoginUser.getUserId(), mGroupId, String.valueOf(PAGE_SIZE),
                String.valueOf(mCurrentPage), time);
    }

    /**
     * Menus fetched from the server are saved with the groupId that was current then ("" for
     * personal), so this query finds only the current role's menus. It returns true when any were
     * drawn.
     */
    private boolean requestMenuCache() {
        boolean flag_hasMenu = false;
        String where = "groupId='" + mGroupId + "'";
        List<VpMobileMenuDto> list = mFinalDb.findAllByWhere(
                VpMobileMenuDto.class, where);
        if (list != null && !list.isEmpty()) {
            flag_hasMenu = true;
            refreshDrawSlideView(list);
        }
        return flag_hasMenu;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Rebuilds the visible list from the index cache, after creating a fresh IndexCache for the
     * account. The company role matches the selected group and keyword; the personal role matches
     * personal rows and keyword. Results pass through sortIndexList and then matchChatItem. The
     * list is replaced even when empty, so a search with no hits clears it. It returns whether any
     * rows were found; an error is shown and gives false.
     */
    private synchronized boolean requestCaches() {
        boolean flag_hasData = false;
        mIndexCache = new IndexCache(this, mLoginUser.getAccount());
        try {
            String keyWord = escapeSql(aetKeyword.getText().toString());
            String where;
            if (!mFlag_addPersonView) {
                where = "(groupId='" + mGroupSelect.getGroupId()
                        + "' and title like '%" + keyWord + "%') ";
            } else {
                where = "isPersonalIndexDto=1 and title like '%" + keyWord
                        + "%'";
            }

            List<IndexDto> list = mIndexCache.getFromDbByWhere(where, "type",
                    false, "updateTime", true);
            System.out.println("list====================" + list);
            list = sortIndexList(list);
            list = matchChatItem(list);
            if (list != null && list.size() > 0) {
                flag_hasData = true;
                mIndexDtoList.clear();
                mIndexDtoList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                flag_hasData = false;
                mIndexDtoList.clear();
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
        return flag_hasData;
    }

    /**
     * Prepares cached rows for display. chatId is copied from each row's ExtMap imGroupId, so
     * every cached row needs an ExtMap. Rows of type 16 or 32 whose chat id appears in the recent
     * chats become 1024 (chat type 1) or 2048. Example: type 16 with imGroupId "g1" and a cached
     * chat "g1" of type 2 becomes 2048. Rows whose id matches a delList entry are dropped, and the
     * order is kept. The retyping changes the objects only and is not saved.
     */
    private List<IndexDto> matchChatItem(List<IndexDto> indexDtoList) {
        List<IndexDto> list = new ArrayList<IndexDto>();
        String companyId;
        if (TextUtils.isEmpty(mGroupId)) {
            companyId = AppHelper.getInstance().getAccount();
        } else {
            companyId = mGroupId;
        }
        List<RecentChatUser> chatList = mChatCache.getFromDb(companyId);
        int size = indexDtoList.size();
        int size2 = chatList.size();
        for (int i = 0; i < size; i++) {
            IndexDto indexDto = indexDtoList.get(i);
            String imGroupId = indexDto.getExtMap().getImGroupId();
            indexDto.setChatId(imGroupId);
            if (indexDto.getType() == 16
                    || indexDto.getType() == 32) {
                for (int j = 0; j < size2; j++) {
                    RecentChatUser chat = chatList.get(j);
                    if (imGroupId.equals(chat.getId())) {
                        if (1 == chat.getType()) {
                            indexDto.setType(1024);
                        } else {
                            indexDto.setType(2048);
                        }
                        break;
                    }
                }
            }

            // 过滤本地删除的记录
            if (delList != null) {
                boolean isdel = false;
                for (IndexDto dindexDto : delList) {
                    isdel = dindexDto.getId().equals(indexDto.getId());
                    if (isdel) {
                        break;
                    }
                }
                if (!isdel) {
                    list.add(indexDto);
                }
            } else {
                list.add(indexDto);
            }
        }
        return list;
    }

    /**
     * Runs on each typed character. The filter is like requestCaches, but in the company role it
     * also includes the row with id '10000' and orders by type. It sorts but does not run
     * matchChatItem, so rows keep their stored type and chatId.
     */
    private void searchFilterList() {
        String keyWord = escapeSql(aetKeyword.getText().toString());
        String where;
        if (!mFlag_addPersonView) {
            where = "(groupId='" + mGroupSelect.getGroupId()
                    + "' and title like '%" + keyWord + "%') or id='10000'";
        } else {
            where = "isPersonalIndexDto=1 and title like '%" + keyWord + "%'";
        }
        List<IndexDto> list = mIndexCache.getFromDbByWhere(where, "type",
                false, "type", true);
        List<IndexDto> tmpList = new ArrayList<IndexDto>();
        tmpList.addAll(list);
        tmpList = sortIndexList(tmpList);
        mIndexDtoList.clear();
        mIndexDtoList.addAll(tmpList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only rows whose topStatus is "1" or "0"; rows with any other value, including null,
     * are left out. "1" rows come first, ordered by type descending; "0" rows follow, newest
     * updateTime first. Example: "1" rows of type 8 and 32 give 32 then 8, and "0" rows at times
     * 100 and 200 give 200 then 100. Collections.sort is stable, so ties keep their input order.
     */
    private List<IndexDto> sortIndexList(List<IndexDto> list) {
        List<IndexDto> sortList = new ArrayList<IndexDto>();
        List<IndexDto> firstList = new ArrayList<IndexDto>();
        List<IndexDto> secondList = new ArrayList<IndexDto>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            IndexDto entity = list.get(i);
            if ("1".equals(entity.getTopStatus())) {
                firstList.add(entity);
            } else if ("0".equals(entity.getTopStatus())) {
                secondList.add(entity);
            }
        }
        Collections.sort(firstList, new Comparator<IndexDto>() {
            @Override
            public int compare(IndexDto lhs, IndexDto rhs) {
                return lhs.getType() < rhs.getType() ? 1
                        : lhs.getType() > rhs.getType() ? -1 : 0;
            }
        });

        Collections.sort(secondList, new Comparator<IndexDto>() {
            @Override
            public int compare(IndexDto lhs, IndexDto rhs) {
                return lhs.getUpdateTime() < rhs.getUpdateTime() ? 1 : lhs
                        .getUpdateTime() > rhs.getUpdateTime() ? -1 : 0;
            }
        });
        sortList.addAll(firstList);
        sortList.addAll(secondList);
        return sortList;
    }

    /**
     * Registers the ten receivers. onDestroy unregisters the same ten, so a receiver added here
     * also needs an unregister call there.
     */
    private void registerBroadcast() {

        registerLoginSuccessBroadcast();
        registerPushBroadcast();
        registerPushJushibenBroadcast();
        registerPushDayworkBroadcast();
        registerPushTeamDynaBroadcast();
        registerPushProjectDynaBroadcast();
        registerNewDataBroadcast();
        registerUpgradeSuccessBroadcast();
        registerNewMsgBroadcast();
        registerUpdateMsgBroadcast();
    }

    private void registerPushBroadcast() {
        IntentFilter filter = new IntentFilter("mainindex_push");
        registerAppReceiver(mPushReceiver, filter);
    }

    private void registerLoginSuccessBroadcast() {
        IntentFilter filter = new IntentFilter(
                "com.lorraria.juju.common.broadcastreceive.login");
        registerAppReceiver(mLoginReceiver, filter);
    }

    private void registerPushJushibenBroadcast() {
        IntentFilter filter = new IntentFilter(
                "mainindex_push_jushiben");
        registerAppReceiver(mPushJushibenReceiver, filter);
    }

    private void registerPushDayworkBroadcast() {
        IntentFilter filter = new IntentFilter(
                "mainindex_push_daywork");
        registerAppReceiver(mPushDayworkReceiver, filter);
    }

    private void registerPushTeamDynaBroadcast() {
        IntentFilter filter = new IntentFilter(
                "mainindex_push_team_dyna");
        registerAppReceiver(mPushTeamDynaReceiver, filter);
    }

    private void registerPushProjectDynaBroadcast() {
        IntentFilter filter = new IntentFilter(
                "mainindex_push_project");
        registerAppReceiver(mPushProjectReceiver, filter);
    }

    /**
     * Pull-to-refresh: shows the cache at once and re-requests the server page with the stored
     * timestamp, without a progress dialog. The callback ends the refresh animation after the page
     * is cached.
     */
    private class SwipeRefreshListener implements SwipeRefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // 先显示缓存数据
            requestCaches();

            // 请求服务端数据
            AbsAsyncTaskCallBack<PageList<IndexDto>> callBack = new GetMainPageVcCallBack(
                    MainPageNewActivity.this, "", false);
            String time = helper.getString("user" + mLoginUser + "roleId"
                    + roleId);
            mBllHelper.getMainPageBll().getMainPageVD(callBack,
                    mLoginUser.getUserId(), mGroupId,
                    String.valueOf(PAGE_SIZE), String.valueOf(mCurrentPage),
                    time);

        }
    }

    /**
     * Fetches drawer menus for the current role, passing "134" and the role's system type. On code
     * 1 each menu is stamped with mGroupId and saved, so requestMenuCache finds them next time,
     * and then drawn. A failure leaves the static menus in place.
     */
    private void requestMenus() {
        new MainIndexMenusBll(this).getMainIndexMenus(
                new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<VpMobileMenuDto>>>() {
                    @Override
                    public void onProgress(java.lang.Integer... value) {
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(
                            ResponseParam<List<VpMobileMenuDto>> result) {
                        if (result != null && result.getCode() == 1) {
                            List<VpMobileMenuDto> menuList = result.getData();
                            for (VpMobileMenuDto menu : menuList) {
                                menu.setGroupId(mGroupId);
                                mFinalDb.save(menu);
                            }
                            refreshDrawSlideView(menuList);
                        }
                    }
                }, mLoginUser.getUserId(), mGroupId, "134",
                mFlag_addPersonView ? TYPE_PERSONAL : TYPE_COMPANY);
    }

    /**
     * Draws the menus and adds a layout listener that measures the drawer. The listener is never
     * removed, so it runs on every later layout pass, and each call here adds the same listener
     * again.
     */
    private void refreshDrawSlideView(List<VpMobileMenuDto> menuList) {
        mMenuContainerView.refresh(menuList);
        handleView.getViewTreeObserver().addOnGlobalLayoutListener(
                OnHandleViewGlobalLayoutListener);
    }

    /**
     * Measures the container after layout. The first pass sets the drawer to the closed height.
     * The touch listener is attached once, with the first nonzero pair of heights, so later
     * remeasures change only the fields and not the listener's copies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener OnHandleViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                mOpenHeight = mMenuContainerView.getHeight();
                mCloseHeight = mOpenHeight / 2;
                // --------- 设置抽屉布局的初始高度 ------------------
                if (mFlag_isFirstSetSlidView) {
                    ViewGroup.LayoutParams params = slideView.getLayoutParams();
                    params.height = mCloseHeight;
                    slideView.setLayoutParams(params);
                    mFlag_isFirstSetSlidView = false;
                }
                // --------- 监听SlideView把手触摸事件 ------------------
                if (mCloseHeight != 0 && !registHandleTouchListener) {
                    handleView.setOnTouchListener(new OnTouchHandleListener(
                            mCloseHeight, mOpenHeight));
                    registHandleTouchListener = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }

        }
    };

    /**
     * menucontainer把手布局的触摸事件
     *
     */
    private class OnTouchHandleListener implements View.OnTouchListener {

        float yStart = 0;
        float currentHeight;
        float closedHeight = 180;
        float openHeight = 395;
        float lastY = 0;
        /**
         * Set from the last move event only and not reset on ACTION_DOWN, so a tap with no
         * movement reuses the previous gesture's direction.
         */
        boolean directionDown = false;// 滑动方向：向下为true

        public OnTouchHandleListener(int closeheight, int openheight) {
            this.closedHeight = closeheight;
            this.openHeight = openheight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 保存按下时的y轴坐标
                    yStart = event.getRawY();
                    lastY = event.getRawY();
                    currentHeight = slideView.getHeight();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float totalHeightDiff = event.getRawY() - yStart;
                    ViewGroup.LayoutParams params = slideView.getLayoutParams();
                    params.height = (int) (currentHeight + totalHeightDiff);
                    slideView.setLayoutParams(params);

                    // 记录拖动时的滑动方向, 拖动指定了拉起，还是拉下
                    if (event.getRawY() > lastY) {
                        directionDown = true;
                    } else {
                        directionDown = false;
                    }
                    lastY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 松开时根据滑动方向展开或收起
                    if (directionDown) {
                        if (slideView.getVisibility() == View.GONE) {
                            slideView.setVisibility(View.VISIBLE);
                        }
                        int startHeight = slideView.getHeight();
                        ValueAnimator animation = ValueAnimator
                                .ofObject(new HeightEvaluator(slideView),
                                        startHeight, (int) openHeight)
                                .setDuration(50);
                        animation
                                .setInterpolator(new OvershootInterpolator(1.0f));
                        animation.start();
                    } else {
                        int startHeight = slideView.getHeight();
                        ValueAnimator animation = ValueAnimator
                                .ofObject(new HeightEvaluator(slideView),
                                        startHeight, (int) closedHeight)
                                .setDuration(50);
                        animation
                                .setInterpolator(new OvershootInterpolator(1.0f));
                        animation.start();
                    }
                    break;
            }
            // Consuming every event keeps the move and up events coming to the handle for the
            // whole gesture.
            return true;
        }
    }

    /**
     * Plays the alpha animation on the tapped view before acting. The role switcher opens
     * SwitchRoleFloatDialogActivity, whose result arrives as a "getRole" broadcast. The search
     * controls move the icon to the left, and the notice icon opens the message list.
     */
    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(mAnimation);
            int viewId = v.getId();
            switch (viewId) {
                case R.id.title_change_role_layout:
                    // 切换角色
                    Intent intent = new Intent();
                    intent.setClass(this, SwitchRoleFloatDialogActivity.class);
                    startActivity(intent);
                    break;

                // Search Control
                case R.id.ctrlsearch_et_keyword:
                case R.id.ctrlsearch_iv_search:
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSearch
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ivSearch.setLayoutParams(lp);
                    break;
                case R.id.title_notice_iv:
                    startActivity(MyMessageListAct.class, false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters each receiver added in registerBroadcast. Any exception is logged and shown
     * instead of being thrown.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            unregisterReceiver(GetNewDataBroadCastReceive);
            unregisterReceiver(mLoginReceiver);
            unregisterReceiver(mPushReceiver);
            unregisterReceiver(mPushJushibenReceiver);
            unregisterReceiver(mPushDayworkReceiver);
            unregisterReceiver(mPushTeamDynaReceiver);
            unregisterReceiver(mPushProjectReceiver);
            unregisterReceiver(mUpgradeReceiver);
            unregisterReceiver(mNewMsgReceiver);
            unregisterReceiver(mUpdateMsgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Both click handlers subtract 2 from the list position to get the index in mIndexDtoList.
     */
    private class ListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            onItemClick(position - 2);
        }

        @Override
        public void onClickBackView(int position) {
            int pos = position - 2;
            mListView.closeOpenedItems();
            IndexDto indexDto = mIndexDtoList.get(pos);
            indexDto.setDelFlag("1");

            // 保存删除标记
            mIndexCache.update(indexDto);

            delList = mIndexCache.getFromDbByWhere("delFlag = 1");
            int type = indexDto.getType();
            String groupIdReal = indexDto.getGroupIdReal();
            System.out.println("type==IndexDto.TYPE_CHAT_GROUP"
                    + (type == 2048)
                    + "!TextUtils.isEmpty(groupIdReal)"
                    + !TextUtils.isEmpty(groupIdReal));
            if (type == 2048
                    && !TextUtils.isEmpty(groupIdReal)) {
                mIndexCache.deleteById(indexDto.getId());
                try {
                    // 调用sdk的退群方法
                    EMGroupManager.getInstance()
                            .exitFromGroup(indexDto.getChatId());
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
            mIndexDtoList.remove(indexDto);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the screen matching the row type, passing the row's id, chat id and title. Most types
     * clear the unread count first. Rows of type 16 or 32 titled "聚事本" go to
     * JushibenIndexActivity. Type 1024 opens user details, adding the group id outside the
     * personal role. Type 2048 asks CircleBll first: code 1 opens DayWorkAct, which sets the row's
     * id to mGroupId, and any other code opens CircleIndexActNew. Unknown types do nothing.
     */
    private void onItemClick(int position) {
        try {
            IndexDto indexDto = mIndexDtoList.get(position);
            String imGroupName = indexDto.getTitle();
            Bundle bundle = new Bundle();
            int type = indexDto.getType();
            switch (type) {
                case 1: {
                    clearDynaNotify(indexDto);
                    bundle.putString("groupId", indexDto.getId());
                    bundle.putString("imGroupId", indexDto.getChatId());
                    bundle.putString("imGroupName", imGroupName);
                    startActivity(JushibenIndexActivity.class, bundle, false);
                    break;
                }
                case 2: {
                    clearDynaNotify(indexDto);
                    Intent intent = new Intent();
                    intent.setClass(this, DayWorkAct.class);
                    intent.putExtra("departId", indexDto.getId());
                    intent.putExtra("teamId", mGroupId);
                    intent.putExtra("depart", indexDto);
                    intent.putExtra("title", indexDto.getTitle());
                    intent.putExtra("team", mGroupSelect);
                    intent.putExtra("imGroupId", indexDto.getChatId());
                    intent.putExtra("imGroupName", imGroupName);

                    startActivity(intent);
                    break;
                }
                case 8: {
                    clearDynaNotify(indexDto);
                    Intent intent = new Intent();
                    intent.setClass(this, ProjectDetailActivity.class);
                    intent.putExtra("projectId", indexDto.getId());
                    intent.putExtra("groupId", mGroupId);
                    intent.putExtra("imGroupId", indexDto.getChatId());
                    intent.putExtra("imGroupName", imGroupName);
                    startActivity(intent);
                    break;
                }
                case 4: {
                    clearDynaNotify(indexDto);
                    Intent intent = new Intent();
                    intent.setClass(this, TeamCommunityActivity.class);
                    intent.putExtra("id", indexDto.getId());
                    intent.putExtra("title", indexDto.getTitle());
                    intent.putExtra("imGroupId", indexDto.getChatId());
                    intent.putExtra("imGroupName", imGroupName);
                    startActivity(intent);
                    break;
                }
                case 8192: {
                    clearDynaNotify(indexDto);
                    Intent intent = new Intent();
                    intent.setClass(this, CoworkCommunityActivity.class);
                    intent.putExtra("id", indexDto.getId());
                    intent.putExtra("imGroupId", indexDto.getChatId());
                    intent.putExtra("imGroupName", imGroupName);
                    startActivity(intent);
                    break;
                }

                case 16:
                case 32: {
                    if ("聚事本".equals(indexDto.getTitle())) {
                        clearDynaNotify(indexDto);
                        bundle.putString("groupId", indexDto.getId());
                        bundle.putString("imGroupId", indexDto.getChatId());
                        bundle.putString("imGroupName", imGroupName);
                        startActivity(JushibenIndexActivity.class, bundle, false);
                    } else {
                        clearDynaNotify(indexDto);
                        Intent intent = new Intent();
                        intent.setClass(this, CircleIndexActNew.class);
                        intent.putExtra("imGroupId", indexDto.getChatId());
                        intent.putExtra("imGroupName", imGroupName);
                        intent.putExtra("groupId", indexDto.getId());
                        startActivity(intent);
                    }
                    break;
                }

                case 1024: {
                    Intent intent = new Intent();
                    intent.setClass(this, UserDetailActivity.class);
                    if (!MyApplicationMember.isPersonal()) {
                        intent.putExtra("groupId", MyApplicationMember.getGroupId());
                    }
                    intent.putExtra("userId", indexDto.getId());
                    intent.putExtra("imGroupId", indexDto.getChatId());
                    intent.putExtra("imGroupName", imGroupName);
                    startActivity(intent);
                    break;

                }
                case 2048:
                    CircleBll circleBll = new CircleBll(MainPageNewActivity.this);
                    // 请求成功则进入日报界面，否则进入圈子首页
                    circleBll
                            .getcanGroudChat(
                                    new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<GroupCan>>() {

                                        @Override
                                        public void onProgress(java.lang.Integer... value) {
                                        }

                                        @Override
                                        public void onPreExecute() {
                                        }

                                        @Override
                                        public void onPostExecute(
                                                ResponseParam<GroupCan> result) {
                                            if (result.getCode() == 1) {
                                                GroupCan data = result.getData();
                                                data.getIsManaged();
                                                indexDto.setId(mGroupId);
                                                Intent intent = new Intent();
                                                intent.setClass(
                                                        MainPageNewActivity.this,
                                                        DayWorkAct.class);
                                                intent.putExtra(
                                                        "departId",
                                                        indexDto.getGroupIdReal());
                                                intent.putExtra(
                                                        "teamId",
                                                        mGroupId);
                                                intent.putExtra("depart",
                                                        indexDto);
                                                intent.putExtra("team",
                                                        mGroupSelect);
                                                intent.putExtra(
                                                        "manageDeptId",
                                                        MyApplicationMember.getGroupId());

                                                intent.putExtra(
                                                        "imGroupId",
                                                        indexDto.getChatId());
                                                intent.putExtra(
                                                        "imGroupName",
                                                        imGroupName);

                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString(
                                                        "groupId",
                                                        indexDto.getId());
                                                intent.putExtras(bundle);
                                                intent.setClass(
                                                        MainPageNewActivity.this,
                                                        CircleIndexActNew.class);

                                                intent.putExtra("imGroupId",
                                                        indexDto.getChatId());
                                                intent.putExtra("imGroupName",
                                                        imGroupName);

                                                startActivity(intent);
                                            }
                                        }
                                    }, indexDto.getId(), AppHelper
                                            .getInstance().getLoginUser()
                                            .getUserId());

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Acts only if the row exists in the cache. It stores the current count as dbCount and sets
     * displayCount to 0. Example: count 7 stored as dbCount 7 means the next sync shows 0 until
     * the server count changes. Every visible row with that id has its count zeroed.
     */
    private void clearDynaNotify(IndexDto indexDto) {
        IndexDto mindexDto = mIndexCache.getFromDbById(indexDto.getId());
        if (mindexDto != null) {
            indexDto.setDbCount(indexDto.getCount());
            indexDto.setDisplayCount(0);
            mIndexCache.update(indexDto);
            for (IndexDto index : mIndexDtoList) {
                if (mindexDto.getId().equals(index.getId())) {
                    index.setCount(0);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the main-page response on an AsyncTask, then rebuilds the list from the cache on the
     * main thread. Each server row is tagged with the role's group id and personal flag. A row
     * already cached gets displayCount = count − dbCount and dbCount = count; a new row shows its
     * full count. Examples: cached dbCount 3 with server count 5 shows 2, and a new row with count
     * 4 shows 4. The response timestamp is saved under the user-role key.
     */
    private class GetMainPageVcCallBack extends
            AbsAsyncTaskCallBack<PageList<IndexDto>> {
        public GetMainPageVcCallBack(Activity context, String progressMsg,
                                     boolean showDialog) {
            super(context, progressMsg, showDialog);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onProgressing(java.lang.Integer... value) {
        }

        @Override
        public void onPostExecuted(final ResponseParam<PageList<IndexDto>> result) {
            try {
                AsyncTask<Void, java.lang.Integer, Void> task = new AsyncTask<Void, java.lang.Integer, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!hasCache) {
                            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
                        }
                        if (result != null) {
                            if (result.getCode() == 1) {
                                PageList<IndexDto> pageList = result.getData();
                                helper.putString("user" + mLoginUser
                                                + "roleId" + roleId,
                                        String.valueOf(result.getTimestamp()));
                                if (pageList != null
                                        && pageList.getPageList() != null) {
                                    List<IndexDto> indexDtos = pageList
                                            .getPageList();
                                    if (indexDtos != null && indexDtos.size() > 0) {
                                        for (IndexDto indexDto : indexDtos) {
                                            if (mFlag_addPersonView) {
                                                indexDto.setGroupId("");
                                            } else {
                                                indexDto.setGroupId(mGroupSelect
                                                        .getGroupId());
                                            }
                                            int count;
                                            indexDto.setIsPersonalIndexDto(mFlag_addPersonView ? 1
                                                    : 0);
                                            IndexDto mIndexDto = mIndexCache
                                                    .getFromDbById(indexDto.getId());
                                            count = indexDto.getCount();
                                            int dbCount;
                                            int displayCount;
                                            if (mIndexDto != null) {
                                                dbCount = mIndexDto.getDbCount();
                                                // An unchanged count means nothing new since the
                                                // last sync or since clearDynaNotify, so no badge is
                                                // shown.
                                                if (dbCount == count) {
                                                    displayCount = 0;
                                                    dbCount = count;
                                                } else {
                                                    displayCount = count - dbCount;
                                                    dbCount = count;
                                                }
                                                indexDto.setDbCount(dbCount);
                                                indexDto.setDisplayCount(displayCount);
                                                mIndexCache.update(indexDto);
                                            } else {
                                                dbCount = count;
                                                displayCount = count;
                                                indexDto.setDbCount(dbCount);
                                                indexDto.setDisplayCount(displayCount);
                                                mIndexCache.saveToDb(indexDto);
                                            }
                                        }
                                    }
                                }
                            } else {
                                showToast(result.getMessage(), false);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        completeRefresh();
                        requestCaches();
                    }
                };
                task.execute();

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }
        }
    }

    /**
     * Opens the module dialog for the selected company; publicFlag "0" is passed as false and any
     * other value as true. mGroupSelect must be set.
     */
    private void showModuleView(List<TagTypePojo> moduleList) {
        MainIndexPageMenuDlg menuDlg = new MainIndexPageMenuDlg(this,
                null, moduleList, mGroupId, mGroupSelect.getGroupName(),
                mGroupSelect.getGroupImg(), mGroupSelect.getPublicFlag()
                .equals("0") ? false : true, mGroupSelect.getGroupType());
        menuDlg.show();
    }

    /**
     * Runs only for RESULT_OK with the add-member request code and non-null data. userIds is a
     * comma-separated list sent to inviteJoin for mGroupId. On success each id is cached as a
     * group member: "u1,u2" caches two members, and "u1," splits to just "u1" because split drops
     * trailing empty strings. Other codes toast the server message.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUESTCODE_ADD_GROUPMEMBER) {
            if (data == null) {

            } else {
                try {
                    final String userIds = data
                            .getStringExtra("userIds");
                    if (userIds != null)
                        mBllHelper.getCircleJoinBll().inviteJoin(
                                new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Boolean>>() {

                                    @Override
                                    public void onPreExecute() {
                                    }

                                    @Override
                                    public void onPostExecute(
                                            ResponseParam<Boolean> result) {
                                        if (result.getCode() == 1) {
                                            showToast("添加成功", false);
                                            if (userIds.contains(",")) {
                                                String[] userIdArray = userIds
                                                        .split(",");
                                                if (userIdArray != null
                                                        && userIdArray.length > 0) {
                                                    for (int i = 0; i < userIdArray.length; i++) {
                                                        generGroupMemberPut2Cache(userIdArray[i]);
                                                    }
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(userIds)) {
                                                    generGroupMemberPut2Cache(userIds);
                                                }
                                            }

                                        } else {
                                            showToast(result.getMessage(),
                                                    false);
                                        }
                                    }

                                    @Override
                                    public void onProgress(java.lang.Integer... values) {

                                    }

                                }, mHash, mGroupId, mLoginUser.getUserId(),
                                "0", userIds, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.log(e.getMessage(), e);
                    showError(e.getMessage());
                }
            }
        }
    }

    /**
     * 添加成员到缓存
     *
     * @param userId
     */
    private void generGroupMemberPut2Cache(String userId) {
        GroupMember member = new GroupMember();
        member.setUserId(userId);
        member.setGroupId(mGroupSelect.getGroupId());
        member.setGroupName(mGroupSelect.getGroupName());
        String where = String.format("groupId='%s' and userId='%s'",
                mGroupSelect.getGroupId(), userId);
        mFinalDb.deleteByWhere(GroupMember.class, where);
        mFinalDb.save(member);
    }

    /**
     * Opens the chat for a row and remembers its chat id for onActivityResult. Type 1024 opens a
     * one-to-one chat (chatType 1) on the account; 2048 opens a group chat on the chat id. Any
     * other type reads imGroupId from the row's ext JSON, where optString gives "" when the key is
     * missing; invalid JSON lands in the catch below. The unread count is reset first in each
     * case.
     */
    @Override
    public void onChat(int position) {
        try {
            IndexDto indexDto = mIndexDtoList.get(position);
            mSelectedChatId = indexDto.getChatId();
            int type = indexDto.getType();
            String groupName = indexDto.getTitle();
            switch (type) {
                case 1024: {
                    resetUnreadMsg(mSelectedChatId);
                    Intent intent = new Intent();
                    intent.putExtra("userName", indexDto.getTitle());
                    intent.putExtra("juhuiAccount", indexDto.getChatId());
                    intent.putExtra("chatType", 1);
                    intent.putExtra("img", indexDto.getCoverImg());
                    intent.setClass(this, ChatActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHAT);
                    break;
                }
                case 2048: {
                    resetUnreadMsg(mSelectedChatId);
                    Intent intent = new Intent();
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", indexDto.getChatId());
                    intent.putExtra("groupName", indexDto.getTitle());
                    intent.putExtra("img", indexDto.getCoverImg());
                    intent.setClass(this, ChatActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHAT);
                    break;
                }
                default: {
                    resetUnreadMsg(mSelectedChatId);
                    String imGroupId = new JSONObject(indexDto.getExtJsonStr()).optString("imGroupId");
                    Intent intent = new Intent();
                    intent.putExtra("chatType", 2);
                    intent.putExtra("imGroupId", imGroupId);
                    intent.putExtra("imGroupName", indexDto.getTitle());
                    intent.putExtra("groupId", indexDto.getChatId());
                    intent.putExtra("groupName", indexDto.getTitle());
                    intent.putExtra("img", indexDto.getCoverImg());
                    intent.setClass(this, ChatActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHAT);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Clears the chat SDK's unread count for the conversation and redraws the list so the badge
     * disappears.
     */
    private void resetUnreadMsg(String chatId) {
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(chatId);
        conversation.resetUnsetMsgCount();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * After a chat closes with RESULT_OK, reloads that chat from the recent-chat cache and
     * replaces the row with the same chat id. The replacement comes from convertToIndexDto, so
     * fields it does not set are not carried over from the old row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHAT:
                    RecentChatUser chatUser = mChatCache
                            .findById(mSelectedChatId);
                    int type;
                    if (chatUser.getType() == 1) {
                        type = 1024;
                    } else {
                        type = 2048;
                    }
                    IndexDto indexDto = convertToIndexDto(type, chatUser);
                    int size = mIndexDtoList.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(mIndexDtoList.get(i).getChatId(),
                                indexDto.getChatId())) {
                            mIndexDtoList.set(i, indexDto);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On code 1 with data, stores the fetched group as the application's current group; failures
     * change nothing.
     */
    private class GetGroupDetailCallBack extends
            AbsAsyncTaskCallBack<Group> {

        public GetGroupDetailCallBack(Activity context, String progressMsg) {
            super(context, progressMsg, false);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }

        @Override
        public void onPostExecuted(final ResponseParam<Group> result) {
            try {
                if (result != null) {
                    if (result.getCode() == 1) {
                        if (result.getData() != null) {
                            AppHelper.getInstance().getApp()
                                    .setCurrentGroup(result.getData());
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }
        }
    }


    /**
     * Loads the company's settings detail; called by refreshTitle only when mGroupId is non-empty.
     */
    private void getCompanyGroup(String companyId, String userId) {
        BllHelper.getInstance().getCircleSettingBll()
                .getCircleSettingDetail(
                        new GetGroupDetailCallBack(MainPageNewActivity.this, ""),
                        MyApplicationMember.getApplication().loginHash, companyId,
                        userId);
    }

    /**
     * 刷新标题等状态
     *
     * @param roleId
     * @param roleName
     * @param roleType
     */
    private void refreshTitle(String roleId, String roleName, int roleType) {
        try {
            if (roleType == 2) {
                mFlag_addPersonView = false;
                mGroupId = roleId;
                mGroupSelect = getGroup(mGroupId);
                requestGroupMembersPutCache();
            } else if (roleType == 1) {// 个人
                mFlag_addPersonView = true;
                mGroupId = "";
            }

            // 保存当前角色类型
            setRoleType(mFlag_addPersonView);
            // 保存组织id
            saveGroupId();
            // 设置标题
            tvTitle.setText(roleName);
            // 设置头像
            changeImageByRoleType();
            // 加载固定菜单
            getStaticMenusByRoleType();
            getMenus();
            // 请求动态数据
            requestMainPages();
            if (!TextUtils.isEmpty(mGroupId)) {
                getCompanyGroup(mGroupId, mLoginUser.getUserId());
            }
            // 通知导航菜单
            notifyNaviMenu(mGroupId, roleName, mGroupSelect);

            if (isfriststart) {
                isfriststart = false;
            } else {
                notifyTodoCalendar();
                // 更新通讯录
                notifyAddressList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the avatar for the active role; the company role loads the selected group's
     * image, so mGroupSelect must be set.
     */
    private void changeImageByRoleType() {
        if (mFlag_addPersonView) {
            mPersonAvatar.setVisibility(View.VISIBLE);
            mTeamAvatar.setVisibility(View.GONE);

            showRoleImage(mPersonAvatar, mLoginUser.getUserImg());
        } else {
            mTeamAvatar.setVisibility(View.VISIBLE);
            mPersonAvatar.setVisibility(View.GONE);

            showRoleImage(mTeamAvatar, mGroupSelect.getGroupImg());
        }
    }

    /**
     * Tells listeners to switch their data to mGroupId, which is empty in the personal role.
     */
    private void notifyAddressList() {
        Intent intent = new Intent("change_fragment");
        intent.putExtra("groupId", mGroupId);
        sendBroadcast(intent);
    }

    private void notifyTodoCalendar() {
        Intent intent = new Intent("change_todo_data");
        intent.putExtra("groupId", mGroupId);
        sendBroadcast(intent);
    }

    /**
     * Sent only when a login user id exists. A non-empty roleId sends condition "TDSY" with the
     * group, filling its companyId from groupId when empty; this changes the shared Group object.
     * An empty roleId sends "GRSY".
     */
    private void notifyNaviMenu(String roleId, String companyName, Group group) {
        if (!TextUtils.isEmpty(AppHelper.getInstance().getLoginUserId())) {
            Intent intent = new Intent("refresh_navi_menu");
            intent.putExtra("companyId", roleId);
            intent.putExtra("companyName", companyName);
            if (!TextUtils.isEmpty(roleId)) {
                intent.putExtra("condition", "TDSY");
                if (TextUtils.isEmpty(group.getCompanyId())) {
                    group.setCompanyId(group.getGroupId());
                }
                intent.putExtra("group", group);
            } else {
                intent.putExtra("condition", "GRSY");
            }
            sendBroadcast(intent);
        }
    }

    /**
     * Returns the first company whose id equals groupId, or null when the list is empty or has no
     * match.
     */
    private Group getGroup(String groupId) {
        if (mCompanyList != null && mCompanyList.size() > 0) {
            for (Group group : mCompanyList) {
                if (group.getGroupId().equals(groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the selected company's members; the callback caches only the ones not stored yet.
     */
    private void requestGroupMembersPutCache() {
        String hash = MyApplicationMember.getApplication().loginHash;
        String userId = mLoginUser.getUserId();
        String groupId = mGroupSelect.getGroupId();
        mBllHelper.getCircleMemberBll().getCircleMembers(
                getGroupMemberCallBack, hash, userId, groupId);
    }

    /**
     * Saves each returned member only when no row exists for that group and user, so existing rows
     * keep their stored fields.
     */
    private IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<GroupMember>>> getGroupMemberCallBack = new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<GroupMember>>>() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgress(java.lang.Integer... value) {

        }

        @Override
        public void onPostExecute(ResponseParam<List<GroupMember>> result) {
            try {
                if (result != null) {
                    if (result.getCode() == 1) {
                        if (result.getData() != null
                                && result.getData().size() > 0) {
                            List<GroupMember> memberList = result.getData();
                            for (GroupMember member : memberList) {
                                String where = String
                                        .format("groupId='%s' and userId='%s'",
                                                member.getGroupId(),
                                                member.getUserId());
                                List<GroupMember> members = mFinalDb
                                        .findAllByWhere(GroupMember.class, where);
                                if (members == null || members.size() == 0) {
                                    mFinalDb.save(member);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }
        }

    };

    /**
     * Reads only the extras, not the action. newData true re-requests the main page. Otherwise the
     * extras are taken as a role switch: they are saved to preferences and applied through
     * refreshTitle, and a missing roleType reads as 0, which keeps the current role. An
     * exitProject flag with a projectId also removes the first matching row and its cache entry. A
     * broadcast without extras is ignored.
     */
    private BroadcastReceiver GetNewDataBroadCastReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean hasNewData = bundle.getBoolean("newData",
                            false);
                    if (hasNewData) {
                        requestMainPages();
                    } else {
                        roleId = bundle.getString("roleId");
                        String roleName = bundle.getString("roleName");
                        int roleType = bundle
                                .getInt("roleType");
                        helper.putString("roleId", roleId);
                        helper.putString("roleName", roleName);
                        helper.putInt("roleType", roleType);
                        isfriststart = false;
                        refreshTitle(roleId, roleName, roleType);
                    }

                    boolean exitProject = bundle.getBoolean(
                            "exitProject", false);
                    if (exitProject) {
                        String projectId = bundle.getString("projectId");
                        if (projectId != null) {
                            if (mIndexDtoList != null
                                    && mIndexDtoList.size() > 0) {
                                for (IndexDto indexDto : mIndexDtoList) {
                                    if (indexDto.getId() != null
                                            && indexDto.getId().equals(
                                            projectId)) {
                                        mIndexDtoList.remove(indexDto);
                                        break;
                                    }
                                }
                            }
                            mIndexCache.deleteById(projectId);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }

        }
    };

}
