/*
 * Lists the cities of one province and hands the chosen one back to the caller. initView takes the
 * province id from the "ProID" extra, reads the bundled city.json asset into one string, and
 * parses it with Gson into City objects. It then keeps only the cities whose ProID matches. The
 * filtered list backs a ListView through CityAdapter, and tapping a row sets a RESULT_OK result
 * carrying that city's name under "city".
 */
package com.lorraria.juju.setter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.pub.City;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.valbevia.jujuplus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityAct extends BaseAct
{
	/** 标题 */
	private TextView tvTitle;
	
	private ListView lv;
	
	/**
	 * This is the province id from the launching intent, which SelectProvinceAct passes under
	 * "ProID".
	 */
	private String proId;
	

	private Animation mAnimation;
	
	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_select_city);
	}
	
	@Override
	protected void initView()
	{ 
		
		// The outer catch logs any failure, such as an intent with no extras, through LogHelper as
		// well as printing the stack trace.
		try{
			proId = getIntent().getExtras().getString("ProID");
			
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
				InputStream in =getResources().getAssets().open("city.json");

			    
			    BufferedReader br = new BufferedReader(new InputStreamReader(in));
			   
			    String str=null;
			    StringBuffer sb=new StringBuffer();
			    // Lines are joined without their line breaks. That is harmless for JSON, where
			    // newlines can only be whitespace between tokens.
			    while((str=br.readLine())!=null)
			    {
			    	sb.append(str);
			    }
	
				String province=sb.toString();
				
				
				List<City> list = JsonHelper.getInstance().fromJson(province, new TypeToken<List<City>>() {}.getType());
				
				// The full parsed list is replaced by the matching subset before the adapter sees
				// it.
				list=findCityById(proId, list);
				
				CityAdapter adapter = new CityAdapter(this, list);
				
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
					// The adapter returns City objects, so the cast holds. The name goes back
					// under key "city", which SelectProvinceAct reads in onActivityResult.
					City city = (City) adapterView.getAdapter().getItem(position);
					
					Bundle bundle=new Bundle();
					bundle.putString("city", city.getName());
					setResult(RESULT_OK, bundle);
				}
			});
		}catch(Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	/**
	 * Does a linear scan that keeps the input order and returns a new list, and no match gives an
	 * empty list. Each city must have a non-null ProID because equals is called on it. Example:
	 * proId "5" against ProIDs "5", "6", "5" returns the first and third cities.
	 */
	public List<City> findCityById(String proId,List<City> list) 
	{
		List<City> citys=new ArrayList<City>();
		
		for (City city : list) {
			if(city.getProID().equals(proId))
			{
				citys.add(city);
			}
		}
		
		return citys;
	}

	class CityAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<City> mList;
		private LayoutInflater mInflater;

		public CityAdapter(Context context, List<City> list)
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
			// Rows are recycled. A new row is inflated and tagged with its holder only when
			// convertView is null; otherwise the holder is read back from the tag and only the
			// name is reset.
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
	 * Caches the row's name TextView so recycled rows skip findViewById.
	 */
	class ViewHolder 
	{
		public TextView tvName;
	}
	
}
