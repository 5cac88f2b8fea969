/*
 * Binds community items to cards showing a cover image, title, content and formatted update time.
 * A default bitmap is decoded once in the constructor and reused for every card. It fills the
 * cover when there is no cover path, and it is passed to the image loader for both placeholder
 * arguments. Views are recycled through a holder kept in the row's tag.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.List;

public class TeamCommunityAdapter extends AbstractAdapter<IndexDto> {

    private FinalBitmap mFinalBitmap;

    private Bitmap mDefaultBitmap;

    public TeamCommunityAdapter(Context context,List<IndexDto> dataList) {
        super(context, dataList);
        mFinalBitmap = FinalBitmap.create(mContext);
        // Decoded once and shared by all rows, so it is not decoded again for each bind.
        mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.juju_default_img);
    }

    /**
     * 格式化时间
     */
    private String formatTime(long time) {
        try {
            // Formatting is done by AppUtils.handleTime; a ParseException yields an empty string,
            // so the row shows no time instead of failing.
            return AppUtils.handleTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected View setConvertView(int position, IndexDto indexDto, View convertView) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_community, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String cover = indexDto.getCoverImg();
        // 加载图片
        cover = ImageHelper.getDownloadWHStr(holder.ivCover, cover);
        if (cover != null && !cover.isEmpty()) {
            mFinalBitmap.display(holder.ivCover, Configs.imgPath + cover,
                    mDefaultBitmap, mDefaultBitmap);
        } else {
            holder.ivCover.setImageBitmap(mDefaultBitmap);
        }

        // 设置标题
        String title = indexDto.getTitle() == null ? "" : indexDto.getTitle();

        holder.tvTitle.setText(title);

        // 设置详细内容
        String content = indexDto.getContent() == null ? "" : indexDto.getContent();

        holder.tvContent.setText(content);
        // 设置时间
        holder.tvUpdateTime.setText(formatTime(indexDto.getUpdateTime()));

        return convertView;
    }

    private static class ViewHolder {
        public ImageView ivCover;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvUpdateTime;

        public ViewHolder(View itemView) {
            ivCover = (ImageView) itemView
                    .findViewById(R.id.ctrlmainindexnewact_actionitem_iv_cover);
            tvTitle = (TextView) itemView
                    .findViewById(R.id.ctrlmainindexnewact_actionitem_tv_title);
            tvContent = (TextView) itemView
                    .findViewById(R.id.ctrlmainindexnewact_actionitem_tv_content);
            tvUpdateTime = (TextView) itemView
                    .findViewById(R.id.ctrlmainindexnewact_actionitem_tv_updatetime);
        }
    }
}
