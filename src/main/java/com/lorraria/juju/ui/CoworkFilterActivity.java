/*
 * Shows the partner groups passed in under the "data" extra and lets the user tick some of them.
 * The action button sends the ticked ids back under "data" with RESULT_OK, and the back button
 * closes the screen with no result. The adapter is built in initView over the same mList that
 * onCreate refills.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.ui.adapter.CoworkFilterAdapter;
import com.lorraria.juju.ui.entity.CoworkGroupEntity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;

/**
 * 合作伙伴筛选 Activity
 *
 */
public class CoworkFilterActivity extends BaseAct implements View.OnClickListener{

    private static final int RESULT_FILTER = 10;
    private TextView mTitleTv;
    private ListView mListView;
    private CoworkFilterAdapter mAdapter;
    private ArrayList<CoworkGroupEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CoworkGroupEntity> list = (ArrayList<CoworkGroupEntity>)getIntent().getExtras().getSerializable("data");
        // mList is refilled in place rather than replaced, because the adapter holds this same
        // list instance from initView. The notify call below needs mAdapter to exist already.
        mList.clear();
        mList.addAll(list);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_cowork_filter);
    }

    @Override
    protected void initView() {
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.titleact2_tv_title);
        mTitleTv.setText("合作伙伴筛选");
        findViewById(R.id.titleact2_tv_action).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv);
        mAdapter = new CoworkFilterAdapter(this,mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titleact2_llyt_back:
            finish();
            break;
        case R.id.titleact2_tv_action:
            // The ids come from the adapter's selection state. Finishing right after setResult
            // hands the list to the caller's onActivityResult.
            ArrayList<String> ids = mAdapter.getSelectedIds();
            Intent it = new Intent();
            it.putStringArrayListExtra("data",ids);
            setResult(RESULT_OK,it);
            finish();
            break;
        }
    }
}
