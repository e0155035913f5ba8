/*
 * Shows a horizontally scrolling row of image buttons, one per ToolbarItem, placed in a single
 * horizontal LinearLayout that init creates as the scroll view's only child. setItems rebuilds the
 * row, and each button keeps a reference to its item so the lookups by action can find it.
 * setItemSelected and setItemEnabled update the button and also the matching entries in items and
 * shadowItems. A button click goes through itemClickListener to every registered ActionListener,
 * and scrolling, layout and becoming visible report the scroll position to the ScrollCallBack,
 * which must be set before the first layout because it is called without a null check.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class Toolbar extends HorizontalScrollView {
    public ArrayList<ToolbarItem> items;
    public static int visibleItemCount = 5;
    public int itemWidth;
    public LinearLayout contentLayout;
    private final ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    /**
     * Parallel list read by the same index as items, so it must hold at least as many entries as
     * items; it receives the same selected and enabled changes.
     */
    private ArrayList<ToolbarItem> shadowItems;
    private ScrollCallBack scrollCallBack;

    public Toolbar(Context contenxt) {
        super(contenxt);
        init();
    }

    public Toolbar(Context context, AttributeSet attartibuteSet) {
        super(context, attartibuteSet);
        init();
    }

    public Toolbar(Context context, AttributeSet attartibuteSet, int i) {
        super(context, attartibuteSet, i);
        init();
    }

    /**
     * Keeps both lists by reference, so later changes to their ToolbarItems are seen here; each
     * cell is itemWidth wide, wraps its height (-2 is WRAP_CONTENT) and is centred horizontally
     * (gravity 1).
     */
    public final void setItems(ArrayList<ToolbarItem> al, ArrayList<ToolbarItem> als, int itemWidth) {
        // 先清空
        contentLayout.removeAllViews();
        // 再添加
        this.itemWidth = itemWidth;
        this.items = al;
        this.shadowItems = als;
        for (ToolbarItem toolbarItem : items) {
            ItemCell itemCell = new ItemCell(getContext());
            itemCell.bind(toolbarItem);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(this.itemWidth, -2);
            layoutparams.gravity = 1;
            contentLayout.addView(itemCell, layoutparams);
            // The listener is a field initializer, so it already exists when setItems runs after
            // construction.
            itemCell.getActionImageButton().setOnClickListener(this.itemClickListener);
        }
    }

    public final void setItemSelected(ACTION_ENUM action_enum, boolean flag) {
        ActionImageButton actionImageButton1 = null;
        // The scan keeps the last matching cell, so with items [RECORD, PTZ, RECORD] only the
        // third button changes, while the loop below updates every matching item.
        for (int j = 0; j < contentLayout.getChildCount(); j++) {
            ItemCell itemCell = (ItemCell) contentLayout.getChildAt(j);
            actionImageButton1 = itemCell.getActionImageButton().getItemData().action == action_enum ? itemCell.getActionImageButton()
                    : actionImageButton1;
        }
        if (null != actionImageButton1) {
            actionImageButton1.setSelected(flag);
        }
        // Updating the item objects as well as the button means a later setItems over the same
        // lists rebuilds the buttons with this state through bind.
        for (int j = 0; j < items.size(); j++) {
            ToolbarItem toolbarItem = items.get(j);
            ToolbarItem shadowItem = shadowItems.get(j);
            if (toolbarItem.action == action_enum) {
                toolbarItem.selected = flag;
                shadowItem.selected = flag;
            }
        }
    }

    /**
     * Reads the button state, not the item, and returns false when no button carries the action.
     */
    public final boolean isItemSelected(ACTION_ENUM action_enum) {
        ActionImageButton actionImageButton = null;
        boolean flag = false;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemCell itemCell = (ItemCell) contentLayout.getChildAt(i);
            actionImageButton = itemCell.getActionImageButton().getItemData().action == action_enum ? itemCell.getActionImageButton()
                    : actionImageButton;
        }
        if (null != actionImageButton) {
            flag = actionImageButton.isSelected();
        }
        return flag;
    }

    /**
     * Returns the last button whose item has the action, or null when none does.
     */
    public final ActionImageButton findItemButton(ACTION_ENUM action_enum) {
        ActionImageButton actionImageButton = null;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemCell itemCell = (ItemCell) contentLayout.getChildAt(i);
            actionImageButton = itemCell.getActionImageButton().getItemData().action == action_enum ? itemCell.getActionImageButton()
                    : actionImageButton;
        }
        if (null == actionImageButton) {
            return null;
        } else {
            return actionImageButton;
        }
    }

    public final void setItemEnabled(ACTION_ENUM action_enum, boolean enabled) {
        ActionImageButton actionImageButton = null;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemCell itemCell = (ItemCell) contentLayout.getChildAt(i);
            actionImageButton = itemCell.getActionImageButton().getItemData().action == action_enum ? itemCell.getActionImageButton()
                    : actionImageButton;
        }

        if (null != actionImageButton) {
            actionImageButton.setEnabled(enabled);
        }
        for (int i = 0; i < items.size(); i++) {
            ToolbarItem toolbarItem = items.get(i);
            ToolbarItem toolbarItem1 = shadowItems.get(i);
            if (toolbarItem.action == action_enum) {
                toolbarItem.enabled = enabled;
                toolbarItem1.enabled = enabled;
            }
        }
    }

    /**
     * A HorizontalScrollView holds one child, so any existing children are removed first; the row
     * is horizontal (0), centres its content (17) and wraps its size.
     */
    private void init() {
        super.removeAllViews();
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(0);
        contentLayout.setGravity(17);
        super.addView(contentLayout, new LinearLayout.LayoutParams(-2, -2));
    }

    @Override
    protected void onScrollChanged(int i, int j, int k, int l) {
        super.onScrollChanged(i, j, k, l);
        // Sends twice the scroll offset and the scroll range (content width minus visible width);
        // with content 800, view 480 and scrollX 80 it sends 160 and 320, which ToolbarContainer
        // turns into alphas of 127 for the left and right arrows.
        scrollCallBack.onScroll(getScrollX() * 2, contentLayout.getMeasuredWidth() - getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean bool, int i, int j, int k, int l) {
        super.onLayout(bool, i, j, k, l);
        scrollCallBack.onScroll(getScrollX() * 2, contentLayout.getMeasuredWidth() - getMeasuredWidth());
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Only a change to VISIBLE (0) reports, so the arrows are refreshed when the toolbar is
        // shown again.
        if (i == 0) {
            scrollCallBack.onScroll(getScrollX() * 2, contentLayout.getMeasuredWidth() - getMeasuredWidth());
        }
    }

    public void setOnScrollCallBack(ScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    public LinearLayout getContentLinearLayout() {
        return contentLayout;
    }

    public final void addActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    public enum ACTION_ENUM {
        CAPTURE_PIC, RECORD, PTZ, QUALITY, STOP_ALL, VOICE_TALK, ALARM, PLAY_PAUSE, PLAY_SPEED,
        SOUND, ENLARGE, DELETE_IMAGE, SHARE_IMAGE, FISHEYE
    }

    public static interface ActionListener {

        /**
         * Receives the clicked button, whose getItemData gives the action and its current item
         * state.
         */
        public abstract void onActionClick(ActionImageButton actionImageButton);
    }

    public static interface ScrollCallBack {
        public abstract void onScroll(int i, int j);
    }

    /**
     * Inner class so it can use the toolbar's context; a vertical, horizontally centred cell that
     * holds the button added by bind.
     */
    public final class ItemCell extends LinearLayout {
        private ActionImageButton actionButton;

        public ItemCell(Context context) {
            super(context);
            super.setGravity(1);
            super.setPadding(0, 0, 0, 0);
            super.setOrientation(1);
        }

        /**
         * Copies the item's background, selected and enabled state into a new button; calling it
         * again adds another button and the getter returns only the newest one.
         */
        public final void bind(ToolbarItem toolbarItem) {
            actionButton = new ActionImageButton(getContext());
            actionButton.setBackgroundResource(toolbarItem.backgroundResId);
            actionButton.setItemData(toolbarItem);
            actionButton.setSelected(toolbarItem.selected);
            actionButton.setEnabled(toolbarItem.enabled);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
            layoutparams.gravity = 1;
            super.addView(actionButton, layoutparams);
        }

        /**
         * Returns null until bind has run.
         */
        public final ActionImageButton getActionImageButton() {
            return actionButton;
        }
    }

    /**
     * Carries the same ToolbarItem object that sits in items, which is how the lookups by action
     * match a button.
     */
    public static class ActionImageButton extends ImageButton {
        private ToolbarItem itemData;
        private int itemId;

        public ActionImageButton(Context context) {
            super(context);
        }

        public ActionImageButton(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public ActionImageButton(Context context, AttributeSet attributeSet, int i) {
            super(context, attributeSet, i);
        }

        public void setItemData(ToolbarItem toolbarItem) {
            itemData = toolbarItem;
        }

        public ToolbarItem getItemData() {
            return itemData;
        }

        public int getItemID() {
            return itemId;
        }

        public void setItemID(int i) {
            this.itemId = i;
        }
    }

    public static final class ToolbarItem {
        public ACTION_ENUM action;
        public int backgroundResId;
        /**
         * Package-private defaults read by bind: a new item starts unselected and enabled.
         */
        boolean selected = false;
        boolean enabled = true;

        public ToolbarItem(ACTION_ENUM action_enum, int i) {
            action = action_enum;
            backgroundResId = i;
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            ActionImageButton actionImageButton = (ActionImageButton) view;
            // Every constant of ACTION_ENUM has a case here, so a click on any button reaches all
            // listeners in the order they were added; the cast assumes the view is an
            // ActionImageButton, which setItems ensures.
            switch (actionImageButton.getItemData().action) {
                case CAPTURE_PIC:
                case RECORD:
                case PTZ:
                case QUALITY:
                case STOP_ALL:
                case VOICE_TALK:
                case ALARM:
                case PLAY_PAUSE:
                case SOUND:
                case ENLARGE:
                case DELETE_IMAGE:
                case SHARE_IMAGE:
                case PLAY_SPEED:
                case FISHEYE:
                    for (Iterator iterator = Toolbar.this.actionListeners.iterator(); iterator.hasNext(); ) {
                        Toolbar.ActionListener actionListener = (Toolbar.ActionListener) iterator.next();
                        actionListener.onActionClick(actionImageButton);
                    }
            }
        }
    };
}
