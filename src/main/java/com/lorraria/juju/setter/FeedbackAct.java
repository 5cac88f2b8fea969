/*
 * Lets the user type feedback and submit it to the server, then reports the outcome. The title
 * bar's back view closes the screen, while its action view reads the edit text together with the
 * logged-in user's id and login hash and hands them to the setter business layer along with a
 * callback. The inner callback turns the response into a toast and closes the activity only when
 * the response code is 1. The application member fetched in onCreate is state that the submit path
 * depends on.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 意见反馈
 */
public class FeedbackAct extends BaseAct implements View.OnClickListener {

    // 声明属性：
    private View back = null;
    private TextView title = null;
    private View action = null;
    private EditText feedbookEdit = null;
    /**
     * Application-wide holder of the logged-in user and login hash; it stays null until onCreate
     * assigns it.
     */
    MyApplicationMember member = null;

    @Override
    protected void setContentViewId() { setContentView(R.layout.feedbook_act); }

    @Override
    protected void initView() {
        back = findViewById(R.id.titleact2_llyt_back);
        title = (TextView) findViewById(R.id.titleact2_tv_title);
        action = findViewById(R.id.titleact2_tv_action);

        feedbookEdit = (EditText) findViewById(R.id.feedbook_edit);

        // 事件监听：
        back.setOnClickListener(this);
        action.setOnClickListener(this);

        title.setText("意见反馈");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick reads the user id and hash from this object on every submit rather than caching
        // them here.
        member = MyApplicationMember.getApplication();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the ones stored in initView, so a click from any
        // other view does nothing.
        if (v == back) {
            finish();
        } else if (v == action) {
            String bookContent = feedbookEdit.getText().toString();
            String userId = member.getLoginUser().getUserId();
            String loginHash = member.loginHash;
            IAsyncTaskCallBack callBack = new FeedBookCallBook(this, "");
            BllHelper.getInstance().getSetterBll()
                    .postFeedBookInfo(callBack, bookContent, userId, loginHash, null);
        }
    }

    /**
     * 意见反馈网络请求回调类
     */
    @SuppressWarnings("rawtypes")
    public class FeedBookCallBook extends AbsAsyncTaskCallBack<Object> {
        public FeedBookCallBook(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        public void onPreExecuted() {

        }

        @SuppressWarnings("unchecked")
        public void onPostExecuted(ResponseParam<Object> result) {
            // A null result shows the shared load-failure string, while a non-null result is
            // judged by its code, where only 1 counts as success.
            if (result != null) {
                if (result.getCode() == 1) {
                    FeedbackAct.this.showToast("反馈成功", false);
                    // The activity finishes only on success, so after a server error the typed
                    // text stays in place for another attempt.
                    FeedbackAct.this.finish();
                } else {
                    FeedbackAct.this.showToast(result.getMessage(), false);
                }
            } else {
                FeedbackAct.this.showToast(R.string.load_data_fail);
            }
        }

        public void onProgressing(Integer[] value) {
        }
    }
}
