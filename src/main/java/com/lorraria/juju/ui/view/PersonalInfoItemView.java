/*
 * A labelled row with a title, a value text and an arrow that reports its current value when
 * tapped. The two-argument constructor reads the title, value and editable flag from XML
 * attributes before initView inflates the layout and applies them. The other constructors skip the
 * attributes, so the flag stays false and the arrow is hidden.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

public class PersonalInfoItemView extends FrameLayout implements View.OnClickListener{

    private String mTitle;
    private String mNameText;
    private boolean isenabletoedit;
    private TextView mTitleTv;
    private TextView mNameTv;
    private View mParentView;

    public PersonalInfoItemView(Context context){
        super(context);
        initView(context);
    }

    public PersonalInfoItemView(Context context, AttributeSet attrs){
        super(context, attrs, 0);

        // Attributes are read by position in the styleable (title, value, then editable with a
        // default of true), and they must be read before initView, which uses them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoItemView);
        mTitle = a.getString(0);
        mNameText = a.getString(1);
        isenabletoedit = a.getBoolean(2, true);
        a.recycle();

        initView(context);
    }

    public PersonalInfoItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_item_personal_info, this);

        View imageView = findViewById(R.id.right_arrow);
        // A row that is not editable hides its arrow.
        if(!isenabletoedit){
            imageView.setVisibility(View.GONE);
        }
        mParentView = findViewById(R.id.rl);
        mParentView.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.title_name);
        mNameTv = (TextView)findViewById(R.id.name_tv);

        // Empty or null attribute texts leave whatever the layout already shows.
        if(!TextUtils.isEmpty(mTitle)){
            mTitleTv.setText(mTitle);
        }

        if(!TextUtils.isEmpty(mNameText)){
            mNameTv.setText(mNameText);
        }
    }

    private InfoItemClickListener onInfoItemClickListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl:
                if(onInfoItemClickListener != null){
                    // Passes the value currently shown, trimmed, not the value set from the
                    // attributes.
                    onInfoItemClickListener.onInfoItemClick(mNameTv.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    public void setOnInfoItemClickListener(InfoItemClickListener listener){
        onInfoItemClickListener = listener;
    }

    public void setTitle(String text){
        mTitleTv.setText(text);
    }

    public void setNameText(String text){
        // A null value becomes an empty string, which clears the shown text.
        if(text == null){
            text = "";
            mNameTv.setText(text);
        }
        mNameTv.setText(text);
    }

    public String getNameText(){
        return mNameTv.getText().toString().trim();
    }

    public void setDisabled(){
        // Only the clickable row is disabled; the arrow's visibility stays as it was set.
        mParentView.setEnabled(false);
    }

    public interface InfoItemClickListener{
        void onInfoItemClick(String text);
    }
}
