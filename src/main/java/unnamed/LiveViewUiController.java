/*
 * Builds and drives the live-view screen's surrounding controls: title areas, portrait and
 * landscape toolbars, split-mode selectors, page indicators and control bars, all looked up from
 * the fragment's activity. The constructor fills both toolbars, caches the views, and registers
 * itself as the click listener for the eight split buttons and as the touch listener for the three
 * landscape overlays. A split-button click sets splitMode and highlights that button. When the new
 * mode differs from the window group's mode, it saves the mode, rearranges the windows through the
 * fragment's window manager, updates the page indicator through showPageCount and moves to the
 * page that holds the selected window. The display, selection and visibility methods branch on the
 * session's current orientation.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.component.PageIndicatorsView;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.ToolbarContainer;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.util.ArrayList;

/**
 * Most fields are public so collaborators can reach views directly; LiveViewCapturePicControl, for
 * example, reads the toolbar containers, the window group and the fragment from here.
 */
public final class LiveViewUiController implements View.OnClickListener, View.OnTouchListener {

    public LiveViewFragment liveViewFragment;

    public ToolbarContainer portraitToolbarContainer = null;
    public ToolbarContainer landscapeToolbarContainer = null;
    /**
     * Both lists hold the same ten actions in the same order and differ only in their drawables,
     * so each action sits at the same position in either toolbar.
     */
    public ArrayList<Toolbar.ToolbarItem> portraitActions = new ArrayList<Toolbar.ToolbarItem>();
    public ArrayList<Toolbar.ToolbarItem> landscapeActions = new ArrayList<Toolbar.ToolbarItem>();

    public FrameLayout playContainer;
    public WindowGroup windowGroup;

    public FrameLayout titleFrame;// title area framelayout
    private RelativeLayout contentTitleLayout;// title
    public AlwaysMarqueeTextView contentTitle;
    public ImageView contentRightButton;
    public ImageView deleteImage;

    public FrameLayout landscapeTitleFrame;
    public ImageView landscapeDeleteImage;
    public RelativeLayout landscapePageIndicatorFrame;// landscape page indicator
    public TextView landscapeTitleText;
    public PageIndicatorsView landscapePageIndicator;

    public FrameLayout controlBar;

    public PageIndicatorsView pageIndicator;// page indicator
    TextView pageIndicatorNum;// page indicator

    private LinearLayout splitPageFrame;// split page selector
    private ImageView pageOneImage;// one split page
    private ImageView pageFourImage;// four split pages
    private ImageView pageNineImage;// nine split pages
    private ImageView pageSixteenImage;// sixteen split pages

    LinearLayout ptzFrame;// PTZ control
    RelativeLayout ptzPopFrame;
    public LinearLayout qualityFrame; // Image quality control
    LinearLayout fisheyeFrame;// Fisheye control

    public FrameLayout landscapeControlBar;

    private LinearLayout landscapeSplitFrame;// landscape split pages
    private LinearLayout landscapePageOne;// one split page
    private ImageView landscapePageOneImage;// one split page
    private LinearLayout landscapePageFour;// four split pages
    private ImageView landscapePageFourImage;// four split pages
    private LinearLayout landscapePageNine;// nine split pages
    private ImageView landscapePageNineImage;// nine split pages
    private LinearLayout landscapePageSixteen;// sixteen split pages
    private ImageView landscapePageSixteenImage;// sixteen split pages

    LinearLayout landscapePtzFrame;// landscape PTZ control
    public LinearLayout landscapeQualityFrame;// landscape image quality control
    LinearLayout landscapeFisheyeFrame;// landscape Fisheye control

    /**
     * Holds 1 to 4, the side length of the window grid, so its square is the number of windows per
     * page: 1, 4, 9 or 16. It starts at 0 until a split button is clicked or a caller assigns it.
     */
    public int splitMode;// window mode

    /**
     * Every lookup goes through the fragment's activity, so the fragment must be attached and the
     * activity's layout must already contain these ids. Otherwise the chained findViewById and
     * cast calls fail on null.
     */
    public LiveViewUiController(LiveViewFragment pLiveViewFragment) {
        this.liveViewFragment = pLiveViewFragment;
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.CAPTURE_PIC, R.drawable.liveview_capturepic_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.RECORD, R.drawable.liveview_record_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.PTZ, R.drawable.liveview_ptz_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.QUALITY, R.drawable.liveview_quality_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.STOP_ALL, R.drawable.liveview_stop_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.SOUND, R.drawable.liveview_sound_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.VOICE_TALK, R.drawable.liveview_voicetalk_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.ALARM, R.drawable.liveview_alarm_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.ENLARGE, R.drawable.liveview_enlarge_selector));
        portraitActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.FISHEYE, R.drawable.liveview_fisheye_selector));

        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.CAPTURE_PIC, R.drawable.landscape_capturepic_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.RECORD, R.drawable.landscape_record_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.PTZ, R.drawable.landscape_ptz_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.QUALITY, R.drawable.landscape_quality_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.STOP_ALL, R.drawable.landscape_stop_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.SOUND, R.drawable.landscape_sound_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.VOICE_TALK, R.drawable.landscape_voicetalk_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.ALARM, R.drawable.landscape_alarm_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.ENLARGE, R.drawable.landscape_enlarge_selector));
        landscapeActions.add(new Toolbar.ToolbarItem(Toolbar.ACTION_ENUM.FISHEYE, R.drawable.landscape_fisheye_selector));

        // title area
        titleFrame = (FrameLayout) findView(R.id.liveview_title_framelayout);
        // The title sub-views are looked up inside titleFrame rather than the whole activity, so
        // they must be descendants of that frame.
        contentTitleLayout = (RelativeLayout) titleFrame.findViewById(R.id.content_title_layout);
        contentTitle = (AlwaysMarqueeTextView) titleFrame.findViewById(R.id.content_title);
        contentRightButton = (ImageView) titleFrame.findViewById(R.id.content_right_button);
        deleteImage = (ImageView) titleFrame.findViewById(R.id.liveview_delete_imageview);

        landscapeTitleFrame = (FrameLayout) findView(R.id.landscape_title_layout);
        landscapeDeleteImage = (ImageView) landscapeTitleFrame.findViewById(R.id.land_liveview_delete_imageview);
        landscapePageIndicatorFrame = (RelativeLayout) landscapeTitleFrame.findViewById(R.id.landscape_pageindicator_frame);
        landscapeTitleText = (TextView) landscapeTitleFrame.findViewById(R.id.land_title_textview);
        landscapePageIndicator = (PageIndicatorsView) landscapeTitleFrame.findViewById(R.id.landscape_liveview_pageindicator);

        // portrait operation toolbar
        portraitToolbarContainer = (ToolbarContainer) findView(R.id.toolbar_container);
        // The drawable is loaded from the activity's resources, which is one more reason the
        // fragment must be attached at this point.
        Drawable bgDrawable = liveViewFragment.getActivity().getResources().getDrawable(R.drawable.toolbar_bg);
        portraitToolbarContainer.setBackgroundDrawable(bgDrawable);
        portraitToolbarContainer.findViews();
        int visableCount;
        // At most Toolbar.visibleItemCount items share the width, so items beyond the cap fall
        // outside the first visible span. With ten actions and a cap of ten or more, every item
        // fits.
        if (portraitActions.size() > Toolbar.visibleItemCount) {
            visableCount = Toolbar.visibleItemCount;
        } else {
            visableCount = portraitActions.size();
        }
        int itemWidth;
        // The portrait toolbar is sized against the screen's portrait width whatever the current
        // orientation: in landscape that is heightPixels. For example, a 1080-pixel width and ten
        // visible items give 108 pixels per item.
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            itemWidth = CustomApplication.getInstance().getResources().getDisplayMetrics().heightPixels / visableCount;
        } else {
            itemWidth = CustomApplication.getInstance().getResources().getDisplayMetrics().widthPixels / visableCount;
        }
        portraitToolbarContainer.getToolbar().setItems(portraitActions, portraitActions, itemWidth);


        // landscape operation toolbar
        landscapeToolbarContainer = (ToolbarContainer) findView(R.id.land_toolbar_container);
        Drawable bgDrawable1 = liveViewFragment.getActivity().getResources().getDrawable(R.drawable.toolbar_landscape_bg);
        landscapeToolbarContainer.setBackgroundDrawable(bgDrawable1);
        landscapeToolbarContainer.findViews();
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // The landscape toolbar is sized against the landscape width, so the axes are swapped
            // compared with the portrait case. The divisor is the action count plus two, leaving
            // two item widths free: 1920 / (10 + 2) gives 160 pixels per item.
            itemWidth = CustomApplication.getInstance().getResources().getDisplayMetrics().widthPixels / (landscapeActions.size() + 2);
        } else {
            itemWidth = CustomApplication.getInstance().getResources().getDisplayMetrics().heightPixels / (landscapeActions.size() + 2);
        }
        landscapeToolbarContainer.getToolbar().setItems(landscapeActions, landscapeActions, itemWidth);

        // Player container
        playContainer = (FrameLayout) findView(R.id.liveview_play_container);
        // The window group and the PTZ pop frame are found inside the play container, not inside
        // the control bar.
        windowGroup = (WindowGroup) playContainer.findViewById(R.id.liveview_liveviewgroup);

        // Control bar
        controlBar = (FrameLayout) findView(R.id.liveview_controlbar);

        // Portrait page indicator
        pageIndicator = (PageIndicatorsView) controlBar.findViewById(R.id.liveview_pageindicator);
        pageIndicatorNum = (TextView) controlBar.findViewById(R.id.liveview_pageindicator_num);

        // One split page
        pageOneImage = (ImageView) controlBar.findViewById(R.id.liveview_page_one_img);
        pageOneImage.setOnClickListener(this);
        // Four split page
        pageFourImage = (ImageView) controlBar.findViewById(R.id.liveview_page_four_img);
        pageFourImage.setOnClickListener(this);
        // Nine split page
        pageNineImage = (ImageView) controlBar.findViewById(R.id.liveview_page_nine_img);
        pageNineImage.setOnClickListener(this);
        // Sixteen split page
        pageSixteenImage = (ImageView) controlBar.findViewById(R.id.liveview_page_sixteen_img);
        pageSixteenImage.setOnClickListener(this);
        // Split page
        splitPageFrame = (LinearLayout) controlBar.findViewById(R.id.liveview_splite_page_frame);

        // PTZ page
        ptzFrame = (LinearLayout) controlBar.findViewById(R.id.liveview_ptz_frame);
        // PTZ pop page
        ptzPopFrame = (RelativeLayout) playContainer.findViewById(R.id.ptz_pop_frame);
        // Image quality page
        qualityFrame = (LinearLayout) controlBar.findViewById(R.id.liveview_quality_frame);
        // Fisheye page
        fisheyeFrame = (LinearLayout) controlBar.findViewById(R.id.liveview_fisheye_frame);

        // Landscape control bar
        landscapeControlBar = (FrameLayout) findView(R.id.landscape_control_bar);
        landscapeSplitFrame = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_page_splite_frame);
        // One split page
        landscapePageOne = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_page_one);
        landscapePageOneImage = (ImageView) landscapeControlBar.findViewById(R.id.landscape_page_one_img);
        // In landscape the click listener goes on the LinearLayout wrapper, not on the image, so
        // onClick matches the landscape_page_* ids. Portrait matches the *_img ids.
        landscapePageOne.setOnClickListener(this);
        // Four split page
        landscapePageFour = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_page_four);
        landscapePageFourImage = (ImageView) landscapeControlBar.findViewById(R.id.landscape_page_four_img);
        landscapePageFour.setOnClickListener(this);
        // Nine split page
        landscapePageNine = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_page_nine);
        landscapePageNineImage = (ImageView) landscapeControlBar.findViewById(R.id.landscape_page_nine_img);
        landscapePageNine.setOnClickListener(this);
        // Sixteen split page
        landscapePageSixteen = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_page_sixteen);
        landscapePageSixteenImage = (ImageView) landscapeControlBar.findViewById(R.id.landscape_page_sixteen_img);
        landscapePageSixteen.setOnClickListener(this);

        landscapePtzFrame = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_ptz_control_frame);
        landscapeQualityFrame = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_quality_control_frame);
        landscapeFisheyeFrame = (LinearLayout) landscapeControlBar.findViewById(R.id.landscape_fisheye_control_frame);

        // splitMode still holds its default 0 here, which matches no case, so no split button is
        // marked selected by this call.
        updatePageSelection();

        // Registering these as touch listeners lets onTouch consume touches on the three landscape
        // overlays.
        landscapeTitleFrame.setOnTouchListener(this);
        landscapeToolbarContainer.setOnTouchListener(this);
        landscapeControlBar.setOnTouchListener(this);
    }

    /**
     * Chooses an indicator by orientation and page count. In portrait with more than four pages,
     * the dots are hidden and a text counter is shown. In landscape, the landscape dots are always
     * updated. In portrait with four pages or fewer, the counter is hidden and the dots are shown.
     */
    public final void showPageCount(int pagecount) {
        if (pagecount > 4 && !CustomApplication.getInstance().sessionComponent.isLandscape()) {
            pageIndicator.setVisibility(View.GONE);
            // Portrait page indicator
            pageIndicatorNum.setVisibility(View.VISIBLE);
            // The window group's page is zero-based, so one is added for display: page index 2 of
            // 7 shows "3/7".
            pageIndicatorNum.setText(String.format("%d/%d", windowGroup.getCurrentPage() + 1,
                    pagecount));
        } else if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // This branch does not change any visibility; it only sets the landscape dots to
            // pagecount items with the current page selected.
            int currentPage = windowGroup.getCurrentPage();
            // Landscape page indicator
            landscapePageIndicator.setMultiSelectable(false);
            landscapePageIndicator.setItemCount(pagecount);
            landscapePageIndicator.setSelectIndex(currentPage);
            landscapePageIndicator.requestLayout();
        } else {
            pageIndicatorNum.setVisibility(View.GONE);
            // Portrait page indicator
            pageIndicator.setVisibility(View.VISIBLE);
            int currentPage = windowGroup.getCurrentPage();
            pageIndicator.setMultiSelectable(false);
            pageIndicator.setItemCount(pagecount);
            pageIndicator.setSelectIndex(currentPage);
            pageIndicator.requestLayout();
        }

    }

    /**
     * Each select helper marks one of the four portrait split images selected and clears the other
     * three, so exactly one appears active.
     */
    private void selectPageOne() {
        pageOneImage.setSelected(true);
        pageFourImage.setSelected(false);
        pageNineImage.setSelected(false);
        pageSixteenImage.setSelected(false);
    }

    private void selectPageFour() {
        pageFourImage.setSelected(true);
        pageOneImage.setSelected(false);
        pageNineImage.setSelected(false);
        pageSixteenImage.setSelected(false);
    }

    private void selectPageNine() {
        pageNineImage.setSelected(true);
        pageOneImage.setSelected(false);
        pageFourImage.setSelected(false);
        pageSixteenImage.setSelected(false);
    }

    private void selectPageSixteen() {
        pageSixteenImage.setSelected(true);
        pageNineImage.setSelected(false);
        pageOneImage.setSelected(false);
        pageFourImage.setSelected(false);
    }

    /**
     * These landscape helpers mark only the image inside each wrapper, even though the click is
     * received by the wrapper.
     */
    private void selectLandscapePageOne() {
        landscapePageOneImage.setSelected(true);
        landscapePageFourImage.setSelected(false);
        landscapePageNineImage.setSelected(false);
        landscapePageSixteenImage.setSelected(false);
    }

    private void selectLandscapePageFour() {
        landscapePageFourImage.setSelected(true);
        landscapePageOneImage.setSelected(false);
        landscapePageNineImage.setSelected(false);
        landscapePageSixteenImage.setSelected(false);
    }

    private void selectLandscapePageNine() {
        landscapePageNineImage.setSelected(true);
        landscapePageOneImage.setSelected(false);
        landscapePageFourImage.setSelected(false);
        landscapePageSixteenImage.setSelected(false);
    }

    private void selectLandscapePageSixteen() {
        landscapePageSixteenImage.setSelected(true);
        landscapePageNineImage.setSelected(false);
        landscapePageOneImage.setSelected(false);
        landscapePageFourImage.setSelected(false);
    }

    /**
     * In landscape the portrait title layout is always hidden, and only the landscape delete icon
     * follows the visible flag.
     */
    public final void setDeleteImageVisible(boolean visible) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // Landscape
            contentTitleLayout.setVisibility(View.GONE);
            if (visible) {
                landscapeDeleteImage.setVisibility(View.VISIBLE);
            } else {
                landscapeDeleteImage.setVisibility(View.GONE);
            }
        } else {
            // Portrait
            landscapePageIndicatorFrame.setVisibility(View.GONE);

            if (visible) {
                // Title
                contentTitleLayout.setVisibility(View.GONE);
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                contentTitleLayout.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights the split button matching splitMode in the current orientation's control bar. Any
     * value outside 1 to 4 changes nothing.
     */
    public final void updatePageSelection() {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // Landscape
            switch (this.splitMode) {
            case 1:
                selectLandscapePageOne();
                break;
            case 2:
                selectLandscapePageFour();
                break;
            case 3:
                selectLandscapePageNine();
                break;
            case 4:
                selectLandscapePageSixteen();
                break;
            }
        } else {
            // Portrait
            switch (this.splitMode) {
            case 1:
                selectPageOne();
                break;
            case 2:
                selectPageFour();
                break;
            case 3:
                selectPageNine();
                break;
            case 4:
                selectPageSixteen();
                break;
            }
        }
    }

    /**
     * Searches the whole activity view hierarchy, not just this fragment's view.
     */
    private View findView(int id) {
        return liveViewFragment.getActivity().findViewById(id);
    }

    /**
     * Only the frame for the current orientation is changed; the other orientation's frame keeps
     * its visibility.
     */
    public final void setSplitFrameVisible(boolean visible) {
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        if (visible) {
            if (isLandscape) {
                landscapeSplitFrame.setVisibility(View.VISIBLE);
            } else {
                splitPageFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLandscape) {
                landscapeSplitFrame.setVisibility(View.GONE);
            } else {
                splitPageFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // An id that matches no branch leaves splitMode unchanged, but the mode comparison below
        // still runs.
        if (id == R.id.liveview_page_one_img) {
            splitMode = 1;
            selectPageOne();
        } else if (id == R.id.liveview_page_four_img) {
            splitMode = 2;
            selectPageFour();
        } else if (id == R.id.liveview_page_nine_img) {
            splitMode = 3;
            selectPageNine();
        } else if (id == R.id.liveview_page_sixteen_img) {
            splitMode = 4;
            selectPageSixteen();
        } else if (id == R.id.landscape_page_one) {
            splitMode = 1;
            selectLandscapePageOne();
        } else if (id == R.id.landscape_page_four) {
            splitMode = 2;
            selectLandscapePageFour();
        } else if (id == R.id.landscape_page_nine) {
            splitMode = 3;
            selectLandscapePageNine();
        } else if (id == R.id.landscape_page_sixteen) {
            splitMode = 4;
            selectLandscapePageSixteen();
        }

        // A click on the mode already in use only refreshes the highlight; nothing is rearranged,
        // saved or refreshed.
        if (this.splitMode != windowGroup.getWindowMode()) {
            // The old mode is recorded before it is overwritten, so the window group keeps the
            // mode it is leaving.
            windowGroup.setLastWindowMode(windowGroup.getWindowMode());
            windowGroup.setWindowMode(splitMode);
            // Save window mode
            AppPreference.getInstance().setWindowMode(splitMode);
            // arrangeWindows returns the page count for the new layout, and showPageCount uses it
            // to refresh the indicator for the current orientation.
            showPageCount(liveViewFragment.windowManager.arrangeWindows(liveViewFragment.isPlaybackMode));

            if (!liveViewFragment.isPlaybackMode) {
                // Integer division by the windows per page gives the page that holds the selected
                // window: selected index 10 in mode 3 (nine windows) gives 10 / 9 = 1, the second
                // page. This is skipped in playback mode.
                int page = liveViewFragment.windowManager.getSelectedIndex() / (splitMode * splitMode);
                liveViewFragment.windowManager.windowGroup.setCurrentPage(page);
            }
            // Image quality is refreshed after the windows are rearranged and the page is set, so
            // it reflects the new layout.
            liveViewFragment.refreshImageQuality();
        }
    }

    // Consume touches on the landscape overlays so they don't reach the views below
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v == landscapeTitleFrame || v == landscapeToolbarContainer
                || v == landscapeControlBar) {
            return true;
        }

        return false;
    }

    public final void hideControlBars() {
        liveViewFragment.hideControlBars();
    }

    /**
     * Casts the fragment's activity to RootActivity, so this works only while the fragment is
     * hosted by a RootActivity; otherwise the cast throws.
     */
    public final FrameLayout getMenuBar() {
        return ((RootActivity) liveViewFragment.getActivity()).rootViews.menuBar;
    }

    /**
     * Delegates to the fragment, which owns the recording state for the given window.
     */
    public final void stopRecording(WindowStruct windowStruct) {
        liveViewFragment.stopRecording(windowStruct);
    }

}
