package com.videogo.util;

import android.annotation.SuppressLint;

import com.elvoro.CTS.R;

/**
 * 动画切换
 */
@SuppressLint("NewApi")
public class AnimationUtil {

	/**
	 * enter animation from next
	 */
	public static int enterAnimation = 0;
	
	/**
	 * exit animation for previous
	 */
	public static int exitAnimation = 0;
	
	/**
	 * 应用动画资源
	 */
	public static void applyAnimations(){
		// Both values are global and set together; resetAnimations returns them to 0.
		enterAnimation = R.anim.fade_up;
		exitAnimation = R.anim.alpha_fake_fade;
	}
	
	/**
	 * 清除掉动画定义的变量
	 */
	public static void resetAnimations(){
		enterAnimation = 0;
		exitAnimation = 0;
	}
}
