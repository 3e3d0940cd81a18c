/*
 * Draws a game button and turns touches on it into press, release and mouse-move reports to the
 * listener held by the base class. While the finger is down, its movement in raw screen pixels is
 * scaled by MainActivity.sensitivity. That movement is added to a pointer position kept in
 * MainActivity's static fields, read at each event and written back clamped to the screen. Sticky
 * mode keeps a press latched across taps. onDraw picks an icon by button number, or for type 3 and
 * unknown numbers draws a shape with a text label that subclasses may redraw.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.galririx.cloudgamesdk.MainActivity;

public class GameButtonView extends OperationButton {
    public static final String TAG = "GameButtonView";
    private boolean isPress = false;
    private String text = null;

    /**
     * Action codes passed as the third argument of onOperation.
     */
    static private final int MOUSEACTION_UP = 0;
    static private final int MOUSEACTION_DOWN = 1;
    static private final int MOUSEACTION_MOVE = 2;
    private boolean isStickyMode = false;
    /**
     * True while a sticky press is latched, from the first tap's down until the second tap.
     */
    private boolean isPressMode = false;
    public boolean isStickyMode() {
        return isStickyMode;
    }

    /**
     * Turning sticky mode off while latched releases the button at once, sending MOUSEACTION_UP
     * through setPress and redrawing.
     */
    public void setStickyMode(boolean stickyMode) {
        if(this.isStickyMode != stickyMode){
            this.isStickyMode = stickyMode;
            if(!isStickyMode){
                if(isPressMode){
                    isPressMode = false;
                    if(setPress(isPressMode)){
                        invalidate();
                    }
                }
            }
        }
    }

    /**
     * Last raw touch point, the fractional movement carried between events, and the clamped
     * pointer position.
     */
    private int lastTouchX,lastTouchY;
    private float remX,remY;
    private int realX,realY;
    private int button;

    public void setButton(int button) {
        this.button = button;
    }
    public int getButton() {
        return button;
    }

    /**
     * Notifies the listener only on a change and returns whether one happened, so callers can skip
     * a redraw.
     */
    private  boolean setPress(boolean isPress) {
        if(this.isPress != isPress){
            this.isPress = isPress;
            if(mOperationlistener != null){
                if(this.isPress){
                    mOperationlistener.onOperation(this,type,MOUSEACTION_DOWN);
                }else {
                    mOperationlistener.onOperation(this, type, MOUSEACTION_UP);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Clamps to 0..screenWidth and 0..screenHeight inclusive, e.g. 1910 plus 30 on a 1920-wide
     * screen gives 1920. It then publishes the result as the shared mouse position.
     */
    void moveMouse(int offx,int offy) {
        realX += offx;
        realY += offy;
        if (realX < 0) {
            realX = 0;
        }
        if (realY < 0) {
            realY = 0;
        }
        if (realX > MainActivity.screenWidth) {
            realX = MainActivity.screenWidth;
        }
        if (realY > MainActivity.screenHeight) {
            realY = MainActivity.screenHeight;
        }

        MainActivity.realMouseX = realX;
        MainActivity.realMouseY = realY;
    }
    /**
     * With no listener it returns false without touching any state, so onTouchEvent skips the
     * redraw. Down notifies unconditionally, unlike setPress, and reseeds the pointer from the
     * shared position with no carried fraction.
     */
    private boolean setAction(int action, int x2, int y2) {
        if(mOperationlistener == null){
            return false;
        }
        switch (action) {
            case MOUSEACTION_DOWN: {
                mOperationlistener.onOperation(this,type,MOUSEACTION_DOWN);
                isPress = true;
                lastTouchX = x2;
                lastTouchY = y2;
                remX = 0;
                remY = 0;
                realX = MainActivity.realMouseX;
                realY = MainActivity.realMouseY;
                break;
            }
            case MOUSEACTION_UP: {
                mOperationlistener.onOperation(this,type,MOUSEACTION_UP);
                isPress = false;
                break;
            }
            case MOUSEACTION_MOVE: {
                Log.v("MouseModeController", "setAction is called,  (" + x2 + "," + y2 + ") (" + lastTouchX + "," + lastTouchY + ") (" + realX + "," + realY + ") ");
                // The raw-pixel delta is scaled and truncated on every event. A 10 px move at
                // sensitivity 1.5 moves 15, but 1 px at 0.5 moves 0. The truncated fraction is
                // carried into the next move.
                float fx = remX + (x2 - lastTouchX) * (float) MainActivity.sensitivity;
                float fy = remY + (y2 - lastTouchY) * (float) MainActivity.sensitivity;
                // Casting truncates toward zero, so the remainder keeps its sign: fx -2.7 moves -2
                // and carries -0.7.
                remX = fx - (int) fx;
                remY = fy - (int) fy;
                moveMouse((int) fx, (int) fy);
                mOperationlistener.onOperation(this,type,MOUSEACTION_MOVE,realX,realY);
                // Storing the new point last makes each delta relative to the previous event.
                lastTouchX = x2;
                lastTouchY = y2;
                break;
            }
        }
        return true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public GameButtonView(Context context, OperationButton.IParentOperationlistener operationlistener) {
        super(context,operationlistener);
        init();
    }

    private void init() {

    }

    @Override
    void OnTouchUp() {
        // Releases through setPress, so the listener hears UP only if the button was pressed.
        Log.i("dbg","GameButtonViewOnTouchUp");
        setPress(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(type == 3) {
            onDrawButShape(canvas, isPress);
            onDrawButText(canvas);
        }else {
            // Icons are inset vertically by 11% of the smaller side and the press overlay bitmap14
            // by 6%. On 100x100 the icon spans y 11..89 and the overlay 6..94.
            float padding = Math.min(canvas.getWidth(),canvas.getHeight()) *0.11f;
            float paddingPress = Math.min(canvas.getWidth(),canvas.getHeight()) * 0.06f;
            switch (button){
                case 1: {
                    onDrawButIcon(canvas, new RectF(0, padding, getWidth(), getHeight() - padding), bitmap9);

                    if (isPress) {
                        onDrawButIcon(canvas, new RectF(0, paddingPress, getWidth(), getHeight() - paddingPress), bitmap14);
                    }
                    break;
                }
                case 2: {
                    onDrawButIcon(canvas, new RectF(0, padding, getWidth(), getHeight() - padding), bitmap11);

                    if (isPress) {
                        onDrawButIcon(canvas, new RectF(0, paddingPress, getWidth(), getHeight() - paddingPress), bitmap14);
                    }
                    break;
                }
                case 3: {
                    onDrawButIcon(canvas, new RectF(0, padding, getWidth(), getHeight() - padding), bitmap10);

                    if (isPress) {
                        onDrawButIcon(canvas, new RectF(0, paddingPress, getWidth(), getHeight() - paddingPress), bitmap14);
                    }
                    break;
                }
                case 4: {
                    onDrawButIcon(canvas, new RectF(0, padding, getWidth(), getHeight() - padding), bitmap12);

                    if (isPress) {
                        onDrawButIcon(canvas, new RectF(0, paddingPress, getWidth(), getHeight() - paddingPress), bitmap14);
                    }
                    break;
                }
                case 5: {
                    onDrawButIcon(canvas, new RectF(0, padding, getWidth(), getHeight() - padding), bitmap13);

                    if (isPress) {
                        onDrawButIcon(canvas, new RectF(0, paddingPress, getWidth(), getHeight() - paddingPress), bitmap14);
                    }
                    break;
                }
                default:{
                    onDrawButShape(canvas, isPress);
                    onDrawButText(canvas);
                    break;
                }
            }

        }
    }
    /**
     * Fills a circle of radius w/2 minus 6% of w. When pressed, bitmap is stretched over the whole
     * canvas on top of it; otherwise a second circle in backgroundPaint2 covers it.
     */
    protected void onDrawButShape(Canvas canvas,boolean ispress) {
        float p = canvas.getWidth()*0.06f;
        canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,canvas.getWidth()/2-p,backgroundPaint);
        if(ispress) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = canvas.getWidth();
            rect.bottom = canvas.getHeight();
            canvas.drawBitmap(bitmap, null, rect, null);
        }else{
            canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,canvas.getWidth()/2-p,backgroundPaint2);
        }
    }
    protected void onDrawButText(Canvas canvas) {

        // Null or empty text draws nothing.
        if(text != null && !text.isEmpty()) {
            float text_w = textPaint.measureText(text);
            String s = text;
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            int text_h = (fm.bottom - fm.top);
            int h = canvas.getHeight();
            int w = canvas.getWidth();
            float x = (w - text_w) / 2;
            float y = (h - text_h) / 2.0f;
            // shift to the baseline
            y = y + text_h * 0.8f;
            canvas.drawText(s, x, y, textPaint);
        }
    }

    protected void onDrawButIcon(Canvas canvas,RectF r,Bitmap b){
        // fit the bitmap into r keeping its aspect ratio, centred
        if(r.width()>r.height()) {
            // On a 100x60 box with a square bitmap the factor is 1, the drawn width 60 and the
            // offset 20, giving x 20..80.
            float iconwidthFactor = Float.valueOf(b.getWidth()) / Float.valueOf(b.getHeight());
            float padding = r.height() * iconwidthFactor;
            float offset = (r.width() - padding)/2;
            canvas.drawBitmap(b,null,new RectF(r.left + offset,r.top,r.right-offset,r.bottom),null);
        }else{
            float iconwidthFactor = Float.valueOf(b.getHeight()) / Float.valueOf(b.getWidth());
            float padding = r.width() * iconwidthFactor;
            float offset = (r.height() - padding)/2;
            canvas.drawBitmap(b,null,new RectF(r.left,r.top + offset,r.right,r.bottom-offset),null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees the event first and may consume it.
        if(super.onTouchEvent(event)){
            return true;
        }
        int action = event.getActionMasked();
        // Raw screen coordinates keep the deltas independent of where the view sits on screen.
        float x0 = event.getRawX(0);
        float y0 = event.getRawY(0);
        int pointCount = event.getPointerCount();
        int pointIndex = event.getActionIndex();
        boolean eventused = false;
        // Reloading the shared pointer makes each move start from its current position.
        realY = MainActivity.realMouseY;
        realX = MainActivity.realMouseX;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                    // in sticky mode a second tap releases the held button
                    if(isStickyMode){
                        // The first tap sends DOWN and latches, and its lift is swallowed below.
                        // The second tap's down only unlatches, and its lift then sends UP.
                        if(!isPressMode){
                            eventused = setAction(MOUSEACTION_DOWN,(int) x0, (int) y0);
                            isPressMode = true;
                        }else{
                            isPressMode = false;
                        }
                    }else{
                        eventused = setAction(MOUSEACTION_DOWN,(int) x0, (int) y0);
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are reported in both modes.
                eventused = setAction(MOUSEACTION_MOVE,(int) x0, (int) y0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(isStickyMode){
                    if(!isPressMode){
                        eventused = setAction(MOUSEACTION_UP,(int) x0, (int) y0);
                    }
                }else {
                    eventused = setAction(MOUSEACTION_UP,(int) x0, (int) y0);
                }
                break;
        }
        if(eventused){
            invalidate();
        }
        // Claiming every event, including the down, keeps later moves and the lift coming to this
        // view.
        return true;
    }

}
