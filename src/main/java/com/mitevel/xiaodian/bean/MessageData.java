/*
 * Holds one pushed message; read_status and push_type are ints, and the other fields, including
 * push_status and if_del, are strings.
 */
package com.mitevel.xiaodian.bean;

public class MessageData {

    public String id;
    public String push_no;
    public String type;
    public String push_status;
    public String push_title;
    public int read_status;
    public int push_type;
    public String time;
    public String push_content;
    public String if_del;
    public String goods_id;
}
