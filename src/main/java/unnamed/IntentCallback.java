/*
 * Single-method callback through which one component hands an Intent to another.
 */
package unnamed;

import android.content.Intent;

/* 意图回调接口类 */
public interface IntentCallback {
    void handleIntent(Intent intent);
}
