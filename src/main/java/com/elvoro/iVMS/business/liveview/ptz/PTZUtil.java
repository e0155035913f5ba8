package com.elvoro.iVMS.business.liveview.ptz;

/**
 * 輔助運算類
 */
public class PTZUtil {
}
