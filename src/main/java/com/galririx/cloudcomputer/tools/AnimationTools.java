/*
 * Runs short one-off view animations: a pulse scale that reports its end through a callback,
 * rotate and scale tweens that keep their end state, and a value animator that drives a view's
 * layout height. Each method starts at once on the given view and returns without waiting.
 */
package com.galririx.cloudcomputer.tools;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class AnimationTools {

    /**
     * Callback for scale that fires when the pulse finishes; callers may pass null to skip it.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    public static void scale(final View view, final AnimationListener animationListener) {
        ScaleAnimation scaleAnimation;
        // Grows the view from 100% to 120% on both axes around its center over 500 ms; fill-after
        // is not set, so the view springs back to normal size at the end.
        scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 旋转动画
     *
     * @param view
     * @param fromDegrees 开始角度
     * @param toDegrees   结束角度
     */
    public static void rotateRotateAnimation(View view, float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,//角度
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,//X轴的伸缩模式和中心点
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);//动画执行时间
        rotateAnimation.setFillAfter(true);//保持动画执行后的状态
        // Example: rotateRotateAnimation(v, 0, 180) turns v half a turn about its center in 300 ms
        // and leaves it there.
        view.startAnimation(rotateAnimation);
    }

    /**
     * 伸缩动画
     *
     * @param view
     */
    public static void scaleAnimation(View view, float fx, float tx, float fy, float ty) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fx, tx, fy, ty,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,//X轴的伸缩模式和中心点
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    /**
     * 属性动画
     *
     * @param view
     */
    public static void valueAnimation(View view, int... values) {
        // Each frame writes the animated int into the view's layout height and requests layout, so
        // the values are heights in pixels. For example, values 0, 300 grow the view from 0 to 300
        // px over 300 ms. The view must already have layout params.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(values);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//针对属性要改变相应的值设置相应的监听器
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取改变后的值
                int currentValue = (int) animation.getAnimatedValue();
                //操作view，将属性设置上去
                view.getLayoutParams().height = currentValue;
                //通知view请求重绘
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
