/*
 * Swaps the icon of a floating action button with a shrink-then-grow scale animation. animateFab
 * shrinks the button, sets the drawable chosen by index from iconIntArray when the shrink ends,
 * then expands it again; animatePlay and animatePause pick indexes 0 and 1.
 */
package ir.selbeto.shared.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selbeto.shared.R;

import java.lang.ref.WeakReference;

/*
 * The animation when the icon is changed.
 */

public class FabIconChangeAnimation {

    /**
     * Weak, so this helper does not keep the button or its context alive; once the button is
     * collected, animateFab does nothing.
     */
    WeakReference<FloatingActionButton> reference;

    int[] iconIntArray = {R.drawable.ic_play_dark,R.drawable.ic_stop_dark,R.drawable.ic_pause_dark};

    public FabIconChangeAnimation(FloatingActionButton reference) {
        this.reference = new WeakReference<>(reference);
    }

    protected void animateFab(final int position){
        final FloatingActionButton fab = reference.get();
        if (fab != null && fab.getContext() != null) {
            // Cancels any running animation so that a quick second call starts a fresh shrink.
            fab.clearAnimation();
            //Scale down animation
            ScaleAnimation shrink =  new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Shrinks to 20% around the centre over 150 ms, slowing towards the end.
            shrink.setDuration(150);
            shrink.setInterpolator(new DecelerateInterpolator());
            shrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The icon changes while the button is smallest, which hides the swap;
                    // position must be a valid index into iconIntArray.
                    fab.setImageDrawable(ContextCompat.getDrawable(fab.getContext(),iconIntArray[position]));

                    //Scale up animation
                    ScaleAnimation expand =  new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // Grows back to full size over 100 ms, speeding up towards the end.
                    expand.setDuration(100);
                    expand.setInterpolator(new AccelerateInterpolator());
                    fab.startAnimation(expand);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            fab.startAnimation(shrink);
        }
    }
    public void animatePlay(){ animateFab(0); }
    public void animatePause(){ animateFab(1); }
}
