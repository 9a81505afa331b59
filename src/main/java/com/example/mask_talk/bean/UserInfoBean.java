package com.example.mask_talk.bean;

/**
 * The signed-in user as the app keeps it.
 */
public class UserInfoBean {
    private String id;
    private String phone;
    private String nickname;
    private int sex;
    /** 1 not verified as a real person, 2 verified. */
    private int authType;
    /** 2 a verified goddess. */
    private int isGoddess;
    private int balance;
    private boolean register;
    /** 2 a member, until vipEndTime. */
    private int isVip;
    private String vipEndTime;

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

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAuthType() {
        return authType;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getBalance() {
        return balance;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }
}
