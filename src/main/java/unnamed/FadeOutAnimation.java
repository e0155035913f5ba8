/*
 * Fades an ImageView's background from opaque to clear over the animation, then hides the view and
 * redraws the WindowGroup. The constructor sets a solid background color so there is a drawable to
 * fade.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.elvoro.iVMS.ui.component.WindowGroup;

public final class FadeOutAnimation extends Animation {
    private ImageView target;
    private WindowGroup windowGroup;

    public FadeOutAnimation(ImageView target, WindowGroup windowGroup) {
        this.target = target;
        this.windowGroup = windowGroup;
        this.target.setBackgroundColor(Color.parseColor("#fffffffe"));
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (target != null) {
            Drawable drawable = target.getBackground();
            // Alpha is 255*(1 - t), truncated: t 0.5 gives 127, and t 1 gives 0.
            drawable.setAlpha((int) (255.0f * (1.0F - interpolatedTime)));

            if (interpolatedTime == 1.0F) {
                target.setVisibility(View.GONE);
                if (windowGroup != null) {
                    windowGroup.invalidate();
                }
            }
        }
    }

}
