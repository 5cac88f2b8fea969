/*
 * Edits one profile field, chosen by an integer type from the launching intent, and sends the
 * change to the server. onCreate maps that type to a server key and a title. For own-profile
 * picker fields it swaps the text box for a filter panel, fed by built-in lists or by asset JSON
 * loaded in LordAssetsJson. Saving takes one of three paths: circle entry and non-personal viewers
 * send only the visibility flag, while own edits send the value plus the flag through
 * requestUpdateData. Login data comes from AppHelper, and circle state from static fields of
 * PersonalInfoActivity. onCreate uses tvShow, mFilterView and the other views, so they must be
 * bound by the time super.onCreate returns.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.circles.UrUserSystemConfig;
import com.lorraria.juju.pojo.pub.City;
import com.lorraria.juju.pojo.pub.Province;
import com.lorraria.juju.pojo.users.UpdateConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.contants.UIConstants;
import com.lorraria.juju.ui.entity.TodoFilterFirstEntity;
import com.lorraria.juju.ui.entity.TodoFilterSecondEntity;
import com.lorraria.juju.ui.view.TodoFilterView;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 编辑个人信息的activity
 * 
 */
public class EditUserInfoActivity extends BaseAct implements View.OnClickListener {

	/** 传递参数：值类型 */
	public static final String RECEIVE_DATA_KEY_VALUE_TYPE = "ReceiveDataKey_ValueType";
	/** 传递参数：原始值 */
	public static final String RECEIVE_DATA_KEY_OLD_VALUE = "ReceiveDataKey_OldValue";
	/** 传递参数：是否允许为空 */
	public static final String RECEIVE_DATA_KEY_ALLOW_EMPTY_VALUE = "ReceiveDataKey_AllowEmptyValue";

	/** 返回参数：更新的用户信息实体 */
	public static final String RESULT_DATA_KEY_NEW_VALUE = "ResultDataKey_NewUserInfo";

	/** 用户信息类型：无 */
	public static final int USER_INFO_TYPE_NONE = 0;

	/** 标题 */
	private TextView tvTitle;
	/** 保存 */
	private TextView tvSave;
	/** 内容 */
	private EditText etUserInfo;

	/** 值类型 */
	private int valueType;
	/** 标题 */
	private String title;
	/** key */
	private String key;
	/** 原始值 */
	private String oldValue;
	/** 允许是否不设置 */
	private boolean isAllowEmptyValue;

	/** 用于显示文字 */
	private TextView tvShow;
	/** 开关 */
	private SlipButton sbShow;

	/** 是否是圈子入口标示 */
	private boolean isCircleIn;
	/** 是否是当前用户 */
	private boolean ispersonal;
	/** 用户对象实体类 */
	private User mUser;
	/** 用户ID */
	private String mUserId;
	/** 筛选层 */
	private TodoFilterView mFilterView;

	/**
	 * Inflates the layout and captures login state. isCircleIn is read from a static field of
	 * PersonalInfoActivity, so that screen must set it before this activity starts.
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_edit_uase_info);
		//是否是圈子入口判断
		isCircleIn = PersonalInfoActivity.isCircleIn;
		// ispersonal decides whether the text box is editable, whether picker panels are set up in
		// onCreate, and which save path onClick takes.
		ispersonal = MyApplicationMember.isPersonal();
		mUser = AppHelper.getInstance().getLoginUser();
		mUserId = AppHelper.getInstance().getLoginUserId();
		mHash = AppHelper.getInstance().getLoginHash();

	}

	/**
	 * Binds the title bar, text box, visibility switch and filter panel; the back area and save
	 * label both route to onClick.
	 */
	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		tvSave = (TextView) findViewById(R.id.titleact2_tv_action);

		etUserInfo = (EditText) findViewById(R.id.et_user_info);
		etUserInfo.setEnabled(ispersonal);
		//判断是不是圈子
		if (isCircleIn) {
			etUserInfo.setEnabled(false);
		}
		// Clearing ispersonal for circle entry makes every ispersonal check in onCreate skip the
		// picker setup, so circle viewers only see the read-only value and the switch.
		if (isCircleIn) {
			ispersonal = false;
		}
		tvShow = (TextView) findViewById(R.id.tv_showtomember);
		sbShow = (SlipButton) findViewById(R.id.editinfo_show);
		//筛选层
		mFilterView = (TodoFilterView) findViewById(R.id.filter_view);

		tvSave.setOnClickListener(this);
	}

	/**
	 * Reads the intent, sets the switch label, installs the picker listener, maps valueType to key
	 * and title, then fills the text box and initial switch state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取跳转过来的数据
		readIntentData();
		// Circle entry is tested first. Other non-personal viewers get isAllowEmptyValue forced
		// true, so checkValue never blocks them even though they only change visibility.
		if (PersonalInfoActivity.isCircleIn) {
			tvShow.setText("对圈子成员公开");
		} else if (!ispersonal) {
			isAllowEmptyValue = true;
			tvShow.setText("对同事公开");
		}
		//筛选层按钮的接口
		mFilterView.setOnButtonClickListener(
				new TodoFilterView.OnButtonClickListener() {
					
					// filterType is the type that was passed to setDataSet: 0 for both region
					// pickers (types 0 and 23), then 6, 12, 13 and 22. Key is assigned later in
					// onCreate, but this runs only after a user choice, so key is already set by
					// then.
					@Override
					public void onSure(View view, int filterType, int pos1, String str1, int pos2, String str2) {
						//更新信息和显示设置信息都存的Map中
						Map<String, Object> map = new HashMap<String, Object>();
						// The switch state becomes "1" when on and "0" when off, stored under the
						// field key in the config map.
						map.put(key, sbShow.isChecked() ? "1" : "0");//设置显示和不显示
						Map<String, Object> user = new HashMap<String, Object>();
						User mUs = mUser;
						switch (filterType) {
						//地区选择
						case 0:
							// Region choice is joined with a dash, e.g. str1 "A" and str2 "B" give
							// "A-B". Because the birthplace picker also reports filterType 0, this
							// branch runs for type 23 as well.
							mUs.setAddress(str1+"-"+str2);
							etUserInfo.setText(str1+"-"+str2);
							break;
						case 6:
							etUserInfo.setText(str1);
							// Maps the label to a code: 男 gives "0", 女 gives "1", anything else
							// gives "2". The text box is then overwritten with that code, so the
							// value sent for gender is the code, not the label.
							if (str1.equals("男")) {
								mUs.setGender("0");
							} else if (str1.equals("女")) {
								mUs.setGender("1");
							} else {
								mUs.setGender("2");
							}
							//性别（0男1女2保密）
							etUserInfo.setText(mUs.getGender());
							break;
							//民族
						case 12:
							mUs.setNation(str1);
							etUserInfo.setText(str1);
							break;
							//户籍
						case 13:
							// The residence panel is built from provinces only, so str1 is a
							// province name and str2 carries no city.
							mUs.setResidence(str1);
							etUserInfo.setText(str1);
							break;
							//婚姻
						case 22:
							// Same scheme as gender: 未婚 gives "0", 已婚 gives "1", else "2". The
							// code read back from mUser replaces the label in the text box and
							// becomes the sent value.
							if (str1.equals("未婚")) {
								mUs.setMarryFlag("0");
							} else if (str1.equals("已婚")) {
								mUs.setMarryFlag("1");
							} else {
								mUs.setMarryFlag("2");
							}
							etUserInfo.setText(mUser.getMarryFlag());
							break;
						default:
							break;
						}
						//地区分省、市两个字段提交
						if (key.equals("location")) {
							// Location is sent as separate province and city fields taken straight
							// from str1 and str2, not as the dashed text. Birthplace uses the
							// brith-prefixed keys exactly as spelled.
							user.put("city", str2);
							user.put("province", str1);
						} else if (key.equals("birthPlace")) {
							user.put("brithCity", str2);
							user.put("brithProvince", str1);
						} else {
							// Every other field sends the text box content, which for gender and
							// marriage now holds the numeric code.
							user.put(key, etUserInfo.getText().toString());// 编辑EditText的内容
						}
						//存放到更新用bean类中
						UpdateConfig update = new UpdateConfig();
						// The user id comes from the login captured in setContentViewId; the
						// picker path always saves for the logged-in user.
						update.setUserId(mUserId);
						update.setUser(user);
						update.setConfig(map);
						//请求网络更新信息
						requestUpdateData(update);
                    
					}
					//取消
					@Override
					public void onCancel(View view, int filterType) {
						// Cancelling the picker closes the screen without sending anything.
						finish();
					}
				});

		// Type 8 maps to an empty key. Its visibility flag and its value are therefore sent under
		// "".
		switch (valueType) {
		//所在地区
		case 0:
			// For an own profile, the save label and text box are hidden and province.json is
			// loaded. The panel is only shown after both province and city files are parsed in
			// onPostExecute.
			key = "location";
			title = "所在地区";
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				etUserInfo.setVisibility(View.GONE);
				// 显示地区筛选层
				getArea();
			}
			break;
		case 1:
			key = "academy";
			title = "就读学院";
			break;
		case 2:
			key = "specialty";
			title = "就读专业";
			break;
		case 3:
			key = "company";
			title = "任职单位";
			break;
		case 4:
			key = "works";
			title = "职业";
			break;
		case 5:
			// Types 5 and 19 both write to the userName key and differ only in title.
			key = "userName";
			title = "昵称";
			break;
		case 6:
			key = "gender";
			title = "性别";
			// Gender uses a fixed in-memory list, so the panel is filled and shown at once without
			// an asset load.
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				mFilterView.setDataSet(getGender(), 6);
				mFilterView.show();
				etUserInfo.setVisibility(View.GONE);

			}
			break;
		case 7:
			key = "realName";
			title = "真实姓名";
			break;
		case 8:
			key = "";
			title = "年龄";
			break;
		case 9:
			key = "identityCard";
			title = "身份证号码";
			// Limits typing to 18 characters; longer input is cut off by the filter rather than
			// rejected.
			InputFilter[] filters = { new InputFilter.LengthFilter(18) };
			etUserInfo.setFilters(filters);
			break;
		case 10:
			key = "height";
			title = "身高";
			break;
		case 11:
			key = "weight";
			title = "体重";
			break;
		case 12:
			key = "nation";
			title = "民族";
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				etUserInfo.setVisibility(View.GONE);
				// Nation options come from nation.json, parsed as a plain string array in
				// onPostExecute.
				getNation();
			}
			break;
		case 13:
			key = "residence";
			title = "户籍";
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				etUserInfo.setVisibility(View.GONE);
				// 显示地区筛选层
				getArea();

			}
			break;
		case 14:
			key = "political";
			title = "政治面貌";
			break;
		case 15:
			key = "mobile";
			title = "手机号码";
			break;
		case 16:
			key = "mailBox";
			title = "邮箱地址";
			break;
		case 17:
			key = "address";
			title = "通讯录地址";
			break;
		case 18:
			key = "userSign";
			title = UIConstants.TITLE_INTRO;
			break;
		case 19:
			key = "userName";
			title = UIConstants.TITLE_REMARK;
			break;
		case 20:
			key = "constellation";
			title = UIConstants.TITLE_CONSTELLATION;
			break;
		case 21:
			key = "bloodType";
			title = UIConstants.TITLE_BLOOD;
			break;
		case 22:
			key = "marryFlag";
			title = UIConstants.TITLE_MARRIED;
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				mFilterView.setDataSet(getMarry(), 22);
				mFilterView.show();
				etUserInfo.setVisibility(View.GONE);
			}
			break;
		case 23:
			key = "birthPlace";
			if (ispersonal) {
				tvSave.setVisibility(View.GONE);
				mFilterView.setVisibility(View.VISIBLE);
				etUserInfo.setVisibility(View.GONE);
				// Birthplace shares the two-step region load with type 0; its title is set after
				// the picker setup, which is fine because the title is only applied after the
				// switch.
				getArea();
			}
			title = UIConstants.TITLE_BIRTHPLACE;
			break;
		case 24:
			key = "favouriteList";
			title = UIConstants.TITLE_INTEREST;
			break;
		case 25:
			key = "postcode";
			title = UIConstants.TITLE_POSTCODE;
			break;
		case 26:
			key = "birthday";
			title = UIConstants.TITLE_BRITHDAY;
			break;

		default:
			break;
		}
		// Runs after the switch so title, hint and old value match the mapped field. For a type
		// outside 0 to 26, title and key stay unset.
		tvTitle.setText(title);
		tvSave.setText(R.string.save);
		etUserInfo.setHint(title);
		etUserInfo.setText(oldValue);

		// Only the self-introduction (type 18) gets a four-line box; every other type is
		// single-line.
		int lines = 1;// 默认内容是一行的
		if (valueType == 18) {
			lines = 4;// 个人简介显示4行
		}
		etUserInfo.setSingleLine(lines == 1);
		etUserInfo.setMinLines(lines);
		// Switch state comes from the static config map in PersonalInfoActivity, keyed by field
		// key. An empty map or a setFlag of "0" hides the switch row. A fieldValue of "0" turns
		// the switch off; any other value turns it on.
		if (PersonalInfoActivity.config.size() > 0) {
			UrUserSystemConfig config = PersonalInfoActivity.config.get(key);
			if (config != null) {
				//开关的初始状态值
				if (config.getSetFlag().equals("0")) {
					findViewById(R.id.show_parent).setVisibility(View.GONE);
				}
				if (config.getFieldValue().equals("0")) {
					sbShow.setChecked(false);
				} else {
					sbShow.setChecked(true);
				}
			}
		} else {
			findViewById(R.id.show_parent).setVisibility(View.GONE);
		}
	}

	/**
	 * 从assets读取民族数据
	 */
	private void getNation() {
		// Runs the asset loader; the parsed result is handled according to valueType, not the file
		// name.
		new LordAssetsJson().execute("nation.json");
	}

	/**
	 * 从assets读取省份数据
	 */
	private void getArea() {
		new LordAssetsJson().execute("province.json");
	}

	/**
	 * Stays null until the first province parse. onPostExecute uses that null check to tell the
	 * province pass from the city pass.
	 */
	public List<Province> arrayprovince;
	public List<City> arraycity;

	/**
	 * 异步线程，根据传入的文件名返回对应assets文件内容
	 */
	class LordAssetsJson extends AsyncTask<String, Void, String> {
		private ArrayList<TodoFilterFirstEntity> mylist;

		//开启线程，返回结果
		@Override
		protected String doInBackground(String... params) {
			// Reads the whole asset into one buffer sized by available() and decodes it as UTF-8.
			// Any failure is only logged and returns the empty string, which the parsers then fail
			// on inside their own try blocks.
			String strJson = params[0];
			String FileJson = "";
			try {
				InputStream in = getResources().getAssets().open(strJson);
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);

				FileJson = EncodingUtils.getString(buffer, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return FileJson;
		}

		// 请求后结果解析
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the panel can be filled here. For region types the first
			// call parses provinces and starts a second task for city.json. The second call finds
			// arrayprovince set, parses cities and builds the two-level list.
			switch (valueType) {
			case 0:
			case 23:
				try {
					// 为地区判断筛选层的省
					if (arrayprovince == null) {
						arrayprovince = JsonHelper.getInstance().fromJson(result,
								new TypeToken<List<Province>>() {
								}.getType());
						new LordAssetsJson().execute("city.json");

					} else {
						// 集合中存储二级列表
						arraycity = JsonHelper.getInstance().fromJson(result,
								new TypeToken<List<City>>() {
								}.getType());

						mylist = new ArrayList<TodoFilterFirstEntity>();
						// Builds one first-level entry per province, in file order, with its
						// cities attached as the second level.
						for (int i = 0; i < arrayprovince.size(); i++) {
							// 一级列表实体
							TodoFilterFirstEntity firstData = new TodoFilterFirstEntity();
							firstData.setId(arrayprovince.get(i).getProID());
							firstData.setName(arrayprovince.get(i).getName());
							// 二级列表
							List<TodoFilterSecondEntity> secondlist = findCityById(arrayprovince
									.get(i).getProID());
							firstData.setSecondList(secondlist);
							mylist.add(firstData);
						}
						// The filter type is fixed at 0 for both location and birthplace, which is
						// why onSure handles both in case 0.
						mFilterView.setDataSet(mylist, 0, 6, true);
						mFilterView.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 12:
				// 為民族解析的集合
				mylist = new ArrayList<TodoFilterFirstEntity>();
				try {
					JSONArray ar = new JSONArray(result);
					for (int i = 0; i < ar.length(); i++) {
						TodoFilterFirstEntity entity = new TodoFilterFirstEntity();
						entity.setName(ar.getString(i));
						entity.setId(String.valueOf(i));
						mylist.add(entity);
					}

					mFilterView.setDataSet(mylist, valueType, 6);
					mFilterView.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 13:
				// 解析户籍的json地区
				try {
					// Residence parses provinces only and shows them as a single-level list tagged
					// with type 13.
					arrayprovince = JsonHelper.getInstance().fromJson(result,
							new TypeToken<List<Province>>() {
							}.getType());
					mylist = new ArrayList<TodoFilterFirstEntity>();
					for (int i = 0; i < arrayprovince.size(); i++) {
						// 一级列表实体
						TodoFilterFirstEntity firstData = new TodoFilterFirstEntity();
						firstData.setId(arrayprovince.get(i).getProID());
						firstData.setName(arrayprovince.get(i).getName());
						mylist.add(firstData);
					}
					mFilterView.setDataSet(mylist, valueType, 6);
					mFilterView.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}
	}

	/***
	 * 用于城市的筛选
	 * 
	 * @param id
	 */
	private List<TodoFilterSecondEntity> findCityById(String id) {

		// Collects names of cities whose ProID equals id. The loop walks a copy so removing
		// matches from arraycity cannot break the iteration. Each removal shrinks later searches:
		// with three cities, two of them under "1", the call returns two entries and leaves one in
		// arraycity.
		List<TodoFilterSecondEntity> citys = new ArrayList<TodoFilterSecondEntity>();
		List<City> listcity = new ArrayList<City>();
		listcity.addAll(arraycity);
		for (City city : listcity) {
			if (city.getProID().equals(id)) {
				TodoFilterSecondEntity secondEntity = new TodoFilterSecondEntity();
				secondEntity.setName(city.getName());
				citys.add(secondEntity);
				arraycity.remove(city);
			}
		}
		return citys;
	}

	/**
	 * @return List<TodoFilterFirstEntity>
	 * @Description: 初始化性别
	 */
	private List<TodoFilterFirstEntity> getGender() {
		// The ids match the gender codes written in onSure: 男 "0", 女 "1", 保密 "2".
		List<TodoFilterFirstEntity> list = new ArrayList<TodoFilterFirstEntity>();
		TodoFilterFirstEntity item = new TodoFilterFirstEntity();
		item.setId("0");
		item.setName("男");
		list.add(item);

		TodoFilterFirstEntity item2 = new TodoFilterFirstEntity();
		item2.setId("1");
		item2.setName("女");
		list.add(item2);

		TodoFilterFirstEntity item3 = new TodoFilterFirstEntity();
		item3.setId("2");
		item3.setName("保密");
		list.add(item3);

		return list;

	}

	/**
	 * @return List<TodoFilterFirstEntity>
	 * @Description: 初始化婚姻
	 */
	private List<TodoFilterFirstEntity> getMarry() {
		// The ids match the marriage codes written in onSure: 未婚 "0", 已婚 "1", 保密 "2".
		List<TodoFilterFirstEntity> list = new ArrayList<TodoFilterFirstEntity>();
		TodoFilterFirstEntity item = new TodoFilterFirstEntity();
		item.setId("0");
		item.setName("未婚");
		list.add(item);

		TodoFilterFirstEntity item2 = new TodoFilterFirstEntity();
		item2.setId("1");
		item2.setName("已婚");
		list.add(item2);

		TodoFilterFirstEntity item3 = new TodoFilterFirstEntity();
		item3.setId("2");
		item3.setName("保密");
		list.add(item3);

		return list;

	}

	/**
	 * @Description: 读取intent传递的数据
	 */
	private void readIntentData() {
		// Missing extras give type 0 (location), a null old value, and empty values not allowed.
		valueType = getIntent().getIntExtra(RECEIVE_DATA_KEY_VALUE_TYPE, 0);
		oldValue = getIntent().getStringExtra(RECEIVE_DATA_KEY_OLD_VALUE);
		isAllowEmptyValue = getIntent().getBooleanExtra(
				RECEIVE_DATA_KEY_ALLOW_EMPTY_VALUE, false);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes the screen. Execution still falls through to the save check,
		// which only acts when v is the save label.
		switch (v.getId()) {
		case R.id.titleact2_llyt_back:
			this.finish();
			break;
		default:
			break;
		}

		if (v == tvSave) {
			String newValue = etUserInfo.getText().toString();
			// Postcode (type 25) longer than six characters is rejected before the empty check,
			// e.g. "1234567" has length 7 and only shows the toast.
			if (valueType == 25
					&& etUserInfo.getText().toString().length() > 6) {
				showToast("邮编号不正确，请输入正确格式", false);
			} else if (checkValue()) {
				// Circle path sends only the visibility flag, nested under "config"; the typed
				// text is not sent. On success the returned GroupConfig goes back in the result,
				// but the screen stays open.
				if (PersonalInfoActivity.isCircleIn) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put(key, sbShow.isChecked() ? "1" : "0");
					map.put("config", map1);
					BllHelper.getInstance().getCircleSettingBll()
							.setCircleUser(new IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>>() {

								@Override
								public void onPreExecute() {
								}

								@Override
								public void onProgress(Integer... values) {
								}

								@Override
								public void onPostExecute(
										ResponseParam<GroupConfig> result) {
									if (result != null) {
										if (result.getCode() == 1) {
											// 返回成功
											Bundle bun = new Bundle();
											bun.putSerializable("result",
													result.getData());
											showToast("修改成功", false);
											setResult(Activity.RESULT_OK, bun);
										} else {
											showToast(result.getMessage(), false);
										}
									} else {
										showToast("修改失败", false);
									}
								}
							}, mUserId, map, mUserId,
									PersonalInfoActivity.group.getGroupId());
				} else if (!ispersonal) {
					// Non-personal path sends the same config-only map through the member service
					// with the group id from MyApplicationMember. Its callback finishes the screen
					// on success.
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put(key, sbShow.isChecked() ? "1" : "0");
					map.put("config", map2);
					IAsyncTaskCallBack callback = new UpdateMemberInfoCallBack(
							this, "");
					BllHelper
							.getInstance()
							.getCircleMemberBll()
							.postUpdateMemberInfo(
									callback,
									mUserId,
									mUserId,
									MyApplicationMember.getGroupId(),
									map);
				} else {
					// Own-profile path first mirrors the new value into the shared login User.
					// Types 8, 10 and 19 to 26 update no local field but are still sent under
					// their key.
					User mUs = mUser;
					switch (valueType) {
					case 1:
						mUs.setAcademy(newValue);// 就读学院
						break;
					case 2:
						mUs.setSpecialty(newValue);// 就读专业
						break;
					case 3:
						mUs.setCompany(newValue);// 單位
						break;
					case 4:
						mUs.setWorks(newValue);// 职业
						break;
					case 5:
						mUs.setNickName(newValue);// 昵称
						break;
					case 6:
						mUs.setGender(newValue);// 性别
						break;
					case 7:
						mUs.setUserName(newValue);// 姓名
						break;
					case 9:
						mUs.setIdentityCard(newValue);// 身份证号码
						break;
					case 11:
						mUs.setWeight(newValue);// 体重
						break;
					case 12:
						mUs.setNation(newValue);// 民族
						break;
					case 13:
						mUs.setResidence(newValue);// 戶籍
						break;
					case 14:
						mUs.setPolitical(newValue);// 政治面貌
						break;
					case 15:
						mUs.setMobile(newValue);// 手机号码
						break;
					case 16:
						mUs.setMailBox(newValue);// 邮箱地址
						break;
					case 17:
						mUs.setAddress(newValue);// 通讯录地址
						break;
					case 18:
						mUs.setUserSign(newValue);// 个人简介
						break;
					// 所在地区，以空格分隔省和市
					case 0:
						// Splits on a space: "A B" sets province A and city B, while "A" alone
						// sets both to A.
						if (newValue != null) {
							String str[] = newValue.split(" ");
							if (str.length == 1) {
								mUs.setCity(str[0]);
								mUs.setProvince(str[0]);
							} else {
								mUs.setProvince(str[0]);
								mUs.setCity(str[1]);
							}
						}
						break;
					default:
						break;
					}
					// The same key is used for the visibility flag and for the new value, so both
					// maps always describe one field.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(key, sbShow.isChecked() ? "1" : "0");//设置是否显示
					Map<String, Object> user = new HashMap<String, Object>();
					user.put(key, newValue);// 编辑EditText的内容
					UpdateConfig update = new UpdateConfig();
					update.setUserId(mUserId);
					update.setUser(user);
					update.setConfig(map);
					//请求数据
					requestUpdateData(update);
				}
			}
		}
	}

	/**
	 * @Description: 请求更新数据
	 */
	private void requestUpdateData(UpdateConfig update) {
		// Shared by the picker listener and the save button. Its callback broadcasts the change
		// and closes the screen on success.
		IAsyncTaskCallBack callback = new UpdateUserInfoCallBackl(
				this, "");
		BllHelper.getInstance().getSetterBll()
				.postUpdateUserInfo(callback, update, mUserId);

	}

	/**
	 * @Description: 检查输入的数据是否合法
	 */
	private boolean checkValue() {
		// An empty value is refused only when isAllowEmptyValue is false; the toast names the
		// field by its title.
		boolean resultValue = true;

		String newValue = etUserInfo.getText().toString();
		if (!isAllowEmptyValue) {
			if (newValue == null || newValue.length() == 0) {
				Toast.makeText(this, title + "不能为空！", Toast.LENGTH_SHORT).show();
				resultValue = false;
			}
		}

		return resultValue;
	}

	/**
	 * 更新用户信息返回接口回调类
	 * 
	 */
	public class UpdateUserInfoCallBackl extends
			AbsAsyncTaskCallBack<UserConfig> {

		public UpdateUserInfoCallBackl(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer... values) {
		}

		@Override
		public void onPostExecuted(ResponseParam<UserConfig> result) {
			// A code of 1 means success. It then broadcasts the "userInfoChanged" action so
			// listeners can refresh, returns RESULT_OK and finishes. Other codes show the server
			// message, and a null result shows the failure text with the field title.
			if (result != null) {
				if (result.getCode() == 1) {
					Intent mIntent = new Intent("userInfoChanged");
					sendBroadcast(mIntent);
					showToast("更新" + title + "信息成功", false);
					setResult(RESULT_OK);
					finish();

				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("更新" + title + "信息失败！", false);
			}
		}
	}

	/**
	 * 更新成员信息返回接口回调类
	 * 
	 */
	public class UpdateMemberInfoCallBack extends
			AbsAsyncTaskCallBack<Object> {

		public UpdateMemberInfoCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer... values) {
		}
		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			// Same outcome handling as the user-info callback, except that no change broadcast is
			// sent.
			if (result != null) {
				if (result.getCode() == 1) {
					showToast("更新" + title + "信息成功", false);
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("更新" + title + "信息失败！", false);
			}

		}
	}


}
