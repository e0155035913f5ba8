/*
 * Holds one header group of regions for the expandable country list. Its title comes from a string
 * resource id through getName. compareTo orders groups by the separate name field, which the
 * constructor does not set.
 */
package unnamed;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public final class CountryGroup implements Comparable {
    private String name = null;
    private int nameResId = -1;

    public ArrayList<CountryItem> items = null;

    /**
     * Orders by the Chinese-locale collator on name; a null name sorts before a non-null one.
     */
    @Override
    public int compareTo(Object rhs) {
        // With both names null, as groups built through the constructor have, the result is 0, so
        // sorting leaves those groups in their original order.
        int result = -1;
        CountryGroup item = (CountryGroup) rhs;
        if (this.name == null) {
            result = item.name == null ? 0 : -1;
        }
        else if (item.name == null) {
            result = 1;
        }
        else {
            result = Collator.getInstance(Locale.CHINA).compare(this.name, item.name);
        }
        return result;
    }

    public CountryGroup(int nameResId, ArrayList<CountryItem> items) {
        this.nameResId = nameResId;
        this.items = items;
    }

    /**
     * Resolves nameResId against the given context's resources on every call. An id with no
     * matching string makes Resources.getString throw.
     */
    public String getName(final Context context) {
        return context.getResources().getString(this.nameResId);
    }
}
