package com.evnoro.app.integral;

/**
 * One point record of INTEGRAL response.data; filled by JsonUtil.toList, so the field names are the
 * JSON keys. minus is 0 for a gain, otherwise the deducted amount.
 */
public class Integral {
    private String add_time;
    private String score;
    private int minus;
    private String content;
    private String res_name;

    public Integral() {
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getScore() {
        return score;
    }

    public int getMinus() {
        return minus;
    }

    public String getContent() {
        return content;
    }

    public String getRes_name() {
        return res_name;
    }
}
