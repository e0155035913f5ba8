/*
 * Holds a count and a list of IdName entries. The constructor replaces the default empty list with
 * the given one.
 */
package unnamed;

import java.util.ArrayList;

public final class IdNameGroup {
	public int count;
	public ArrayList<IdName> entries = new ArrayList<IdName>();

	public IdNameGroup(int count, ArrayList<IdName> entries) {
		this.count = count;
		this.entries = entries;
	}
}
