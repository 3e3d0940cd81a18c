/*
 * Draws a bottom tab bar of equal-width columns, each with an icon and a label, plus a thin shadow
 * strip along the top edge. setItems loads each item's normal and selected bitmaps, onDraw lays
 * the columns out across the width, and onTouchEvent maps a finger release to a column, marks only
 * that item selected, notifies the listener and redraws. setCurrentItem changes the selection from
 * code without notifying anyone.
 */
package com.galririx.cloudgame.customview;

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

import com.galririx.cloudgame.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class BottomTabView extends View {

    /**
     * Each item's isSelect flag is the selection state; onTouchEvent and setCurrentItem keep at
     * most one set, though setItems takes the flags as given.
     */
    private Item[] items = null;
    private Paint shadowPaint;
    private Paint textPaint;
    private Paint textSelectPaint;
    /**
     * Height in pixels of the top shadow strip, 2 dp after init.
     */
    private int shadowDistance = 0;

    private OnTabSelectChangelistener tabSelectChangelistener = null;

    public void setTabSelectChangelistener(OnTabSelectChangelistener tabSelectChangelistener) {
        this.tabSelectChangelistener = tabSelectChangelistener;
    }

    public static class Item {
        public Item(int iconId, int iconIdSelect, String text, boolean isSelect) {
            this.iconId = iconId;
            this.iconIdSelect = iconIdSelect;
            this.text = text;
            this.isSelect = isSelect;
        }

        public boolean isSelect = false;
        public int iconId = 0;
        public int iconIdSelect = 0;

        public String text = null;

        private Bitmap bitmap = null;
        private Bitmap bitmapSelect = null;
    }

    public static interface OnTabSelectChangelistener {
        public void OnTabSelectChange(int index);
    }

    public void setItems(Item[] items) {
        // Old bitmaps are recycled and nulled first; if the same Item objects are passed back in,
        // the null check below decodes them again instead of drawing recycled bitmaps.
        if (this.items != null) {
            for (int index = 0; index < this.items.length; ++index) {
                Item i = this.items[index];
                if (i.bitmap != null) {
                    i.bitmap.recycle();
                    i.bitmap = null;
                }
                if (i.bitmapSelect != null) {
                    i.bitmapSelect.recycle();
                    i.bitmapSelect = null;
                }
            }
        }

        this.items = items;
        // A null array clears the items; the redraw is requested either way.
        if (this.items != null) {
            for (int index = 0; index < this.items.length; ++index) {
                Item i = this.items[index];
                if (i.bitmap == null)
                    i.bitmap = BitmapFactory.decodeResource(getResources(), i.iconId, null);
                if (i.bitmapSelect == null)
                    i.bitmapSelect = BitmapFactory.decodeResource(getResources(), i.iconIdSelect, null);
            }
        }
        this.invalidate();
    }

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

    private void init(Context context) {
        int textSize = DisplayTypedValueUtil.sp2px(context, 10);
        shadowDistance = DisplayTypedValueUtil.dip2px(context, 2);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.color_9b9b9b));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        textSelectPaint = new Paint();
        textSelectPaint.setTextSize(textSize);
        textSelectPaint.setColor(getResources().getColor(R.color.color_2));
        textSelectPaint.setFakeBoldText(true);
        textSelectPaint.setAntiAlias(true);

        shadowPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shadowDistance > 0) {
            // Vertical gradient from the first colour at y = 0 to the second at the strip's
            // bottom, painted across the full width.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, shadowDistance, new int[]{getResources().getColor(R.color.color_00ffffff), getResources().getColor(R.color.color_a6d0d0d0)}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            shadowPaint.setShader(linearGradient);
            canvas.drawRect(0, 0, canvas.getWidth(), shadowDistance, shadowPaint);
        }

        if (this.items != null && this.items.length > 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Integer division leaves any remainder pixels unused at the right; 810 px and 3 items
            // gives columns of 270 px.
            int itemWidth = width / items.length;
            for (int i = 0; i < items.length; ++i) {
                Item item = items[i];
                // Items start at 10% of the height, leaving the top tenth, which contains the
                // shadow strip, free of icons.
                drawItem(i * itemWidth, (i + 1) * itemWidth, (int) (height * 0.1), height, item, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true so the view keeps receiving the gesture; without consuming
        // ACTION_DOWN the later ACTION_UP would not arrive.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.items != null && this.items.length > 0) {
                float x = event.getX();
                float y = event.getY();
                // A release above the view's top edge selects nothing.
                if (y < 0)
                    return false;

                int itemWidth = getWidth() / items.length;
                // x = 300 with columns of 270 gives ceil(1.11) - 1 = 1. A boundary such as x = 270
                // belongs to the left tab (index 0). x = 0 and x past the last column are kept to
                // the first and last tab.
                int selectIndex = Math.max(0, Math.min(items.length - 1, (int) Math.ceil(x / itemWidth) - 1));
                for (int i = 0; i < items.length; ++i) {
                    Item item = items[i];
                    if (selectIndex == i)
                        item.isSelect = true;
                    else
                        item.isSelect = false;
                }

                if (tabSelectChangelistener != null)
                    tabSelectChangelistener.OnTabSelectChange(selectIndex);
                invalidate();

                return true;
            }

            return true;
        }

        return true;
    }

    /**
     * The icon is square, as large as the smaller of half the vertical span and half the column
     * width, and centred horizontally; for a 200 px tall view and 270 px column, top is 20, span
     * 180, so the icon is 90 px with 90 px margins each side.
     */
    private void drawItem(int start, int end, int top, int bottom, Item item, Canvas canvas) {
        int count = end - start;
        int height = bottom - top;
        int selectHeight = height / 2;

        int imageSize = Math.min(selectHeight, count / 2);

        int imageLeftOffset = (count - imageSize) / 2;

        String text = item.text;
        float textWidth = textPaint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        float textHeight = fontMetricsInt.bottom - fontMetricsInt.top;

        // Shorten the label with "..." until it fits the item width
        if (textWidth >= count) {
            // Characters are dropped from the end one at a time with "..." appended; if nothing
            // fits, the loop stops at the first character plus "...".
            for (int i = text.length() - 1; i >= 0; --i) {
                if (i == 0)
                    break;

                text = new StringBuffer(item.text.substring(0, i)).append("...").toString();

                textWidth = textPaint.measureText(text);
                if (textWidth < count)
                    break;
            }
        }

        if (item.isSelect) {
            Rect selectRect = new Rect(start + imageLeftOffset, top, end - imageLeftOffset, top + imageSize);
            canvas.drawBitmap(item.bitmapSelect, null, selectRect, null);

            float textLeft = start + (count - textWidth) / 2;
            // Baseline sits below the icon by a fifth of the font height plus half the difference
            // between icon size and font height.
            float textTop = top + imageSize + 0.2f * textHeight + (imageSize - textHeight) / 2;
            canvas.drawText(text, textLeft, textTop, textSelectPaint);
        } else {
            Rect selectRect = new Rect(start + imageLeftOffset, top, end - imageLeftOffset, top + imageSize);
            canvas.drawBitmap(item.bitmap, null, selectRect, null);

            float textLeft = start + (count - textWidth) / 2;
            float textTop = top + imageSize + 0.2f * textHeight + (imageSize - textHeight) / 2;
            canvas.drawText(text, textLeft, textTop, textPaint);
        }
    }

    /**
     * Requires setItems to have been called with a non-null array; an index outside the range
     * clears every selection.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < items.length; ++i) {
            Item item = items[i];
            if (i == index) {
                item.isSelect = true;
                if (tabSelectChangelistener != null)
                {

                }
            } else {
                item.isSelect = false;
            }
        }

        invalidate();
    }
}
