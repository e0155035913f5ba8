/*
 * A text view that shows a centered two-line failure and retry message on a light gray background
 * and handles its own clicks. In onClick the view first detaches itself from its parent and only
 * then calls retryListener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.hikconnect.R;

/**
 * Full-page notice that a list could not be loaded. A tap takes the notice away and runs
 * retryListener.
 */
public final class EmptyStateView extends TextView implements View.OnClickListener {

    /**
     * When this is null, a tap only removes the view.
     */
    public View.OnClickListener retryListener = null;

    public EmptyStateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(context.getString(R.string.get_invite_list_fail) + "\n" + context.getString(R.string.retry));
        setBackgroundColor(0xfff0f0f0);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // If the view has no parent, or the parent is not a ViewGroup, the view stays where it is
        // and the listener still runs.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (retryListener != null) {
            retryListener.onClick(view);
        }
    }
}
