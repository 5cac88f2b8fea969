/*
 * Shows a titled list of people passed in through the launching intent, grouped into alphabetic
 * sections. setContentViewId reads the title and person list from the intent extras. initView then
 * stamps each person with the pinyin abbreviation of the first character of their user name,
 * buckets them by that letter and hands the map to a section-indexing adapter. A private listener
 * fills each row with the nickname or user name and an avatar loaded through FinalBitmap, falling
 * back to a shared default bitmap.
 */
package com.lorraria.juju.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.BaseSectionAdapter;
import com.lorraria.juju.ui.adapter.BaseSectionIndexerAdapter;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.utils.PinYin2Abbreviation;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerosonShowAct extends BaseAct{

	/**
	 * Keys are a single uppercase letter or "#", and each value holds the people in that bucket;
	 * the map is replaced wholesale in initView.
	 */
	private HashMap<String, List<UserFriend>> mData=new HashMap<String, List<UserFriend>>();

	private BaseSectionIndexerAdapter<UserFriend> mAdapter;
	private ArrayList<UserFriend> mPersons=new ArrayList<UserFriend>();

	private FinalBitmap mFinalBitmap;
	/**
	 * Decoded once and reused as the loading image, the failure image and the image for rows
	 * without a URL.
	 */
	private Bitmap mDefaultBitmap;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_personshow);
		Bundle bundle=getIntent().getExtras();
		// "参与人" is used when the launching intent supplies no "title" extra.
		title=bundle.getString("title","参与人");
		mPersons=(ArrayList<UserFriend>)bundle.getSerializable("personlist");
		mFinalBitmap=FinalBitmap.create(this);
		mDefaultBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
	}

	@Override
	protected void initView() {
		findViewById(R.id.titleact9_tv_action).setVisibility(View.GONE);
		TextView tvtitle=(TextView)findViewById(R.id.titleact9_tv_title);
		tvtitle.setText(title);
		ListView mPersonlist=(ListView)findViewById(R.id.lv_person);

		// initView depends on setContentViewId having already filled mPersons and title. This loop
		// must run before ConvertToContactMap, which reads getFirstWord from every person.
		for(UserFriend user:mPersons){
			String first=user.getUserName().substring(0, 1);
			user.setFirstWord(PinYin2Abbreviation.cn2py(first));
		}
		mData=ConvertToContactMap(mPersons);
		mAdapter=new BaseSectionIndexerAdapter<UserFriend>(this, mData, new SideBarSectionListener());
		mPersonlist.setAdapter(mAdapter);
	}
	/**
	 * Buckets people by the first character of their uppercased first word: "zs" becomes "ZS",
	 * giving key "Z", while "3x" gives '3', which is outside A–Z, so it goes under "#". A null or
	 * empty list yields an empty map. Order within a bucket follows the input list, but HashMap
	 * keeps no key order.
	 */
	public HashMap<String,List<UserFriend>> ConvertToContactMap(List<UserFriend> list){

		HashMap<String,List<UserFriend>> map=new HashMap<String,List<UserFriend>>();
		if(list!=null && list.size()>0){
			for(UserFriend info:list){
				String word=info.getFirstWord().toUpperCase();

				// The first word must be non-empty, or charAt(0) throws.
				char ch = word.charAt(0);
				if( ch < 'A' || ch > 'Z' )
					word = "#";
				if(map.containsKey(word)){
					map.get(word).add(info);
				}
				else{
					List<UserFriend>  mList=new ArrayList<UserFriend>();
					mList.add(info);
					map.put(word, mList);
				}
			}
			return map;
		}
		else return map;

	}

	private class SideBarSectionListener implements BaseSectionAdapter.SectionListener<UserFriend>{

		@Override
		public void onItemClick(UserFriend item) {

		}

		@Override
		public void sections(char[] sections) {

		}

		@Override
		public void setItemContent(UserFriend item, ImageView ico,
				TextView tvTitle, TextView tvDepart) {

			String name="";
			// A nickname is preferred, and the user name is used only when the nickname is null,
			// so an empty nickname is shown as is.
			if(item.getNickName()==null) name=item.getUserName();
			else {
				name=item.getNickName();
			}
			tvTitle.setText(name);
			tvDepart.setVisibility(View.GONE);
			String imgurl=item.getUserImg();
			// The URL passes through two transforms, first sized to the view and then turned into
			// a download path. Only a non-null, non-empty result starts a load.
			imgurl=ImageHelper.getDownloadWHStr(ico, imgurl);
			imgurl=Utils.getImgDownloadPath(imgurl);
			if(imgurl!=null&&!imgurl.equals(""))
				mFinalBitmap.display(ico, imgurl, mDefaultBitmap, mDefaultBitmap);
			else {
				ico.setImageBitmap(mDefaultBitmap);
			}
		}
	}


}
