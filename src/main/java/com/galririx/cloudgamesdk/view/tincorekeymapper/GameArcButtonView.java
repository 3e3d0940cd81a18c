/*
 * Draws a button whose outline is a cached path with one long curved side, mirrored by isleft and
 * filled with the base class's pressed or normal paint.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

public class GameArcButtonView extends GameButtonView {

    Path path = null;
    /**
     * Read only when the path is first built, so it must be set before the first draw.
     */
    boolean isleft = true;
    public GameArcButtonView(Context context, OperationButton.IParentOperationlistener operationlistener) {
        super(context,operationlistener);
    }

    public void setIsleft(boolean isleft){
        this.isleft = isleft;
    }

    @Override
    protected void onDrawButShape(Canvas canvas,boolean ispress) {
        // Built once from the first canvas size, with b = 10% of the width as the corner size. On
        // a 100x100 left button the outline runs from (90,1) left to (50,1), curves down to (0,91)
        // and rounds to (10,99). It then runs along to (90,99) and rounds the right-hand corners
        // back to the top.
        if(path == null) {
            float b = canvas.getWidth() * 0.1f;
            if (isleft) {

                path = new Path();
                path.moveTo(canvas.getWidth() - b, 1);
                path.rLineTo(-(canvas.getWidth() - b * 2) / 2, 0);
                path.rQuadTo(-canvas.getWidth() / 2, 0, -canvas.getWidth() / 2, canvas.getHeight() - b);
                path.rQuadTo(0, b, b, b - 2);
                path.rLineTo(canvas.getWidth() - b * 2, 0);
                path.rQuadTo(b, 0, b - 1, -b);
                path.rLineTo(0, -(canvas.getHeight() - b * 2));
                path.rQuadTo(0, -b, -b, -(b - 1));
                path.close();
            }else{
                path = new Path();
                path.moveTo( b, 1);
                path.rLineTo( (canvas.getWidth() - b * 2) / 2, 0);
                path.rQuadTo(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight() - b);
                path.rQuadTo(0, b, -b, b - 2);
                path.rLineTo( -(canvas.getWidth() - b * 2), 0);
                path.rQuadTo(-b, 0, -b, -b);
                path.rLineTo(0, -(canvas.getHeight() - b * 2));
                path.rQuadTo(0, -b, b, -(b - 1));
                path.close();
            }
        }

        if(ispress) {
            canvas.drawPath(path, pressPaint);
        }else{
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onDrawButText(Canvas canvas) {
        super.onDrawButText(canvas);
    }
}
