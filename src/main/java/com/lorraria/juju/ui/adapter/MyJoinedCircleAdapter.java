/*
 * Binds Group entries to two row layouts chosen by group type. A trimmed groupType of "1" uses
 * item_chat_group, and any other value uses item_chat_group_super. getItemViewType and
 * getViewTypeCount tell the ListView there are two kinds of row, so a recycled convertView always
 * matches the current item's type and its tag holds the matching holder class. Each row shows the
 * group name, the member count with a suffix, and the group image loaded through a shared
 * FinalBitmap with one default bitmap.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class MyJoinedCircleAdapter extends AbstractAdapter<Group> {
    private FinalBitmap mFinalBitmap;
    /**
     * Default group image, decoded once and passed in both FinalBitmap bitmap slots for every row.
     */
    private Bitmap defBitmap;

    public MyJoinedCircleAdapter(Context context, List<Group> list) {
        super(context, list);
        mFinalBitmap = FinalBitmap.create(mContext);
        defBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_group);
    }

    @Override
    public int getItemViewType(int position) {
        Group group = mList.get(position);
        // getGroupType must be non-null. Surrounding spaces are ignored, so " 1 " gives type 0,
        // while "2" or an empty string gives type 1.
        if (group.getGroupType().trim().equals("1")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected View setConvertView(int position, Group group, View convertView) {
        // Only the holder that matches the type is assigned; the other stays null and is never
        // read in that branch.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_group, null);
                    holder1 = new ViewHolder1();
                    holder1.ivHead = (ImageView) convertView.findViewById(R.id.mine_circle_item_iv_head);
                    holder1.tvName = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_name);
                    holder1.tvCount = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_num);
                    holder1.tvEventNum = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_event);
                    convertView.setTag(holder1);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_group_super, null);
                    holder2 = new ViewHolder2();
                    holder2.ivSuperHead = (ImageView) convertView.findViewById(R.id.mine_circle_item_iv_super_head);
                    holder2.tvName = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_name);
                    holder2.tvCount = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_num);
                    holder2.tvEventNum = (TextView) convertView.findViewById(R.id.mine_circle_item_tv_event);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // The ListView hands back only a view created for the same type, so the tag cast
            // matches the holder class created above.
            switch (type) {
                case 0:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        // The member count is followed by a fixed suffix, so 12 members shows "12" plus the
        // suffix. Both branches also load the image with Configs.imgPath prefixed to the derived
        // path.
        switch (type) {
            case 0:
                holder1.tvName.setText(group.getGroupName());
                holder1.tvCount.setText(group.getMemberQty() + "人");
                // 显示头像
                String groupImg1 = ImageHelper.getDownloadWHStr(holder1.ivHead, group.getGroupImg());
                mFinalBitmap.display(holder1.ivHead, Configs.imgPath + groupImg1, defBitmap, defBitmap);
                break;
            case 1:
                holder2.tvName.setText(group.getGroupName());
                holder2.tvCount.setText(group.getMemberQty() + "人");
                // 显示头像
                String groupImg2 = ImageHelper.getDownloadWHStr(holder2.ivSuperHead, group.getGroupImg());
                mFinalBitmap.display(holder2.ivSuperHead, Configs.imgPath + groupImg2, defBitmap, defBitmap);
                break;
        }


        return convertView;
    }

    /**
     * Holder for type 0 rows (groupType "1"), inflated from item_chat_group.
     */
    private static class ViewHolder1 {
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvCount;
        public TextView tvEventNum;
    }

    /**
     * Holder for type 1 rows, whose layout uses a separate head image view id.
     */
    private static class ViewHolder2 {
        public ImageView ivSuperHead;
        public TextView tvName;
        public TextView tvCount;
        public TextView tvEventNum;
    }
}
