/*
 * Lets the user pick one dictionary item of a given type, such as enterprise category ("QY_QYFL")
 * or industry ("QY_SSHY"). The type and the currently chosen name come from the intent extras. The
 * type sets the title and is sent to the team-dicts request. When the request succeeds, the
 * returned items replace the list and the item whose name matches is marked checked. Tapping a row
 * hands that item back as the result and closes the screen.
 */
package com.lorraria.juju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.SysDictItemDTO;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.TeamCatalogAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队字典项选择(企业分类 / 所属行业)
 */
public class TeamCatalogActivity extends BaseAct implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The same list instance is given to TeamCatalogAdapter, so changing it and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<SysDictItemDTO> mList = new ArrayList<SysDictItemDTO>();
	private ListView mListView;
	private TeamCatalogAdapter mAdapter;
	private TextView tvTitle;
	private String mItemName;
	private String mType;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_team_catalog);
		// mType and mItemName stay null when their extras are absent; getTitleName and requestData
		// read mType.
		getIntentExtras();
	}

	private void getIntentExtras() {
		if (getIntent().hasExtra("itemName")) {
			mItemName = getIntent().getExtras().getString("itemName");
		}
		if (getIntent().hasExtra("type")) {
			mType = getIntent().getExtras().getString("type");
		}
	}

	/**
	 * Checks only the first item whose name matches and then stops; a null mItemName or no match
	 * leaves every item unchecked.
	 */
	private void setItemCheck(List<SysDictItemDTO> list) {
		if (mItemName != null) {
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				SysDictItemDTO dict = list.get(i);
				if (mItemName.equals(dict.getItemName())) {
					dict.setChecked(true);
					// dict is already the element at index i, so this puts back the same object.
					list.set(i, dict);
					return;
				}
			}
		}
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv);
		mAdapter = new TeamCatalogAdapter(TeamCatalogActivity.this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		tvTitle.setText(getTitleName());
		requestData();
	}

	private String getTitleName() {
		String name = "";
		// Any other type, including null, leaves the title empty.
		if ("QY_QYFL".equals(mType)) {
			name = "企业分类";
		} else if ("QY_SSHY".equals(mType)) {
			name = "所属行业";
		}
		return name;
	}

	private void requestData() {
		BllHelper.getInstance().getTeamListBll()
				.getTeamDicts(new IAsyncTaskCallBack<Integer, ResponseParam<List<SysDictItemDTO>>>() {

					@Override
					public void onProgress(Integer[] value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<List<SysDictItemDTO>> result) {
						// Code 1 is success; on any other outcome the previous list stays on
						// screen.
						if (result != null && result.getCode() == 1) {
							mList.clear();
							List<SysDictItemDTO> list = result.getData();
							// Marking happens before the copy into mList, so the adapter sees the
							// checked state on its first refresh.
							setItemCheck(list);
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly into mList, the adapter's backing list.
		SysDictItemDTO entity = mList.get(position);
		Bundle bundle = new Bundle();
		// The caller receives the whole item under the key "entity".
		bundle.putSerializable("entity", entity);
		setResult(RESULT_OK, bundle);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving by the back control closes the screen without setting a result.
		case R.id.titleact1_llyt_back:
			finish();
			break;

		default:
			break;
		}
	}

}
