package com.example.mask_talk.bean;

/**
 * The signed-in user as the app keeps it.
 */
public class UserInfoBean {
    /** -1 when nobody is signed in. */
    private int id = -1;
    private String rongToken;
    private String avatar;
    private boolean isMineVip;
    private String phone;
    private String nickname;
    private int sex;
    /** 1 not verified as a real person, 2 verified. */
    private int authType;
    /** 2 a verified goddess. */
    private int isGoddess;
    private int balance;
    private boolean register;
    /** The linked WeChat and QQ accounts: ids (empty or null when unbound) and names. */
    private String wxId;
    private String wxName;
    private String qqId;
    private String qqName;
    private int provinceId;
    private int cityId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRongToken() {
        return rongToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean getIsMineVip() {
        return isMineVip;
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

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
