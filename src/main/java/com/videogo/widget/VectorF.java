package com.videogo.widget;

import android.graphics.PointF;

/**
 * A vector from a start point to an end point, with its angle (radians) and length.
 * calculateLength() and calculateAngle() compute them from the points; calculateEndPoint() puts the
 * end point at the angle and length from the start.
 */
public class VectorF {

    public float angle;
    public float length;
    public final PointF start = new PointF();
    public final PointF end = new PointF();

    public void setStart(PointF start) {
        this.start.set(start.x, start.y);
    }

    public void setEnd(PointF end) {
        this.end.set(end.x, end.y);
    }

    public void calculateEndPoint() {
        end.x = (float) (start.x + Math.cos(angle) * length);
        end.y = (float) (start.y + Math.sin(angle) * length);
    }

    public void calculateLength() {
        length = (float) Math.hypot(end.x - start.x, end.y - start.y);
    }

    public void calculateAngle() {
        angle = (float) Math.atan2(end.y - start.y, end.x - start.x);
    }
}
