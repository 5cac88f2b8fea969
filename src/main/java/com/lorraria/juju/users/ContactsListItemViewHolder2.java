package com.lorraria.juju.users;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

/**
 * activity_contacts_list_item2 一行的控件：头像、名字、附言、添加按钮。
 */
public class ContactsListItemViewHolder2 {

	public ImageView civHead;
	public TextView tvName;
	public TextView tvMsg;
	public TextView tvAdd;

	public void initViewHolder(View convertView) {
		civHead = (ImageView) convertView.findViewById(R.id.contactslistitemact2_civ_head);
		tvName = (TextView) convertView.findViewById(R.id.contactslistitemact2_tv_name);
		tvMsg = (TextView) convertView.findViewById(R.id.contactslistitemact2_tv_msg);
		tvAdd = (TextView) convertView.findViewById(R.id.contactslistitemact2_tv_add);
	}
}
