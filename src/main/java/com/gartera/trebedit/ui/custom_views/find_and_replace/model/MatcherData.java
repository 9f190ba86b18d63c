/*
 * Immutable pair of int offsets, a start and an end, fixed at construction and read back through
 * start() and end(); toString prints both for logging.
 */
package com.gartera.trebedit.ui.custom_views.find_and_replace.model;

/**
 * Holds matcher data
 */
public class MatcherData {
    private final int startData;
    private final int endData;

    public MatcherData(int start, int end) {
        this.startData = start;
        this.endData = end;
    }

    public int end() {
        return endData;
    }

    public int start() {
        return startData;
    }

    @Override
    public String toString() {
        return "MatcherData{" +
                "startData=" + startData +
                ", endData=" + endData +
                '}';
    }
}
