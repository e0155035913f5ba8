/*
 * Holds one selectable region row: a display name, a regionId and a selected flag. compareTo
 * places five specific regionIds after every other region and sorts the rest alphabetically with
 * the Chinese-locale collator.
 */
package unnamed;

import java.text.Collator;
import java.util.Locale;

public final class CountryItem implements Comparable {
    public String name = null;
    public int regionId = -1;
    /**
     * Drives the check mark in CountryListAdapter.getChildView. CountryPickerPopup sets and clears
     * it.
     */
    public boolean selected = false;
    private int sortOrder = -1;

    @Override
    public int compareTo(Object rhs) {
        // Example: an item with regionId 143 compared to one with regionId 5 gives 1, so 143 sorts
        // later. Two items from the listed set give 0, and a null name on this item always gives
        // -1.
        int result = -1;
        CountryItem item = (CountryItem) rhs;
        if (this.name == null) {
            result = -1;
        }
        else if (this.regionId == 143 || this.regionId == 249 || this.regionId == 324 || this.regionId == 452 || this.regionId == 511) {
            // 指定的国家排在后面
            result = (item.regionId == 143 || item.regionId == 249 || item.regionId == 324 || item.regionId == 452 || item.regionId == 511) ? 0 : 1;
        }
        else if (item.regionId == 143 || item.regionId == 249 || item.regionId == 324 || item.regionId == 452 || item.regionId == 511) {
            result = -1;
        }
        else {
            result = Collator.getInstance(Locale.CHINA).compare(this.name, item.name);
        }

        return result;
    }

    public CountryItem(String name, int regionId) {
        this.name = name;
        this.regionId = regionId;
    }
}
