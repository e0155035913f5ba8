package com.elvoro.iVMS.ui.component.fishparam;

/**
 * 鱼眼参数
 */
public class UIFishEyeParam {
	/** 图像平移X*/
	public float offsetX = 0f;
	/** 图像平移Y*/
	public float offsetY = 0f;
	/** 图像缩放X*/
	public float scaleX = 1f;
	/** 图像缩放Y*/
	public float scaleY = 1f;
	/** 图像旋转*/
	public float rotation = 0f;
	/** 缩放比例*/
	public float zoom = 0.005f;
	/** XY中心*/
	public float centerX=0.6f;
	/** XY中心*/
	public float centerY=0.5f;
}
