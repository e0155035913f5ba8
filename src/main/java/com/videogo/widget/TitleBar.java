/*
 * Builds the bar's fixed parts in its constructor: a left row, a right row and a single-line title
 * between them, all vertically centred in a RelativeLayout at least 48 dp high. The add methods
 * create buttons, icons or views and put them in one of the rows. Each returns what it made, so
 * the screen can change it later. Icon items share a 48 × 48 dp slot from iconParams, and dp
 * converts sizes with the screen density.
 */
package com.videogo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.R;

/**
 * The title bar of a screen: back button on the left, the title in the middle, and the buttons
 * and views the screen adds on the right (in a horizontal LinearLayout, so added views take
 * LinearLayout.LayoutParams).
 */
public class TitleBar extends RelativeLayout {

    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        setBackgroundResource(R.drawable.common_title);

        leftLayout = new LinearLayout(context);
        // The rows get generated ids so that the title's RIGHT_OF and LEFT_OF rules below can
        // refer to them.
        leftLayout.setId(generateViewId());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setId(generateViewId());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // centred in the room between the left and the right items
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // The title runs from the left row's right edge to the right row's left edge. As items are
        // added to either row the title narrows, and a long title ends in an ellipsis rather than
        // running under the buttons.
        titleParams.addRule(RIGHT_OF, leftLayout.getId());
        titleParams.addRule(LEFT_OF, rightLayout.getId());
        addView(titleView, titleParams);
    }

    /**
     * Sets the title; returns the title's TextView.
     */
    public TextView setTitle(int resId) {
        titleView.setText(resId);
        return titleView;
    }

    public TextView setTitle(CharSequence title) {
        titleView.setText(title);
        return titleView;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * A back button that closes the screen the bar is in.
     */
    public Button addBackButton() {
        return addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action reaches the activity only when the bar's context is an
                // Activity itself; with any other context a tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public Button addBackButton(View.OnClickListener listener) {
        // Uses the shared icon-button setup, then writes a small black "Back" label with no
        // padding over the back artwork, so the word fits inside the 48 dp slot.
        Button button = newIconButton(R.drawable.common_title_back_selector, listener);
        button.setText("Back");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setTextColor(Color.BLACK);
        button.setPadding(0, 0, 0, 0);
        leftLayout.addView(button, iconParams());
        return button;
    }

    /**
     * A text button on the right.
     */
    public Button addRightButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setOnClickListener(listener);
        // Text buttons keep their natural size, unlike the fixed 48 dp icon slots.
        rightLayout.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * An icon button on the right, placed at the given position among the right-hand items.
     */
    public Button addRightButton(int backgroundResId, int index, View.OnClickListener listener) {
        Button button = newIconButton(backgroundResId, listener);
        // A few known backgrounds also get a word: the date label for the "more" icon, the confirm
        // label for either confirm drawable, and 0 (no word) for any other background.
        int word = backgroundResId == R.drawable.common_title_more ? R.string.remoteplayback_date
                : backgroundResId == R.drawable.common_title_confirm || backgroundResId == R.drawable.common_title_confirm_selector
                ? R.string.confirm : 0;
        if (word != 0) {
            button.setText(word);
            button.setAllCaps(false);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setTextColor(Color.BLACK);
        }
        // Clamping the index to the child count turns a too-large index into an append, e.g. with
        // two items on the right, index 5 becomes 2, the end.
        rightLayout.addView(button, Math.min(index, rightLayout.getChildCount()), iconParams());
        return button;
    }

    /**
     * A "more" icon button on the right, which the playback pages use for their calendar.
     */
    public Button addRightButton(View.OnClickListener listener) {
        // Passing the current child count as the index always appends the button after the
        // existing right-hand items.
        return addRightButton(R.drawable.common_title_more, rightLayout.getChildCount(), listener);
    }

    /**
     * Places the view at the given position among the right-hand items.
     */
    public void addRightView(View view, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        rightLayout.addView(view, Math.min(index, rightLayout.getChildCount()), params);
    }

    /**
     * An icon on the right (the refresh icon), which the screen animates while it loads.
     */
    public ImageView addRightIcon() {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.common_title_refresh);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        rightLayout.addView(icon, iconParams());
        return icon;
    }

    private Button newIconButton(int backgroundResId, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setBackgroundResource(backgroundResId);
        // Clears both the TextView minimums and the View minimums, so the 48 dp slot sets the
        // button's size rather than the platform's default button minimum.
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setOnClickListener(listener);
        return button;
    }

    private LinearLayout.LayoutParams iconParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(48), dp(48));
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    private int dp(float value) {
        // Example: dp(48) at density 1.5 is round(72.0) = 72 px, and at density 1.33 it is
        // round(63.84) = 64 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
