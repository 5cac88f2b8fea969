/*
 * Provides a search screen over locally cached contacts or circles, chosen by the "type" extra of
 * the launching intent. Each text change re-queries ContactCache or GroupCache with the trimmed
 * input and installs a new adapter, hiding the list when there is nothing to show. Contact rows
 * open a user detail screen. Circle rows open the circle page, a group chat, or a department
 * picker whose result is turned into a chat in onActivityResult. mGroup is shared between the row
 * click handlers and onActivityResult, and each exit path sets RESULT_OK before finishing.
 */
package com.lorraria.juju.circles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.ContactCache;
import com.lorraria.juju.db.circles.GroupCache;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class SearchResultAct extends FloatDialogAct implements
		View.OnClickListener {

	private EditText etSearch;
	private ListView lvSearch;
	private View vBackground;
	/**
	 * Search mode read once from the intent extras; the text watcher compares it against "contact"
	 * and "circle".
	 */
	private String type;
	private TextView tvCancel;
	/**
	 * Last circle tapped in a row handler; onActivityResult reads its image after the department
	 * picker returns, so it must be set before that picker is started.
	 */
	private Group mGroup;
	/**
	 * Request code passed with the department picker launch; onActivityResult handles any request
	 * code the same way.
	 */
	private int request_selectDepartment_code = 1001;

	@Override
	protected void updateViewLayout1() {
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_search_result);

	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		etSearch = (EditText) findViewById(R.id.et_search);
		lvSearch = (ListView) findViewById(R.id.lv_search);
		vBackground = findViewById(R.id.v_background);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);

		vBackground.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		// The keyboard request runs 500 ms later instead of right away, after initView has
		// finished setting up the screen.
		etSearch.postDelayed(new Runnable() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etSearch
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etSearch, 0);
			}

		}, 500);

		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Any type other than "contact" or "circle" leaves the list as it was, since
				// neither branch runs.
				if (type.equals("contact")) {
					// Blank or whitespace-only input hides the list instead of querying, so
					// clearing the box also clears the results.
					if (!etSearch.getText().toString().trim().equals("")) {
						// A new cache object is built on every keystroke, scoped to the logged-in
						// account's id.
						String userId = MyApplicationMember.getApplication().loginUser
								.getAccount();
						ContactCache userFriendCache = new ContactCache(
								SearchResultAct.this, userId);
						List<UserFriend> list = userFriendCache
								.search(etSearch.getText().toString().trim());
						// A null or empty search result hides the list rather than showing an
						// empty adapter; otherwise the previous adapter is replaced outright.
						if (list == null || list.size() == 0) {
							lvSearch.setVisibility(View.GONE);
						} else {
							lvSearch.setVisibility(View.VISIBLE);
							SearchUserAdapter adapter = new SearchUserAdapter(
									SearchResultAct.this, list);
							lvSearch.setAdapter(adapter);
						}
					} else {
						lvSearch.setVisibility(View.GONE);
					}

				} else if (type.equals("circle")) {
					// 获取群组信息
					if (!etSearch.getText().toString().trim().equals("")) {
						String userId = MyApplicationMember.getApplication().loginUser
								.getAccount();
						GroupCache groupCache = new GroupCache(
								SearchResultAct.this, userId);
						List<Group> list = groupCache
								.search(etSearch.getText().toString().trim());
						if (list == null || list.size() == 0) {
							lvSearch.setVisibility(View.GONE);
						} else {
							lvSearch.setVisibility(View.VISIBLE);
							SearchGroupAdapter adapter = new SearchGroupAdapter(
									SearchResultAct.this, list);
							lvSearch.setAdapter(adapter);
						}
					} else {
						lvSearch.setVisibility(View.GONE);
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

		// This listener handles contact results. The cast to UserFriend relies on the contact
		// adapter, while circle rows set their own click listener on each row view.
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					UserFriend userFriend = (UserFriend) parent.getAdapter()
							.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("userId", userFriend.getFriendId());
					// The group id is passed only outside personal mode, so the detail screen gets
					// it only in that case.
					if (!MyApplicationMember.isPersonal()) {
						intent.putExtra("groupId",
								MyApplicationMember.getGroupId());
					}
					intent.setClass(SearchResultAct.this,
							UserDetailActivity.class);
					startActivity(intent);
					// RESULT_OK is set on every way out of this screen, so the caller cannot tell
					// a selection from a cancel by result code.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					showError(e.getMessage());
				}
			}
		});
	}

	/**
	 * Tapping either the cancel text or the background view closes the screen.
	 */
	public void onClick(View v) {
		if (v == tvCancel || v == vBackground) {
			setResult(RESULT_OK);
			finish();
		}
	}

	//******************************搜索人圈适配器*********************************************
	class SearchGroupAdapter extends BaseAdapter {
		private List<Group> mList;
		private LayoutInflater mInflater;
		private Context mContext;
		private FinalBitmap fb;
		private Bitmap defBitmap;

		public SearchGroupAdapter(Context ctx, List<Group> list) {
			this.mList = list;
			this.mContext = ctx;
			mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fb = FinalBitmap.create(mContext);
			defBitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.default_group);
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

		/**
		 * Inflates or reuses the row for the item's view type, binds name, count and image, and
		 * then sets two click targets: the chat area and the whole row.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			try {
				// Here type is the row's view type (0 or 1), which shadows the activity's search
				// type field.
				int type = getItemViewType(position);
				switch (type) {
					case 0:
						// Each ViewHolder class has its own layout. The getTag cast is valid
						// because the list only recycles a view into a row of the same view type,
						// as declared by getViewTypeCount.
						if (convertView == null) {
							convertView = mInflater.inflate(
									R.layout.item_mine_circle, null);
							holder1 = new ViewHolder1();
							holder1.ivHead = (ImageView) convertView
									.findViewById(R.id.mine_circle_item_iv_head);
							holder1.ivChat = (ImageView) convertView
									.findViewById(R.id.mine_circle_iv_chat);
							holder1.tvName = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_name);
							holder1.tvCount = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_num);
							holder1.tvEventNum = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_event);
							holder1.rlytChat = (RelativeLayout) convertView
									.findViewById(R.id.mine_circle_item_rlyt_chat);

							convertView.setTag(holder1);
						} else
							holder1 = (ViewHolder1) convertView.getTag();
						break;
					case 1:
						if (convertView == null) {
							convertView = mInflater.inflate(
									R.layout.item_mine_circle_super, null);
							holder2 = new ViewHolder2();
							holder2.ivSuperHead = (ImageView) convertView
									.findViewById(R.id.mine_circle_item_iv_super_head);
							holder2.ivChat = (ImageView) convertView
									.findViewById(R.id.mine_circle_iv_chat);
							holder2.tvName = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_name);
							holder2.tvCount = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_num);
							holder2.tvEventNum = (TextView) convertView
									.findViewById(R.id.mine_circle_item_tv_event);
							holder2.rlytChat = (RelativeLayout) convertView
									.findViewById(R.id.mine_circle_item_rlyt_chat);

							convertView.setTag(holder2);
						} else
							holder2 = (ViewHolder2) convertView.getTag();
						break;
				}
				Group group = mList.get(position);
				switch (type) {
					case 0:
						holder1.tvName.setText(group.getGroupName());
						// Member count followed by a unit suffix.
						holder1.tvCount.setText(group.getMemberQty() + "人");
						String imghead = ImageHelper.getDownloadWHStr(
								holder1.ivHead, group.getGroupImg());
						// Layout 0 passes defBitmap as a placeholder image, while layout 1 at the
						// matching step passes none.
						fb.display(holder1.ivHead, Configs.imgPath + imghead,
								defBitmap);
						// The group is stored on the chat area so the shared-style listener can
						// read it back from the clicked view rather than capturing position.
						holder1.rlytChat.setTag(group);
						holder1.rlytChat.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									mGroup = (Group) v.getTag();
									// Groups whose type Utils.getInt turns into 1 or less open a
									// group chat directly (chatType 2 with the IM group id). Other
									// groups first open the department picker for a result.
									if (Utils.getInt(mGroup.getGroupType()) <= 1) {
										Intent intent = new Intent();
										intent.putExtra("chatType", 2);
										intent.putExtra("groupId",
												mGroup.getImGroupId());
										intent.putExtra("groupName",
												mGroup.getGroupName());
										intent.putExtra("img",
												mGroup.getGroupImg());

										intent.setClass(SearchResultAct.this,
												ChatActivity.class);

										// finish only marks the activity to close and does not
										// stop this method, so startActivity on the next lines
										// still runs.
										setResult(RESULT_OK);
										finish();
										startActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.setClass(SearchResultAct.this,
												SelectCompany_DepartmentAct.class);
										Bundle bundle = new Bundle();
										bundle.putString("circleId",
												mGroup.getGroupId());
										bundle.putString("circleName",
												mGroup.getGroupName());
										// The picker is told to hide its radio buttons, and its
										// reply comes back to onActivityResult.
										bundle.putBoolean("showRadioButtons", false);
										intent.putExtras(bundle);
										startActivityForResult(intent,
												request_selectDepartment_code);
									}

								} catch (Exception e) {
									e.printStackTrace();
									LogHelper.log(e.getMessage(), e);
								}

							}
						});
						break;
					case 1:
						holder2.tvName.setText(group.getGroupName());
						holder2.tvCount.setText(group.getMemberQty() + "人");
						imghead = ImageHelper.getDownloadWHStr(
								holder2.ivSuperHead, group.getGroupImg());
						fb.display(holder2.ivSuperHead, Configs.imgPath
								+ imghead);

						holder2.rlytChat.setTag(group);
						holder2.rlytChat.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mGroup = (Group) v.getTag();
								// Same routing as the layout-0 handler, except that here
								// exceptions are not caught.
								if (Utils.getInt(mGroup.getGroupType()) <= 1) {
									Intent intent = new Intent();
									intent.putExtra("chatType", 2);
									intent.putExtra("groupId",
											mGroup.getImGroupId());
									intent.putExtra("groupName",
											mGroup.getGroupName());
									intent.putExtra("img", mGroup.getGroupImg());

									intent.setClass(SearchResultAct.this,
											ChatActivity.class);

									setResult(RESULT_OK);
									finish();
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(SearchResultAct.this,
											SelectCompany_DepartmentAct.class);
									Bundle bundle = new Bundle();
									bundle.putString("circleId",
											mGroup.getGroupId());
									bundle.putString("circleName",
											mGroup.getGroupName());
									bundle.putBoolean("showRadioButtons", false);
									intent.putExtras(bundle);
									startActivityForResult(intent,
											request_selectDepartment_code);
								}

							}
						});

						break;
				}

				// The group is stored under the R.id.ddd key so it does not overwrite the
				// ViewHolder kept with the plain setTag.
				convertView.setTag(R.id.ddd, group);
				// Tapping the row outside the chat area opens the circle's own page, keyed by
				// groupId rather than the IM group id.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							mGroup = (Group) v.getTag(R.id.ddd);
							String type = mGroup.getGroupType();
							Bundle bundle;

							Intent intent = new Intent();

							intent.setClass(SearchResultAct.this,
									CircleIndexActNew.class);
							bundle = new Bundle();
							bundle.putString("groupId", mGroup.getGroupId());
							intent.putExtras(bundle);

							setResult(RESULT_OK);
							finish();
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
							LogHelper.log(e.getMessage(), e);
						}

					}
				});

			} catch (Exception e) {
				// Exceptions during binding are only logged, and whatever convertView holds at
				// that point is returned.
				e.printStackTrace();
				LogHelper.log(e.getMessage());
			}
			return convertView;
		}

		/**
		 * Group type "1" (after trimming) maps to view type 0 and any other value maps to 1. For
		 * example, " 1 " gives 0 and "2" gives 1.
		 */
		@Override
		public int getItemViewType(int position) {
			return mList.get(position).getGroupType().trim().equals("1") ? 0
					: 1;
		}

		/**
		 * Two view types, matching the two row layouts, so the list keeps separate recycle pools
		 * for them.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Holds the views of the item_mine_circle row so they are found only once per inflated
		 * view.
		 */
		class ViewHolder1 {

			public ImageView ivHead;
			public ImageView ivChat;
			public TextView tvName;
			public TextView tvCount;
			public TextView tvEventNum;
			public RelativeLayout rlytChat;

		}

		/**
		 * Holds the views of the item_mine_circle_super row. The head image uses a different id
		 * from layout 0.
		 */
		class ViewHolder2 {

			public ImageView ivSuperHead;
			public ImageView ivChat;
			public TextView tvName;
			public TextView tvCount;
			public TextView tvEventNum;
			public RelativeLayout rlytChat;

		}

	}

	/**
	 * Feeds contact results to the list with one row layout showing name and avatar.
	 */
	class SearchUserAdapter extends BaseAdapter {
		private Context mContext;
		private List<UserFriend> mList;
		private LayoutInflater inflater;
		private FinalBitmap mFianlBitmap;
		private Bitmap defBitmap;

		public SearchUserAdapter(Context context, List<UserFriend> list) {
			this.mContext = context;
			this.mList = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFianlBitmap = FinalBitmap.create(mContext);
			defBitmap = BitmapFactory.decodeResource(context.getResources(),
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
			ViewHolder holder;

			try {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.activity_contacts_list_item, null);

					holder.tvName = (TextView) convertView
							.findViewById(R.id.contactslistitemact_tv_name);
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.contactslistitemact_iv_touxiang);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvName.setText(mList.get(position).getUserName());
				String url = ImageHelper.getDownloadWHStr(holder.ivHead, mList
						.get(position).getUserImg());
				// With an empty image path, the default bitmap is set directly so a recycled row
				// does not keep the previous contact's picture.
				if (!TextUtils.isEmpty(url))
					mFianlBitmap.display(holder.ivHead, Configs.imgPath + url,
							defBitmap, defBitmap);
				else
					holder.ivHead.setImageBitmap(defBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView ivHead;
			TextView tvName;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			try{
				Bundle bundle = data.getExtras();
				// The returned extras use the key imGroupId, which is then passed on to the chat
				// screen under the key groupId.
				String groupId = bundle.getString("imGroupId");
				String groupName =bundle.getString("groupName");

				Intent intent = new Intent();
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupId);
				intent.putExtra("groupName", groupName);
				intent.putExtra("img", mGroup.getGroupImg());

				intent.setClass(SearchResultAct.this, ChatActivity.class);

				// The result is set and the screen finished before the chat is started, in the
				// same order as the direct chat path in the row handlers.
				setResult(RESULT_OK);
				finish();
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
				LogHelper.log(e.getMessage());
			}

		}
	}
}
