/*
 * Sends a like action: the shared JsonHelper serializes the RequestParam wrapping an ActionLike to
 * JSON, which is posted synchronously, and the server's raw response string is returned.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

public class LikeService extends BaseServiceil {
    private Context mContext;

    /**
     * Private so callers must pass the Context that getFinalHttp needs.
     */
    private LikeService() {
    }

    public LikeService(Context context) {
        mContext = context;
    }

    /**
     * 赞
     */
    public String like(RequestParam<ActionLike> actionLike) throws Exception {
        String params = JsonHelper.getInstance().toJson(actionLike);
        String respString = getFinalHttp(mContext).postSyncJson(
                Configs.LIKE_URL, params);
        return respString;
    }
}
