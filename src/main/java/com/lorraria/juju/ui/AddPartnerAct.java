/*
 * Shows the add-partner screen and sends each entry to the next activity, passing along whether
 * partners are being added for a person or for a team. setContentViewId reads the launching
 * intent's extras (isperson and an optional Group) and the logged-in user id. initView wires the
 * click handlers and relabels the shared layout. onClick then builds a Bundle carrying isperson
 * for each target. The scan entry also sends the user id, or the current group's id and name, with
 * a type tag and an ispartner flag to CaptureAct.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.circles.SearchPartnerAct;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.users.AddressAddPartnerAct;
import com.lorraria.juju.users.FriendAddPartnerAct;
import com.valbevia.jujuplus.R;

/**
 *@description：添加合作伙伴
 */
public class AddPartnerAct extends BaseAct implements View.OnClickListener {
    /**
     * True when partners are added for the user personally, false for a team; copied into every
     * outgoing Bundle.
     */
    private boolean isperson;
    private String mUserId;
    /**
     * Team being extended, taken only from the "group" extra and read only in the team scan
     * branch, so callers passing isperson false must supply it.
     */
    private Group group;
    private Bundle extras;

    @Override
    public void onClick(View v) {
        // A fresh Bundle per click keeps extras added by one branch, such as the scan fields, out
        // of later launches.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isperson", isperson);
        switch (v.getId()) {
            case R.id.titleact1_llyt_back:
                AddPartnerAct.this.finish();
                break;

            case R.id.addcontactsact_llyt_addphone:// 添加手机联系人
                startActivity(AddressAddPartnerAct.class, bundle, false);
                break;

            case R.id.addcontactsact_llyt_addweixin:// 添加微信联系人
                startActivity(FriendAddPartnerAct.class, bundle, false);
                break;

            case R.id.addcontactsact_llyt_addmessage:// 邀请码
                // 跳向个人或者团队邀请码页
                startActivity(UserInviteCode.class, bundle, false);

                break;

            case R.id.addcontactsact_llyt_addscan:// 扫码添加
                // Personal scans identify the logged-in user. Team scans take the group id from
                // MyApplicationMember but the name from the passed Group, so group must be
                // non-null here.
                if (isperson) {
                    bundle.putString("userId", mUserId);
                    bundle.putString("type", "user");
                } else {
                    bundle.putString("groupId", MyApplicationMember.getGroupId());
                    bundle.putString("type", "group");
                    bundle.putString("groupName", group.getGroupName());
                }
                bundle.putBoolean("ispartner", true);

                // CaptureAct is started with a plain Intent carrying the whole bundle, including
                // the scan-specific fields.
                Intent intent1 = new Intent(AddPartnerAct.this, CaptureAct.class);
                intent1.putExtras(bundle);
                startActivity(intent1);

                break;

            default:
                break;
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_add_friends);
        // getExtras() must be non-null, so this activity has to be started with at least the
        // isperson extra.
        extras = getIntent().getExtras();
        isperson = extras.getBoolean("isperson");
        group = (Group) extras.getSerializable("group");
        mUserId = AppHelper.getInstance().getLoginUserId();
    }

    @Override
    protected void initView() {
        findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
        // The shared layout's friend row and message row are relabelled for the partner flow, as
        // 聚事好友 and 输入邀请码.
        ImageView friendicon = (ImageView) findViewById(R.id.friend_icon);
        friendicon.setImageDrawable(getResources().getDrawable(R.drawable.jujufriends));
        TextView tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_friend.setText("聚事好友");
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setText("输入邀请码");

        findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
        TextView titleAct1TvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        // 添加手机联系人

        findViewById(R.id.addcontactsact_llyt_addphone).setOnClickListener(this);
        // 添加微信联系人
        findViewById(R.id.addcontactsact_llyt_addweixin).setOnClickListener(this);
        // 扫码添加
        findViewById(R.id.addcontactsact_llyt_addscan).setOnClickListener(this);
        // 邀请码
        findViewById(R.id.addcontactsact_llyt_addmessage).setOnClickListener(this);
        // 设置标题
        titleAct1TvTitle.setText("添加合作伙伴");
        View searchView = findViewById(R.id.search_layout);
        // The search box opens SearchPartnerAct with only isperson, outside onClick's switch.
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 搜索
                Bundle bundle = new Bundle();
                bundle.putBoolean("isperson", isperson);
                startActivity(SearchPartnerAct.class, bundle, false);
            }
        });
    }
}
