/*
 * Binds the six views that PlayWindowAngent marks with @Bind from the view passed as source. The
 * PlayWindowAngent constructor supplies the window's ScreenFrameLayout for that. Each id must
 * exist under that view with a compatible class, or bind fails and names the quoted field.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class PlayWindowAngent$$ViewBinder<T extends PlayWindowAngent> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        PlayWindowAngent playWindowAngent = (PlayWindowAngent) target;
        // The direction arrow bound here is later given animated backgrounds by updateArrow, which
        // positions it by changing its gravity within its parent.
        playWindowAngent.mArrowImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.multi_realplay_ptz_direction_iv, "field 'mArrowImage'"), R.id.multi_realplay_ptz_direction_iv, "field 'mArrowImage'");
        // updateFocalArrows shows and hides this layout as a whole while it animates the four
        // corner arrows bound on the following lines.
        playWindowAngent.mFocalLengthLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.focallength_layout, "field 'mFocalLengthLayout'"), R.id.focallength_layout, "field 'mFocalLengthLayout'");
        playWindowAngent.mAddLeftDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_add_left_down, "field 'mAddLeftDown'"), R.id.arrow_add_left_down, "field 'mAddLeftDown'");
        playWindowAngent.mAddRightDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_add_right_down, "field 'mAddRightDown'"), R.id.arrow_add_right_down, "field 'mAddRightDown'");
        playWindowAngent.mAddRightUp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_add_right_up, "field 'mAddRightUp'"), R.id.arrow_add_right_up, "field 'mAddRightUp'");
        playWindowAngent.mAddLeftUp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_add_left_up, "field 'mAddLeftUp'"), R.id.arrow_add_left_up, "field 'mAddLeftUp'");
    }
}
