/*
 * Static helpers for the control screens: screen measurement, external storage checks, status
 * lines written into a play window's info text, small string and regex checks, and dp conversion.
 * LoginUtils calls isLargeScreen, getWindowHeight and getStatusBarHeight to fill its screen
 * settings. Each window-info helper builds text that starts with "device-channel", sets it on
 * windowStruct.container's info text view, then requests layout. showTimedWindowInfo also marks
 * the window as timed and posts a hide task on a new Handler, so it must run on a thread with a
 * Looper.
 */
package com.elvoro.iVMS.ui.control.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import unnamed.AppErrorManager;

/**
 * Concrete tool class, leaving the common methods
 *
 */
public class Utils {

	
	/**
	 * Is a larger screen Note that this screen size and resolution are two different concepts, because it depends on the physical size of the screen
	 *
	 * @param displayMetrics
	 */
	public static boolean isLargeScreen(DisplayMetrics displayMetrics) {
		boolean isLargeScreen = false;

		// The pixel diagonal divided by densityDpi estimates inches; densityDpi is a density
		// bucket, so the result is approximate. For example, 1080x1920 at 480 gives about 2203 /
		// 480 = 4.59.
		double screen_inches = Math.sqrt(
				Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2))
				/ displayMetrics.densityDpi;
		// Only a diagonal strictly above 6 counts as large.
		if (screen_inches > 6)
			isLargeScreen = true;

		return isLargeScreen;
	}

	/**
	 * Gets the window height, minus the status bar unless the app keeps full screen
	 * @param activity
	 */
	public static int getWindowHeight(Activity activity, boolean isLargeScreen, boolean isFullScreen) {
		WindowManager manager = activity.getWindowManager();
		Display display =manager.getDefaultDisplay();
		int currentAPIVersion = Build.VERSION.SDK_INT;
		int height = display.getHeight();
		
		boolean appKeepFullScreen = isFullScreen;
		// On a large screen isFullScreen is ignored: API 13 and above counts as full screen, so no
		// status bar height is subtracted.
		if(isLargeScreen) {
			appKeepFullScreen = currentAPIVersion >= 13;
		}

		if(!appKeepFullScreen) {
			int statusBarHeight = getStatusBarHeight(activity);
			height = display.getHeight() - statusBarHeight;
		}
		
		return height;
	}
	
	/**
	 * For calculating the height of the status bar
	 * @param context
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection. Any
			// failure is printed and 0 is returned, so callers must accept a height of 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
		    Object obj = c.newInstance();
		    Field field = c.getField("status_bar_height");
		    int x = Integer.parseInt(field.get(obj).toString());
		    statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		
		return statusBarHeight;
	}

	public static boolean isExternalStorageMounted() {
		boolean isAvailable = false;
		
		// Only MEDIA_MOUNTED counts; read-only mounted storage reports a different state and gives
		// false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isAvailable = true;
		}
		
		return isAvailable;
	}
	
	public static long getAvailableStorageSize() {
		// Check whether there is enough free space 
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(sdcard);
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// The int block values are widened to long before multiplying, e.g. 1,000,000 blocks of
		// 4096 bytes give 4,096,000,000 bytes, which would overflow an int.
		long availableSpare = (blocks * blockSize);

		return availableSpare;
	}

	/**
	 * Show window information
	 * @param windowStruct
	 * @param deviceName
	 * @param channelName
	 * @param errorCode
	 */
	public static void showWindowInfoWithCode(WindowStruct windowStruct, String deviceName, String channelName,
			int errorCode, boolean isPlayError) {
		// Builds "device-channel [message]", with the message looked up from errorCode;
		// isPlayError is passed on to setTimedInfoShown.
		String errorMessage = AppErrorManager.getInstance().getErrorMessage(errorCode);
		
		windowStruct.setTimedInfoShown(isPlayError);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(deviceName).append("-").append(channelName).append(" [").append(errorMessage).append("]");
		windowStruct.container.getWindowInfoText().setText(buffer.toString());
		windowStruct.container.getWindowInfoText().requestLayout();
	}

	/**
	 * Show window information
	 * @param windowStruct
	 * @param deviceName
	 * @param channelName
	 * @param resourceFlag
	 */
	public static void showWindowInfoWithResourceFlag(WindowStruct windowStruct, String deviceName, String channelName,
            int resourceFlag, boolean isPlayError) {
		windowStruct.setTimedInfoShown(isPlayError);
		
		StringBuilder builder = new StringBuilder();
		builder.append(deviceName).append("-").append(channelName).append(" ");
		// A resourceFlag of zero or less skips the lookup and leaves "device-channel " with a
		// trailing space.
		if(resourceFlag > 0) {
		    builder.append(CustomApplication.getInstance().getResources().getString(resourceFlag));
		}
		
		windowStruct.container.getWindowInfoText().setText(builder.toString());
		windowStruct.container.getWindowInfoText().requestLayout();
	}
	
	/**
	 * Show tips
	 * @param windowStruct
	 * @param deviceName
	 * @param channelName
	 * @param message
	 */
	public static void showWindowInfo(WindowStruct windowStruct,
                                      String deviceName, String channelName, String message) {
		windowStruct.setTimedInfoShown(false);

		StringBuilder builder = new StringBuilder();
		builder.append(deviceName).append("-").append(channelName).append(" ");
		// A null message leaves just the name and a trailing space.
		if(message != null) {
		    builder.append(message);
		}
		
		windowStruct.container.getWindowInfoText().setText(builder.toString());
		windowStruct.container.getWindowInfoText().requestLayout();
	}


    /*
     * display device, channel information
     */
    public static void showChannelInfo(WindowStruct window, BaseDevice device, BaseChannel channel) {
        StringBuffer buffer = new StringBuffer();
        String chnName = channel.channelName;

        buffer.append(device.getName()).append("-").append(chnName);

        // The quality values for the labels depend on device.type. For type 0, quality 1 gets
        // kQuality3 and quality 0 gets kQuality1; for type 1, 2 and 1 do. For any other type both
        // stay -1, so no label is added.
        int mainStream = -1;
        int smoothStream = -1;
        switch (device.type) {
            case 0: {
                mainStream = 1;
                smoothStream = 0;
                break;

            }
            case 1: {
                mainStream = 2;
                smoothStream = 1;
                break;
            }
        }

        if (channel.getQuality() == mainStream) {
            buffer.append(" (").append(CustomApplication.getInstance().getResources()
                    .getString(R.string.kQuality3)).append(")");
        } else if (channel.getQuality() == smoothStream) {
            buffer.append(" (").append(CustomApplication.getInstance().getResources()
                    .getString(R.string.kQuality1)).append(")");
        }

        window.container.getWindowInfoText().setText(buffer.toString());
        window.container.getWindowInfoText().requestLayout();
    }

    public static void showModifyingQuality(WindowStruct window) {
        StringBuffer buffer = new StringBuffer();
        // Reads the device and channel from the window itself rather than from parameters.
        buffer.append(window.device.getName()).append("-").append(window.channel.channelName).append(" ")
                .append(CustomApplication.getInstance().getResources()
                        .getString(R.string.kModifyingQuality));

        window.container.getWindowInfoText().setText(buffer.toString());
        window.container.getWindowInfoText().requestLayout();
    }
	
	/**
	 * Calculate two point distance
	 * @param point1
	 * @param point2
	 */
	public static float getDistance(float[] point1, float[] point2) {
		// Uses only the first two elements of each array, e.g. (0,0) and (3,4) give 5.
		float x = point1[0] - point2[0];
		float y = point1[1] - point2[1];
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Determine the character is the same character? For example, judge the AAAAAAAA
	 * @param message
	 */
	public static boolean isAllSameChar(String message) {
		boolean isSame = false;
		// An empty string throws here, from charAt(0).
		char characterValue = message.charAt(0);
		
		for (int i = 0; i < message.length(); i++) {
			if (characterValue != message.charAt(i)) {
				return isSame;
			}
		}
		isSame = true;
		return isSame;
	}
	
	/**
	 * Determine whether all is the alphabetical string characters
	 * @param message
	 */
	public static boolean isLetters(String message) {
		// The * also matches the empty string, so "" returns true; the same holds for isDigits and
		// isUnderscores.
		return message.matches("[a-zA-Z]*");
	}
	
	/**
	 * Determine whether all the characters is the numeric character string
	 * @param message
	 */
	public static boolean isDigits(String message) {
		// Only ASCII digits 0–9 match, not other Unicode digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(message).matches();
	}
	
	/**
	 * Remove all characters except English letters, digits and underscores
	 * @param message
	 * @throws PatternSyntaxException
	 */
	public static String removeNonWordChars(String message) throws PatternSyntaxException {
		// For example, "a-b c_1" becomes "abc_1".
		Pattern pattern = Pattern.compile("[^0-9a-zA-Z_]");
		Matcher matcher = pattern.matcher(message);
		return matcher.replaceAll("");
	}
	
	/**
	 * Simply judge whether all the characters is the underscore character
	 * @param message
	 * @throws PatternSyntaxException
	 */
	public static boolean isUnderscores(String message) throws PatternSyntaxException {
		Pattern pattern = Pattern.compile("[_]*");
		return pattern.matcher(message).matches();
	}

	/**
	 * Remove white space rules
	 * @param message
	 * @throws PatternSyntaxException
	 */
	public static String removeWhitespace(String message) throws PatternSyntaxException {
		// \s removes spaces, tabs and line breaks, e.g. " a b\t" becomes "ab".
		Pattern pattern = Pattern.compile("[\\s]");
		Matcher matcher = pattern.matcher(message);
		return matcher.replaceAll("");
	}
	
	public static int dpToPx(Context context, float dpValue) {
		int pxValue = 0;
		float displayDensity = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative results to the nearest integer, e.g. 3
		// dp at density 1.5 gives 4.5 + 0.5, so 5.
		pxValue = (int) (dpValue * displayDensity + 0.5f);
		
		return pxValue;
	}
	
    /**
     * IP address validation
     * @param ipAddress
     */
    public static boolean isValidIpAddress(String ipAddress)throws PatternSyntaxException {
    	// The first three octets take 0–255 without leading zeros, and the last takes only 1–254,
    	// so a final octet of 0 or 255 fails.
    	String addressRegex = "^((\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])\\.){3}([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-4])$";
		Pattern ipPattern = Pattern.compile(addressRegex);
		Matcher ipMatcher = ipPattern.matcher(ipAddress);
		return ipMatcher.matches();
    }
    
    /**
     * Checkout mask
     * @param netMask
     */
    public static boolean isValidNetmask(String netMask) throws PatternSyntaxException {
		// matches() requires the whole string to match one alternative. Only contiguous masks from
		// /1 to /30 pass: the last octet stops at 252, and all-255 or all-zero masks fail.
		String maskRegex = "^(254|252|248|240|224|192|128)\\.0\\.0\\.0|255\\.(254|252|248|240|224|192|128|0)\\.0\\.0|255\\.255\\.(254|252|248|240|224|192|128|0)\\.0|255\\.255\\.255\\.(252|248|240|224|192|128|0)$";
		Pattern maskPattern = Pattern.compile(maskRegex);
		Matcher maskMatcher = maskPattern.matcher(netMask);
		return maskMatcher.matches();
    }
    
    public static void showTimedWindowInfo(WindowStruct windowStruct, 
            String deviceName, String channelName, String message) {
        // timedInfoTime is refreshed on every call, even when no new task is posted below.
        windowStruct.timedInfoShown = true;
        windowStruct.timedInfoTime = System.currentTimeMillis();
        // While checkScheduled is set, repeat calls post nothing new and only update
        // timedInfoTime.
        if(!windowStruct.checkScheduled) {
            windowStruct.checkScheduled = true;
            // The Handler is bound to the calling thread's Looper, and HidePlaybackTask runs 5000
            // ms after the first unscheduled call.
            new Handler().postDelayed(windowStruct.new HidePlaybackTask(), 5000);
        }
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(deviceName).append("-").append(channelName).append(" [").append(message).append("]");
        windowStruct.container.getWindowInfoText().setText(buffer.toString());
        windowStruct.container.getWindowInfoText().requestLayout();
    }

    public static void showWindowInfoWithResource(WindowStruct windowStruct, String deviceName,
                                                  String channelName, int resourceFlag) {
        String tips = "";
        // A resourceFlag of zero or less leaves tips empty, so the text reads "device-channel []".
        if(resourceFlag > 0) {
            tips = CustomApplication.getInstance().getResources().getString(resourceFlag);
        }

        showTimedWindowInfo(windowStruct, deviceName, channelName, tips);
    }

    /**
     * Same text as showChannelInfo, but without the quality label.
     */
    public static void showChannelName(WindowStruct window, BaseDevice device, BaseChannel channel) {
        StringBuffer buffer = new StringBuffer();
        String chnName = channel.channelName;
        buffer.append(device.getName()).append("-").append(chnName);

        window.container.getWindowInfoText().setText(buffer.toString());
        window.container.getWindowInfoText().requestLayout();
    }

}
