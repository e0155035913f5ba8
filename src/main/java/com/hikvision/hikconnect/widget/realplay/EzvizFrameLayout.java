/*
 * Arranges live-preview frames (ScreenFrameLayout children) in a 1, 2x2, 3x3, 3x4 or 4x4 grid, and
 * lets the user drag a frame to swap it with another or pull it up to report removal.
 * setDefaultMode decides which children are visible and fills screenLayoutList. It keeps a cached
 * block per grid so that going back up to a larger grid shows the same frames again. layoutScreens
 * then sizes the container, calls layout() on each visible child and records each child's home
 * rectangle in rectMap. Each frame's TouchHandler moves it through dragScreen while layout is
 * locked, and on release it reports removal, swaps screen indices with the most-overlapped frame,
 * or snaps the frame back. One shared GestureListener, pointed at the touched frame before every
 * event, turns taps and double taps into selection changes and listener callbacks.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.R;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 可拖动播放控件
 */
public class EzvizFrameLayout extends FrameLayout {
    
    /**
     * Width in pixels of one grid cell; with itemHeight it is the size dragScreen gives a moving
     * frame and the size repaintView compares against. layoutScreens first stores the whole
     * container size in both fields, then divides them by the number of columns and rows.
     */
    private int itemWidth;

    /**
     * item高
     */
    private int itemHeight;

    /**
     * 默认值
     */
    private static final int DEFAULT = 4;
    
    /**
     * 默认模式
     */
    private int defaultMode = DEFAULT;
    
    /**
     * 矩形
     */
    private HashMap<String, RectF> rectMap = new HashMap<>();
    
    /**
     * 手势检测器
     */
    private GestureDetector gestureDetector;
    
    /**
     * gesture 监听
     */
    private GestureListener gestureListener;
    
    /**
     * 重点记录手指按下的x坐标
     */
    private float downRawX;
    
    /**
     * 重点记录手指按下的y坐标
     */
    private float downRawY;
    
    /**
     * Receives the drag, removal, tap and double-tap events. The drag paths check it for null, but
     * onSingleTapConfirmed and onDoubleTap call it directly, so it must be set before frames can
     * be tapped.
     */
    private DragListener dragListener;
    
    /**
     * True from the first move that passes dragScreen's threshold until ACTION_UP, so
     * onDragStarted fires once per drag.
     */
    private boolean dragStarted = false;

    /**
     * 拖动的是否为选中窗体
     */
    private boolean selectedDragged = false;
    
    /**
     * While true, layoutScreens returns at once. It is set when a drag starts, so that a layout
     * pass cannot pull the dragged frame back to its cell, and it is cleared on ACTION_UP.
     */
    private boolean layoutLocked = false;
    
    /**
     * 屏幕方向
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    
    /**
     * 选中窗体的对应实时预览窗体行号
     */
    private int selectedIndex;
    
    /**
     * 选中的边框颜色
     */
    private int selectFrameColor = R.drawable.ezviz_frame_solid;
    
    /**
     * 窗体集合
     */
    private List<ScreenFrameLayout> screenLayoutList = new ArrayList<>();

    /**
     * 2*2时使用窗体的缓存
     */
    private List<ScreenFrameLayout> cachedList4 = new ArrayList<>();

    /**
     * 3*3时使用窗体的缓存
     */
    private List<ScreenFrameLayout> cachedList9 = new ArrayList<>();

    /**
     * 3*4时使用窗体的缓存
     */
    private List<ScreenFrameLayout> cachedList12 = new ArrayList<>();

    /**
     * 鱼眼布局模式(这里是为了在切换画面后的layoutScreens进行使用)
     */
    private int fecMode = 25;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public EzvizFrameLayout(Context context, AttributeSet attrs) {
        // Every constructor must build the detector, because each TouchHandler passes every event
        // to gestureDetector.
        super(context, attrs);
        initGestures();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public EzvizFrameLayout(Context context) {
        super(context);
        initGestures();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 默认风格
     */
    public EzvizFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    /**
     * 设置屏幕方向
     *
     * @param orientation
     *            屏幕方向
     */
    public void setmOrientation(int orientation) {
        // Only stored here; the new orientation takes effect at the next layoutScreens call.
        this.orientation = orientation;
    }

    public int getmOrientation() {
        return orientation;
    }

    /**
     * 手势初始化
     */
    private void initGestures() {
        // A single listener serves all frames; TouchHandler sets its target frame before each
        // event.
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(gestureListener); 
    }

    /**
     * The given bounds and the default FrameLayout placement are ignored; child positions come
     * only from layoutScreens.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutScreens();
    }

    /**
     * 布局切换
     */
    public final void layoutScreens() {
    	
    	// Skipped during a drag, so the frame under the finger stays where dragScreen put it.
    	if (layoutLocked) {
    		return;
    	}
        // Sizes are based on the whole display width, not on this view's measured width.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int childCount = getChildCount();
        // Only modes 1, 4, 9, 12 and 16 are handled; any other defaultMode leaves every child
        // where it was.
        switch (defaultMode) {
            // 1*1模式计算
            case 1:
                // Single view: the cell fills the display width at 16:9. For example, 1080 px wide
                // gives (int) 607.5 = 607 px high.
                itemWidth = dm.widthPixels;
                itemHeight = (int) (itemWidth * 0.5625);
                // In landscape the height becomes the display height minus the top of the visible
                // window frame. This cast requires the context to be an Activity.
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {// 横屏全屏
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    itemHeight = dm.heightPixels - top;
                }
                rectMap.clear();
                // Walks all children rather than screenLayoutList and skips GONE ones;
                // setDefaultMode(1) leaves only the selected frame visible.
                for (int i = 0; i < childCount; i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getVisibility() == GONE) {
                        continue;
                    }
                    // 此处对比例不同于16:9的摄像头进行不同比例的预览处理
                    if (
                            ScreenFrameLayout.getmRealRatio() != 0.5625f
                            && orientation == Configuration.ORIENTATION_PORTRAIT
                            && fecMode == 23 // 鱼眼模式
                    ) {
                        // In portrait with fecMode 23 and a ratio other than 16:9, the longer side
                        // is kept and the other side is scaled by the frame's ratio. For example,
                        // 1080x607 with ratio 1.0 becomes 1080x1080. The fields change in place,
                        // so a second visible child would start from the adjusted size.
                        if (itemWidth > itemHeight) {
                            itemHeight = (int) (itemWidth * ScreenFrameLayout.getmRealRatio());
                        } else {
                            itemWidth = (int) (itemHeight * ScreenFrameLayout.getmRealRatio());
                        }
                        LogUtil.infoLog("EzvizFrameLayout", "鱼眼模式：" +
                                itemWidth + "*" + itemHeight);
                    } else if (fecMode == 24 // 4PTZ模式
                            && orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // With fecMode 24 in portrait the cell becomes a square on the longer
                        // side, so 1080x607 becomes 1080x1080.
                        itemHeight = itemWidth = Math.max(itemWidth, itemHeight);
                        LogUtil.infoLog("EzvizFrameLayout", "4PTZ模式：" +
                                itemWidth + "*" + itemHeight);
                    }
                    RectF mRect = new RectF(0, 0, itemWidth, itemHeight);
                    // rectMap keys are the screen index as a string; ACTION_UP reads them back to
                    // measure how far a frame was dragged.
                    rectMap.put(String.valueOf(ScreenFrameLayout.getScreenIndex()), mRect);
                    setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

                    // 屏幕缩放重新布局
                    ScreenFrameLayout.layout(0, 0, itemWidth, itemHeight);
                    repaintView(ScreenFrameLayout);
                    // No click, long click or touch listener here, so in single view frames cannot
                    // be dragged or tapped through this class.
                    ScreenFrameLayout.setClickable(false);
                    ScreenFrameLayout.setLongClickable(false);
                    ScreenFrameLayout.setOnTouchListener(null);

                }
                break;
            // 2*2模式计算
            case 4:
                // 2x2: the container is 16:9, or square for fecMode 24 in portrait, and each cell
                // is half of it in each direction.
                itemWidth = dm.widthPixels;
                itemHeight = (int) (dm.widthPixels * 0.5625);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    itemHeight = dm.heightPixels - top;
                } else if (fecMode == 24) {
                    itemHeight = itemWidth = Math.max(itemWidth, itemHeight);
                }
                setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                // Halved only after the container size is set, so 1080x607 gives 540x303 cells.
                itemWidth = itemWidth / 2;
                itemHeight = itemHeight / 2;
                rectMap.clear();
                // 重绘修改大小
                for (int i = 0; i < screenLayoutList.size(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = screenLayoutList.get(i);
                    if (ScreenFrameLayout.getVisibility() == GONE) {
                        continue;
                    }
                    LogUtil.debugLog("EzvizFrameLayout", "ScreenFrameLayout = " + ScreenFrameLayout.getScreenIndex());
                    // Position i goes to column i % 2 and row i / 2. For i = 3 with 540x303 cells
                    // that is (540, 303) to (1080, 606).
                    int le = (i % 2) * itemWidth;
                    int to = (i / 2) * itemHeight;
                    int ri = ((i) % 2 + 1) * itemWidth;
                    int bo = (int) Math.floor(i / 2) * itemHeight + itemHeight;
                    RectF mRect = new RectF(le, to, ri, bo);
                    rectMap.put(String.valueOf(ScreenFrameLayout.getScreenIndex()),
                            mRect);
                    // 屏幕缩放重新布局
                    ScreenFrameLayout.layout(le, to, ri, bo);
                    repaintView(ScreenFrameLayout);
                    // Clickable, so the frame keeps receiving the rest of a gesture when the touch
                    // listener returns false for ACTION_DOWN.
                    ScreenFrameLayout.setClickable(true);
                    ScreenFrameLayout.setLongClickable(true);
                    // Dragging is turned off for fecMode 24; taps still reach the gesture
                    // detector.
                    ScreenFrameLayout.setOnTouchListener(new TouchHandler(fecMode != 24));
                }
                break;
            // 3*3模式计算
            case 9:
                // 3x3: the 16:9 container is split into thirds, so 1080x607 gives 360x202 cells.
                // Position i maps to column i % 3 and row i / 3.
                itemWidth = dm.widthPixels;
                itemHeight = (int) (dm.widthPixels * 0.5625);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    itemHeight = dm.heightPixels - top;
                }
                setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                itemWidth = itemWidth / 3;
                itemHeight = itemHeight / 3;
                rectMap.clear();
                // 重绘修改大小
                for (int i = 0; i < screenLayoutList.size(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = screenLayoutList.get(i);
                    if (ScreenFrameLayout.getVisibility() == GONE) {
                        continue;
                    }
                    int le = (i % 3) * itemWidth;
                    int to = (i / 3) * itemHeight;
                    int ri = ((i) % 3 + 1) * itemWidth;
                    int bo = (int) Math.floor(i / 3) * itemHeight + itemHeight;
                    RectF mRect = new RectF(le, to, ri, bo);
                    rectMap.put(String.valueOf(ScreenFrameLayout.getScreenIndex()),
                            mRect);
                    ScreenFrameLayout.layout(le, to, ri, bo);

                    repaintView(ScreenFrameLayout);
                    ScreenFrameLayout.setClickable(true);
                    ScreenFrameLayout.setLongClickable(true);
                    ScreenFrameLayout.setOnTouchListener(new TouchHandler());
                }
                break;
            // 3*4模式计算
            case 12:
                // 3x4: the container is 4:3 in portrait with three columns and four rows, so
                // 1080x810 gives 360x202 cells.
                itemWidth = dm.widthPixels;
                itemHeight = (int) (dm.widthPixels * 0.75);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    itemHeight = dm.heightPixels - top;
                }
                setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                itemWidth = itemWidth / 3;
                itemHeight = itemHeight / 4;
                rectMap.clear();
                // 重绘修改大小
                for (int i = 0; i < screenLayoutList.size(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = screenLayoutList.get(i);
                    if (ScreenFrameLayout.getVisibility() == GONE) {
                        continue;
                    }
                    int le = (i % 3) * itemWidth;
                    int to = (i / 3) * itemHeight;
                    int ri = ((i) % 3 + 1) * itemWidth;
                    int bo = (int) Math.floor(i / 3) * itemHeight + itemHeight;
                    RectF mRect = new RectF(le, to, ri, bo);
                    rectMap.put(String.valueOf(ScreenFrameLayout.getScreenIndex()),
                            mRect);
                    // 屏幕缩放重新布局
                    ScreenFrameLayout.layout(le, to, ri, bo);
                    repaintView(ScreenFrameLayout);
                    ScreenFrameLayout.setClickable(true);
                    ScreenFrameLayout.setLongClickable(true);
                    ScreenFrameLayout.setOnTouchListener(new TouchHandler());
                }
                break;
            
            // 4*4模式计算
            case 16:
                // 4x4: the container is square in portrait, so 1080x1080 gives 270x270 cells.
                itemWidth = dm.widthPixels;
                itemHeight = (int) (dm.widthPixels * 1);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    itemHeight = dm.heightPixels - top;
                }
                setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                itemWidth = itemWidth / 4;
                itemHeight = itemHeight / 4;
                rectMap.clear();
                // 重绘修改大小
                for (int i = 0; i < childCount; i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getVisibility() == GONE) {
                        continue;
                    }
                    int le = (ScreenFrameLayout.getScreenIndex() % 4) * itemWidth;
                    int to = (ScreenFrameLayout.getScreenIndex() / 4) * itemHeight;
                    int ri = ((ScreenFrameLayout.getScreenIndex()) % 4 + 1) * itemWidth;
                    int bo = (int) Math.floor(ScreenFrameLayout.getScreenIndex() / 4) * itemHeight
                            + itemHeight;
                    RectF mRect = new RectF(le, to, ri, bo);
                    rectMap.put(String.valueOf(ScreenFrameLayout.getScreenIndex()),
                            mRect);
                    ScreenFrameLayout.layout(le, to, ri, bo);

                    repaintView(ScreenFrameLayout);
                    ScreenFrameLayout.setClickable(true);
                    ScreenFrameLayout.setLongClickable(true);
                    ScreenFrameLayout.setOnTouchListener(new TouchHandler());
                }
                break;
        }
    }

    /**
     * 设置窗体选中样式
     *
     * @param resId 颜色id
     */
    public void setSelectFrameColor(int resId) {
        // Stores the drawable and redraws the highlight on the current selection.
        selectFrameColor = resId;
        setSelectView(selectedIndex);
    }

    /**
     * 通过类型改变边框颜色
     *
     * @param i
     *            选择id
     */
    public void setSelectView(int i) {
        // With fecMode 24 every frame gets the plain color and selectedIndex is left unchanged.
        if (fecMode == 24) {
            for (int j = 0; j < getChildCount(); j++) {
                getChildAt(j).setBackgroundColor(getContext().getResources().getColor(R.color.preview_surface_color));
            }
        } else {
            // Otherwise the argument becomes the selection, and only the frame with that screen
            // index gets the selection drawable, except in single view where all frames stay
            // plain.
            selectedIndex = i;
            int childCount = getChildCount();
            for (int j = 0; j < childCount; j++) {
                ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(j);
                if (ScreenFrameLayout.getScreenIndex() == i && defaultMode != 1) {// 1*1模式不变色
                    ScreenFrameLayout.setBackgroundResource(selectFrameColor);
                } else {
                    ScreenFrameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.preview_surface_color));
                }
            }
        }
    }

    /**
     * 改变展示模式
     *
     * @param mode
     *            模式
     */
    public void setDefaultMode(int mode) {
        int childCount = getChildCount();
        // The list is rebuilt for every mode. defaultMode still holds the old mode until the last
        // line, and each branch below chooses between a cache and a fresh selection by that old
        // value.
        screenLayoutList.clear();
        switch (mode) {
            case 1:

                // 只保留选中窗体可见
                for (int i = 0; i < childCount; i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getScreenIndex() != selectedIndex) {
                        ScreenFrameLayout.setVisibility(GONE);
                    } else {
                        screenLayoutList.add((ScreenFrameLayout) getChildAt(i));
                    }
                }
                // Before collapsing to one frame, the larger grids are recorded around the
                // selection; switching up from single view reads these caches.
                if (defaultMode == 16) {
                    cacheScreens(9);
                    cacheScreens(4);
                    cacheScreens(12);
                } else if (defaultMode == 12) {
                    cacheScreens(9);
                    cacheScreens(4);
                } else if (defaultMode == 9) {
                    cacheScreens(9);
                    cacheScreens(4);
                }
                break;
            case 4:
                // 2*2模式下播放器使用缓存
                if (defaultMode != 1) {
                    selectScreensCached(4, false);
                    cachedList4.clear();
                    cachedList4.addAll(screenLayoutList);
                } else {
                    if (cachedList4.size() == 0) {
                        selectScreens(4);
                    } else {
                        screenLayoutList.addAll(cachedList4);
                        selectScreensCached(4, true);
                    }
                }
                // Shrinking from 16 or 12 also records the blocks around the selection for a later
                // switch up to 3x3 or 3x4.
                if (defaultMode == 16) {
                    cacheScreens(9);
                    cacheScreens(12);
                } else if (defaultMode == 12) {
                    cacheScreens(9);
                }
                break;
            case 9:
                // 3*3模式下播放器使用缓存
                if (defaultMode == 1 || defaultMode == 4) {
                    if (cachedList9.size() == 0) {
                        selectScreens(9);
                    } else {
                        screenLayoutList.addAll(cachedList9);
                        selectScreensCached(9, true);
                    }
                } else {
                    selectScreensCached(9, false);
                    cachedList9.clear();
                    cachedList9.addAll(screenLayoutList);
                }
                // cacheScreens picks from all children regardless of visibility, so this replaces
                // the 3x3 block the else branch just stored.
                if (defaultMode == 16) {
                    cacheScreens(9);
                    cacheScreens(12);
                } else if (defaultMode == 12) {
                    cacheScreens(9);
                }
                break;
            case 12:
                // 3*4模式下播放器使用缓存
                if (defaultMode == 1 || defaultMode == 4 || defaultMode == 9) {
                    if (cachedList12.size() == 0) {
                        selectScreens(12);
                    } else {
                        screenLayoutList.addAll(cachedList12);
                        selectScreensCached(12, true);
                    }
                } else {
                    selectScreensCached(12, false);
                    cachedList12.clear();
                    cachedList12.addAll(screenLayoutList);
                }
                break;
            case 16:
                // All frames are shown, and screenLayoutList stays empty because layoutScreens
                // places 4x4 frames by screen index.
                for (int i = 0; i < childCount; i++) {
                    getChildAt(i).setVisibility(VISIBLE);
                }

                break;
        }
        // Updated last because every branch above compares against the previous mode. No layout
        // runs here; positions change at the next layoutScreens call.
        defaultMode = mode;
    }

    /**
     * 获得可以显示的集合
     *
     * @return 窗体集合
     */
    public List<ScreenFrameLayout> getScreenLayoutList() {
        // Returns the field itself, so callers see later rebuilds and sorts.
        return screenLayoutList;
    }

    /**
     * 获取鱼眼模式
     * @return 布局模式
     */
    public int getFecMode() {
        return fecMode;
    }

    /**
     * 设置鱼眼模式(用作于切换画面布局)
     * @param fecMode 布局模式
     */
    public void setFecMode(int fecMode) {
        // Unlike setmOrientation, this lays the frames out again at once.
        this.fecMode = fecMode;
        LogUtil.debugLog("EzvizFrameLayout", "fecMode = " + fecMode);
        layoutScreens();
    }

    /**
     * 获得展示模式
     *
     * @return 展示模式
     */
    public int getDefaultMode() {
        return defaultMode;
    }

    /**
     * 屏幕宽高与surfaceview区域宽高不一致，刷新
     *
     * @param frameLayout
     *            数据实体
     */
    private void repaintView(View frameLayout) {
        // Every frame gets 2 px of padding on each side.
        frameLayout.setPadding(2, 2, 2, 2);
        SurfaceView mSurfaceView = (SurfaceView) frameLayout.findViewById(R.id.surface_view);
        LogUtil.infoLog("EzvizFrameLayout", "repaint:" +
                itemWidth + "*" + itemHeight + "   " +
                mSurfaceView.getWidth() + "*" + mSurfaceView.getHeight() + "," +
                "isChanged = " + false);
        // Inner views are resized only when the surface no longer matches the cell size. Their new
        // size is the frame's current width and height, so this must run after the frame's
        // layout() call.
        if (mSurfaceView.getWidth() != itemWidth
                || mSurfaceView.getHeight() != itemHeight) {
            frameLayout.findViewById(R.id.replace_iv).setLayoutParams(new FrameLayout.LayoutParams(
                    frameLayout.getWidth(), frameLayout.getHeight()));
            frameLayout.findViewById(R.id.background_iv).setLayoutParams(new FrameLayout.LayoutParams(
                    frameLayout.getWidth(), frameLayout.getHeight()));
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(frameLayout.getWidth(),
                    frameLayout.getHeight()));
            LinearLayout limitLayout = (LinearLayout) frameLayout.findViewById(R.id.limit_layout);
            limitLayout.setLayoutParams(new FrameLayout.LayoutParams(frameLayout.getWidth(),
                    frameLayout.getHeight()));
            LinearLayout realplayControl = (LinearLayout) frameLayout.findViewById(R
                    .id.realplay_control);
            realplayControl.setLayoutParams(new FrameLayout.LayoutParams(frameLayout.getWidth(),
                    frameLayout.getHeight()));

            LinearLayout linearLayout = (LinearLayout) frameLayout.findViewById(R.id.realplay_loading_pb_ly);

            FrameLayout operate = (FrameLayout) frameLayout.findViewById(R.id.single_preview_operate);
            operate.setLayoutParams(new LayoutParams(frameLayout.getWidth(), frameLayout.getHeight()));
            // The loading indicator keeps its own size and is only centred.
            LayoutParams lyParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lyParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(lyParams);
        }
    }

    /**
     * 选中多个实时预览窗体
     *
     * @param covers 选中个数
     */
    private void selectScreens(int covers) {
        // Collects every child whose screen index is at or below the selection, in child order.
        for (int i = 0; i < getChildCount(); i++) {
            ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
            if (ScreenFrameLayout.getScreenIndex() <= selectedIndex) {
                screenLayoutList.add(ScreenFrameLayout);
            }
        }
        // If that is at most covers, the missing places are filled with the next indices after the
        // selection: covers 4 and selection 1 gives 0, 1, then 2, 3. Otherwise only the covers
        // indices ending at the selection are kept, so selection 6 gives 3 to 6.
        if (screenLayoutList.size() <= covers) {
            int size = covers - screenLayoutList.size();
            for (int j = 1; j <= size; j++) {
                for (int i = 0; i < getChildCount(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getScreenIndex() == selectedIndex + j) {
                        screenLayoutList.add(ScreenFrameLayout);
                    }
                }
            }
        } else {
            screenLayoutList.clear();
            for (int i = 0; i < getChildCount(); i++) {
                ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                if (ScreenFrameLayout.getScreenIndex() <= selectedIndex
                        && ScreenFrameLayout.getScreenIndex() >= selectedIndex - covers + 1) {
                    screenLayoutList.add(ScreenFrameLayout);
                }
            }
        }
        // After sorting, every child whose index lies between the first and the covers-th entry is
        // shown and the rest are hidden. get(covers - 1) needs at least covers entries in the
        // list.
        sortByScreenIndex(screenLayoutList);
        for (int i = 0; i < getChildCount(); i++) {
            ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
            if (ScreenFrameLayout.getScreenIndex() >= screenLayoutList.get(0).getScreenIndex()
                    && ScreenFrameLayout.getScreenIndex() <= screenLayoutList.get(covers - 1)
                    .getScreenIndex()) {
                ScreenFrameLayout.setVisibility(VISIBLE);
            } else {
                ScreenFrameLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 选中多个实时预览窗体(切换模式添加缓存)
     *
     * @param covers   选中个数
     * @param isCached 是否使用缓存
     */
    private void selectScreensCached(int covers, boolean isCached) {

        // The first pass counts only frames still visible, so shrinking stays inside the block the
        // larger grid showed. The fill and window passes below use all children.
        if (!isCached) { // 不使用缓存，按选中窗体重新挑选
            for (int i = 0; i < getChildCount(); i++) {
                ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                if (ScreenFrameLayout.getVisibility() == VISIBLE
                        && ScreenFrameLayout.getScreenIndex() <= selectedIndex) {
                    screenLayoutList.add(ScreenFrameLayout);
                }
            }
            if (screenLayoutList.size() <= covers) {
                int size = covers - screenLayoutList.size();
                for (int j = 1; j <= size; j++) {
                    for (int i = 0; i < getChildCount(); i++) {
                        ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                        if (ScreenFrameLayout.getScreenIndex() == selectedIndex + j) {
                            screenLayoutList.add(ScreenFrameLayout);
                        }
                    }
                }
            } else {
                screenLayoutList.clear();
                for (int i = 0; i < getChildCount(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getScreenIndex() <= selectedIndex
                            && ScreenFrameLayout.getScreenIndex() >= selectedIndex - covers + 1) {
                        screenLayoutList.add(ScreenFrameLayout);
                    }
                }
            }
            sortByScreenIndex(screenLayoutList);
            // Visibility changes only when exactly covers frames were found; otherwise the
            // previous visibility stays.
            if (screenLayoutList.size() == covers) {
                for (int i = 0; i < getChildCount(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getScreenIndex() >= screenLayoutList.get(0).getScreenIndex()
                            && ScreenFrameLayout.getScreenIndex() <= screenLayoutList.get(covers - 1)
                            .getScreenIndex()) {
                        ScreenFrameLayout.setVisibility(VISIBLE);
                    } else {
                        ScreenFrameLayout.setVisibility(GONE);
                    }
                }
            }
        } else { // 使用缓存的窗体
            // With a cache, the caller has already copied the saved frames into screenLayoutList;
            // they are sorted and the index range they span is shown.
            sortByScreenIndex(screenLayoutList);
            for (int i = 0; i < getChildCount(); i++) {
                ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                if (ScreenFrameLayout.getScreenIndex() >= screenLayoutList.get(0).getScreenIndex()
                        && ScreenFrameLayout.getScreenIndex() <= screenLayoutList.get(covers - 1)
                        .getScreenIndex()) {
                    ScreenFrameLayout.setVisibility(VISIBLE);
                } else {
                    ScreenFrameLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 添加缓存集合
     *
     * @param covers 窗口个数
     */
    private void cacheScreens(int covers) {
        // Makes the same choice as selectScreens: up to the selection, then filled forward or
        // trimmed to the covers indices ending at it. The result goes only into the cache for
        // covers, and no visibility changes. Values other than 4, 9 and 12 are discarded.
        List<ScreenFrameLayout> tempList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
            if (ScreenFrameLayout.getScreenIndex() <= selectedIndex) {
                tempList.add(ScreenFrameLayout);
            }
        }
        if (tempList.size() <= covers) {
            int size = covers - tempList.size();
            for (int j = 1; j <= size; j++) {
                for (int i = 0; i < getChildCount(); i++) {
                    ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                    if (ScreenFrameLayout.getScreenIndex() == selectedIndex + j) {
                        tempList.add(ScreenFrameLayout);
                    }
                }
            }
        } else {
            tempList.clear();
            for (int i = 0; i < getChildCount(); i++) {
                ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) getChildAt(i);
                if (ScreenFrameLayout.getScreenIndex() <= selectedIndex
                        && ScreenFrameLayout.getScreenIndex() >= selectedIndex - covers + 1) {
                    tempList.add(ScreenFrameLayout);
                }
            }
        }

        switch (covers) {
            case 4:
                cachedList4.clear();
                cachedList4.addAll(tempList);
                break;
            case 9:
                cachedList9.clear();
                cachedList9.addAll(tempList);
                break;
            case 12:
                cachedList12.clear();
                cachedList12.addAll(tempList);
                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured to zero size with EXACTLY specs; their real bounds come from the
        // layout() calls in layoutScreens and dragScreen.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 拖动屏幕显示区域 线程同步
     *
     * @param x 移动的位置
     * @param y 移动的位置
     * @param ScreenFrameLayout 拖动的实时预览页面
     */
    private synchronized void dragScreen(float x, float y, ScreenFrameLayout ScreenFrameLayout) {
        // Moves of half a pixel or less on both axes are ignored and do not start a drag.
        if (Math.abs(x) <= 0.5f && Math.abs(y) <= 0.5f) {
            return;
        }
        // On the first real move this records whether the dragged frame is the selected one, so
        // ACTION_UP can move the selection with it, then notifies and locks layout. All of this
        // needs a listener; without one the layout is never locked.
        if (dragListener != null && !dragStarted) {

            if (selectedIndex == ScreenFrameLayout.getScreenIndex()) {
                selectedDragged = true;
            } else {
                selectedDragged = false;
            }

            dragListener.onDragStarted();
            dragStarted = true;
            this.layoutLocked = true;
        }

        // 计算移动的距离
        int tempLeft = (int) (ScreenFrameLayout.getLeft() + x);
        int tempTop = (int) (ScreenFrameLayout.getTop() + y);
        int tempRight = tempLeft + itemWidth;
        int tempBottom = tempTop + itemHeight;

        // Called on every move. A top at or above 30 px over the container's top reports out of
        // bounds; anything else reports back in bounds.
        if (null != dragListener) {
            if (tempTop <= -30) {
                dragListener.onDragOutOfBounds();
            } else {
                dragListener.onDragBackInBounds();
            }
        }

        // 重绘区域
        ScreenFrameLayout.layout(tempLeft, tempTop, tempRight, tempBottom);

        SurfaceView mSurfaceView = (SurfaceView) ScreenFrameLayout
                .findViewById(R.id.surface_view);

        // The surface and overlay layers are resized to the frame's size after the move.
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(ScreenFrameLayout.getWidth(),
                ScreenFrameLayout.getHeight()));
        LinearLayout limitLayout = (LinearLayout) ScreenFrameLayout
                .findViewById(R.id.limit_layout);
        limitLayout.setLayoutParams(new FrameLayout.LayoutParams(ScreenFrameLayout.getWidth(),
                ScreenFrameLayout.getHeight()));
        LinearLayout realplayControl = (LinearLayout) ScreenFrameLayout
                .findViewById(R.id.realplay_control);
        realplayControl.setLayoutParams(new FrameLayout.LayoutParams(ScreenFrameLayout.getWidth(),
                ScreenFrameLayout.getHeight()));
    }

    /**
     * 快速排序
     *
     * @param list 排序集合
     */
    private void sortByScreenIndex(List<ScreenFrameLayout> list) {
        // An empty list gives end -1, and the sort does nothing.
        quickSortByScreenIndex(list, 0, list.size() - 1);
    }

    /**
     * 快速排序
     *
     * @param data    排序集合
     * @param _start  开始位置
     * @param _end    结束位置
     */
    private void quickSortByScreenIndex(List<ScreenFrameLayout> data, int _start, int _end) {
        // Lomuto partition around the last element's screen index: i marks the end of the prefix
        // smaller than key, and the key is then swapped into i + 1. For indices [3, 1, 2] with key
        // 2, the 1 is swapped to the front, giving [1, 3, 2], then the key moves to position 1,
        // giving [1, 2, 3].
        if (data != null && _end - _start + 1 >= 2) {
            int key = data.get(_end).getScreenIndex();
            int i = _start - 1;
            int j = _start;
            for (j = _start; j < _end; j++) {
                if (data.get(j).getScreenIndex() < key) {
                    i++;
                    if (i != j) {
                        Collections.swap(data, i, j);
                    }
                }
            }
            if (i + 1 != _end) {
                Collections.swap(data, i + 1, _end);
            }
            // The recursion skips a side that is empty because the key already sits at the start
            // or the end. Equal indices stay to the left of the key.
            if (i + 1 == _start) {// 左边已经排序好了
                quickSortByScreenIndex(data, i + 2, _end);
            } else if (i + 1 == _end) {// 右边已经排序好了
                quickSortByScreenIndex(data, _start, i);
            } else {
                quickSortByScreenIndex(data, _start, i);
                quickSortByScreenIndex(data, i + 2, _end);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    final class TouchHandler implements OnTouchListener {

        /**
         * When false, ACTION_DOWN, MOVE and UP are not tracked, and only the gesture detector sees
         * the events.
         */
        private boolean enableDrag = true;

        public TouchHandler() {
        }

        public TouchHandler(boolean enableDrag) {
            this.enableDrag = enableDrag;
        }

        public final boolean onTouch(View v, MotionEvent event) {
            ScreenFrameLayout ScreenFrameLayout = (ScreenFrameLayout) v;

            // The shared GestureListener acts on whichever frame was touched last, so this must be
            // set before the detector sees the event.
            gestureListener.ScreenFrameLayout = ScreenFrameLayout;

            if (enableDrag) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记下当前的坐标
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP: // 抬起：重置标志，移除或与重叠最多的窗体交换位置
                        // Cleared first, so the layoutScreens calls below are not skipped.
                        dragStarted = false;
                        layoutLocked = false;
                        // A frame released more than 30 px above the container's top is reported
                        // for removal; this path returns before onDragFinished.
                        if (ScreenFrameLayout.getTop() < -30 && dragListener != null) {
                            dragListener.onDragRemove(ScreenFrameLayout.getScreenIndex());
                            layoutScreens();

                            return gestureDetector.onTouchEvent(event);
                        } else {
                            // The frame's home cell from the last layout; a frame without one is
                            // left as it is.
                            RectF targetScreenRect = rectMap.get(String.valueOf(ScreenFrameLayout.getScreenIndex()));
                            if (targetScreenRect == null) return gestureDetector.onTouchEvent(event);

                            float dx = ScreenFrameLayout.getLeft() - targetScreenRect.left;
                            float dy = ScreenFrameLayout.getTop() - targetScreenRect.top;

                            // Only a move of more than 200 px sideways or 100 px vertically from
                            // the home cell counts as a swap attempt. For example, 250 px right
                            // qualifies, while 150 px right and 80 px down snaps back.
                            if (Math.abs(dx) > 200 || Math.abs(dy) > 100) {

                                int childCount = getChildCount();

                                List<OverlapCandidate> overlapCandidate = new ArrayList<>();

                                for (int i = 0; i < childCount; i++) {
                                    ScreenFrameLayout ScreenFrameLayout1 = (ScreenFrameLayout) getChildAt(i);

                                    if (ScreenFrameLayout.getScreenIndex() == ScreenFrameLayout1.getScreenIndex())
                                        continue;

                                    Region r1 = new Region(ScreenFrameLayout1.getLeft(),
                                            ScreenFrameLayout1.getTop(),
                                            ScreenFrameLayout1.getRight(),
                                            ScreenFrameLayout1.getBottom());
                                    Region r2 = new Region(ScreenFrameLayout.getLeft(),
                                            ScreenFrameLayout.getTop(),
                                            ScreenFrameLayout.getRight(),
                                            ScreenFrameLayout.getBottom());

                                    // For every other frame, the intersection with the dragged
                                    // frame's current bounds is measured; op returns false when
                                    // they do not overlap, so only overlapping frames become
                                    // candidates.
                                    boolean hasIntersection = r2.op(r1, Region.Op.INTERSECT);


                                    if (hasIntersection) {

                                        Rect overlapRect = r2.getBounds();
                                        int overlapWidth = overlapRect.right - overlapRect.left;
                                        int overlapHeight = overlapRect.bottom - overlapRect.top;

                                        int overlapArea = overlapWidth * overlapHeight;

                                        overlapCandidate.add(new OverlapCandidate(ScreenFrameLayout1.getScreenIndex(), overlapArea));
                                    }
                                }

                                OverlapCandidate maxRect = null;

                                // Keeps the candidate with the largest overlap area; on a tie the
                                // earlier child wins.
                                for (int rectCandidateIt = 0, candidateCount = overlapCandidate.size(); rectCandidateIt < candidateCount; rectCandidateIt++) {
                                    maxRect = maxRect == null ? overlapCandidate.get(rectCandidateIt) : maxRect.overlapArea < overlapCandidate.get(rectCandidateIt).overlapArea ? overlapCandidate.get(rectCandidateIt) : maxRect;
                                }

                                if (maxRect != null) {
                                    int childCountIterator = getChildCount();

                                    // If the dragged frame was the selected one, the selection
                                    // moves to the index that frame is about to take.
                                    if (selectedDragged) {
                                        selectedIndex = maxRect.screenIndex;
                                    }

                                    // The dragged frame's index is read live during the loop, so
                                    // the swap needs the target to be visited before the dragged
                                    // frame. onDown's bringToFront moved the dragged frame to the
                                    // end of the child list, which gives that order.
                                    for (int childCountIterator2 = 0; childCountIterator2 < childCountIterator; childCountIterator2++) {
                                        ScreenFrameLayout ScreenFrameLayout1 = (ScreenFrameLayout) getChildAt(childCountIterator2);
                                        if (ScreenFrameLayout1.getScreenIndex() == ScreenFrameLayout.getScreenIndex()) {
                                            // swap indices
                                            ScreenFrameLayout1.setScreenIndex(maxRect.screenIndex);
                                        } else if (ScreenFrameLayout1.getScreenIndex() == maxRect.screenIndex) {
                                            ScreenFrameLayout1.setScreenIndex(ScreenFrameLayout.getScreenIndex());
                                        }
                                    }
                                    // Re-sorting moves the two frames into each other's slots,
                                    // because grids 4, 9 and 12 place frames by list position.
                                    sortByScreenIndex(screenLayoutList);
                                }
                            }
                        }
                        // Every release without removal ends here, and the full re-layout returns
                        // the dragged frame to a cell.
                        if (dragListener != null) dragListener.onDragFinished();
                        layoutScreens();
                    break;

                    case MotionEvent.ACTION_MOVE:
                        // 移动中动态设置位置
                        float x = event.getRawX() - downRawX;
                        float y = event.getRawY() - downRawY;

                        dragScreen(x, y, ScreenFrameLayout);
                        // 备份开始的位置
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;

                    default:
                        break;
                }
            }
            // Every event, including those handled above, also goes to the gesture detector, and
            // its result is what onTouch returns.
            return gestureDetector.onTouchEvent(event);
        }

    }

    /**
     * Holds another frame's screen index and how many square pixels of it the dragged frame
     * covers.
     */
    final class OverlapCandidate {
        int screenIndex;
        float overlapArea;

        public OverlapCandidate(int screenIndex, float overlapArea) {
            this.screenIndex = screenIndex;
            this.overlapArea = overlapArea;
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Set by TouchHandler before each event.
         */
        ScreenFrameLayout ScreenFrameLayout;

        @Override
        public final boolean onDown(MotionEvent e) {
            // Raising the touched frame draws it above the others while it is dragged. It also
            // puts the frame last among the children, which the index swap on ACTION_UP relies on.
            ScreenFrameLayout.bringToFront();
            if (dragListener != null) {
            }
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
        }

        @SuppressLint("NewApi")
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent e) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap reports the frame's screen index.
            dragListener.onSingleTap(ScreenFrameLayout.getScreenIndex());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // A double tap selects the frame before the listener is told.
            setSelectView(ScreenFrameLayout.getScreenIndex());
            dragListener.onScreenDoubleTap();
            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }

    /**
     * Called from the touch path: onDragStarted once per drag, onDragOutOfBounds or
     * onDragBackInBounds on every move, then on release either onDragRemove with the frame's
     * screen index or onDragFinished.
     */
    public interface DragListener {
        public void onDragRemove(int index);
        
        public void onDragStarted();

        public void onDragOutOfBounds();

        public void onDragBackInBounds();
        
        public void onDragFinished();

        public void onScreenDoubleTap();

        public void onSingleTap(int i);
    }

}
