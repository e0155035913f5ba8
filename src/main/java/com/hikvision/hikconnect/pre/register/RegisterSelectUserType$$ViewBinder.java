/*
 * Fills RegisterSelectUserType's title bar, the two user type layouts, the agreement check box and
 * the agreement link from the inflated layout during ButterKnife.bind(this). All five lookups are
 * required, so binding fails with the quoted field name if the layout lacks any id. Each view is
 * cast to its field's declared type.
 */
package com.hikvision.hikconnect.pre.register;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterSelectUserType$$ViewBinder<T extends RegisterSelectUserType> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.family_type, "field 'mFamilyLayout'");
    target.mFamilyLayout = finder.castView(view, R.id.family_type, "field 'mFamilyLayout'");
    view = finder.findRequiredView(source, R.id.enterprise_type, "field 'mEnterpriseLayout'");
    target.mEnterpriseLayout = finder.castView(view, R.id.enterprise_type, "field 'mEnterpriseLayout'");
    view = finder.findRequiredView(source, R.id.agree_deal_cb, "field 'mCheckDealBox'");
    target.mCheckDealBox = finder.castView(view, R.id.agree_deal_cb, "field 'mCheckDealBox'");
    view = finder.findRequiredView(source, R.id.view_deal, "field 'mViewDeal'");
    target.mViewDeal = finder.castView(view, R.id.view_deal, "field 'mViewDeal'");
  }
}
