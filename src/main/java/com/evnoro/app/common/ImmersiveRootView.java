/*
 * A FrameLayout that lets the system apply window insets as padding while keeping its content
 * under the status bar. Each constructor turns fitsSystemWindows on by reflection, and
 * fitSystemWindows then zeroes only the top padding. ImmersiveUtil.addImmersiveRootView wraps a
 * view in it.
 */
package com.evnoro.app.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ImmersiveRootView extends FrameLayout {
	
	public ImmersiveRootView(Context context) {
		super(context);
		enableFitsSystemWindows();
	}

	public ImmersiveRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableFitsSystemWindows();
	}

	public ImmersiveRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		enableFitsSystemWindows();
	}

	
	public void enableFitsSystemWindows() {
		// Any reflection failure is swallowed, leaving fitsSystemWindows at its prior value.
		try {
			Method method = View.class.getDeclaredMethod("setFitsSystemWindows", boolean.class);
			method.setAccessible(true);
			method.invoke(this, true);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
	};

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		boolean result=super.fitSystemWindows(insets);
		// Left, right and bottom insets stay as padding.
		setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
		return result;
	}
	
}
