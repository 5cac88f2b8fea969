/*
 * Screen for binding or unbinding a Weibo account, chosen by the int extra "type". initView reads
 * it and picks the title, logo and button text, and onClick reads the same field to pick the
 * toast. Clicking the back area finishes the activity.
 */
package com.lorraria.juju.setter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

//绑定微博
public class BindWeiBoAct extends BaseAct implements View.OnClickListener{

	private Animation mAnimation;
	private TextView bindWeibo=null;
	private TextView tvTitle=null;
	private ImageView weiboLogo=null;
	private View vBack=null;
	private int type=0;
	
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.bindweibo);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}

	@Override
	protected void initView() {
		bindWeibo=(TextView) findViewById(R.id.bind_weibo);
		tvTitle=(TextView) findViewById(R.id.titleact1_tv_title);
		weiboLogo=(ImageView) findViewById(R.id.weibo_logo);
		vBack=findViewById(R.id.titleact1_llyt_back);
		// A missing extra gives 0, the bind mode. Any value other than 0 or 1 leaves the layout's
		// texts and logo as they are, and clicking the button then shows no toast.
		type=getIntent().getIntExtra("type", 0);
		if(type==0){
			tvTitle.setText("微博绑定");
			bindWeibo.setText("绑定微博");
		}else if(type==1){
			tvTitle.setText("微博解绑");
			weiboLogo.setImageResource(R.drawable.unbindweibo);
			bindWeibo.setText("解绑微博");
		}
		
		
		bindWeibo.setOnClickListener(this);
		vBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The shared fade animation plays on whichever view was clicked, before the branch.
		v.startAnimation(mAnimation);
		if(vBack==v){
			finish();
		}else if(v==bindWeibo){
			if(type==0){
			Toast.makeText(BindWeiBoAct.this, "绑定微博", Toast.LENGTH_SHORT).show();	
			}else if(type==1){
				Toast.makeText(BindWeiBoAct.this, "微博解绑", Toast.LENGTH_SHORT).show();	
			}
		}
	}
}
