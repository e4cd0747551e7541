/*
 * Routes touches for a c0 container. A touch inside the hit rect of the container's first child,
 * or of the b() view itself when it has no children, goes to the touch handler. A touch outside it
 * returns the interceptor's e() result. interceptTouch takes that inside-or-outside route only for
 * ACTION_DOWN while the interceptor's d() is true; otherwise the handler gets the event.
 */
package com.reactnativenavigation.views.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import d.i.j.m0.a_2;
import d.i.j.m0.h_2;
import d.i.m.c0;

public class TouchInterceptor {
    private final Rect hitRect = new Rect();
    private c0 container;
    /**
     * A new h_2 is used until setInterceptor replaces it.
     */
    private a_2 interceptor = new h_2();
    private com.reactnativenavigation.views.h_2 touchHandler;

    public TouchInterceptor(com.reactnativenavigation.views.h_2 touchHandler, c0 container) {
        this.touchHandler = touchHandler;
        this.container = container;
    }

    private View getTouchTarget() {
        return container.b().getChildCount() > 0
                ? container.b().getChildAt(0)
                : container.b();
    }

    private boolean isTouchInside(MotionEvent ev) {
        // The rect is reused across events and refilled on each call.
        getTouchTarget().getHitRect(hitRect);
        return hitRect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public void setInterceptor(a_2 interceptor) {
        this.interceptor = interceptor;
    }

    public boolean dispatchTouch(MotionEvent ev) {
        return isTouchInside(ev)
                ? touchHandler.a(ev)
                : interceptor.e();
    }

    public boolean interceptTouch(MotionEvent ev) {
        // && binds before ?:, so the condition is d() together with ACTION_DOWN; a move event, for
        // example, always goes straight to the handler.
        return interceptor.d() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                ? dispatchTouch(ev)
                : touchHandler.a(ev);
    }
}
