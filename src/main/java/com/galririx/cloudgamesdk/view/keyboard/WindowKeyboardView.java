/*
 * Draws a PC-style on-screen keyboard in a custom View and turns up to two fingers into key press
 * and release callbacks that carry SDL scancodes and keycodes. Each onDraw recomputes the layout
 * from the canvas size. It stores each row's top in lineTopYs and each key's rectangle in its
 * rectF, and onTouchEvent hit-tests against these stored values, so touch handling depends on an
 * earlier draw. Every press or release goes through onTouchKey, which updates the Caps Lock and
 * Shift state that drawText reads and then notifies the listener. Each handled touch ends with
 * invalidate, so the highlight and popup follow the fingers.
 */
package com.galririx.cloudgamesdk.view.keyboard;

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

/**
 * 虚拟键盘视图
 */
public class WindowKeyboardView extends View {

    /**
     * Height of the empty band above the keys. onDraw sets it to the canvas height integer-divided
     * by the 7 entries of lineTopYs, so a 700 px view gives 100 and a 705 px view also gives 100.
     * Touches inside the band are not consumed.
     */
    private float overheadHeight;//最顶上的距离

    /**
     * Spacing and padding values are used directly as canvas pixels, with no density scaling;
     * drawLineBut subtracts one horizontal gap for each pair of neighbouring keys.
     */
    private final static float HORIZONTA_DISTANCE = 16;//水平间距

    /**
     * drawAllBut subtracts one vertical gap for each pair of neighbouring rows; touches that land
     * in these gaps match no row.
     */
    private final static float VERTICAL_DISTANCE = 14;//垂直间距

    /**
     * The last key of each row has its right edge pinned to the width minus PADDING_RIGHT, so
     * every row ends at the same x.
     */
    private final static float PADDING_LEFT = 10;//左右间距

    private final static float PADDING_RIGHT = 10;//左右间距

    /**
     * Both vertical paddings come out of the height that is shared among rows; drawBut also uses
     * PADDING_DOWN to enlarge the pressed-key popup.
     */
    private final static float PADDING_TOP = 20;//离上面间距

    private final static float PADDING_DOWN = 20;//离下面间距

    // 参数: 显示文字, (大写文字,) 宽度权重, SDL keycode, SDL scancode, 是否字母
    private KeyBoardBut[][] allkeyBoardButs = {
            {
                    new KeyBoardBut("num0", 1, 1073741922, (short) 98, false),
                    new KeyBoardBut("num1", 1, 1073741913, (short) 89, false),
                    new KeyBoardBut("num2", 1, 1073741914, (short) 90, false),
                    new KeyBoardBut("num3", 1, 1073741915, (short) 91, false),
                    new KeyBoardBut("num4", 1, 1073741916, (short) 92, false),
                    new KeyBoardBut("num5", 1, 1073741917, (short) 93, false),
                    new KeyBoardBut("num6", 1, 1073741918, (short) 94, false),
                    new KeyBoardBut("num7", 1, 1073741919, (short) 95, false),
                    new KeyBoardBut("num8", 1, 1073741920, (short) 96, false),
                    new KeyBoardBut("num9", 1, 1073741921, (short) 97, false),
            },
            {
                    new KeyBoardBut("Esc", 1, 27, (short) 41, false),
                    new KeyBoardBut("F1", 1, 1073741882, (short) 58, false),
                    new KeyBoardBut("F2", 1, 1073741883, (short) 59, false),
                    new KeyBoardBut("F3", 1, 1073741884, (short) 60, false),
                    new KeyBoardBut("F4", 1, 1073741885, (short) 61, false),
                    new KeyBoardBut("F5", 1, 1073741886, (short) 62, false),
                    new KeyBoardBut("F6", 1, 1073741887, (short) 63, false),
                    new KeyBoardBut("F7", 1, 1073741888, (short) 64, false),
                    new KeyBoardBut("F8", 1, 1073741889, (short) 65, false),
                    new KeyBoardBut("F9", 1, 1073741890, (short) 66, false),
                    new KeyBoardBut("F10", 1, 1073741891, (short) 67, false),
                    new KeyBoardBut("F11", 1, 1073741892, (short) 68, false),
                    new KeyBoardBut("F12", 1, 1073741893, (short) 69, false),
                    new KeyBoardBut("Ins", 1, 1073741897, (short) 73, false),
                    new KeyBoardBut("Del", 1, 127, (short) 76, false),
                    new KeyBoardBut("PgUp", 1, 1073741899, (short) 75, false),
                    new KeyBoardBut("PgDn", 1, 1073741902, (short) 78, false),
                    new KeyBoardBut("Home", 1, 1073741898, (short) 74, false),
                    new KeyBoardBut("End", 1, 1073741901, (short) 77, false),

            },
            {
                    new KeyBoardBut("`", "~", 4, 96, (short) 53, false),
                    new KeyBoardBut("1", "!", 4, 49, (short) 30, false),
                    new KeyBoardBut("2", "@", 4, 50, (short) 31, false),
                    new KeyBoardBut("3", "#", 4, 51, (short) 32, false),
                    new KeyBoardBut("4", "$", 4, 52, (short) 33, false),
                    new KeyBoardBut("5", "%", 4, 53, (short) 34, false),
                    new KeyBoardBut("6", "^", 4, 54, (short) 35, false),
                    new KeyBoardBut("7", "&", 4, 55, (short) 36, false),
                    new KeyBoardBut("8", "*", 4, 56, (short) 37, false),
                    new KeyBoardBut("9", "(", 4, 57, (short) 38, false),
                    new KeyBoardBut("0", ")", 4, 48, (short) 39, false),
                    new KeyBoardBut("-", "_", 4, 45, (short) 45, false),
                    new KeyBoardBut("=", "+", 4, 61, (short) 46, false),
                    new KeyBoardBut("Back", 5, 8, (short) 42, false),

            },
            {
                    new KeyBoardBut("Tab", 1, 9, (short) 43, false),
                    new KeyBoardBut("q", "Q", 1, 113, (short) 20, true),
                    new KeyBoardBut("w", "W", 1, 119, (short) 26, true),
                    new KeyBoardBut("e", "E", 1, 101, (short) 8, true),
                    new KeyBoardBut("r", "R", 1, 114, (short) 21, true),
                    new KeyBoardBut("t", "T", 1, 116, (short) 23, true),
                    new KeyBoardBut("y", "Y", 1, 121, (short) 28, true),
                    new KeyBoardBut("u", "U", 1, 117, (short) 24, true),
                    new KeyBoardBut("i", "I", 1, 105, (short) 12, true),
                    new KeyBoardBut("o", "O", 1, 111, (short) 18, true),
                    new KeyBoardBut("p", "P", 1, 112, (short) 19, true),
                    new KeyBoardBut("[", "{", 1, 91, (short) 47, false),
                    new KeyBoardBut("]", "}", 1, 93, (short) 48, false),
                    new KeyBoardBut("\\", "|", 1, 92, (short) 49, false),

            },
            {
                    new KeyBoardBut("Caps Lock", 4, 1073741881, (short) 57, false),
                    new KeyBoardBut("a", "A", 3, 97, (short) 4, true),
                    new KeyBoardBut("s", "S", 3, 115, (short) 22, true),
                    new KeyBoardBut("d", "D", 3, 100, (short) 7, true),
                    new KeyBoardBut("f", "F", 3, 102, (short) 9, true),
                    new KeyBoardBut("g", "G", 3, 103, (short) 10, true),
                    new KeyBoardBut("h", "H", 3, 104, (short) 11, true),
                    new KeyBoardBut("j", "J", 3, 106, (short) 13, true),
                    new KeyBoardBut("k", "K", 3, 107, (short) 14, true),
                    new KeyBoardBut("l", "L", 3, 108, (short) 15, true),
                    new KeyBoardBut(";", ":", 3, 59, (short) 51, false),
                    new KeyBoardBut("'", "\"", 3, 39, (short) 52, false),
                    new KeyBoardBut("Enter", 5, 13, (short) 40, false),

            },
            {
                    new KeyBoardBut("Shift", 4, 1073742049, (short) 225, false),
                    new KeyBoardBut("z", "Z", 2, 122, (short) 29, true),
                    new KeyBoardBut("x", "X", 2, 120, (short) 27, true),
                    new KeyBoardBut("c", "C", 2, 99, (short) 6, true),
                    new KeyBoardBut("v", "V", 2, 118, (short) 25, true),
                    new KeyBoardBut("b", "B", 2, 98, (short) 5, true),
                    new KeyBoardBut("n", "N", 2, 110, (short) 17, true),
                    new KeyBoardBut("m", "M", 2, 109, (short) 16, true),
                    new KeyBoardBut(",", "<", 2, 44, (short) 54, false),
                    new KeyBoardBut(".", ">", 2, 46, (short) 55, false),
                    new KeyBoardBut("/", "?", 2, 47, (short) 56, false),
                    new KeyBoardBut("up", 2, 1073741906, (short) 82, false),
                    new KeyBoardBut("Shift", 2, 1073742053, (short) 229, false),

            },
            {
                    new KeyBoardBut("隐藏", 3, -1, (short) 0, false),
                    new KeyBoardBut("Ctrl", 2, 1073742048, (short) 224, false),
                    new KeyBoardBut("Win", 2, 1073742051, (short) 227, false),
                    new KeyBoardBut("Alt", 2, 1073742050, (short) 226, false),
                    new KeyBoardBut("Space", 14, 32, (short) 44, false),
                    new KeyBoardBut("left", 2, 1073741904, (short) 80, false),
                    new KeyBoardBut("down", 2, 1073741905, (short) 81, false),
                    new KeyBoardBut("right", 2, 1073741903, (short) 79, false),
            },


    };

    /**
     * Holds one top Y per row of allkeyBoardButs, filled by drawAllBut. Its length must equal the
     * row count, because drawAllBut indexes it by row, onTouchEvent indexes allkeyBoardButs by its
     * index, and onDraw divides by its length. In the table above, keys without a printable
     * character use a keycode equal to the scancode plus 2^30, e.g. 1073741922 = 1073741824 + 98
     * for scancode 98; printable keys use the character code, e.g. 113 for q.
     */
    private float[] lineTopYs = {0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Position of the first pointer, which drawBut highlights. The value -1 means no touch and
     * lies outside every key, because keys start at PADDING_LEFT and below PADDING_TOP.
     */
    private float touchX = -1f;
    private float touchY = -1f;

    /**
     * Position of the second pointer, updated only while exactly two pointers are down.
     */
    private float touchX2 = -1f;
    private float touchY2 = -1f;


    /**
     * Key held by each finger. Each is assigned only after a press has been sent for it, so the
     * handlers know which key still needs a release when that finger slides off or lifts.
     */
    private KeyBoardBut beforeTouchBut = null;
    private KeyBoardBut beforeTouchBut2 = null;

    /**
     * isCapital flips on each Caps Lock press and uppercases letter labels only. isTempCapital is
     * true while a Shift key is held and switches every key that has a capital char, so "1" shows
     * "!". Both flags change labels only; the codes sent to the listener stay the same.
     */
    boolean isCapital = false;
    boolean isTempCapital = false;

    /**
     * Created in init. Every colour uses #AARRGGBB with alpha 0x66, so the keyboard is
     * translucent.
     */
    Paint backgroundPaint;
    Paint textPaint;
    Paint butPaint;
    Paint butPreesPaint;

    /**
     * Row height, computed in drawAllBut and reused by onTouchEvent to test which row a touch
     * falls in.
     */
    float butHeight;

    private KeyboardActionListener keyboardActionListener = null;//键盘事件监听

    /**
     * Fetched in init; it vibrates only on presses, and only when isVibrator is set.
     */
    private Vibrator mVibrator = null;//震动

    private boolean isVibrator = false;//是否震动

    /**
     * All three constructors run init, so the paints exist before the first onDraw.
     */
    public WindowKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public WindowKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Turns press vibration on or off; it is off by default.
     */
    public void setVibrator(boolean vibrator) {
        isVibrator = vibrator;
    }

    /**
     * If this is null, presses still update the Caps Lock and Shift state, but nothing is
     * reported.
     */
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }

    private void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Label size of 12 sp converted to pixels with DisplayTypedValueUtil.sp2px for the current
        // context.
        int sp = DisplayTypedValueUtil.sp2px(context, 12);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#6625272d"));
        textPaint = new Paint();
        textPaint.setTextSize(sp);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setFakeBoldText(true);//加粗
        textPaint.setAntiAlias(true);//防止边缘锯齿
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
        // The division is between ints, so the result is truncated before it is stored as a float.
        overheadHeight = canvas.getHeight() / lineTopYs.length;
        // The background is drawn first so the keys paint over it; both calls need overheadHeight,
        // which is set just above.
        drawBackground(canvas);//背景
        drawAllBut(canvas);
    }

    private void drawBackground(Canvas canvas) {

        canvas.drawRect(0, overheadHeight, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
    }

    private void drawAllBut(Canvas canvas) {
        //计算高度
        float heigth = canvas.getHeight() - (PADDING_TOP + PADDING_DOWN + (allkeyBoardButs.length - 1) * VERTICAL_DISTANCE) - overheadHeight;
        // For example, H = 700 with a 100 px band: 700 − (20 + 20 + 6·14) − 100 = 476, so each of
        // the 7 rows is 68 px tall.
        butHeight = heigth / allkeyBoardButs.length;
        for (int i = 0; i < allkeyBoardButs.length; i++) {
            // Row i starts after the band, the top padding and i steps of height plus gap. With
            // the numbers above, row 0 starts at 120 and row 6 at 612 and ends at 680, leaving 20
            // px of bottom padding.
            lineTopYs[i] = PADDING_TOP + (butHeight + VERTICAL_DISTANCE) * i + overheadHeight;
            drawLineBut(canvas, lineTopYs[i], butHeight, allkeyBoardButs[i]);
        }
    }

    /**
     * Splits a row's width among its keys by weight. The side paddings and gaps are taken away,
     * and the rest is divided by the weight sum. A 1000 px digit row has 10 keys and 9 gaps of 16:
     * 1000 − 20 − 144 = 836, and 836 / 10 = 83.6 px per weight unit. Space (weight 14 in a row
     * summing to 29) gets proportionally more.
     */
    private void drawLineBut(Canvas canvas, float lineTopY, float lineHeight, KeyBoardBut[] allBut) {
        float butDistance = (allBut.length - 1) * HORIZONTA_DISTANCE;
        float libutWidht = canvas.getWidth() - (PADDING_LEFT + PADDING_RIGHT + butDistance);
        int allWeight = 0;
        for (int i = 0; i < allBut.length; i++) {
            allWeight += allBut[i].weight;
        }
        float butWidth = libutWidht / allWeight;
        float butY = lineTopY;
        float butX = PADDING_LEFT;
        for (int i = 0; i < allBut.length; i++) {
            drawBut(canvas, butX, butY, butWidth, lineHeight, allBut[i], i == allBut.length - 1);
            // The next key starts after this key's weighted width plus one gap.
            butX += allBut[i].weight * butWidth + HORIZONTA_DISTANCE;
        }
    }



    /**
     * Rebuilds the key's rectangle on every draw and stores it in rectF for onTouchEvent's hit
     * tests. A key under either pointer is drawn in the pressed colour and also gets an enlarged
     * popup with its label.
     */
    private void drawBut(Canvas canvas, float x, float y, float butWidth, float butHeight, KeyBoardBut but, boolean isLast) {
        // Pinning the last key to the right padding absorbs float rounding from the weight
        // division.
        float right = isLast ? canvas.getWidth() - PADDING_RIGHT : x + but.weight * butWidth;
        RectF rectF = new RectF(x, y, right, y + butHeight);
        but.rectF = rectF;
        if (rectF.contains(touchX, touchY) || rectF.contains(touchX2, touchY2)) {//判断是否触摸点
            canvas.drawRoundRect(rectF, 10, 10, butPreesPaint);
            // The popup is a copy moved up two row heights and grown by PADDING_DOWN above and
            // below. For row 0 at y = 120 with height 68, the top is 120 − 136 − 20 = −36, clamped
            // to 0, and the bottom is 188 − 136 + 20 = 72.
            RectF newRectF = new RectF(rectF);
            newRectF.top = rectF.top - 2 * butHeight - PADDING_DOWN;
            newRectF.bottom = rectF.bottom - 2 * butHeight + PADDING_DOWN;
            if (newRectF.top < 0)
                newRectF.top = 0;
            if (newRectF.bottom > canvas.getHeight()) {
                newRectF.bottom = canvas.getHeight();
            }
            canvas.drawRoundRect(newRectF, 10, 10, butPreesPaint);

            drawText(canvas, newRectF.left, newRectF.top, newRectF.right, newRectF.bottom, but, true);
        } else {
            canvas.drawRoundRect(rectF, 10, 10, butPaint);
        }
        // The normal label is drawn in both cases, after any popup.
        drawText(canvas, x, y, right, y + butHeight, but, false);
    }

    /**
     * Chooses the label, shortens it with an ellipsis if it is too wide, and centres it in the
     * given box.
     */
    private void drawText(Canvas canvas, float x, float y, float maxX, float maxY, KeyBoardBut but, boolean isFloat) {
        String text;
        float textWidth;

        String drawText = null;
        // Caps Lock affects only keys marked isLetter, while Shift affects any key with a capital
        // char.
        if ((isCapital && but.isLetter) || (isTempCapital && but.capitalChar != null)) {
            text = but.capitalChar;
            drawText = but.capitalChar;
            textWidth = textPaint.measureText(but.capitalChar);
        } else {
            // A shortened label cached earlier is used only on the key face, not in the popup, and
            // only while the full label is too wide.
            if (but.adapterKeyText != null && !isFloat && textPaint.measureText(but.keyText) >= maxX - x) {
                text = but.adapterKeyText;
                textWidth = textPaint.measureText(but.adapterKeyText);
                drawText = but.adapterKeyText;
            } else {
                text = but.keyText;
                drawText = text;
                textWidth = textPaint.measureText(but.keyText);
            }
        }
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        float textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        float maxTextHeight = maxY - y;
        float maxTextWith = maxX - x;
        // Drops one character at a time from the end of keyText and appends "...", e.g. "Caps
        // Loc...", "Caps Lo...", until it fits, then caches the result in adapterKeyText. The loop
        // stops before an empty prefix, so the shortest attempt is the first character plus "...",
        // drawn even if still too wide. A one-character label is never shortened.
        if (textWidth >= maxTextWith) {
            //文字过长时截断并加省略号
            for (int i = but.keyText.length() - 1; i >= 0; i--) {
                if (i == 0) {
                    break;
                }
                StringBuffer stringBuffer = new StringBuffer(but.keyText.substring(0, i));
                stringBuffer.append("...");
                text = stringBuffer.toString();
                drawText = text;
                textWidth = textPaint.measureText(text);
                if (textWidth < maxTextWith) {
                    but.adapterKeyText = text;
                    break;
                }
            }
        }
        // Centres the label horizontally. The baseline sits at 0.8 of the font height below the
        // top of the vertically centred text box.
        canvas.drawText(drawText, x + (maxTextWith - textWidth) / 2, y + textHeight * 0.8f + (maxTextHeight - textHeight) / 2, textPaint);
    }

    /**
     * Hit-tests the first pointer and, with exactly two down, the second. It then turns the action
     * into press and release calls on onTouchKey and tracks the held keys in beforeTouchBut and
     * beforeTouchBut2. It returns true for anything outside the top band.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("keyboard", "onTouchEvent  event.getAction()=" + event.getAction());
        touchX = event.getX();
        touchY = event.getY();
        Log.i("keyboard", "onTouchEvent  touchX=" + touchX + " touchY=" + touchY);

        // Touches inside the top band return false, so they are not consumed and no key state
        // changes for them, except that a lift or cancel there still releases the held keys.
        if (touchY <= overheadHeight && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            Log.i("keyboard", "onTouchEvent return false;");
            return false;
        }
        // Finds the row from the Y ranges in lineTopYs and then the key from the rectangles stored
        // by drawBut. A touch in a gap or a padding gives no key.
        KeyBoardBut[] hitKeyLine = null;
        KeyBoardBut touchkeyBoardBut = null;
        for (int i = 0; i < lineTopYs.length; i++) {//判断在那行
            if (touchY >= lineTopYs[i] && touchY <= lineTopYs[i] + butHeight) {
                hitKeyLine = allkeyBoardButs[i];
                break;
            }
        }
        if (hitKeyLine != null) {
            for (int i = 0; i < hitKeyLine.length; i++) {//判断在那个块
                RectF rectF = hitKeyLine[i].rectF;
                if (rectF.contains(touchX, touchY)) {
                    touchkeyBoardBut = hitKeyLine[i];
                    break;
                }
            }
        }

        KeyBoardBut[] hitKeyLine2 = null;
        KeyBoardBut touchkeyBoardBut2 = null;

        // The second pointer's index is captured on ACTION_POINTER_2_DOWN (index 1) and kept in
        // actionIndex, so later move events read the same finger.
        int count = event.getPointerCount();
        if (count == 2) {//触摸点的数量
            if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                actionIndex = event.getActionIndex();
            }
            if (actionIndex != -1) {
                touchX2 = event.getX(actionIndex);
                touchY2 = event.getY(actionIndex);
                for (int i = 0; i < lineTopYs.length; i++) {//判断在那行
                    if (touchY2 >= lineTopYs[i] && touchY2 <= lineTopYs[i] + butHeight) {
                        hitKeyLine2 = allkeyBoardButs[i];
                        break;
                    }
                }
                if (hitKeyLine2 != null) {
                    for (int i = 0; i < hitKeyLine2.length; i++) {//判断在那个块
                        RectF rectF = hitKeyLine2[i].rectF;
                        if (rectF.contains(touchX2, touchY2)) {
                            touchkeyBoardBut2 = hitKeyLine2[i];
                            break;
                        }
                    }
                }
            }
        }
        // The raw action is switched on, so pointer index bits are part of the value.
        // ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP match pointer index 1, while
        // ACTION_POINTER_UP matches pointer index 0. ACTION_POINTER_UP is handled as the first
        // finger lifting and ACTION_POINTER_2_UP as the second.
        int action = event.getAction();
        switch (action) {
            // A finger landing on a key presses it at once.
            case MotionEvent.ACTION_DOWN:
                if (touchkeyBoardBut != null) {
                    onTouchKey(touchkeyBoardBut, false);
                    beforeTouchBut = touchkeyBoardBut;
                }
                break;
            // Clearing the coordinates removes the highlight on the redraw below. If nothing was
            // held, only a release is sent; this happens, for example, when the finger went down
            // in a row gap and lifted on a key.
            case MotionEvent.ACTION_UP:
                touchX = -1f;
                touchY = -1f;
                if (touchkeyBoardBut != null) {
                    if (beforeTouchBut == null) {
                        onTouchKey(touchkeyBoardBut, true);
                    } else {
                        if (!beforeTouchBut.equals(touchkeyBoardBut)) {
                            onTouchKey(beforeTouchBut, true);
                        }
                        onTouchKey(touchkeyBoardBut, true);
                        beforeTouchBut = null;
                    }
                } else {
                    if (beforeTouchBut != null) {
                        onTouchKey(beforeTouchBut, true);
                        beforeTouchBut = null;
                    }

                }
                break;
            // Sliding onto a different key releases the old key before pressing the new one, and
            // sliding off all keys releases the held key. The second finger is handled the same
            // way.
            case MotionEvent.ACTION_MOVE:
                if (touchkeyBoardBut != null) {
                    if (beforeTouchBut == null) {
                        onTouchKey(touchkeyBoardBut, false);
                        beforeTouchBut = touchkeyBoardBut;
                    } else {
                        if (!beforeTouchBut.equals(touchkeyBoardBut)) {
                            onTouchKey(beforeTouchBut, true);
                            onTouchKey(touchkeyBoardBut, false);
                            beforeTouchBut = touchkeyBoardBut;
                        }
                    }
                } else {
                    if (beforeTouchBut != null) {
                        onTouchKey(beforeTouchBut, true);
                        beforeTouchBut = null;
                    }
                }
                if (count == 2) {//触摸点的数量
                    if (touchkeyBoardBut2 != null) {
                        if (beforeTouchBut2 == null) {
                            onTouchKey(touchkeyBoardBut2, false);
                            beforeTouchBut2 = touchkeyBoardBut2;
                        } else {
                            if (!beforeTouchBut2.equals(touchkeyBoardBut2)) {
                                onTouchKey(beforeTouchBut2, true);
                                onTouchKey(touchkeyBoardBut2, false);
                                beforeTouchBut2 = touchkeyBoardBut2;
                            }
                        }
                    } else {
                        if (beforeTouchBut2 != null) {
                            onTouchKey(beforeTouchBut2, true);
                            beforeTouchBut2 = null;
                        }
                    }
                }
                break;
            // Presses the key under the second finger. With any pointer count other than 2, the
            // view only redraws.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                if (count == 2) {//触摸点的数量
                    if (touchkeyBoardBut2 != null) {
                        onTouchKey(touchkeyBoardBut2, false);
                        beforeTouchBut2 = touchkeyBoardBut2;
                    }
                } else {
                    invalidate();
                    return true;
                }
                break;
            // Releases both held keys and forgets both pointers, so no key stays pressed after the
            // gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
                touchX = -1f;
                touchY = -1f;
                touchX2 = -1f;
                touchY2 = -1f;
                if (beforeTouchBut != null) {
                    onTouchKey(beforeTouchBut, true);
                    beforeTouchBut = null;
                }
                if (beforeTouchBut2 != null) {
                    onTouchKey(beforeTouchBut2, true);
                    beforeTouchBut2 = null;
                }
                actionIndex = -1;
                break;
            // After the first finger lifts, Android renumbers the remaining pointer as index 0.
            // Its coordinates and held key are therefore moved into the first slot so that later
            // events still match it.
            case MotionEvent.ACTION_POINTER_UP:
                if (count == 2) {//触摸点的数量
                    // The first finger lifted; the second finger's key becomes the first pointer's.
                    touchX = touchX2;
                    touchY = touchY2;
                    touchX2 = -1f;
                    touchY2 = -1f;
                    if (beforeTouchBut != null) {
                        onTouchKey(beforeTouchBut, true);
                    }
                    beforeTouchBut = beforeTouchBut2;
                    beforeTouchBut2 = null;
                    actionIndex = -1;
                }
                break;
            // Works like ACTION_UP for the second finger: it releases the key it left, plus the
            // key under it, and clears its slot.
            case MotionEvent.ACTION_POINTER_2_UP:
                if (count == 2) {//触摸点的数量
                    touchX2 = -1f;
                    touchY2 = -1f;
                    if (touchkeyBoardBut2 != null) {
                        if (beforeTouchBut2 == null) {
                            onTouchKey(touchkeyBoardBut2, true);
                        } else {
                            if (!beforeTouchBut2.equals(touchkeyBoardBut2)) {
                                onTouchKey(beforeTouchBut2, true);
                            }
                            onTouchKey(touchkeyBoardBut2, true);
                            beforeTouchBut2 = null;
                        }
                    } else {
                        if (beforeTouchBut2 != null) {
                            onTouchKey(beforeTouchBut2, true);
                            beforeTouchBut2 = null;
                        }
                    }
                }
                if (count == 2) {//触摸点的数量
                    actionIndex = -1;
                }
                break;
        }
        // Redraws so that highlights and popups match the new touch state.
        invalidate();
        return true;
    }

    /**
     * Index of the second finger, or -1 when there is none. It is reset on cancel and when either
     * finger lifts while two are down.
     */
    int actionIndex = -1;


    /**
     * Applies the key's effect on Caps Lock or Shift state, vibrates on press, and forwards the
     * transition to the listener. Null is ignored.
     */
    private void onTouchKey(KeyBoardBut keyBoardBut, boolean isUp) {
        if (keyBoardBut == null) {
            return;
        }
        // Caps Lock toggles only on press; its release falls into the else branch and changes
        // nothing. Both events are still reported.
        if (!isUp && keyBoardBut.keyText.equals("Caps Lock")) {
            isCapital = !isCapital;
        } else {
            // Both Shift keys share the label "Shift", so releasing either one clears the
            // temporary capitals even if the other is still held.
            if (keyBoardBut.keyText.equals("Shift")) {
                if (!isUp) {
                    isTempCapital = true;
                } else {
                    isTempCapital = false;
                }
            }
        }
        if (isVibrator && !isUp) {
            mVibrator.vibrate(100);
        }
        if (keyboardActionListener != null) {
            // isPress is the inverse of isUp. The scancode comes before the keycode.
            keyboardActionListener.OnKeyboardAction(!isUp, keyBoardBut.sdlScancode, keyBoardBut.sdlKeycode, keyBoardBut);
        }
    }

    /**
     * Gets one callback for each press and each release. The 隐藏 key is reported like any other
     * key, with keycode -1 and scancode 0.
     */
    public interface KeyboardActionListener {
        void OnKeyboardAction(boolean isPress, short scancode, int keycode, KeyBoardBut keyBoardBut);
    }

}
