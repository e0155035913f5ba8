/*
 * Feeds a list view with language names from a string array, one row per entry, reusing recycled
 * rows and trimming each name before it is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.R;

/**
 * The languages a device offers, in the device's order.
 */
public final class LanguageListAdapter extends BaseAdapter {

    private final Context context;

    private final String[] languages;

    public LanguageListAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // A null array counts as no rows, so the list shows empty.
        return languages == null ? 0 : languages.length;
    }

    @Override
    public String getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params; a recycled row skips this and is only refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_language_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.language_tv);
        // Only the shown text is trimmed; getItem still returns the entry as given, e.g. " English
        // " with its spaces.
        nameTv.setText(getItem(position).trim());
        return convertView;
    }
}
