/*
 * Base class for scheduler views built on DXNativeView. It holds the current view info, passes
 * every touch to a gesture handler, and offers raise methods that forward tap, double-tap and
 * long-press hits to an optional native listener. Native idle work uses a two-step handshake:
 * requestIdle sets a flag and wakes the UI queue, and queueIdle, registered only while the view is
 * attached, calls the provider once per request. Measuring substitutes the window size for
 * unspecified dimensions, layout calls relayoutView when the size changes, and an optional
 * watermark child is kept centred.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;

import com.dalvotix.dxcore.DXNativeView;
import com.dalvotix.scheduler.DXSchedulerNative;
import com.dalvotix.scheduler.gestures.SchedulerGestureHandler;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.panels.ViewLayoutManager;
import com.dalvotix.scheduler.viewInfos.SchedulerViewInfoBase;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.interop.NativeGestureListener;
import com.dalvotix.scheduler.views.interop.NativeIdleProvider;

public abstract class ViewBase extends DXNativeView implements MessageQueue.IdleHandler {
    private SchedulerViewInfoBase viewInfo;
    private NativeIdleProvider nativeIdleProvider;
    private NativeGestureListener nativeGestureListener;
    private final ViewLayoutManager viewLayoutManager = new ViewLayoutManager(this);
    private final SchedulerGestureHandler gestureHandler;


    /**
     * Set by requestIdle and cleared on every queueIdle, so the provider runs only after an
     * explicit request.
     */
    private boolean isIdleHandlerActive = false;
    /**
     * Last size seen by onLayout; zero means no size has been recorded yet.
     */
    private int currentWidth;
    private int currentHeight;

    protected ViewBase(Context context) {
        this(context, null);
    }

    public ViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureHandler = new SchedulerGestureHandler(this);
        // This is a process-wide AppCompat switch, so every construction sets it again for the
        // whole app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // field initializers.
        addChildViews();
    }

    public SchedulerViewInfoBase getViewInfo() { return viewInfo; }
    public ViewLayoutManager getViewLayoutManager(){ return viewLayoutManager; }
    public void setNativeIdleProvider(NativeIdleProvider provider) {
        nativeIdleProvider = provider;
    }
    public void setNativeGestureListener(NativeGestureListener listener){
        nativeGestureListener = listener;
    }

    /**
     * The previous info is recycled after the swap, so callers must not keep using it. Passing the
     * instance already held would recycle the info now in use.
     */
    public void resetLayout(SchedulerViewInfoBase viewInfo) {
        SchedulerViewInfoBase oldViewInfo = this.viewInfo;
        resetLayoutCore(viewInfo);
        if (oldViewInfo != null)
            oldViewInfo.recycle();
    }

    public void resetLayoutCore(SchedulerViewInfoBase viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * Hook called from onLayout when the size changes; it does nothing here.
     */
    public void relayoutView() {}

    /**
     * By default no hit is reported.
     */
    public SchedulerHitInfo calcHitInfo(int x, int y) { return null; }

    public void recycle() {
        // Requires view info to have been set; otherwise this call throws NullPointerException.
        viewInfo.recycle();
    }

    public void requestIdle() {
        isIdleHandlerActive = true;
        if (this.isAttachedToWindow()) {
            // Posting an empty message wakes the looper, so the queue goes idle again after
            // handling it and queueIdle runs. When the view is detached, the flag stays set until
            // queueIdle next runs after attach.
            getHandler().sendEmptyMessage(0);
        }
    }

    public boolean queueIdle() {
        if (isIdleHandlerActive && this.isAttachedToWindow() && nativeIdleProvider != null)
            nativeIdleProvider.idle();
        // The flag is cleared even when the provider is null or the view is detached, which drops
        // that request.
        isIdleHandlerActive = false;
        // Returning true keeps this handler registered for later idle periods.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureHandler.processTouchEvent(event);
        // The gesture handler sees each event before normal dispatch.
        super.dispatchTouchEvent(event);
        // Always returning true keeps this view receiving the rest of every gesture, whatever the
        // children report.
        return true;
    }

    public void raiseTap(SchedulerHitInfo hitInfo) {
        // Without a listener the gesture is dropped.
        if (nativeGestureListener != null)
            nativeGestureListener.tap(hitInfo);
    }

    public void raiseDoubleTap(SchedulerHitInfo hitInfo) {
        if (nativeGestureListener != null)
            nativeGestureListener.doubleTap(hitInfo);
    }

    public void raiseLongPress(SchedulerHitInfo hitInfo) {
        if (nativeGestureListener != null)
            nativeGestureListener.longPress(hitInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on the calling thread's queue while attached; onDetachedFromWindow removes it.
        Looper.myQueue().addIdleHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Looper.myQueue().removeIdleHandler(this);
        super.onDetachedFromWindow();
    }

    public void releaseResources() {
        // Allows teardown without detaching; removing a handler that is not registered has no
        // effect.
        Looper.myQueue().removeIdleHandler(this);
    }

    protected void addChildViews() {
        // The native overlay flag decides whether the watermark exists at all; otherwise the field
        // stays null.
        if (DXSchedulerNative.nativeIsVisibleOverlay()) {
            watermark = new WatermarkView(getContext());
            // Z of 10 draws the watermark above siblings with lower elevation.
            ViewCompat.setZ(watermark, 10.f);
            this.addView(watermark);
        }
    }

    private WatermarkView watermark;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = onMeasureCore(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }

    /**
     * AT_MOST and EXACTLY are both treated as exact. Each UNSPECIFIED dimension takes the window
     * size instead: width EXACTLY 720 with height UNSPECIFIED in a 1080x2400 window gives
     * 720x2400.
     */
    protected Size onMeasureCore(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.UNSPECIFIED) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = getDisplay(wm);

                Point size = getDisplaySize(wm, display);

                int screenWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? size.x : View.MeasureSpec.getSize(widthMeasureSpec);
                int screenHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? size.y : View.MeasureSpec.getSize(heightMeasureSpec);

                return new Size(screenWidth, screenHeight);
            } else
                return new Size(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        } else
            return new Size(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first pass with a nonzero size only records it. For example, 0x0 followed by
        // 720x1280 records 720x1280 without calling relayoutView, and only a later change to a
        // different size does.
        if (currentWidth == 0 || currentHeight == 0){
            currentWidth = getWidth();
            currentHeight = getHeight();
        }
        if (currentWidth != getWidth() || currentHeight != getHeight()) {
            currentWidth = getWidth();
            currentHeight = getHeight();
            relayoutView();
        }

        if (watermark != null) {
            // Centres the watermark with integer division: in a 720x1280 view, a 100x40 watermark
            // starts at 310, 620.
            Rectangle rect = new Rectangle(
                    currentWidth / 2 - watermark.getDesiredSize().width / 2,
                    currentHeight / 2 - watermark.getDesiredSize().height / 2,
                    watermark.getDesiredSize().width,
                    watermark.getDesiredSize().height);
            watermark.layout(rect.left, rect.top, rect.right(), rect.bottom());
        }
    }

    @Deprecated
    private Display getDisplay(WindowManager wm) {
        // On API 30 and above, the display comes from the context; older versions use the window
        // manager's default display.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? this.getContext().getDisplay() : wm.getDefaultDisplay();
    }

    @Deprecated
    private Point getDisplaySize(WindowManager wm, Display display) {
        // On API 30 and above, the size is the current window bounds and the display argument is
        // ignored; older versions ask the display for its size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            return new Point(bounds.width(), bounds.height());
        }
        else{
            Point size = new Point();
            display.getSize(size);
            return size;
        }
    }
}
