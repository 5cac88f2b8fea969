/*
 * Shows the image buckets loaded through AlbumHelper in a grid and hands a tapped bucket to
 * ImageGridActivity for picking. initView reads maxCount, loads the buckets, builds the grid and
 * wires the back button; onCreate sets the title afterwards. The tapped bucket's image list and
 * the maxCount limit travel with request code 1, and an OK result from that screen is passed back
 * as this screen's result.
 */
package com.lorraria.juju.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.List;

public class SelectPicAct extends BaseAct implements View.OnClickListener{

    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private List<ImageBucket> dataList;
    private GridView gridView;
    private ImageBucketAdapter adapter;// 自定义的适配器
    private AlbumHelper helper;
    private Animation mAnimation;
    private TextView tvTitle;
    private View llytBack;
    /**
     * Static placeholder decoded from the add-picture icon on every initData call, so it is
     * reachable from other classes.
     */
    public static Bitmap bimap ;
    
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // tvTitle is assigned in initView, which must have run before this line.
        tvTitle.setText("选择图片");
    }

    private void initData() {

        
        // helper must be initialised first; initView calls init just before initData.
        dataList = helper.getImagesBucketList(false);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
    }

    @Override
    public void initView() {
        
        // getExtras() must be non-null, so the starting intent needs at least one extra; maxCount
        // falls back to 1 when absent.
        this.maxCount = getIntent().getExtras().getInt("maxCount", 1);
        
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        initData();

        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
        llytBack = findViewById(R.id.titleact2_llyt_back);
        
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(SelectPicAct.this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(SelectPicAct.this,
                        ImageGridActivity.class);
                // The bucket's list is sent as a Serializable extra, so it and its elements must
                // be serializable.
                intent.putExtra(EXTRA_IMAGE_LIST,
                        (Serializable) dataList.get(position).imageList);
                intent.putExtra("maxCount", SelectPicAct.this.maxCount);
                startActivityForResult(intent, 1);
            }
        });
        
        llytBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       if(v == llytBack){
           v.startAnimation(mAnimation);
           finish();
       }
    }
    
    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_image_bucket);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case 1:
            // Other request and result codes are ignored; with data its extras become this
            // screen's result and the screen stays open, while without data a bare OK result is
            // set and the screen closes.
            if (resultCode==RESULT_OK) {                
                if (data!=null) {
                    setResult(RESULT_OK,data.getExtras());
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
                
            }
            break;
        }
        
    }

}
