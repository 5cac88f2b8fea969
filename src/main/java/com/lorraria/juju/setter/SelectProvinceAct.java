/*
 * Lists provinces from the bundled province.json asset and returns the chosen region to the caller
 * under "diqu". initView reads and parses the whole file into Province objects, which are shown
 * through ProvinceAdapter. Tapping a row either returns the province name at once, for a fixed set
 * of ids, or stores the name and opens SelectCityAct with the province's id under request code 1.
 * onActivityResult then joins the stored province name and the returned city name into one result.
 */
package com.lorraria.juju.setter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.pub.Province;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.valbevia.jujuplus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 选择省份
 */
public class SelectProvinceAct extends BaseAct
{
	private LinearLayout llytBack;
	private TextView tvTitle;
	private ListView lv;
	private Animation mAnimation;
	
	/**
	 * This is set just before SelectCityAct opens and read when its result comes back, so it names
	 * the province whose cities are being chosen.
	 */
	private String provinceName;
	
	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_select_province);
	}
	
	@Override
	protected void initView()
	{
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(mAnimation);
				finish();
			}
		});
		
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		lv = (ListView) findViewById(R.id.select_province_lv);

		tvTitle.setText("选择地区");

		try {
			InputStream in =getResources().getAssets().open("province.json");

		    
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		   
		    String str=null;
		    StringBuffer sb=new StringBuffer();
		    // Lines are joined without their breaks into one JSON string.
		    while((str=br.readLine())!=null)
		    {
		    	sb.append(str);
		    }

			String province=sb.toString();
			
			
			// The full list is shown without any filtering.
			List<Province> list = JsonHelper.getInstance().fromJson(province, new TypeToken<List<Province>>() {}.getType());

			ProvinceAdapter adapter = new ProvinceAdapter(this, list);

			lv.setAdapter(adapter);

		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				Province province = (Province) adapterView.getAdapter().getItem(position);
				
				String proId = province.getProID();
				Bundle bundle = new Bundle();
				bundle.putString("ProID", proId);
				// ProID must be a decimal integer string. Anything else throws
				// NumberFormatException out of this handler.
				int i=Integer.parseInt(proId);
				switch (i) {//这些地区不再选择城市，直接返回
				case 1:
				case 2:
				case 9:
				case 27:
				case 33:
				case 34:
					// A separate bundle carries only the province name, because the ProID bundle
					// is not needed for a direct return.
					Bundle bundle1=new Bundle();
					bundle1.putString("diqu", province.getName());
					setResult(RESULT_OK, bundle1);
					break;
				default://地区 省市
					provinceName=province.getName();
					// Request code 1 must match the check in onActivityResult. The bundle carries
					// the id that SelectCityAct reads as "ProID".
					startActivityForResult(SelectCityAct.class, bundle, 1);
					break;
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK reply to request code 1 is used. A cancelled city pick leaves this
		// screen's result unset.
		if (resultCode == RESULT_OK && (requestCode == 1))
		{
			String city=data.getExtras().getString("city");
			
			Bundle bundle=new Bundle();
			// The province and city are joined with one space, so province "A" and city "B" give
			// "A B".
			bundle.putString("diqu", provinceName+" "+city);
			setResult(RESULT_OK, bundle);
		}
	}
	
	class ProvinceAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<Province> mList;
		private LayoutInflater mInflater;

		public ProvinceAdapter(Context context, List<Province> list)
		{
			mContext = context;
			mList = list;
			// The inflater comes from the enclosing activity, not from the context argument.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A row is inflated and tagged with its holder only when convertView is null.
			// Otherwise the holder comes back from the tag and only the name text is reset.
			ViewHolder holder = null;

			if (convertView == null)
			{
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_select_district, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_district_name);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText((mList.get(position)).getName());

			return convertView;
		}
	}
	
	/**
	 * Caches the row's name TextView so that recycled rows skip findViewById.
	 */
	class ViewHolder 
	{
		public TextView tvName;
	}
	
}
