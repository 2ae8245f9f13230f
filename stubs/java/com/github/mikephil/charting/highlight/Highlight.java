/* Stand-in for MPAndroidChart (not served by Maven Central): a selected value of a chart. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
