/*
 * Displays vote results. Each ActionVoitItem row shows a description, an optional cover image, a
 * "count票(percent%)" label and a bar whose width follows the item's share of the total given to
 * setTotalVoteCount. The constructor caches the screen width, 68dp in pixels and the loader.
 * setConvertView binds one row at a time and logs any exception instead of throwing it. The total
 * is read at bind time, so it has to be set before the rows are drawn.
 */
package com.lorraria.juju.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.utils.TextmUtils;
import com.valbevia.jujuplus.R;

import java.util.List;

public class VotesResultAdapter extends AbstractAdapter<ActionVoitItem> {
    /** 投票总数 **/
    private int mTotalCount = 0;
    /**
     * The screen width is read once in the constructor. Every bar width is scaled from this cached
     * value.
     */
    private int mScreenWidth;
    private Context context;
    /** 联图加载器 **/
    private FinalBitmap mFinalBitmap;
    /** 投票图标的默认尺寸 **/
    private int withpx;
    
    public VotesResultAdapter(Context context, List<ActionVoitItem> list) {
        super(context, list);
        mScreenWidth = PhoneHelper.getDisplayMetrics(mContext)[0];
        mFinalBitmap=FinalBitmap.create(mContext);
        // 68dp is converted once. For example, at density 3 it is 204px, which is taken off the
        // screen width for rows that have a photo path.
        withpx=DisplayHelper.dip2px(mContext, 68);
        this.context = context;
    }
    
    /** 投票的总数 **/
    public void setTotalVoteCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    @SuppressLint("ResourceAsColor") @Override
    protected View setConvertView(int position, ActionVoitItem voitItem, View convertView) {
        try {
            VoteItemViewHolder viewHolder=null;
            // 声明一个缓存类
            if(convertView==null){
                // 声明视图对象
                convertView=LayoutInflater.from(mContext).inflate(R.layout.action_voted_item, null);
                viewHolder=new VoteItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(VoteItemViewHolder)convertView.getTag();
            }
            
            //初始化控件 , 显示数据
            String voitStatus = TextmUtils.isEmpty(voitItem.getVoteStatus());//投票状态
            System.out.println(voitStatus);
            // The status comes back from TextmUtils.isEmpty as a String. Only "1" selects colour
            // g2, and any other value selects g3.
            if(voitStatus.equals("1")){
                  viewHolder.tvVotesPercent.setBackgroundColor(context.getResources().getColor(R.color.g2));
            }else{
                  viewHolder.tvVotesPercent.setBackgroundColor(context.getResources().getColor(R.color.g3));
            }
            //描述
                      
            String desc = "";
            // A null description becomes "", so the check below hides the text view for both null
            // and "".
            if(voitItem.getActionDesc()==null)
            {
                desc="";
            }else{
                desc = voitItem.getActionDesc();
            }
            if(desc!=null&&!(desc.isEmpty())){
                     viewHolder.tvVoteDesc.setVisibility(View.VISIBLE);
                     viewHolder.tvVoteDesc.setText(desc);
            }else{
                 viewHolder.tvVoteDesc.setVisibility(View.GONE);
            }
            
          
            
            String photoUrl = ImageHelper.getDownloadWHStr(viewHolder.ivVotePhoto, voitItem.getActionCoverImg())  ;
            // A null or empty path hides the photo. Otherwise the image loads from Configs.imgPath
            // with no placeholder.
            if(photoUrl!=null&&!(photoUrl.isEmpty())){
                 viewHolder.ivVotePhoto.setVisibility(View.VISIBLE);
                 mFinalBitmap.display(viewHolder.ivVotePhoto, Configs.imgPath+photoUrl);
            }else{
                 viewHolder.ivVotePhoto.setVisibility(View.GONE);
            }
           //显示投票基本数据  
            
            int voteCountReceived=Integer.valueOf(voitItem.getVoteCount()==null?"0":voitItem.getVoteCount());
            // The share is truncated to a whole percent. For example, 3 of 8 votes is 37.5, which
            // shows as "3票(37%)". A null count counts as 0, and a non-numeric count throws inside
            // the try block.
            int voitb=(int) ((double)voteCountReceived/mTotalCount*100);
            viewHolder.tvVotesCount.setText(voteCountReceived+"票"+"("+voitb+"%"+")");
            
            // A non-null photo path leaves room for the 68dp image. For example, 1080 − 204 =
            // 876px, and 3 of 8 votes gives 876 × 0.375 = 328px. A null path uses the full screen
            // width.
            if(photoUrl!=null){
                
                int width = getTvPercentWidth(mTotalCount, voteCountReceived, mScreenWidth-withpx);
                viewHolder.tvVotesPercent.getLayoutParams().width = width;
                
            }else{
                
                int width = getTvPercentWidth(mTotalCount, voteCountReceived, mScreenWidth);
                viewHolder.tvVotesPercent.getLayoutParams().width = width;
                
            }
            
            
            
            
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }      
        
        return convertView;
    }
    
    //根据投票数量决定宽度
    private int getTvPercentWidth(int totalVoteNumber, int voteNumber, int screenWidth){    
        // 设置宽度
        double scope = (totalVoteNumber == 0 ? 0.0 : (double) voteNumber / totalVoteNumber);
        // A total of zero gives a scope of 0.0 and so a zero width. Any other ratio is scaled and
        // then truncated to whole pixels.
        int width = (int) (screenWidth * scope);
        return width;
    }
    
    
    
    /**
     * tvVotesPercent is a plain View that acts as the bar. Its width and background colour are all
     * that get set on it.
     */
    private static class VoteItemViewHolder{
        public TextView tvVoteDesc;
        public ImageView ivVotePhoto;
        public TextView tvVotesCount;
        public View tvVotesPercent;
        
        /**
         * The four child views are looked up once per inflated row and reused on every later bind.
         */
        public VoteItemViewHolder(View container){
            tvVoteDesc=(TextView) container.findViewById(R.id.actionvoteitem_tv_desc);
            ivVotePhoto=(ImageView) container.findViewById(R.id.actionvoteitem_iv_photo);
            tvVotesCount=(TextView) container.findViewById(R.id.actionvoteitem_tv_votescount);
            tvVotesPercent = container.findViewById(R.id.actionvoteitem_tv_votewidth);
        }
    }
    
}
