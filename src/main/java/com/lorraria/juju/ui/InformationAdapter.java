package com.lorraria.juju.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.juju.pojo.users.UserEducationDTO;
import com.lorraria.juju.pojo.users.UserWorkDTO;
import com.valbevia.jujuplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The education or work entries of a user's profile: school (or company), then specialty and
 * degree (or position and duty), then the time span.
 */
public class InformationAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final List<T> mList;
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM", Locale.CHINA);

	public InformationAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.information_tv_title);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.information_tv_desc);
		TextView tvTime = (TextView) convertView.findViewById(R.id.information_tv_time);
		T item = mList.get(position);
		if (item instanceof UserEducationDTO) {
			UserEducationDTO edu = (UserEducationDTO) item;
			tvTitle.setText(edu.getSchoolName());
			tvDesc.setText(join(edu.getSpecialty(), edu.getDegree()));
			tvTime.setText(span(edu.getStartTime(), edu.getEndTime()));
		} else if (item instanceof UserWorkDTO) {
			UserWorkDTO work = (UserWorkDTO) item;
			tvTitle.setText(work.getCompany());
			tvDesc.setText(join(work.getPosition(), work.getDuty()));
			tvTime.setText(span(work.getStartTime(), work.getEndTime()));
		} else {
			tvTitle.setText(String.valueOf(item));
			tvDesc.setText("");
			tvTime.setText("");
		}
		return convertView;
	}

	private static String join(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			return b == null ? "" : b;
		}
		return TextUtils.isEmpty(b) ? a : a + "  " + b;
	}

	/** "2010.09 - 2014.07"; a time of 0 (not given) shows as "至今" at the end, empty at the start. */
	private String span(Long start, Long end) {
		start = start == null ? 0L : start; // the trailing "增加…经历" row has no times
		end = end == null ? 0L : end;
		String from = start > 0 ? mFormat.format(new Date(start)) : "";
		String to = end > 0 ? mFormat.format(new Date(end)) : "至今";
		return from + " - " + to;
	}
}
