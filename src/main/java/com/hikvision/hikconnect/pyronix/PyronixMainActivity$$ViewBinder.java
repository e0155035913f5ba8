/*
 * Binds the views of the Pyronix main screen to the activity's fields and sends their clicks to
 * the activity's single onClick handler. bind casts the target object to PyronixMainActivity. For
 * each layout id it then looks up the view under the given root through the Finder, casts it to
 * the field's widget type and stores it on the activity. Clickable ids also get a
 * DebouncingOnClickListener whose doClick passes the view to activity.onClick, where the view id
 * picks the action. The lookups run in order, so a missing or mistyped view throws at that lookup
 * and the fields after it stay unassigned.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

/**
 * The class name follows ButterKnife's ClassName$$ViewBinder pattern, which is how
 * ButterKnife.bind(this) in the activity finds this binder at run time.
 */
public class PyronixMainActivity$$ViewBinder<T extends PyronixMainActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object obj, Object body) {
        // Every field write below goes through this cast. A target of any other class throws
        // ClassCastException here, before any field is set.
        final PyronixMainActivity activity = (PyronixMainActivity) obj;
        // The description string is used only to build the error message when the id is absent
        // from the inflated layout. It names both the field and the click method that depend on
        // that id.
        View backBtnView = (View) finder.findRequiredView(body, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
        // castView turns the found view into the field's type. If the layout declares a different
        // widget, ButterKnife reports an error naming the field instead of failing later at first
        // use.
        activity.mBackBtn = (Button) finder.castView(backBtnView, R.id.back_btn, "field 'mBackBtn'");
        // The listener goes on the looked-up view, which is the same object just stored in
        // mBackBtn. The debouncing base class ignores further clicks until the pending one has
        // been handled, so a quick double tap runs onClick once.
        backBtnView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                // Each listener in this method forwards to the same activity.onClick, and the
                // switch on view.getId() there decides the action. A new clickable view added here
                // needs a matching case there to do anything.
                activity.onClick(view);
            }
        });
        View defendSettingsView = (View) finder.findRequiredView(body, R.id.defend_settings, "field 'mDefendSettings' and method 'onClick'");
        activity.mDefendSettings = (Button) finder.castView(defendSettingsView, R.id.defend_settings, "field 'mDefendSettings'");
        defendSettingsView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // title_tv and title_arrow_iv both forward clicks. In the activity they share one case
        // that opens or closes the area list.
        View titleView = (View) finder.findRequiredView(body, R.id.title_tv, "field 'mTitleTv' and method 'onClick'");
        activity.mTitleTv = (TextView) finder.castView(titleView, R.id.title_tv, "field 'mTitleTv'");
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        View titleArrowView = (View) finder.findRequiredView(body, R.id.title_arrow_iv, "field 'mTitleArrowIv' and method 'onClick'");
        activity.mTitleArrowIv = (ImageView) finder.castView(titleArrowView, R.id.title_arrow_iv, "field 'mTitleArrowIv'");
        titleArrowView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // Views that need no click handling use the one-expression form: required lookup, cast,
        // assign.
        activity.mLoadingLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.loading_layout, "field 'mLoadingLayout'"), R.id.loading_layout, "field 'mLoadingLayout'");
        // refresh_loading_tv is the retry control on the failure panel; its case in onClick reruns
        // loadData.
        View refreshLoadingView = (View) finder.findRequiredView(body, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        activity.mRefreshLoadingTv = (TextView) finder.castView(refreshLoadingView, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        refreshLoadingView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        activity.mLoadingFailLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.loading_fail, "field 'mLoadingFailLayout'"), R.id.loading_fail, "field 'mLoadingFailLayout'");
        // onClick has no case for main_load_layout, so a click here reaches the activity but no
        // branch runs.
        View mainLoadView = (View) finder.findRequiredView(body, R.id.main_load_layout, "field 'mMainLoadLayout' and method 'onClick'");
        activity.mMainLoadLayout = (RelativeLayout) finder.castView(mainLoadView, R.id.main_load_layout, "field 'mMainLoadLayout'");
        mainLoadView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // The same holds for state_iv: the click is forwarded, but onClick has no case for this
        // id.
        View stateView = (View) finder.findRequiredView(body, R.id.state_iv, "field 'mStateIv' and method 'onClick'");
        activity.mStateIv = (ImageView) finder.castView(stateView, R.id.state_iv, "field 'mStateIv'");
        stateView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        activity.mDelayTv = (TextView) finder.castView((View) finder.findRequiredView(body, R.id.delay_tv, "field 'mDelayTv'"), R.id.delay_tv, "field 'mDelayTv'");
        activity.mDelayLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.delay_layout, "field 'mDelayLayout'"), R.id.delay_layout, "field 'mDelayLayout'");
        // delete_alarm_iv is cast to TextView, the field's declared type. The click that clears an
        // alarm is bound on its parent delete_alarm_layout next.
        activity.mDeleteAlarmIv = (TextView) finder.castView((View) finder.findRequiredView(body, R.id.delete_alarm_iv, "field 'mDeleteAlarmIv'"), R.id.delete_alarm_iv, "field 'mDeleteAlarmIv'");
        View deleteAlarmView = (View) finder.findRequiredView(body, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout' and method 'onClick'");
        activity.mDeleteAlarmLayout = (LinearLayout) finder.castView(deleteAlarmView, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout'");
        deleteAlarmView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // out_state_tv and disarming_state_tv send the arm and disarm commands in onClick, each
        // for the currently selected area.
        View outStateView = (View) finder.findRequiredView(body, R.id.out_state_tv, "field 'mOutStateTv' and method 'onClick'");
        activity.mOutStateTv = (TextView) finder.castView(outStateView, R.id.out_state_tv, "field 'mOutStateTv'");
        outStateView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // home_state_tv gets no listener; the activity hides it in onCreate.
        activity.mHomeStateTv = (TextView) finder.castView((View) finder.findRequiredView(body, R.id.home_state_tv, "field 'mHomeStateTv'"), R.id.home_state_tv, "field 'mHomeStateTv'");
        View disarmingView = (View) finder.findRequiredView(body, R.id.disarming_state_tv, "field 'mDisarmingStateTv' and method 'onClick'");
        activity.mDisarmingStateTv = (TextView) finder.castView(disarmingView, R.id.disarming_state_tv, "field 'mDisarmingStateTv'");
        disarmingView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // add_defend_iv opens the history screen in onClick. Its background is replaced in
        // onCreate.
        View addDefendView = (View) finder.findRequiredView(body, R.id.add_defend_iv, "field 'mAddDefendIv' and method 'onClick'");
        activity.mAddDefendIv = (ImageView) finder.castView(addDefendView, R.id.add_defend_iv, "field 'mAddDefendIv'");
        addDefendView.setOnClickListener(new DebouncingOnClickListener() {
            public final void doClick(View view) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                activity.onClick(view);
            }
        });
        // The two list views get no click wiring here. The activity sets their adapters, and the
        // item listener on the area list, after binding.
        activity.mDefendLv = (ListView) finder.castView((View) finder.findRequiredView(body, R.id.defend_list, "field 'mDefendLv'"), R.id.defend_list, "field 'mDefendLv'");
        activity.mDefendListLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.defend_list_layout, "field 'mDefendListLayout'"), R.id.defend_list_layout, "field 'mDefendListLayout'");
        activity.mNoDefendIv = (ImageView) finder.castView((View) finder.findRequiredView(body, R.id.no_defend_iv, "field 'mNoDefendIv'"), R.id.no_defend_iv, "field 'mNoDefendIv'");
        activity.mNoDefendLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.no_defend_layout, "field 'mNoDefendLayout'"), R.id.no_defend_layout, "field 'mNoDefendLayout'");
        activity.mMainLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'");
        // background_view needs no castView because the field is typed as plain View.
        activity.mBackgroundView = (View) finder.findRequiredView(body, R.id.background_view, "field 'mBackgroundView'");
        activity.mSystemListLv = (ListView) finder.castView((View) finder.findRequiredView(body, R.id.system_list_lv, "field 'mSystemListLv'"), R.id.system_list_lv, "field 'mSystemListLv'");
        activity.mFailReasonTv = (TextView) finder.castView((View) finder.findRequiredView(body, R.id.fail_reason_tv, "field 'mFailReasonTv'"), R.id.fail_reason_tv, "field 'mFailReasonTv'");
        // arm_state_layout is the last required lookup. updateStateView resets its width at run
        // time.
        activity.mArmStateLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(body, R.id.arm_state_layout, "field 'mArmStateLayout'"), R.id.arm_state_layout, "field 'mArmStateLayout'");
    }
}
