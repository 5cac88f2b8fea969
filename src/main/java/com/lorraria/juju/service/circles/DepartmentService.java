/*
 * Fetches the departments of one user group by building a query string by hand and sending it
 * through the inherited synchronous JSON GET helper.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;

public class DepartmentService extends BaseServiceil {
    private Context mContext;

    private DepartmentService() {
    }

    public DepartmentService(Context context) {
        mContext = context;
    }

    public String getOneUserGroupDeparts(String userId, String userGroupId,String equal) throws Exception {
        // Values are appended without URL encoding; for example userId 7, group 3 and equal "eq"
        // give userId=7&id=3&condition=eq.
        StringBuilder params = new StringBuilder();
        params.append("userId=").append(userId);
        params.append("&id=").append(userGroupId);
        params.append("&condition=").append(equal);
        String responseString = getFinalHttp(mContext).getSyncJson(Configs.GET_ONEUSER_GROUPDEPARTS,params.toString());
        return responseString;
    }
}
