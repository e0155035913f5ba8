/*
 * Limits an EditText's content to a maximum number of bytes in GB2312 encoding and undoes any edit
 * that goes over. onTextChanged does all the work: previousText keeps the last content that fit
 * and is written back when the limit is exceeded.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public final class ByteLengthLimitWatcher implements TextWatcher {
    private EditText editText = null;
    private int maxBytes = 1;
    private String previousText = "";

    public ByteLengthLimitWatcher(int maxBytes, EditText editText) {
        this.maxBytes = maxBytes;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.editText != null) {
            String currentText = this.editText.getText().toString();
            if (currentText != null) {
                try {
                    // Length is counted in encoded bytes, not chars: with maxBytes 4, "ab" plus
                    // one Chinese character (2 bytes in GB2312) makes 4 bytes and is kept, but one
                    // more letter makes 5 and reverts.
                    byte[] bytes = currentText.getBytes("GB2312");
                    if (bytes == null || bytes.length == 0) {
                        this.previousText = "";
                    } else if (bytes.length <= this.maxBytes) {
                        this.previousText = currentText;
                    } else {
                        // setText fires this watcher again with the restored text, which fits, so
                        // that nested call just saves it again.
                        this.editText.setText(this.previousText);
                        // The restored text can be shorter than the edit position, and a selection
                        // past the end would throw.
                        if (start > this.editText.length()) {
                            start = this.editText.length();
                        }
                        this.editText.setSelection(start);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GB2312 is unavailable, no limit is applied and the edit stays.
                    e.printStackTrace();
                }
            }
        }
    }
}
