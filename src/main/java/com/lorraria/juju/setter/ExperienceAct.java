/*
 * Shows one work-experience record and, depending on the launch extras, lets the user edit it and
 * save it to the user's work list. setContentViewId reads the record, the mode flags and the user
 * object from the extras, and initView then wires the fields and date pickers and fills them when
 * an existing record is opened. The title action saves only in personal mode outside a circle: it
 * validates the input, edits the in-memory work list, and posts the whole user. In any other mode
 * the tap does nothing.
 */
package com.lorraria.juju.setter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.users.UserWorkDTO;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.PersonalInfoActivity;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExperienceAct extends BaseAct implements View.OnClickListener {
    /**
     * Groups the four text fields so that read-only mode can disable them together.
     */
    private ArrayList<EditText> Etenable;
    private EditText Etcompany, Etjob, Etduty, Etachievements;

    private View StarDate, EndDate;
    private TextView StarTime, EndTime;
    private Calendar mStarDate, mEndDate;
    private TextView action;

    /**
     * Set where the start and end pickers open: today by default, or the record's own dates once
     * initView loads an existing record.
     */
    private String dateStr, enteStr;

    private TextView back;
    private UserWorkDTO mExperience;

    /**
     * When false, the fields are disabled and the date rows get no listeners, so nothing on the
     * screen can be edited.
     */
    private boolean etenable;
    /**
     * When false, an existing record is shown, so mExperience and both of its times must be
     * non-null for initView.
     */
    private boolean ctreate;
    private boolean userdetailin;
    private boolean ispersonal;

    private Serializable user;

    private String mUserId;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_exp);

        Bundle bundle = getIntent().getExtras();
        // "experience" may be absent when a new record is being created. The extras themselves
        // must be present, because they are read without a check.
        mExperience = (UserWorkDTO) bundle.getSerializable("experience");

        etenable = bundle.getBoolean("etenable", false);
        ctreate = bundle.getBoolean("ctreate", false);
        userdetailin = bundle.getBoolean("userdetailin", false);
        user = bundle.getSerializable("user");

        mUserId = AppHelper.getInstance().getLoginUserId();
        ispersonal=MyApplicationMember.isPersonal();
    }

    @Override
    protected void initView() {

        TextView title = (TextView) findViewById(R.id.titleact2_tv_title);
        title.setText("工作经验");


        Etenable = new ArrayList<EditText>();
        Etcompany = (EditText) findViewById(R.id.exp_company);
        StarDate = findViewById(R.id.exp_stardate);
        StarTime = (TextView) findViewById(R.id.tv_stardate);
        EndDate = findViewById(R.id.exp_enddate);
        EndTime = (TextView) findViewById(R.id.tv_enddate);
        Etjob = (EditText) findViewById(R.id.exp_job);
        Etduty = (EditText) findViewById(R.id.exp_duty);
        Etachievements = (EditText) findViewById(R.id.exp_achievements);

        Etenable.add(Etcompany);
        Etenable.add(Etjob);
        Etenable.add(Etduty);
        Etenable.add(Etachievements);

        if (!etenable) {
            for (int i = 0; i < Etenable.size(); i++) {
                Etenable.get(i).setEnabled(false);
            }
        } else {
            StarDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // DatePickerDialog counts months from 0, so the month from TimeUtils is
                    // lowered by one. For example, 7 for July is passed as 6. dateStr is not
                    // updated on pick, so the picker reopens at its initial date.
                    int[] date = TimeUtils.getDate(dateStr);
                    DatePickerDialog date_issuing_dialog = new DatePickerDialog(ExperienceAct.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int y,
                                                      int m, int d) {
                                    // clear() then set() stores 23:59:59 of the chosen day with
                                    // zero milliseconds, in the default time zone.
                                    mStarDate = Calendar.getInstance();
                                    mStarDate.clear();
                                    mStarDate.set(y, m, d, 23, 59, 59);
                                    StarTime.setText(TimeUtils.getDate(mStarDate.getTimeInMillis()));
                                }
                            }, date[0], date[1] - 1, date[2]);
                    date_issuing_dialog.show();
                }
            });
            EndDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int[] date = TimeUtils.getDate(enteStr);
                    DatePickerDialog date_issuing_dialog = new DatePickerDialog(ExperienceAct.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int y,
                                                      int m, int d) {

                                    mEndDate = Calendar.getInstance();
                                    mEndDate.clear();
                                    mEndDate.set(y, m, d, 23, 59, 59);
                                    EndTime.setText(TimeUtils.getDate(mEndDate.getTimeInMillis()));
                                }
                            }, date[0], date[1] - 1, date[2]);
                    date_issuing_dialog.show();
                }
            });
        }
        // Today's date is the default for new records; the branch below overwrites it for existing
        // ones.
        dateStr = TimeUtils.getDate(System.currentTimeMillis());
        enteStr = TimeUtils.getDate(System.currentTimeMillis());

        if (!ctreate) {
            mEndDate = Calendar.getInstance();
            mEndDate.clear();
            mStarDate = Calendar.getInstance();
            mStarDate.clear();
            // The Long start and end times are unboxed here, so an existing record without times
            // would throw.
            mEndDate.setTimeInMillis(mExperience.getEndTime());
            mStarDate.setTimeInMillis(mExperience.getStartTime());

            dateStr = TimeUtils.getDate(mExperience.getStartTime().longValue());
            enteStr = TimeUtils.getDate(mExperience.getEndTime().longValue());

            StarTime.setText(dateStr);
            EndTime.setText(enteStr);

            Etcompany.setText(mExperience.getCompany());
            Etjob.setText(mExperience.getPosition());
            Etduty.setText(mExperience.getDuty());
            Etachievements.setText(mExperience.getPerformance());
        }

        action = (TextView) findViewById(R.id.titleact2_tv_action);
        action.setOnClickListener(this);

        // Display-only mode hides just the action button. The fields still follow etenable.
        if(userdetailin){
            action.setVisibility(View.GONE);
        }

        back = (TextView) findViewById(R.id.titleact2_llyt_back);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == action) {
            // Any other combination of flags leaves the tap with no effect.
            if (!PersonalInfoActivity.isCircleIn && ispersonal) {
                // Both dates are required here. In edit mode initView has already set them, so
                // this check only stops a new record that lacks a pick.
                if (mStarDate == null || mEndDate == null) {
                    showToast("请填写时间信息", false);
                    return;
                }
                if (TextUtils.isEmpty(Etcompany.getText().toString())) {
                    showToast("请填写公司名称信息", false);
                    return;
                }

                User u = (User) user;
                List<UserWorkDTO> list = u.getWorkList();
                // A new record reuses the one from the extras, or else starts from a fresh one,
                // and is marked with modify status "1". contains() keeps a repeated tap from
                // adding the same object twice.
                if (ctreate) {
                    if (mExperience == null) {
                        mExperience = new UserWorkDTO();
                    }

                    mExperience.setCompany(Etcompany.getText().toString());
                    mExperience.setPosition(Etjob.getText().toString());
                    mExperience.setDuty(Etduty.getText().toString());
                    mExperience.setPerformance(Etachievements.getText().toString());

                    mExperience.setStartTime(mStarDate.getTimeInMillis());
                    mExperience.setEndTime(mEndDate.getTimeInMillis());
                    mExperience.setModifyStatus("1");
                    if (!list.contains(mExperience)) {
                        list.add(mExperience);
                    }

                } else {
                    // Each list entry's userWorkId is compared with the opened record's id. Every
                    // match is overwritten with the field values and marked with modify status
                    // "2".
                    for (UserWorkDTO edu : list) {
                        if (edu.getUserWorkId().equals(mExperience.getUserWorkId())) {
                            edu.setCompany(Etcompany.getText().toString());
                            edu.setPosition(Etjob.getText().toString());
                            edu.setDuty(Etduty.getText().toString());
                            edu.setPerformance(Etachievements.getText().toString());

                            edu.setStartTime(mStarDate.getTimeInMillis());
                            edu.setEndTime(mEndDate.getTimeInMillis());

                            edu.setModifyStatus("2");
                        }
                    }
                }
                // The list is set back on the user in both branches before the whole user is
                // posted.
                u.setWorkList(list);


                BllHelper.getInstance().getSetterBll().postUpdateUserOther(new IAsyncTaskCallBack<Void, ResponseParam<UserConfig>>() {
                    @Override
                    public void onProgress(Void... progressValues) {

                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(ResponseParam<UserConfig> result) {
                        // On code 1 the "userInfoChanged" broadcast tells listeners to refresh,
                        // then the screen sets RESULT_OK and closes. Any other code shows the
                        // server message, and the edited list stays in the in-memory user.
                        if (result.getCode() == 1) {
                            Intent intentBroadcast = new Intent("userInfoChanged");
                            sendBroadcast(intentBroadcast);
                            showToast("更新教育信息成功", false);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(result.getMessage(), false);
                        }
                    }
                }, u, mUserId);
            }
        } else if (v == back) {
            this.finish();

        }

    }
}
