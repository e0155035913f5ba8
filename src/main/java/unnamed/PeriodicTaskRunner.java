/*
 * Runs one background thread that, every intervalMs milliseconds, calls onTick on each registered
 * listener in insertion order. addListener starts the thread when none is running, and
 * removeListener stops and joins it once the list is empty. Ticks run while holding the listeners
 * lock, so add and remove wait for a tick pass in progress to finish.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class PeriodicTaskRunner implements Runnable {
   /**
    * Static and read on every loop pass, so a change applies from the next sleep.
    */
   public static int intervalMs = 1000;
   public static int defaultInterval = 30;
   private static PeriodicTaskRunner instance;
   private Thread thread = null;
   private volatile boolean stopped = false;
   private final ArrayList<TickListener> listeners = new ArrayList();

   public static synchronized PeriodicTaskRunner getInstance() {
      if (instance == null) {
         instance = new PeriodicTaskRunner();
      }

      return instance;
   }

   public final synchronized void addListener(TickListener listener) {
      synchronized(this.listeners) {
         this.listeners.add(listener);
      }

      if (this.thread == null) {
         this.stopped = false;
         this.thread = new Thread(this);
         this.thread.start();
      }

   }

   public final synchronized void removeListener(TickListener listener) {
      synchronized(this.listeners) {
         this.listeners.remove(listener);
      }

      if (this.listeners.isEmpty()) {
         // The loop sees the flag only after its current sleep and tick pass, so join can block
         // for about one interval plus the listener calls.
         this.stopped = true;

         try {
            if (this.thread != null) {
               this.thread.join();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.thread = null;
      }

   }

   @Override
   public final void run() {
      while(!this.stopped) {
         try {
            Thread.sleep((long)intervalMs);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         synchronized(this.listeners) {
            Iterator<TickListener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
               TickListener listener = iterator.next();
               listener.onTick();
            }
         }
      }

   }

   public interface TickListener {
      void onTick();
   }
}
