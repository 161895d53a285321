package com.dalvotix.scheduler.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * One appointment of the example host. A file holds one a line: start, end and subject, separated
 * by spaces, the times as 2026-12-16T09:00; blank lines and lines starting with # are skipped.
 */
public final class Appointment {
    public final long id;
    public final LocalDateTime start;
    public final LocalDateTime end;
    public final String subject;
    public final boolean recurrence;
    public final boolean reminder;

    public Appointment(long id, LocalDateTime start, LocalDateTime end, String subject, boolean recurrence, boolean reminder) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.subject = subject;
        this.recurrence = recurrence;
        this.reminder = reminder;
    }

    public LocalDate firstDay() {
        return start.toLocalDate();
    }

    /**
     * The day of the last moment before the end, so an appointment ending at midnight does not
     * cover the next day.
     */
    public LocalDate lastDay() {
        return end.isAfter(start) ? end.minusNanos(1).toLocalDate() : firstDay();
    }

    public boolean isAllDay() {
        return !lastDay().equals(firstDay())
                || (start.toLocalTime().equals(LocalTime.MIDNIGHT) && end.toLocalTime().equals(LocalTime.MIDNIGHT));
    }

    public static List<Appointment> read(Path file) throws IOException {
        List<Appointment> result = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\s+", 3);
            if (parts.length < 3)
                throw new IOException("expected 'start end subject': " + line);
            result.add(new Appointment(result.size(), LocalDateTime.parse(parts[0]), LocalDateTime.parse(parts[1]), parts[2], false, false));
        }
        return result;
    }

    /**
     * A few appointments around the given day: two that overlap, one over three days, one all
     * day, one recurring and one with a reminder.
     */
    public static List<Appointment> builtIn(LocalDate today) {
        List<Appointment> result = new ArrayList<>();
        result.add(new Appointment(0, today.atTime(9, 0), today.atTime(10, 30), "Team meeting", true, false));
        result.add(new Appointment(1, today.atTime(10, 0), today.atTime(11, 0), "Call with Ann", false, true));
        result.add(new Appointment(2, today.atTime(13, 0), today.atTime(14, 0), "Lunch", false, false));
        result.add(new Appointment(3, today.plusDays(1).atStartOfDay(), today.plusDays(4).atStartOfDay(), "Conference", false, false));
        result.add(new Appointment(4, today.minusDays(1).atStartOfDay(), today.atStartOfDay(), "Holiday", false, false));
        result.add(new Appointment(5, today.plusDays(2).atTime(15, 0), today.plusDays(2).atTime(16, 30), "Review", true, true));
        result.add(new Appointment(6, today.minusDays(9).atTime(11, 0), today.minusDays(9).atTime(12, 0), "Dentist", false, false));
        return result;
    }
}
