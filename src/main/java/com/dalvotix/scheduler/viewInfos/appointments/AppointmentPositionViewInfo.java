/*
 * Recyclable record of an appointment's id and its placement: row, column, row span, column span
 * and a column count, each with a plain getter and setter.
 */
package com.dalvotix.scheduler.viewInfos.appointments;

import com.dalvotix.scheduler.viewInfos.Recyclable;

public class AppointmentPositionViewInfo extends Recyclable {
    private long id;
    /**
     * Row, column and both spans are doubles, so a placement can start or extend between whole
     * rows or columns.
     */
    private double row;
    private double column;
    private double rowSpan;
    private double columnSpan;
    /**
     * Kept as an int, unlike the fractional placement values above.
     */
    private int columnsCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getRow() {
        return row;
    }

    public void setRow(double row) {
        this.row = row;
    }

    public double getColumn() {
        return column;
    }

    public void setColumn(double column) {
        this.column = column;
    }

    public double getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(double rowSpan) {
        this.rowSpan = rowSpan;
    }

    public double getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(double columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getColumnsCount() {
        return columnsCount;
    }

    public void setColumnsCount(int columnsCount) {
        this.columnsCount = columnsCount;
    }
}
