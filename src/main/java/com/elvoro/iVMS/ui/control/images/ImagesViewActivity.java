/*
 * Shows locally stored pictures and videos, collected from every folder in ImageManager, as a
 * swipeable full-screen pager with share, delete and a toolbar that hides itself. onCreate builds
 * one flat image list, the adapter, the delete dialog and three gesture detectors. The pager's
 * touch listener routes each event by the current item's type: videos reach only a tap detector,
 * while pictures feed pan, double-tap and pinch detectors, and the pager scrolls only when the
 * zoomed picture does not overflow both edges. The shared flags scaling, pageDragging and
 * toolbarHidden and the index currentIndex tie these listeners together. A polling task runs from
 * onStart to onStop and hides the toolbars after ten seconds without a touch.
 */
package com.elvoro.iVMS.ui.control.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.entity.Image;
import com.elvoro.iVMS.entity.Image.ImageType;
import com.elvoro.iVMS.ui.control.images.ImageViewPagerAdapter.ItemPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ActionListener;
import unnamed.CustomDialog;
import unnamed.ImageManager;

public class ImagesViewActivity extends Activity implements OnClickListener{

	private ImageViewPager viewPager;
	private TextView pageTitle;
	private Button backButton, deleteButton, shareButton;
	private RelativeLayout navigationBar;
	private LinearLayout toolbarLayout, leftBlankLayout, rightBlankLayout;
	
	ImageViewPagerAdapter pagerAdapter;
	/**
	 * One list across all folders, in the order of ImageManager.folders; currentIndex is the
	 * position of the shown page in both this list and the pager.
	 */
	List<Image> images;
	int currentIndex = 0;
	
	private GestureDetector pictureGestureDetector, videoGestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * scaling is true from pinch start until 300 ms after pinch end, pageDragging only while a
	 * finger drags the pager, and toolbarHidden tracks whether the navigation bar and toolbar are
	 * shown.
	 */
	private boolean scaling = false, pageDragging = false, toolbarHidden = false;
	private PollingTask pollingTask;
	/**
	 * Wall-clock milliseconds of the most recent touch, read by PollingTask on the UI thread.
	 */
	private long lastTouchTime;
	private CustomDialog deleteDialog;
	
	/**
	 * Height from the layout, read once so landscape can halve it and portrait restore it; halving
	 * the stored value keeps repeated rotations from shrinking the bar further.
	 */
	private int toolbarHeight;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.images_view_activity);
		
		this.viewPager = (ImageViewPager)this.findViewById(R.id.images_viewpager);
		this.pageTitle = (TextView) this.findViewById(R.id.image_view_title);
		this.backButton = (Button) this.findViewById(R.id.image_view_back_btn);
		this.shareButton = (Button) this.findViewById(R.id.image_view_share_btn);
		this.deleteButton = (Button) this.findViewById(R.id.image_view_delete_btn);
		this.navigationBar = (RelativeLayout)this.findViewById(R.id.image_navigationbar_layout);
		this.toolbarLayout = (LinearLayout)this.findViewById(R.id.image_view_toolbar_layout);
		this.leftBlankLayout = (LinearLayout)this.findViewById(R.id.image_view_toolbar_blank_layout_left);
		this.rightBlankLayout = (LinearLayout)this.findViewById(R.id.image_view_toolbar_blank_layout_right);
		LayoutParams layoutParams = (LayoutParams)this.navigationBar.getLayoutParams();
		this.toolbarHeight = layoutParams.height;
		
		List<Image> images = new ArrayList<Image>();
		for (String folder : ImageManager.getInstance().folders) {
			images.addAll(ImageManager.getInstance().getImages(folder));
		}
		this.images = images;
		
		int pageHeight = CustomApplication.getInstance().sessionComponent.screenWidth;
		boolean fullScreen = CustomApplication.getInstance().sessionComponent.isLandscape();
		this.pagerAdapter = new ImageViewPagerAdapter(this, images, getResources().getColor(R.color.list_bg_white), fullScreen, pageHeight);
		viewPager.setAdapter(this.pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		
		// The intent must carry extras; a negative index falls back to the first page.
		int index = this.getIntent().getExtras().getInt("current_image_index");
		if(index < 0) index = 0;
		viewPager.setCurrentItem(index);
		currentIndex = index;
		
		this.updatePageCounter();
		
		// On confirm the current image leaves the flat list, and if its key has a group in
		// ImageManager, the image, thumbnail, idx and info files are deleted. currentIndex is not
		// changed, so it now points at the following image: deleting index 2 of 5 leaves 4 images
		// and the counter shows 3/4. When the list becomes empty the activity finishes.
		deleteDialog = BuildDeleteImageDialog.build(this, new ActionListener() {
			
			@Override
			public void onConfirm() {
				if (currentIndex < 0 || currentIndex >= images.size()) return;
				Image image = images.get(currentIndex);
				
				images.remove(image);
				List<Image> groupImages = ImageManager.getInstance().imagesByKey.get(image.key);
				if (groupImages != null) {
					groupImages.remove(image);
					
					File imageFile = new File(image.path);
					File thumnbFile = new File(image.thumbPath);
					imageFile.delete();
					thumnbFile.delete();
					
					String idxPath = LocalFileUtil.getIdxPath(image.key);
					String infoPath = LocalFileUtil.getInfoPath(image.key);
					File idxFile = new File(idxPath);
					File infoFile = new File(infoPath);
					idxFile.delete();
					infoFile.delete();
				}
				
				if (!images.isEmpty()) {
					pagerAdapter.notifyDataSetChanged();
					
					updatePageCounter();
				} else {
					pagerAdapter.notifyDataSetChanged();
					finish();
				}
			}
		});
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
        pictureGestureDetector = new GestureDetector(this, new PictureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new PictureScaleListener());
        videoGestureDetector = new GestureDetector(this, new VideoGestureListener());
		viewPager.setOnTouchListener(touchListener);
		
		// Playing a video hands its path, a one-based position and the total count to
		// LocalPlayActivity, then closes this viewer.
		pagerAdapter.listener = new ItemPlayListener() {
			
			@Override
			public void onPlayClick(String filePath, int index) {
				Bundle bundle = new Bundle();
				bundle.putString("file_path", filePath);
				bundle.putInt("current_index", index + 1);
				bundle.putInt("all_count", images.size());
				Intent intent = new Intent(ImagesViewActivity.this, LocalPlayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		};
		
		// Registered here and removed in onDestroy.
		CActivityManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Applied on each start as well as on configuration changes, so the window flags match the
		// orientation current when the activity becomes visible.
		this.updateToolbarForOrientation();
		
		// Restarts the ten-second idle timer from the moment the activity starts.
		this.recordTouchTime();
		
		// A new task is needed on each start because an AsyncTask can execute only once; the
		// thread pool executor keeps its endless loop off the shared serial executor.
		pollingTask = new PollingTask();
		pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onStop() {
		
		// Cancelled without interrupt; the loop sees the flag within one 500 ms sleep and stops
		// publishing.
		pollingTask.cancel(false);
		pollingTask = null;
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		CActivityManager.getInstance().removeActivity(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		this.updateToolbarForOrientation();
	}
	
	/**
	 * Landscape sets full-screen flags, halves the bar (e.g. 96 to 48) and hides the back button
	 * and spacers with INVISIBLE, so they keep their space; portrait reverses this, with the
	 * spacers set to GONE.
	 */
	private void updateToolbarForOrientation() {
		Configuration config = this.getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((LayoutParams)this.navigationBar.getLayoutParams()).height = this.toolbarHeight / 2;
			this.backButton.setVisibility(View.INVISIBLE);
			this.leftBlankLayout.setVisibility(View.INVISIBLE);
			this.rightBlankLayout.setVisibility(View.INVISIBLE);
			
			pagerAdapter.setFullScreen(true);
		}
		else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((LayoutParams)this.navigationBar.getLayoutParams()).height = this.toolbarHeight;
			this.backButton.setVisibility(View.VISIBLE);
			this.leftBlankLayout.setVisibility(View.GONE);
			this.rightBlankLayout.setVisibility(View.GONE);

			pagerAdapter.setFullScreen(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Back and delete are matched by view id, share by identity.
		if(this.backButton.getId() == v.getId()) {
			this.finish();
		} else if(this.deleteButton.getId() == v.getId()) {
			this.deleteDialog.show();
		} else if(v == shareButton) {
			Image image  = this.images.get(currentIndex);
			Uri uri = null;
			if (image != null && !TextUtils.isEmpty(image.path)) {
				uri = Uri.parse("file://" + image.path);
			}
			
			if(uri != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				if(image.type == ImageType.PICTURE) {
					shareIntent.setType("image/*");
				} else {
					shareIntent.setType("application/octet-stream");
				}
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(shareIntent);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere in the window resets the idle timer before normal dispatch.
		this.recordTouchTime();
		return super.dispatchTouchEvent(ev);
	}
	
	private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	// Returning false for videos lets the pager handle the event itself, so swiping still
        	// works; the video detector only watches for taps.
        	Image image = images.get(currentIndex);
        	if (ImageType.VIDEO == image.type) {
        		videoGestureDetector.onTouchEvent(event);
        		return false;
        	} else {
	        	// Pan and double-tap are ignored during a pinch or page drag, and pinching is
	        	// ignored while the page drags.
	        	if (!scaling && !pageDragging) {
	        		pictureGestureDetector.onTouchEvent(event);
	        	}
	        	
	        	if (!pageDragging) {
	        		scaleGestureDetector.onTouchEvent(event);
	        	}
	        	
	            	ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);

                    // No view for the page yet means the event is consumed without scrolling the
                    // pager.
                    if(null == touchView) return true;
	    			if(!scaling) {
	    				Matrix matrix = touchView.getImageViewMatrix();
	    				RectF bounds = new RectF(0, 0, touchView.bitmapInfo.bitmap.getWidth(), touchView.bitmapInfo.bitmap.getHeight());
	    				// Bitmap bounds are mapped into view coordinates. With a 1080-wide view,
	    				// bounds -200..1500 overflow both sides, so only the image pans; bounds
	    				// 0..1500 sit on the left edge, so the pager also receives the event and
	    				// can change page.
	    				matrix.mapRect(bounds);
	    				
	    				// Let the pager scroll unless the zoomed image still overflows on both sides
	    				if (!(bounds.right > touchView.getWidth() + 1e-01 && bounds.left < -1e-01)) {
	    					try {
	    						// Exceptions from the pager's own handling are printed, and the
	    						// event still counts as consumed.
	    						viewPager.onTouchEvent(event);
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    				}
                    }
        	}
        	
            return true; 
        }
    };
    
    /**
     * Handles gestures on picture pages: drag to pan, single tap to toggle the toolbars, double
     * tap to zoom.
     */
    final class PictureGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			CustomLog.d("ImagesViewActivity", "Picture gesture onScroll");
			
			if (!scaling) {
				ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);
				if (touchView != null) {
					// GestureDetector distances are previous minus current position, so negating
					// them moves the image with the finger; center() then realigns it.
					touchView.panBy(-distanceX, -distanceY);
					touchView.center();
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			CustomLog.d("ImagesViewActivity", "Picture gesture onSingleTapUp");
			
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			CustomLog.d("ImagesViewActivity", "Picture gesture onSingleTapConfirmed");
			
			// Toggles the toolbars, with a white background while they show and black while they
			// are hidden.
			if (!toolbarHidden) {
				hideToolbar();
			} else {
				navigationBar.setVisibility(View.VISIBLE);
				toolbarLayout.setVisibility(View.VISIBLE);
				toolbarHidden = false;
				
				pagerAdapter.setBackgroundColor(getResources().getColor(R.color.list_bg_white));
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			CustomLog.d("ImagesViewActivity", "Picture gesture onDoubleTap");
			
			ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);
			if (touchView != null) {
				// An image shrunk to fit (baseScale below 1) toggles between scale 1 and 3 around
				// the tap, split at 2. Otherwise it toggles between min and max, split at their
				// midpoint: with min 1 and max 4, scale 3 is above 2.5 and zooms to 1, while scale
				// 2 zooms to 4 at the tap.
				if (touchView.baseScale < 1) {
	                if ( touchView.getScale() > 2 ) {
	                	touchView.zoomTo( 1 );
	                } else {
	                	touchView.zoomToPoint(3, e.getX(), e.getY());
	                }
	            } else {
	            	if ( touchView.getScale() > (touchView.minScale + touchView.maxScale) / 2 ) {
	            		touchView.zoomTo( touchView.minScale );
	            	} else {
	            		touchView.zoomToPoint(touchView.maxScale, e.getX(), e.getY());
	            	}
	            }
			}
			return true;
		}
    }
    
    /**
     * Video pages only toggle the toolbars on a confirmed single tap, with the same colours as
     * pictures.
     */
    final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			CustomLog.d("ImagesViewActivity", "Video gesture onSingleTapConfirmed");
			
			if (!toolbarHidden) {
				hideToolbar();
			} else {
				navigationBar.setVisibility(View.VISIBLE);
				toolbarLayout.setVisibility(View.VISIBLE);
				toolbarHidden = false;
				
				pagerAdapter.setBackgroundColor(getResources().getColor(R.color.list_bg_white));
			}
			return true;
		}
    }
    
    final class PictureScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    	/**
    	 * Last computed scale and focus, kept so onScaleEnd can clamp around the same point.
    	 */
    	private float currentScale, scaleFocusX, scaleFocusY;
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			CustomLog.d("ImagesViewActivity", "Picture Scale gesture onScaleStart");
			
			// Blocks panning and pager pass-through for the rest of the pinch.
			scaling = true;
			
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			CustomLog.d("ImagesViewActivity", "Picture Scale gesture onScale");
			
			float currentFocusX = detector.getFocusX();
			float currentFocusY = detector.getFocusY();
			ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);
			if (touchView != null) {
				float scale = detector.getScaleFactor();
				// The per-event factor multiplies the view's present scale, e.g. 2.0 times 1.1
				// gives 2.2.
				currentScale = touchView.getScale() * scale;
				scaleFocusX = currentFocusX;
				scaleFocusY = currentFocusY;
				if (detector.isInProgress())
					touchView.scaleTo(currentScale, currentFocusX, currentFocusY);
			}
			return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			CustomLog.d("ImagesViewActivity", "Picture Scale gesture onScaleEnd");
			
			ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);
			if (touchView != null) {
				CustomLog.d("ImagesViewActivity", "currentScale: " + currentScale + ", maxZoom: " + touchView.maxScale);
				// An overshoot is clamped to the nearest bound: for a scale of 6 with max 4,
				// animateScale gets the ratio 1.5 and 1 at the pinch focus, and the scale is then
				// set to 4 through scaleWithoutUpdate. The same applies below min; in-range scales
				// are applied directly.
				if (currentScale > touchView.maxScale) {
					touchView.animateScale(currentScale / touchView.maxScale, 1, scaleFocusX, scaleFocusY);
					currentScale = touchView.maxScale;
					touchView.scaleWithoutUpdate(currentScale, scaleFocusX, scaleFocusY);
				} else if (currentScale < touchView.minScale) {
					touchView.animateScale(currentScale / touchView.minScale, 1, scaleFocusX, scaleFocusY);
					currentScale = touchView.minScale;
					touchView.scaleWithoutUpdate(currentScale, scaleFocusX, scaleFocusY);
				} else {
					touchView.scaleTo(currentScale, scaleFocusX, scaleFocusY);
				}
				
				touchView.center();
				// scaling stays true for 300 ms after the pinch, so events from the lifting
				// fingers neither pan the image nor reach the pager.
				touchView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scaling = false;
					}
				}, 300);
				
			}
			
		}
    }
    
    private void updatePageCounter() {
		// One-based for display: index 0 of 7 shows "1/7".
		String pageCount = String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, images.size());
		pageTitle.setText(pageCount);
    }
    
	/**
	 * Used by both tap handlers and the idle timer.
	 */
	private void hideToolbar() {
		navigationBar.setVisibility(View.GONE);
		toolbarLayout.setVisibility(View.GONE);
		toolbarHidden = true;
		
		pagerAdapter.setBackgroundColor(getResources().getColor(R.color.black));
	}
	
    private void recordTouchTime() {
    	lastTouchTime = Calendar.getInstance().getTimeInMillis();
    }
    
    /** Ticks every 500 ms and hides the toolbars after 10 seconds without a touch. */
    final class PollingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return this.runPolling();
		}
		
		private Void runPolling() {
			
			// Cancellation is checked both before and after each sleep, so no tick is published
			// once cancel has been seen; an interrupt only shortens that sleep.
			while(!this.isCancelled()) {
				try {
					Thread.sleep(500);
				}catch(InterruptedException e) {}
				if(this.isCancelled()) break;
				// Delivers the tick to onProgressUpdate on the UI thread, where the views and
				// shared fields are touched.
				this.publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			if(!toolbarHidden) {
				long now = Calendar.getInstance().getTimeInMillis();
				// Ten seconds with 500 ms ticks, so the toolbars hide between 10 and 10.5 seconds
				// after the last touch.
				if(now - lastTouchTime >= 1000 * 10) {
					hideToolbar();
				}
			}
		}
		
		
	}
	
	/**
	 * Only DRAGGING sets pageDragging; settling and idle both clear it, so pinching and
	 * pass-through resume as soon as the finger lifts.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_DRAGGING) {
				pageDragging = true;
			}
			else if(state == ViewPager.SCROLL_STATE_SETTLING) {
				pageDragging = false;
			}
			else {
				pageDragging = false;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Fetched before currentIndex changes, so this is the page being left; its bitmap is
			// reset to base scale so it shows unzoomed when the user returns.
			ImageViewTouch touchView = pagerAdapter.getTouchView(currentIndex);
			currentIndex = arg0;
			updatePageCounter();
			if(touchView != null) touchView.setImageBitmapResetBase(touchView.bitmapInfo.bitmap);
		}
	};
}
