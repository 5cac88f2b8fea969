/*
 * Wraps the circle-settings endpoints. Each method makes one synchronous request through the
 * inherited getFinalHttp helper, using the Context held since construction, and returns the
 * server's response body as an unparsed string. Reads go out as GET with AjaxParams and
 * file-bearing updates as multipart POST. Member changes go out as JSON POST after JsonHelper
 * serializes a RequestParam.
 */
package com.lorraria.juju.service.circles;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.util.Map;

public class CircleSettingService extends BaseServiceil {
    private Context mContext;

    /**
     * Private so instances are only built with a Context; otherwise mContext would stay null and
     * every method would pass null to getFinalHttp.
     */
    private CircleSettingService() {
    }

    public CircleSettingService(Context context) {
        mContext = context;
    }

    /**
     * 获取圈子设置的数据
     */
    public String getCircleSettingDetail(AjaxParams params) throws Exception {
        String respString = getFinalHttp(mContext).getSync(Configs.CIRCLE_SETTING_DETAIL, params);
        return respString;
    }

    /***
     * 圈子设置新接口
     *
     * @param params
     */
    public String getCircleSettingDetailVe(AjaxParams params) throws Exception {
        String respString = getFinalHttp(mContext).getSync(Configs.CIRCLE_SETTING_DETAILVE,
                params);
        return respString;
    }

    // 创建者修改公司信息
    public String setCircle(MultipartEntity entity) throws Exception {
        String respString = getFinalHttp(mContext).postSyncAndFile(
                Configs.CIRCLE_SETTING_URL, entity);
        return respString;
    }

    // 创建者删除公司成员信息，管理者修改删除部门人员信息
    public String setCircleUser(RequestParam<Map<String, Object>> objectRequestParam) throws Exception {
        // The whole RequestParam wrapper is serialized, so the map travels inside it rather than
        // as the top-level body.
        String requestParams = JsonHelper.getInstance().toJson(objectRequestParam);
        String respString = getFinalHttp(mContext).postSyncJson(
                Configs.CIRCLE_SETTINGUSER_URL, requestParams);
        return respString;
    }

    //    重置邀请码
    public String changeInviteCode(AjaxParams params) throws Exception {
        String json = getFinalHttp(mContext).getSync(Configs.CHANGE_CODE, params);
        return json;
    }

    //    将手机通讯录中的人保存至com_address
    public String saveInAddressBook(String comUserAddressStr) throws NetworkErrorException, IOException {
        // The caller passes ready-made JSON text, which is posted unchanged.
        String respString = getFinalHttp(mContext).postSyncJson(Configs.SAVEINADDRESSBOOK_URL,
                comUserAddressStr);
        return respString;
    }

}
