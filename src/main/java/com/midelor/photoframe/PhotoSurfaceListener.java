/*
 * Attach only to a MySurfaceView: on any other view the cast throws on the first move.
 */
package com.midelor.photoframe;

import android.view.MotionEvent;
import android.view.View;

import com.midelor.photoframe.util.MySurfaceView;

/**
 * Drags the photo of a MySurfaceView with the finger.
 */
public class PhotoSurfaceListener implements View.OnTouchListener {

    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            ((MySurfaceView) view).moveBy(event.getX() - lastX, event.getY() - lastY);
        }
        // The position is saved on every event, including the first touch, so each move is
        // measured from the last position. Returning true claims the whole gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
