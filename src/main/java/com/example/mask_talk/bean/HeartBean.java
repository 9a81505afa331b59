/*
 * Holds a status code, a message and a list of per-user records. Each record carries profile
 * fields, two timestamps, a distance and an address. Fields are public and each accessor reads or
 * writes them directly, so both routes change the same state. The record's avatar getter is the
 * only accessor that contains logic.
 */
package com.example.mask_talk.bean;

import java.util.List;

public class HeartBean {

    public int code;
    public String msg;
    /**
     * Null until setData runs or the field is assigned directly. getData returns whatever is
     * stored, so callers must handle both null and an empty list.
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
     * One record per user. Nothing in this class fills or checks these fields, so each int and
     * long defaults to 0, the double to 0.0 and each string to null until set.
     */
    public static class DataBean {

        public int id;
        public int userId;
        public String avatar;
        public int sex;
        public int authType;// 认证类型
        /**
         * Stored as a raw int with no checks, so a value outside the listed codes passes through
         * unchanged.
         */
        public int isGoddess;// 0=非goddess ,1=正常goddess ,3=隐藏goddess
        public int isVip;// 0 = 非VIP，1= VIP
        public String occupationOneName;
        public String occupationTwoName;
        public String nickname;
        /**
         * addTime and newTime are raw longs, and no unit conversion happens here. Both read 0 when
         * never set.
         */
        public long addTime;
        public long newTime;
        /**
         * Kept separately from userId; the class never compares or derives one from the other.
         */
        public int beUserId;
        public String ageStr;
        public double distance;
        public String address;

        public void setId(int id) {
            this.id = id;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public void setIsGoddess(int isGoddess) {
            this.isGoddess = isGoddess;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setOccupationOneName(String occupationOneName) {
            this.occupationOneName = occupationOneName;
        }

        public void setOccupationTwoName(String occupationTwoName) {
            this.occupationTwoName = occupationTwoName;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setNewTime(long newTime) {
            this.newTime = newTime;
        }

        public void setBeUserId(int beUserId) {
            this.beUserId = beUserId;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        /**
         * Returns an empty string instead of null and writes it back into the field. After the
         * first call, the public avatar field no longer holds null either.
         */
        public String getAvatar() {
            if (avatar == null) {
                avatar = "";
            }
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getAuthType() {
            return authType;
        }

        public int getIsGoddess() {
            return isGoddess;
        }

        public int getIsVip() {
            return isVip;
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

        public long getAddTime() {
            return addTime;
        }

        public long getNewTime() {
            return newTime;
        }

        public int getBeUserId() {
            return beUserId;
        }

        public String getAgeStr() {
            return ageStr;
        }

        public double getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }
    }
}
