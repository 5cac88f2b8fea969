/*
 * Displays a grid of menu entries, each an icon and a name, and reports taps to a listener with
 * the tapped entry and its position. refresh copies a new list into mList, which the adapter
 * shares by reference, and then notifies the grid. Entries flagged static hold a drawable resource
 * id written as a string in their icon field; others hold an image path loaded through FinalBitmap
 * with a default image as fallback.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class MenuContainerView extends FrameLayout {

	private Context mContext;
	private GridView mGridView;
	private MenuAdapter mAdapter;
	/**
	 * Shared with MenuAdapter and read by the click handler, so both see the same entries by
	 * position.
	 */
	private List<VpMobileMenuDto> mList = new ArrayList<VpMobileMenuDto>();
	public int mImageWidth;
	private MenuItemClickListener listener;
	
	public MenuContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MenuContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MenuContainerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_menu_container, this);
		mGridView = (GridView) findViewById(R.id.gv);
		mAdapter = new MenuAdapter(mContext, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(listener != null){
					// Looks up the entry in the shared list by the clicked position, matching what
					// getView drew there.
					listener.onMenuItemClick(mList.get(position), position);
				}
			}
		});
	}
	
	/**
	 * 设置数据进行更新显示
	 * @param list
	 */
	public void refresh(List<VpMobileMenuDto> list){
		// The argument must not be null, as ArrayList.addAll throws on a null collection; entries
		// are copied so later changes to the caller's list do not reach the grid.
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sizes the icon to mImageWidth by a fixed height of 55dp.
	 */
	private void setLayoutParams(ImageView iv){
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = mImageWidth;
		params.height = DisplayHelper.dip2px(mContext, 55);
		iv.setLayoutParams(params);
	}
	
	/**
	 * Allows a quarter of the screen width per icon; a wider drawable is shrunk to that quarter
	 * minus 5dp. On a 1080 px screen the limit is 270 px, so an intrinsic 300 px gives 255 px with
	 * 5dp = 15 px, while 200 px stays 200. The view must already hold a drawable.
	 */
	private int getImageWidth(ImageView iv){
		int screenWidth = PhoneHelper.getDisplayMetrics(mContext)[0] / 4;
		int imageWidth  = iv.getDrawable().getIntrinsicWidth();
		if(screenWidth < imageWidth){
			imageWidth = screenWidth - DisplayHelper.dip2px(mContext, 5);
		}
		return imageWidth;
	}
	
	private class MenuAdapter extends BaseAdapter{

		private List<VpMobileMenuDto> list;
		private FinalBitmap mFinalBitmap;
		private Bitmap mDefaultBitmap;
		
		public MenuAdapter(Context context,List<VpMobileMenuDto> list){
			this.list = list;
			// The loader and default image are created once per adapter, so getView only reuses
			// them.
			mFinalBitmap = FinalBitmap.create(context);
			mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.juju_default_img);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			VpMobileMenuDto entity = list.get(position);
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_first_menu_item, null);
				holder.mIconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
				holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(entity.isStatic()){	//默认
				// The icon string is parsed as a resource id; a non-numeric value throws
				// NumberFormatException.
				holder.mIconIv.setImageResource(Integer.parseInt(entity.getVpMenuIcon()));
			}else{					//自定义
				String photoUrl = ImageHelper.getDownloadWHStr(holder.mIconIv, entity.getVpMenuIcon());
				// An empty download path skips loading and shows the default drawable directly.
				if(!TextUtils.isEmpty(photoUrl)){
					mFinalBitmap.display(holder.mIconIv, Configs.imgPath + photoUrl, mDefaultBitmap, mDefaultBitmap);
				}else{
					holder.mIconIv.setImageResource(R.drawable.juju_default_img);
				}
			}
			// A null name is shown as empty text so a recycled row never keeps its previous label.
			holder.mNameTv.setText(entity.getVpMenuName() == null ? "" : entity.getVpMenuName());
			return convertView;
		}
	}
	
	private static class ViewHolder {
		ImageView mIconIv;
		TextView mNameTv;
	}
	
	public void setMenuItemClickListener(MenuItemClickListener listener){
		this.listener = listener;
	}
	
	public interface MenuItemClickListener{
		/**
		 * 菜单项点击事件
		 * @param item
		 */
		void onMenuItemClick(VpMobileMenuDto item,int position);
	}
}
