/*
 * Supplies a shared screen frame for activities: a root layout with a title bar and a content
 * container, plus title and button views looked up once in onCreate. The overridden setContentView
 * methods place subclass layouts inside that container rather than replacing the whole window.
 * Every screen is locked to portrait except BaseChannelActivity subclasses. Instances register
 * with CActivityManager for their lifetime, and AppConfig's playing flag is true only between
 * onResume and onPause.
 */
package com.elvoro.iVMS.ui.control.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.ui.control.channel.BaseChannelActivity;

import unnamed.AppConfig;

/**
 * App中,继承自Activity的所有类,都必须继承自BaseActivity
 */

public abstract class BaseActivity extends Activity {

	// 界面总容器,包含titlebar以及各种N层布局
	public RelativeLayout rootView;
	
	// 每一个Activity都有一个顶部标题条,展示当前界面的标题,以及控制返回
	public ViewGroup titleBar;
	
	// 每一个想呈现内容的Activity都有个主体部分,即ContentView
	protected FrameLayout contentContainer;
	
	// 标题条的居中标题
	public TextView centerTitle;
	
	// 标题条的左侧按钮,常用于控制返回(系统的back有时候不能处理)
	public ImageView leftButton;
	
	// 标题条的右侧按钮
	public ImageView rightButton;
	
	public ImageView playbackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// UI布局
		super.setContentView(R.layout.base_activity);
		
		// 除了通道相关界面,其它都默认采用竖屏
		// 此处注意,不要在这方法之前对contentView进行操作
		if (!(this instanceof BaseChannelActivity)) {
			// Channel screens skip this, so they keep whatever orientation they request
			// themselves.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		this.rootView = (RelativeLayout) findViewById(R.id.rootview);
		// View init
		this.titleBar = (ViewGroup) findViewById(R.id.base_titlebar);
		this.contentContainer = (FrameLayout) findViewById(R.id.base_content);
		this.centerTitle = (TextView) findViewById(R.id.base_center_title);
		this.leftButton = (ImageView) findViewById(R.id.base_left_button);
		this.rightButton = (ImageView) findViewById(R.id.base_right_button);
		this.playbackButton = (ImageView) findViewById(R.id.playback_button);

		CActivityManager.getInstance().addActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Set on every resume and cleared again in onPause.
		AppConfig.getInstance().playing = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		CActivityManager.getInstance().removeActivity(this);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		AppConfig.getInstance().playing = false;
	}

	/**
	 * 仿照FragmentActivity风格,要求子类所有的Activity都将界面呈现内容放到指定controlView的下方
	 * @param layoutResId controlView id
	 */
	@Override
	public void setContentView(int layoutResId) {
		// Clearing first makes each call replace earlier content. contentContainer is only set in
		// onCreate, so subclasses must call super.onCreate before setting content.
		this.contentContainer.removeAllViews();
		// With attachToRoot true, the inflated layout is added straight into the container.
		LayoutInflater.from(this).inflate(layoutResId, this.contentContainer, true);
	}
	
	@Override
	public void setContentView(View view) {
		this.contentContainer.removeAllViews();
		this.contentContainer.addView(view);
	}

}
