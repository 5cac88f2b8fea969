package com.lorraria.juju.db.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.RecentChatUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ContactCache, GroupCache and RecentChatCache over FinalDb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalDbCachesTest {

    private static final String ACCOUNT = "13800000002";

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    private static UserFriend friend(String id, String userName) {
        UserFriend friend = new UserFriend();
        friend.setFriendId(id);
        friend.setUserName(userName);
        friend.setFirstWord(userName.substring(0, 1));
        friend.setChecked(true);
        return friend;
    }

    private static Group group(String id, String name) {
        Group group = new Group();
        group.setGroupId(id);
        group.setGroupName(name);
        return group;
    }

    private static RecentChatUser chat(String id, String companyId, long time, String content) {
        RecentChatUser chat = new RecentChatUser();
        chat.setId(id);
        chat.setCompanyId(companyId);
        chat.setTime(time);
        chat.setContent(content);
        chat.setType(2);
        return chat;
    }

    @Test
    public void contactsAreSavedSearchedAndCleared() {
        ContactCache cache = new ContactCache(mContext, ACCOUNT);
        assertEquals(0, cache.getFromDb().size());

        cache.saveToDb(Arrays.asList(friend("f1", "O'Neil"), friend("f2", "张三")));

        List<UserFriend> stored = cache.getFromDb();
        assertEquals(2, stored.size());
        assertEquals("f1", cache.search("O'N").get(0).getFriendId());
        assertEquals("张", cache.search("张").get(0).getFirstWord());
        assertEquals(0, cache.search("李").size());

        cache.clear();
        assertEquals(0, cache.getFromDb().size());
    }

    @Test
    public void aTableOfAnOlderSchemaGetsTheNewColumnsAndKeepsItsRows() {
        File file = mContext.getDatabasePath(ACCOUNT);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE com_lorraria_juju_pojo_circles_UserFriend (friendId TEXT PRIMARY KEY, userName TEXT)");
        old.execSQL("INSERT INTO com_lorraria_juju_pojo_circles_UserFriend VALUES ('old', 'Old Name')");
        old.close();

        FinalDb db = FinalDb.create(mContext, ACCOUNT);
        ContactCache cache = new ContactCache(mContext, ACCOUNT);
        cache.saveToDb(Arrays.asList(friend("f1", "New Name")));

        assertEquals(2, db.findAll(UserFriend.class, "userName asc").size());
        assertEquals("f1", cache.search("New").get(0).getFriendId());
        assertEquals("Old Name", db.findById("old", UserFriend.class).getUserName());
    }

    @Test
    public void savingAGroupAgainReplacesIt() {
        GroupCache cache = new GroupCache(mContext, ACCOUNT);
        cache.saveToDb(Arrays.asList(group("g'1", "项目组"), group("g2", "设计组")));
        cache.saveToDb(Arrays.asList(group("g'1", "项目一组")));

        assertEquals(2, cache.getFromDb().size());
        List<Group> found = cache.search("项目");
        assertEquals(1, found.size());
        assertEquals("项目一组", found.get(0).getGroupName());
    }

    @Test
    public void recentChatsKeepOneRowPerPartnerNewestFirst() {
        RecentChatCache cache = new RecentChatCache(mContext, ACCOUNT);
        assertEquals(0, cache.getFromDb("c1").size());

        cache.saveToDb(chat("u1", "c1", 100L, "hi"));
        cache.saveToDb(chat("u2", "c1", 200L, "hello"));
        cache.saveToDb(chat("u3", "c2", 300L, "other company"));
        cache.saveToDb(chat("u1", "c1", 300L, "again"));

        List<String> ids = new ArrayList<String>();
        for (RecentChatUser chat : cache.getFromDb("c1")) {
            ids.add(chat.getId());
        }
        assertEquals(Arrays.asList("u1", "u2"), ids);
        RecentChatUser u1 = cache.findById("u1");
        assertEquals("again", u1.getContent());
        assertEquals(2, u1.getType());

        cache.deleteFromDbById("u1");
        assertNull(cache.findById("u1"));
    }

    @Test
    public void aDatabaseGivenByPathIsOpenedThere() {
        File file = new File(mContext.getFilesDir(), "juju/dbs/usersinfo.db");
        FinalDb.create(mContext, file.getPath()).save(group("g1", "a"));

        assertTrue(file.exists());
        assertEquals("a", FinalDb.create(mContext, file.getPath()).findById("g1", Group.class).getGroupName());
        assertEquals(0, FinalDb.create(mContext, ACCOUNT).findAll(Group.class).size());
    }
}
