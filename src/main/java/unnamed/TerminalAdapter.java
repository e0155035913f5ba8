/*
 * Supplies one row per terminal, each showing the terminal's name, from a list copied when the
 * adapter is built.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.pre.model.weakUser.WeakCameraUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminals (phones) bound to a device through its experience account. The adapter keeps its
 * own copy of the list.
 */
public final class TerminalAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The reference is final, but callers holding it can still edit the list itself.
     */
    public final List<WeakCameraUser> items;

    public TerminalAdapter(Context context, List<WeakCameraUser> terminals) {
        this.context = context;
        // Later changes to the caller's list don't reach the rows; a null list makes this
        // constructor throw NullPointerException.
        this.items = new ArrayList<WeakCameraUser>(terminals);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WeakCameraUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tourist_terminal, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_terminal_name);
        // Recycled rows are reused as they are, apart from this text, which is set on every call.
        nameTv.setText(getItem(position).terminalName);
        return convertView;
    }
}
