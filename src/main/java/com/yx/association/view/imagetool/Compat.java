/*
 * Posts a runnable to a view after one 60fps frame interval, which integer division makes 16 ms.
 */
package com.yx.association.view.imagetool;

import android.view.View;

/**
 * 兼容版本
 */
public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60; //60fps

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
