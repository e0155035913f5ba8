/*
 * Handler base class that holds its host only through a weak reference, so subclasses can check
 * before handling a message whether the host is gone or finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 处理handler时，防止handler 持有 activity引用导致activity泄露。
 * 
 */
public class SafeHandler extends Handler {
	private WeakReference<Object> contextRef;

	public SafeHandler(Object context) {
		this.contextRef = new WeakReference<Object>(context);
	}

	/**
	 * 判断host对象和activity是否已经finishing
	 * 
	 * @return 返回true表示已经finishing或host未被引用，需要退出
	 */
	public final boolean isHostFinishing() {
		Object host = (null == contextRef) ? null : contextRef.get();
		if (null == host) {
			return true;
		}

		// A Fragment with no activity attached counts as not finishing, and a host of any other
		// type is reported as finishing only once collected.
		if (host instanceof Activity) {
			return ((Activity) host).isFinishing();
		} else if (host instanceof Fragment) {
			Fragment frag = ((Fragment) host);
			Activity act = frag.getActivity();
			return act != null && act.isFinishing();
		} else {
			return false;
		}
	}

}
