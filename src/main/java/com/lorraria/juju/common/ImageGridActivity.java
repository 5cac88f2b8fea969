package com.lorraria.juju.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册内的图片，多选（最多 maxCount 张）。只选一张时以 photoPath 返回；多张时放进 Bimp.drr 后返回。
 */
public class ImageGridActivity extends BaseAct implements View.OnClickListener {

	private List<ImageItem> mDataList;
	private ImageGridAdapter mAdapter;
	private TextView mFinishTv;
	private int mMaxCount;

	@SuppressWarnings("unchecked")
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_image_grid);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(SelectPicAct.EXTRA_IMAGE_LIST);
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		mMaxCount = getIntent().getIntExtra("maxCount", 1);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titleact2_tv_title)).setText("选择图片");
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		mFinishTv = (TextView) findViewById(R.id.imagegrid_tv_finish);
		mFinishTv.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new ImageGridAdapter(this, mDataList, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					showToast("最多选择" + mMaxCount + "张图片", false);
				}
			}
		}, mMaxCount);
		mAdapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				mFinishTv.setText("完成(" + count + ")");
			}
		});
		gridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleact2_llyt_back) {
			finish();
		} else if (v.getId() == R.id.imagegrid_tv_finish) {
			ArrayList<String> selected = new ArrayList<String>(mAdapter.list);
			if (selected.isEmpty()) {
				showToast("请选择图片", false);
				return;
			}
			if (mMaxCount == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("photoPath", selected.get(0));
				setResult(RESULT_OK, bundle);
			} else {
				Bimp.drr.addAll(selected);
				setResult(RESULT_OK, (Intent) null);
				finish();
			}
		}
	}
}
