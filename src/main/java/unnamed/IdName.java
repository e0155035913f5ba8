/*
 * Pairs a number with a name. The constructor sets the private valid flag to true.
 */
package unnamed;

public final class IdName {
    public int number;
    public String name;
    private boolean valid = false;

    public IdName(int number, String name) {
        this.number = number;
        this.name = name;
        this.valid = true;
    }
}
