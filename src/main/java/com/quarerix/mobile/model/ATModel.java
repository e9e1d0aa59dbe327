/*
 * Holds three int values, at_start, at_end and label_total_size, set together by the constructor
 * and changeable one by one through setters, with no check that ties them together.
 */
package com.quarerix.mobile.model;

public class ATModel {
    private int at_start;
    private int at_end;
    private int label_total_size;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * given all three values.
     */
    public ATModel(int at_start, int at_end, int label_total_size) {
        this.at_start = at_start;
        this.at_end = at_end;
        this.label_total_size = label_total_size;
    }

    public int getAt_start() {
        return at_start;
    }

    public void setAt_start(int at_start) {
        this.at_start = at_start;
    }

    public int getAt_end() {
        return at_end;
    }

    public void setAt_end(int at_end) {
        this.at_end = at_end;
    }

    public int getLabel_total_size() {
        return label_total_size;
    }

    public void setLabel_total_size(int label_total_size) {
        this.label_total_size = label_total_size;
    }
}
