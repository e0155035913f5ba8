package unnamed;

import com.videogo.pyronix.bean.PyronixInfo;

/**
 * The areas and inputs of an alarm panel were read; result is 1 when info holds them, 0 when not.
 */
public class PyronixInfoEvent {
    public final int result;
    public final PyronixInfo info;

    public PyronixInfoEvent(PyronixInfo info) {
        this.info = info;
        this.result = info != null ? 1 : 0;
    }
}
