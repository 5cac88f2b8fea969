/*
 * Wraps the action endpoints as blocking calls that return the server's response string unchanged.
 * Each method builds its request from its arguments in one of three forms: a query string of
 * key=value pairs joined with '&', an AjaxParams map, or a RequestParam serialised to JSON. It
 * hands that request to the FinalHttp object from getFinalHttp(mContext) together with the
 * endpoint constant from Configs. The context given to the public constructor is stored and passed
 * on every call. Failures reach the caller as exceptions.
 */
package com.lorraria.juju.service.actions;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ActionService extends BaseServiceil {
	/**
	 * This is set only by the public constructor. Every request hands it to getFinalHttp.
	 */
	private Context mContext;
    
    private ActionService(){}
    
    public ActionService(Context context){
        mContext = context;
    }
    
    /**
     * 获取活动流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getActionInfo(RequestParam<String> request) throws Exception{
        // The request's id is sent as userId, followed by the paging fields. For example, id 5,
        // pageSize 10 and currentPage 1 give "userId=5&pageSize=10&currentPage=1".
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage());
        
        return respString;
    }
	public String getActionsVB(String loginUserId, String id, String pageSize, String currentPage) throws Exception {

    	// The query is built in a fixed order, and id is the only optional key. With id null or
    	// empty the query is "userId=u&pageSize=10&currentPage=1". With id 3, "&id=3" follows
    	// userId.
    	StringBuilder params = new StringBuilder();
    	params.append("userId="+loginUserId);
    	if(id != null && !id.isEmpty())
    		params.append("&id="+id);
    	params.append("&pageSize="+pageSize);
    	params.append("&currentPage="+currentPage);

    	String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_MYACTION_VB, 
    			params.toString());
    	return respString;
    }
    
    /**
     * 获取圈子流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getCircleInfo(RequestParam<String> request) throws Exception{
        // The user id here comes from request.getId(), not getUserId(), as in the other
        // MINE_CIRCLE_URL calls in this class.
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage());
        
        return respString;
    }
    
    /**
     * 获取本人流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getUserInfo(RequestParam<String> request) throws Exception{
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage());
        
        return respString;
    }
    
    /**
     * 获取搜索活动流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getSearchActionInfo(RequestParam<String> request) throws Exception{
        // The search text from getCondition() is appended as name after the paging fields. String
        // concatenation writes a null condition as the text "null".
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage()
                +"&name=" + request.getCondition());
        
        return respString;
    }
    
    /**
     * 获取搜索圈子流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getSearchCircleInfo(RequestParam<String> request) throws Exception{
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage()
                +"&name=" + request.getCondition());
        
        return respString;
    }
    
    /**
     * 获取搜索用户流水
     * @param request
     * @return
     * @throws Exception
     */
    public String getSearchUserInfo(RequestParam<String> request) throws Exception{
        String respString = getFinalHttp(mContext).getSyncJson(Configs.MINE_CIRCLE_URL, 
                "userId=" + request.getId()
                +"&pageSize=" + request.getPageSize()
                +"&currentPage=" + request.getCurrentPage()
                +"&name=" + request.getCondition());
        
        return respString;
    }
    
    /**get the user`s interesting tags**/
    public String getUserTags(RequestParam<String> request)throws Exception{
    	// Each optional field is added with a leading '&' only when it is non-null and non-empty.
    	// With neither field set, the endpoint receives an empty query string.
    	String params = "";
    	if(request.getUserId()!=null&&!request.getUserId().isEmpty())
    			params += "&userId="+request.getUserId();
    	if(request.getTimestamp()!=null&&!request.getTimestamp().isEmpty())
    			params += "&timestamp="+request.getTimestamp();
    	// For example "&userId=5&timestamp=9" becomes "userId=5&timestamp=9".
    	if(!params.isEmpty())params = params.substring(1, params.length());
    	String respString = getFinalHttp(mContext).getSyncJson(Configs.USER_TAGS, params);
    	return respString;
    }
    
    /**recommendPage; the city is URL-encoded twice**/
    public String getRecommendPage(RequestParam<String> request) throws Exception{
    	// Six optional string fields are added in a fixed order, each skipped when null or empty.
    	// getParams() is used only when it is a non-empty String, and then it becomes city.
    	String params = "";
    	if(request.getUserId()!=null&&!request.getUserId().isEmpty())
    			params += "&userId="+request.getUserId();
    	if(request.getPageSize()!=null&&!request.getPageSize().isEmpty())
    			params += "&pageSize="+request.getPageSize();
    	if(request.getCurrentPage()!=null&&!request.getCurrentPage().isEmpty())
    			params += "&currentPage="+request.getCurrentPage();
    	if(request.getType()!=null&&!request.getType().isEmpty())
    			params += "&type="+request.getType();
    	if(request.getCondition()!=null&&!request.getCondition().isEmpty())
    			params += "&condition="+request.getCondition();
    	if(request.getTimestamp()!=null&&!request.getTimestamp().isEmpty())
    			params += "&timestamp="+request.getTimestamp();
    	if(request.getParams()!=null){
    		if(request.getParams() instanceof String){
    			if(!((String) request.getParams()).isEmpty()){
    				// Encoding twice turns a space first into "+" and then into "%2B", and a
    				// percent sign into "%25" and then "%2525".
    				String city = URLEncoder.encode((String) request.getParams(),"UTF-8");
    				city = URLEncoder.encode(city, "UTF-8");
    				params += "&city="+city;
    			}
    		}
    	}
    	// This strips the '&' in front of the first field that was added. For example,
    	// "&pageSize=10&type=2" becomes "pageSize=10&type=2".
    	if(!params.isEmpty())params = params.substring(1, params.length());
    	String respString = getFinalHttp(mContext).getSyncJson(Configs.RECOMMEND_PAGE, params);
    	return respString;
    }
    
    public String getOneComtAndDetail(RequestParam<String> request)throws Exception{
    	// The condition field is sent under the key id. With only condition 12 set, the query is
    	// "id=12".
    	String params = "";
    	if(request.getUserId()!=null&&!request.getUserId().isEmpty())
    			params += "&userId="+request.getUserId();
    	if(request.getCondition()!=null&&!request.getCondition().isEmpty())
    			params += "&id="+request.getCondition();
    	if(!params.isEmpty())params = params.substring(1, params.length());
    	String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_ONE_COMT_AND_DETAIL, params);
    	return respString;
    }
    
    public String getActionMemberJoinList(AjaxParams params) throws Exception{
    	// The caller's AjaxParams go straight to getSync instead of being built into a query
    	// string.
    	String josn = getFinalHttp(mContext).getSync(Configs.ACTION_MEMBER_JOIN, params);
    	return josn;
    }
    
    public String getActionMyInviteList(AjaxParams params) throws Exception{
    	String json = getFinalHttp(mContext).getSync(Configs.ACTION_MEMBER_INVITE, params);
    	return json;
    }
    
    public String actionInvite(RequestParam<Action> params) throws Exception{
    	// The whole RequestParam, including its Action payload, is serialised to JSON and posted
    	// as the request body.
    	String json = JsonHelper.getInstance().toJson(params);
    	String respString = getFinalHttp(mContext).postSyncJson(Configs.ACTION_INVITE, json);
    	return respString;
    }
    
    /**join action**/
	public String joinAction(RequestParam<Action> request) throws Exception {
    	// This uses the same JSON post as actionInvite, sent to the join endpoint.
    	String json = JsonHelper.getInstance().toJson(request);
    	String respString = getFinalHttp(mContext).postSyncJson(Configs.JOIN_ACTION, json);
    	return respString;
	}
	
    /**refuse action**/
	public String refuseAction(RequestParam<Action> request) throws Exception {
    	// This uses the same JSON post as actionInvite, sent to the refuse endpoint.
    	String json = JsonHelper.getInstance().toJson(request);
    	String respString = getFinalHttp(mContext).postSyncJson(Configs.REFUSE_ACTION, json);
    	return respString;
	}
	
    /**getInvites MyReceived**/
	public String getInvitesMyReceived(String userId, int pageSize, int pageIndex) throws Exception {
	   
    	// The int arguments are concatenated as decimal text, and pageIndex is sent as
    	// currentPage. For example, userId "u1", 20 and 2 give
    	// "userId=u1&pageSize=20&currentPage=2".
    	String params = "userId="+userId+"&pageSize="+pageSize+"&currentPage="+pageIndex;
    	String respString = getFinalHttp(mContext).getSyncJson(Configs.INVITES_MY_RECEIVED_URL, params);
    	return respString;
	}	
	
    /**getInvites MySended**/
	public String getInvitesMySended(String userId, int pageSize, int pageIndex) throws Exception {
	   
    	// The query has the same shape as getInvitesMyReceived, sent to the sent-invites endpoint.
    	String params = "userId="+userId+"&pageSize="+pageSize+"&currentPage="+pageIndex;
    	String respString = getFinalHttp(mContext).getSyncJson(Configs.INVITES_MY_SENDED_URL, params);
    	return respString;
	}
	
    /**getRecommendActions**/
    public String getRecommendActions(String userId, String pageSize, String currentPage,String city, String type) throws UnsupportedEncodingException,
    		NetworkErrorException, IOException {

        // All five keys are always present in this order. A null argument is written as the text
        // "null".
        String params = "userId="+userId+"&pageSize="+pageSize+"&currentPage="+currentPage+"&city="+city+"&type="+type;
        String respString = getFinalHttp(mContext).getSyncJson(Configs.RECOMMENDACTION_VB_URL, params);
        
        return respString;
	}
    
    /**getNearbyActions**/
    public String getNearbyActions(String userId, String pageSize, String currentPage,String city, String timestamp, String longitude, String latitude) throws UnsupportedEncodingException,
    		NetworkErrorException, IOException {

        // Longitude goes out under the key ox and latitude under oy, after the city and timestamp
        // keys.
        String params = "userId="+userId+"&pageSize="+pageSize+"&currentPage="+currentPage+"&city="+city+"&timestamp="+timestamp+"&ox="+longitude+"&oy="+latitude;
        String respString = getFinalHttp(mContext).getSyncJson(Configs.NEARBYACTION_VB_URL, params);
        
        return respString;
	}

    /**getFriendsAction**/
	public String getFriendsAction(String userId, String pageSize, String currentPage, String city, String timestamp) throws UnsupportedEncodingException,
				NetworkErrorException, IOException {
		
	        // The query is the same as getRecommendActions with timestamp in place of type.
	        String params = "userId="+userId+"&pageSize="+pageSize+"&currentPage="+currentPage+"&city="+city+"&timestamp="+timestamp;
	        String respString = getFinalHttp(mContext).getSyncJson(Configs.FRIENDSACTION_VB_URL, params);
	        
	        return respString;
	}
	
	/** get invite code */
	public String getActionInviteCode(String userId, String actionId) throws UnsupportedEncodingException,
				NetworkErrorException, IOException {
		
	        // actionId is sent under the key id.
	        String params = "userId="+userId+"&id="+actionId;
	        String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_ACTION_INVITECODE_URL, params);
	        
	        return respString;
	}

	/**
	 * 拒绝活动
	 * @param userId
	 * @param actionid
	 * @param rejectReason
	 * @return
	 * @throws Exception
	 */
	public String rejectAction(String userId, String actionid, String rejectReason) throws Exception {

        // A RequestParam is built here: actionid goes in id and rejectReason in condition. The
        // JSON of that object is then posted.
        RequestParam<String> param = new RequestParam<String>();
        param.setUserId(userId);
        param.setId(actionid);
        param.setCondition(rejectReason);
        String json = JsonHelper.getInstance().toJson(param);
        String respString = getFinalHttp(mContext).postSyncJson(Configs.REJECT_ACTION_URL, json);
		return respString;
	}

	
	/** load action tags */
	public String getProjectTagType(String userId, String condition, String timestamp, String groupId, String type) throws UnsupportedEncodingException,
				NetworkErrorException, IOException {
		// The five %s slots are filled in argument order, so groupId lands in id. A null argument
		// is printed as "null".
		String params = String.format(Locale.CHINA,"userId=%s&condition=%s&timestamp=%s&id=%s&type=%s",userId,condition,timestamp,groupId,type);
	    return getFinalHttp(mContext).getSyncJson(Configs.GET_PROJECT_TAG_TYPES, params);
	}

	public String getActionSignList(String userId, String pageSize, String currentPage) throws NetworkErrorException, IOException {
		// This method builds its own AjaxParams map and calls getSync, rather than passing a query
		// string to getSyncJson.
		AjaxParams param = new AjaxParams();
		param.put("userId", userId);
		param.put("pageSize", pageSize);
		param.put("currentPage", currentPage);
		String json = getFinalHttp(mContext).getSync(Configs.GET_ALL_ACTIONSIGN, param);
		return json;
	}

}
