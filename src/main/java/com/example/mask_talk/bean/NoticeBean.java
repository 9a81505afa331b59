/*
 * Holds a code, a message and a list of notice records, all as public fields with no accessors.
 * Only the records implement Serializable.
 */
package com.example.mask_talk.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean  implements Serializable {

        public int id;
        public String title;
        public String content;
        public int userId;
        public long objectId;
        public int isLook;
        public int type;
        public long addTime;


    }
}
