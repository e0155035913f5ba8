package com.hikvision.hikconnect.widget.realplay;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class QualityCustomControl$$ViewBinder<T extends QualityCustomControl>
  implements ButterKnife.ViewBinder
{
  @Override
  public final void bind(ButterKnife.Finder finder, Object target, Object source)
  {
    QualityCustomControl control = (QualityCustomControl) target;
    control.mCustomListView = ((ExpandableListView)finder.castView((View)finder.findRequiredView(source, R.id.quality_custom_expandablelistview, "field 'mCustomListView'"), R.id.quality_custom_expandablelistview, "field 'mCustomListView'"));
    View view = (View)finder.findRequiredView(source, R.id.custom_quality_confirm_btn, "field 'mConfirmBotton' and method 'onClick'");
    control.mConfirmBotton = ((TextView)finder.castView(view, R.id.custom_quality_confirm_btn, "field 'mConfirmBotton'"));
    view.setOnClickListener(new QualityCustomControl$$ViewBinder$1(this, control));
  }
}
