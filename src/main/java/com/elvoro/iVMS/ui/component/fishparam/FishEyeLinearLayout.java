/*
 * Turns touches into changes of a shared UIFishEyeParam while fisheye control is enabled. A
 * one-finger drag moves the view center, normalized around (0.5, 0.5). In mode 2 it moves freely
 * within a circle of radius 0.399; in modes 0 and 1 it rotates and changes its radius. A
 * two-finger pinch sets zoom between 0.005 and 0.995. After each change the same param instance
 * goes to the arrow or zoom listener, and lastZoomRatio carries zoom from one pinch to the next.
 */
package com.elvoro.iVMS.ui.component.fishparam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;

public class FishEyeLinearLayout extends LinearLayout{

	public static String TAG = "FishEyeLinearLayout";

	public FishEyeLinearLayout(Context context) {
		super(context);
	}

	public FishEyeLinearLayout(Context context, AttributeSet attrs, int flag) {
		super(context, attrs);
	}
	
	public FishEyeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean fishEyeOpen = false;
	final FishEyeLinearLayout backgroundView = (FishEyeLinearLayout) findViewById(R.id.window_surfaceview_bg);
	private GestureDetector gestureDetector;
	private int viewWidth;
	private int viewHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled the view declines every event, so touches pass on; once enabled it
		// returns true and consumes them all.
		if(!fishEyeOpen){
			return false;
		}
		
		int pointCount = event.getPointerCount();
		int action = event.getAction();
		if(gestureDetector != null){
			gestureDetector.onTouchEvent(event);
		}
		//手指按下
		if(action == MotionEvent.ACTION_DOWN){
			// A new gesture clears zooming; after a pinch it stays set until the next first finger
			// lands, blocking one-finger panning meanwhile.
			zooming = false;
			downX = event.getX();
			downY = event.getY();
		}else if(action == MotionEvent.ACTION_MOVE 
				&& 1 == pointCount && !zooming){	//手指移动
			moveX = event.getX();
			moveY = event.getY();
			// Deltas are measured from the down point, not the previous move, so each move past
			// the 30-pixel threshold applies the whole offset again and the center keeps drifting
			// while the finger is held away.
			deltaX = moveX - downX;
			deltaY = moveY - downY;
			//计算位移
			if(Math.abs(deltaX) > 30 || Math.abs(deltaY) > 30){
			    if(mode == 2){
		            double x = param.centerX + 0.000020f * deltaX;
		            double y = param.centerY + 0.000020f * deltaY;
		            double dRadius = 0.5f;
		            float dFovRadius = 0.399000f; 
		            double temp = Math.hypot(Math.abs(x-dRadius), Math.abs(y-dRadius));	//算圆心距离
		            // Outside the circle the point is projected back onto it from (0.5, 0.5), each
		            // amplitude being 0.399 times that axis's share of the distance. For example,
		            // x 0.9 and y 0.5 give an x amplitude of 0.399 and a y amplitude of 0 (its
		            // formula divides by zero, giving infinity), so the center becomes (0.899,
		            // 0.5).
		            if(temp > dFovRadius){	//判断是否超过了有效点
		            	double dAmplitude = Math.sqrt(dFovRadius*dFovRadius
		            			/(1+(y-dRadius)*(y-dRadius)/((x-dRadius)*(x-dRadius))));	//计算x轴的振幅
		            	double dAmplitudeY = Math.sqrt(dFovRadius*dFovRadius
                                /(1+(x-dRadius)*(x-dRadius)/((y-dRadius)*(y-dRadius))));	//计算y轴的振幅
		            	if(x > dRadius){	//第一象限、第四象限
		            		x = dRadius+dAmplitude;
		            		if(y > dRadius){	//第一象限
			            		y = dRadius + dAmplitudeY;
			            	}else{	//第四象限
			            		y = dRadius - dAmplitudeY;
			            	}
		            	}else{	//第二象限、第三象限
		            		x = dRadius - dAmplitude;
		            		if(y > dRadius){	//第二象限
			            		y = dRadius + dAmplitudeY;
			            	}else{	//第三象限
			            		y = dRadius - dAmplitudeY;
			            	}
		            	}
		            }
		            param.centerX = (float) x;
		            param.centerY = (float) y;
			    }else if(mode == 1
						|| mode == 0){
			    	double x = param.centerX;
			    	double y = param.centerY;
					// Polar conversion flips screen y, so angles grow counterclockwise on screen
					// and land in [0, 2π); the default center (0.6, 0.5) gives angle 0 and radius
					// about 0.1.
					if(x-0.5f == 0){	//90度或270度
						if(y-0.5f < 0){	//90度
							angle = Math.PI/2;
						}else if(y-0.5f > 0){	//270度
							angle = Math.PI*3/2;
						}
					}
					if(y-0.5f == 0){	//0度或者180度
						if(x-0.5f < 0){	//180度
							angle = Math.PI;
						}else if(x-0.5f > 0){	//0度
							angle = 0;
						} 
					}
					if(x-0.5f != 0 && y-0.5f != 0){
						//左右依象限分
						if(x < 0.5f && y < 0.5f){	//第三象限
							angle = Math.atan((0.5-y)/(x-0.5));	//计算
							angle += Math.PI;
						}else{	//其他象限
							angle = Math.atan((0.5-y)/(x-0.5));	//计算
							if(angle < 0){
								angle += Math.PI*2;
							}else if(angle < Math.PI/2 && x < 0.5 && y > 0.5){
								angle += Math.PI;
							}
						}
					}
					radius = Math.hypot(Math.abs(0.5-y), Math.abs(x-0.5));
			    	// Horizontal drag turns the angle and vertical drag changes the radius; deltaX
			    	// 100 adds 0.00314 rad per move event.
			    	newAngle = angle + deltaX * 0.0000314f;	//计算新的角度
		            newRadius = radius + deltaY * 0.00001f;
		            // Values above 0.399 clamp to 0.399 and below -0.399 to -0.399; anything else
		            // under 0.1 becomes 0.1.
		            if(newRadius > 0.399f){
		            	newRadius = 0.399f;
		            }else if(newRadius < -0.399f){
		            	newRadius = -0.399f;
		            }else if(newRadius < 0.1){
		            	newRadius = 0.1;
		            }
		            //计算坐标
		            x = (float) (0.5+newRadius*Math.cos(newAngle));
		            y = (float) (0.5-newRadius*Math.sin(newAngle));
		            param.centerX = (float) x;
		            param.centerY = (float) y;
			    }
			//回调控制
			if(arrowActionListener != null){
	            arrowActionListener.onArrowAction(param);
			}
			
			}
		}
		//多点
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN){	//多点
			if(2 == pointCount){
				zooming = true;
				int x1 = (int)event.getX(0);
				int x2 = (int)event.getX(1);
				int y1 = (int)event.getY(0);
	            int y2 = (int)event.getY(1);
	            int xl = Math.abs(x1 - x2);
	            int yl = Math.abs(y1 - y2);
	            lastPointerDistance = Math.sqrt( (double) xl *  xl + (double) yl * yl );	
			}
		}else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE){	//手指移动
			if(2 == pointCount){	//多指移动
				// Each pinch move restarts from lastZoomRatio and compares against the distance
				// recorded when the second finger landed, so the ratio reflects the total spread
				// since then rather than accumulating per event. Example: 200 px growing to 400 px
				// gives 0.005 + (1 - 0.5) / 2 = 0.255.
				zoomRatio = lastZoomRatio;
				int x1 = (int)event.getX(0);
				int x2 = (int)event.getX(1);
				int y1 = (int)event.getY(0);
				int y2 = (int)event.getY(1);
	            int xl = Math.abs(x1 - x2);
	            int yl = Math.abs(y1 - y2);
	            double zoom = Math.sqrt( (double) xl *  xl + (double) yl * yl );
	            if(zoom > lastPointerDistance + 30 || lastPointerDistance > zoom + 30){
		            if(zoom > lastPointerDistance)
		            {
		                zoomRatio = (float) ((1 - (lastPointerDistance / zoom)) / 2 + zoomRatio);
		                if(zoomRatio > 0.995f){
		                	zoomRatio = 0.995f;
		                }
		            }
		            else if(zoom < lastPointerDistance){
		                zoomRatio = (float) (zoomRatio - (1 - zoom / lastPointerDistance) / 2);
		            	if(zoomRatio < 0.005f){
		            		zoomRatio = 0.005f;
		                }
		            }
		            param.zoom = zoomRatio;
					if(zoomActionListener != null){
						zoomActionListener.onZoomAction(param);
					}
	            }
			}
		}else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
				&& 2 == pointCount){	//多点放开
			// Only the two-to-one finger transition commits the zoom as the base for the next
			// pinch.
			lastZoomRatio = param.zoom;
		}
		
		return true;
	}

	private ArrowActionListener arrowActionListener = null;
	private ZoomActionListener zoomActionListener = null;
	private float downX = -1;
	private float downY = -1;
	private float moveX = 0;
	private float moveY = 0;
	private float deltaX = 0;
	private float deltaY = 0;
	private float zoomRatio = 0.005f;
	private float lastZoomRatio = 0.005f;
	private double lastPointerDistance = 0;
	private boolean zooming = false;
	public UIFishEyeParam param = new UIFishEyeParam();
	
	private double angle = 0;
	private double radius = 0;
	private double newAngle = 0;
	private double newRadius = 0;
	
	/**
	 * Values other than 0, 1 or 2 change nothing but still fire the arrow listener after a drag.
	 */
	public int mode;

	public interface ArrowActionListener{
		void onArrowAction(UIFishEyeParam param);
	}
	
	public interface ZoomActionListener{
		void onZoomAction(UIFishEyeParam param);
	}
	
	public void setOnFishEyeArrowActionListener(ArrowActionListener listener){
		arrowActionListener = listener;
	}
	
	public void setOnFishEyeZoomActionListener(ZoomActionListener listener){
		zoomActionListener = listener;
	}
	
	public void setGestureDetector(GestureDetector gestureDetector){
		this.gestureDetector = gestureDetector;
	}

	public void setFishEyeOpen(boolean enable){
		fishEyeOpen = enable;
		
		// A one-shot pre-draw listener records the background view's measured size at its next
		// draw, then removes itself.
		backgroundView.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						backgroundView.getViewTreeObserver().removeOnPreDrawListener(this);
						viewHeight = backgroundView.getMeasuredHeight();
						viewWidth = backgroundView.getMeasuredWidth();
						return true;
					}
				});
	}

}
