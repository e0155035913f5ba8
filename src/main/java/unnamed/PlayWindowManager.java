package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.component.CustomSurfaceView;
import com.elvoro.iVMS.ui.component.PlayItemContainer;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;

import java.util.ArrayList;

/* Manages the play windows */
public class PlayWindowManager
{

/* Main vars */
public WindowGroup windowGroup; /* Play windows group */
/**
 * Keeps the window order. swapWindows sets each swapped container's serial to its new list index,
 * so for swapped windows the serial matches the position.
 */
public final ArrayList<WindowStruct> windowList = new ArrayList<WindowStruct>(); /* Current window list */
public int splitCount; /* Current split count */
private PlayItemContainer dragSource; /* Source of window to drag */
private PlayItemContainer dragTarget; /* Target of window to drag */
public ImageView deleteButton; /* Delete button */
public boolean deleteArmed; /* Whether dropping the dragged window deletes it */
/**
 * Filled only by updateGroupLocation and stays {0, 0} until then. startDrag reads only the y
 * entry.
 */
private int groupLocation[] = new int[2]; /* Play window group location */
private boolean liveViewMode = true;

/**
 * liveViewMode and swapWindows' carryOverChannels together decide which channel manager gets the
 * swapped ranks.
 */
public PlayWindowManager(final boolean liveViewMode)
{
    super();
    this.liveViewMode = liveViewMode;
}

/**
 * Adjust every play window layouts.
 * <br>Set visibility of play windows and layout all windows in group.
 * @param group Window group to put all windows in
 * @param windows Current window list
 * @return Number of screens
 */
public final int layoutWindows(final WindowGroup group, final ArrayList<WindowStruct> windows)
{

    /* Setting the visibility of play windows */
    ArrayList<WindowStruct> visibleWindow = new ArrayList<WindowStruct>();
    // A negative serial hides the window (GONE). Such windows do not count toward the screen
    // count.
    for (WindowStruct w : windows)
    {
        if (w.container.getWindowSerial() >= 0)
        {
            /* Set default visibility */
            w.container.setVisibility(View.VISIBLE);
            visibleWindow.add(w);
            // An idle window without a playing channel keeps its slot but shows no label and no
            // surface.
            if (!w.container.havePlayingChannel && w.getStatus() == WindowStruct.WindowStatusEnum.IDLE)
            {
                w.container.getWindowInfoText().setText("");
                w.container.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // The surface is hidden and the label cleared as well, so a window that comes back
            // later shows no stale content.
            w.container.setVisibility(View.GONE);
            w.container.getSurfaceView().setVisibility(View.INVISIBLE);
            w.container.getWindowInfoText().setText("");
        }
    }
    /* Number of screens needed for the visible windows */
    int screenCount = visibleWindow.size() / (splitCount * splitCount);
    if ((visibleWindow.size() % (splitCount * splitCount)) != 0)
    {
        ++screenCount;
    }

    /* Define variables specifying window sizes */
    int wndWidth, wndHeight, contentWidth, contentHeight, remainder;
    final boolean fullScreen = CustomApplication.getInstance().sessionComponent.isLandscape();
    final int screenWidth = CustomApplication.getInstance().sessionComponent.screenWidth;
    final int windowMargin = CustomApplication.getInstance().sessionComponent.surfaceSpace;
    final int titleBarHeight = CustomApplication.getInstance().sessionComponent.windowTextHeight;

    wndWidth = screenWidth;
    remainder = wndWidth % splitCount;
    wndWidth = (wndWidth - remainder) / splitCount;
    // Width rounds up only when the remainder is 2 or more. With splitCount 4, a width of 1081
    // gives 270 and 1082 gives 271.
    if ((splitCount - 1) + remainder > splitCount)
    {
        ++wndWidth;
    }
    if (!fullScreen)
    {
        // Outside full screen, the height comes from the width. A width of 1080 gives (int) 996.84
        // = 996; with splitCount 2 that is 498.
        wndHeight = (int) (screenWidth * 0.923f);
        remainder = wndHeight % splitCount;
        wndHeight = (wndHeight) / splitCount;
        // Height rounds up on any nonzero remainder, unlike the width.
        if ((splitCount - 1) + remainder >= splitCount)
        {
            ++wndHeight;
        }
        // Subtracts the margin on both sides, the title bar and a fixed 4. With wndHeight 498,
        // margin 2 and title bar 40: 498 - 4 - 40 - 4 = 450.
        contentHeight = wndHeight - windowMargin * 2 - titleBarHeight - 4;
        contentWidth = wndWidth - windowMargin * 2;
    }
    else
    {
        wndHeight = CustomApplication.getInstance().sessionComponent.windowHeight;
        remainder = wndHeight % splitCount;
        wndHeight = (wndHeight) / splitCount;
        if ((splitCount - 1) + remainder >= splitCount)
        {
            ++wndHeight;
        }
        contentHeight = wndHeight - windowMargin * 2 - titleBarHeight - 4;
        contentWidth = wndWidth - windowMargin * 2;
    }
    /* Set window group's values */
    group.setLiveWindowWidth(wndWidth);
    group.setLiveWindowHeight(wndHeight);
    // Stored in the session so startDrag can later scale its delete threshold by the window
    // height.
    CustomApplication.getInstance().sessionComponent.liveWindowWidth = wndWidth;
    CustomApplication.getInstance().sessionComponent.liveWindowHeight = wndHeight;

    /* Put every play windows to its position. */
    for (int i = 0; i < visibleWindow.size(); i++)
    {
        PlayItemContainer window = visibleWindow.get(i).container;
        int serial = window.getWindowSerial();
        // The serial splits into screen, row and column. With splitCount 2, serial 5 gives screen
        // 1, row 0, column 1.
        int scrn = serial / (splitCount * splitCount);
        int rqId = (serial % (splitCount * splitCount)) / splitCount;
        int ccId = (serial % (splitCount * splitCount)) % splitCount;
        window.setScreenIndex(scrn);
        window.setRowIndex(rqId);
        window.setColumnIndex(ccId);
        // Uses the windowGroup field, not the group argument, so the field must be set first.
        // computeCGRect takes the column before the row.
        window.setCGRect(windowGroup.computeCGRect(scrn, ccId, rqId));
    }
    /* Adjust sizes and controls in the play window layout */
    for (int i = 0; i < group.getChildCount(); i++)
    {
        // Every child of the group must be a PlayItemContainer, or this cast throws.
        PlayItemContainer container = (PlayItemContainer) group.getChildAt(i);
        // getSerialOf gives -1 for children not in windowList, so only listed windows with a
        // non-negative serial get resized.
        if (getSerialOf(container) >= 0)
        {
            /* Refresh */
            container.getWindowLayout().invalidate();
            /* Set frame size */
            FrameLayout frame = (FrameLayout) container.findViewById(R.id.window_playwindow_frame);
            // The frame's parent must be a LinearLayout and the flash image's parent a
            // FrameLayout, or these casts throw.
            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
            frameLayoutParams.width = contentWidth;
            frameLayoutParams.height = contentHeight;
            frame.setLayoutParams(frameLayoutParams);
            /* Set surface view size */
            CustomSurfaceView surface = (CustomSurfaceView) container.findViewById(R.id.window_surfaceview);
            LinearLayout.LayoutParams surfaceLayoutParams = (LinearLayout.LayoutParams) surface.getLayoutParams();
            surfaceLayoutParams.width = contentWidth;
            surfaceLayoutParams.height = contentHeight;
            surface.setLayoutParams(surfaceLayoutParams);
            /* Set flash image size */
            ImageView image = (ImageView) container.findViewById(R.id.window_flash_imageview);
            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
            imageLayoutParams.width = contentWidth;
            imageLayoutParams.height = contentHeight;
            image.setLayoutParams(imageLayoutParams);
            /* Set bottom text size */
            TextView bottom = (TextView) container.findViewById(R.id.window_bottom_textview);
            LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            textLayoutParams.width = contentWidth;
            // Only the width is forced on the bottom text; its height stays as laid out.
            bottom.setLayoutParams(textLayoutParams);
        }
    }
    /* Request group to redraw */
    group.setScreenCount(screenCount);
    group.requestLayout();
    return screenCount;
}

/**
 * Select a window and deselect others.
 * @param index Index in window list
 */
public final void selectWindow(final int index)
{
    // An index outside the list deselects every window.
    for (int i = 0; i < windowList.size(); i++)
    {
        WindowStruct window = windowList.get(i);

        if (index == i)
        {
            window.container.getWindowLayout().setViewSelected(true);
        }
        else
        {
            window.container.getWindowLayout().setViewSelected(false);
        }
    }

}

/**
 * Return currently selected window
 * @return WindowStruct or null
 */
public final WindowStruct getSelectedWindow()
{
    // Returns the first selected window in list order, or null when none is selected.
    for (WindowStruct window : windowList)
    {
        if (window.container.getWindowLayout().selected)
        {
            return window;
        }
    }
    return null;
}

/**
 * Get the window serial of the given container
 * @param target
 * @return Window serial, or -1 if the container is not in the window list
 */
private int getSerialOf(final PlayItemContainer target)
{
    for (WindowStruct ws : windowList)
    {
        // Matches by reference, not equality.
        if (ws.container == target)
        {
            return ws.container.getWindowSerial();
        }
    }
    return -1;
}

/**
 * Real-time Animation of dragging the selected window to target window.
 * @param selectedWindow
 * @param targetWindow
 */
public final void startDrag(final PlayItemContainer selectedWindow, final PlayItemContainer targetWindow)
{
    // Kept for swapWindows, which acts only if both are still non-null.
    dragSource = selectedWindow;
    dragTarget = targetWindow;

    /* If WindowStruct which is being dragged is the WindowStruct we selected */
    if (getSelectedWindow().container == selectedWindow)
    {
        // Recomputed on every drag event, so moving the window back below the threshold disarms
        // deletion.
        deleteArmed = false;
        /* Only a window with a playing channel can be deleted */
        if (selectedWindow.havePlayingChannel)
        {
            /* Get Play Item's location */
            int ldelLoc[] = new int[2];
            selectedWindow.getWindowLayout().getLocationOnScreen(ldelLoc);
            /* Get Window Height */
            int windHeight = CustomApplication.getInstance().sessionComponent.liveWindowHeight;
            /* Arm the delete button once the window is dragged above the group by a sixth of its height */
            if (ldelLoc[1] < (groupLocation[1] - windHeight / 6))
            {
                int deleteBgColor = CustomApplication.getInstance().getApplicationContext().getResources().getColor(R.color.delete_bg_color);
                Drawable deleteDrawable = CustomApplication.getInstance().getApplicationContext().getResources().getDrawable(R.mipmap.delete);
                deleteButton.setBackgroundColor(deleteBgColor);
                deleteButton.setImageDrawable(deleteDrawable);
                deleteArmed = true;
            }
            else
            {
                int deleteBgColor = CustomApplication.getInstance().getApplicationContext().getResources().getColor(R.color.delete_bg_color);
                Drawable deleteDrawable = CustomApplication.getInstance().getApplicationContext().getResources().getDrawable(R.mipmap.delete_dis);
                deleteButton.setBackgroundColor(deleteBgColor);
                deleteButton.setImageDrawable(deleteDrawable);
            }
        }

        for (int i = 0; i < windowList.size(); i++)
        {

            // While armed, no window is highlighted as a target and dragTarget is cleared, so
            // swapWindows skips the swap.
            if (deleteArmed)
            {
                windowList.get(i).container.getWindowLayout().setViewReplaced(false);
                dragTarget = null;
            }
            else if (targetWindow == windowList.get(i).container)
            {
                dragTarget.getWindowLayout().setViewReplaced(true);
            }
            else
            {
                windowList.get(i).container.getWindowLayout().setViewReplaced(false);
            }
        }
    }
}

/**
 * Swap the selected window to target window and swap serial
 */
public final void swapWindows(final boolean carryOverChannels)
{
    if (dragSource != null && (dragTarget != null))
    {

        /* Switch coordinates of two windows */
        int sSrn = dragSource.getScreenIndex();
        // sRqId holds the column index and sCcId the row index here.
        int sRqId = dragSource.getColumnIndex();
        int sCcId = dragSource.getRowIndex();
        dragSource.setScreenIndex(dragTarget.getScreenIndex());
        dragSource.setColumnIndex(dragTarget.getColumnIndex());
        dragSource.setRowIndex(dragTarget.getRowIndex());
        dragSource.setCGRect(windowGroup.computeCGRect(dragSource.getScreenIndex(), dragSource.getColumnIndex(), dragSource.getRowIndex()));

        dragTarget.setScreenIndex(sSrn);
        dragTarget.setColumnIndex(sRqId);
        dragTarget.setRowIndex(sCcId);
        dragTarget.setCGRect(windowGroup.computeCGRect(dragTarget.getScreenIndex(), dragTarget.getColumnIndex(), dragTarget.getRowIndex()));

        // Both stay 0 if a container is not found in windowList.
        int indexSrc = 0;
        int indexDest = 0;
        /* Get two window's index */
        for (int i = 0; i < windowList.size(); i++)
        {
            WindowStruct tempWs = windowList.get(i);
            if (tempWs.container == dragSource)
            {
                indexSrc = i;
            }
            if (tempWs.container == dragTarget)
            {
                indexDest = i;
            }
        }
        WindowStruct sWindow = windowList.get(indexSrc);
        // Serials are given the new positions before reordering, so after the swap each serial
        // equals its list index.
        sWindow.container.setWindowSerial(indexDest);

        WindowStruct tWindow = windowList.get(indexDest);
        tWindow.container.setWindowSerial(indexSrc);

        /* Re-order two windows */
        windowList.remove(sWindow);
        windowList.remove(tWindow);
        if (indexSrc < indexDest)
        {
            windowList.add(indexSrc, tWindow);
            windowList.add(indexDest, sWindow);
        }
        else
        {
            windowList.add(indexDest, sWindow);
            if (indexSrc != indexDest)
            {
                windowList.add(indexSrc, tWindow);
            }
        }
        /* Write back to memory channel manager */
        if (liveViewMode && !carryOverChannels)
        {
            /* Swap ranks of memorychannels */
            for (MemoryChannel mc : MemoryChannelManager.getInstance().getChannels())
            {
                // else-if keeps a channel just moved to indexDest from being matched again and
                // moved back.
                if (mc.windowIndex == indexSrc)
                {
                    mc.windowIndex = indexDest;
                    MemoryChannelManager.getInstance().update(mc);
                }
                else if (mc.windowIndex == indexDest)
                {
                    mc.windowIndex = indexSrc;
                    MemoryChannelManager.getInstance().update(mc);
                }
            }
        }
        else
        {
            /* Swap ranks of playback channels */
            for (PlaybackMemoryChannel ch : PlaybackMemoryChannelManager.getInstance().channels)
            {
                // As above, each channel's rank changes at most once per pass.
                if (ch.windowIndex == indexSrc)
                {
                    ch.windowIndex = indexDest;
                }
                else if (ch.windowIndex == indexDest)
                {
                    ch.windowIndex = indexSrc;
                }
            }
        }
        windowGroup.requestLayout();
    }
    /* Reset status of every window after dragging */
    for (int i = 0; i < windowList.size(); i++)
    {
        WindowStruct ws = windowList.get(i);
        ws.container.getWindowLayout().setViewReplaced(false);
    }
}

/**
 * Must be called before startDrag, or the delete threshold uses an old or zero group position.
 */
public final void updateGroupLocation()
{
    windowGroup.getLocationOnScreen(groupLocation);
}

/**
 * Only PLAYING counts; paused windows do not.
 */
public final boolean isAnyPlaying()
{
    for (WindowStruct w : windowList)
    {
        if (w.getStatus() == WindowStruct.WindowStatusEnum.PLAYING)
        {
            return true;
        }
    }
    return false;
}

/**
 * Returns 0 when nothing is selected, the same value as a selected first window.
 */
public final int getSelectedIndex()
{
    for (int i = 0; i < windowList.size(); i++)
    {
        if (getSelectedWindow() == windowList.get(i))
        {
            return i;
        }
    }
    return 0;
}

/* Setters and getters */
public ArrayList<WindowStruct> getWindowList()
{
    // Returns the live list, so callers' changes affect this manager.
    return windowList;
}

}
