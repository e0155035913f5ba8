/*
 * A failed result holding a numeric code and no message.
 */
package unnamed;

public final class ResultCodeInfo extends ResultInfo {
    public int code = -1;

    public ResultCodeInfo(int code) {
        super(false, null);
        this.code = code;
    }
}
