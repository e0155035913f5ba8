/*
 * A mutable pair of int bounds, both -1 unless the constructor sets them.
 */
package unnamed;

public class IntRange {
    public int start = -1;
    public int end = -1;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
