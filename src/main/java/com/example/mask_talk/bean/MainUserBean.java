/*
 * Holds a code, a message and a list of user records. Unlike the outer class, the records are
 * Serializable, so each can be written in Java serial form on its own. Each record's accessors
 * read or write its public fields directly. getAvatar replaces null with an empty string. The
 * newTime field is reached through getNewDate and setNewDate.
 */
package com.example.mask_talk.bean;

import java.io.Serializable;
import java.util.List;

public class MainUserBean {


    public int code;
    public String msg;
    /**
     * Null until set. The outer class does not implement Serializable, so only the records can be
     * serialized, not this envelope.
     */
    public List<DataBean> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is part of the default serial form, so changing the set of fields changes the
     * form that stored copies must match.
     */
    public static class DataBean implements Serializable {
        /**
         * Starts at -1 rather than 0, so a record whose time was never set can be told apart from
         * one set to 0.
         */
        public long newTime = -1;
        /**
         * Starts as an empty string, so getCityName returns non-null until something assigns null.
         */
        public String cityName = "";
        public int id;
        public String avatar;
        public int occupationOneId;//职业1
        public int occupationTwoId;//职业2
        public String occupationOneName;//职业1 名称
        public String occupationTwoName;//职业2 名称
        public int sex;
        /**
         * ageStr and age are independent fields, and setting one never updates the other.
         */
        public String ageStr;
        public int age;//年龄
        public String nickname;
        /**
         * 0 is also the int default, so a record whose authType was never set reads as the first
         * listed state.
         */
        public int authType;//0=未认证,1=手机号，2=头像,3=微信,4=QQ'
        public int isMachine;//0=真实用户,1=机器人
        public int isGoddess;//0 非女神，1正常女神，2过期女神，3隐藏女神
        public int isVip;
        public int provinceId;//省份Id
        public String provinceName;//省份地址
        public double distance;
        /**
         * The flags use different codes, as their comments show. state uses 1 and 0, while
         * isBeckoning and isComplete use 1 and 2, so their default of 0 matches neither listed
         * value.
         */
        public int state;//1开启，0勿扰
        public int isBeckoning;// 2:有招呼,1:无招呼
        public int isComplete;//1 未认证 2已认证

        public int getAge() {
            return age;
        }

        public String getCityName() {
            return cityName;
        }

        public int getIsComplete() {
            return isComplete;
        }

        public int getState() {
            return state;
        }

        public int getOccupationOneId() {
            return occupationOneId;
        }

        public int getOccupationTwoId() {
            return occupationTwoId;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getIsBeckoning() {
            return isBeckoning;
        }

        public int getIsGoddess() {
            return isGoddess;
        }

        public double getDistance() {
            return distance;
        }

        public int getSex() {
            return sex;
        }

        public int getId() {
            return id;
        }

        /**
         * Replaces a null avatar with an empty string and stores it. The change persists in the
         * field and in any later serialization of this record.
         */
        public String getAvatar() {
            if (avatar == null) {
                avatar = "";
            }
            return avatar;
        }

        public String getOccupationOneName() {
            return occupationOneName;
        }

        public String getOccupationTwoName() {
            return occupationTwoName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAgeStr() {
            return ageStr;
        }

        public int getAuthType() {
            return authType;
        }

        public int getIsMachine() {
            return isMachine;
        }

        /**
         * getNewDate and setNewDate access the newTime field under the name NewDate. getNewDate
         * returns -1 until setNewDate runs, because of the field's initial value.
         */
        public long getNewDate() {
            return newTime;
        }

        public void setNewDate(long newTime) {
            this.newTime = newTime;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setIsBeckoning(int isBeckoning) {
            this.isBeckoning = isBeckoning;
        }

        public void setIsComplete(int isComplete) {
            this.isComplete = isComplete;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setOccupationOneId(int occupationOneId) {
            this.occupationOneId = occupationOneId;
        }

        public void setOccupationTwoId(int occupationTwoId) {
            this.occupationTwoId = occupationTwoId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setOccupationOneName(String occupationOneName) {
            this.occupationOneName = occupationOneName;
        }

        public void setOccupationTwoName(String occupationTwoName) {
            this.occupationTwoName = occupationTwoName;
        }

        public void setIsMachine(int isMachine) {
            this.isMachine = isMachine;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public void setIsGoddess(int isGoddess) {
            this.isGoddess = isGoddess;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

    }
}
