/*
 * Extends ItemViewInfo with an appointment's status width and color, a tint color for its images,
 * three flags for the recurrence, changed-recurrence and reminder images, and a nested text
 * element. Recycling releases the text element first, then the inherited item state.
 */
package com.dalvotix.scheduler.viewInfos.appointments;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;

public class AppointmentViewInfo extends ItemViewInfo {
    private int statusWidth;
    private int statusColor;
    private int imagesTintColor;
    /**
     * The three image flags are independent; no setter here clears or changes another flag.
     */
    private boolean showRecurrenceImage;
    private boolean showChangedRecurrenceImage;
    private boolean showReminderImage;
    private TextElementViewInfo textElementInfo;


    public int getStatusWidth() {
        return statusWidth;
    }

    public void setStatusWidth(int statusWidth) {
        this.statusWidth = statusWidth;
    }

    public int getImagesTintColor() {
        return imagesTintColor;
    }

    public void setImagesTintColor(int tintColor) {
        this.imagesTintColor = tintColor;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public boolean getShowRecurrenceImage() {
        return showRecurrenceImage;
    }

    public void setShowRecurrenceImage(boolean showRecurrenceImage) {
        this.showRecurrenceImage = showRecurrenceImage;
    }

    public boolean getShowChangedRecurrenceImage() {
        return showChangedRecurrenceImage;
    }

    public void setShowChangedRecurrenceImage(boolean showChangedRecurrenceImage) {
        this.showChangedRecurrenceImage = showChangedRecurrenceImage;
    }

    public boolean getShowReminderImage() {
        return showReminderImage;
    }

    public void setShowReminderImage(boolean showReminderImage) {
        this.showReminderImage = showReminderImage;
    }

    public TextElementViewInfo getTextElementInfo() {
        return textElementInfo;
    }

    public void setTextElementInfo(TextElementViewInfo textElementInfo) {
        this.textElementInfo = textElementInfo;
    }

    @Override
    public void recycle() {
        // The text element is recycled without a null check, so setTextElementInfo must have run
        // before recycle; DayNumberCellViewInfo, by contrast, skips a missing text element.
        textElementInfo.recycle();
        super.recycle();
    }
}
