/*
 * Caches SimpleTaskItem rows in SQLite through a DBExecutor that the constructor fetches for one
 * context and user, and every method works through that executor. Single and list saves, updates,
 * deletes by id and full clears pass entities straight to it. Most queries and deletes build a
 * WHERE clause that starts with one fixed term and adds an "and" term for each non-empty argument,
 * escaping caller values through quote. saveToDB is a separate bulk path: it runs raw inserts on
 * the executor's SQLiteDatabase in transactions of 50 rows and rebuilds the table when SQLite
 * reports a missing column.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorraria.juju.pojo.db.sqlite.SqlBuilder;
import com.lorraria.juju.pojo.db.sqlite.SqlInfo;
import com.lorraria.juju.pojo.dbexecutor.DBExecutor;
import com.lorraria.juju.pojo.dbexecutor.exception.DbException;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;

import java.util.List;

/**
 * Sqlite 存储
 */
public class ToDoCacheNew {

    /**
     * Log tag used only by saveToDB for rows it could not insert.
     */
    private String TAG = "ToDoCacheNew";

    /**
     * Set once in the constructor; the instance comes from DBExecutor.getInstance keyed by context
     * and userId, so all queries here run against that user's executor.
     */
    private DBExecutor mDBExecutor = null;

    public ToDoCacheNew(Context mContext, String userId) {
        mDBExecutor = DBExecutor.getInstance(mContext, userId);
    }

    /**
     * Produces a single-quoted SQL literal with inner single quotes doubled, e.g. O'Hara becomes
     * 'O''Hara'. String.valueOf turns null into the text null, so a null argument matches the
     * literal string 'null', not SQL NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Batch insert through the executor's own insertAll; saveToDB below is the variant that writes
     * row by row in manual transactions.
     */
    public void saveToDb(List<SimpleTaskItem> entitys) {
        mDBExecutor.insertAll(entitys);
    }

    public SimpleTaskItem getFromDbById(String object) {
        SimpleTaskItem mSimpleTaskItem = new SimpleTaskItem();
        // The freshly built item on the line above is replaced by whatever findById returns for
        // this id.
        mSimpleTaskItem = mDBExecutor.findById(SimpleTaskItem.class, object);
        return mSimpleTaskItem;
    }

    public void delete(SimpleTaskItem entity) {
        mDBExecutor.deleteById(SimpleTaskItem.class, entity);
    }

    public void clearFromDb() {
        mDBExecutor.deleteAll(SimpleTaskItem.class);
    }

    public void update(SimpleTaskItem entity) {
        mDBExecutor.updateById(entity);
    }

    public void saveToDb(SimpleTaskItem entity) {
        mDBExecutor.insert(entity);
    }

    public void update(List<SimpleTaskItem> entitys) {
        mDBExecutor.updateAllById(entitys);
    }

    /**
     * The caller's clause is spliced in unescaped, so it must already be a valid SQL fragment.
     * When finished items are hidden, it is joined after taskFlag="1" with a plain "and", without
     * added parentheses.
     */
    public List<SimpleTaskItem> getFromDbByWhere(String whereCause, boolean isShowAleradyFinish) {
        List<SimpleTaskItem> taskList = null;
        if (isShowAleradyFinish) {
            taskList = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause, "taskDay", true);
        } else {
            taskList = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, "taskFlag=\"1\" and " + whereCause, "taskDay", true);
        }
        return taskList;
    }

    /**
     * With the flag true, every row is returned; with false, only rows whose taskFlag is "1". Both
     * branches order by taskDay with the same flag.
     */
    public List<SimpleTaskItem> getFromDb(boolean isShowAleradyFinish) {
        List<SimpleTaskItem> taskList = null;
        if (isShowAleradyFinish) {
            taskList = mDBExecutor.findAllByOrderBy(SimpleTaskItem.class, "taskDay", true);
        } else {
            taskList = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, "taskFlag=\"1\"", "taskDay", true);
        }
        return taskList;
    }

    /**
     * Same taskFlag rule as getFromDb, but always limited to rows whose flowType is xz.
     */
    public List<SimpleTaskItem> getFromDbXZ(boolean isShowAleradyFinish) {
        List<SimpleTaskItem> taskList = null;
        if (isShowAleradyFinish) {
            taskList = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, " flowType=\"xz\" ", "taskDay", true);
        } else {
            taskList = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, "taskFlag=\"1\" and flowType=\"xz\" ", "taskDay", true);
        }
        return taskList;
    }


    /**
     * 清空日程数据
     *
     * @param consult
     */
    public void clearCalendarFromDb(String userId, String consult) {
        // Builds the same two clauses as getCalendarList(userId, consult), so with equal arguments
        // this deletes exactly the rows that method lists.
        String whereCause = null;
        // An empty or null consult selects the user's flowType "1" rows; otherwise consult is
        // matched against groupId and flowType "2" is used.
        if (TextUtils.isEmpty(consult)) {
            whereCause = "userId = " + quote(userId) + " and flowType = \"1\"";
        } else {
            whereCause = "userId = " + quote(userId) + " and groupId = " + quote(consult) + " and flowType = \"2\"";
        }
        mDBExecutor.deleteByWhere(SimpleTaskItem.class, whereCause);
    }

    /**
     * 清空日程中的组织架构数据
     */
    public void clearCalendarFromDb(String companyId, String userId, String consult) {
        // The arguments map to columns in a shifted order: consult is matched against flowType,
        // userId against groupId, and companyId against userId.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(consult));
        whereCause.append(" and groupId = " + quote(userId));
        whereCause.append(" and userId = " + quote(companyId));
        mDBExecutor.deleteByWhere(SimpleTaskItem.class, whereCause.toString());
    }

    /**
     * 获取日历里面的日程
     */
    public List<SimpleTaskItem> getCalendarList(String userId, String consult) {
        String whereCause = null;
        if (TextUtils.isEmpty(consult)) {
            whereCause = "userId = " + quote(userId) + " and flowType = \"1\"";
        } else {
            whereCause = "userId = " + quote(userId) + " and groupId = " + quote(consult) + " and flowType = \"2\"";
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause, "taskDay", true);
        return userentity;
    }

    /**
     * flowType is always part of the filter; userId and groupId narrow it only when non-empty, so
     * getItemList(null, null, "1") returns every row with flowType "1".
     */
    public List<SimpleTaskItem> getItemList(String userId, String groupId, String flowType) {
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(groupId)) {
            whereCause.append(" and groupId = " + quote(groupId));
        }
        // Passes flowInstanceId, userId and startTime, each with a true flag, as the ordering
        // columns in that sequence.
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(),"flowInstanceId",true, "userId", true, "startTime", true);
        return userentity;
    }
    public List<SimpleTaskItem> getItemListByFlowInstanceId(String flowInstanceId) {
        // quote already returns a String, so the toString below leaves the clause unchanged.
        String whereCause ="flowInstanceId = " + quote(flowInstanceId);

        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(),"taskDay",true);
        return userentity;
    }

    /**
     * @param userId
     * @param groupId
     * @param flowType       0公司 1个人 2群组
     * @param curDeptId
     * @return
     */
    public List<SimpleTaskItem> getItemList(String userId, String groupId, String flowType, String curDeptId) {
        // Same as the three-argument getItemList, except a non-empty curDeptId widens the groupId
        // match.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(groupId)) {
            if  (!TextUtils.isEmpty(curDeptId)) {
                // The OR is wrapped in parentheses so it binds inside the surrounding "and" chain.
                // The % wildcards are added before quoting, so curDeptId "d7" becomes curDeptId
                // like '%d7%' and also matches values such as "ad7x".
                whereCause.append(" and ( groupId = " + quote(groupId) + " or curDeptId like " + quote("%" + curDeptId + "%") + " )");
            } else {
                whereCause.append(" and groupId = " + quote(groupId));
            }
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(),"flowInstanceId",true, "userId", true, "startTime", true);
        return userentity;
    }


    /**
     * 按条件获取日程数据
     */
    public List<SimpleTaskItem> getCalendarList1(String userId, String groupId, String flowType,boolean isDesc, String taskFlag,String curDeptId, String companyId) {
        // Adds the curDeptId widening only when groupId is non-empty; without groupId, curDeptId
        // is ignored. taskFlag, userId and companyId each narrow the result when non-empty.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(groupId)) {
            if  (!TextUtils.isEmpty(curDeptId)) {
                whereCause.append(" and ( groupId = " + quote(groupId) + " or curDeptId like " + quote("%" + curDeptId + "%") + " )");
            } else {
                whereCause.append(" and groupId = " + quote(groupId));
            }
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(companyId)) {
            whereCause.append(" and companyId = " + quote(companyId));
        }
        // isDesc is passed only with taskDay; updateTime and startTime always get true.
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", true, "startTime", true);
        return userentity;
    }

    /**
     * 获取日历里面的每个人的日程
     *
     * @param userId
     * @param groupId
     * @param flowType 0公司 1个人 2群组
     * @return
     */
    public List<SimpleTaskItem> getCalendarList(String userId, String groupId, String flowType,boolean isDesc, String taskFlag, String companyId) {
        // Like the curDeptId overload of getCalendarList1 but with no department widening:
        // groupId, taskFlag, userId and companyId each add an equality term only when non-empty.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(groupId)) {
            whereCause.append(" and groupId = " + quote(groupId));
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(companyId)) {
            whereCause.append(" and companyId = " + quote(companyId));
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", true, "startTime", true);
        return userentity;
    }

    /**
     * 按条件获取日程数据
     */
    public List<SimpleTaskItem> getCalendarList1(String userId, String groupId, String flowType,boolean isDesc, String taskFlag, boolean isSelf) {
        // Builds the same clause as the companyId-free part of getCalendarList above. The isSelf
        // value is never read in the body.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(groupId)) {
            whereCause.append(" and groupId = " + quote(groupId));
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        // Unlike the getCalendarList overloads, updateTime and startTime are passed with false
        // here.
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", false, "startTime", false);
        return userentity;
    }

    /**
     * 按条件获取日程数据
     */
    public List<SimpleTaskItem> getCalendarList1(String userId, String groupId, String flowType,boolean isDesc, String taskFlag, boolean isSelf, String companyId) {
        // Same as the previous overload with an extra companyId term when that argument is
        // non-empty; the ordering flags also match it, false for updateTime and startTime.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(groupId)) {
            whereCause.append(" and groupId = " + quote(groupId));
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(companyId)) {
            whereCause.append(" and companyId = " + quote(companyId));
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", false, "startTime", false);
        return userentity;
    }

    /**
     * 获取群日程数据
     * @param userId
     * @param groupId  组织架构id
     * @param flowType  flowType 0公司 1个人 2群组
     * @param isDesc
     * @param taskFlag
     * @param curDeptId  来自哪个部门(群id)
     * @return
     */
    public List<SimpleTaskItem> getCalendarList(String userId, String groupId, String flowType,boolean isDesc, String taskFlag,String curDeptId, String companyId) {
        // Unlike the other overloads, the groupId term is added even when groupId is empty, so an
        // empty or null groupId still becomes part of the filter.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        if (!TextUtils.isEmpty(curDeptId)) {
            whereCause.append(" and ( groupId = " + quote(groupId) + " or curDeptId like " + quote("%" + curDeptId + "%") + " )");
        } else {
            whereCause.append(" and groupId = " + quote(groupId));
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        if (!TextUtils.isEmpty(companyId)) {
            whereCause.append(" and companyId = " + quote(companyId));
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", true, "startTime", true);
        return userentity;
    }

    /**
     * 按条件获取日程数据，isCompany 为 true 时 groupId 按公司 id 过滤
     */
    public List<SimpleTaskItem> getCalendarList(String userId, String groupId, String flowType,  boolean isDesc, String taskFlag, boolean isCompany) {
        StringBuffer whereCause = new StringBuffer();
        whereCause.append("flowType = " + quote(flowType));
        // isCompany only picks the column the groupId value is compared with: companyId when true,
        // groupId when false. An empty groupId adds no term either way.
        if (isCompany) {
            if (!TextUtils.isEmpty(groupId)) {
                whereCause.append(" and companyId = " + quote(groupId));
            }
        }else {
            if (!TextUtils.isEmpty(groupId)) {
                whereCause.append(" and groupId = " + quote(groupId));
            }
        }

        if (!TextUtils.isEmpty(taskFlag)) {
            whereCause.append(" and taskFlag = " + quote(taskFlag));
        }
        if (!TextUtils.isEmpty(userId)) {
            whereCause.append(" and userId = " + quote(userId));
        }
        List<SimpleTaskItem> userentity = mDBExecutor.findAllByWhereAndOrderBy(SimpleTaskItem.class, whereCause.toString(), "taskDay", isDesc, "updateTime", true, "startTime", true);
        return userentity;
    }


    /**
     * 清空任务
     */
    public void clearProjectFromDb(String groupId, String assgineeId) {
        // The second argument is compared with the flowType column, not with an assignee column.
        String whereCause = "groupId = " + quote(groupId) + " and flowType = " + quote(assgineeId);
        mDBExecutor.deleteByWhere(SimpleTaskItem.class, whereCause);
    }


    /**
     * 分批写入，每 50 条提交一次事务；缺列写入失败时重建表后重试
     */
    public void saveToDB(List<SimpleTaskItem> entitys) {
        // Opens the executor's database directly, so these inserts bypass the executor's insert
        // helpers and go straight to execSQL.
        SQLiteDatabase db = mDBExecutor.getDBHelper().getDatabase();
        SimpleTaskItem task = null;
        // An empty list opens no transaction and writes nothing.
        if (entitys.size() > 0) {
            task = entitys.get(0);
            if (task != null) {
                try {
                    // Used as a schema probe: if it throws with a message containing "no column
                    // named", the table is dropped and recreated from the entity class before any
                    // insert.
                    mDBExecutor.tableIsExist(task.getClass());
                } catch (Exception e) {
                    if (e.getMessage().contains("no column named")) {
                        mDBExecutor.dropTable(task.getClass());
                        try {
                            mDBExecutor.createTableIfNotExist(db, task.getClass());
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // i counts the rows handled so far; a transaction opens when i is a multiple of 50
            // before a row and commits when it becomes one after it. For 120 rows, transactions
            // open at 0, 50 and 100, commit at 50 and 100, and the last 20 are committed after the
            // loop.
            int i = 0;
            for (SimpleTaskItem taskitem : entitys) {
                if (i %50==0){
                    db.beginTransaction();
                }
                // SQL and bind arguments come from the entity's own fields, so each item is
                // inserted with its current values.
                SqlInfo sqlInfo = SqlBuilder.buildInsertSql(taskitem);
                try {
                    if (sqlInfo != null) {
                        db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
                    } else {
                        // A row whose SQL cannot be built is logged and still counted toward the
                        // batch of 50.
                        Log.e(TAG, "sava error:sqlInfo is null");
                    }
                    // Runs only when execSQL did not throw; a failed row is counted once in the
                    // catch instead, keeping the count in step with the opened transactions.
                    i++;
                    if (i %50==0){
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    // As in the check above, only a missing column drops and recreates the table
                    // before the current row is retried; any other failure, such as a task
                    // already stored, keeps the rows and only retries. This step uses the first
                    // item's class, which is set only when entitys.get(0) was non-null.
                    if (e.getMessage().contains("no column named")) {
                        // Dropping and recreating the table here discards rows already inserted in
                        // the open batch on this connection.
                        mDBExecutor.dropTable(task.getClass());
                        try {
                            mDBExecutor.createTableIfNotExist(db, task.getClass());
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (sqlInfo != null) {
                        // A second failure here is logged and the row is skipped, so the open
                        // transaction is still finished.
                        try {
                            db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
                        } catch (Exception e2) {
                            Log.e(TAG, e2.toString());
                        }
                    } else {
                        Log.e(TAG, "sava error:sqlInfo is null");
                    }

                    // Counted here for the same reason as in the try block, so every row advances
                    // the batch counter exactly once.
                    i++;
                    if (i %50==0){
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                    Log.e(TAG, e.toString());
                }
            }
            // commit the last, incomplete batch
            if (i % 50 != 0) {
                // Needed when the row count is not a multiple of 50. For exactly 100 rows, the
                // loop has already committed both batches, so this step is skipped.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }


}
