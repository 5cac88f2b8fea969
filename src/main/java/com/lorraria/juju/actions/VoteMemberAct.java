/*
 * Shows the people who took part in a vote as a grid and opens a user's detail screen when one is
 * tapped. The user list arrives in the starting Intent. setContentViewId reads it, and initView
 * then counts it and binds it to the grid. onCreate sets the title after super.onCreate, so it
 * relies on initView having already assigned tvTitle by then.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.adapter.VoteMemberAdapter;
import com.valbevia.jujuplus.R;

import java.util.List;

public class VoteMemberAct extends BaseAct implements AdapterView.OnItemClickListener
{

    private TextView		tvTitle;
    private TextView		tvNum;
    private GridView		gv;
    private VoteMemberAdapter	adapter;
    public List<ActionUser>	pageList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tvTitle.setText("投票参与人员");
    }
    
    @Override
    protected void setContentViewId()
    {
        setContentView(R.layout.activity_vote_member);
        
        // This is an unchecked cast, so the starting Intent must carry a serializable List of
        // ActionUser under "pageList". initView reads this list, so this step has to run first.
        pageList = (List<ActionUser>) getIntent().getExtras().getSerializable("pageList");
    }
    
    @Override
    protected void initView()
    {
        tvTitle=(TextView) findViewById(R.id.titleact1_tv_title);
        tvNum=(TextView) findViewById(R.id.titleact1_tv_num);
        gv=(GridView) findViewById(R.id.circle_member_gv);
        
        // A list of 3 users shows "3人参与".
        tvNum.setText(pageList.size()+"人参与");
        
        adapter=new VoteMemberAdapter(this, pageList);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3)
    {
        // arg2 is the tapped grid position, used directly as an index into the same list the
        // adapter was built from.
        ActionUser actionUser = pageList.get(arg2);
        
        Intent intent=new Intent();
        intent.setClass(this, UserDetailActivity.class);
        intent.putExtra("userId", actionUser.getUserId());
        startActivity(intent);
    }
}
