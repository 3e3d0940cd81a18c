/*
 * Lays out rows of weighted keys in the lower five-sixths of its canvas, draws them with centered
 * labels, and reports presses and releases of the touched key to a listener. Drawing stores each
 * key's rectangle and each row's top in fields, and onTouchEvent hit-tests against those, so
 * setData and a draw must precede any touch that resolves to a key. Keys with empty text take up
 * their weighted width but are neither drawn nor given a rectangle, leaving a blank gap that
 * touches cannot hit. Touches in the top strip are declined only while no key is held.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileKeyboardView1 extends View {
    private static final float PADDING_TOP = 20;// px
    private static final float PADDING_DOWN = 20;// px
    private static final float PADDING_LEFT = 10;// px
    private static final float PADDING_RIGHT = 10;// px

    private static final float VERTICAL_DISTANCE = 14;// 垂直方向距已(各按键上线和按键上限的间距)
    private static final float HORIZONTA_DISTANCE = 16;// 水平方向各个按键内 的间距
    private float overheadHeight;// 键盘view的上面的空余
    private NKeyBoardBut[][] allkeyBoardButs = null;// 按键描述
    /**
     * Labels to draw in the highlight color, replaced on every setData call.
     */
    private List<String> colors = new ArrayList<>();



    Paint backgroundPaint;// 背景画笔
    Paint textPaint;// 文字画笔
    Paint butPaint;// 按钮画笔
    Paint butPreesPaint;// 按下时的按钮画笔
    /**
     * Filled by drawAllBut for each row index, so the layout may hold at most six rows.
     */
    private float[] lineTopYs = {0, 0, 0, 0, 0, 0};// 各行按键线的上线位置(传入顺序)


    /**
     * Shared by every row; onTouchEvent relies on the value from the last draw.
     */
    float butHeight;// 按钮的高度(都一样)

    /**
     * (-1, -1) marks no touch and falls left of every key, since keys start at PADDING_LEFT or
     * beyond.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float touchX2 = -1;
    private float touchY2 = -1;
    /**
     * Key pressed by the last ACTION_DOWN; cleared after its release is reported.
     */
    private NKeyBoardBut beforeTouchBut = null;
    private KeyBoardBut beforeTouchBut2 = null;
    boolean isCapital = false;
    boolean isTempCapital = false;

    private KeyboardActionListener keyboardActionListener = null;

    private Vibrator mVibrator = null;
    private boolean isVibrator = false;// 是否振动
    int actionIndex = -1;

    public MobileKeyboardView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MobileKeyboardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileKeyboardView1(Context context) {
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
        // Null input keeps the current layout.
        if (allkeyBoardButs == null) {
            return;
        }
        this.allkeyBoardButs = allkeyBoardButs;
        colors.clear();
        // Without keyColors the list stays empty and textPaint returns to white.
        if(keyColors != null){
            List list = Arrays.asList(keyColors);
            colors.addAll(list);
        }else{
            textPaint.setARGB(255, 255, 255, 255);
        }
        // The redraw assigns rectangles to the new keys; until it runs they cannot be touched.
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

    private void init(Context context) {
        // 获取系统Vibrator服务
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.mVibrator = vibrator;
        // Label size from DisplayTypedValueUtil.sp2px for 12 sp; drawText sets textPaint back to
        // this size on every call.
        textSize = DisplayTypedValueUtil.sp2px(context, 12);
        textSize1 = DisplayTypedValueUtil.sp2px(context, 8);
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

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without rows nothing is drawn.
        if (allkeyBoardButs == null) {
            return;
        }

        // Integer division: a 700-pixel-high canvas gives 116, dropping the fraction.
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
        // butHeight divides what remains after the top strip, both paddings and the row gaps:
        // height 700 with four rows gives (700 - (116 + 40 + 42)) / 4 = 125.5, and rows start at
        // 136, 275.5, 415 and 554.5.
        for (int i = 0; i < allkeyBoardButs.length; i++) {
            lineTopYs[i] = overheadHeight + PADDING_TOP + (VERTICAL_DISTANCE + butHeight) * i;
            drawLineBut(canvas, lineTopYs[i], butHeight, allkeyBoardButs[i]);
        }
    }

    /**
     * Row width minus paddings and gaps is shared by weight: width 800 with two keys of weights 1
     * and 3 gives 800 - 36 = 764 and a unit of 191, so the keys span 10 to 201 and 217 to 790.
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

        // With no keys, sumNum is 0 and unitBut becomes Infinity without an exception; the loop
        // then draws nothing for that row.
        float startX = PADDING_LEFT;
        for (int i = 0; i < keyBoardButLine.length; i++) {
            // The last flag lets drawBut end that key at the right padding.
            drawBut(canvas, startX, lineTopY, unitBut, butHeight, keyBoardButLine[i], i == keyBoardButLine.length - 1);
            startX += keyBoardButLine[i].weight * unitBut + HORIZONTA_DISTANCE;
        }
    }


    // 先绘制按钮，再在按钮上绘制字体
    // 绘制一个按钮
    private void drawBut(Canvas canvas, float startX, float lineTopY, float unitBut, float butHeight, NKeyBoardBut keyBoardBut, boolean isButLast) {
        // Blank keys return before getting a rectangle, while drawLineBut still advances startX by
        // their weight; keyText must not be null, since equals is called on it.
        if(keyBoardBut.keyText.equals("")){
            return;
        }
        RectF rectF = null;
        // Pinning the last key to width - PADDING_RIGHT absorbs float rounding in the weight sums.
        if (isButLast) {
            rectF = new RectF(startX, lineTopY, (float) canvas.getWidth() - PADDING_RIGHT, lineTopY + butHeight);
        } else {
            rectF = new RectF(startX, lineTopY, startX + keyBoardBut.weight * unitBut, lineTopY + butHeight);
        }
        // onTouchEvent hit-tests this rectangle; it is replaced on every draw.
        keyBoardBut.rectF = rectF;

        // The pressed look depends on whether the current touch point falls inside the key.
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
     * The label is centered horizontally by its measured width and vertically by font-metric
     * height, with the baseline at 0.8 of that height below the centered box's top; isSmall has no
     * effect.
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
        float textHeiht = fontMetrics.bottom - fontMetrics.top;
        float butHeight = buttomY - lineTopY;

        // The color is set on each call because one paint serves every key.
        if (isExist(keyBoardBut)) {
            textPaint.setARGB(220, 51, 136, 255);
        } else {
            textPaint.setARGB(255, 255, 255, 255);
        }

        if( !keyBoardBut.keyText.equals("上翻")&&!keyBoardBut.keyText.equals("下翻")){
            textPaint.setTextSize(textSize);
        }
        textPaint.setTextSize(textSize);

        // 以中心点方式绘制
        canvas.drawText(string, startX + (butWidth - textWidth) / 2, 0.8f * textHeiht + lineTopY + (butHeight - textHeiht) / 2, textPaint);
    }

    private int textSize;
    private int textSize1;


    /**
     * Exact equals match between keyText and the highlight labels.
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
        // Only the first pointer's position is read.
        this.touchX = event.getX();
        touchY = event.getY();
        Log.i("lumi", "onTouchEvent  touchX=" + touchX +" touchY="+ touchY);
        // A top-strip touch is declined only while no key is held; once a key is down, events
        // there still reach the switch so its release is reported.
        if (touchY <= overheadHeight && beforeTouchBut == null) {
            Log.i("lumi", "onTouchEvent return false;");
            return false;
        }
        // 获取按键线上的按键
        NKeyBoardBut[] keyBoardButLine = null;
        // Bounded by both lineTopYs and the row count; rows match by the tops and height from the
        // last draw, so touches in the gaps between rows hit nothing.
        for (int i = 0; i < lineTopYs.length && allkeyBoardButs != null && i < allkeyBoardButs.length; i++) {
            if (touchY >= lineTopYs[i] && touchY <= lineTopYs[i] + butHeight) {
                keyBoardButLine = allkeyBoardButs[i];
                break;
            }
        }

        NKeyBoardBut keyBoardBut = null;
        if (keyBoardButLine != null) {
            for (int i = 0; i < keyBoardButLine.length; i++) {
                // Keys without a rectangle, including blank and never-drawn keys, are skipped.
                if (keyBoardButLine[i].rectF != null && keyBoardButLine[i].rectF.contains(touchX, touchY)) {
                    keyBoardBut = keyBoardButLine[i];
                    break;
                }
            }
        }

        // getAction() is unmasked, so down and up events of additional fingers match neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (keyBoardBut != null) {
                    onTouchKey(keyBoardBut, false);
                    beforeTouchBut = keyBoardBut;
                }
                break;
            // The release is sent for the key remembered at ACTION_DOWN even if the finger slid
            // elsewhere; moves only shift the highlight.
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

    /**
     * A press vibrates for 100 ms when enabled; both press and release reach the listener, with
     * isDown true only for the press.
     */
    private void onTouchKey(NKeyBoardBut keyBoardBut, boolean isUp) {
        if (isVibrator && !isUp) {
            mVibrator.vibrate(100);// 毫秒
        }
        if (keyboardActionListener != null) {
            keyboardActionListener.OnKeyboardAction(!isUp, keyBoardBut);
        }
    }



    /**
     * Callback for key presses and releases; nothing is sent while it is unset.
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
