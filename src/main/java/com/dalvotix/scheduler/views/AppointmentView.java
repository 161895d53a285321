/*
 * Draws one appointment from its AppointmentViewInfo. setViewInfo builds the status and text
 * paints and tints the three images, so it must run before any drawing. drawViewContent then
 * paints the status strip, places the flagged images leftward from the right edge through
 * drawImage, and gives the text whatever width is left.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentViewInfo;

/**
 * A day or all-day appointment: a status strip at the left of the content, the text beside it, and
 * the recurrence, changed-recurrence and reminder images whose flags are set, tinted alike, at the
 * top right.
 */
public class AppointmentView extends ItemView {
    private Paint statusPainter;
    private TextPaint textPaint;
    private final Drawable recurrenceImage;
    private final Drawable changedRecurrenceImage;
    private final Drawable reminderImage;

    public AppointmentView(Context context) {
        super(context);
        // mutate gives this view its own drawable state, so the tints set in setViewInfo do not
        // change other drawables loaded from the same resource.
        recurrenceImage = getResources().getDrawable(R.drawable.recurrence, null).mutate();
        changedRecurrenceImage = getResources().getDrawable(R.drawable.changed_recurrence, null).mutate();
        reminderImage = getResources().getDrawable(R.drawable.reminder, null).mutate();
    }

    @Override
    public AppointmentViewInfo getViewInfo() {
        return (AppointmentViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        AppointmentViewInfo appointmentViewInfo = getViewInfo();
        // The paints are rebuilt for every new info; before the first call they are null.
        statusPainter = PaintHelper.createPaint(appointmentViewInfo.getStatusColor());
        textPaint = PaintHelper.createTextPaint(appointmentViewInfo.getTextElementInfo());
        recurrenceImage.setTint(appointmentViewInfo.getImagesTintColor());
        changedRecurrenceImage.setTint(appointmentViewInfo.getImagesTintColor());
        reminderImage.setTint(appointmentViewInfo.getImagesTintColor());
    }

    @Override
    protected void drawViewContent(Canvas canvas) {
        AppointmentViewInfo viewInfo = getViewInfo();
        Rect rect = getContentRect();
        PaintHelper.drawRectangle(canvas, statusPainter, rect.left, rect.top, viewInfo.getStatusWidth(), rect.height());
        // The text starts getScreenDensity() pixels past the strip, leaving a gap after it.
        rect.left += viewInfo.getStatusWidth() + getScreenDensity();

        // Each drawn image moves right to that image's left edge, so the reminder sits rightmost.
        // With a content right of 200 and 24-pixel images, the reminder and recurrence images take
        // 176..200 and 152..176, and the text ends at 152.
        int right = rect.right;
        if (viewInfo.getShowReminderImage())
            right = drawImage(canvas, reminderImage, right, rect);
        if (viewInfo.getShowChangedRecurrenceImage())
            right = drawImage(canvas, changedRecurrenceImage, right, rect);
        if (viewInfo.getShowRecurrenceImage())
            right = drawImage(canvas, recurrenceImage, right, rect);
        rect.right = right;

        TextElementViewInfo textElement = viewInfo.getTextElementInfo();
        // Text is skipped when the images leave no width.
        if (textElement != null && rect.width() > 0)
            PaintHelper.drawText(canvas, textPaint, rect, textElement.getText(), rect.width());
    }

    /**
     * Draws the image at the top of the content with its right edge at right, no taller than the
     * content, and returns its left edge.
     */
    private static int drawImage(Canvas canvas, Drawable image, int right, Rect content) {
        // The image is drawn square, with its width equal to the clamped height.
        int size = Math.min(image.getIntrinsicHeight(), content.height());
        int left = right - size;
        image.setBounds(left, content.top, right, content.top + size);
        image.draw(canvas);
        return left;
    }
}
