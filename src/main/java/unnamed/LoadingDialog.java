/*
 * Builds a title-less dialog in code: a vertical, centred layout with a spinner above a line of
 * text that stays hidden until text is set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner with an optional line of text under it.
 */
public class LoadingDialog extends Dialog {
    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        // Called before setContentView, as window features must be requested before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp turned into pixels for this screen, e.g. at density 2.0 it is 32 px; the cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setVisibility(View.GONE);
        layout.addView(loadingText);
        setContentView(layout);
        // Taps outside do not close it; the back key still can, since the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    /** Shows the text under the spinner; null or empty hides it. */
    public void setLoadingText(String text) {
        loadingText.setText(text);
        // Text made only of spaces has a length above zero, so it stays visible.
        loadingText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
