/*
 * Builds a bottom-anchored menu dialog from the dialog_menu_2 layout and shows it on request. The
 * flag given to the constructor picks which menu items are visible. Each action item dismisses the
 * dialog and then calls its listener if one is set, while cancel only dismisses. Click handlers
 * read the listener fields at click time, so listeners may be registered before or after
 * construction, as long as it happens before the user taps.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

/**
 * 大图模式下弹出菜单栏
 */
public class DaTuDlg {
	
	/**
	 * Each listener is optional and stays null until its setter is called; a null listener makes
	 * its item only close the dialog.
	 */
	private OnDeleteClickListener delListener ;
	private OnSaveClickListener saveListener ;
	private OnSetCoverClickListener setCoverListener ;
	
	private Context context ;
	private TextView tvSave	 ; //保存
	private TextView tvDelete ; //删除
	private TextView tvCancle ; //取消
	private TextView tvContent ;
	private TextView tvSetCover ; //设为封面
	
	private Dialog mDialog ;
	/**
	 * Read only inside init(), so changing it afterwards would have no effect on the built layout.
	 */
	private String mFlag ;  
	
	/**
	 * mFlag分别为save 保存
	 * delete删除
	 * deleteUser删除，并显示内容
	 * setCover设为封面，删除
	 * */
	public DaTuDlg(Context context , String flag){
		this.context = context ;
		this.mFlag = flag ;
		// The dialog and its views are built eagerly here, so show() can be called straight after
		// construction.
		init() ;
	}

	/**
	 * Public, so calling it again inflates a new layout and replaces mDialog; listeners already
	 * set stay attached because the handlers read the fields.
	 */
	public void init(){
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout llyt = (LinearLayout) layoutInflater.inflate(R.layout.dialog_menu_2, null);
		tvSave = (TextView) llyt.findViewById(R.id.dialog_menu2_tv_save);
		tvDelete = (TextView) llyt.findViewById(R.id.dialog_menu2_tv_delete);
		tvCancle = (TextView) llyt.findViewById(R.id.dialog_menu2_tv_cancle);
		tvContent = (TextView) llyt.findViewById(R.id.dialog_menu2_tv_content);
		tvSetCover = (TextView) llyt.findViewById(R.id.dialog_menu2_tv_setcover);
		// The flag is trimmed but compared case-sensitively; null or any other value leaves every
		// item at its layout default visibility.
		if(mFlag != null ){
			
			if(mFlag.trim().equals("delete")){ //删除
				tvSave.setVisibility(View.GONE);
			}else if(mFlag.trim().equals("save")){ //保存
				tvDelete.setVisibility(View.GONE);
			}else if(mFlag.trim().equals("deleteUser")){ //删除，并显示内容
				tvSave.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
			}else if(mFlag.trim().equals("setCover")){ /**设为封面**/
				tvSave.setVisibility(View.GONE);
				tvSetCover.setVisibility(View.VISIBLE);
			}
		}
		
		mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		// Width comes from element 0 of the display metrics, and the cast means the context passed
		// in must be an Activity or this throws ClassCastException.
		mDialog.setContentView(llyt, new ViewGroup.LayoutParams(PhoneHelper.getDisplayMetrics((Activity) context)[0] , ViewGroup.LayoutParams.MATCH_PARENT));
		// Pins the window to the bottom of the screen, so the menu appears as a bottom sheet.
		mDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		
		tvCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();
			}
		});
		
		tvDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dismissing before the callback means the listener runs with the dialog already
				// closing, so it may open another dialog without stacking.
				mDialog.dismiss();
				if(delListener != null){
					delListener.onDeleteClick();
				}
			}
		});
		
		tvSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();
				if(saveListener != null){
					saveListener.onSaveClicKListener();
				}
			}
		});
		/**设为封面**/
		tvSetCover.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(setCoverListener != null){
					setCoverListener.onSetCoverClick();
				}
			}
		});
	}
	
	/**
	 * Can be called repeatedly; the same Dialog instance is shown each time.
	 */
	public void show(){
		mDialog.show();
	}
	
	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		this.delListener = listener ;
	}

	public void setOnSaveClickListener(OnSaveClickListener listener) {
		this.saveListener = listener ;
	}
	/**设为封面**/
	public void setOnSetCoverClickListener(OnSetCoverClickListener listener) {
		this.setCoverListener = listener ;
	}

	public interface OnDeleteClickListener {
		
		public void onDeleteClick() ;
	}
	public interface OnSaveClickListener {
		
		public void onSaveClicKListener() ;
	}
	/**设为封面**/
	public interface OnSetCoverClickListener {
		
		public void onSetCoverClick() ;
	}
	
}
