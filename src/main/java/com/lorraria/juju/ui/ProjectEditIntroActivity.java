/*
 * Edits a group's description: it reads the current text and the Group from the launching intent,
 * lets the user change the text, and saves it with setCircle. The login hash and user id come from
 * AppHelper, and the title comes from the intent's title extra. On success it returns the trimmed
 * text under intro with RESULT_OK, so the caller can show the new description.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

public class ProjectEditIntroActivity extends BaseAct implements View.OnClickListener {

    private TextView tvTitle;

    private EditText etUserInfo;

    private String mUserId;

    private String mGroupIntro;

    private Group mGroup;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_edit_uase_info);
        // The hash and user id are read before the extras, and both are sent with the save
        // request.
        this.mHash = AppHelper.getInstance().getLoginHash();
        this.mUserId = AppHelper.getInstance().getLoginUserId();
        getIntentExtras();
    }

    private void getIntentExtras() {
        // The launching intent must carry extras with intro and a serializable group; without
        // extras this line throws, and both initView and the save dereference mGroup.
        mGroupIntro = getIntent().getExtras().getString("intro");
        mGroup = (Group) getIntent().getExtras().getSerializable("group");
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        findViewById(R.id.titleact2_tv_action).setOnClickListener(this);

        etUserInfo = (EditText) findViewById(R.id.et_user_info);
        mGroup.getGroupType();
        tvTitle.setText(getIntent().getStringExtra("title"));

        etUserInfo.setText(mGroupIntro);
        // The show_parent section of the shared layout is hidden on this screen.
        findViewById(R.id.show_parent).setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.titleact2_llyt_back:
                finish();
                break;
            case R.id.titleact2_tv_action:
                requestModifyName();
                break;
            default:
                break;
        }
    }

    /**
     * 修改项目简介
     */
    private void requestModifyName() {
        // Surrounding whitespace is removed before the text is saved and returned.
        final String modifyIntro = etUserInfo.getText().toString().trim();
        // group refers to the same object as mGroup, so the description changes in memory before
        // the server answers, even if the save later fails.
        Group group = mGroup;
        group.setGroupDesc(modifyIntro);

        // The request carries the hash, user id, group id and the updated group, and the callback
        // below decides whether the screen closes.
        BllHelper.getInstance().getCircleSettingBll().setCircle(new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Group>>() {
            @Override
            public void onProgress(java.lang.Integer[] value) {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ResponseParam<Group> result) {
                // Only code 1 counts as success; any other code shows the server's message and
                // keeps the screen open. A null response leaves the screen open with no message.
                if (result != null) {
                    if (result.getCode() == 1) {
                        ProjectEditIntroActivity.this.showToast("修改成功", false);
                        Intent intent = new Intent();
                        // The caller reads the saved text from the intro extra.
                        intent.putExtra("intro", modifyIntro);
                        ProjectEditIntroActivity.this.setResult(Activity.RESULT_OK, intent);
                        ProjectEditIntroActivity.this.finish();
                    } else {
                        ProjectEditIntroActivity.this.showToast(result.getMessage(), false);
                    }
                }

            }
        }, this.mHash, this.mUserId, mGroup.getGroupId(), group, null);
    }
}
