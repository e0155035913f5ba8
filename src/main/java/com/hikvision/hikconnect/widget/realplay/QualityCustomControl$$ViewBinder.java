/*
 * Wires a QualityCustomControl to its inflated layout: bind looks up the expandable list and the
 * confirm text view by resource ID, stores them in the control's package-visible fields, and gives
 * the confirm view a debouncing click listener that forwards each click to the control's onClick.
 * The control's constructor calls ButterKnife.bind first, so both fields are set before it uses
 * them.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class QualityCustomControl$$ViewBinder<T extends QualityCustomControl>
  implements ButterKnife.ViewBinder
{
  @Override
  public final void bind(ButterKnife.Finder finder, Object target, Object source)
  {
    QualityCustomControl control = (QualityCustomControl) target;
    control.mCustomListView = ((ExpandableListView)finder.castView((View)finder.findRequiredView(source, R.id.quality_custom_expandablelistview, "field 'mCustomListView'"), R.id.quality_custom_expandablelistview, "field 'mCustomListView'"));
    // One lookup serves both the field assignment and the click listener registered below.
    View view = (View)finder.findRequiredView(source, R.id.custom_quality_confirm_btn, "field 'mConfirmBotton' and method 'onClick'");
    control.mConfirmBotton = ((TextView)finder.castView(view, R.id.custom_quality_confirm_btn, "field 'mConfirmBotton'"));
    view.setOnClickListener(new CustomQualityConfirmBtnClickListener(this, control));
  }

  /**
   * Keeps the target so that each debounced click on the confirm view reaches
   * QualityCustomControl.onClick.
   */
  static final class CustomQualityConfirmBtnClickListener extends DebouncingOnClickListener {
    final /* synthetic */ QualityCustomControl$$ViewBinder this$0;
    final /* synthetic */ QualityCustomControl val$target;
  
    CustomQualityConfirmBtnClickListener(QualityCustomControl$$ViewBinder binder, QualityCustomControl target)
    {
      this$0 = binder;
      val$target = target;
    }
  
    @Override
    public final void doClick(View view)
    {
      if (ButterKnife.a != null) {
        ButterKnifeLogger logger = ButterKnife.a;
      }
      val$target.onClick(view);
    }
  }
}
