/*
 * Shared constants: a repeated-click interval and the face-screen request code.
 */
package com.evnoro.app.common;

public class AppConstant {
    /**
     * 连点的时间间隔
     */
    public static final int CLICK_DURATION = 500;
    /**
     * 刷脸页面的request code
     */
    public static final int REQUEST_FACE_ACTIVITY = 0x011;

}
