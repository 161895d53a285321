package com.dalvotix.scheduler.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

/**
 * Acts on a view as a user and as the screen would: touches at the main looper's clock, and frames
 * that run the looper for 16 ms and draw the view, as the display does.
 */
public final class User {
    private static final Duration FRAME = Duration.ofMillis(16);

    private final View view;
    private final Bitmap frame;

    public User(View view) {
        this.view = view;
        // Lets the first layout pass run, so the view has its size.
        shadowOf(Looper.getMainLooper()).idle();
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            frame.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(frame));
        }
    }

    public void screenshot(Path file) throws IOException {
        frames(1);
        try (FileOutputStream out = new FileOutputStream(file.toFile())) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(25);
    }

    public void doubleTap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(3);
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(25);
    }

    public void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(40);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(5);
    }

    /**
     * Moves from one point to another in the given number of frames. A drag holds still before it
     * lets go, so nothing flings; a swipe lets go while moving.
     */
    private void move(float x0, float y0, float x1, float y1, int steps, boolean fling) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            frames(1);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        if (!fling) {
            frames(10);
            touch(MotionEvent.ACTION_MOVE, x1, y1);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(60);
    }

    public void drag(float x0, float y0, float x1, float y1) {
        move(x0, y0, x1, y1, 20, false);
    }

    public void fling(float x0, float y0, float x1, float y1) {
        move(x0, y0, x1, y1, 4, true);
    }

    public static int countStubs(View view) {
        if (view instanceof ViewStub && view.getParent() != null && view.getVisibility() == View.VISIBLE)
            return 1;
        int count = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                count += countStubs(((ViewGroup)view).getChildAt(i));
        return count;
    }
}
