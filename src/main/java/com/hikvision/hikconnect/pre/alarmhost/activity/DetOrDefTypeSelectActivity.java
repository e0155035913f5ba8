/*
 * Lets the user pick either a defend-area type or a detector type for one defend area of an alarm
 * host, and hands the chosen id back when the screen is left. onCreate picks a presenter by the
 * mode extra, then fills the list from the per-device cache in AppConfig or asks the presenter to
 * load it. The presenter answers through showTypeList, setLoadingState, setSelectedType and
 * showError. The adapter shares the list object, and after a load the cache shares it too, so
 * every change is made in place and followed by notifyDataSetChanged. Tapping a row only asks the
 * presenter to select; the mark moves when setSelectedType is called.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DefendAreaTypePresenter;
import unnamed.DetectorTypePresenter;
import unnamed.TypeListAdapter;

/**
 * Serves as the list's item-click listener, the adapter's TypeSelectListener and the View2 side of
 * the contract; the presenter receives this instance when it is built.
 */
public class DetOrDefTypeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, TypeListAdapter.TypeSelectListener, DetOrDefTypeSelectActivityContract.View2 {
    @Bind
    ListView mDetectorTypeLv;

    @Bind
    TextView mNameTv;

    @Bind
    TextView mDetailTv;

    @Bind
    ImageView mCloseIv;

    @Bind
    RelativeLayout mDetectorDetailLayout;

    @Bind
    LinearLayout mLoadingLayout;

    @Bind
    TextView mRefreshLoadingTv;

    @Bind
    LinearLayout mLoadingFailLayout;

    @Bind
    RelativeLayout mMainLoadLayout;

    @Bind
    FrameLayout mMainContentLayout;

    @Bind
    TitleBar mTitleBar;
    // 0 selects defend area types, anything else detector types
    private int defendType = 1;
    /**
     * Serial of the alarm host, taken from AppConfig rather than the intent; it keys the cache and
     * every presenter call.
     */
    private String deviceSerial;
    /**
     * Read from the intent and only passed on to presenter.selectType.
     */
    private int defendId;
    /**
     * Backing list of the adapter; it is cleared and refilled rather than replaced, because the
     * adapter holds this same reference.
     */
    private List<DefendTypeInfo> typeList = new ArrayList<>();
    /**
     * Id of the current choice, or null when none is known; it decides which rows are marked and
     * is what onBackPressed returns.
     */
    private String selectedTypeId = null;
    private TypeListAdapter typeAdapter;
    private DetOrDefTypeSelectActivityContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_type_select);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the extra is missing, so an absent mode falls into the
        // defend-area branch.
        defendType = bundle.getInt("com.videogo.EXTRA_DEFEND_TYPE");
        AppConfig appConfig = AppConfig.getInstance();
        this.deviceSerial = appConfig.alarmHostSerial;
        this.defendId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        this.selectedTypeId = bundle.getString("com.videogo.EXTRA_DEFEND_TYPE_ID");
        if (defendType == 0) {
            presenter = new DefendAreaTypePresenter(this);
        } else {
            presenter = new DetectorTypePresenter(this);
        }
        // The adapter gets the live typeList and the mode; setting this as its listener lets the
        // adapter call back into the activity.
        typeAdapter = new TypeListAdapter(this, typeList, defendType);
        typeAdapter.listener = this;
        mDetectorTypeLv.setAdapter(typeAdapter);
        mDetectorTypeLv.setOnItemClickListener(this);
        // A non-null cached list is shown with no request; its entries are the cache's own
        // objects, so their flags are rewritten in place to match selectedTypeId. When nothing is
        // cached, the presenter loads the list for this serial instead.
        List<DefendTypeInfo> cacheTypeList = appConfig.getTypeList(this.deviceSerial, defendType);
        if (cacheTypeList != null) {
            for (DefendTypeInfo typeInfo : cacheTypeList) {
                // A null selectedTypeId matches no id, so every row ends up unmarked.
                if (typeInfo.getId().equals(selectedTypeId)) {
                    typeInfo.setSelect(true);
                } else {
                    typeInfo.setSelect(false);
                }
            }
            this.typeList.addAll(cacheTypeList);
            typeAdapter.notifyDataSetChanged();
        } else
            presenter.loadTypeList(this.deviceSerial);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (defendType == 0) {
            mTitleBar.setTitle(getResources().getString(R.string.host_defend_type));
        } else {
            mTitleBar.setTitle(getResources().getString(R.string.host_detector_type));
        }
    }

    /**
     * Returns the current choice whether or not it changed, so if nothing new was picked the
     * caller gets back the id the screen was opened with.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("com.videogo.EXTRA_CALLBACK_DEFEND_TYPE", selectedTypeId);
        intent.putExtras(bundle);
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to read the extra
        // rather than rely on a success code.
        setResult(0, intent);
        super.onBackPressed();
    }

    /**
     * The panel stays visible until a click on the close icon fades it out again.
     */
    @Override
    public final void showDetail(String name, String detail) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mDetectorDetailLayout.setAnimation(alphaAnimation);
        mDetectorDetailLayout.setVisibility(View.VISIBLE);
        mNameTv.setText(name);
        mDetailTv.setText(detail);
    }

    /**
     * Target of both ViewBinder click listeners; any other id is ignored.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_loading_tv:
                // Retry sends the same request for this serial that onCreate sends when the cache
                // is empty.
                presenter.loadTypeList(this.deviceSerial);
                break;
            case R.id.close_iv:
                // Mirrors showDetail with a 200 ms fade from opaque to transparent while the panel
                // is hidden.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(200);
                mDetectorDetailLayout.setAnimation(alphaAnimation);
                mDetectorDetailLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes typeList directly, which holds because the adapter shows this same
        // list. No row is marked here; the presenter is only given the row's id with the serial
        // and defendId.
        presenter.selectType(this.deviceSerial, typeList.get(position).getId(), this.defendId);
    }

    /**
     * The runtime type of obj, not defendType, decides which parser runs; any other object leaves
     * the list empty, yet that empty list is still cached and shown.
     */
    @Override // com.hikvision.hikconnect.pre.alarmhost.activity.DetOrDefTypeSelectActivityContract.View2
    public final void showTypeList(Object obj) {
        typeList.clear();
        if (obj instanceof GetDefendAreaTypeListResp) {
            GetDefendAreaTypeListResp resp = (GetDefendAreaTypeListResp) obj;
            // Ids arrive as one comma-separated string: "delayZone,disable" gives two rows with
            // those ids, named from the matching hostdef strings. A token with no matching case
            // keeps a null name but is still added, so its id is not lost.
            String[] zoneTypeArr = resp.zoneType.split(",");
            for (int i = 0; i < zoneTypeArr.length; i++) {
                DefendTypeInfo typeInfo = new DefendTypeInfo();
                String name = null;
                switch (zoneTypeArr[i]) {
                    case "instantZone":
                        name = getResources().getString(R.string.hostdef_instant_zone);
                        break;
                    case "24hourAudibleZone":
                        name = getResources().getString(R.string.hostdef_24hour_audible_zone);
                        break;
                    case "delayZone":
                        name = getResources().getString(R.string.hostdef_delay_zone);
                        break;
                    case "interiorWithDelayZone":
                        name = getResources().getString(R.string.hostdef_interior_with_delay_zone);
                        break;
                    case "keyswitchZone":
                        name = getResources().getString(R.string.hostdef_keyswitch_zone);
                        break;
                    case "supervisedFireZone":
                        name = getResources().getString(R.string.hostdef_supervised_fire_zone);
                        break;
                    case "perimeterZone":
                        name = getResources().getString(R.string.hostdef_perimeter_zone);
                        break;
                    case "24hourSlientZone":
                        name = getResources().getString(R.string.hostdef_24hour_slient_zone);
                        break;
                    case "24hourAuxiliaryAlarmIn":
                        name = getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
                        break;
                    case "24hourVibrationAlarmIn":
                        name = getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
                        break;
                    case "disable":
                        name = getResources().getString(R.string.hostdef_disable);
                        break;
                }
                typeInfo.setName(name);
                typeInfo.setId(zoneTypeArr[i]);
                // Rows are marked against selectedTypeId as they are built, so a reload keeps the
                // current choice visible.
                typeInfo.setSelect(zoneTypeArr[i].equals(selectedTypeId));
                typeList.add(typeInfo);
            }
        } else if (obj instanceof GetDetectorTypeListResp) {
            GetDetectorTypeListResp resp = (GetDetectorTypeListResp) obj;
            // Same scheme for detectors: "smokeDetector,otherDetector" yields two rows named from
            // hostdet strings, and unknown tokens likewise get a null name.
            String[] detecTypeArr = resp.detecType.split(",");
            for (int i = 0; i < detecTypeArr.length; i++) {
                DefendTypeInfo typeInfo = new DefendTypeInfo();
                String name = null;
                switch (detecTypeArr[i]) {
                    case "panicButton":
                        name = getResources().getString(R.string.hostdet_panic_button);
                        break;
                    case "magneticContact":
                        name = getResources().getString(R.string.hostdet_magnetic_contact);
                        break;
                    case "smokeDetector":
                        name = getResources().getString(R.string.hostdet_smoke_detector);
                        break;
                    case "activeInfraredDetector":
                        name = getResources().getString(R.string.hostdet_active_infrared_detector);
                        break;
                    case "passiveInfraredDetector":
                        name = getResources().getString(R.string.hostdet_passive_infrared_detector);
                        break;
                    case "glassBreakDetector":
                        name = getResources().getString(R.string.hostdet_glass_break_detector);
                        break;
                    case "vibrationDetector":
                        name = getResources().getString(R.string.hostdet_vibration_detector);
                        break;
                    case "dualTechnologyPirDetector":
                        name = getResources().getString(R.string.hostdet_dual_technology_pir_detector);
                        break;
                    case "tripleTechnologyPirDetector":
                        name = getResources().getString(R.string.hostdet_triple_technology_pir_detector);
                        break;
                    case "humidityDetector":
                        name = getResources().getString(R.string.hostdet_humidity_detector);
                        break;
                    case "temperatureDetector":
                        name = getResources().getString(R.string.hostdet_temperature_detector);
                        break;
                    case "combustibleGasDetector":
                        name = getResources().getString(R.string.hostdet_combustible_gas_detector);
                        break;
                    case "otherDetector":
                        name = getResources().getString(R.string.hostdet_other_detector);
                        break;
                }
                typeInfo.setName(name);
                typeInfo.setId(detecTypeArr[i]);
                typeInfo.setSelect(detecTypeArr[i].equals(selectedTypeId));
                typeList.add(typeInfo);
            }
        }
        AppConfig appConfig = AppConfig.getInstance();
        String serial = this.deviceSerial;
        int type = this.defendType;
        List<DefendTypeInfo> list = this.typeList;
        // The list itself, not a copy, goes into the map for the current mode under this serial,
        // so the cache and the adapter share one object that later reloads clear and refill.
        if (type == 0) {
            appConfig.defendAreaTypes.put(serial, list);
        } else {
            appConfig.detectorTypes.put(serial, list);
        }
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * 0 shows the loading view, 1 shows the content and hides the whole load layout, 2 shows the
     * failure view inside the load layout; any other value changes nothing. In these three states
     * the content and load layouts are never visible together.
     */
    @Override // com.hikvision.hikconnect.pre.alarmhost.activity.DetOrDefTypeSelectActivityContract.View2
    public final void setLoadingState(int state) {
        switch (state) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                return;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                return;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Records the new id and marks only rows whose id equals it, so with unique ids at most one
     * row is marked and a null id clears every mark.
     */
    @Override // com.hikvision.hikconnect.pre.alarmhost.activity.DetOrDefTypeSelectActivityContract.View2
    public final void setSelectedType(String typeId) {
        selectedTypeId = typeId;
        for (int i = 0; i < typeList.size(); i++) {
            DefendTypeInfo typeInfo = typeList.get(i);
            typeInfo.setSelect(typeInfo.getId().equals(typeId));
        }
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the generic operation-failed text, which does not say which call failed.
     */
    @Override // com.hikvision.hikconnect.pre.alarmhost.activity.DetOrDefTypeSelectActivityContract.View2
    public final void showError() {
        showToast(getResources().getString(R.string.operational_fail));
    }
}
