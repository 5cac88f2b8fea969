/*
 * Shows one education record and, depending on the launch extras, lets the user edit it and save
 * it through one of three server calls. setContentViewId reads the record, the mode flags and the
 * user object from the intent extras, and initView relies on those fields when it wires the text
 * fields, date pickers and visibility switch. When an existing record is opened, initView also
 * fills the fields from it. A tap on the title action chooses a path from
 * PersonalInfoActivity.isCircleIn and the personal flag: a circle-level visibility update, a
 * member-info update, or a rewrite of the user's education list posted with the whole user object.
 * Each result arrives in a callback that shows a toast and sets the activity result; two of the
 * three paths also finish the screen.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.users.UserEducationDTO;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.PersonalInfoActivity;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationAct extends BaseAct implements View.OnClickListener {
    /**
     * Holds the four text fields so that read-only mode can disable them all in one loop.
     */
    private ArrayList<EditText> Etenable;
    private EditText Etschool, Etattainment, Etmajor, Etdegree;

    private View StarDate, EndDate;
    private TextView StarTime, EndTime;
    private Calendar mStarDate, mEndDate;
    private TextView action;

    /**
     * Date strings that set where the start and end pickers open. initView sets both to today,
     * then replaces them with the record's times when an existing record is shown.
     */
    private String dateStr, enteStr;

    private TextView Viewback;

    private UserEducationDTO mEducation;
    private SlipButton showfriend;
    /**
     * When false, the text fields are disabled and no picker listeners are attached, so the dates
     * cannot be changed either.
     */
    private boolean etenable;
    /**
     * When false, an existing record is being shown, so mEducation and both of its times must be
     * non-null, because initView unboxes them.
     */
    private boolean ctreate;
    /**
     * When true, the screen is display-only: the action and the show_panrent panel are hidden, and
     * the switch is not set from the record.
     */
    private boolean userdetailin;
    private boolean ispersonal;

    /**
     * Kept as a Serializable and cast to User only on the personal save path, which edits that
     * user's education list in place.
     */
    private Serializable user;
    private String mUserId;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_edu);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because they are read without a check.
        // "education" may be absent when a new record is being created.
        mEducation = (UserEducationDTO) bundle.getSerializable("education");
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
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        title.setText("教育经历");

        Etenable = new ArrayList<EditText>();
        Etschool = (EditText) findViewById(R.id.edu_school);
        StarDate = findViewById(R.id.edu_stardate);
        StarTime = (TextView) findViewById(R.id.tv_stardate);
        EndDate = findViewById(R.id.edu_enddate);
        EndTime = (TextView) findViewById(R.id.tv_enddate);
        Etattainment = (EditText) findViewById(R.id.edu_attainment);
        Etmajor = (EditText) findViewById(R.id.edu_major);
        Etdegree = (EditText) findViewById(R.id.edu_degree);
        showfriend = (SlipButton) findViewById(R.id.edu_sw_friend);

        Etenable.add(Etschool);
        Etenable.add(Etattainment);
        Etenable.add(Etmajor);
        Etenable.add(Etdegree);

        // Read-only mode disables only the four EditTexts. The date rows stay inert because no
        // listener is attached to them.
        if (!etenable) {
            for (int i = 0; i < Etenable.size(); i++) {
                Etenable.get(i).setEnabled(false);
            }
        } else {
            StarDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // TimeUtils.getDate(String) yields year, month and day, and the month is
                    // passed on minus one because DatePickerDialog counts months from 0. For
                    // example, a March date gives 3, which is passed as 2. onDateSet does not
                    // update dateStr, so the picker always opens at the date set in initView.
                    int[] date = TimeUtils.getDate(dateStr);
                    DatePickerDialog date_issuing_dialog = new DatePickerDialog(EducationAct.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int y,
                                                      int m, int d) {
                                    // clear() zeroes every field, including milliseconds, before
                                    // set(). The start is then stored as 23:59:59 of the picked
                                    // day in the default time zone.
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
                    DatePickerDialog date_issuing_dialog = new DatePickerDialog(EducationAct.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int y,
                                                      int m, int d) {
                                    // The end date is built the same way as the start, at the last
                                    // whole second of the picked day.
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
        // These defaults run after the listeners are attached but before any tap, so a new
        // record's pickers open at today.
        dateStr = TimeUtils.getDate(System.currentTimeMillis());
        enteStr = TimeUtils.getDate(System.currentTimeMillis());

        if (!ctreate) {
            mEndDate = Calendar.getInstance();
            mEndDate.clear();
            mStarDate = Calendar.getInstance();
            mStarDate.clear();
            // Calendar.getInstance() followed by clear() and then setTimeInMillis leaves exactly
            // the stored instant. The Long getters are unboxed here, so a record without times
            // would throw.
            mEndDate.setTimeInMillis(mEducation.getEndTime());
            mStarDate.setTimeInMillis(mEducation.getStartTime());

            dateStr = TimeUtils.getDate(mEducation.getStartTime().longValue());
            enteStr = TimeUtils.getDate(mEducation.getEndTime().longValue());

            StarTime.setText(dateStr);
            EndTime.setText(enteStr);
            Etschool.setText(mEducation.getSchoolName());
            Etattainment.setText(mEducation.getBackGround());
            Etmajor.setText(mEducation.getSpecialty());
            Etdegree.setText(mEducation.getDegree());
            if(!userdetailin) {
                // The config string "1" means the switch is on. Every save path writes "1" or "0"
                // back from the switch state.
                showfriend.setChecked(mEducation.getConfig().equals("1"));
            }
        }

        action = (TextView) findViewById(R.id.titleact2_tv_action);
        action.setOnClickListener(this);

        Viewback = (TextView) findViewById(R.id.titleact2_llyt_back);
        Viewback.setOnClickListener(this);

        if(userdetailin){
            action.setVisibility(View.GONE);
            findViewById(R.id.show_panrent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The branches are tested in order: circle mode wins over the personal flag, and only
        // personal mode without circle mode validates and saves the text fields and dates.
        if (v == action) {
            // Circle path: only the visibility flag of this record is sent, keyed by userEduId and
            // wrapped in a one-item list under "userEduListsConfig". The text and dates are not
            // sent, and on success the result is set but the screen stays open.
            if(PersonalInfoActivity.isCircleIn){
                Map<String, Object> responseParam = new HashMap<String, Object>();

                Map<String, Object> responseExp = new HashMap<String, Object>();
                responseExp.put("fieldValue", showfriend.isChecked() ? "1" : "0");
                responseExp.put("userEduId", mEducation.getUserEduId());
                List<Map<String, Object>> responseExps = new ArrayList<Map<String, Object>>();
                responseExps.add(responseExp);
                responseParam.put("userEduListsConfig", responseExps);

                BllHelper.getInstance().getCircleSettingBll().setCircleUser(new IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>>() {
                    @Override
                    public void onProgress(Integer... progressValues) {

                    }

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute(ResponseParam<GroupConfig> result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("result", result.getData());
                                showToast("修改成功", false);
                                setResult(RESULT_OK, bundle);
                            } else {
                                showToast(result.getMessage(), false);
                            }
                        } else {
                            showToast("修改失败", false);
                        }
                    }
                }, mUserId, responseParam, mUserId, PersonalInfoActivity.group.getGroupId());
            }else if(!ispersonal) {
                // Member path: this builds the same one-item visibility payload as the circle
                // path, posted for the group id held by MyApplicationMember.
                // UpdateMemberInfoCallBack handles the reply.
                Map<String, Object> send = new HashMap<String, Object>();

                Map<String, Object> res = new HashMap<String, Object>();
                res.put("fieldValue", showfriend.isChecked() ? "1" : "0");
                res.put("userEduId", mEducation.getUserEduId());

                List<Map<String, Object>> resuList = new ArrayList<Map<String, Object>>();
                resuList.add(res);
                send.put("userEduListsConfig", resuList);

                IAsyncTaskCallBack callBack = new UpdateMemberInfoCallBack(this, "");
                BllHelper.getInstance().getCircleMemberBll().postUpdateMemberInfo(callBack, mUserId, mUserId, MyApplicationMember.getGroupId(), send);
            }else{
                // Only the start date and the school name are required. The end date may be left
                // unpicked when creating, and when editing, initView has already filled both
                // dates.
                if (mStarDate == null) {
                    showToast("请填写时间信息", false);
                    return;
                }
                if (TextUtils.isEmpty(Etschool.getText().toString())) {
                    showToast("请填写教育机构信息", false);
                    return;
                }

                User u = (User) user;
                List<UserEducationDTO> list = u.getEducationList();
                // A new record reuses the one passed in the extras, or else starts from a fresh
                // one, and is marked with modify status "1". The contains() check means a second
                // tap after a failed request does not append the same object again.
                if (ctreate) {
                    if (mEducation == null) {
                        mEducation = new UserEducationDTO();
                    }
                    mEducation.setSchoolName(Etschool.getText().toString());
                    mEducation.setBackGround(Etattainment.getText().toString());
                    mEducation.setSpecialty(Etmajor.getText().toString());
                    mEducation.setDegree(Etdegree.getText().toString());

                    mEducation.setStartTime(mStarDate.getTimeInMillis());
                    // If no end date was picked, the new record keeps whatever end time it already
                    // had.
                    if (mEndDate != null) {
                        mEducation.setEndTime(mEndDate.getTimeInMillis());
                    }
                    mEducation.setConfig(showfriend.isChecked() ? "1" : "0");
                    mEducation.setModifyStatus("1");
                    if (!list.contains(mEducation)) {
                        list.add(mEducation);
                    }
                    u.setEducationList(list);

                } else {
                    // Editing updates each list entry whose userEduId equals the opened record's
                    // id and marks it with modify status "2". The opened record's id must be
                    // non-null.
                    for (UserEducationDTO edu : list) {
                        if (mEducation.getUserEduId().equals(edu.getUserEduId())) {
                            edu.setSchoolName(Etschool.getText().toString());
                            edu.setBackGround(Etattainment.getText().toString());
                            edu.setSpecialty(Etmajor.getText().toString());
                            edu.setDegree(Etdegree.getText().toString());
                            edu.setStartTime(mStarDate.getTimeInMillis());
                            edu.setEndTime(mEndDate.getTimeInMillis());
                            edu.setConfig(showfriend.isChecked() ? "1" : "0");
                            edu.setModifyStatus("2");
                        }
                    }
                }

                // The whole user, with its edited education list, is posted. On code 1 the
                // "userInfoChanged" broadcast tells listeners to refresh, then the screen sets
                // RESULT_OK and closes. The list edits stay in the in-memory user even when the
                // request fails.
                BllHelper.getInstance().getSetterBll().postUpdateUserOther(new IAsyncTaskCallBack<Void, ResponseParam<UserConfig>>() {
                    @Override
                    public void onProgress(Void... progressValues) {
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(ResponseParam<UserConfig> result) {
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

        } else if (v == Viewback) {
            this.finish();

        }

    }
    /**
     * A non-static inner class, so its callbacks can call the activity's showToast, setResult and
     * finish. It hands the activity and an empty load tip to the base class.
     */
    public class UpdateMemberInfoCallBack extends AbsAsyncTaskCallBack<Object> {

        public UpdateMemberInfoCallBack(Activity activity, String loadTip) {
            super(activity, loadTip);
        }

        @Override
        public void onProgressing(Integer... progressValues) {

        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onPostExecuted(ResponseParam<Object> result) {
            if (result != null) {
                // Code 1 is the only success code. Any other code shows the server's message and
                // keeps the screen open.
                if (result.getCode() == 1) {
                    showToast("更新教育信息成功", false);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(result.getMessage(), false);
                }
            } else {
                // A null result is reported as a failure.
                showToast("修改失败", false);
            }
        }
    }
}
