/*
 * Marks a project finished. The user and project ids are wrapped in a RequestParam, serialized
 * with JsonHelper and posted synchronously, and the raw response string is returned.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ProjectService extends BaseServiceil {
    private Context mContext;

    private ProjectService() {
    }

    public ProjectService(Context context) {
        mContext = context;
    }

    public String finishProject(String userId, String projectId) throws Exception {
        RequestParam<String> requestParam = new RequestParam<>();
        requestParam.setUserId(userId);
        // Only userId and id are set before serialization; any other wrapper fields keep their
        // defaults.
        requestParam.setId(projectId);
        String jsonString = JsonHelper.getInstance().toJson(requestParam);
        String result = getFinalHttp(mContext).postSyncJson(Configs.FINISH_PROJECT_URL, jsonString);
        return result;
    }
}
