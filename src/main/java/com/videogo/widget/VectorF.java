package com.videogo.widget;

import android.graphics.PointF;

/**
 * A vector from a start point c to an end point d, with its angle a (radians) and length b.
 * b() and c() compute length and angle from the points; a() puts the end point at the angle and
 * length from the start.
 */
public class VectorF {

    public float a;
    public float b;
    public final PointF c = new PointF();
    public final PointF d = new PointF();

    public void a(PointF start) {
        c.set(start.x, start.y);
    }

    public void b(PointF end) {
        d.set(end.x, end.y);
    }

    public void a() {
        d.x = (float) (c.x + Math.cos(a) * b);
        d.y = (float) (c.y + Math.sin(a) * b);
    }

    public void b() {
        b = (float) Math.hypot(d.x - c.x, d.y - c.y);
    }

    public void c() {
        a = (float) Math.atan2(d.y - c.y, d.x - c.x);
    }
}
