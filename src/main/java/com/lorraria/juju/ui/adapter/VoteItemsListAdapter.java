/*
 * Renders vote options in action_votes_item rows. Each row has an optional description, an
 * optional cover image, and a check mark with a background colour taken from isVote(). It extends
 * BaseAdapter directly, so the count and the items are read straight from the list passed to the
 * constructor, and the position serves as the item id. getView reuses a VoteItemViewHolder kept as
 * the view's tag. Any exception during binding is logged, and the view is returned as it stands.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class VoteItemsListAdapter extends BaseAdapter {
    
    /**
     * The maximum vote count is only stored and returned here. Nothing in this adapter reads it.
     */
    private int maxvotes;
    public int getMaxvotes() {
        return maxvotes;
    }
    public void setMaxvotes(int maxvotes) {
        this.maxvotes = maxvotes;
    }
    /**
     * This is a single field that each getView call overwrites, so it only refers to the row
     * currently being bound.
     */
    private VoteItemViewHolder viewHolder;
    private Context context;
    private FinalBitmap mFinalBitmap;
    
    /**
     * The list is kept as the reference that was given, not as a copy. getCount, getItem and
     * getView all read it directly.
     */
    private List<ActionVoitItem> mVoteItemList; //所有投票列表
    public VoteItemsListAdapter(Context context, List<ActionVoitItem> voiList) {
        this.context = context;
        this.mVoteItemList=voiList;
        mFinalBitmap=FinalBitmap.create(this.context);
    }
    
    @Override
    public int getCount() {
        return mVoteItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoteItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot rather than its item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An exception anywhere in binding, such as a null item, is caught. In that case the row
        // may be left only partly updated.
        try {
            ActionVoitItem voitItem=mVoteItemList.get(position);           
            if(convertView==null){                
                convertView=View.inflate(context, R.layout.action_votes_item, null);
                viewHolder=new VoteItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(VoteItemViewHolder)convertView.getTag();
            }
            
            //初始化控件, 显示数据
            
            //描述
            String desc = "";
            // A null description is turned into "". The TextUtils check below then hides the text
            // view for both null and "", and shows it for any other text.
            if(voitItem.getActionDesc()==null)
            {
                desc="";
            }else{
            	desc = voitItem.getActionDesc();
            }
            if(!TextUtils.isEmpty(desc)){
                viewHolder.tvVoteDesc.setVisibility(View.VISIBLE);
            	viewHolder.tvVoteDesc.setText(desc);
            }else{
                viewHolder.tvVoteDesc.setVisibility(View.GONE);
            }
            
            
            //显示图片
            String photoUrl = ImageHelper.getDownloadWHStr(viewHolder.ivVotePhoto, voitItem.getActionCoverImg())  ;
            // An empty download path hides the photo view. Otherwise the image loads from
            // Configs.imgPath plus the path, with no placeholder bitmap.
            if(!TextUtils.isEmpty(photoUrl)){
                 viewHolder.ivVotePhoto.setVisibility(View.VISIBLE);
                mFinalBitmap.display(viewHolder.ivVotePhoto, Configs.imgPath+photoUrl);
            }else{
                viewHolder.ivVotePhoto.setVisibility(View.GONE);
            }
            
            
            
            //显示选中状态
            if(voitItem.isVote()){
                // Selected items get the check drawable and colour g1.
                viewHolder.ivCheck.setImageResource(R.drawable.check);
                viewHolder.ll_check_votes.setBackgroundColor(context.getResources().getColor(R.color.g1));
            }else{
                // The drawable is cleared explicitly because a recycled view may still show the
                // check from a previously selected row.
                viewHolder.ivCheck.setImageDrawable(null);
                viewHolder.ll_check_votes.setBackgroundColor(context.getResources().getColor(R.color.b2));
            }
            
            
            
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }        
        return convertView;
    }
    
    private class VoteItemViewHolder{
        public LinearLayout ll_check_votes;
        public TextView tvVoteDesc;
        public ImageView ivVotePhoto;
        public ImageView ivCheck;
        
        /**
         * The four child views are looked up once per inflated row. Later binds use these
         * references.
         */
        public VoteItemViewHolder(View container){
            tvVoteDesc=(TextView) container.findViewById(R.id.actionvoteitem_tv_desc);
            ivVotePhoto=(ImageView) container.findViewById(R.id.actionvoteitem_iv_photo);
            ivCheck=(ImageView) container.findViewById(R.id.actionvoteitem_iv_check);
            ll_check_votes = (LinearLayout) container.findViewById(R.id.ll_check_votes);
        }
    }
}
