/*
 * Shows the circles the logged-in user follows, in a pull-to-refresh list, and opens a circle's
 * page when its row is tapped. initView builds the adapter over followList, registers the refresh
 * listener and triggers a refresh shortly after start. Each refresh asks MineCircleBll for the
 * followed circles, and MineFollowCircleCallBack replaces the contents of followList and notifies
 * the adapter. The adapter tags each row with its Group so the click handler reads the circle that
 * row currently shows.
 */
package com.lorraria.juju.circles;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.circlebll.MineCircleBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @TODO 我关注的圈子列表页
 * 
 */
public class FollowCircleListAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private LinearLayout llytBack;
	private Animation mAnimation;
	private DefaultListView lvFollow;
	private MineFollowCircleAdapter followAdapter;
	private List<Group> followList;
	private String mHash;
	private String mUserId;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_followcircler);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
		lvFollow = (DefaultListView) findViewById(R.id.ptrlstv_recommend_action);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		followList = new ArrayList<Group>();
		followAdapter = new MineFollowCircleAdapter(followList, this);
		lvFollow.setAdapter(followAdapter);

		tvTitle.setText("关注的圈子");
		llytBack.setOnClickListener(this);

		// Hash and user id are read once here and reused by every refresh; getLoginUser must
		// return a user at this point or initView throws.
		mHash = MyApplicationMember.getApplication().loginHash;
		mUserId = MyApplicationMember.getApplication().getLoginUser()
				.getUserId();

		// The 500 ms delay gives the listener registered just below time to be in place before the
		// refresh starts, so the first load comes from the refresh listener and not from a direct
		// call.
		lvFollow.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvFollow.setRefreshing();
			}
		}, 500);

		lvFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull starts a new request with a fresh callback; the callback ends the
				// refresh state whatever the result.
				new MineCircleBll(FollowCircleListAct.this)
						.getMineFollowCircle(new MineFollowCircleCallBack(),
								mHash, mUserId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The alpha animation plays on any clicked view, but only the back area closes the screen.
		v.startAnimation(mAnimation);
		if (v == llytBack) {
			finish();
		}
	}

	class MineFollowCircleAdapter extends BaseAdapter {

		private List<Group> list;
		private Context context;
		private LayoutInflater inflater;
		private FinalBitmap fb;
		private Bitmap defBitmap;

		public MineFollowCircleAdapter(List<Group> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fb = FinalBitmap.create(context);
			// Uses the enclosing activity's resources; the placeholder is decoded once per
			// adapter.
			defBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_contact);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mine_circle, null);
				holder.tvEventNum = (TextView) convertView
						.findViewById(R.id.mine_circle_item_tv_event);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.mine_circle_item_tv_name);
				holder.tvCount = (TextView) convertView
						.findViewById(R.id.mine_circle_item_tv_num);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.mine_circle_item_iv_head);
				holder.rlytChat = (RelativeLayout) convertView
						.findViewById(R.id.mine_circle_item_rlyt_chat);
				// The chat area is hidden once, when the row view is created, and stays hidden on
				// reuse because nothing here shows it again.
				holder.rlytChat.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(list.get(position).getGroupName());
			holder.tvCount.setText(list.get(position).getMemberQty() + "人");
			String groupImg = ImageHelper.getDownloadWHStr(holder.ivHead, list
					.get(position).getGroupImg());

			// The URL is Configs.imgPath followed by the sized image string; defBitmap stands in
			// until the image loads.
			fb.display(holder.ivHead,
					new StringBuilder(String.valueOf(Configs.imgPath))
							.append(groupImg).toString(), defBitmap);

			// The Group is stored under R.id.ddd on every bind, so a reused row view opens the
			// circle it shows now and not the one it was created for.
			convertView.setTag(R.id.ddd, list.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Group g = (Group) v.getTag(R.id.ddd);
						if (g != null) {
							// A circle with no type shows a toast and is not opened.
							if (g.getGroupType() == null) {
								LogHelper.log("圈子类型为空，无法查看详情");
								FollowCircleListAct.this.showToast(
										"圈子类型为空，无法查看详情", false);
								return;
							}

							// Type "1" and every other type open CircleIndexActNew with the same
							// groupId extra.
							if (g.getGroupType().equals("1")) {
								Intent intent = new Intent();
								intent.setClass(context,
										CircleIndexActNew.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("groupId", g.getGroupId());
								intent.putExtras(mBundle);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(context,
										CircleIndexActNew.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("groupId", g.getGroupId());
								intent.putExtras(mBundle);
								startActivity(intent);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvEventNum, tvName, tvCount;
			public ImageView ivHead;
			public RelativeLayout rlytChat;
		}
	}

	/**
	 * 我关注的圈子回调方法
	 * 
	 */
	private class MineFollowCircleCallBack
			implements
			IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<List<Group>> result) {
			try {
				// Runs first so the refresh indicator stops in every branch, including error
				// replies.
				lvFollow.onRefreshComplete();
				if (result != null) {
					if (result.getCode() == 1) {
						// On code 1 the old rows are cleared even when the data is null, so a null
						// list leaves the screen empty instead of keeping stale circles.
						followList.clear();
						followAdapter.notifyDataSetChanged();
						if (result.getData() != null) {
							followList.addAll(result.getData());
							followAdapter.notifyDataSetChanged();
						}
					} else {
						// A failure reply leaves the current list unchanged and shows the server's
						// message.
						FollowCircleListAct.this
								.showToast(result.getMessage(), true);
					}
				} else {
					FollowCircleListAct.this.showToast("获取数据失败！", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

		@Override
		public void onProgress(Integer[] value) {
		}
	}
}
