package com.lorraria.juju.circles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 某用户的圈子（用户详情页带来的 groupList），点一个进入圈子主页。
 */
public class CircleListAct extends BaseAct implements AdapterView.OnItemClickListener {

	private List<Group> mGroupList;
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;

	@SuppressWarnings("unchecked")
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_user_circle_list);
		mGroupList = (List<Group>) getIntent().getSerializableExtra("groupList");
		if (mGroupList == null) {
			mGroupList = new ArrayList<Group>();
		}
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titleact1_tv_title)).setText("他的圈子");
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFinalBitmap = FinalBitmap.create(this);
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
		ListView listView = (ListView) findViewById(R.id.usercircle_lv);
		findViewById(R.id.usercircle_tv_empty).setVisibility(mGroupList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setAdapter(new CircleAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Group group = mGroupList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("groupId", group.getGroupId());
		bundle.putString("imGroupId", group.getImGroupId());
		bundle.putString("imGroupName", group.getGroupName());
		Intent intent = new Intent(this, CircleIndexActNew.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class CircleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CircleListAct.this, R.layout.item_user_circle, null);
			}
			Group group = mGroupList.get(position);
			ImageView imgIv = (ImageView) convertView.findViewById(R.id.usercircle_item_iv_img);
			((TextView) convertView.findViewById(R.id.usercircle_item_tv_name)).setText(group.getGroupName());
			((TextView) convertView.findViewById(R.id.usercircle_item_tv_count)).setText(
					(group.getMemberQty() == null ? "0" : group.getMemberQty()) + "人");
			String url = group.getGroupImg();
			if (!TextUtils.isEmpty(url)) {
				url = ImageHelper.getDownloadWHStr(imgIv, url);
			}
			if (!TextUtils.isEmpty(url)) {
				mFinalBitmap.display(imgIv, Configs.imgPath + url, mDefaultBitmap, mDefaultBitmap);
			} else {
				imgIv.setImageBitmap(mDefaultBitmap);
			}
			return convertView;
		}
	}
}
