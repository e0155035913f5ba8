package unnamed;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Sections of a list given as labels and the number of rows under each; a section starts where
 * the rows of the ones before it end.
 */
public final class SectionIndex implements SectionIndexer {

    private final String[] sections;

    private final int[] positions;

    private final int count;

    public SectionIndex(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }
        if (sections.length != counts.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }
        this.sections = sections;
        this.positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
                sections[i] = " ";
            } else {
                sections[i] = sections[i].trim();
            }
            positions[i] = position;
            position += counts[i];
        }
        this.count = position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return positions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        int index = Arrays.binarySearch(positions, position);
        // between two section starts: the section that began before it
        return index >= 0 ? index : -index - 2;
    }
}
