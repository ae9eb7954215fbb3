// Stand-in for the achartengine library: only the members this app calls, written from its callers.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Points are always drawn as filled circles, the only style the app uses. */
public class XYSeriesRenderer {
	private int color = 0xFF0000FF;
	private float lineWidth = 1, chartValuesTextSize = 10;
	private boolean displayChartValues;

	public void setColor(int color) { this.color = color; }
	public void setLineWidth(float width) { lineWidth = width; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public void setPointStyle(PointStyle style) { }
	public void setPointStrokeWidth(float width) { }

	public int getColor() { return color; }
	public float getLineWidth() { return lineWidth; }
	public boolean isDisplayChartValues() { return displayChartValues; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
}
