/*
 * Creates an action by posting a multipart entity built by the caller, which may carry files, to
 * the create endpoint. It returns the server's response string. The constructor's context is
 * passed to getFinalHttp.
 */
package com.lorraria.juju.service.actions;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class CreateActionService extends BaseServiceil {
    
    private Context mContext; 
    
    public CreateActionService(Context context){
        mContext = context;
    }
    
    /**
     * 创建活动接口
     * @param entity
     * @return
     * @throws Exception
     */
    public String createAction(MultipartEntity entity) throws Exception{
        
        String respString = getFinalHttp(mContext).postSyncAndFile(Configs.CREATE_ACTION, entity);
        
        return respString;
    }
    
    
}
