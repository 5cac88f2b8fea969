/*
 * Shows a wheel-style date and time picker dialog and reports the chosen moment to a callback.
 * Each showDialog call inflates a fresh dialog, presets the wheels from the given Calendar or from
 * the current time, narrows and recolors the inner NumberPicker wheels, and keeps a title line in
 * step with the wheels. Pressing finish builds a zero-padded "yyyy-MM-dd HH:mm" string, its epoch
 * milliseconds in the default time zone and a matching Calendar, hands all three to the listener
 * and dismisses. The resize and recolor helpers read the width and mContext fields, so showDialog
 * must set those before calling them. The overload with hastime can also snap the minute wheel to
 * 0 or 30.
 */
package com.lorraria.juju.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间选择器
 */
public class DatePickDialog {
	
	private int screenWidth ; //屏幕宽度
	/**
	 * Base wheel width in pixels, recomputed on every showDialog call from the current screen
	 * width.
	 */
	private int width ; //numberPicker的宽度
	private TextView tvTitle ; //标题
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private Button btnFinish ;
    private Animation mNormalAnimation ;
    private Context mContext ;
	private Dialog dlg ;

	public DatePickDialog() {

	}

	public void showDialog(final Context mContext ,Calendar dateSelected , final OnDialogFinishListener listener){
		
		this.mContext = mContext ;
		screenWidth = PhoneHelper.getDisplayMetrics(mContext)[0] ;
		// One sixth of the screen width minus 30dp; for example a 1080px screen where dip2px(30)
		// gives 90 yields (1080 - 90) / 6 = 165px.
		width = (screenWidth - DisplayHelper.dip2px(mContext, 30)) / 6 ;
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(mContext) ;
		// A new local Dialog is created per call, so the listeners below capture this instance and
		// dismiss it on finish.
		final Dialog dlg = new Dialog(mContext, R.style.MMTheme_DataSheet) ;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_pick_date, null);
		mDatePicker = (DatePicker)layout.findViewById(R.id.dialog_dp);
		mTimePicker = (TimePicker)layout.findViewById(R.id.dialog_tp);
		btnFinish = (Button)layout.findViewById(R.id.dialog_finish);
		tvTitle = (TextView)layout.findViewById(R.id.dialog_title);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 24-hour mode keeps getCurrentHour in 0..23, which the "HH" pattern used on finish
		// expects.
		mTimePicker.setIs24HourView(true);
		dlg.setContentView(layout);
		
		// Resizing and recoloring run after setContentView but before show, while the picker view
		// trees are already inflated.
		resizeDatePikcer(mDatePicker);
		resizeTimePikcer(mTimePicker);
		//POLICY 更改时间控件分割线颜色
		setDatePickerDividerColor(mDatePicker);
		setTimePickerDividerColor(mTimePicker);
		int year ,month ,day ,hour ,min;;
		
		/**如果解析出的时间为null，则将时间设为当前时间**/
		if(dateSelected == null){
			// With no Calendar given, every wheel and the title start at the current time in the
			// default zone.
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
			mTimePicker.setCurrentHour(hour);
			mTimePicker.setCurrentMinute(min);
			tvTitle.setText(format.format(new Date()));
		}else{ //否则
			//初始化参数
			year = dateSelected.get(Calendar.YEAR);
			month = dateSelected.get(Calendar.MONTH);
			day = dateSelected.get(Calendar.DAY_OF_MONTH);
			hour = dateSelected.get(Calendar.HOUR_OF_DAY);
			min = dateSelected.get(Calendar.MINUTE);
			mTimePicker.setCurrentHour(hour);
			mTimePicker.setCurrentMinute(min);
			tvTitle.setText(format.format(dateSelected.getTime()));
		}
		//当前时间设置为选中时间
		mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			
			// The title here uses the year parameter but reads month and day back from the picker;
			// month is 0-based, so month index 2 is shown as "3". Values are not zero-padded, so
			// hour 9 and minute 7 show as "9:7".
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				int monthCount = mDatePicker.getMonth()+1 ;
				int day = mDatePicker.getDayOfMonth() ;
				int hour = mTimePicker.getCurrentHour() ;
				int minute = mTimePicker.getCurrentMinute() ;
				String content = year+"-"+monthCount+"-"+day+" "+hour+":"+minute ;
				tvTitle.setText(content);
			}
		});
		//POLICY 时间下滚轮回调
		mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			// Combines the date wheels with the hour read back from the picker and the minute
			// passed in, again without padding.
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				int year =  mDatePicker.getYear() ;
				int monthCount = mDatePicker.getMonth()+1 ;
				int day = mDatePicker.getDayOfMonth() ;
				int hour = mTimePicker.getCurrentHour() ;
				String content = year+"-"+monthCount+"-"+day+" "+hour+":"+minute ;
				tvTitle.setText(content);
			}
		});
		//点击完成开始传值
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			// Nothing happens on finish when the listener is null, and the dialog stays open.
			@Override
			public void onClick(View v) {
				try {
					//日期传递，时间转成毫秒传递
					
					if(listener != null){
						
						int year =  mDatePicker.getYear() ;
						int monthCount = mDatePicker.getMonth() + 1 ;
						int day = mDatePicker.getDayOfMonth() ;
						int hour = mTimePicker.getCurrentHour() ;
						int min = mTimePicker.getCurrentMinute() ;
						// Pads each part to two digits, e.g. month 3 and minute 7 become "03" and
						// "07", so the string matches the parse pattern below.
						String content = year+"-"+getTimeFormat(monthCount)+"-"+getTimeFormat(day)+" "+getTimeFormat(hour)+":"+getTimeFormat(min) ;
						String userTime = content+":00" ;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
						// Seconds are fixed to ":00" before parsing, so the reported milliseconds
						// are interpreted in the default time zone with zero seconds and zero
						// milliseconds.
						long ms = dateFormat.parse(userTime).getTime();
						Calendar calendar = Calendar.getInstance() ;
						// set() with six fields leaves the millisecond field as it was when
						// getInstance() was called, so this Calendar can differ from ms by up to
						// 999 milliseconds.
						calendar.set(year, monthCount-1, day, hour, min, 0);
						listener.onFinish(content ,ms+"" ,calendar);
						// Dismissal happens only after the listener returns normally; a
						// ParseException skips it and leaves the dialog open.
						dlg.dismiss();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		dlg.show();
	}

	/**
	 * hastime为true时，分钟只能选0或30
	 */
	public void showDialog(final Context mContext ,Calendar dateSelected , final OnDialogFinishListener listener , boolean hastime){
		
		// Builds the same dialog and handlers as the overload above; only the block guarded by
		// hastime differs.
		this.mContext = mContext ;
		screenWidth = PhoneHelper.getDisplayMetrics(mContext)[0] ;
		width = (screenWidth - DisplayHelper.dip2px(mContext, 30)) / 6 ;
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(mContext) ;
		final Dialog dlg = new Dialog(mContext, R.style.MMTheme_DataSheet) ;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_pick_date, null);
		mDatePicker = (DatePicker)layout.findViewById(R.id.dialog_dp);
		mTimePicker = (TimePicker)layout.findViewById(R.id.dialog_tp);
		btnFinish = (Button)layout.findViewById(R.id.dialog_finish);
		tvTitle = (TextView)layout.findViewById(R.id.dialog_title);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTimePicker.setIs24HourView(true);
		dlg.setContentView(layout);
		
		resizeDatePikcer(mDatePicker);
		resizeTimePikcer(mTimePicker);
		//POLICY 更改时间控件分割线颜色
		setDatePickerDividerColor(mDatePicker);
		setTimePickerDividerColor(mTimePicker);
		int year ,month ,day ,hour ,min;
		
		/**如果解析出的时间为null，则将时间设为当前时间**/
		if(dateSelected == null){
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
			mTimePicker.setCurrentHour(hour);
			mTimePicker.setCurrentMinute(min);
			tvTitle.setText(format.format(new Date()));
		}else{ //否则
			//初始化参数
			year = dateSelected.get(Calendar.YEAR);
			month = dateSelected.get(Calendar.MONTH);
			day = dateSelected.get(Calendar.DAY_OF_MONTH);
			hour = dateSelected.get(Calendar.HOUR_OF_DAY);
			min = dateSelected.get(Calendar.MINUTE);
			mTimePicker.setCurrentHour(hour);
			mTimePicker.setCurrentMinute(min);
			tvTitle.setText(format.format(dateSelected.getTime()));
		}
		//当前时间设置为选中时间
		mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				int monthCount = mDatePicker.getMonth()+1 ;
				int day = mDatePicker.getDayOfMonth() ;
				int hour = mTimePicker.getCurrentHour() ;
				int minute = mTimePicker.getCurrentMinute() ;
				String content = year+"-"+monthCount+"-"+day+" "+hour+":"+minute ;
				tvTitle.setText(content);
			}
		});
		//POLICY 时间下滚轮回调
		mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				int year =  mDatePicker.getYear() ;
				int monthCount = mDatePicker.getMonth()+1 ;
				int day = mDatePicker.getDayOfMonth() ;
				int hour = mTimePicker.getCurrentHour() ;
				String content = year+"-"+monthCount+"-"+day+" "+hour+":"+minute ;
				tvTitle.setText(content);
			}
		});
		//点击完成开始传值
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					//日期传递，时间转成毫秒传递
					
					if(listener != null){
						
						int year =  mDatePicker.getYear() ;
						int monthCount = mDatePicker.getMonth() + 1 ;
						int day = mDatePicker.getDayOfMonth() ;
						int hour = mTimePicker.getCurrentHour() ;
						int min = mTimePicker.getCurrentMinute() ;
						String content = year+"-"+getTimeFormat(monthCount)+"-"+getTimeFormat(day)+" "+getTimeFormat(hour)+":"+getTimeFormat(min) ;
						String userTime = content+":00" ;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
						long ms = dateFormat.parse(userTime).getTime();
						Calendar calendar = Calendar.getInstance() ;
						calendar.set(year, monthCount-1, day, hour, min, 0);
						listener.onFinish(content ,ms+"" ,calendar);
						dlg.dismiss();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// This listener replaces the title-updating time listener set above, so in this mode
		// moving the time wheels no longer refreshes the title.
		if(hastime){
			//通过反射把分钟滚轮限制为0和30
			mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					try {
						// Reads the TimePicker's internal fields by name via reflection; if a
						// field is absent on the running platform, the exception is caught and the
						// minute is left as the user scrolled it.
						Field mMinutePicker = view.getClass().getDeclaredField("mMinutePicker");
						mMinutePicker.setAccessible(true);
						Object minutePicker = mMinutePicker.get(view);
						Field mCurrent = minutePicker.getClass().getDeclaredField("mCurrent");
						mCurrent.setAccessible(true);
						Field mCurrentMinute = view.getClass().getDeclaredField("mCurrentMinute");
						mCurrentMinute.setAccessible(true);
						// Snaps upward: minutes 1 to 29 become 30, and 0 or 30 to 58 become 0; for
						// example 15 becomes 30 and 45 becomes 0.
						if(minute > 0 && minute < 30){
							mCurrent.set(minutePicker, 30);
							mCurrentMinute.set(view, 30);
						}else{
							mCurrent.set(minutePicker, 0);
							mCurrentMinute.set(view, 0);
						}
						//向下滚动时的回绕
						if(minute == 59){
							mCurrent.set(minutePicker, 30);
							mCurrentMinute.set(view, 30);
						}else if(minute == 29){
							mCurrent.set(minutePicker, 0);
							mCurrentMinute.set(view, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		dlg.show();
	}

	/**
	 * 时间 转格式 小于10的话加个0
	 */
	private String getTimeFormat(int value){
		// Only single digits are padded; negative values would also get a "0" prefix, but pickers
		// only yield non-negative values.
		if(value < 10){
			return "0" + value ;
		}else{
			return value + "" ;
		}
	}
	
	/**
	 * Converts a "yyyy-MM-dd HH:mm" string to epoch milliseconds as a decimal string, using the
	 * default time zone.
	 */
	public String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// Returns null when the input cannot be parsed.
		return re_time;
	}
	/**
	 * 暴露回调接口
	 * */
	public interface OnDialogFinishListener{
		
		/**
		 * content is the padded "yyyy-MM-dd HH:mm" text, time is the epoch milliseconds as a
		 * string, and calendar holds the same fields.
		 */
		void onFinish(String content, String time, Calendar calendar);
	}
	
	
	//POLICY 递归查找控件
	/**
	 * 递归查找控件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){

		// Collects NumberPicker children in child order, recursing only into LinearLayout
		// children; the first nested LinearLayout that yields any pickers returns its list at
		// once, so siblings after it are not examined.
		List<NumberPicker> npList = new ArrayList<NumberPicker>() ;
		if(null!=viewGroup){
			for(int i=0;i<viewGroup.getChildCount();i++){
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker)child) ;
				}
				else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size()>0){
						return result ;
					}
				}
			}
		}
		return npList ;
	}

	/**
	 * 调整日期选择控件里各滚轮的宽度
	 */
	private void resizeDatePikcer(FrameLayout tp) {
		// The list order sets each wheel's index, so the first two wheels found get the wider
		// sizes.
		List<NumberPicker> npList = findNumberPicker(tp);
		int size = npList.size() ;
		for(int i = 0;i < size;i++){
			resizeDateNumberPicker(npList.get(i) , i);
		}
	}

	/**
	 * 调整时间选择控件里各滚轮的宽度
	 */
	private void resizeTimePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for(NumberPicker np:npList){
			resizeNumberPicker(np);
		}
	}
	
	@SuppressLint("NewApi")
	private void resizeDateNumberPicker(NumberPicker np , int index){  
		
		// With a 165px base, the first wheel becomes 280px (165 × 1.7 = 280.5, truncated) and the
		// second 214px (165 × 1.3 = 214.5, truncated).
		int w = width ;
		if(index == 0){ //如果是首个年的话，多加点
			w = (int) (w * 1.7) ;
		}
		if(index == 1){ //如果是月，多加点
			w = (int) (w * 1.3);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);  
		// A 1dp margin on each side keeps adjacent wheels apart.
		params.setMargins(DisplayHelper.dip2px(mContext, 1), 0, DisplayHelper.dip2px(mContext, 1), 0);  
		np.setLayoutParams(params);  
	}
	
	@SuppressLint("NewApi")
	private void resizeNumberPicker(NumberPicker np){  
		// Every time wheel gets the same base width with no per-index scaling.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);  
		params.setMargins(DisplayHelper.dip2px(mContext, 1), 0, DisplayHelper.dip2px(mContext, 1), 0);  
		np.setLayoutParams(params);  
	}
	
	//POLICY 更改时间控件分割线颜色
   /**
     * Method to set color for DatePicker divider
     * @param datePicker
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        // Expects the DatePicker's first child to be a LinearLayout whose first child is the
        // LinearLayout holding the wheels, and casts every child there to NumberPicker.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // Scans NumberPicker's declared fields for the divider drawable by name; if none
            // matches, that wheel keeps its default divider.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // The theme color resource is read as a string and parsed by
                        // Color.parseColor, so it must resolve to a text form that parseColor
                        // accepts.
                        pf.set(picker, new ColorDrawable(Color.parseColor(mContext.getResources()
                            .getString(R.color.theme_color))));
                    }
                    catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    catch (android.content.res.Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops after the first match, since each field name occurs once per class.
                    break;
                }
            }
        }
    }

    //POLICY 更改时间控件分割线颜色
     /**
      * Method to set color for TimePicker divider
      * @param timePicker
      */                                 
    @SuppressLint("NewApi")
    private void setTimePickerDividerColor(TimePicker timePicker) {
        // Same nesting assumption as the date version, taking the first child of the TimePicker as
        // a LinearLayout.
        LinearLayout llFirst = (LinearLayout) timePicker.getChildAt(0);
       
        // When the first inner child is a Button, that layout has no spinner row to recolor, so
        // the method returns without changes.
        if (llFirst.getChildAt(0) instanceof Button){
            return;
        }else{
            LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
            for (int i = 0; i < mSpinners.getChildCount(); i++) {
                // Unlike the date version, non-NumberPicker children of the row are skipped rather
                // than cast.
                if(mSpinners.getChildAt(i) instanceof NumberPicker) {
                    NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
                    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                    for (Field pf : pickerFields) {
                        if (pf.getName().equals("mSelectionDivider")) {
                            pf.setAccessible(true);
                            try {
                                pf.set(picker, new ColorDrawable(Color.parseColor(mContext.getResources()
                                .getString(R.color.theme_color))));
                            }
                            catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            catch (android.content.res.Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
