/*
 * Handles team lookups and upgrade-code requests. The two reads each send a single hand-built
 * query pair through the synchronous JSON GET helper. The upgrade-code call wraps the user and
 * mobile number in a RequestParam and posts it as JSON. Results come back as unparsed response
 * strings.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

public class TeamListService extends BaseServiceil {
    private Context mContext;

    private TeamListService() {
    }

    public TeamListService(Context context) {
        mContext = context;
    }

    public String getTeamList(String userId) throws Exception {
        // Sent unencoded; for example userId 5 gives userId=5.
        String url = "userId=" + userId;
        String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_TEAM_LIST, url);
        return respString;
    }

    public String getTeamDicts(String url) throws Exception {
        // The argument is sent unencoded as the value of name; for example "x" gives name=x.
        String dictUrl = "name=" + url;
        String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_TEAM_DICTS, dictUrl);
        return respString;
    }

    public String getTeamUpgradeCode(String userId, String mobile) throws Exception {
        RequestParam<String> request = new RequestParam<String>();
        request.setUserId(userId);
        // The mobile number travels in the wrapper's name field.
        request.setName(mobile);
        String requestJson = JsonHelper.getInstance().toJson(request);
        String respString = getFinalHttp(mContext).postSyncJson(Configs.UPGRADE_CODE_TEAM_CREATE, requestJson);
        return respString;
    }
}
