// Stand-in for the achartengine library: only the members this app calls, written from its callers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Setters with empty bodies set things this stand-in does not draw (titles, legend, zoom, pan, clicks). */
public class XYMultipleSeriesRenderer {
	private int[] margins = { 20, 30, 10, 20 };// top, left, bottom, right
	/**
	 * Unset axis ranges stay 0 to 10 here, while achartengine fits an unset range to the series
	 * data.
	 */
	private double xMin = 0, xMax = 10, yMin = 0, yMax = 10;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, axesColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK, marginsColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private float labelsTextSize = 10, pointSize = 3;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public void setMargins(int[] margins) { this.margins = margins; }
	public void setXAxisMin(double min) { xMin = min; }
	public void setXAxisMax(double max) { xMax = max; }
	public void setYAxisMin(double min) { yMin = min; }
	public void setYAxisMax(double max) { yMax = max; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	/**
	 * The scale argument is ignored, so one label color serves every Y axis, whereas achartengine
	 * keeps one color per scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setPointSize(float size) { pointSize = size; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
	/** Numeric X labels are never drawn; only the text labels are. */
	public void setXLabels(int count) { }
	public void setChartTitleTextSize(float size) { }
	public void setAxisTitleTextSize(float size) { }
	public void setXTitle(String title) { }
	public void setYTitle(String title) { }
	public void setLabelsColor(int color) { }
	public void setShowLegend(boolean show) { }
	public void setZoomButtonsVisible(boolean visible) { }
	public void setZoomEnabled(boolean x, boolean y) { }
	public void setZoomInLimitX(double limit) { }
	public void setPanEnabled(boolean enabled) { }
	public void setClickEnabled(boolean enabled) { }

	public int[] getMargins() { return margins; }
	public double getXAxisMin() { return xMin; }
	public double getXAxisMax() { return xMax; }
	public double getYAxisMin() { return yMin; }
	public double getYAxisMax() { return yMax; }
	public int getXLabelsColor() { return xLabelsColor; }
	public int getYLabelsColor() { return yLabelsColor; }
	public int getAxesColor() { return axesColor; }
	public int getBackgroundColor() { return backgroundColor; }
	public int getMarginsColor() { return marginsColor; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public float getPointSize() { return pointSize; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public int getSeriesRendererCount() { return renderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
}
