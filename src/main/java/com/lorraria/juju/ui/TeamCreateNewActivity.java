/*
 * Screen for applying to create a new team: it collects a name, a description, an optional square
 * logo, an organization category and an industry picked on a catalog screen, and a discount code.
 * It then submits them through the create-circle business layer. Picked values come back through
 * onActivityResult, keyed by request code, and wait in fields until submit reads them. Submit
 * checks its inputs in a fixed order and stops at the first failure with a toast. The async
 * callback reports the outcome and, on success, adds the new group to the logged-in user and
 * either returns its id to the caller or opens the group's page.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.SysDictItemDTO;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.view.GetUpgradeCodeDialog;
import com.lorraria.juju.view.WebViewActivity;
import com.valbevia.jujuplus.R;

import java.io.File;

/**
 * 申请创建团队新
 */

public class TeamCreateNewActivity extends BaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvTitle; // 标题
    private ImageView ivTakePhoto; // 图标
    private EditText etName; // 团队名称输入框
    private EditText etDescription; // 团队简介输入框
    private EditText mInputCodeEdt;
    private TextView mGetCodeTv;
    private CheckBox mProtocolCb;
    private TextView mProtocolTv;
    /**
     * Stays empty until the photo screen returns a path; submit sends a logo file only when this
     * is non-empty.
     */
    private String mImgPath = "";// 头像图片路径
    private FinalBitmap fb;
    private User mLoginUser = null;
    private String previousActivity;
    /**
     * Starts true and follows the checkbox through onCheckedChanged; submit refuses to proceed
     * while it is false.
     */
    private boolean mGreeProtocol = true;
    private TextView mOrganizationNameTv;
    private TextView mIndustryNameTv;

    /**
     * Both stay null until the user picks an entry; submit then sends null for the matching org or
     * business type.
     */
    private SysDictItemDTO mOrganizationDto; // 组织机构类别
    private SysDictItemDTO mIndustryDto; // 所属行业
    /**
     * Request codes that onActivityResult uses to tell the two catalog results apart; the photo
     * picker uses the literal 1, so these must not collide with it.
     */
    private static final int REQUEST_CODE_ORGANIZATION = 10; // 组织机类型请求码
    private static final int REQUEST_CODE_INDUSTRY = 11; // 所属行业请求码
    /**
     * Dictionary type keys passed as the "type" extra, so the shared catalog screen knows which
     * list to show.
     */
    private static final String TYPE_ORGANIZATION = "QY_QYFL"; // 公司分类--组织机构类别
    private static final String TYPE_INDUSTRY = "QY_SSHY"; // 公司分类--所属行业
    private GetUpgradeCodeDialog mUpgradeCodeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compared with ProcessTaskDetailActivity.TAG after a successful create to decide whether
        // to return a result or open the group page.
        previousActivity = getIntent().getStringExtra("previousActivity");
        // Its user id is read at submit time for the create request.
        mLoginUser = this.checkUserLoginStatus();
        fb = FinalBitmap.create(this);
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_team_create_new);

    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
        ivTakePhoto = (ImageView) findViewById(R.id.add_head_icon_iv);
        etName = (EditText) findViewById(R.id.name_et);
        etDescription = (EditText) findViewById(R.id.intro_et);
        tvTitle.setText("新建团队");
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        findViewById(R.id.titleact2_tv_action).setOnClickListener(this);

        initCatalogView();
        initUpgradeView();
    }

    private void initCatalogView() {
        findViewById(R.id.organization_layout).setOnClickListener(this);
        findViewById(R.id.industry_layout).setOnClickListener(this);

        mOrganizationNameTv = (TextView) findViewById(R.id.organization_item_name_tv);
        mIndustryNameTv = (TextView) findViewById(R.id.industry_item_name_tv);
    }

    private void initUpgradeView() {
        mInputCodeEdt = (EditText) findViewById(R.id.input_code_edt);
        mGetCodeTv = (TextView) findViewById(R.id.getcode_tv);

        mProtocolCb = (CheckBox) findViewById(R.id.protocol_cb);
        mProtocolTv = (TextView) findViewById(R.id.protocol_tv);

        // Characters 9 to 12 of this text, the "get by phone" part, are coloured as a link; the
        // whole view is clickable, not just the span.
        addHyperLink(mGetCodeTv, "没有优惠码？立即用手机获取吧！", 9, 13, false);

        mGetCodeTv.setOnClickListener(this);

        mProtocolCb.setOnCheckedChangeListener(this);
        String str = "已阅读并接受《聚事团队版使用条款》";
        // The span runs from index 6, the opening bracket, to the end, so the whole bracketed
        // terms title looks like a link.
        addHyperLink(mProtocolTv, str, 6, str.length(), false);
        mProtocolTv.setOnClickListener(this);
    }

    /**
     * Colours or underlines, never both: isUnderLine picks the UnderlineSpan, otherwise the link
     * colour is used; both callers pass false. The end index is exclusive, and the text is
     * appended after anything the view already holds.
     */
    private void addHyperLink(TextView tv, String str, int start, int end, boolean isUnderLine) {
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                R.color.color_text_hyperline));
        UnderlineSpan span2 = new UnderlineSpan();
        spanString.setSpan(isUnderLine ? span2 : span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spanString);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.titleact2_llyt_back:
                    finish();
                    break;
                case R.id.add_head_icon_iv:
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoFloatDialogAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSquare", true);
                    intent.putExtras(bundle);
                    // Request code 1 is matched by the first case in onActivityResult; "isSquare"
                    // asks the photo screen for a square image.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.titleact2_tv_action:
                    Group group = new Group();
                    String name = etName.getText().toString().trim();
                    // The return leaves onClick entirely, so no request is sent after a failed
                    // check.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(this, "请输入团队名称！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Length counts chars of the trimmed name, so 15 characters pass and 16 are
                    // rejected.
                    if (name.length() > 15) {
                        Toast.makeText(this, "团队名称超过15个字！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String inviteCode = mInputCodeEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(inviteCode)) {
                        Toast.makeText(this, "请输入优惠码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checked last, so an empty name or code is reported before the unaccepted
                    // terms.
                    if (!mGreeProtocol) {
                        Toast.makeText(this, "请阅读并接受《聚事团队版使用条款》", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    group.setInviteCode(inviteCode);

                    // The name length is checked on trimmed text, but the untrimmed text is what
                    // gets sent.
                    group.setGroupName(etName.getText().toString());
                    group.setGroupDesc(etDescription.getText().toString());
                    // Fixed group type and public flag values sent with every team created here.
                    group.setGroupType("3");
                    group.setPublicFlag("1");
                    // Stays null when no photo was picked, and the request goes out without a
                    // logo.
                    File logoFile = null;
                    if (!TextUtils.isEmpty(mImgPath)) {
                        logoFile = new File(mImgPath);
                    }
                    group.setOrgType(mOrganizationDto != null ? mOrganizationDto.getItemCode() : null);
                    group.setBizType(mIndustryDto != null ? mIndustryDto.getItemCode() : null);
                    // The create runs asynchronously; CreateCircleCallBack handles the reply, with
                    // an empty progress message.
                    BllHelper.getInstance().getCreateCircleBll().createCircle(new CreateCircleCallBack(this, ""), mHash, mLoginUser.getUserId(), group, logoFile, null, "");
                    break;
                case R.id.organization_layout:
                    Intent intent1 = new Intent(this, TeamCatalogActivity.class);
                    intent1.putExtra("type", TYPE_ORGANIZATION);
                    // Passes the currently shown name so the catalog screen can mark it, or an
                    // empty string when nothing is picked yet.
                    String str = mOrganizationNameTv.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        str = "";
                    }
                    intent1.putExtra("itemName", str);
                    startActivityForResult(intent1, REQUEST_CODE_ORGANIZATION);
                    break;
                case R.id.industry_layout:
                    Intent intent2 = new Intent(this, TeamCatalogActivity.class);
                    intent2.putExtra("type", TYPE_INDUSTRY);
                    String str2 = mIndustryNameTv.getText().toString().trim();
                    if (TextUtils.isEmpty(str2)) {
                        str2 = "";
                    }
                    intent2.putExtra("itemName", str2);
                    startActivityForResult(intent2, REQUEST_CODE_INDUSTRY);
                    break;
                case R.id.getcode_tv:
                    mUpgradeCodeDialog = new GetUpgradeCodeDialog(this);
                    mUpgradeCodeDialog.show();
                    break;
                case R.id.protocol_tv:
                    Intent intent3 = new Intent();
                    intent3.setClass(this, WebViewActivity.class);
                    // Opens the terms page, built from the configured base URL, in the in-app web
                    // view.
                    intent3.putExtra("filePath", Configs.BaseUrl + "app/company/buildTeamProtocol.html");
                    startActivity(intent3);
                    break;

            }
        } catch (Exception ex) {
            // Any exception from a click is logged and shown through BaseAct's showError, so the
            // screen stays open.
            ex.printStackTrace();
            LogHelper.log(ex.getMessage(), ex);
            showError(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers leave the current selections unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // An empty path keeps the old preview but still overwrites mImgPath, so no
                    // logo is sent.
                    mImgPath = data.getExtras().getString("photoPath");
                    if (!TextUtils.isEmpty(mImgPath)) {
                        fb.display(ivTakePhoto, mImgPath);
                    }
                    break;
                }
                case REQUEST_CODE_ORGANIZATION:
                    // The whole dictionary item is kept because submit needs its code while the
                    // label shows its name.
                    mOrganizationDto = (SysDictItemDTO) data.getSerializableExtra("entity");
                    mOrganizationNameTv.setText(mOrganizationDto.getItemName());
                    break;
                case REQUEST_CODE_INDUSTRY:
                    mIndustryDto = (SysDictItemDTO) data.getSerializableExtra("entity");
                    mIndustryNameTv.setText(mIndustryDto.getItemName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the create-circle reply on the activity's behalf. It uses the outer previousActivity
     * to choose where to go after success.
     */
    private class CreateCircleCallBack extends AbsAsyncTaskCallBack<Group> {

        public CreateCircleCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<Group> result) {
            try {
                if (result != null) {
                    // A code of 1 means success; any other code shows the server message, or a
                    // generic failure text when that message is empty.
                    if (result.getCode() == 1) {
                        showToast("创建成功", false);
                        MainPageTabHostAct.refreshActivity(1);
                        Group groupResult = result.getData();
                        // Adds the new group to the logged-in user's company list and refreshes
                        // tab 1 of the main tab host, so both show it without reloading.
                        MyApplicationMember.getApplication().loginUser.getCompanyList().add(groupResult);
                        // When opened from the task detail screen, the new group id goes back as
                        // the activity result; otherwise the group's index page opens with that
                        // id.
                        if (ProcessTaskDetailActivity.TAG.equals(previousActivity)) {//如果上一个页面是ProcessTaskDetailActivity页面
                            Intent data = new Intent();//创建并设置Intent对象
                            data.putExtra("groupId", groupResult.getGroupId());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", groupResult.getGroupId());
                            startActivity(CircleIndexActNew.class, bundle, true);
                        }
                    } else {
                        String msg = result.getMessage();
                        showToast(TextUtils.isEmpty(msg) ? "创建失败" : msg, false);
                    }
                } else {
                    showToast("创建失败", false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
            }
        }

        @Override
        public void onProgressing(Integer[] values) {
        }

    }

    /*
     * 是否勾选接受团队协议
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Keeps the flag in step with the checkbox so submit can check it without reading the
        // view.
        mGreeProtocol = isChecked;
    }

}
