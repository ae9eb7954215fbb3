// Stand-in for the achartengine library: only the members this app calls, written from its callers.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** Draws each series as a line with circle points over the renderer's X/Y ranges. */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer r;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.r = renderer;
	}

	private float px(double x) {
		return (float) (left + (x - r.getXAxisMin()) / (r.getXAxisMax() - r.getXAxisMin()) * (right - left));
	}

	private float py(double y) {
		return (float) (bottom - (y - r.getYAxisMin()) / (r.getYAxisMax() - r.getYAxisMin()) * (bottom - top));
	}

	private static String text(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/**
	 * Unlike achartengine's view, this one draws no legend or titles and handles no touch, so zoom
	 * and pan never happen.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = r.getMargins();
		left = m[1]; top = m[0]; right = getWidth() - m[3]; bottom = getHeight() - m[2];
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(r.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextSize(r.getLabelsTextSize());
		paint.setColor(r.getYLabelsColor());
		paint.setTextAlign(r.getYLabelsAlign());
		// There are always five Y labels here, whereas achartengine takes their count from
		// setYLabels.
		for (int i = 0; i <= 4; i++) {
			double y = r.getYAxisMin() + (r.getYAxisMax() - r.getYAxisMin()) * i / 4;
			canvas.drawText(text(y), left + 2, py(y) - 2, paint);
		}
		paint.setColor(r.getXLabelsColor());
		paint.setTextAlign(r.getXLabelsAlign());
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			canvas.drawText(e.getValue(), px(e.getKey()), bottom + r.getLabelsTextSize() + 4, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < dataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				if (i == 0) path.moveTo(px(series.getX(i)), py(series.getY(i)));
				else path.lineTo(px(series.getX(i)), py(series.getY(i)));
			}
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(sr.getChartValuesTextSize());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = px(series.getX(i)), y = py(series.getY(i));
				canvas.drawCircle(x, y, r.getPointSize(), paint);
				if (sr.isDisplayChartValues()) {
					canvas.drawText(text(series.getY(i)), x, y - r.getPointSize() - 4, paint);
				}
			}
		}
	}
}
