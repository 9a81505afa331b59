/*
 * Holds the signed-in user's profile, linked accounts and settings as plain fields with getters,
 * plus setters for what the app edits locally. Several fields use markers rather than nulls: id
 * and the region and occupation ids start at -1 for unset, and most int flags code 1 as off and 2
 * as on. Fields without a setter, such as the two tokens, balance, authType, isGoddess and the VIP
 * state, can't be changed through this class, so showing a new value needs a new object.
 */
package com.example.mask_talk.bean;

/**
 * The signed-in user as the app keeps it.
 */
public class UserInfoBean {
    /** -1 when nobody is signed in. */
    private int id = -1;
    /**
     * A second token, kept apart from the login token in token and read-only here.
     */
    private String rongToken;
    /** The login token the backend gave. */
    private String token;
    private String avatar;
    /**
     * A boolean, unlike the int isVip, and read through getIsMineVip. The two are separate fields,
     * and nothing here keeps them in step.
     */
    private boolean isMineVip;
    private String phone;
    private String nickname;
    /**
     * An int code with no default, so it reads 0 until it is set or parsed.
     */
    private int sex;
    /** 1 not verified as a real person, 2 verified. */
    private int authType;
    /** 2 a verified goddess. */
    private int isGoddess;
    /**
     * A whole number, read-only here, so after a spend only a fresh copy from the backend shows
     * the new amount.
     */
    private int balance;
    /**
     * Apart from isMineVip, the only boolean field here, and the only one with a setter. Its
     * getter uses the isX form, while isMineVip uses getIsMineVip.
     */
    private boolean register;
    /** The linked WeChat and QQ accounts: ids (empty or null when unbound) and names. */
    private String wxId;
    private String wxName;
    private String qqId;
    private String qqName;
    /** -1 when not chosen, as the occupations below. */
    private int provinceId = -1;
    private int cityId = -1;
    /**
     * With the ids just above, -1 stays after parsing when the JSON lacks the key, because Gson
     * keeps the field's initial value.
     */
    private int occupationOneId = -1;
    private int occupationTwoId = -1;
    /**
     * Kept as text, so constellation is a separate field and is not worked out from the birthday
     * here.
     */
    private String birthday;
    private String constellation;
    /**
     * Each holds its items as one string; this class doesn't split them.
     */
    private String hobbyStr;
    private String principleStr;
    /**
     * Height and weight are strings, so units or blanks pass through without being parsed.
     */
    private String height;
    private String weight;
    private String introduction;
    /**
     * These two are contact details kept apart from the linked wxId and qqId. isContact decides
     * whether they are shown.
     */
    private String wxAccount;
    private String qqAccount;
    /** 2 shows the contact details, 1 hides them. */
    private int isContact;
    /**
     * Both coordinates read 0.0 until set, and a 0,0 pair can't be told apart from a real spot.
     */
    private double lat;
    private double lon;
    /** 2 a member, until vipEndTime. */
    private int isVip;
    /**
     * Kept as text and never compared with the clock here, so isVip alone says whether membership
     * is on.
     */
    private String vipEndTime;
    /** Paid album: 2 on, 1 off. */
    private int isPay;
    /** Ended activities still shown: 2 on, 1 off. */
    private int isActive;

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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOccupationOneId() {
        return occupationOneId;
    }

    public void setOccupationOneId(int occupationOneId) {
        this.occupationOneId = occupationOneId;
    }

    public int getOccupationTwoId() {
        return occupationTwoId;
    }

    public void setOccupationTwoId(int occupationTwoId) {
        this.occupationTwoId = occupationTwoId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHobbyStr() {
        return hobbyStr;
    }

    public void setHobbyStr(String hobbyStr) {
        this.hobbyStr = hobbyStr;
    }

    public String getPrincipleStr() {
        return principleStr;
    }

    public void setPrincipleStr(String principleStr) {
        this.principleStr = principleStr;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public String getQqAccount() {
        return qqAccount;
    }

    public void setQqAccount(String qqAccount) {
        this.qqAccount = qqAccount;
    }

    public int getIsContact() {
        return isContact;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public int getIsPay() {
        return isPay;
    }

    /**
     * Takes the raw code, 2 for on or 1 for off; any other int is stored as given.
     */
    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getToken() {
        return token;
    }
}
