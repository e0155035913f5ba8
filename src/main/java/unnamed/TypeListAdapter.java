/*
 * Supplies the rows of a type list. Each row shows the type's name, a tick when the item itself is
 * marked selected, and an info button only for type ids that have a description string. Which
 * table of descriptions applies depends on defendType: zone types for 0 and detector types
 * otherwise. A click on the info button hands the name and the resolved description to the
 * listener, if one is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;

import java.util.List;

/**
 * Zone types (defendType 0) or detector types (any other value) of an alarm host, the chosen one
 * ticked; the info button of a row asks for its description.
 */
public final class TypeListAdapter extends BaseAdapter {

    /**
     * Receives the type's display name and its description text when an info button is clicked.
     */
    public interface TypeSelectListener {
        void showDetail(String name, String detail);
    }

    private final Context context;

    private final List<DefendTypeInfo> typeList;

    /**
     * Chooses the description table in detailOf: 0 for zone types, anything else for detector
     * types.
     */
    private final int defendType;

    /**
     * May be set or replaced after rows are drawn, since the click handler reads it at click time.
     */
    public TypeSelectListener listener;

    public TypeListAdapter(Context context, List<DefendTypeInfo> typeList, int defendType) {
        this.context = context;
        this.typeList = typeList;
        this.defendType = defendType;
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public DefendTypeInfo getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.defend_type_select_item, parent, false);
        }
        TextView typeTv = (TextView) convertView.findViewById(R.id.type_tv);
        ImageView selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
        ImageView detailIv = (ImageView) convertView.findViewById(R.id.type_detail_iv);
        final DefendTypeInfo info = getItem(position);
        typeTv.setText(info.getName());
        // Selection state lives in each DefendTypeInfo, so changing the choice means updating the
        // items and redrawing.
        selectIv.setVisibility(info.isSelect() ? View.VISIBLE : View.INVISIBLE);
        // Looked up on every draw, since a recycled row may have belonged to a type with a
        // different description.
        final int detailRes = detailOf(info.getId());
        // GONE rather than INVISIBLE, so rows without a description take no space for the button.
        detailIv.setVisibility(detailRes != 0 ? View.VISIBLE : View.GONE);
        // A fresh listener on every draw replaces the one a recycled row carried, so the click
        // reports this row's info.
        detailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && detailRes != 0) {
                    listener.showDetail(info.getName(), context.getString(detailRes));
                }
            }
        });
        return convertView;
    }

    /**
     * The description of a type id, 0 for an id without one.
     */
    private int detailOf(String typeId) {
        // A type with no id shows no info button.
        if (typeId == null) {
            return 0;
        }
        if (defendType == 0) {
            // Matching is exact and case-sensitive on the id string; for example, "delayZone"
            // gives the delay zone description only when defendType is 0.
            switch (typeId) {
                case "instantZone":
                    return R.string.hostdef_instant_zone_detail;
                case "24hourAudibleZone":
                    return R.string.hostdef_24hour_audible_zone_detail;
                case "delayZone":
                    return R.string.hostdef_delay_zone_detail;
                case "interiorWithDelayZone":
                    return R.string.hostdef_interior_with_delay_zone_detail;
                case "keyswitchZone":
                    return R.string.hostdef_keyswitch_zone_detail;
                case "supervisedFireZone":
                    return R.string.hostdef_supervised_fire_zone_detail;
                case "perimeterZone":
                    return R.string.hostdef_perimeter_zone_detail;
                case "24hourSlientZone":
                    return R.string.hostdef_24hour_slient_zone_detail;
                case "24hourAuxiliaryAlarmIn":
                    return R.string.hostdef_24hour_auxiliary_alarmin_detail;
                case "24hourVibrationAlarmIn":
                    return R.string.hostdef_24hour_vibration_alarmin_detail;
                case "disable":
                    return R.string.hostdef_disable_detail;
                default:
                    return 0;
            }
        }
        // Any non-zero defendType uses this table; a zone id such as "delayZone" falls to the
        // default here and gets no info button.
        switch (typeId) {
            case "panicButton":
                return R.string.hostdet_panic_button_detail;
            case "magneticContact":
                return R.string.hostdet_magnetic_contact_detail;
            case "smokeDetector":
                return R.string.hostdet_smoke_detector_detail;
            case "activeInfraredDetector":
                return R.string.hostdet_active_infrared_detector_detail;
            case "passiveInfraredDetector":
                return R.string.hostdet_passive_infrared_detector_detail;
            case "glassBreakDetector":
                return R.string.hostdet_glass_break_detector_detail;
            case "vibrationDetector":
                return R.string.hostdet_vibration_detector_detail;
            case "dualTechnologyPirDetector":
                return R.string.hostdet_dual_technology_pir_detector_detail;
            case "tripleTechnologyPirDetector":
                return R.string.hostdet_triple_technology_pir_detector_detail;
            case "humidityDetector":
                return R.string.hostdet_humidity_detector_detail;
            case "temperatureDetector":
                return R.string.hostdet_temperature_detector_detail;
            case "combustibleGasDetector":
                return R.string.hostdet_combustible_gas_detector_detail;
            case "otherDetector":
                return R.string.hostdet_other_detector_detail;
            default:
                return 0;
        }
    }
}
