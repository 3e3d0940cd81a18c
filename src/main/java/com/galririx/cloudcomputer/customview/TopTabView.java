/*
 * Draws a row of tabs that splits the width into equal columns, each showing its item's text
 * centred and, for the selected item, an underline along the bottom edge. A tap (ACTION_UP) maps x
 * to a column, moves the selection there unless the item is blank, notifies the listener and
 * redraws. The Item array given to setItems is stored as-is, so touch-driven selection changes
 * show through getItems and in the caller's array. Blank items keep their column but draw nothing
 * and cannot be selected.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class TopTabView extends View {
    private Paint textPaint;
    private Paint textSelectPaint;
    private Paint bottomLinePaint;

    private Item[] items = null;
    private OnTabSelectChangelistener tabSelectChangelistener = null;
    private boolean isTextToits = false;//选中下划线是否顶着文字
    private int bottomLineHeight = 0;
    private int bottomLineColor = 0;
    private int textPaintColor = 0;
    private int textSelectPaintColor = 0;

    public TopTabView(Context context) {
        super(context);
        init(context);
    }

    public TopTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public TopTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int textSize = DisplayTypedValueUtil.sp2px(context, 14f);
        // Colours are read from resources once; setTextSelectPaintColor later updates the selected
        // paint directly, so the next draw uses the new colour.
        bottomLineColor = context.getResources().getColor(R.color.text_456dfb);
        bottomLineHeight = DisplayTypedValueUtil.dip2px(context, 3);
        textPaintColor = context.getResources().getColor(R.color.color_999999);
        textSelectPaintColor = context.getResources().getColor(R.color.color_2);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textPaintColor);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        textSelectPaint = new Paint();
        textSelectPaint.setTextSize(textSize);
        textSelectPaint.setColor(textSelectPaintColor);
        textSelectPaint.setFakeBoldText(true);
        textSelectPaint.setAntiAlias(true);

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(bottomLineColor);
        bottomLinePaint.setAntiAlias(true);
    }

    public void setTextSelectPaintColor(int textSelectPaintColor) {
        this.textSelectPaintColor = textSelectPaintColor;
        textSelectPaint.setColor(textSelectPaintColor);
    }

    public void setTextToits(boolean textToits) {
        isTextToits = textToits;
    }

    public void setTabSelectChangelistener(OnTabSelectChangelistener tabSelectChangelistener) {
        this.tabSelectChangelistener = tabSelectChangelistener;
    }

    public void setItems(Item[] items) {
        this.items = items;
        invalidate();
    }

    public Item[] getItems() {
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (items != null && items.length > 0) {
            // Integer division leaves any remainder pixels unused at the right edge: width 301
            // with 3 items gives 100 px columns that end at 300.
            int itemWidth = width / items.length;
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                drawItem(i * itemWidth, (i + 1) * itemWidth, 0, height, item, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled. Returning true for other actions, including ACTION_DOWN,
        // keeps the gesture coming so that the UP event arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && items != null && items.length > 0) {
            float x = event.getX();
            float y = event.getY();
            if (y < 0) {
                return false;
            }
            // The column index is ceil(x / columnWidth) - 1. With width 300 and 3 items, x = 150
            // gives ceil(1.5) - 1 = 1, and x = 100 gives ceil(1) - 1 = 0, so a boundary belongs to
            // the left column. x = 0 yields -1 and is rejected, as is any x past the last column.
            int nearIndex = (int) Math.ceil(x / (getWidth() / items.length)) - 1;
            if (nearIndex < 0 || nearIndex >= items.length) {
                return false;
            } else {
                Item nearIndexItem = items[nearIndex];
                if (nearIndexItem.isBlank) {
                    return false;
                }
                // Selection is exclusive: every other item is cleared before the listener runs, so
                // the listener sees the final state.
                for (int i = 0; i < items.length; i++) {
                    Item item = items[i];
                    if (nearIndex == i) {
                        item.isSelect = true;
                    } else {
                        item.isSelect = false;
                    }
                }
                if (tabSelectChangelistener != null) {
                    tabSelectChangelistener.OnTabSelectChange(nearIndex, nearIndexItem.text);
                }
                invalidate();
            }
        }
        return true;
    }


    private void drawItem(int startX, int endX, int startY, int endY, Item item, Canvas canvas) {
        if (item.isBlank) {
            return;
        }
        String text = item.text;
        float textWidth = textPaint.measureText(text);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        float textHeight = fm.bottom - fm.top;

        float realyEnableWidth = endX - startX;
        // When the text does not fit, characters are dropped from the end and "..." is appended
        // until it fits. For example, a 9-character label in a 100 px column tries 8 characters
        // plus "...", then 7, and so on. The loop stops at one character plus "...", which is
        // drawn even if it is still too wide.
        if (textWidth >= realyEnableWidth) {
            for (int i = item.text.length() - 1; i >= 0; i--) {
                if (i == 0) {
                    break;
                }
                text = item.text.substring(0, i);
                StringBuffer sb = new StringBuffer(text).append("...");
                text = sb.toString();
                textWidth = textPaint.measureText(text);
                if (textWidth < realyEnableWidth) {
                    break;
                }
            }
        }
        if (item.isSelect) {
            float lineWidth = 0;
            // With isTextToits the underline narrows to the text width and is centred under it;
            // otherwise lineWidth stays 0 and the underline spans the whole column.
            if (isTextToits) {
                lineWidth = realyEnableWidth - textWidth;
                canvas.drawRect(startX + lineWidth / 2, endY - bottomLineHeight, endX - lineWidth / 2, endY, bottomLinePaint);
            } else {
                canvas.drawRect(startX + lineWidth / 2, endY - bottomLineHeight, endX - lineWidth / 2, endY, bottomLinePaint);
            }
            // Text is centred horizontally in the column and vertically in the height above the
            // underline, with the baseline at 0.8 of the font height as an approximate ascent.
            canvas.drawText(text, startX + (realyEnableWidth - textWidth) / 2, startY + textHeight * 0.8f + (endY - bottomLineHeight - textHeight) / 2, textSelectPaint);
        } else {
            canvas.drawText(text, startX + (realyEnableWidth - textWidth) / 2, startY + textHeight * 0.8f + (endY - bottomLineHeight - textHeight) / 2, textPaint);
        }
    }


    public static class Item {
        public boolean isSelect = false;
        public String text = null;
        /**
         * Stays -2 when the three-argument constructor is used.
         */
        public int id = -2;
        public boolean isBlank = false;

        public Item(String text, boolean isSelect, boolean isBlank) {
            this.text = text;
            this.isSelect = isSelect;
            this.isBlank = isBlank;
        }

        /**
         * @param id 尽量取0-int_max中的数字
         */
        public Item(String text, boolean isSelect, boolean isBlank, int id) {
            this.text = text;
            this.isSelect = isSelect;
            this.isBlank = isBlank;
            this.id = id;
        }
    }


    /**
     * Called on each tap that lands on a non-blank item, including one already selected, with that
     * item's index and text.
     */
    public interface OnTabSelectChangelistener {
        void OnTabSelectChange(int curIndex, String curSelectText);
    }
}
