/*
 * Draws an on-screen keyboard from rows of key descriptions and turns single-finger touches into
 * press and release callbacks. Each draw splits the canvas below a top strip of one sixth into
 * equal-height rows, divides each row's width by key weights, and stores each key's rectangle and
 * each row's top in fields. onTouchEvent reads those stored values to find the touched key, so
 * setData and a draw pass must come before touches resolve to keys. Keys whose text is in the
 * highlight list get a different text color, and a row with no keys shows a bitmap and a hint
 * string instead.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileKeyboardView extends View {
    private static final float PADDING_TOP = 20;// px
    private static final float PADDING_DOWN = 20;// px
    private static final float PADDING_LEFT = 10;// px
    private static final float PADDING_RIGHT = 10;// px

    private static final float VERTICAL_DISTANCE = 14;// 垂直方向距已(各按键上线和按键上限的间距)
    private static final float HORIZONTA_DISTANCE = 16;// 水平方向各个按键内 的间距
    /**
     * Recomputed on every draw as canvas height divided by 6 in integer math; onTouchEvent uses it
     * to decline touches in that top strip.
     */
    private float overheadHeight;// 键盘view的上面的空余
    /**
     * Row-major: the outer index is the row from top to bottom, the inner index the key from left
     * to right.
     */
    private NKeyBoardBut[][] allkeyBoardButs = null;// 按键描述
    /**
     * Key texts drawn in the highlight color, matched with equals against each key's keyText.
     */
    private List<String> colors = new ArrayList<>();
    String textColors [] = {"Tab","大写","中/英","数/符","空格"};

    Paint backgroundPaint;// 背景画笔
    Paint textPaint;// 文字画笔
    Paint butPaint;// 按钮画笔
    Paint butPreesPaint;// 按下时的按钮画笔
    /**
     * Written in drawAllBut and read in onTouchEvent; with six slots the layout may have at most
     * six rows, or drawAllBut indexes past the array.
     */
    private float[] lineTopYs = {0, 0, 0, 0, 0, 0};// 各行按键线的上线位置(传入顺序)

    Paint bitmapPaint;// 图片画笔
    Bitmap mBitmap;
    /**
     * Set in drawAllBut; onTouchEvent uses it with lineTopYs to decide which row a touch falls in.
     */
    float butHeight;// 按钮的高度(都一样)

    /**
     * -1 means no active touch; every key starts at PADDING_LEFT or further right, so the point
     * (-1, -1) is inside no key and nothing draws as pressed.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float touchX2 = -1;
    private float touchY2 = -1;
    /**
     * Key that received the last ACTION_DOWN; its release is reported on the next up or cancel,
     * whatever key the finger is over then.
     */
    private NKeyBoardBut beforeTouchBut = null;
    private KeyBoardBut beforeTouchBut2 = null;
    boolean isCapital = false;
    boolean isTempCapital = false;

    private KeyboardActionListener keyboardActionListener = null;

    private Vibrator mVibrator = null;
    private boolean isVibrator = false;// 是否振动
    int actionIndex = -1;

    public MobileKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MobileKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileKeyboardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 传入按键描述和需要高亮的按键文字
     *
     * @param allkeyBoardButs 所有按键的描述按键
     * @param keyColors 需要高亮显示的按键文字
     */
    public void setData(NKeyBoardBut[][] allkeyBoardButs, String[] keyColors) {
        // A null layout is ignored and the previous rows stay in place.
        if (allkeyBoardButs == null) {
            return;
        }
        this.allkeyBoardButs = null;// 先把原来的删除
        this.allkeyBoardButs = allkeyBoardButs;
        // Highlight texts are replaced, not merged; with null keyColors none stay highlighted.
        colors.clear();
        if(keyColors != null){
            List list = Arrays.asList(keyColors);
            colors.addAll(list);
        }else{
            textPaint.setARGB(255, 255, 255, 255);
        }

        // Redraw so the new keys get rectangles; until this draw runs, keys never drawn before
        // cannot be hit.
        invalidate();
    }

    /**
     * 设置是否振动
     *
     * @param isvibrator
     */
    public void setVibrator(boolean isvibrator) {
        isVibrator = isvibrator;
    }

    /**
     * 添加事件监听器
     *
     * @param keyboardActionListener
     */
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }

    /**
     * Creates the paints once; drawText later changes textPaint's color per key, so the white set
     * here is only its starting color.
     */
    private void init(Context context) {
        // 获取系统Vibrator服务
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.mVibrator = vibrator;
        int textSize = DisplayTypedValueUtil.sp2px(context, 12);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#4d1E2029"));
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        butPaint = new Paint();
        butPaint.setColor(Color.parseColor("#664e5259"));
        butPaint.setAntiAlias(true);
        butPreesPaint = new Paint();
        butPreesPaint.setColor(Color.parseColor("#666f8597"));
        butPreesPaint.setAntiAlias(true);

        // 添加图片
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // The cast needs R.drawable.m_key to be a bitmap drawable; any other drawable type throws
        // ClassCastException during construction.
        BitmapDrawable butBackground = (BitmapDrawable) context.getResources().getDrawable(R.drawable.m_key);
        mBitmap = butBackground.getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (allkeyBoardButs == null) {
            return;
        }

        // getHeight() and 6 are both int, so the division truncates before the float assignment: a
        // height of 605 gives 100, not 100.83.
        overheadHeight = canvas.getHeight() / 6;// 1/6

        // 画背景
        drawBackground(canvas);

        // 画各行的按键
        drawAllBut(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(0, overheadHeight, (float) canvas.getWidth(), (float) canvas.getHeight(), backgroundPaint);
    }

    // 计算出每行按键的位置并绘制
    private void drawAllBut(Canvas canvas) {
        // 先计算出每个按钮的高(每行按钮高度相同)
        butHeight = (canvas.getHeight() - (overheadHeight + PADDING_TOP + PADDING_DOWN + VERTICAL_DISTANCE * (allkeyBoardButs.length - 1))) / allkeyBoardButs.length;
        // butHeight shares the height left after the top strip, paddings and row gaps: height 600
        // gives overheadHeight 100, and five rows give (600 - (100 + 20 + 20 + 14 * 4)) / 5 =
        // 80.8. Row tops are then 120 + 94.8 * i, so 120, 214.8, 309.6 and so on.
        for (int i = 0; i < allkeyBoardButs.length; i++) {
            lineTopYs[i] = overheadHeight + PADDING_TOP + (VERTICAL_DISTANCE + butHeight) * i;
            drawLineBut(canvas, lineTopYs[i], butHeight, allkeyBoardButs[i]);
        }
    }

    /**
     * Available width excludes both side paddings and one gap between each pair of keys; width
     * 1000 with four keys of weights 1, 1, 1, 2 gives 1000 - (20 + 48) = 932, so one weight unit
     * is 932 / 5 = 186.4.
     */
    private void drawLineBut(Canvas canvas, float lineTopY, float butHeight, NKeyBoardBut[] keyBoardButLine) {
        // 先计算出一行按钮可用的总宽度(去掉边距和间隙)
        float butWidth = canvas.getWidth() - (PADDING_LEFT + PADDING_RIGHT + HORIZONTA_DISTANCE * (keyBoardButLine.length - 1));

        float sumNum = 0;
        for (int i = 0; i < keyBoardButLine.length; i++) {
            // sumNum is a float, so fractional weights add up exactly. Weights 1.5 and 1.5 give 3.
            sumNum += keyBoardButLine[i].weight;
        }
        // 得到每一份
        float unitBut = butWidth / sumNum;

        // For an empty row sumNum is 0, and float division by zero yields Infinity rather than an
        // exception; the key loop below then runs zero times, so only the bitmap and hint appear.
        if (keyBoardButLine.length == 0) {
            drawLineBitmap(canvas, PADDING_LEFT, lineTopY, butHeight);
        }

        // Keys are placed left to right: in the example above the first spans 10 to 196.4 and the
        // second starts at 10 + 186.4 + 16 = 212.4.
        float startX = PADDING_LEFT;
        for (int i = 0; i < keyBoardButLine.length; i++) {
            drawBut(canvas, startX, lineTopY, unitBut, butHeight, keyBoardButLine[i], i == keyBoardButLine.length - 1);
            startX += keyBoardButLine[i].weight * unitBut + HORIZONTA_DISTANCE;
        }
    }

    // 空行时绘制图片和提示文字
    private void drawLineBitmap(Canvas canvas, float startX, float lineTopY, float butHeight) {
        // The bitmap top and the hint baseline are multiples of the row top (1.1 and 1.38), not
        // fixed offsets, so both move further down when the row lies lower.
        canvas.drawBitmap(mBitmap, startX, (float) (1.1 * lineTopY), bitmapPaint);
        // 获取字体宽度
        String string = "三指触碰屏幕呼出键盘";
        Rect rect = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), rect);// 获取字体的信息
        int textCenterVerticalBaselineY = (rect.top + rect.bottom) / 2;
        // Reset to white so the hint does not inherit a highlight color left by the last drawn
        // key.
        textPaint.setARGB(255, 255, 255, 255);
        canvas.drawText(string, startX + mBitmap.getWidth() + 15, (float) (lineTopY * 1.38), textPaint);
    }

    // 先绘制按钮，再在按钮上绘制字体
    // 绘制一个按钮
    private void drawBut(Canvas canvas, float startX, float lineTopY, float unitBut, float butHeight, NKeyBoardBut keyBoardBut, boolean isButLast) {
        RectF rectF = null;
        // The last key's right edge is pinned to the padding so float rounding in the weight sums
        // never leaves a gap or overflow at the row's end.
        if (isButLast) {
            rectF = new RectF(startX, lineTopY, (float) canvas.getWidth() - PADDING_RIGHT, lineTopY + butHeight);
        } else {
            rectF = new RectF(startX, lineTopY, startX + keyBoardBut.weight * unitBut, lineTopY + butHeight);
        }
        // This stored rectangle is what onTouchEvent hit-tests, so a key never drawn cannot be
        // touched.
        keyBoardBut.rectF = rectF;

        // The key draws as pressed while the current touch point lies inside it; after a release
        // the point is (-1, -1) and matches no key.
        if (rectF.contains(touchX, touchY) || rectF.contains(touchX2, touchY2)) {// 本按键被touch了
            // 绘制外围按钮
            canvas.drawRoundRect(rectF, 10, 10, butPreesPaint);
            // 计算按下时按钮上方的区域
            RectF rectF1 = new RectF(rectF);
            rectF1.top -= (2 * butHeight + 20);
            rectF1.bottom -= (2 * butHeight - 20);

            if (rectF1.top < 0) {
                rectF1.top = 0;
            }

            if (rectF1.bottom > canvas.getHeight()) {
                rectF1.bottom = canvas.getHeight();
            }

        } else {
            canvas.drawRoundRect(rectF, 10, 10, butPaint);
        }

        // 绘制文字
        if (isButLast) {
            drawText(canvas, startX, lineTopY, (float) canvas.getWidth() - PADDING_RIGHT, lineTopY + butHeight, keyBoardBut, false);
        } else {
            drawText(canvas, startX, lineTopY, startX + keyBoardBut.weight * unitBut, lineTopY + butHeight, keyBoardBut, false);
        }
    }

    /**
     * Centers the label horizontally using its measured width; isSmall does not change the result.
     */
    private void drawText(Canvas canvas, float startX, float lineTopY, float endX, float buttomY, NKeyBoardBut keyBoardBut, boolean isSmall) {
        // 获取文字的内容
        String string = keyBoardBut.keyText;

        // 获取按键的宽度
        float butWidth = endX - startX;
        // 获取字体的长度
        float textWidth = textPaint.measureText(string);// 获取字体长度
        // 获取字体的高度
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Vertically, a box of font-metric height is centered in the key and the baseline set at
        // 0.8 of that height: a key 80 high with text height 40 gets its baseline at lineTopY + 20
        // + 32 = lineTopY + 52.
        float textHeiht = fontMetrics.bottom - fontMetrics.top;
        float butHeight = buttomY - lineTopY;

        // textPaint is shared by all keys, so its color is set on every call; otherwise one
        // highlighted key would tint every later label.
        if (isExist(keyBoardBut)) {
            textPaint.setARGB(220, 51, 136, 255);
        } else {
            textPaint.setARGB(255, 255, 255, 255);
        }

        // 以中心点方式绘制
        canvas.drawText(string, startX + (butWidth - textWidth) / 2, 0.8f * textHeiht + lineTopY + (butHeight - textHeiht) / 2, textPaint);
    }

    /**
     * Exact, case-sensitive text match against the list from setData.
     */
    private boolean isExist(NKeyBoardBut keyBoardBut) {
        if(colors.contains(keyBoardBut.keyText)){
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("lumi", "onTouchEvent  event.getAction()=" + event.getAction());
        // Only the first pointer's coordinates are read; other fingers do not affect hit-testing.
        this.touchX = event.getX();
        touchY = event.getY();
        Log.i("lumi", "onTouchEvent  touchX=" + touchX +" touchY="+ touchY);
        // Touches in the top strip are not consumed, except up and cancel, which must pass so a
        // key pressed lower down still gets its release.
        if (touchY <= overheadHeight && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            Log.i("lumi", "onTouchEvent return false;");
            return false;
        }
        // 获取按键线上的按键
        NKeyBoardBut[] keyBoardButLine = null;
        // Rows are found from the tops and height saved by the last draw; a touch in the vertical
        // gap between rows matches none.
        for (int i = 0; allkeyBoardButs != null && i < allkeyBoardButs.length; i++) {
            if (touchY >= lineTopYs[i] && touchY <= lineTopYs[i] + butHeight) {
                keyBoardButLine = allkeyBoardButs[i];
                break;
            }
        }

        NKeyBoardBut keyBoardBut = null;
        if (keyBoardButLine != null) {
            for (int i = 0; i < keyBoardButLine.length; i++) {
                // rectF is null for keys not yet drawn, so they are skipped instead of throwing.
                if (keyBoardButLine[i].rectF != null && keyBoardButLine[i].rectF.contains(touchX, touchY)) {
                    keyBoardBut = keyBoardButLine[i];
                    break;
                }
            }
        }

        // getAction() is compared unmasked, so down and up events of additional fingers match
        // neither case and only move the touch point before the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (keyBoardBut != null) {
                    onTouchKey(keyBoardBut, false);
                    beforeTouchBut = keyBoardBut;
                }
                break;
            // The release goes to the key saved at ACTION_DOWN, not the one now under the finger;
            // ACTION_MOVE calls no listener and only moves the pressed highlight.
            case MotionEvent.ACTION_UP:// 录入最后一个手指的位置然后取消
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                touchY = -1;
                if(beforeTouchBut!=null){
                    onTouchKey(beforeTouchBut, true);
                }
                beforeTouchBut = null;
                break;

        }
        invalidate();
        return true;
    }

    private void onTouchKey(NKeyBoardBut keyBoardBut, boolean isUp) {
        // The 大写 key flips its own isSendKey on each press, so two presses restore it; releases
        // leave it alone.
        if(keyBoardBut.keyText.equals("大写")&&!isUp){
            keyBoardBut.isSendKey = !keyBoardBut.isSendKey;
        }
        if (isVibrator && !isUp) {
            mVibrator.vibrate(100);// 毫秒
        }
        if (keyboardActionListener != null) {
            // The listener gets true on press and false on release, with the key found or saved by
            // onTouchEvent.
            keyboardActionListener.OnKeyboardAction(!isUp, keyBoardBut);
        }
    }



    /**
     * Receives key press and release events from onTouchEvent; none are sent while no listener is
     * set.
     */
    public interface KeyboardActionListener {
        /**
         * 触碰到按键
         *
         * @param isDown
         * @param keyBoardBut
         */
        void OnKeyboardAction(boolean isDown, NKeyBoardBut keyBoardBut);
    }
}
