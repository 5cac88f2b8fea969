package com.lorraria.juju.db.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lorraria.juju.pojo.dbexecutor.DBExecutor;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ToDoCacheNew over DBExecutor: conditions, order, update, and the table rebuilt on a schema change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToDoCacheNewTest {

    private static final String ACCOUNT = "13800000001";

    private ToDoCacheNew mCache;

    @Before
    public void setUp() {
        mCache = new ToDoCacheNew(RuntimeEnvironment.getApplication(), ACCOUNT);
    }

    private static SimpleTaskItem task(String id, String userId, String groupId, String flowType, String taskDay,
            String taskFlag) {
        SimpleTaskItem item = new SimpleTaskItem();
        item.setWorkTaskId(id);
        item.setUserId(userId);
        item.setGroupId(groupId);
        item.setFlowType(flowType);
        item.setTaskDay(taskDay);
        item.setTaskFlag(taskFlag);
        item.setStartTime(1000L);
        return item;
    }

    private static List<String> ids(List<SimpleTaskItem> items) {
        List<String> ids = new ArrayList<String>();
        for (SimpleTaskItem item : items) {
            ids.add(item.getWorkTaskId());
        }
        return ids;
    }

    @Test
    public void savedTasksComeBackByConditionNewestDayFirst() {
        mCache.saveToDb(Arrays.asList(
                task("t1", "o'neil", null, "1", "20240101", "1"),
                task("t2", "o'neil", null, "1", "20240103", "0"),
                task("t3", "u2", "g1", "2", "20240102", "1"),
                task("t4", "o'neil", "g1", "2", "20240104", "1")));

        assertEquals(Arrays.asList("t2", "t1"), ids(mCache.getCalendarList("o'neil", null)));
        assertEquals(Arrays.asList("t4"), ids(mCache.getCalendarList("o'neil", "g1")));
        assertEquals(Arrays.asList("t4", "t3", "t1"), ids(mCache.getFromDb(false)));
        assertEquals(Long.valueOf(1000L), mCache.getFromDbById("t3").getStartTime());

        mCache.clearCalendarFromDb("o'neil", null);
        assertEquals(Arrays.asList("t4", "t3"), ids(mCache.getFromDb(true)));
        mCache.delete(task("t3", null, null, null, null, null));
        assertNull(mCache.getFromDbById("t3"));
    }

    @Test
    public void updateRewritesTheRowById() {
        SimpleTaskItem item = task("t1", "u1", null, "1", "20240101", "1");
        mCache.saveToDb(item);
        item.setTaskFlag("0");
        item.setUserName("张三");
        mCache.update(item);

        SimpleTaskItem stored = mCache.getFromDbById("t1");
        assertEquals("0", stored.getTaskFlag());
        assertEquals("张三", stored.getUserName());
        assertEquals(0, mCache.getFromDb(false).size());
    }

    @Test
    public void batchSaveRebuildsATableOfAnOlderSchema() {
        SQLiteDatabase db = DBExecutor.getInstance(RuntimeEnvironment.getApplication(), ACCOUNT)
                .getDBHelper().getDatabase();
        db.execSQL("CREATE TABLE com_lorraria_juju_pojo_pub_SimpleTaskItem (workTaskId TEXT PRIMARY KEY, userId TEXT)");
        db.execSQL("INSERT INTO com_lorraria_juju_pojo_pub_SimpleTaskItem VALUES ('old', 'u1')");

        List<SimpleTaskItem> items = new ArrayList<SimpleTaskItem>();
        for (int i = 0; i < 120; i++) {
            items.add(task("n" + i, "u1", null, "1", String.valueOf(20240000 + i), "1"));
        }
        mCache.saveToDB(items);

        List<SimpleTaskItem> stored = mCache.getCalendarList("u1", null);
        assertEquals(120, stored.size());
        assertEquals("n119", stored.get(0).getWorkTaskId());
        assertNull(mCache.getFromDbById("old"));
        assertEquals(false, db.inTransaction());
    }
}
