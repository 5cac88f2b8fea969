/*
 * Handles task and to-do requests for one Context. List, init and department reads pass prepared
 * AjaxParams to GET, images go up as multipart POST, and new task maps and to-do items go up as
 * JSON POST. A few methods assemble their own query or URL. Every method blocks on the inherited
 * HTTP helper and returns the raw response string, leaving parsing to callers.
 */
package com.lorraria.juju.service.circles;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 项目计划表相关http操作
 */
public class ToDoService extends BaseServiceil {
    private Context mContext;

    private ToDoService() {
    }

    public ToDoService(Context context) {
        mContext = context;
    }

    /*
     * 获取任务的列表
     */
    public String getTaskList(AjaxParams param) throws Exception {
        String respString = getFinalHttp(mContext).getSync(Configs.TASK_LIST,
                param);
        return respString;
    }

    /*
     * 获取任务的编辑项
     */
    public String initTask(AjaxParams param) throws Exception {
        String respString = getFinalHttp(mContext).getSync(Configs.TASK_INIT,
                param);
        return respString;
    }

    /*
     * 获取任务的参与部门／参与人
     */
    public String getDepts(AjaxParams param) throws Exception {
        String respString = getFinalHttp(mContext).getSync(Configs.TASK_DEPTS,
                param);
        return respString;
    }

    /*
     * 上传图片
     */
    public String postImg(MultipartEntity multipartEntity) throws Exception {
        String respString = getFinalHttp(mContext).postSyncAndFile(
                Configs.UpLORDIMG, multipartEntity);
        return respString;
    }

    /*
     * 生成任务
     */
    public String newTaskMap(String jsonmap) throws Exception {
        // jsonmap must already be JSON text; it is posted unchanged.
        String respString = getFinalHttp(mContext).postSyncJson(
                Configs.TASK_MAP_NEW, jsonmap);
        return respString;
    }

    /*
     * 完成工作
     */
    public String getWorkDone(String userId, String itemId, String nextPage,
                              String searchContent) throws Exception {

        AjaxParams ajaxParams = new AjaxParams();
        // itemId goes out as id, nextPage as currentPage and searchContent as pageSize.
        ajaxParams.put("id",itemId);
        ajaxParams.put("userId",userId);
        ajaxParams.put("currentPage",nextPage);
        ajaxParams.put("pageSize",searchContent);
        String json = getFinalHttp(mContext).getSync(Configs.WORKDONE_URL, ajaxParams);
        return json;
    }

    public String getTodoTaskList(String userId,String groupId, String type, String condition) throws Exception {

        StringBuffer sb = new StringBuffer();

        // Each non-empty argument adds key=value& and empty ones are left out; a null argument
        // throws NullPointerException at equals.
        if (!userId.equals("")) {
            sb.append("userId=" + userId + "&");
        }
        if (!groupId.equals("")) {
            sb.append("id=" + groupId + "&");
        }

        if (!type.equals("")) {
            sb.append("type=" + type + "&");
        }

        if (!condition.equals("")) {
            // Only condition is URL-encoded as UTF-8; the other values are appended as given.
            sb.append("condition=" + URLEncoder.encode(condition, "UTF-8") + "&");
        }

        String param = sb.toString();
        // Drops the trailing &; for example userId 5 and type 2 with the rest empty give
        // userId=5&type=2. If all four are empty the string is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so at least one argument must be non-empty.
        param = param.substring(0, param.length() - 1);
        System.out.println("url=========" + Configs.GET_TODO_TASK + "?" + param);
        // The query is joined to the URL here and passed to the single-argument getSync instead of
        // through AjaxParams.
        String respString = getFinalHttp(mContext).getSync(Configs.GET_TODO_TASK + "?" + param);
        return respString;
    }

    public String postTodoTaskList(RequestParam<SimpleTaskItem> simpleTaskItemRequestParam) throws Exception {
        String params = JsonHelper.getInstance().toJson(simpleTaskItemRequestParam);
        String responseString = getFinalHttp(mContext).postSyncJson(Configs.POST_TODO_TASK, params);
        return responseString;
    }

    public String getTaskTagTypes(String companyId, String itemId) throws UnsupportedEncodingException, NetworkErrorException, IOException {
        // Fills the {userId} and {groupId} placeholders in the configured URL with companyId and
        // itemId, then sends an empty query string.
        String url = Configs.GET_TASK_TAG_TYPES.replace("{userId}",companyId).replace("{groupId}",itemId);
        String responseString = getFinalHttp(mContext).getSyncJson(url, "");
        return responseString;
    }

}
