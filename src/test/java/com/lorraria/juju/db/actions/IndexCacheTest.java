package com.lorraria.juju.db.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lorraria.juju.pojo.dbexecutor.DBExecutor;
import com.lorraria.juju.pojo.pub.ExtMap;
import com.lorraria.juju.pojo.pub.IndexDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** IndexCache over DBExecutor: an IndexDto and its ExtMap stored under one id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexCacheTest {

    private static final String ACCOUNT = "13800000003";

    private IndexCache mCache;

    @Before
    public void setUp() {
        mCache = new IndexCache(RuntimeEnvironment.getApplication(), ACCOUNT);
    }

    private static IndexDto index(String id, String groupId, long updateTime, String imGroupId) {
        IndexDto dto = new IndexDto();
        dto.setId(id);
        dto.setGroupId(groupId);
        dto.setTitle("title " + id);
        dto.setUpdateTime(updateTime);
        ExtMap map = new ExtMap();
        map.setImGroupId(imGroupId);
        dto.setExtMap(map);
        return dto;
    }

    private static List<String> ids(List<IndexDto> list) {
        List<String> ids = new ArrayList<String>();
        for (IndexDto dto : list) {
            ids.add(dto.getId());
        }
        return ids;
    }

    @Test
    public void indexesComeBackWithTheirExtMapByCondition() {
        mCache.saveToDb(Arrays.asList(index("a", "g1", 100L, "im-a"), index("b", "g2", 200L, "im-b"),
                index("c", "g1", 300L, "im-c")));

        IndexDto b = mCache.getFromDbById("b");
        assertEquals("im-b", b.getChatId());
        assertEquals("im-b", b.getExtMap().getImGroupId());
        assertEquals(Arrays.asList("c", "a"), ids(mCache.getFromDbByWhere("groupId='g1'", "updateTime", true)));
        assertEquals(Arrays.asList("a", "c"), ids(mCache.getFromDbByWhere("groupId='g1'", "updateTime", false)));
        assertEquals(3, mCache.getFromDb().size());

        mCache.deleteById("a");
        assertNull(mCache.getFromDbById("a"));
        assertEquals(2, mCache.getFromDb().size());
    }

    @Test
    public void updateRewritesBothRows() {
        IndexDto dto = index("a", "g1", 100L, "im-a");
        mCache.saveToDb(dto);
        dto.setDisplayCount(5);
        dto.getExtMap().setImGroupId("im-new");
        mCache.update(dto);

        IndexDto stored = mCache.getFromDbById("a");
        assertEquals(Integer.valueOf(5), stored.getDisplayCount());
        assertEquals("im-new", stored.getChatId());
        assertEquals("im-new", stored.getExtMap().getImGroupId());
    }

    @Test
    public void aTableOfAnOlderSchemaIsRebuilt() {
        SQLiteDatabase db = DBExecutor.getInstance(RuntimeEnvironment.getApplication(), ACCOUNT)
                .getDBHelper().getDatabase();
        db.execSQL("CREATE TABLE com_lorraria_juju_pojo_pub_IndexDto (id TEXT PRIMARY KEY, title TEXT)");
        db.execSQL("INSERT INTO com_lorraria_juju_pojo_pub_IndexDto VALUES ('old', 'old title')");

        mCache.saveToDb(index("a", "g1", 100L, "im-a"));

        assertEquals(Arrays.asList("a"), ids(mCache.getFromDb()));
        assertEquals("g1", mCache.getFromDbById("a").getGroupId());
    }
}
