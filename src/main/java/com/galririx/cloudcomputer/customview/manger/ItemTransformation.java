/*
 * Holds one child's X/Y scale factors and X/Y translation as final values. The fields are
 * package-private, so classes in this package read them directly.
 */
package com.galririx.cloudcomputer.customview.manger;

/**
 * 位移数据类
 */

public class ItemTransformation {
    //缩放比
    final float mScaleX;
    final float mScaleY;

    //位移大小
    final float mTranslationX;
    final float mTranslationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslationX = translationX;
        mTranslationY = translationY;
    }
}
