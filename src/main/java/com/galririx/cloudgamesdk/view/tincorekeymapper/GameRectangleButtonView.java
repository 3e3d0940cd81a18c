/*
 * Draws a rectangular on-screen game button on the view's canvas. It always paints a filled
 * rounded rectangle in backgroundPaint, inset on every side. When pressed, it then stretches
 * bitmap2 over the whole canvas; when released, it strokes the same shape with backgroundPaint2.
 * When type is 3 and the button is 7 or 8, the corner radius is half the width, a centred icon
 * bitmap is added and the inherited text drawing is skipped. Every other button uses a corner
 * radius of 15% of the width.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class GameRectangleButtonView extends GameButtonView {

    public GameRectangleButtonView(Context context, IParentOperationlistener listener) {
        super(context, listener);
    }

    @Override
    protected void onDrawButShape(Canvas canvas, boolean isPress) {
        int size = canvas.getHeight();
        // The inset scales with the height: a 100 px tall canvas gives 11, so the shape spans 11
        // to width-11 and 11 to 89, which leaves room for the stroke of the outline.
        float offset = size * 0.11f;
        // type 3 with buttons 8/7 is drawn as a pill with the start/back icon
        if (type == 3 && (getButton() == 8 || getButton() == 7)) {
            canvas.drawRoundRect(new RectF(offset, offset, canvas.getWidth() - offset, canvas.getHeight() - offset)
                    , canvas.getWidth() / 2, canvas.getWidth() / 2, backgroundPaint);
            if (isPress) {
                Rect rect2 = new Rect();
                rect2.left = 0;
                rect2.top = 0;
                rect2.right = canvas.getWidth();
                rect2.bottom = canvas.getHeight();
                // A null source rect and null paint draw the whole bitmap scaled into the full
                // canvas, including the inset margin, so the pressed image covers the outline
                // area.
                canvas.drawBitmap(bitmap2, null, rect2, null);
            } else {
                canvas.drawRoundRect(new RectF(offset, offset, canvas.getWidth() - offset, canvas.getHeight() - offset)
                        , canvas.getWidth() / 2, canvas.getWidth() / 2, backgroundPaint2);
            }
            // The icon gets the middle 30% of the width and the full height: width 200 gives
            // iconpd 70, so the icon rect runs from x 70 to 130.
            float iconpd = canvas.getWidth() * 0.35f;
            if (getButton() == 8) {
                onDrawButIcon(canvas, new RectF(iconpd, 0, canvas.getWidth() - iconpd, canvas.getHeight()), bitmap8);
            } else if (getButton() == 7) {
                onDrawButIcon(canvas, new RectF(iconpd, 0, canvas.getWidth() - iconpd, canvas.getHeight()), bitmap7);
            }
        } else {
            canvas.drawRoundRect(new RectF(0 + offset, 0 + offset, canvas.getWidth() - offset, canvas.getHeight() - offset)
                    , canvas.getWidth() * 0.15f, canvas.getWidth() * 0.15f, backgroundPaint);
            if (isPress) {
                Rect rect2 = new Rect();
                rect2.left = 0;
                rect2.top = 0;
                rect2.right = canvas.getWidth();
                rect2.bottom = canvas.getHeight();
                canvas.drawBitmap(bitmap2, null, rect2, null);
            } else {
                canvas.drawRoundRect(new RectF(0 + offset, 0 + offset, canvas.getWidth() - offset, canvas.getHeight() - offset)
                        , canvas.getWidth() * 0.15f, canvas.getWidth() * 0.15f, backgroundPaint2);
            }
        }
    }
    @Override
    protected void onDrawButText(Canvas canvas) {
        // The empty branch leaves pill buttons with only their icon; every other button falls back
        // to the parent's text drawing.
        if (type == 3 &&  (getButton() == 8 || getButton() == 7)){
        }else{
            super.onDrawButText(canvas);
        }
    }
}
