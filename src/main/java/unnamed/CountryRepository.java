/*
 * Keeps one process-wide, sorted list of CountryGroup objects built from RegionCatalog. reload
 * clears and refills the list in place under a lock on the list itself. getGroups hands out that
 * same list, so CountryListAdapter and CountryPickerPopup see every reload without rebinding.
 * findGroup and findItem look a region up by regionId.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class CountryRepository {
    private static CountryRepository instance = null;
    /**
     * final, so the list object never changes and anyone holding it sees the refilled contents
     * after reload.
     */
    public final ArrayList<CountryGroup> groups = new ArrayList<CountryGroup>();

    private CountryRepository() {
        // NOP
    }

    public static synchronized CountryRepository getInstance() {
        if (null == instance) {
            instance = new CountryRepository();
        }
        return instance;
    }

    public void reload() {
        synchronized (groups) {
            groups.clear();
            for (final IdNameGroup source : RegionCatalog.getInstance().getRegions()) {
                ArrayList<CountryItem> countryItems = new ArrayList<CountryItem>();
                // Iterates a shallow clone of each source's entries, then sorts the items by
                // CountryItem.compareTo, which puts the listed regionIds last.
                for (IdName region : (ArrayList<IdName>)source.entries.clone()) {
                    countryItems.add(new CountryItem(region.name, region.number));
                }
                Collections.sort(countryItems);
                // source.count is passed as the group's string resource id, which getName resolves
                // later.
                CountryGroup target = new CountryGroup(source.count, countryItems);
                groups.add(target);
            }
            Collections.sort(groups);
        }
    }

    public ArrayList<CountryGroup> getGroups() {
        synchronized (groups) {
            // The lock covers only handing out the reference. Callers that iterate, such as
            // CountryPickerPopup.show, have to lock groups themselves.
            return this.groups;
        }
    }

    /**
     * Returns the first group containing regionId, or null when no item matches.
     */
    public CountryGroup findGroup(int regionId) {
        CountryGroup group = null;
        synchronized (groups) {
            for (final CountryGroup wrapper : this.groups) {
                for (final CountryItem item : wrapper.items) {
                    if (item.regionId == regionId) {
                        group = wrapper;
                        break;
                    }
                }
                if (group != null) {
                    break;
                }
            }
        }
        return group;
    }

    /**
     * Does not take the groups lock, and a null group throws on the items access.
     */
    public static CountryItem findItem(final CountryGroup group, final int regionId) {
        CountryItem result = null;
        for (final CountryItem item : group.items) {
            if (item.regionId == regionId) {
                result = item;
                break;
            }
        }
        return result;
    }
}
