/*
 * Launch screen that decides where the app opens. It exits if a debugger is attached or the
 * signature hash does not match, and it jumps straight to an existing main tab. Otherwise it shows
 * the loading page, records screen size, status bar height and version, and starts a background
 * thread to sign in. That thread logs in with stored credentials, or follows the login-free or
 * weak-user path chosen by the stored login mode. It reports back only through LoadingHandler
 * messages: 0 signed in, 1 login failed with the code in arg1, 2 continue to the main tab. The
 * handler routes to the main tab, a notification screen, a verification screen or login, then
 * finishes this activity.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CustomApplication;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.hikvision.hikconnect.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.weakUser.IWeakUserBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.SigntureUtil;
import com.videogo.util.Utils;

import rx.Subscriber;

import unnamed.ActivityStack;
import rx.Observable;
import unnamed.AppConfig;
import unnamed.LoginManager;
import unnamed.PreferenceKey;

public class LoadingActivity extends RootActivity {
	private TextView tvVersion = null;
    private TextView tvCopyright;
    /**
     * The background thread polls this every 50 ms before signing in; it starts true, so the
     * thread proceeds at once unless it is set false first.
     */
    boolean initDone = true ;
    private CustomApplication app = null;
    String account = null;
    String password = null;
    /**
     * Created only on the loading-page path; sendHandlerMessage drops messages while it is null.
     */
    LoadingHandler handler = null;
    AppConfig config = null;
    private String notificationExt = null;
    private String notificationMessage = null ;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Leaves immediately when a debugger is attached or the package's signature hash differs
		// from the fixed expected value.
		if ( Debug.isDebuggerConnected()
                || 350072125 != SigntureUtil.getSignatureHash(this, AppConfig.getInstance().context.getPackageName()) ) {
            finish();
            return;
        }
		
		ActivityStack.getInstance().putActivity(getLocalClassName(), this);
		
		// A live main tab means the app is already running, so it is reopened without signing in
		// again.
		if(((CustomApplication) getApplication()).mainTabActivity != null) {
			LogUtil.infoLog("LoadingActivity", "main is running");
			ActivityUtils.goToMainTab(this);
			finish();
		} else {
			setContentView(R.layout.loading_page);
			
			tvVersion = (TextView) findViewById(R.id.loading_verision);
			tvCopyright = (TextView)findViewById(R.id.loading_copyright);
			tvCopyright.setVisibility(View.INVISIBLE);
			
			handler = new LoadingHandler();
			app = (CustomApplication) getApplication();
			
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
	        int screenHeight = dm.heightPixels;
	        
	        config = AppConfig.getInstance();
	        if(config != null) {
	        	config.setScreenSize(screenWidth,screenHeight);
	        	
				// Status bar height is taken as 25 dp rounded up to whole pixels, e.g. density
				// 2.75 gives ceil(68.75) = 69.
				config.statusBarHeight = (int) Math.ceil(dm.density*25);
				
	            // 获取存储的用户名密码
	            account = config.userName;
	            // These stored credentials decide below whether an automatic login is attempted.
	            password = config.getPassword();
	            config.loginCount = 0;
	            // 设置版本
	            String versionName = config.versionName;
	            // Falls back to the package's own versionName when the config has none; if that
	            // lookup fails, the config value is kept.
	            if(Utils.isEmpty(config.versionName)) {
	                try {
	                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	                    versionName = info.versionName;
	                } catch (PackageManager.NameNotFoundException e) {
	                    LogUtil.debugLog("LocalInfo", "get version name failed!");
	                }
	            }
	            tvVersion.setText("V" + versionName);
	        }
	        
	        // 消息推送的参数
	        Bundle bundle = getIntent().getExtras();
	        if(bundle != null) {
	        	// Kept so that, after a successful sign-in, message 0 can open the screen the
	        	// notification points to.
	        	notificationExt = bundle.getString("NOTIFICATION_EXT");
                notificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
	        }
	        
	        // 替换旧名称的桌面图标
	        if(ShortcutUtils.hasShortcut(this, getString(R.string.app_old_name))){
	        	// A shortcut with the old app name is replaced by one for this activity, only when
	        	// the old one exists.
	        	ShortcutUtils.deleteShortcut(this,getString(R.string.app_old_name),LoadingActivity.class.getName());
	        	ShortcutUtils.addShortcut(this, LoadingActivity.class.getName());
	        }
	        
	        // 网页打开app
	        final Intent intent = getIntent();
            final String action = intent.getAction();
            if(Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if(uri != null) {
                    // Launches from a web link are only logged; the url parameter does not change
                    // the flow.
                    LogUtil.debugLog("LoadingActivity", "网页中打开app url = " + uri.getQueryParameter("url"));
                }
            }
	        
            // Sign-in runs off the main thread because LoginManager.login returns its result
            // synchronously; results reach the UI only through handler messages.
            new Thread() {
	            @Override
	            public void run() {
	            	while(!initDone) {
	            		try {
                            sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
	            	}
	            	// 用户名密码存在，则自动登录
                	if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                		String result = null;
                		// Default error code used when login returns null without throwing.
                		int errorCode = 100000;
                        try {
                        	// Login-free mode skips the network login and reports success
                        	// directly.
                        	if ( AppConfig.isLoginFree() ) {
                        		sendHandlerMessage(0);
                        		return;
                        	}
                    		
                            String area = AppConfig.getInstance().area;
                            // The stored area string is prefixed to the account with no separator.
                            result = LoginManager.getInstance().login(area + account, password, null);
                            
                        } catch (VideoGoNetSDKException e) {
                        	errorCode = e.getErrorCode();
                        }
                        
                        if(result != null) {
                        	// On success the login state is reset and the result is saved with the
                        	// account and password before reporting 0.
                        	Utils.resetLoginState();
                        	config.saveLoginInfo(result, account, password);
                        	
                        	sendHandlerMessage(0);
                        }else{                        	
                        	// Failure carries the error code in arg1 for the handler's case 1.
                        	if (null != handler) {
                        		Message msg = Message.obtain();
                                msg.what = 1;
                                msg.arg1 = errorCode;
                                handler.sendMessage(msg);
                        	}
                        }
                	} else {
                		// 判断是否是免登录
        				if(AppConfig.isLoginFree()) {
        					sendHandlerMessage(0);
        				}else {
        					// 免登录流程
        					switch (PreferenceKey.LOGIN_MODE.get().intValue()) {
        					// 体验用户
        					case 0:
        					// Modes 0 and 1 open a weak user; an error does not block startup and
        					// still continues to the main tab via 2.
        					case 1:
        						Observable o = BizFactory.create(IWeakUserBiz.class).openWeakUser();
        						o.subscribe(new Subscriber() {
        							@Override
        							public void onCompleted() {
        								
        							}
        							
        							@Override
        							public void onError(Throwable e) {
        								// 体验用户开启失败，不影响后续流程
        								sendHandlerMessage(2);
        							}
        							
        							@Override
        							public void onNext(Object t) {
        								// The emitted value is read as an Integer: 1 turns sound
        								// on, any other value turns it off.
        								PreferenceKey.SOUND_ENABLED.set(((Integer) t).equals(1));
        								sendHandlerMessage(2);
        							}
        						});
        						break;
        						// 免登录用户
        					case 2:
        						// Mode 2 always enables sound, then validates a stored weak
        						// account if there is one.
        						PreferenceKey.SOUND_ENABLED.set(true);
        						// Without a stored account there is nothing to validate, so
        						// startup goes on to the main tab.
        						if(TextUtils.isEmpty((String) PreferenceKey.ACCOUNT.get())) {
        							sendHandlerMessage(2);
        						} else {
        							o = BizFactory.create(IWeakUserBiz.class).weakValidate();
        							o.subscribe(new Subscriber() {
        								@Override
        								public void onCompleted() {
        									
        								}
        								
        								@Override
        								public void onError(Throwable e) {
        									sendHandlerMessage(2);
        								}
        								
        								@Override
        								public void onNext(Object t) {
        									// A validated weak user counts as signed in (0); a
        									// validation error still continues via 2.
        									sendHandlerMessage(0);
        								}
        							});
        						}
        						break;
        					}
        				}
                	}
	            }
	        	
	        }.start();
		}
	}
	
	/**
	 * Posts an empty message with the given code, or does nothing while the handler is null.
	 */
	private void sendHandlerMessage(int what) {
		if(handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            handler.sendMessage(msg);
        }
	}
	
	/**
	 * Created in onCreate on the main thread, so every routing decision and toast below runs on
	 * the UI thread.
	 */
	final class LoadingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1005:
				// Shows the server-info error with the code from arg1.
				Utils.showToastWithCode(LoadingActivity.this, R.string.get_server_info_eror, msg.arg1);
				break;
			case 0:
				// The push service starts only when push is enabled in the config.
				if(config.pushEnabled) {
				    AndroidpnUtils.startPushService(LoadingActivity.this);
				}
				
				// Message 0 can also come from the login-free or weak-user paths, so the login
				// state is checked again; if not logged in, the activity just finishes.
				if(!Utils.isLoggedIn(LoadingActivity.this)) {
					finish();
				} else {
					// 判断消息推送时是否打开应用
					if(TextUtils.isEmpty(notificationExt))
						ActivityUtils.goToMainTab(LoadingActivity.this);
					else {
					    // 判断标记
						String[] strings = notificationExt.split(",");
	                    // The first comma-separated field of the notification extra picks the
	                    // target, e.g. "2,x" gives ext 2 and opens the leave-message list. A value
	                    // of 1 opens messages, and an unparsable or other value falls back to the
	                    // main tab.
	                    int ext = -1;
	                    if(strings.length > 0) {
	                        try {
	                            ext = Integer.parseInt(strings[0]);
	                        } catch(NumberFormatException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    
	                    // 跳转
	                    if(ext == 1 || ext == 2) {
	                        Intent i = new Intent(LoadingActivity.this, ext == 1 ? MessageActivity.class : LeaveMessageListActivity.class);
	                        i.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
	                        i.putExtra("NOTIFICATION_EXT", notificationExt);
	                        // Clears any activities above an existing instance of the target so it
	                        // comes to the front.
	                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        startActivity(i);
	                    } else {
	                    	ActivityUtils.goToMainTab(LoadingActivity.this);
	                    }
					}
					// Finishes in every logged-in branch once the next screen is started.
					finish();
				}
				break;
			case 1:
				// Each failure code leads to its own screen, or to the hardware verification dialog
				// on this one.
				switch (msg.arg1) {
				// Keeps this activity open and shows dialog 1110, which decides between hardware
				// verification and the login screen.
				case 106002:
					showDialog(1110);
					break;
				case 101015:
					// Credentials are handed on under userName and password so the verification
					// screen can repeat the login.
					Bundle bundle = new Bundle();
					bundle.putString("userName", account);
					bundle.putString("password", password);
					
					Intent intent = new Intent(LoadingActivity.this, VerifyCodeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					break;
				// 99991 and 99999 differ only in the toast text; both return to the login screen.
				case 99991:
					Utils.showToast(LoadingActivity.this, R.string.auto_login_fail_network_exception);
					ActivityUtils.goToLogin(LoadingActivity.this);
					finish();
					break;
				case 99999:
					Utils.showToast(LoadingActivity.this, R.string.auto_login_fail_server_exception);
					ActivityUtils.goToLogin(LoadingActivity.this);
					finish();
					break;
				default:
					// Any other code shows a generic failure with the code, returns to login and
					// logs the code.
					Utils.showToastWithCode(LoadingActivity.this, R.string.auto_login_fail, msg.arg1);
					ActivityUtils.goToLogin(LoadingActivity.this);
					finish();
					LogUtil.errorLog("LoadingActivity", "handleLoginFail->unknown error, errCode:" + msg.arg1);
					break;
				}
				break;
			case 2: 
			    // Continue to the main tab without a confirmed login.
			    ActivityUtils.goToMainTab(LoadingActivity.this);
			    finish();
			    break;
			}
		}
		
	}

	/**
	 * Managed-dialog callback that builds dialog 1110 for hardware verification; any other id
	 * yields null.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
		case 1110:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.hardware_verfy_tip));
			builder.setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    // Forwards the credentials and notification extras so the hardware
						    // verification screen can carry on the same launch.
						    Bundle data = new Bundle();
		                    data.putString("account", account);
		                    data.putString("password", password);
		                    data.putString("NOTIFICATION_EXT", notificationExt);
		                    data.putString("NOTIFICATION_MESSAGE", notificationMessage);
		                    ActivityUtils.goToHardwareVerify(LoadingActivity.this, data);
		                    finish();
						}
					});
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    ActivityUtils.goToLogin(LoadingActivity.this);
							finish();
						}
					});
			
			// Dismissing with back behaves like cancel and goes to the login screen.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityUtils.goToLogin(LoadingActivity.this);
                    finish();
                }
            });
            dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
        
        return dialog;
	}

	@Deprecated
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1110:
			if (dialog != null) {
				// Drops the activity's cached copy so a later showDialog(1110) builds it afresh
				// through onCreateDialog.
				removeDialog(1110);
				
				// Centres the dialog's message text.
				final TextView textTip = (TextView)dialog.findViewById(android.R.id.message);
				textTip.setGravity(Gravity.CENTER);
			}
			break;

		default:
			break;
		}
	}
}
