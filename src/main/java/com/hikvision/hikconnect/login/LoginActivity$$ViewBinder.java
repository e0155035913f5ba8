/*
 * Looks up the close button and the quick-add text view in the inflated layout, stores them in the
 * activity's fields, and forwards close-button clicks to the activity's onClick.
 */
package com.hikvision.hikconnect.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class LoginActivity$$ViewBinder<T extends LoginActivity>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object obj)
    {
        // findRequiredView does not return null; the quoted text names the field and method in the
        // error raised when the id is absent from the layout.
        View view = (View)finder.findRequiredView(obj, R.id.login_close_btn, "field 'mCloseButton' and method 'onClick'");
        target.mCloseButton = (Button)finder.castView(view, R.id.login_close_btn, "field 'mCloseButton'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap on close runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                if(ButterKnife.a != null)
                {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                ((LoginActivity) (target)).onClick(view);
            }

        });
        target.mQuickAdd = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.quick_add, "field 'mQuickAdd'"), R.id.quick_add, "field 'mQuickAdd'");
    }

}
