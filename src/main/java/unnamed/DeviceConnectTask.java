package unnamed;

import android.os.AsyncTask;

import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountDeviceBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

/**
 * Waits for every stored local device to settle and logs in to those it can, then calls back
 * on the UI thread.
 */
public final class DeviceConnectTask
  extends AsyncTask<Object, Object, Object>
{
  private OnFinishedListener callback;
  private volatile boolean finished = false;
  private Object lock = new Object();
  private int pendingCount = 0;
  
  public DeviceConnectTask(OnFinishedListener callback)
  {
    this.callback = callback;
  }
  
  protected final Object doInBackground(Object... params)
  {
    if (LocalDeviceManager3.getInstance().getDevices().size() <= 0)
    {
      this.finished = true;
    }
    else
    {
      // The count is set before any thread starts, so no thread can bring it to zero early.
      this.pendingCount = LocalDeviceManager3.getInstance().getDevices().size();
      for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
        new DeviceWaitThread(device).start();
      }
    }
    // The EZVIZ search result is saved while the device threads are still running.
    if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus()) {
      EZVIZAccountDeviceBusiness.getInstance().syncDevices(false, EZVIZAccountBusiness.getInstance().getUserInfo().user.getIndexCode());
    }
    // Wait until every device thread has finished.
    while (!this.finished) {
      // An interrupt is only logged, and the loop keeps waiting.
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    if (this.callback != null) {
      this.callback.onFinished();
    }
  }
  
  public static abstract interface OnFinishedListener
  {
    public abstract void onFinished();
  }
  
  final class DeviceWaitThread
    extends Thread
  {
    private LocalDevice device = null;
    
    public DeviceWaitThread(LocalDevice device)
    {
      this.device = device;
    }
    
    /**
     * Waits at most about 9.9 s. loginDevice is called even if userId is still non-negative
     * when the wait ends.
     */
    public final void run()
    {
      // Poll at most 99 times, 100 ms apart, while userId is non-negative.
      if (this.device.userId >= 0)
      {
        int attempts = 0;
        do
        {
          if (++attempts >= 100) {
            break;
          }
          try
          {
            Thread.sleep(100L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        } while (this.device.userId >= 0);
      }
      if (LocalDeviceBusinessImpl.getInstance().loginDevice(this.device)) {
        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(this.device);
      }
      // The last thread to finish sets finished under the lock, which ends the wait in
      // doInBackground.
      synchronized (DeviceConnectTask.this.lock)
      {
        DeviceConnectTask.this.pendingCount -= 1;
        if (DeviceConnectTask.this.pendingCount <= 0) {
          DeviceConnectTask.this.finished = true;
        }
      }
    }
  }
}
