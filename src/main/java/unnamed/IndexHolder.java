/*
 * Declares a settable and readable int index; no range or default is fixed here.
 */
package unnamed;

public interface IndexHolder {
    void setIndex(int index);
    int getIndex();
}
