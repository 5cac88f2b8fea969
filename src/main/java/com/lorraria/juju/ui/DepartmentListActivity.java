/*
 * Loads the logged-in user's departments through getUserDeptsID and lists each one as "group" or
 * "group-duty". A tap opens a creation screen picked by the "type" extra and hands it the tapped
 * department's member list, groupId and companyId. All child screens use request code 1, and any
 * return from them closes this list as well. RESULT_OK is passed on to this screen's caller; every
 * other result becomes RESULT_CANCELED.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门
 */
public class DepartmentListActivity extends BaseAct{

    private ListView listMember;
    private TextView tv_title;
    private Bundle mBundle;//获取传递的值
    private String mGroupId;//获取传递的值
    private String companyId;//获取传递的值
    private String mId;//获取传递的值
    /**
     * Read from the "type" extra in onCreate. The item click handler calls equals on it and
     * switches on it, so the extra must be present before any row is tapped.
     */
    private String mtype;
    private ArrayList<GroupMember> mMemberList;
    /**
     * Holds the departments from the last load, in the same order as the list rows. The click
     * handler relies on that order when it indexes by position.
     */
    protected List<Group> data;

    @Override
    public void back(View v) {
        // 0 is the value of RESULT_CANCELED, so the caller sees a cancel.
        setResult(0);
        finish();
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.departmentlistact);
    }

    @Override
    protected void initView() {
        listMember = (ListView) findViewById(R.id.lv);
        tv_title = (TextView) findViewById(R.id.titleact1_tv_title);
        tv_title.setText("部门");

        listMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Any type other than "TEAM_TY_RW_RW", "申请" and "报告" opens FlowCreateActivity
                // here. Those three skip this block and are handled by the switch below, so each
                // tap starts exactly one screen.
                if(!mtype.equals("TEAM_TY_RW_RW")){
                    if(!mtype.equals("申请") && !mtype.equals("报告")){
                        Intent intent = new Intent(DepartmentListActivity.this,FlowCreateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id",mId);
                        bundle.putString("type",mtype);
                        // The cast requires the department's member list to actually be an
                        // ArrayList.
                        bundle.putSerializable("memberList", (ArrayList<GroupMember>) data.get(position).getMemberList());
                        bundle.putString("groupId",data.get(position).getGroupId());
                        bundle.putString("companyId",data.get(position).getCompanyId());
                        bundle.putBoolean("projectin", false);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, 1);
                    }
                }
                /*按类型打开对应的创建页面**/
                switch (mtype) {
                case "TEAM_TY_RW_RW":
                    Intent intent = new Intent(DepartmentListActivity.this,CreateSimpleTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id",mId);
                    bundle.putString("type",mtype);
                    // Only the simple task path adds the extra taskType value.
                    bundle.putString("taskType","流程任务");
                    bundle.putSerializable("memberList", (ArrayList<GroupMember>) data.get(position).getMemberList());
                    bundle.putString("groupId",data.get(position).getGroupId());
                    bundle.putString("companyId",data.get(position).getCompanyId());
                    bundle.putBoolean("projectin", false);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, 1);
                    break;
                // Both "申请" and "报告" share one report creation screen; the type string tells it
                // which kind to create.
                case "申请":
                case "报告":
                    Intent intent1 = new Intent(DepartmentListActivity.this,ReportCreateActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id",mId);
                    bundle1.putString("type",mtype);
                    bundle1.putSerializable("memberList", (ArrayList<GroupMember>) data.get(position).getMemberList());
                    bundle1.putString("groupId",data.get(position).getGroupId());
                    bundle1.putString("companyId",data.get(position).getCompanyId());
                    bundle1.putBoolean("projectin", false);
                    intent1.putExtras(bundle1);

                    startActivityForResult(intent1, 1);
                    break;
                }

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result decides this screen's result. In either case this list is finished,
        // so the user never comes back to it.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();
        mGroupId = mBundle.getString("groupId");
        mId = mBundle.getString("id");
        companyId = mBundle.getString("companyId");
        mtype = mBundle.getString("type");

        mMemberList = (ArrayList<GroupMember>) mBundle.getSerializable("memberList");

        // The departments are requested asynchronously using the passed id, the login user id and
        // the passed groupId. Rows only appear once onPostExecute sets the adapter, so no row can
        // be tapped before data is filled.
        BllHelper.getInstance().getToDoBll()
                .getUserDeptsID(new IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>>() {

            @Override
            public void onProgress(Integer[] value) {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ResponseParam<List<Group>> result) {
                // data is replaced here so that later clicks index the same list the rows were
                // built from.
                data = result.getData();

                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Group mgroup : data) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The label drops the duty when it is empty. For example, group "A" with duty
                    // "B" shows "A-B", and group "A" with no duty shows "A".
                    if(TextUtils.isEmpty( mgroup.getDutyName())){
                        map.put("name", mgroup.getGroupName());
                    }else{
                        map.put("name", mgroup.getGroupName()+"-"+mgroup.getDutyName());
                    }
                    list.add(map);
                }
                // SimpleAdapter copies each map's "name" value into tv_text of list_textitem.
                SimpleAdapter adapter = new SimpleAdapter(
                        DepartmentListActivity.this, list,
                        R.layout.list_textitem, new String[] { "name" },
                        new int[] { R.id.tv_text });
                listMember.setAdapter(adapter);

                // The empty adapter is still set before the toast, so the list is cleared and the
                // user is told to create a department on the web.
                if(list.size() == 0){
                    showToast("当前用户无部门,请在web端创建部门", false);
                }
            }

        }, mId, AppHelper.getInstance().getLoginUserId(), mGroupId);



    }

}
