/*
 * Slides a RecyclerView row into place along Y over 700 ms. It starts 900 px below when goesDown
 * is true, or 900 px above otherwise.
 */
package com.telvinix.ecommerce;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

public class AnimationUtils {

    public static void animate(RecyclerView.ViewHolder viewHolder, boolean goesDown)
    {
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(viewHolder.itemView,"translationY", goesDown == true ? 900:-900,0);
        objectAnimator.setDuration(700);
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }
}
