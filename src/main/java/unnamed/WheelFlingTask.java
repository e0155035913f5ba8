/*
 * Timer step for a fling on a WheelView. Each run shifts v by a velocity that drops by 20 per run
 * and posts 1000 to b. While r is false the position is also checked against bounds. Once the
 * velocity is within 20 of zero, a run calls a() and posts 2000 instead.
 */
package unnamed;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.TimerTask;

final class WheelFlingTask extends TimerTask {
	final float startVelocity;
	final WheelView wheelView;
	float velocity;

	WheelFlingTask(WheelView wheelView, float startVelocity) {
		this.wheelView = wheelView;
		this.startVelocity = startVelocity;
		// marks the velocity as not yet taken from the start velocity
		velocity = 0x7fffffff;
	}

	@Override
	public final void run() {
		// On the first run only, the start velocity is clamped to ±2000; for example, 3500 becomes
		// 2000.
		if (velocity == 0x7fffffff) {
			if (Math.abs(startVelocity) > 2000F) {
				if (startVelocity > 0.0F) {
					velocity = 2000F;
				} else {
					velocity = -2000F;
				}
			} else {
				velocity = startVelocity;
			}
		}
		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
			wheelView.a();
			wheelView.b.sendEmptyMessage(2000);
			return;
		}
		// The step is velocity / 100, truncated, so a velocity of 1500 moves v by 15.
		int i = (int) ((velocity * 10F) / 1000F);
		wheelView.v = wheelView.v - i;
		if (!wheelView.r) {
			float itemHeight = wheelView.n;
			float minScroll = (float) (-wheelView.w) * itemHeight;
			float maxScroll = (float) ((-wheelView.w + wheelView.getItemsCount()) - 1) * itemHeight;
			if (wheelView.v - itemHeight * 0.3 < minScroll) {
				minScroll = wheelView.v + i;
			} else if (wheelView.v + itemHeight * 0.3 > maxScroll) {
				maxScroll = wheelView.v + i;
			}
			// Past a bound, v is pinned there and velocity set to ±40. The per-run decrease then
			// leaves 20, so the next run ends the fling.
			if (wheelView.v <= minScroll) {
				velocity = 40F;
				wheelView.v = (int) minScroll;
			} else if (wheelView.v >= maxScroll) {
				wheelView.v = (int) maxScroll;
				velocity = -40F;
			}
		}
		if (velocity < 0.0F) {
			velocity += 20F;
		} else {
			velocity -= 20F;
		}
		wheelView.b.sendEmptyMessage(1000);
	}
}
