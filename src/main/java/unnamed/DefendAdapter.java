/*
 * Feeds a list with one row per alarm-panel input held in the public inputs list, which the owner
 * fills or replaces before refreshing the list. Each row shows the input's name with its location
 * and a state icon chosen by the bypass flag. It also has a settings button whose click passes
 * that row's input to the listener, if one is set.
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
import com.videogo.pyronix.bean.PyroInputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Inputs of the selected area of an alarm panel: name, location and whether the input is
 * bypassed, with a settings button.
 */
public final class DefendAdapter extends BaseAdapter {

    /**
     * Set through the public listener field; it receives the PyroInputBean of the row whose
     * settings button was pressed.
     */
    public interface OnDefendSettingListener {
        void onDefendSettingClick(PyroInputBean input);
    }

    private final Context context;

    public List<PyroInputBean> inputs = new ArrayList<PyroInputBean>();

    public OnDefendSettingListener listener;

    public DefendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem reads the list directly, so callers keep positions
        // below this count.
        return inputs == null ? 0 : inputs.size();
    }

    @Override
    public PyroInputBean getItem(int position) {
        return inputs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.defend_list_item, parent, false);
        }
        // The views are looked up on every bind, for new and recycled rows alike.
        TextView nameTv = (TextView) convertView.findViewById(R.id.zone_name_tv);
        ImageView stateIv = (ImageView) convertView.findViewById(R.id.zone_state_iv);
        ImageView playIv = (ImageView) convertView.findViewById(R.id.zone_play_iv);
        ImageView settingIv = (ImageView) convertView.findViewById(R.id.zone_setting_iv);
        final PyroInputBean input = getItem(position);
        // The location is added in brackets only when present: name "Door" with location "Hall"
        // shows "Door (Hall)", while a null or empty location shows just "Door".
        nameTv.setText(input.location == null || input.location.length() == 0
                ? input.name : input.name + " (" + input.location + ")");
        // a bypassed input is left out of the arming, shown like a disarmed zone
        stateIv.setImageResource(input.bypassFlag != 0 ? R.drawable.defend_state_disarming : R.drawable.defend_state_normal);
        playIv.setVisibility(View.GONE);
        // A new click listener is set on each bind, so a recycled row reports the input of its
        // current position. The listener field is read at click time, so it may be set after the
        // rows are drawn.
        settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDefendSettingClick(input);
                }
            }
        });
        return convertView;
    }
}
