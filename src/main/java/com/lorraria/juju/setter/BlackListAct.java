package com.lorraria.juju.setter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserBase;
import com.lorraria.juju.pojo.users.UserBlacklist;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAct extends BaseAct implements View.OnClickListener {

	private Animation mAnimation;
	private LinearLayout llytBack;
	private TextView tvTitle;
	private ListView lv;
	private SideBar mSideBar;
	private TextView tvPreView;
	// type为3时为加入黑名单时，1为不让他看我的动态，2，为不看他的动态
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception, for example from a missing logged-in user, is logged and swallowed, and
		// the list is left without an adapter.
		try {
			// Type 0, the default when the extra is absent, matches no branch: no request is sent
			// and the title keeps its layout text.
			if (type == 3) {
				BllHelper.getInstance()
						.getSetterBll()
						.getUserBlackList(new GetBlacklistCallback(),
								MyApplicationMember.getApplication().loginUser.getUserId(),
								MyApplicationMember.getApplication().loginHash);
				tvTitle.setText("黑名单");
			}

			if (type == 1) {
				BllHelper
						.getInstance()
						.getSetterBll()
						.getLookDynamicList(new GetLookDynamicListCallback(),
								MyApplicationMember.getApplication().loginUser.getUserId(),
								"lookMyDynamic", "0");
				tvTitle.setText("不让他（她）看我的动态");
			}
			if (type == 2) {
				BllHelper
						.getInstance()
						.getSetterBll()
						.getLookDynamicList(new GetLookDynamicListCallback(),
								MyApplicationMember.getApplication().loginUser.getUserId(),
								"lookHisDynamic", "0");
				tvTitle.setText("我不看他（她）的动态");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
	}

	@Override
	protected void setContentViewId() {
		// type is read here so it is already set when onCreate chooses which list to request.
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_black_list);
	}

	@Override
	protected void initView() {
		try {
			mAnimation = AnimationHelper
					.getNormalAlphaAnimation(BlackListAct.this);
			llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			lv = (ListView) findViewById(R.id.black_list_lv);
			tvPreView = (TextView) findViewById(R.id.list_tv_toast);
			mSideBar = (SideBar) findViewById(R.id.black_list_sd);
			llytBack.setOnClickListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			finish();
		}
	}

	/**
	 * ViewHolder1 holds a header row's letter label and ViewHolder2 a user row's avatar and name;
	 * both are stored on the row under tag_key_holder.
	 */
	class ViewHolder1 {
		public TextView tvType;
	}

	class ViewHolder2 {
		public ImageView ivHead;
		public TextView tvName;
	}

	// 将列表转换为特定的带分类的结构
	public HashMap<String, Object> convertToSortList(List<UserBlacklist> list) {
		// Items are grouped by the uppercased first word of their user, keeping input order inside
		// each group. Example: first words b, A, b give groups A:[a1] and B:[b1, b2].
		HashMap<String, List<UserBlacklist>> map = new HashMap<String, List<UserBlacklist>>();
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try {
			for (UserBlacklist item : list) {
				String keyWord = item.getBlackUser().getFirstWord()
						.toUpperCase();
				if (map.containsKey(keyWord)) {
					map.get(keyWord).add(item);
				} else {
					List<UserBlacklist> blackList = new ArrayList<UserBlacklist>();
					blackList.add(item);
					map.put(keyWord, blackList);
				}
			}
			// 结构化成列表
			Object[] key = map.keySet().toArray();
			// HashMap keeps no order, so the keys are sorted here; they are Strings and sort in
			// natural String order.
			Arrays.sort(key);
			List<UserBlacklist> sortList = new ArrayList<UserBlacklist>();
			List<java.lang.Integer> indexList = new ArrayList<java.lang.Integer>();
			for (int i = 0; i < key.length; i++) {
				// Each header's position is recorded before the header is added. With the example
				// above, sortList becomes [header A, a1, header B, b1, b2] and indexList becomes
				// [0, 2].
				indexList.add(sortList.size());
				UserBlacklist black = new UserBlacklist();
				// 作为分组标签项
				UserBase base = new UserBase();
				base.setFirstWord(key[i].toString());
				black.setBlackUser(base);
				// setItem(true) marks this entry as a header, which CommonAdapter.getItemViewType
				// maps to view type 0; the header carries only the first word.
				black.setItem(true);
				sortList.add(black);
				sortList.addAll(map.get(key[i]));
			}
			// The three entries are put only after the whole build succeeds. An exception above,
			// such as a null list, user or first word, returns an empty map.
			resultMap.put("data", sortList);
			resultMap.put("index", indexList);
			resultMap.put("key", key);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
		return resultMap;
	}

	// 为了使用相同的方法，将User转为黑名单
	private List<UserBlacklist> convertUserListToBlackList(List<User> list) {
		List<UserBlacklist> blackList = new ArrayList<UserBlacklist>();
		for (User user : list) {
			// Only first word, id, image and nickname are copied, and setItem is not called here,
			// unlike on the headers built in convertToSortList.
			UserBlacklist black = new UserBlacklist();
			UserBase base = new UserBase();
			base.setFirstWord(user.getFirstWord());
			base.setUserId(user.getUserId());
			base.setUserImg(user.getUserImg());
			base.setNickName(user.getNickName());
			black.setBlackUser(base);
			blackList.add(black);
		}
		return blackList;
	}

	// #region 回调函数
	class GetBlacklistCallback implements
			IAsyncTaskCallBack<Void, ResponseParam<List<UserBlacklist>>> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<List<UserBlacklist>> result) {
			// Nothing is shown unless the response exists, has code 1 and carries data. An empty
			// data list still gets an adapter, with no rows.
			if (result == null || result.getCode() != 1
					|| result.getData() == null) {
				return;
			}
			Map<String, Object> map = convertToSortList(result.getData());
			List<UserBlacklist> sortList = (List<UserBlacklist>) map
					.get("data");
			List<java.lang.Integer> index = (List<java.lang.Integer>) map.get("index");
			Object[] keys = (Object[]) map.get("key");
			CommonAdapter adapter = new CommonAdapter(BlackListAct.this,
					(List<UserBlacklist>) sortList);
			char[] chars = new char[keys.length];
			// The SideBar takes one char per section, the first character of each sorted key. Keys
			// A and B give ['A', 'B'], in the same order as the header positions in index.
			for (int i = 0; i < keys.length; i++) {
				chars[i] = keys[i].toString().charAt(0);
			}
			// The index list must be set on the adapter because getPositionForSection reads it.
			adapter.setSectionIndex(index);
			lv.setAdapter(adapter);
			// 字母索引栏处理
			mSideBar.setPreView(tvPreView);
			mSideBar.setListView(lv, adapter);
			mSideBar.setSections(chars);

		}

		@Override
		public void onProgress(Void[] value) {
		}

	}

	class GetLookDynamicListCallback implements
			IAsyncTaskCallBack<Void, ResponseParam<List<User>>> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<List<User>> result) {
			if (result == null || result.getCode() != 1
					|| result.getData() == null) {
				return;
			}
			// From here on the steps match GetBlacklistCallback.onPostExecute.
			List<UserBlacklist> data = convertUserListToBlackList(result
					.getData());
			Map<String, Object> map = convertToSortList(data);
			List<UserBlacklist> sortList = (List<UserBlacklist>) map
					.get("data");
			List<java.lang.Integer> index = (List<java.lang.Integer>) map.get("index");
			Object[] keys = (Object[]) map.get("key");
			CommonAdapter adapter = new CommonAdapter(BlackListAct.this,
					(List<UserBlacklist>) sortList);
			char[] chars = new char[keys.length];
			for (int i = 0; i < keys.length; i++) {
				chars[i] = keys[i].toString().charAt(0);
			}
			adapter.setSectionIndex(index);
			lv.setAdapter(adapter);
			// 字母索引栏处理
			mSideBar.setPreView(tvPreView);
			mSideBar.setListView(lv, adapter);
			mSideBar.setSections(chars);
		}

		@Override
		public void onProgress(Void[] value) {
		}
	}

	// #endregion

	/**
	 * 
	 * 封装 listview相关 基础适配器
	 * 
	 */
	class CommonAdapter extends BaseAdapter implements SectionIndexer {
		// 带分割线的数据源
		private List<UserBlacklist> mList;

		// 记录分组位置
		private List<java.lang.Integer> index;
		private Context mContext;
		private LayoutInflater mInflater;
		private FinalBitmap fb;
		/**
		 * fb and defBitmap are created once per adapter, and each callback builds a new adapter,
		 * so every reload decodes the default avatar again.
		 */
		private Bitmap defBitmap;

		@SuppressWarnings("deprecation")
		public CommonAdapter(Context context, List<UserBlacklist> list) {
			mContext = context;
			mList = list;
			// The inflater comes from the activity itself, not from the context argument; both
			// callbacks pass BlackListAct.this, so the two are the same here.
			mInflater = (LayoutInflater) BlackListAct.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fb = FinalBitmap.create(context);
			defBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_contact);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			// The view type decides which layout is inflated and which holder class is cast.
			// ListView hands back only a convertView of the same type, which is why
			// getViewTypeCount returns 2.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					holder1 = new ViewHolder1();
					convertView = mInflater.inflate(
							R.layout.item_mine_circle_, null);
					holder1.tvType = (TextView) convertView
							.findViewById(R.id.mine_circle_tv_type);
					convertView.setTag(R.id.tag_key_holder, holder1);
					break;
				case 1:
					holder2 = new ViewHolder2();
					convertView = mInflater.inflate(
							R.layout.activity_contacts_list_item, null);
					holder2.ivHead = (ImageView) convertView
							.findViewById(R.id.contactslistitemact_iv_touxiang);
					holder2.tvName = (TextView) convertView
							.findViewById(R.id.contactslistitemact_tv_name);
					convertView.setTag(R.id.tag_key_holder, holder2);
					// 绑定事件
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								UserBase user = (UserBase) v
										.getTag(R.id.tag_key_data_1);
								String userId = user.getUserId();
								Intent intent = new Intent();
								intent.setClass(mContext,
										UserDetailActivity.class);
								intent.putExtra("userId", userId);
								mContext.startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
								LogHelper.log(ex.getMessage(), ex);
							}
						}
					});
					break;
				}
			} else {
				switch (type) {
				case 0:
					holder1 = (ViewHolder1) convertView
							.getTag(R.id.tag_key_holder);
					break;
				case 1:
					holder2 = (ViewHolder2) convertView
							.getTag(R.id.tag_key_holder);
					break;
				}

			}
			UserBlacklist black = mList.get(position);
			switch (type) {
			case 0:
				holder1.tvType.setText(black.getBlackUser().getFirstWord());
				break;
			case 1:
				holder2.tvName.setText(black.getBlackUser().getNickName());
				String userImg = ImageHelper.getDownloadWHStr(holder2.ivHead,
						black.getBlackUser().getUserImg());
				// The image path is Configs.imgPath followed by the string ImageHelper derives
				// from this ImageView and the user's image. defBitmap, decoded in the constructor,
				// is passed on every call.
				fb.display(holder2.ivHead, Configs.imgPath + userImg,
						defBitmap);
				convertView.setTag(R.id.tag_key_data_1, black.getBlackUser());
				break;
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Headers from convertToSortList have isItem true and map to 0. Every other entry maps
			// to 1, the clickable user row.
			return mList.get(position).isItem() ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getPositionForSection(int arg0) {
			// Maps a section number to its header position through the list given to
			// setSectionIndex. With index [0, 2], section 1 gives position 2, and a section past
			// the end throws IndexOutOfBoundsException.
			return index.get(arg0);
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		public void setSectionIndex(List<java.lang.Integer> index) {
			this.index = index;
		}
	}

}
