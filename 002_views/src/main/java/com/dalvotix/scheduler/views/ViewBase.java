/*
 * An abstract base for native-backed scheduler views that routes every touch through a gesture
 * handler and forwards taps, double taps and long presses to a settable listener. It also runs a
 * native idle callback on a message-queue idle pass after requestIdle, and sizes itself from the
 * measure spec or the display. It registers itself as an idle handler on the constructing thread's
 * queue when built, and only releaseResources removes it. The held view info is recycled when
 * resetLayout replaces it, and onLayout centres an optional watermark child.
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
    private final ViewLayoutManager viewLayoutManager = new ViewLayoutManager(this);
    private NativeIdleProvider nativeIdleProvider;
    private NativeGestureListener nativeGestureListener;
    /**
     * Set by requestIdle and cleared by queueIdle once the view is attached.
     */
    private boolean isIdleHandlerActive = false;
    private SchedulerViewInfoBase viewInfo;
    private final SchedulerGestureHandler gestureHandler;
    /**
     * Last laid-out size; zero until the first layout records it.
     */
    private int currentWidth;
    private int currentHeight;
    private WatermarkView watermark;

    protected ViewBase(Context context) {
        this(context, null);
    }

    public ViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // queueIdle always returns true, so this registration lasts until releaseResources removes
        // it.
        Looper.myQueue().addIdleHandler(this);
        gestureHandler = new SchedulerGestureHandler(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        addChildViews();
    }

    public SchedulerViewInfoBase getViewInfo() {
        return viewInfo;
    }

    public ViewLayoutManager getViewLayoutManager() {
        return viewLayoutManager;
    }

    public void setNativeIdleProvider(NativeIdleProvider nativeIdleProvider) {
        this.nativeIdleProvider = nativeIdleProvider;
    }

    public void setNativeGestureListener(NativeGestureListener nativeGestureListener) {
        this.nativeGestureListener = nativeGestureListener;
    }

    /**
     * The previous info is recycled before being replaced, so passing the current object again
     * would recycle the object that stays in use.
     */
    public void resetLayout(SchedulerViewInfoBase viewInfo) {
        if (this.viewInfo != null)
            this.viewInfo.recycle();
        this.viewInfo = viewInfo;
    }

    public void relayoutView() {
    }

    public SchedulerHitInfo calcHitInfo(int x, int y) {
        return null;
    }

    /**
     * Requires that resetLayout has already supplied a view info.
     */
    public void recycle() {
        viewInfo.recycle();
    }

    public void requestIdle() {
        isIdleHandlerActive = true;
        // getHandler is null while detached, so only the flag is set then. While attached, the
        // empty message wakes the queue so that an idle pass follows once it drains.
        if (isAttachedToWindow())
            getHandler().sendEmptyMessage(0);
    }

    @Override
    public boolean queueIdle() {
        if (isIdleHandlerActive && isAttachedToWindow() && nativeIdleProvider != null)
            nativeIdleProvider.idle();
        // Once attached, the flag is cleared even when no idle is delivered, so each request
        // yields at most one native idle call. A request made while detached stays set.
        if (isAttachedToWindow())
            isIdleHandlerActive = false;
        // Returning true keeps this idle handler registered for later idle passes.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture handler sees each event before the children do. Returning true claims every
        // touch stream, so later events of a gesture keep arriving here even when no child handles
        // them.
        gestureHandler.processTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void raiseTap(SchedulerHitInfo hitInfo) {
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

    public void releaseResources() {
        Looper.myQueue().removeIdleHandler(this);
    }

    protected void addChildViews() {
        // A watermark is added only when the native layer reports a visible overlay. A Z of 10
        // raises it above siblings at default elevation.
        if (DXSchedulerNative.nativeIsVisibleOverlay()) {
            this.watermark = new WatermarkView(getContext());
            ViewCompat.setZ(this.watermark, 10.0f);
            this.addView(this.watermark);
        }
    }

    protected Size onMeasureCore(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified dimension falls back to the display size
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = getDisplay(wm);
                Point displaySize = getDisplaySize(wm, display);
                return new Size(displaySize.x, displaySize.y);
            }
        }
        return new Size(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A zero dimension means no size has been recorded yet, so the current size is adopted
        // without a relayout. For example, a first layout at 1080x1920 is only stored, and a later
        // 1920x1080 layout triggers relayoutView.
        if (currentWidth == 0 || currentHeight == 0) {
            currentWidth = getWidth();
            currentHeight = getHeight();
        }
        if (currentWidth != getWidth() || currentHeight != getHeight()) {
            currentWidth = getWidth();
            currentHeight = getHeight();
            relayoutView();
        }
        if (watermark != null) {
            // Centres the watermark in the view. For a width of 1080 and a watermark 200 wide,
            // left is 540 - 100 = 440.
            Rectangle rect = new Rectangle(currentWidth / 2 - watermark.getDesiredSize().width / 2,
                    currentHeight / 2 - watermark.getDesiredSize().height / 2,
                    watermark.getDesiredSize().width, watermark.getDesiredSize().height);
            watermark.layout(rect.left, rect.top, rect.right(), rect.bottom());
        }
    }

    @Deprecated
    private Display getDisplay(WindowManager wm) {
        // API 30 and later take the display from the context; older levels use the window
        // manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return getContext().getDisplay();

        return wm.getDefaultDisplay();
    }

    @Deprecated
    private Point getDisplaySize(WindowManager wm, Display display) {
        // API 30 and later report the current window bounds, while older levels report the display
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            return new Point(bounds.width(), bounds.height());
        }

        Point point = new Point();
        display.getSize(point);
        return point;
    }
}
