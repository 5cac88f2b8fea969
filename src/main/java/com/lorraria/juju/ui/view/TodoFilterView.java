/*
 * A bottom picker that shows one or two wheels of names, built from first-level entities that each
 * hold a list of second-level entities. setDataSet fills the first wheel with the first-level
 * names and, in two-wheel mode, fills the second wheel with the children of the first entry.
 * Turning the first wheel refills the second. Wheel callbacks record the chosen index and text,
 * and the confirm button passes them with the type to the registered listener. The wheels are
 * looked up in registerListener, so setDataSet and clearDataSet need that to have run first.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorraria.juju.ui.entity.TodoFilterFirstEntity;
import com.lorraria.juju.ui.entity.TodoFilterSecondEntity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class TodoFilterView extends BottomView implements View.OnClickListener {

    /**
     * Given to both wheels in initWheelView, but the listener subtracts a literal 1, so it relies
     * on this value staying 1.
     */
    private static final int OFFSET = 1;
    private WheelView mWheelView, mWheelView2;
    private OnButtonClickListener onButtonClickListener;
    private List<TodoFilterFirstEntity> mData = new ArrayList<>();
    /**
     * Caller-supplied tag that is handed back unchanged in onCancel and onSure. The two-argument
     * setDataSet also reads the value 2 as two-wheel mode.
     */
    private int mType;
    private int mSelectIndex1, mSelectIndex2;
    /**
     * A null item means that wheel has sent no event since the last setDataSet or clearDataSet, so
     * onClick reads the wheel directly instead.
     */
    private String mItem1, mItem2;
    private boolean mHasSecond;

    public TodoFilterView(Context context) {
        super(context);
    }

    public TodoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_todo_filter;
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
        initWheelView();
    }

    /**
     * Each wheel gets its own instance, and TYPE_FIRST or TYPE_SECOND selects which fields it
     * updates.
     */
    private class WheelViewListener extends WheelView.OnWheelViewListener {

        public static final int TYPE_FIRST = 0;
        public static final int TYPE_SECOND = 1;
        private int mType;

        public WheelViewListener(int type) {
            mType = type;
        }

        @Override
        public void onSelected(int selectedIndex, String item) {
            // the wheel reports indices shifted by its offset
            switch (mType) {
                case TYPE_FIRST:
                    // With offset 1, a reported index of 3 becomes data index 2.
                    mSelectIndex1 = selectedIndex - 1;
                    mItem1 = item;
                    // Refills the second wheel with the children of the new name, then resets
                    // index 2 to 0 and item 2 to the first child, or to "" when there are none.
                    // This keeps onSure from reporting a child of the previous parent.
                    if (mHasSecond) {
                        mWheelView2.setItems(getSecondDataSet(mItem1), mHasSecond);
                        List<String> secondDataSet = getSecondDataSet(mItem1);
                        mSelectIndex2 = 0;
                        if (secondDataSet.size() > 0) {
                            mItem2 = secondDataSet.get(0);
                        } else {
                            mItem2 = "";
                        }
                    }
                    break;
                case TYPE_SECOND:
                    mSelectIndex2 = selectedIndex - 1;
                    mItem2 = item;
                    break;

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a listener set, cancel only notifies it and leaves hiding to the listener;
            // without one the view hides itself.
            case R.id.cancel_tv:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCancel(v, mType);
                } else {
                    this.hide();
                }
                break;
            case R.id.sure_tv:
                if (onButtonClickListener != null) {
                    // Only values still null are read back from the wheels. An empty mItem2 set by
                    // the first wheel is not null, so it is kept.
                    if (mHasSecond) {
                        if (mItem1 == null) {
                            mSelectIndex1 = mWheelView.getSeletedIndex();
                            mItem1 = mWheelView.getSeletedItem();
                        }
                        if (mItem2 == null) {
                            mSelectIndex2 = mWheelView2.getSeletedIndex();
                            mItem2 = mWheelView2.getSeletedItem();

                        }
                    } else {
                        if (mItem1 == null) {
                            mSelectIndex1 = mWheelView.getSeletedIndex();
                            mItem1 = mWheelView.getSeletedItem();

                        }
                    }
                    onButtonClickListener.onSure(v, mType, mSelectIndex1, mItem1, mSelectIndex2, mItem2);
                }
                // The view hides after confirm whether or not a listener is registered.
                this.hide();
                break;
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Scans mData for the first entity whose name equals firstId and returns its children's names
     * in order. If nothing matches, it returns an empty list; a null firstId throws. For example,
     * "A" with children x and y gives [x, y].
     */
    private List<String> getSecondDataSet(String firstId) {
        List<String> data = new ArrayList<>();
        for (int i = 0, size = mData.size(); i < size; i++) {
            TodoFilterFirstEntity firstEntity = mData.get(i);
            if (firstId.equals(firstEntity.getName())) {
                List<TodoFilterSecondEntity> secondList = firstEntity.getSecondList();
                for (int j = 0, size2 = secondList.size(); j < size2; j++) {
                    data.add(secondList.get(j).getName());
                }
                break;
            }
        }
        return data;
    }

    /**
     * Only type 2 turns on the second wheel. In that mode mData.get(0) is read, so the list must
     * not be empty. Both items are reset to null so that stale choices are not reported.
     */
    public void setDataSet(List<TodoFilterFirstEntity> data, int type) {
        mData = data;
        mType = type;
        mItem1 = null;
        mItem2 = null;
        mHasSecond = type == 2;
        if (mHasSecond) {
            mWheelView2.setVisibility(View.VISIBLE);

            mWheelView.setItems(getFirstDataSet(), mHasSecond);
            mWheelView.setSeletion(0);

            mWheelView2.setItems(getSecondDataSet(mData.get(0).getName()), mHasSecond);
            mWheelView2.setSeletion(0);
        } else {
            mWheelView2.setVisibility(View.GONE);

            mWheelView.setItems(getFirstDataSet(), mHasSecond);
            mWheelView.setSeletion(0);
        }
    }

    /**
     * Same as the two-argument form, except the two-wheel choice comes from hasSecond and type is
     * only stored.
     */
    public void setDataSet(List<TodoFilterFirstEntity> data, int type, boolean hasSecond) {
        mData = data;
        mType = type;
        mItem1 = null;
        mItem2 = null;
        mHasSecond = hasSecond;
        if (mHasSecond) {
            mWheelView2.setVisibility(View.VISIBLE);

            mWheelView.setItems(getFirstDataSet(), mHasSecond);
            mWheelView.setSeletion(0);

            mWheelView2.setItems(getSecondDataSet(mData.get(0).getName()), mHasSecond);
            mWheelView2.setSeletion(0);
        } else {
            mWheelView2.setVisibility(View.GONE);

            mWheelView.setItems(getFirstDataSet(), mHasSecond);
            mWheelView.setSeletion(0);
        }
    }

    /**
     * Sets the visible row count on both wheels before loading data.
     */
    public void setDataSet(List<TodoFilterFirstEntity> data, int type, int displayitem) {
        mWheelView.setDisplayItemCount(displayitem);
        mWheelView2.setDisplayItemCount(displayitem);
        setDataSet(data, type);
    }

    public void setDataSet(List<TodoFilterFirstEntity> data, int type, int displayitem, boolean isRect) {
        mWheelView.setDisplayItemCount(displayitem);
        mWheelView2.setDisplayItemCount(displayitem);
        // isRect is passed on as the two-wheel flag.
        setDataSet(data, type, isRect);
    }

    /**
     * Names come out in the same order as mData, so wheel positions map directly to indices in
     * mData.
     */
    private List<String> getFirstDataSet() {
        List<String> data = new ArrayList<>();
        for (int i = 0, size = mData.size(); i < size; i++) {
            data.add(mData.get(i).getName());
        }
        return data;
    }

    public void clearDataSet() {
        // setDataSet stores the caller's list reference, so this clear empties that same list. The
        // selected indices are not reset.
        mData.clear();
        mWheelView.clear();
        mWheelView2.clear();

        mItem1 = null;
        mItem2 = null;
    }

    /**
     * Links each wheel to a listener tagged with its position.
     */
    private void initWheelView() {
        mWheelView = (WheelView) findViewById(R.id.wheel_view);
        mWheelView2 = (WheelView) findViewById(R.id.wheel_view2);
        mWheelView.setOffset(OFFSET);
        mWheelView2.setOffset(OFFSET);
        mWheelView.setOnWheelViewListener(new WheelViewListener(WheelViewListener.TYPE_FIRST));
        mWheelView2.setOnWheelViewListener(new WheelViewListener(WheelViewListener.TYPE_SECOND));
    }


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * onSure receives both indices and items even in one-wheel mode, where index 2 and item 2 are
     * whatever the previous state left.
     */
    public interface OnButtonClickListener {
        void onCancel(View view, int type);

        void onSure(View view, int type, int selectIndex1, String item1, int selectIndex2, String item2);
    }

}
