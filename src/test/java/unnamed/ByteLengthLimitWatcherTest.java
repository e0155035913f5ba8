/*
 * Checks that a ByteLengthLimitWatcher with a 4-byte limit keeps text that fits and rolls an
 * over-limit edit back to the text before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ByteLengthLimitWatcherTest {

    @Test
    public void inputOverTheByteLimitGoesBackToTheLastTextThatFit() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new ByteLengthLimitWatcher(4, editText));
        editText.setText("ab\u4e2d");
        assertEquals("ab\u4e2d", editText.getText().toString());
        // The test expects "ab" plus one CJK character to count as at most 4 bytes, so one more
        // character goes over and the append is undone.
        editText.append("c");
        assertEquals("ab\u4e2d", editText.getText().toString());
    }
}
