/*
 * Helpers for drawing under a translucent status bar. isImmersiveStatusBarSupported decides
 * whether to act, using the SDK level and the MIUI version that is read from a system property by
 * reflection. getStatusBarHeight measures the bar once and caches it in sStatusBarHeight, and
 * setPaddingTop and addImmersiveRootView then shift a layout down by that height or wrap it in an
 * ImmersiveRootView. The cached values are static, so every caller in the process shares them.
 */
package com.evnoro.app.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImmersiveUtil{
    private static int sStatusBarHeight;
    /**
     * Grows a view by the status bar height: a fixed positive height gains the bar height, as does
     * every ancestor with a fixed positive height, and the top padding gains it too. With a 48px
     * view and a 24px bar the height becomes 72 and the top padding rises by 24. Each call adds
     * the height again, so apply it once per view.
     */
    public static void setPaddingTop(View view) {
        if (view != null && isImmersiveStatusBarSupported()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (sStatusBarHeight == 0) {
                    sStatusBarHeight = getStatusBarHeight(view.getContext());
                }

                // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit sizes are enlarged.
                if (layoutParams.height > 0) {
                    layoutParams.height = layoutParams.height + sStatusBarHeight;
                    view.setLayoutParams(layoutParams);
                }
                for (ViewParent vParent = view.getParent();vParent != null;vParent = vParent.getParent()) {
                    if (vParent instanceof View) {
                        ViewGroup.LayoutParams vParams = ((View)vParent).getLayoutParams();
                        if (vParams != null && vParams.height > 0) {
                            vParams.height = vParams.height + sStatusBarHeight;
                            ((View)vParent).setLayoutParams(vParams);
                        }
                    }
                }
                int pddTop = view.getPaddingTop();
                int pddBottom = view.getPaddingBottom();
                int pddLeft = view.getPaddingLeft();
                int pddRight = view.getPaddingRight();
                view.setPadding(pddLeft, pddTop + sStatusBarHeight, pddRight, pddBottom);
            }
        }
    }

    public static View addImmersiveRootView(View view) {
        // When unsupported, the view is returned unchanged, so callers can use the result either
        // way.
        if (isImmersiveStatusBarSupported()) {
            ImmersiveRootView immersiveRootView = new ImmersiveRootView(view.getContext());
            immersiveRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return immersiveRootView;
        } else {
            return view;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (sStatusBarHeight > 0) {
            statusBarHeight = sStatusBarHeight;
        } else {
            // A non-positive internal height leads to the fallback of 25 times getDip, for example
            // 50px when getDip returns 2.0.
            int internalHeight = DisplayUtil.getInternalStatusBarHeight(context);
            if (internalHeight > 0) {
                statusBarHeight = internalHeight;
            } else {
                // fall back to 25dp
                statusBarHeight = (int) (25 * DisplayUtil.getDip(context));
            }
            sStatusBarHeight = statusBarHeight;
        }

        return statusBarHeight;
    }

    private static boolean isKitKatSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static Boolean sISBSupported;

    public static boolean isImmersiveStatusBarSupported() {
        boolean res = false;
        // On MIUI V5 the cached flag is forced false, so later checks also answer false; otherwise
        // KitKat or newer short-circuits the MIUI V6 check.
        if (isV5()) {
            sISBSupported = false;
            res = sISBSupported;
        } else {
            if (isKitKatSupported() || isMiuiImmersiveStatusBarSupported()) {
                res = true;
            }
        }
        return res;
    }

    private static boolean isV5(){
        return "V5".equalsIgnoreCase(getMIUIVersionName());
    }

    private static boolean isMiuiImmersiveStatusBarSupported(){
        if (sISBSupported == null) {
            sISBSupported =  "V6".equalsIgnoreCase(getMIUIVersionName());
        }

        return sISBSupported;
    }

    private static String getMIUIVersionName(){
        return getSystemProperty("ro.miui.ui.version.name", null);
    }

    /**
     * Returns def when the SystemProperties class or its get method cannot be reached or invoked.
     */
    private static String getSystemProperty(String key,String def) {
        String prop = def;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class,String.class);
            prop = (String) get.invoke(clz, key, def);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }

        return prop;
    }
}
