// Stand-in for HeDan PieChart's com.hedan.piechart_library.PieChartBean (the library is not served
// by any registry here): one slice: its colour, its value and its label.
package com.hedan.piechart_library;

public class PieChartBean {

    private final int pieColor;
    private final float pieValue;
    private final String pieString;

    public PieChartBean(int pieColor, double pieValue, String pieString) {
        this.pieColor = pieColor;
        this.pieValue = (float) pieValue;
        this.pieString = pieString;
    }

    public PieChartBean(int pieColor, int pieValue, String pieString) {
        this(pieColor, (double) pieValue, pieString);
    }

    public int getPieColor() {
        return pieColor;
    }

    public float getPieValue() {
        return pieValue;
    }

    public String getPieString() {
        return pieString;
    }
}
