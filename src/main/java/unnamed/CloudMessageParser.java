/*
 * Turns an incoming Android Intent into a CloudMessage, and builds and dispatches Intents from
 * string content.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.elvoro.iVMS.entity.CloudMessage;

/**
 * 云消息解析器
 *
 */
public abstract interface CloudMessageParser
{
	CloudMessage parseMessage(Context context, Intent intent);
	
	Intent buildIntent(String content);
	
	void dispatchIntent(Intent intent);
}
