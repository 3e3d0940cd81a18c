/*
 * Draws an eight-way directional pad and turns touches into one of nine direction states,
 * reporting each change to the listener held by the base class. onDraw builds eight hit-test paths
 * from the canvas size and caches them until onMeasure clears them. It paints the four arms by
 * drawing one rectangle at the top edge and turning the canvas a quarter turn between arms.
 * onTouchEvent tests the touch point against those same paths in a fixed order and passes the
 * result to setDirectionState, which fires the listener only when the state changes.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class DirectionButtonView extends OperationButton {

    /**
     * States run clockwise from up (1) to left-and-up (8), and 0 means no direction. In onDraw a
     * diagonal lights both neighbouring arms, e.g. RIGHT_AND_UP (2) lights the up and right arms.
     */
    public static final  int DIRECTION_STATE_NULL  = 0;
    public static final  int DIRECTION_STATE_LEFT_AND_UP  = 8;
    public static final  int DIRECTION_STATE_UP  = 1;
    public static final  int DIRECTION_STATE_RIGHT_AND_UP  = 2;
    public static final  int DIRECTION_STATE_RIGHT  = 3;
    public static final  int DIRECTION_STATE_RIGHT_AND_DOWN  = 4;
    public static final  int DIRECTION_STATE_DOWN  = 5;
    public static final  int DIRECTION_STATE_LEFT_AND_DOWN  = 6;
    public static final  int DIRECTION_STATE_LEFT  = 7;

    private int directionState = DIRECTION_STATE_NULL;
    /**
     * Hit areas in view pixels. They are built lazily in onDraw, so until the first draw they are
     * null and every touch resolves to NULL.
     */
    private Path upPath;
    private Path rightUpPath;
    private Path rightPath;
    private Path rightDownPath;
    private Path downPath;
    private Path leftDownPath;
    private Path leftPath;
    private Path leftUpPath;

    private Region re = new Region();
    private RectF r = new RectF();

    public DirectionButtonView(Context context,IParentOperationlistener operationlistener) {
        super(context, operationlistener);
        init();
    }

    @Override
    void OnTouchUp() {

    }

    /**
     * Reports the old and new state to the listener before storing the new one, and returns true
     * only on a change. Sliding within one arm therefore fires no repeated events: UP followed by
     * UP returns false the second time.
     */
    public boolean setDirectionState(int directionState) {
        if (this.directionState != directionState){
            if (mOperationlistener != null){
                mOperationlistener.onOperation(this,type, this.directionState,directionState);
            }
            this.directionState = directionState;
            return true;
        }
        return false;
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Dropping the cached paths makes the next onDraw rebuild them at the newly measured size,
        // which onTouchEvent then hit-tests against.
        upPath = null;
        rightUpPath = null;
        rightPath = null;
        rightDownPath = null;
        downPath = null;
        leftDownPath = null;
        leftPath = null;
        leftUpPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // Arm width is 25% of the canvas width and arm depth 30% of its height. On 200x200 this
        // gives arrow_w 50 and arrow_h 60, and btnRect spans x 62..137 (62.5 truncated) and y
        // 0..95. That is 1.5 by 1.9 arm widths, centred on the top edge.
        int arrow_w = (int) (w*0.25);
        int arrow_h = (int) (h*0.3);

        Rect btnRect = new Rect();
        btnRect.left = (int) ((w-arrow_w*1.5f)/2);
        btnRect.top = 0;
        btnRect.right = (int) (btnRect.left + arrow_w*1.5f);
        btnRect.bottom = (int) (btnRect.top+ arrow_w*1.9f);

        // Five-sided area hanging from the top edge, pointed toward the centre. On 200x200 its
        // corners are (75,0), (125,0), (125,60), (100,84) and (75,60).
        if(upPath == null){
            upPath = new Path();
            upPath.moveTo((w-arrow_w)/2, 0);
            upPath.rLineTo(arrow_w, 0);
            upPath.rLineTo(0, arrow_h);
            upPath.rLineTo(-arrow_w/2, (float) (arrow_h*0.4));
            upPath.rLineTo(-arrow_w/2, (float) -(arrow_h*0.4));
            upPath.close();
        }

        // Corner areas use arrow_h on both axes, and the quad curve ends back at the start point.
        // On 200x200 this one runs (128,12) to (128,72) to (188,72), then curves via control
        // (188,12) back to (128,12). The other three corners mirror it.
        if(rightUpPath == null){
            rightUpPath = new Path();
            rightUpPath.moveTo(w-arrow_h*1.2f, arrow_h*0.2f);
            rightUpPath.rLineTo(0,arrow_h);
            rightUpPath.rLineTo(arrow_h, 0);
            rightUpPath.rQuadTo(0,-arrow_h, -arrow_h,-arrow_h);
        }

        // The up shape turned onto the right edge, arrow_w tall and pointing left; the down and
        // left areas mirror it the same way.
        if(rightPath == null){
            rightPath = new Path();
            rightPath.moveTo(w-1,(h-arrow_w)/2);
            rightPath.rLineTo(0, arrow_w);
            rightPath.rLineTo(-arrow_h, 0);
            rightPath.rLineTo((float) -(arrow_h*0.4), -arrow_w/2);
            rightPath.rLineTo((float) (arrow_h*0.4), -arrow_w/2);
            rightPath.close();
        }

        if(rightDownPath == null){
            rightDownPath = new Path();
            rightDownPath.moveTo(w-arrow_h*0.2f, h-arrow_h*1.2f);
            rightDownPath.rLineTo(-arrow_h, 0);
            rightDownPath.rLineTo(0, arrow_h);
            rightDownPath.rQuadTo(arrow_h,0, arrow_h,-arrow_h);
        }

        if(downPath == null){
            downPath = new Path();
            downPath.moveTo((w+arrow_w)/2, h-1);
            downPath.rLineTo(-arrow_w, 0);
            downPath.rLineTo(0, -arrow_h);
            downPath.rLineTo(arrow_w/2, (float) (-arrow_h*0.4));
            downPath.rLineTo(arrow_w/2, (float) (arrow_h*0.4));
            downPath.close();
        }


        if(leftDownPath == null){
            leftDownPath = new Path();
            leftDownPath.moveTo(arrow_h*1.2f, h-arrow_h*0.2f);
            leftDownPath.rLineTo(0,-arrow_h);
            leftDownPath.rLineTo(-arrow_h,0);
            leftDownPath.rQuadTo(0,arrow_h, arrow_h,arrow_h);
        }

        if(leftPath == null){
            leftPath = new Path();
            leftPath.moveTo(0, (h+arrow_w)/2);
            leftPath.rLineTo(0, -arrow_w);
            leftPath.rLineTo(arrow_h, 0);
            leftPath.rLineTo((float) (arrow_h*0.4),arrow_w/2);
            leftPath.rLineTo((float) -(arrow_h*0.4),arrow_w/2);
            leftPath.close();
        }

        if(leftUpPath == null){
            leftUpPath = new Path();
            leftUpPath.moveTo(arrow_h*0.2f, arrow_h*1.2f);
            leftUpPath.rLineTo(arrow_h, 0);
            leftUpPath.rLineTo(0,-arrow_h);
            leftUpPath.rQuadTo(-arrow_h,0, -arrow_h,arrow_h);
        }

        int center_x = w/2;
        int center_y = h/2;

        // Each arm is drawn in the "up" position, then the canvas is turned a quarter turn
        if(directionState == DIRECTION_STATE_UP || directionState == DIRECTION_STATE_LEFT_AND_UP || directionState== DIRECTION_STATE_RIGHT_AND_UP) {
            // bitmap6 marks a lit arm and bitmap5 an unlit one.
            canvas.drawBitmap(bitmap6, null, btnRect, null);
        }else{
            canvas.drawBitmap(bitmap5, null, btnRect, null);
        }
        // Type 2 skips the chevrons and draws letter labels after all the rotations instead.
        if(type != 2) {
            drawArrow(canvas, btnRect);
        }

        // A clockwise quarter turn about the centre carries btnRect from the top edge to the right
        // edge, so this pass paints the right arm. The next two passes paint down, then left.
        canvas.rotate(90, center_x, center_y);
        if(directionState == DIRECTION_STATE_RIGHT || directionState == DIRECTION_STATE_RIGHT_AND_UP|| directionState == DIRECTION_STATE_RIGHT_AND_DOWN) {
            canvas.drawBitmap(bitmap6, null, btnRect, null);
        }else{
            canvas.drawBitmap(bitmap5, null, btnRect, null);
        }
        if(type != 2) {
            drawArrow(canvas, btnRect);
        }

        canvas.rotate(90, center_x, center_y);
        if(directionState == DIRECTION_STATE_DOWN  || directionState == DIRECTION_STATE_RIGHT_AND_DOWN || directionState == DIRECTION_STATE_LEFT_AND_DOWN){
            canvas.drawBitmap(bitmap6, null, btnRect, null);
        }else{
            canvas.drawBitmap(bitmap5, null, btnRect, null);
        }
        if(type != 2) {
            drawArrow(canvas, btnRect);
        }
        canvas.rotate(90, center_x, center_y);

        if(directionState == DIRECTION_STATE_LEFT || directionState == DIRECTION_STATE_LEFT_AND_UP  || directionState == DIRECTION_STATE_LEFT_AND_DOWN){
            canvas.drawBitmap(bitmap6, null, btnRect, null);
        }else{
            canvas.drawBitmap(bitmap5, null, btnRect, null);
        }
        if(type != 2) {
            drawArrow(canvas, btnRect);
        }
        // The fourth quarter turn completes 360°, so the labels below are drawn in the canvas's
        // normal orientation.
        canvas.rotate(90, center_x, center_y);


        if(type == 2) {
            // On a square canvas each label box is the area that arm covers. The side boxes swap
            // width and height because those arms were drawn rotated.
            int text_w = btnRect.right-btnRect.left;
            int text_h = btnRect.bottom-btnRect.top;
            drawText(canvas,"W",btnRect.left,btnRect.top,text_w,text_h,textPaint);
            drawText(canvas,"D",w-text_h,btnRect.left,text_h,text_w,textPaint);
            drawText(canvas,"S",btnRect.left,h-text_h,text_w,text_h,textPaint);
            drawText(canvas,"A",0,btnRect.left,text_h,text_w,textPaint);
        }
    }

    /**
     * Draws an upward chevron: the apex is at the horizontal centre, 35% down, and each stroke
     * reaches 20% of the width sideways and 15% of the height down. For a 75x95 rect the apex sits
     * 37 across and 33 down, and the strokes end 15 px to each side and 14 px lower. The canvas
     * rotation points the chevron outward in each arm.
     */
    private void drawArrow(Canvas canvas,Rect rect){
        int w= rect.right-rect.left;
        int h = rect.bottom-rect.top;
        int half_w = (w/2);
        int x_w =  (int)(w*0.2f);
        int x_h = (int) (h*0.15f);
        int offsetY = (int)(h*0.35f);
        canvas.drawLine(rect.left + half_w,rect.top+offsetY,rect.left + half_w - x_w,rect.top+offsetY + x_h,textPaint);
        canvas.drawLine(rect.left + half_w,rect.top+offsetY,rect.left+half_w + x_w,rect.top+offsetY + x_h,textPaint);
    }

    /**
     * Rasterises the path into the reused Region, clipped to its bounds truncated to whole pixels,
     * then tests the point. A null path counts as a miss.
     */
    private boolean contains(Path path, int x, int y) {
        if(path != null){
            path.computeBounds(r,true);
            re.setPath(path, new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
            if(re.contains(x,y)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        int pointCount = event.getPointerCount();
        int pointIndex = event.getActionIndex();
        // If the base class consumes the event, no direction is computed and no redraw is
        // requested.
        if(super.onTouchEvent(event)){
            return true;
        }

        // Lift or cancel clears the state. Any other action tests the first pointer against the
        // paths in this order, so a point inside two areas takes the earlier one and a point in
        // none clears the state.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            setDirectionState(DIRECTION_STATE_NULL);
        }else if(contains(upPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_UP);
        }else if(contains(rightUpPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_RIGHT_AND_UP);
        }else if(contains(rightPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_RIGHT);
        }else if(contains(rightDownPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_RIGHT_AND_DOWN);
        }else if(contains(downPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_DOWN);
        }else if(contains(leftDownPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_LEFT_AND_DOWN);
        }else if(contains(leftPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_LEFT);
        }else if(contains(leftUpPath, (int) event.getX(), (int) event.getY())){
            setDirectionState(DIRECTION_STATE_LEFT_AND_UP);
        }else{
            setDirectionState(DIRECTION_STATE_NULL);
        }

        invalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(textPaint != null) {
            // Text size is 20% of the smaller side, e.g. 30 px for a 200x150 view.
            textPaint.setTextSize(Math.min(right - left, bottom - top) * 0.2f);
        }
    }
}
