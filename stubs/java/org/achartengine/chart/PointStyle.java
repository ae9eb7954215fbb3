// Stand-in for the achartengine library: only the members this app calls, written from its callers.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
