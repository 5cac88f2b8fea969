/*
 * Shows a titled list of strings passed in the extras and reports the tapped string under "choice"
 * with RESULT_OK, while back reports RESULT_CANCELED.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleListChoiceAct extends BaseAct {
	private Bundle mBundle;
	private ArrayList<String> mList;
	private ListView listView;
	private TextView tv_title;

	@Override
	public void back(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.departmentlistact);
		// Kept for initView, which reads "title" and "list" from it, so this must run first.
		mBundle = getIntent().getExtras();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv);
		tv_title = (TextView) findViewById(R.id.titleact1_tv_title);
		tv_title.setText(mBundle.getString("title"));
		mList = (ArrayList<String>) mBundle.getSerializable("list");
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		// Each string becomes a one-entry map under "name", which the adapter binds to
		// R.id.tv_text.
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", mList.get(i));
			mylist.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.list_textitem,
				new String[] { "name"}, new int[] { R.id.tv_text });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle bundle = new Bundle();
				// Reads from mList, the same list the rows were built from, so the position maps
				// directly to the string shown in that row.
				bundle.putString("choice", mList.get(position));
				setResult(Activity.RESULT_OK, bundle);
			}
		});
	}
}
