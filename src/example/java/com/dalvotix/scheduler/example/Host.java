/*
 * Base for the example hosts: it answers the gesture and idle callbacks by turning each into one
 * text line that event both stores in events and prints, and it gives subclasses static builders
 * for text elements, item infos and appointment infos. The tap, doubleTap and longPress callbacks
 * all go through hit, which adds the hit test and the indices to the gesture name.
 * providerContainer ties a provider, this host's one viewLoader and a list of item infos together,
 * and container wraps that result into an item container, so every container a subclass builds
 * this way shares the same loader.
 */
package com.dalvotix.scheduler.example;

import android.graphics.Color;

import com.dalvotix.scheduler.providers.FrameTimeViewLoader;
import com.dalvotix.scheduler.providers.NativeViewProvider;
import com.dalvotix.scheduler.providers.NativeViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.ItemContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.interop.NativeGestureListener;
import com.dalvotix.scheduler.views.interop.NativeIdleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the host that both views share: it prints what the gesture listener and the idle
 * provider get, keeps it for the caller, and builds the item infos and their containers.
 */
public abstract class Host implements NativeGestureListener, NativeIdleProvider {
    public static final int TEXT_COLOR = Color.rgb(32, 32, 32);
    public static final int BORDER_COLOR = Color.rgb(200, 200, 200);

    /**
     * Every callback the host got, one line each, e.g. "tap Cell 0 3".
     */
    public final List<String> events = new ArrayList<>();
    /**
     * One loader for all containers, as its queues are kept per panel.
     */
    protected final FrameTimeViewLoader viewLoader = new FrameTimeViewLoader();

    /**
     * Lines are kept in arrival order and never removed, so events holds the full history of this
     * host.
     */
    protected void event(String line) {
        events.add(line);
        System.out.println("  host: " + line);
    }

    private void hit(String gesture, SchedulerHitInfo hitInfo) {
        // The hit test is added through its string form, then each index in array order, separated
        // by single spaces.
        StringBuilder line = new StringBuilder(gesture).append(' ').append(hitInfo.hitTest);
        for (long index : hitInfo.indices)
            line.append(' ').append(index);
        event(line.toString());
    }

    @Override
    public void tap(SchedulerHitInfo hitInfo) {
        hit("tap", hitInfo);
    }

    @Override
    public void doubleTap(SchedulerHitInfo hitInfo) {
        hit("doubleTap", hitInfo);
    }

    @Override
    public void longPress(SchedulerHitInfo hitInfo) {
        hit("longPress", hitInfo);
    }

    @Override
    public void idle() {
        event("idle");
    }

    /**
     * Every text element gets the same dark TEXT_COLOR; only the text and the size vary.
     */
    protected static TextElementViewInfo text(String text, float size) {
        TextElementViewInfo textElement = new TextElementViewInfo();
        textElement.setText(text);
        textElement.setTextColor(TEXT_COLOR);
        textElement.setTextSize(size);
        return textElement;
    }

    protected static <T extends ItemViewInfo> T item(T info, int backColor, int border, int padding) {
        info.setBackColor(backColor);
        info.setBorderColor(BORDER_COLOR);
        // Only entries 2 and 3, right and bottom in ItemViewInfo's order, get the thickness; left
        // and top stay as the info holds them, which is zero for the fresh infos all callers pass
        // in.
        info.borderThickness[2] = border;
        info.borderThickness[3] = border;
        // All four sides get the same padding.
        for (int i = 0; i < 4; i++)
            info.contentPadding[i] = padding;
        return info;
    }

    protected static AppointmentViewInfo appointmentInfo(Appointment appointment) {
        // Appointments use a light blue back, no border thickness and a padding of 1.
        AppointmentViewInfo info = item(new AppointmentViewInfo(), Color.rgb(190, 220, 250), 0, 1);
        info.setStatusWidth(4);
        info.setStatusColor(Color.rgb(40, 150, 60));
        info.setImagesTintColor(Color.rgb(30, 70, 160));
        // The recurrence and reminder images follow the appointment's own flags.
        info.setShowRecurrenceImage(appointment.recurrence);
        info.setShowReminderImage(appointment.reminder);
        info.setTextElementInfo(text(appointment.subject, 12));
        return info;
    }

    /**
     * A provider container with the given provider, the shared loader and one item info per logical
     * index.
     */
    protected NativeViewProviderContainer providerContainer(NativeViewProviderContainer container, NativeViewProvider provider, List<? extends ItemViewInfo> infos) {
        container.setViewProvider(provider);
        container.setViewLoader(viewLoader);
        container.setViewInfos(infos);
        return container;
    }

    protected <T extends ItemContainerViewInfo<?>> T container(T container, NativeViewProvider provider, List<? extends ItemViewInfo> infos) {
        // Each call makes a new provider container, so containers share the provider and loader
        // but not the container object.
        container.setViewProviderContainer(providerContainer(new NativeViewProviderContainer(), provider, infos));
        return container;
    }
}
