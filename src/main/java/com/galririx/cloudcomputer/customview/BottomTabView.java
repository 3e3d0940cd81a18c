/*
 * Draws a bottom bar of equal-width tabs, each with an icon above a text label, plus a shadow
 * strip 2 dp high along the top. setItems replaces the tab array: it recycles the old tabs'
 * bitmaps and decodes the icons of the new ones. When a touch is released, the tab under x becomes
 * the only selected one, the listener is told its index, and the view redraws. setCurrentItem
 * changes the selection without notifying the listener.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

/**
 * 底部选项卡
 */
public class BottomTabView extends View {
    private Paint textPaint;
    private Paint textSelectPaint;
    private Paint shadowPaint;
    /**
     * The view owns each item's decoded bitmaps: setItems creates them and recycles them.
     */
    private Item[] items = null;
    private OnTabSelectChangelistener tabSelectChangelistener = null;
    /**
     * Height in pixels of the gradient shadow strip at the top, set from 2 dp.
     */
    private int shadowDistance = 0;
    public BottomTabView(Context context) {
        super(context);
        init(context);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        int textSize = DisplayTypedValueUtil.sp2px(context, 10);
        shadowDistance = DisplayTypedValueUtil.dip2px(context, 2);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(this.getResources().getColor(R.color.color_9b9b9b));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        textSelectPaint = new Paint();
        textSelectPaint.setTextSize(textSize);
        textSelectPaint.setColor(this.getResources().getColor(R.color.color_2));
        textSelectPaint.setFakeBoldText(true);
        textSelectPaint.setAntiAlias(true);

        shadowPaint = new Paint();
    }


    public void setTabSelectChangelistener(OnTabSelectChangelistener tabSelectChangelistener) {
        this.tabSelectChangelistener = tabSelectChangelistener;
    }

    /**
     * Passing the same array again recycles its icons and decodes them again, because the first
     * loop sets them to null before the second loop runs.
     */
    public void setItems(Item[] items) {
        if(this.items != null)
        {
            for (int i = 0; i < this.items.length; i++ )
            {
                if(this.items[i].bitmap != null)
                {
                    this.items[i].bitmap.recycle();
                    this.items[i].bitmap = null;
                }
                if(this.items[i].bitmapSelect != null)
                {
                    this.items[i].bitmapSelect.recycle();
                    this.items[i].bitmapSelect = null;
                }
            }
        }
        this.items = items;
        if(this.items != null)
        {
            for (int i = 0; i < this.items.length; i++ )
            {
                if(this.items[i].bitmap == null)
                {
                    this.items[i].bitmap = BitmapFactory.decodeResource(this.getResources(),this.items[i].iconId,null);
                }
                if(this.items[i].bitmapSelect == null)
                {
                    this.items[i].bitmapSelect = BitmapFactory.decodeResource(this.getResources(),this.items[i].iconIdSelect,null);
                }

            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制阴影;
        if(shadowDistance > 0) {
            // Vertical gradient covering the top shadowDistance pixels, from the first colour at y
            // = 0 to the second at the strip's bottom edge.
            LinearGradient linearGradient = new LinearGradient(0.0f,0.0f,0.0f,shadowDistance,
                    new int[] { this.getResources().getColor(R.color.color_00ffffff), this.getResources().getColor(R.color.color_a6d0d0d0) },
                    new float[] { 0.0f, 1.0f }, Shader.TileMode.CLAMP);

            shadowPaint.setShader(linearGradient);
            canvas.drawRect(0.0f, 0.0f, (float)canvas.getWidth(), (float)shadowDistance, shadowPaint);
        }

        if(items != null && items.length > 0)
        {
            // 根据文字的宽度计算绘制文本的位置
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Integer division: with a width of 1000 and 3 tabs, each tab is 333 px, and the last
            // pixel column stays empty.
            int itemWidth = width / items.length;
            for(int i = 0; i < items.length; i++) {
                // Icons start 10% of the height down from the top.
                drawItem(i * itemWidth, (i + 1) * itemWidth, (int)(height * 0.1), height, items[i], canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP changes the selection. Returning true for every event, ACTION_DOWN
        // included, keeps the rest of the gesture coming to this view.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(items != null && items.length > 0) {
                float x = event.getX();
                float y = event.getY();
                // A release above the view selects nothing.
                if (y < 0.0f)
                    return false;
                float itemWidth = getWidth() / items.length;
                // Tab index from x. With width 270, x=300 gives ceil(1.11)-1 = 1. x=0 and x past the
                // last tab are kept to the first and last tab.
                int position = Math.max(0, Math.min(items.length - 1, (int) Math.ceil(x / itemWidth) - 1));
                for(int i = 0; i < items.length; i++)
                {
                    Item item = items[i];
                    if(position == i) {
                        item.isSelect = true;
                    } else {
                        item.isSelect = false;
                    }
                }
                // Called even when the tab touched is already selected.
                if(tabSelectChangelistener != null) {
                    tabSelectChangelistener.OnTabSelectChange(position);
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * The icon is a square whose side is the smaller of half the height below startY and half the
     * tab width, centred horizontally. Example: tab width 270, view height 150 → startY 15, side
     * min(67, 135) = 67, margin (270 − 67) / 2 = 101, so the rect runs from startX + 101 to endX −
     * 101, with y from 15 to 82. The text goes below the icon, centred in the tab.
     */
    private void drawItem(int startX, int endX, int startY, int endY, Item item, Canvas canvas) {
        int itemWidth = endX - startX;
        int imgTop = startY;
        int imgBottom = Math.min((endY - startY) / 2, itemWidth / 2);
        int imgWidth = imgBottom;
        int margin_left = (itemWidth - imgWidth) / 2;
        Rect rect = new Rect(startX + margin_left, imgTop, endX - margin_left, imgBottom + imgTop);
        float textWidth = textPaint.measureText(item.text);
        String itemText = item.text;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        float textHeight = fm.bottom - fm.top;
        // Drops characters from the end and appends "..." until the text fits. The loop stops at
        // one character plus "...", even if that is still wider than the tab.
        if (textWidth >= itemWidth)
            for (int j = itemText.length() - 1; j >= 0 && j != 0; j--) {
                itemText = (new StringBuffer(item.text.substring(0, j))).append("...").toString();
                textWidth = textPaint.measureText(itemText);
                if (textWidth < itemWidth)
                    break;
            }
        // Selected tabs use the selected icon and paint. The text width was measured with
        // textPaint, which has the same text size as textSelectPaint.
        if(item.isSelect)
        {
            canvas.drawBitmap(item.bitmapSelect,null,rect,null);
            canvas.drawText(itemText, startX + (itemWidth - textWidth) / 2, imgTop + imgBottom + textHeight * 0.2f + (imgBottom - textHeight) / 2, textSelectPaint);
            return;
        }
        canvas.drawBitmap(item.bitmap,null,rect,null);
        canvas.drawText(itemText, startX + (itemWidth - textWidth) / 2, imgTop + imgBottom + textHeight * 0.2f + (imgBottom - textHeight) / 2, textPaint);
    }

    /**
     * Needs a non-null items array from setItems. A position outside the range deselects every
     * tab, and the listener is not called.
     */
    public void setCurrentItem(int position) {
        for(int i = 0; i < items.length; i++)
        {
            if(i == position)
            {
                items[i].isSelect = true;
            }else
            {
                items[i].isSelect = false;
            }
        }
        invalidate();
    }

    public interface OnTabSelectChangelistener
    {
        public void OnTabSelectChange(int index);
    }
    /**
     * One tab: its two icon resource ids, its label and its selected state. The bitmaps are filled
     * in by setItems.
     */
    public static class Item
    {
        public boolean isSelect = false;
        public int iconId = 0;
        public int iconIdSelect = 0;
        public String text = null;
        private Bitmap bitmap = null;
        private Bitmap bitmapSelect = null;
        public Item(int iconId,int iconIdSelect, String text, boolean isSelect)
        {
            this.iconId = iconId;
            this.iconIdSelect = iconIdSelect;
            this.text = text;
            this.isSelect = isSelect;
        }
    }
}
