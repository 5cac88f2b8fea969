/*
 * A dialog that shows a message, a text field prefilled with a default value, and up to two
 * buttons. Callers store the text, default value, labels and button actions through the setters
 * and the public show methods before the dialog is first shown, and onCreate then inflates the
 * layout and applies them. Values set after creation are not pushed to the views. Either button
 * passes the field's current text to its stored action and then dismisses the dialog.
 * showErrorAnimation can only run after onCreate, because it uses the root view and animation
 * created there.
 */
package com.lorraria.juju.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

public class MyCustomDialogEdit extends Dialog implements View.OnClickListener {
    private String mContent = "";
    private String mDefaultValue = "";
    private TextView tvPositiveButton, tvNegativeButton, tvContent, tvDevideLine;
    private String mPositiveText, mNegativeText;
    /**
     * Independent flags: onCreate checks positive-only, then negative-only, then both. If none is
     * set, button visibility stays as the layout defines it.
     */
    private boolean mShowPositiveOnly = false, mShowNegativeOnly = false, mShowPositiveAndNegative = false;
    private IAction2 mPositiveAction;
    private IAction2 mNegativeAction;
    private EditText etContent;
    private View v;
    private Animation shakeAnimation;

    public MyCustomDialogEdit(Context context) {
        super(context);
    }

    public MyCustomDialogEdit(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here and reused by showErrorAnimation, which would hit a null animation if called
        // before the dialog is created.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        v = getLayoutInflater().inflate(R.layout.activity_custom_dialog2, null);
        // Width is six sevenths of the first value from PhoneHelper.getDisplayMetrics, using
        // integer division. For example, 1080 gives 6480 / 7 = 925.
        setContentView(v, new ViewGroup.LayoutParams(PhoneHelper.getDisplayMetrics(getContext())[0] * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT));

        etContent = (EditText) findViewById(R.id.customdialog2act_tv_content);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNegativeButton = (TextView) findViewById(R.id.customdialog2act_tv_negative);
        tvPositiveButton = (TextView) findViewById(R.id.customdialog2act_tv_positive);
        tvDevideLine = (TextView) findViewById(R.id.customdialog2act_tv_divide);

        // The field starts with whatever setDefaultValue stored before creation, or an empty
        // string if it was never called.
        etContent.setText(mDefaultValue);

        tvContent.setText(mContent);
        tvNegativeButton.setText(mNegativeText);
        tvPositiveButton.setText(mPositiveText);

        tvNegativeButton.setOnClickListener(this);
        tvPositiveButton.setOnClickListener(this);

        // Only one layout is applied. For example, calling showNegativeButtonOnly and then
        // showNegativeAndPositiveButton leaves both flags true, and negative-only wins here.
        if (mShowPositiveOnly) {
            showPositiveButtonOnly();
        } else if (mShowNegativeOnly) {
            showNegativeButtonOnly();
        } else if (mShowPositiveAndNegative) {
            showNegativeAndPositiveButton();
        }
    }

    public void setMessageContent(String msgContent) {
        mContent = msgContent;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public void setNegativeText(String negativeString) {
        mNegativeText = negativeString;
    }

    public void setPositiveText(String positiveString) {
        mPositiveText = positiveString;
    }

    private void showNegativeButtonOnly() {
        tvNegativeButton.setVisibility(View.VISIBLE);
        tvDevideLine.setVisibility(View.GONE);
        tvPositiveButton.setVisibility(View.GONE);
    }

    private void showPositiveButtonOnly() {
        tvNegativeButton.setVisibility(View.GONE);
        tvDevideLine.setVisibility(View.GONE);
        tvPositiveButton.setVisibility(View.VISIBLE);
    }

    private void showNegativeAndPositiveButton() {
        tvNegativeButton.setVisibility(View.VISIBLE);
        tvDevideLine.setVisibility(View.VISIBLE);
        tvPositiveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only records the choice and action; the views change in onCreate. The action fields are
     * shared, so a later show call overwrites an earlier one's action.
     */
    public void showNegativeButtonOnly(IAction2 negativeAction) {
        mShowNegativeOnly = true;
        mNegativeAction = negativeAction;
    }

    public void showPositiveButtonOnly(IAction2 positiveAction) {
        mShowPositiveOnly = true;
        mPositiveAction = positiveAction;
    }

    public void showNegativeAndPositiveButton(IAction2 positiveAction, IAction2 negativeAction) {
        mShowPositiveAndNegative = true;
        mPositiveAction = positiveAction;
        mNegativeAction = negativeAction;
    }

    @Override
    public void onClick(View v) {
        // Matches by view identity against the two button fields, so clicks from any other view
        // are ignored.
        if (v == tvPositiveButton) {
            if (mPositiveAction != null) {
                mPositiveAction.doAction(etContent.getText().toString());
            }
            // Dismisses even when no action was set, so a button without an action just closes the
            // dialog.
            dismiss();
        } else if (v == tvNegativeButton) {
            if (mNegativeAction != null) {
                mNegativeAction.doAction(etContent.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * Shakes the whole content view, clears the input and replaces the message with a fixed error
     * text in red. The red colour stays for the rest of the dialog's life.
     */
    public void showErrorAnimation() {
        v.startAnimation(shakeAnimation);
        etContent.setText("");
        tvContent.setText("邀请码输入错误！");
        tvContent.setTextColor(Color.RED);
    }
}
