/*
 * Plays two kinds of view animation. One is a code-built bounce that scales a view in both axes
 * together. The other is an animation resource loaded by ID, which can forward its start, end and
 * repeat events to an IsingAnimationListener set beforehand.
 */
package in.dallanor.karaoke.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Animation {

    private boolean type = false;
    private IsingAnimationListener animationListener;

    public void addAnimation(View view) {
        // The scale keyframes are spread evenly over 500 ms: the view grows from half size,
        // overshoots to 1.3, then settles back to 1.
        float[] values = {0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1F, 1.1F, 1.2F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1F};
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, "scaleY", values);
        animatorSet.playTogether(bounceAnimX, bounceAnimY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    public void startAnimation(Context context, View v, int animID) {
        // Plays without any listener attached.
        startAnimation(context, v, animID, false);
    }

    public void startAnimation(Context context, View v, int animID, boolean listenerType) {
        android.view.animation.Animation animation = AnimationUtils.loadAnimation(context, animID);
        // When listenerType is true, setAnimationListener must have been called first, because
        // each platform callback goes straight to that listener.
        if (listenerType) {
            animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {
                    animationListener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    animationListener.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {
                    animationListener.onAnimationRepeat();
                }
            });
        }
        v.startAnimation(animation);
    }

    public void setAnimationListener(IsingAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    /**
     * An inner (non-static) class with empty methods, so callers override only the events they
     * need; creating one needs an enclosing Animation instance.
     */
    public class IsingAnimationListener {
        public void onAnimationStart() {
        }

        public void onAnimationEnd() {
        }

        public void onAnimationRepeat() {
        }
    }

}
