/*
 * A plain value holding a date and a record count, both as strings, with getters, setters and a
 * toString that prints both fields.
 */
package com.evnoro.app.message;

public class Message {
    private String date;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String record_num;

    public Message(String date, String record_num) {
        super();
        this.date = date;
        this.record_num = record_num;
    }

    @Override
    public String toString() {
        return "Message [date=" + date + ", record_num=" + record_num + "]";
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
    }

}
