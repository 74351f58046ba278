/*
 * Holds one palette entry's colour together with a counter that moves toward a total, and a label
 * derived from the entry's index.
 */
package com.galrinor.colorfever.entity;

public class ColorItem {
    public int color;
    public int colorIndex;
    /**
     * The constructor does not set listIndex, so it stays 0 until something assigns it.
     */
    public int listIndex;
    public String colorText;
    public int progress;
    public int totalProgress;
    public boolean isDone;
    public boolean isSelected;

    public ColorItem(int color, int colorIndex, int totalProgress, boolean isSelect) {
        this.color = color;
        this.colorIndex = colorIndex;
        // The label is one-based, so colour index 0 shows as "1".
        this.colorText = (this.colorIndex + 1) + "";
        this.totalProgress = totalProgress;
        this.isSelected = isSelect;
    }

    /**
     * Stops at totalProgress, so extra calls leave progress unchanged; with a total of 3, the
     * fourth call does nothing.
     */
    public void addProgress() {
        if (progress < totalProgress) {
            progress++;
        }
    }

    public void addTotalProgress() {
        this.totalProgress++;
    }

    /**
     * A total of 0 counts as finished at once. Raising the total with addTotalProgress can turn a
     * finished item back into an unfinished one.
     */
    public boolean isFinished() {
        return progress >= totalProgress;
    }

    /**
     * Never goes below zero.
     */
    public void lessProgress() {
        if (progress > 0) {
            progress--;
        }
    }

    public void resetProgress() {
        this.progress = 0;
    }

    @Override
    public String toString() {
        return "ColorItem{" +
                "color=" + color +
                ", colorIndex=" + colorIndex +
                ", listIndex=" + listIndex +
                ", colorText='" + colorText + '\'' +
                ", progress=" + progress +
                ", totalProgress=" + totalProgress +
                ", isSelected=" + isSelected +
                '}';
    }
}
