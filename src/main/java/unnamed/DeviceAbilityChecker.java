/*
 * Declares one check that takes a local device and an int and answers with a boolean.
 */
package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;

public interface DeviceAbilityChecker {
    boolean clickKey(LocalDevice localDevice, int i);
}
