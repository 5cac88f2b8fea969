/*
 * Adapts a list of `Action` search results for a list view. Each row shows a cover image, the
 * action name and its description. A holder of the row's child views is kept in the row's tag, so
 * recycled rows skip the lookups. Tapping a row stores the action id in `MyApplicationMember` and
 * opens `ActionDetailNewActivity` with that id as the `"actionId"` extra.
 */
package com.lorraria.juju.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class SearchActionAdapter extends BaseAdapter
{
	//Object获取的类型，View中用setTag(Object)保存数据，用getTag()来获取数据
	//重写一个类，吧列表添加到里面，getView用findViewById太耗资源，可以用这种方法代替
	class SearchActionItem
	{
		public TextView title;
		public TextView content;
		public ImageView searchCover;
	}
	/**
	 * Shared image loader for every row, created once in the constructor.
	 */
	private FinalBitmap finalBitmap;
	List<Action> mActionList;
	LayoutInflater mInflater;
	Activity mActivity;
	//构造函数传入activity, actionlist
	public SearchActionAdapter(Activity activity, List<Action> al)
	{
		mActivity=activity;
		this.mActionList = al;
		//Context.getSystemService 按名字获得系统级资源
		//Context.LAYOUT_INFLATER_SERVIC 得到一个ＬayoutInflater 实例
		//用于显示view
		mInflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		finalBitmap = FinalBitmap.create(mActivity);
		
	}
	
	@Override
	public int getCount() 
	{
		// Counts the list passed to the constructor, which is held as given rather than copied.
		return mActionList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mActionList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		//position 为第几项索引
		//convertView　上一次调用的试图
		//parent 传递进来的视图指向的ViewGroup 对象
		SearchActionItem actionItem;
		//如果不存在老的试图，为item初始化
	
		if (convertView == null) 
		{
			// Passing `parent` with `false` lets the inflater use the parent's layout params
			// without attaching the row itself.
			convertView = mInflater.inflate(R.layout.searchactionitem, parent, false);
			actionItem = new SearchActionItem();
			
			actionItem.title = (TextView) convertView.findViewById(R.id.title);
		
			
			actionItem.content = (TextView) convertView.findViewById(R.id.content);
			actionItem.searchCover = (ImageView) convertView.findViewById(R.id.search_cover);
			// The holder uses its own tag key so it can coexist with the action id that is stored
			// under `tag_key_data_1`.
			convertView.setTag(R.id.tag_key_holder, actionItem);

		} 
		else 
		{
			actionItem = (SearchActionItem) convertView.getTag(R.id.tag_key_holder);
		}
		
		Action action = mActionList.get(position);
		String coverImg = ImageHelper.getDownloadWHStr(actionItem.searchCover, action.getActionCoverImg());
		// Resets to the placeholder first, so a recycled row never keeps the previous row's cover.
		// A remote load is started only when the derived cover string is non-empty.
		actionItem.searchCover.setImageResource(R.drawable.def_image);
		if(!(coverImg==null || coverImg.length()==0))
		{
			finalBitmap.display(
					actionItem.searchCover,
					Configs.imgPath + coverImg);
		}

		
		actionItem.title.setText(action.getActionName());
		actionItem.content.setText(action.getActionDesc());
		//把活动的数据暂时放在数据缓存区域
		convertView.setTag(R.id.tag_key_data_1, action.getActionId());
		
		// A fresh listener is set on each bind. It reads the id from the view's tag, which was
		// just overwritten for this position, so a recycled row opens its current action.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				String actionId = (String) v.getTag(R.id.tag_key_data_1);
				
				// The id goes both into the global holder and into the intent extra.
				MyApplicationMember.setActionId(actionId);
				
				Intent intent=new Intent();
		    	intent.putExtra("actionId", actionId);
		    	intent.setClass(mActivity,ActionDetailNewActivity.class);
		    	mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

}
