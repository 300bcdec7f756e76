/*
 * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly, with no
 * gesture or spinner; it throws NoSuchFieldException if that field is absent and
 * NullPointerException if no listener is set.
 */
package com.lorravel.ajunaedi.kuriratk;

import android.support.v4.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

/** Does what a user's swipe does: calls the layout's refresh listener. */
public final class TestSwipe {

    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
