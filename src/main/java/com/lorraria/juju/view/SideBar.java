/*
 * Draws a vertical strip of section characters along the right edge and scrolls a linked ListView
 * to the touched section. Callers set the characters with setSections, the list and its
 * SectionIndexer with setListView, and optionally a preview TextView with setPreView. setListView
 * must be called before touches arrive, because the touch handler calls the list and indexer
 * directly. onSizeChanged defines the strip rectangle that drawing and hit testing share. The
 * strip is cut into 27 equal slots however many characters are given.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBar
  extends View
{
  /**
   * Multiplies every paint alpha; at 1.0 the text is drawn fully opaque (alpha 255).
   */
  private float mAlphaRate = 1.0F;
  private RectF mIndexbarRect;
  private float mIndexbarMargin;
  private float mIndexbarWidth;
  private float mDensity;
  private float mScaledDensity;
  private SectionIndexer mIndexer = null;
  private ListView mListView = null;
  private final int m_nItemHeight = 29;
  private TextView tv;
  private char[] mSections;
  /**
   * Slot under the finger, set to -1 when the finger lifts.
   */
  private int mCurrentSection;
  
  public SideBar(Context context)
  {
    super(context);
    init();
  }
  
  public SideBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public SideBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }
  
  private void init()
  {
    this.mDensity = getResources().getDisplayMetrics().density;
    this.mScaledDensity = getResources().getDisplayMetrics().scaledDensity;
    
    // Strip width is 20 dp, and the margin is zero, so the strip sits flush against the right edge
    // at full height.
    this.mIndexbarWidth = (20.0F * this.mDensity);
    this.mIndexbarMargin = (0.0F * this.mDensity);
  }
  
  public void setSections(char[] mSections)
  {
    this.mSections = mSections;
  }
  
  public void setListView(ListView _list, SectionIndexer indexer)
  {
    this.mListView = _list;
    this.mIndexer = indexer;
  }
  
  public boolean onTouchEvent(MotionEvent ev)
  {
    // Action codes 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
    switch (ev.getAction())
    {
    case 0: 
      if (contains(ev.getX(), ev.getY()))
      {
        this.mCurrentSection = getSectionByPoint(ev.getY());
        // Slots past the last character do nothing. For example, with 5 characters a touch in slot
        // 10 selects nothing, but the event is still consumed.
        if ((this.mSections != null) && (this.mCurrentSection < this.mSections.length))
        {
          if (this.tv != null)
          {
            this.tv.setText(new StringBuilder(String.valueOf(this.mSections[this.mCurrentSection])).toString());
            this.tv.setVisibility(0);
          }
          // Adds the header count because the ListView counts its header rows before the indexer's
          // positions.
          this.mListView.setSelection(this.mIndexer.getPositionForSection(this.mCurrentSection) + this.mListView.getHeaderViewsCount());
        }
        
        // Returning true on a down inside the strip is what brings the following move and up
        // events here. A down outside it returns false.
        return true;
      }
      break;
    case 1: 
      // Lifting the finger anywhere clears the slot and hides the preview (8 is GONE, 0 is
      // VISIBLE).
      this.mCurrentSection = -1;
      if (this.tv != null) {
        this.tv.setVisibility(8);
      }
      break;
    case 2: 
      if (contains(ev.getX(), ev.getY()))
      {
        this.mCurrentSection = getSectionByPoint(ev.getY());
        if ((this.mSections != null) && (this.mCurrentSection < this.mSections.length))
        {
          if (this.tv != null)
          {
            this.tv.setText(new StringBuilder(String.valueOf(this.mSections[this.mCurrentSection])).toString());
            this.tv.setVisibility(0);
          }
          this.mListView.setSelection(this.mIndexer.getPositionForSection(this.mCurrentSection) + this.mListView.getHeaderViewsCount());
        }
        
        return true;
      }
      break;
    }
    return false;
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    Paint indexbarPaint = new Paint();
    indexbarPaint.setColor(Color.BLACK);
    indexbarPaint.setAlpha((int)(64.0F * this.mAlphaRate));
    indexbarPaint.setAntiAlias(true);
    if ((this.mSections != null) && (this.mSections.length > 0))
    {
      Paint indexPaint = new Paint();
      indexPaint.setColor(Color.BLACK);
      indexPaint.setAlpha((int)(255.0F * this.mAlphaRate));
      indexPaint.setAntiAlias(true);
      indexPaint.setTextSize(12.0F * this.mScaledDensity);
      
      // Slot height is (strip height - 2 × margin) / 27. Each character is centred vertically in
      // its slot, and its baseline drops by -ascent because ascent is negative. Example: a 540 px
      // strip gives 20 px slots.
      float sectionHeight = (this.mIndexbarRect.height() - 2.0F * this.mIndexbarMargin) / 27.0F;
      float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2.0F;
      for (int i = 0; i < this.mSections.length; i++)
      {
        // Centres each character horizontally within the 20 dp strip.
        float paddingLeft = (this.mIndexbarWidth - indexPaint.measureText(new StringBuilder(String.valueOf(this.mSections[i])).toString())) / 2.0F;
        canvas.drawText(new StringBuilder(String.valueOf(this.mSections[i])).toString(), this.mIndexbarRect.left + paddingLeft, this.mIndexbarRect.top + this.mIndexbarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
      }
    }
    else
    {
      // With no characters it requests another draw, so it keeps redrawing until setSections
      // supplies some.
      invalidate();
    }
  }
  
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // The strip is mIndexbarWidth wide, ends mIndexbarMargin from the right edge and spans the
    // full height less the margins.
    this.mIndexbarRect = new RectF(w - this.mIndexbarMargin - this.mIndexbarWidth, 
      this.mIndexbarMargin, w - this.mIndexbarMargin, h - this.mIndexbarMargin);
  }
  
  private boolean contains(float x, float y)
  {
    // Only the strip's left edge bounds x, so any point from there to the view's right side counts
    // as inside.
    if ((x >= this.mIndexbarRect.left) && (y >= this.mIndexbarRect.top) && (y <= this.mIndexbarRect.top + this.mIndexbarRect.height())) {
      return true;
    }
    return false;
  }
  
  // The index bar is split into 27 equal slots; points below it map to the last slot
  private int getSectionByPoint(float y)
  {
    if ((this.mSections == null) || (this.mSections.length == 0)) {
      return 0;
    }
    if (y < this.mIndexbarRect.top + this.mIndexbarMargin) {
      return 0;
    }
    if (y >= this.mIndexbarRect.top + this.mIndexbarRect.height() - this.mIndexbarMargin) {
      // Points at or below the bottom clamp to slot 26, which is still less than the character
      // count only when there are 27 or more characters.
      return 26;
    }
    // Example: a 540 px strip with zero margin has 20 px slots, so y = 130 gives 6.5, which
    // truncates to slot 6.
    return (int)((y - this.mIndexbarRect.top - this.mIndexbarMargin) / ((this.mIndexbarRect.height() - 2.0F * this.mIndexbarMargin) / 27.0F));
  }
  
  /**
   * The preview shows the touched character during a touch or drag and is hidden when the finger
   * lifts.
   */
  public void setPreView(TextView tv)
  {
    this.tv = tv;
  }
}
