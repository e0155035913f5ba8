/*
 * A success flag with an optional message, the base for the result types.
 */
package unnamed;

public class ResultInfo {
    public boolean success = false;
    public String message = null;

    public ResultInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
