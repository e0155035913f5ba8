/*
 * Shows a one-page guide screen in a ViewPager with a page indicator, and the page carries a skip
 * button. Intent extras read in onCreate decide where skip leads. From the loading flow it opens
 * the main screen or the country selection screen. Otherwise it just closes this activity. The
 * skip listener is built in onCreate and published through a static field so the static
 * GuideFragment can attach it; onDestroy clears that field only if it still holds this instance's
 * listener. The activity registers with CActivityManager on create and unregisters on destroy.
 */
package com.elvoro.iVMS.ui.control.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.ui.component.PageIndicatorsView;
import com.elvoro.iVMS.ui.control.loading.country.SelectCountryActivity;

import unnamed.AppLauncher;

public class NewFeatureActivity extends FragmentActivity {
	
	private ViewPager pager;
	
	/**
	 * When true, skip continues the launch flow instead of just closing this screen.
	 */
	boolean isFromLoading = false;
	
	// 是否是从"关于"界面进入
    private boolean isFromAbout = false;
    
    // 是否是从通知消息 进入
    boolean isFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature must happen before any content is set, so this call has to
		// stay ahead of setContentView or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_feature_activity);
		
		Intent intent = getIntent();
        // Each extra defaults to false, so an intent without them makes skip simply finish the
        // activity.
        if (intent != null) {
            isFromLoading = intent.getBooleanExtra("IS_FROM_LOADING_ACTIVITY", false);
            
            isFromAbout = intent.getBooleanExtra("IS_FROM_ABOUT", false);
            
            isFromNotification = intent.getBooleanExtra("is_from_notification", false);
        }
        
        // The adapter reports exactly one page, which matches the indicator's item count of 1
        // below.
        GuidePagerAdapter agtAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(agtAdapter);
		
		pageIndicator = (PageIndicatorsView) findViewById(R.id.page_indicator);
		// 指定总共多少页
		pageIndicator.setItemCount(1);
		// 监听ViewPager滑动状态，更新指示器的选中状态
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator's highlighted dot on the same index as the visible page.
				pageIndicator.setSelectIndex(position);
				
			}
		});
		
		skipClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both config flags are cleared before any navigation, whichever branch runs next.
				CustomApplication.getInstance().configComponent.firstLaunch = false;

				CustomApplication.getInstance().configComponent.versionChanged = false;
				
				// Example: launched from loading with no country chosen and HIK_ONLINE_DDNS
				// configured, skip opens SelectCountryActivity, forwards the notification flag and
				// finishes this screen.
				if (isFromLoading) {
					// Once a country is selected the country selection is bypassed.
					if (HikOnlineBusiness.getInstance().isCountrySelected()) {
						// 登录中,Launch Main
						AppLauncher.getInstance().prepareMainScreen(NewFeatureActivity.this);
					} else {
						// 退出登陆
						switch (ModuleConstant.defaultDdnsType) {
						case HIK_ONLINE_DDNS: {
							Intent intent = new Intent();
							intent.setClass(NewFeatureActivity.this, SelectCountryActivity.class);
							intent.putExtra("is_from_notification", isFromNotification);
							startActivity(intent);
							// Finishing after starting the next screen removes this guide from the
							// back stack.
							finish();
							break;
						}
						case NO_DDNS:
							// 不使用DDNS的时候，Launch Main
							AppLauncher.getInstance().prepareMainScreen(NewFeatureActivity.this);
							break;
						// Any other DDNS type throws here, so the skip click fails instead of
						// navigating.
						default:
							throw new RuntimeException("选择国家流程不正确");
						}
					}
				} else {
					finish();
				}
			}
		};
		// Keeps this instance's own listener so onDestroy can tell whether the static field still
		// points at it.
		ownSkipClickListener = skipClickListener;
		
        CActivityManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		CActivityManager.getInstance().removeActivity(this);
		
		// If a newer instance has already replaced the static listener, it is left alone; only
		// this instance's listener is cleared.
		if (skipClickListener == ownSkipClickListener) {
			skipClickListener = null;
		}
	}
	
	private View.OnClickListener ownSkipClickListener;
	
	/**
	 * Static so the static GuideFragment can reach it. It is replaced on every onCreate and
	 * captures the most recent activity instance; it stays null until onCreate has run, and is
	 * cleared again when that instance is destroyed.
	 */
	private static View.OnClickListener skipClickListener = null;
	
	/**
	 * Back clears firstLaunch except when the screen was opened from About, and the key still goes
	 * to the default handling afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFromAbout) {
				CustomApplication.getInstance().configComponent.firstLaunch = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A static fragment that renders one guide page from the index stored in its arguments.
	 */
	public static class GuideFragment extends Fragment {
		private int pageIndex;

		/**
		 * The index travels in the "INDEX" argument, so a fragment recreated by the framework
		 * keeps its page number.
		 */
		public static GuideFragment newInstance(int pageIndex) {
			GuideFragment fragment = new GuideFragment();
			Bundle b = new Bundle();
			b.putInt("INDEX", pageIndex);
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Missing arguments fall back to page 0.
			pageIndex = getArguments() != null ? getArguments().getInt("INDEX") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = null;
			v = inflater.inflate(R.layout.new_feature_page_content_layout,
					container, false);
			
			TextView mainTextView = (TextView) v.findViewById(R.id.newfeature_main_textview);
			TextView subTextView = (TextView) v.findViewById(R.id.newfeature_sub_textview);
			ImageView centerImageView = (ImageView) v.findViewById(R.id.newfeature_center_imageview);
			Button skipButton = (Button) v.findViewById(R.id.newfeature_skip_button);
			
				// Only page 0 shows skip; other pages keep the button invisible but still taking
				// up layout space.
				if (0 != pageIndex) {
					skipButton.setVisibility(View.INVISIBLE);
				}
				else {
					skipButton.setVisibility(View.VISIBLE);
				
					// Attaches whatever the static listener holds at the moment this view is
					// created.
					skipButton.setOnClickListener(skipClickListener);
				}
				
				// Only page 0 gets text and an image; any other index keeps the layout's defaults.
				switch (pageIndex) {
				case 0: {
					mainTextView.setText(R.string.kIntroductionQRCodeDescription1);
					subTextView.setText(R.string.kIntroductionQRCodeDescription2);			
					centerImageView.setImageResource(R.mipmap.guide_picture_4_4_1);
					break;
				}
			}
			
			return v;
		}
	}
	

	PageIndicatorsView pageIndicator;

	/**
	 * Builds a new GuideFragment for each requested position, with a fixed count of 1.
	 */
	final class GuidePagerAdapter extends FragmentPagerAdapter {
		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return GuideFragment.newInstance(arg0);
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
}
