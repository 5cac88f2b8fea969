package com.lorraria.juju.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.LogHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：列出手机相册里的图片，点一张即带着路径（"path"）返回。
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private TextView mEmptyTv;
	private final List<String> mPaths = new ArrayList<String>();
	private ImageAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_grid, container, false);
		mGridView = (GridView) view.findViewById(R.id.imagegrid_gv);
		mEmptyTv = (TextView) view.findViewById(R.id.imagegrid_tv_empty);
		view.findViewById(R.id.imagegrid_llyt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		});
		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadImages();
	}

	/** 按时间倒序读出相册图片 */
	private void loadImages() {
		mPaths.clear();
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					mPaths.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mEmptyTv.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("path", mPaths.get(position));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			} else {
				imageView = (ImageView) convertView;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			imageView.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position), options));
			return imageView;
		}
	}
}
