/*
 * Turns touches on a GestureImageView into pan, pinch zoom, fling and double-tap zoom. onTouch
 * passes each event first to a tap detector, then to a fling detector, and then handles down, move
 * and up itself. Drags and pinches change scale and imagePosition, the image centre in view
 * pixels, through dragTo and zoomTo, which push both to the view. updateBounds works out from the
 * scale which axes can scroll and how far, and clampPosition enforces that. settleImage runs on
 * finger up and after an animated zoom, while animatingZoom blocks every touch.
 */
package unnamed;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.videogo.widget.FlingAnimation;
import com.videogo.widget.FlingListener;
import com.videogo.widget.GestureImageView;
import com.videogo.widget.MathUtils;
import com.videogo.widget.MoveAnimation;
import com.videogo.widget.VectorF;
import com.videogo.widget.ZoomAnimation;

public final class GestureTouchListener
  implements View.OnTouchListener
{
  /**
   * Latest drag point; fling offsets are applied relative to it.
   */
  private final PointF currentPoint = new PointF();
  /**
   * Point the next drag delta is measured from; dragTo moves it up to currentPoint after each
   * step.
   */
  private final PointF lastPoint = new PointF();
  private final PointF imagePosition = new PointF();
  private final PointF midPoint = new PointF();
  private final VectorF pinchVector = new VectorF();
  private final VectorF fingerVector = new VectorF();
  private boolean dragStarted = false;
  private boolean animatingZoom = false;
  private float scale = 1.0F;
  /**
   * Finger distance when the current pinch began; 0 means no baseline yet, so the next two-finger
   * move records one.
   */
  private float startDistance;
  /**
   * Scale at the start of the current pinch; pinch scale is a ratio against it, and settleImage
   * sets it to the settled scale.
   */
  private float scaleBase = 1.0F;
  /**
   * minX through maxY are the range the image centre may occupy; they start as the whole view, and
   * updateBounds narrows them only for axes that can scroll.
   */
  private float minX = 0.0F;
  private float minY = 0.0F;
  private float maxX = 0.0F;
  private float maxY = 0.0F;
  public float maxScale = 5.0F;

  public float minScale = 0.25F;

  public float fitWidthScale = 1.0F;

  public float fitHeightScale = 1.0F;

  /**
   * Compared with the view's scaled image size in onDoubleTap; they stay 0 until set from outside,
   * unlike viewWidthPx and viewHeightPx, which come from the constructor.
   */
  public int viewWidth = 0;
  public int viewHeight = 0;
  private int viewWidthPx;
  private int viewHeightPx;
  private float centerX = 0.0F;
  private float centerY = 0.0F;
  private float originalScale = 0.0F;
  /**
   * Whether the scaled image overflows the view on each axis, as of the last updateBounds call.
   */
  private boolean canMoveX = false;
  private boolean canMoveY = false;
  private int imageWidth;
  private int imageHeight;
  /**
   * Set by any multi-touch move and cleared only in settleImage, so single-finger dragging stays
   * off until the gesture ends.
   */
  private boolean isPinching = false;
  private FlingListener flingListener;
  private GestureDetector gestureDetector;
  private GestureDetector flingDetector;
  private FlingAnimation flingAnimation;
  private ZoomAnimation zoomAnimation;
  private GestureImageView imageView;
  public View.OnClickListener clickListener;
  private GestureImageViewListener listener;

  public GestureTouchListener(final GestureImageView paramGestureImageView, int paramInt1, int paramInt2)
  {
    this.imageView = paramGestureImageView;
    this.viewWidthPx = paramInt1;
    this.viewHeightPx = paramInt2;
    this.centerX = (paramInt1 / 2.0F);
    this.centerY = (paramInt2 / 2.0F);
    this.imageWidth = paramGestureImageView.getImageWidth();
    this.imageHeight = paramGestureImageView.getImageHeight();
    this.originalScale = paramGestureImageView.getScale();
    this.scale = this.originalScale;
    this.scaleBase = this.originalScale;
    this.maxX = paramInt1;
    this.maxY = paramInt2;
    this.minX = 0.0F;
    this.minY = 0.0F;
    this.imagePosition.x = paramGestureImageView.getImageX();
    this.imagePosition.y = paramGestureImageView.getImageY();
    this.flingListener = new FlingListener();
    this.flingAnimation = new FlingAnimation();
    this.zoomAnimation = new ZoomAnimation();
    MoveAnimation localMoveAnimation = new MoveAnimation();
    // After a drag step, dragTo leaves lastPoint equal to currentPoint, so passing currentPoint
    // plus the fling offset moves the image by exactly that offset, still clamped.
    this.flingAnimation.listener = new FlingMoveListener() {
        @Override
        public final void onMove(float paramAnonymousFloat1, float paramAnonymousFloat2) {
            GestureTouchListener.this.dragTo(GestureTouchListener.this.currentPoint.x + paramAnonymousFloat1, GestureTouchListener.this.currentPoint.y + paramAnonymousFloat2);
        }
    };
    this.zoomAnimation.zoom = 2.0F;
    this.zoomAnimation.listener = new ZoomAnimationListener() {
        @Override
        public final void onZoom(float paramAnonymousFloat1, float paramAnonymousFloat2, float paramAnonymousFloat3) {
            // Frames whose scale falls outside minScale..maxScale are skipped, not clamped, so the
            // view keeps the previous frame's scale.
            if ((paramAnonymousFloat1 <= GestureTouchListener.this.maxScale) && (paramAnonymousFloat1 >= GestureTouchListener.this.minScale))
                GestureTouchListener.this.zoomTo(paramAnonymousFloat1, paramAnonymousFloat2, paramAnonymousFloat3);
        }

        @Override
        public final void onZoomEnd() {
            // Clearing the flag re-enables touch handling and single taps; settleImage then
            // records the final scale as the next pinch base.
            GestureTouchListener.this.animatingZoom = false;
            GestureTouchListener.this.settleImage();
        }
    };
    localMoveAnimation.listener = new MoveAnimationListener() {
        @Override
        public final void onMove(float paramAnonymousFloat1, float paramAnonymousFloat2) {
            paramGestureImageView.setImagePosition(paramAnonymousFloat1, paramAnonymousFloat2);
            paramGestureImageView.postInvalidate();
        }
    };
    this.gestureDetector = new GestureDetector(paramGestureImageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onDoubleTap(MotionEvent paramAnonymousMotionEvent) {
            // Picks the zoom target and pivot from imageView.isImageLandscape(), orientation 1, and
            // how the scaled size compares with the view. When the scaled size equals the view
            // extent, the target is 4 × scale, so 0.5 gives 2.0. Otherwise it is fit scale / scale,
            // so fit 1.0 at scale 2.0 gives 0.5.
            float f1 = 0.0F;
            // Blocks onTouch and single taps until onZoomEnd; reset and a zero totalTime make the
            // shared ZoomAnimation start over on each double tap.
            GestureTouchListener.this.animatingZoom = true;
            GestureTouchListener.this.zoomAnimation.reset = true;
            GestureTouchListener.this.zoomAnimation.totalTime = 0L;
            if (GestureTouchListener.this.imageView.isImageLandscape()) {
                if (GestureTouchListener.this.imageView.getDeviceOrientation() == 1) {
                    if (GestureTouchListener.this.imageView.getScaledHeight() < GestureTouchListener.this.viewHeight) {
                        f1 = GestureTouchListener.this.fitHeightScale / GestureTouchListener.this.scale;
                        GestureTouchListener.this.zoomAnimation.touchX = paramAnonymousMotionEvent.getX();
                        GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
                    } else {
                        f1 = GestureTouchListener.this.fitWidthScale / GestureTouchListener.this.scale;
                        GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                        GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
                    }
                }
                else
                {
                    int m = GestureTouchListener.this.imageView.getScaledWidth();
                    if (m == GestureTouchListener.this.viewWidth) {
                        f1 = 4.0F * GestureTouchListener.this.scale;
                        GestureTouchListener.this.zoomAnimation.touchX = paramAnonymousMotionEvent.getX();
                        GestureTouchListener.this.zoomAnimation.touchY = paramAnonymousMotionEvent.getY();
                    } else if (m < GestureTouchListener.this.viewWidth) {
                        f1 = GestureTouchListener.this.fitWidthScale / GestureTouchListener.this.scale;
                        GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                        GestureTouchListener.this.zoomAnimation.touchY = paramAnonymousMotionEvent.getY();
                    } else {
                        f1 = GestureTouchListener.this.fitWidthScale / GestureTouchListener.this.scale;
                        GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                        GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
                    }
                }
            }
            else if (GestureTouchListener.this.imageView.getDeviceOrientation() == 1) {
                int j = GestureTouchListener.this.imageView.getScaledHeight();
                if (j == GestureTouchListener.this.viewHeight) {
                    f1 = 4.0F * GestureTouchListener.this.scale;
                    GestureTouchListener.this.zoomAnimation.touchX = paramAnonymousMotionEvent.getX();
                    GestureTouchListener.this.zoomAnimation.touchY = paramAnonymousMotionEvent.getY();
                } else if (j < GestureTouchListener.this.viewHeight) {
                    f1 = GestureTouchListener.this.fitHeightScale / GestureTouchListener.this.scale;
                    GestureTouchListener.this.zoomAnimation.touchX = paramAnonymousMotionEvent.getX();
                    GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
                } else {
                    f1 = GestureTouchListener.this.fitHeightScale / GestureTouchListener.this.scale;
                    GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                    GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
                }
            }
            else if (GestureTouchListener.this.imageView.getScaledWidth() < GestureTouchListener.this.viewWidth) {
                f1 = GestureTouchListener.this.fitWidthScale / GestureTouchListener.this.scale;
                GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                GestureTouchListener.this.zoomAnimation.touchY = paramAnonymousMotionEvent.getY();
            } else {
                f1 = GestureTouchListener.this.fitHeightScale / GestureTouchListener.this.scale;
                GestureTouchListener.this.zoomAnimation.touchX = GestureTouchListener.this.imageView.getCenterX();
                GestureTouchListener.this.zoomAnimation.touchY = GestureTouchListener.this.imageView.getCenterY();
            }
            // The animation takes zoom, touchX and touchY as its target and pivot, and the frames
            // it reports to the listener above reach zoomTo.
            GestureTouchListener.this.zoomAnimation.zoom = f1;
            GestureTouchListener.this.imageView.animationStart(GestureTouchListener.this.zoomAnimation);
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent paramAnonymousMotionEvent) {
            // Returns false while a zoom animation runs or when no click listener is set, which
            // leaves the tap unconsumed.
            if ((!GestureTouchListener.this.animatingZoom) && (GestureTouchListener.this.clickListener != null)) {
                GestureTouchListener.this.clickListener.onClick(paramGestureImageView);
                return true;
            }
            return false;
        }
    });
    // A separate detector that onTouch feeds only single-pointer events, so pinches never produce
    // a fling.
    this.flingDetector = new GestureDetector(paramGestureImageView.getContext(), this.flingListener);
    this.listener = paramGestureImageView.getGestureImageViewListener();
    updateBounds();
  }

  /**
   * Always returns true so the view keeps receiving the rest of the gesture. Events the tap
   * detector consumes, such as a double tap, skip drag and pinch handling.
   */
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (!this.animatingZoom)
    {

        if (!this.gestureDetector.onTouchEvent(paramMotionEvent))
        {
            if ((paramMotionEvent.getPointerCount() == 1) && (this.flingDetector.onTouchEvent(paramMotionEvent)))
            {
                // Velocities captured by FlingListener seed the fling animation, whose moves
                // arrive through dragTo.
                this.flingAnimation.velocityX = this.flingListener.velocityX;
                this.flingAnimation.velocityY = this.flingListener.velocityY;
                this.imageView.animationStart(this.flingAnimation);
            }
            // The action codes are MotionEvent's ACTION_UP (1), ACTION_DOWN (0) and ACTION_MOVE
            // (2). Because getAction() is compared directly, secondary-pointer actions, which
            // carry a pointer index, match none of them.
            if (paramMotionEvent.getAction() == 1) {
                settleImage();
            }
            else if (paramMotionEvent.getAction() == 0) {
                // A new touch stops any running animation thread so the finger takes over from a
                // fling.
                if (this.imageView.animationThread != null)
                  this.imageView.animationThread.running = false;
                this.lastPoint.x = paramMotionEvent.getX();
                this.lastPoint.y = paramMotionEvent.getY();
                if (this.listener != null) {
                    float f1 = this.lastPoint.x;
                    float f2 = this.lastPoint.y;
                }
                this.dragStarted = true;
            }
            else if (paramMotionEvent.getAction() == 2) {
                if (paramMotionEvent.getPointerCount() > 1) {
                    this.isPinching = true;
                    if (this.startDistance > 0.0F) {
                        this.fingerVector.start.x = paramMotionEvent.getX(0);
                        this.fingerVector.start.y = paramMotionEvent.getY(0);
                        this.fingerVector.end.x = paramMotionEvent.getX(1);
                        this.fingerVector.end.y = paramMotionEvent.getY(1);
                        this.fingerVector.calculateLength();
                        float f3 = this.fingerVector.length;
                        if (this.startDistance != f3) {
                            // The new scale is finger distance over start distance times the pinch
                            // base, so 300 px now against 200 px at start with base 1.0 gives 1.5.
                            // Values above maxScale are dropped, and zoomTo clamps values below
                            // minScale.
                            float f4 = f3 / this.startDistance * this.scaleBase;
                            if (f4 <= this.maxScale) {
                                // length is scaled to the new zoom for calculateEndPoint() and then
                                // divided back, so the stored value stays relative to scale 1 for
                                // the next move.
                                this.pinchVector.length *= f4;
                                this.pinchVector.calculateEndPoint();
                                this.pinchVector.length /= f4;
                                zoomTo(f4, this.pinchVector.end.x, this.pinchVector.end.y);
                            }
                        }
                    }
                    else {
                        // The first two-finger move only records a baseline: the finger distance,
                        // plus a vector from the fingers' midpoint to the image centre whose
                        // length is divided by the base scale. Multiplying by the new scale later
                        // keeps the same image point under the fingers. With midpoint (100,100),
                        // centre (200,100) and base 2, the stored length is 50, and scale 3 puts
                        // the centre at (250,100).
                        this.startDistance = MathUtils.distance(paramMotionEvent);
                        MathUtils.midpoint(paramMotionEvent, this.midPoint);
                        this.pinchVector.setStart(this.midPoint);
                        this.pinchVector.setEnd(this.imagePosition);
                        this.pinchVector.calculateLength();
                        this.pinchVector.calculateAngle();
                        this.pinchVector.length /= this.scaleBase;
                    }
                } else if (!this.dragStarted) {
                    // A move with no prior down starts the drag here, taking the image's current
                    // position instead of moving it.
                    this.dragStarted = true;
                    this.lastPoint.x = paramMotionEvent.getX();
                    this.lastPoint.y = paramMotionEvent.getY();
                    this.imagePosition.x = this.imageView.getImageX();
                    this.imagePosition.y = this.imageView.getImageY();
                } else if ((!this.isPinching) &&  (dragTo(paramMotionEvent.getX(), paramMotionEvent.getY()))) {
                    this.imageView.postInvalidate();
                }
            }
        }
    }
    return true;
  }

  protected final void settleImage()
  {
    // Clearing the pinch baseline makes the next two-finger move record a fresh one, and the
    // current scale becomes the base for the next pinch.
    this.isPinching = false;
    this.startDistance = 0.0F;
    this.scaleBase = this.scale;
    if (!this.canMoveX)
      this.imagePosition.x = this.centerX;
    if (!this.canMoveY)
      this.imagePosition.y = this.centerY;
    clampPosition();
    // When neither axis can scroll, scale snaps to fit width for a landscape image or to fit
    // height otherwise. canMoveX and canMoveY still reflect the scale before the snap, because
    // updateBounds is not called here.
    if ((!this.canMoveX) && (!this.canMoveY))
    {
      if (this.imageView.isImageLandscape()) {
        this.scale = this.fitWidthScale;
        this.scaleBase = this.fitWidthScale;
      }
      else{
        this.scale = this.fitHeightScale;
        this.scaleBase = this.fitHeightScale;
      }
    }
    this.imageView.setScale(this.scale);
    this.imageView.setImagePosition(this.imagePosition.x, this.imagePosition.y);
    if (this.listener != null){
        float f1 = this.imagePosition.x;
        float f2 = this.imagePosition.y;
    }

    this.imageView.postInvalidate();
  }

  protected final void zoomTo(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    // An in-range scale also moves the centre to the given pivot, while a clamped scale keeps the
    // current position. updateBounds then refreshes the scroll limits for the new scale without
    // clamping the position.
    this.scale = paramFloat1;
    if (this.scale > this.maxScale)
      this.scale = this.maxScale;
    else if (this.scale < this.minScale){
        this.scale = this.minScale;
    }else {
        this.imagePosition.x = paramFloat2;
        this.imagePosition.y = paramFloat3;
    }
    updateBounds();
    this.imageView.setScale(this.scale);
    this.imageView.setImagePosition(this.imagePosition.x, this.imagePosition.y);
    if (this.listener != null){
        float f1 = this.imagePosition.x;
        float f2 = this.imagePosition.y;
    }

    this.imageView.postInvalidate();
  }

  protected final boolean dragTo(float paramFloat1, float paramFloat2)
  {
    this.currentPoint.x = paramFloat1;
    this.currentPoint.y = paramFloat2;
    // Delta since lastPoint; a zero delta changes nothing and returns false.
    float f1 = this.currentPoint.x - this.lastPoint.x;
    float f2 = this.currentPoint.y - this.lastPoint.y;
    if ((f1 != 0.0F) || (f2 != 0.0F)) {
      if (this.canMoveX)
        this.imagePosition.x += f1;
      if (this.canMoveY)
        this.imagePosition.y += f2;
      clampPosition();
      // lastPoint advances even when neither axis can scroll, so later deltas never pile up.
      this.lastPoint.x = this.currentPoint.x;
      this.lastPoint.y = this.currentPoint.y;
      // Returns true only if some axis can scroll, which tells onTouch to redraw.
      if ((this.canMoveX) || (this.canMoveY)) {
        this.imageView.setImagePosition(this.imagePosition.x, this.imagePosition.y);
        if (this.listener != null){
            float f3 = this.imagePosition.x;
            float f4 = this.imagePosition.y;

        }
        return true;
      }
    }
    return false;
  }

  private void clampPosition() {
    if (this.imagePosition.x < this.minX)
      this.imagePosition.x = this.minX;
    else if (this.imagePosition.x > this.maxX)
      this.imagePosition.x = this.maxX;
    if (this.imagePosition.y < this.minY)
      this.imagePosition.y = this.minY;
    else if (this.imagePosition.y > this.maxY)
      this.imagePosition.y = this.maxY;
  }

  private void updateBounds()
  {
    // An image 1000 px wide at scale 1.5 is 1500 px in a 1080 px view, so half the overflow is
    // 210. With centre 540, the image centre may range over 330..750, which keeps the image edges
    // at or beyond the view edges. Axes that fit keep their previous range.
    int i = Math.round(this.imageWidth * this.scale);
    int j = Math.round(this.imageHeight * this.scale);
    this.canMoveX = (i > this.viewWidthPx);
    this.canMoveY = (j > this.viewHeightPx);
    if (this.canMoveX)
    {
      float f1 = (i - this.viewWidthPx) / 2.0F;
      this.minX = (this.centerX - f1);
      this.maxX = (this.centerX + f1);
    }
    if (this.canMoveY)
    {
      float f2 = (j - this.viewHeightPx) / 2.0F;
      this.minY = (this.centerY - f2);
      this.maxY = (this.centerY + f2);
    }
  }
}
