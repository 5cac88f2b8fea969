/*
 * Posts circle-creation requests for the held Context. createCircle and createCircleNew send the
 * same kind of caller-built multipart entity to two different configured URLs. addToCowork
 * serializes a RequestParam carrying a Partner to JSON and posts it. Each call blocks on the
 * inherited HTTP helper and returns the raw response string without interpreting it.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class CreateCircleService extends BaseServiceil {
    private Context mContext;

    /**
     * Private so a Context is always supplied before getFinalHttp is called.
     */
    private CreateCircleService() {
    }

    public CreateCircleService(Context context) {
        mContext = context;
    }

    /**
     * 创建基本信息中心
     */
    public String createCircle(MultipartEntity multipartEntity) throws Exception {
        String respString = getFinalHttp(mContext).postSyncAndFile(
                Configs.CREATE_CIRCLE_URL, multipartEntity);
        return respString;
    }

    /**
     * 创建基本信息中心
     */
    public String createCircleNew(MultipartEntity multipartEntity) throws Exception {
        String respString = getFinalHttp(mContext).postSyncAndFile(
                Configs.CREATE_CIRCLE_NEW_URL, multipartEntity);
        return respString;
    }

    //    添加到协作组织
    public String addToCowork(RequestParam<Partner> requestParam) throws Exception {
        // The whole wrapper is serialized, so the Partner travels inside the RequestParam
        // envelope.
        String requestParams = JsonHelper.getInstance().toJson(requestParam);
        String responseString = getFinalHttp(mContext).postSyncJson(
                Configs.CIRCLE_CREATE_JOIN_COWORK, requestParams);
        return responseString;
    }
}
