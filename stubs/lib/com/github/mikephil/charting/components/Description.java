// Stands in for MPAndroidChart's Description: the chart's description text component, which the
// app only switches on or off; it has no text here, so it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
