/*
 * An IntRange with no additions, used by PcServerPlayParam as its range type.
 */
package unnamed;

public final class SimpleRange extends IntRange {
    public SimpleRange(int start, int end) {
        super(start, end);
    }
}
