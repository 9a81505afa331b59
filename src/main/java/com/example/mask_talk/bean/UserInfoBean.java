package com.example.mask_talk.bean;

/**
 * The signed-in user as the app keeps it.
 */
public class UserInfoBean {
    private String id;
    private String phone;
    /** The linked WeChat and QQ accounts: ids (empty or null when unbound) and names. */
    private String wxId;
    private String wxName;
    private String qqId;
    private String qqName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }
}
