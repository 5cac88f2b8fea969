/*
 * Updates an action by posting a multipart entity built by the caller to the update endpoint. It
 * returns the server's response string. The context stored by the constructor is handed to
 * getFinalHttp.
 */
package com.lorraria.juju.service.actions;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class EditActionService extends BaseServiceil {

    private Context mContext;
    
    public EditActionService(Context context){
        mContext = context;
    }
    
    /**
     * 修改活动接口
     * @param entity
     * @return
     * @throws Exception
     */
    public String editAction(MultipartEntity entity) throws Exception{
        
        String respString = getFinalHttp(mContext).postSyncAndFile(Configs.UPDATE_ACTION_URL, entity);
        
        return respString;
    }
    
}
