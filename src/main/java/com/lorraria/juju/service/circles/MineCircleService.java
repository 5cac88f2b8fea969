/*
 * Serves the current user's circle lists and follow state. Joined circles can be fetched either
 * with prepared AjaxParams or from loose arguments turned into a query string for the same URL.
 * Followed circles are listed by GET, and a circle is followed by a JSON POST to that same follow
 * URL. Unfollowing posts to its own endpoint. Every method returns the server's unparsed response
 * text.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class MineCircleService extends BaseServiceil {
    private Context mContext;

    private MineCircleService() {
    }

    public MineCircleService(Context context) {
        mContext = context;
    }

    /**
     * 获取我加入的圈子数据
     */
    public String getMineJoinCircle(AjaxParams params) throws Exception {
        // Same endpoint as the four-argument overload; only the way the parameters are assembled
        // differs.
        String respString = getFinalHttp(mContext).getSync(Configs.MINE_CIRCLE_URL, params);
        return respString;
    }

    /**
     * The name argument is sent under the key "id". Example: userId "5", name "a", 10, 1 gives
     * "userId=5&id=a&pageSize=10&currentPage=1".
     */
    public String getMineJoinCircle(String userId, String name, int pageSize, int currentPage) throws Exception {
        StringBuilder params = new StringBuilder();
        params.append("userId=").append(userId);
        params.append("&id=").append(name);
        params.append("&pageSize=").append(pageSize);
        params.append("&currentPage=").append(currentPage);
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, params.toString());
        return respString;
    }

    /**
     * 获取我关注的圈子数据
     */
    public String getMineFollowCircle(AjaxParams param) throws Exception {
        // Listing and following share MINE_FOLLOW_CIRCLE_URL and differ only in using GET here and
        // a JSON POST in followCircle.
        String respString = getFinalHttp(mContext).getSync(Configs.MINE_FOLLOW_CIRCLE_URL, param);
        return respString;
    }

    /**
     * 关注其他圈子
     */
    public String followCircle(RequestParam<String> loadRequestParam) throws Exception {
        String params = JsonHelper.getInstance().toJson(loadRequestParam);
        String respString = getFinalHttp(mContext).postSyncJson(Configs.MINE_FOLLOW_CIRCLE_URL, params);
        return respString;
    }

    /**
     * Unfollows by posting the serialized RequestParam to DELETE_FOLLOW and returning the raw
     * response.
     */
    public String deleteFollow(RequestParam<String> requestParam) throws Exception {
        String params = JsonHelper.getInstance().toJson(requestParam);
        String respString = getFinalHttp(mContext).postSyncJson(Configs.DELETE_FOLLOW, params);
        return respString;
    }
}
