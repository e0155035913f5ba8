/*
 * Declares a single method that yields a list of IdNameGroup entries, implemented by
 * RegionCatalog.
 */
package unnamed;

import java.util.ArrayList;

public interface RegionSource {
    ArrayList<IdNameGroup> getRegions();
}
