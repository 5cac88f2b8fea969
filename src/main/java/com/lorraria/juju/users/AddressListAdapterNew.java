package com.lorraria.juju.users;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.pojo.users.UserFriend;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录好友列表：首字母分组头 + 联系人（勾选框、名字），配合 SideBar 按字母跳转。
 * 分组头是 isItem() 为 true 的行，setSectionIndex 给出每个分组头在列表里的位置。
 */
public class AddressListAdapterNew extends BaseAdapter implements SectionIndexer {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_CONTACT = 1;

	private Activity mAct;
	private List<UserFriend> mList;
	private List<Integer> mSectionIndex = new ArrayList<Integer>();
	private LayoutInflater mInflater;

	public AddressListAdapterNew(Activity act, List<UserFriend> list) {
		mAct = act;
		mList = list;
		mInflater = LayoutInflater.from(act);
	}

	public void setSectionIndex(List<Integer> index) {
		mSectionIndex = index == null ? new ArrayList<Integer>() : index;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).isItem() ? TYPE_HEADER : TYPE_CONTACT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserFriend uf = mList.get(position);
		if (getItemViewType(position) == TYPE_HEADER) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_contacts_list_item4, parent, false);
			}
			((TextView) convertView.findViewById(R.id.contactslistitem4_tv)).setText(uf.getFirstWord());
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_contacts_list_item3, parent, false);
		}
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.contactslistitemact3_iv_check);
		TextView tvName = (TextView) convertView.findViewById(R.id.contactslistitemact3_tv_name);
		String name = uf.getNickName() != null ? uf.getNickName() : uf.getUserName();
		tvName.setText(name);
		// 默认选中的和已是好友的显示为不可改，其余按勾选状态
		if (uf.isDefSelect() || "2".equals(uf.getState())) {
			ivCheck.setImageResource(R.drawable.unchecked);
		} else if (uf.isChecked()) {
			ivCheck.setImageResource(R.drawable.check_);
		} else {
			ivCheck.setImageResource(R.drawable.checknull);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		Object[] sections = new Object[mSectionIndex.size()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = mList.get(mSectionIndex.get(i)).getFirstWord();
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndex.isEmpty()) {
			return 0;
		}
		if (section < 0) {
			return 0;
		}
		if (section >= mSectionIndex.size()) {
			return mSectionIndex.get(mSectionIndex.size() - 1);
		}
		return mSectionIndex.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 0; i < mSectionIndex.size(); i++) {
			if (mSectionIndex.get(i) <= position) {
				section = i;
			} else {
				break;
			}
		}
		return section;
	}
}
