/*
 * Holds one user's profile data as a code, a message and one DataBean. The DataBean combines an
 * album list, a detailed profile and a list of evaluation entries. The whole tree implements
 * Serializable, so it can be written in Java serial form as one object. Most methods only read or
 * write public fields. getUserAlbumList creates an empty list on demand, and getIsChatAndIsPhoto
 * combines two permission flags into one boolean. The detail, album and evaluation types also
 * print themselves field by field through toString.
 */
package com.example.mask_talk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * personal main
 */
public class PersionMainBean implements Serializable {

    public int code;
    public String msg;
    /**
     * A single object rather than a list, unlike the other envelopes. It stays null until set.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns null until setData runs. Callers reach the album, detail and evaluation parts
     * through this object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializing this object also serializes every list and bean it references. Each list stored
     * here must therefore be a serializable List implementation, and each element a Serializable
     * type.
     */
    public static class DataBean implements Serializable {

        public List<UserAlbumListBean> userAlbumList;
        /**
         * Null until set; the getter returns it as is, with no default object.
         */
        public UserDetailVoBean userDetailVo;
        public List<UserEvaluateVo> userEvaluateList;

        /**
         * Creates and stores an empty ArrayList when the list is null. Callers never get null, and
         * items they add go into this bean's own list.
         */
        public List<UserAlbumListBean> getUserAlbumList() {
            if (userAlbumList == null) {
                userAlbumList = new ArrayList<>();
            }

            return userAlbumList;
        }

        public UserDetailVoBean getUserDetailVo() {
            return userDetailVo;
        }

        /**
         * Unlike getUserAlbumList, this returns null when no list was set, so callers must check
         * before iterating.
         */
        public List<UserEvaluateVo> getUserEvaluateList() {
            return userEvaluateList;
        }

        /**
         * Replaces the whole list. Passing null is allowed, and the next getUserAlbumList call
         * then creates a fresh empty list.
         */
        public void setUserAlbumList(List<UserAlbumListBean> userAlbumList) {
            this.userAlbumList = userAlbumList;
        }

        public void setUserDetailVo(UserDetailVoBean userDetailVo) {
            this.userDetailVo = userDetailVo;
        }

        public void setUserEvaluateList(List<UserEvaluateVo> userEvaluateList) {
            this.userEvaluateList = userEvaluateList;
        }

        /**
         * Holds one user's profile together with per-viewer flags. The commented flags isOneBlack,
         * isTwoBlack, isChat, isPhoto, isEvaluate and isContact use 1 for no and 2 for yes, so an
         * unset value of 0 matches neither.
         */
        public static class UserDetailVoBean implements Serializable {

            public int id;
            public String avatar;
            public String nickname;
            public int sex;
            public int authType;
            public int isGoddess;
            public int isVip;
            public int isMachine;
            /**
             * ageStr is text, and this type has no numeric age field beside it.
             */
            public String ageStr;
            public String occupationOneName;
            public String occupationTwoName;
            public String hobbyStr;
            public String principleStr;
            /**
             * The free-text fields hobbyStr, principleStr and introduction are stored and printed
             * as is.
             */
            public String introduction;
            /**
             * state, isPay and isBeckoning have no value legend in this class, and their accessors
             * pass them through unchanged.
             */
            public int state;
            public int isPay;
            public int isBeckoning;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * payMoney is an int with no unit given in this class. getPayMoney and setPayMoney
             * pass it through unchanged.
             */
            public int payMoney;// 必脱需要支付的金额，非vip需要
            public double distance;// 距离
            /**
             * newTime is a raw long that getNewTime and setNewTime pass through unchanged.
             */
            public long newTime;// 上次更新时间
            /**
             * isOneBlack and isTwoBlack are two separate flags, each with its own 1 or 2 value.
             * This class never derives one from the other.
             */
            public int isOneBlack;// 1=否，2=是
            public int isTwoBlack;// 1=否，2=是
            /**
             * isChat and isPhoto also feed getIsChatAndIsPhoto, so changing their codes changes
             * that method's result.
             */
            public int isChat;// 聊天 1=不可以聊天 2=可以聊天
            public int isPhoto;// 照片 1=不可以看照片 2=可以看照片
            public int isEvaluate;// 1=没评价，2=已评价，评价内容就只能我自己评价

            /**
             * These accessors sit above the declarations of allPhotoNum and redPhotoNum. Java
             * allows this because methods may use instance fields declared later in the class.
             */
            public int getAllPhotoNum() {
                return allPhotoNum;
            }

            public void setAllPhotoNum(int allPhotoNum) {
                this.allPhotoNum = allPhotoNum;
            }

            public int getRedPhotoNum() {
                return redPhotoNum;
            }

            public void setRedPhotoNum(int redPhotoNum) {
                this.redPhotoNum = redPhotoNum;
            }

            public int allPhotoNum;// 所有相册数量
            /**
             * redPhotoNum is kept separately from allPhotoNum, and nothing here checks that it
             * stays at or below the total.
             */
            public int redPhotoNum;

            public String getQqAccount() {
                return qqAccount;
            }

            public void setQqAccount(String qqAccount) {
                this.qqAccount = qqAccount;
            }

            public String getWxAccount() {
                return wxAccount;
            }

            public void setWxAccount(String wxAccount) {
                this.wxAccount = wxAccount;
            }

            public int getIsContact() {
                return isContact;
            }

            public void setIsContact(int isContact) {
                this.isContact = isContact;
            }

            /**
             * qqAccount and wxAccount are plain strings, null until set. They appear in full in
             * toString output.
             */
            public String qqAccount;
            public String wxAccount;
            public String address;

            /**
             * Starts at -1, so a bean whose contact flag was never set differs from 1, from 2 and
             * from the int default 0.
             */
            public int isContact = -1;// 1=不联系 2=可以联系

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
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

            public void setAuthType(int authType) {
                this.authType = authType;
            }

            public int getIsGoddess() {
                return isGoddess;
            }

            public void setIsGoddess(int isGoddess) {
                this.isGoddess = isGoddess;
            }

            public int getIsVip() {
                return isVip;
            }

            public void setIsVip(int isVip) {
                this.isVip = isVip;
            }

            public int getIsMachine() {
                return isMachine;
            }

            public void setIsMachine(int isMachine) {
                this.isMachine = isMachine;
            }

            public String getAgeStr() {
                return ageStr;
            }

            public void setAgeStr(String ageStr) {
                this.ageStr = ageStr;
            }

            public String getOccupationOneName() {
                return occupationOneName;
            }

            public void setOccupationOneName(String occupationOneName) {
                this.occupationOneName = occupationOneName;
            }

            public String getOccupationTwoName() {
                return occupationTwoName;
            }

            public void setOccupationTwoName(String occupationTwoName) {
                this.occupationTwoName = occupationTwoName;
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

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getPayMoney() {
                return payMoney;
            }

            public void setPayMoney(int payMoney) {
                this.payMoney = payMoney;
            }

            public int getIsBeckoning() {
                return isBeckoning;
            }

            public void setIsBeckoning(int isBeckoning) {
                this.isBeckoning = isBeckoning;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public long getNewTime() {
                return newTime;
            }

            public void setNewTime(long newTime) {
                this.newTime = newTime;
            }

            public int getIsOneBlack() {
                return isOneBlack;
            }

            public void setIsOneBlack(int isOneBlack) {
                this.isOneBlack = isOneBlack;
            }

            public int getIsTwoBlack() {
                return isTwoBlack;
            }

            public void setIsTwoBlack(int isTwoBlack) {
                this.isTwoBlack = isTwoBlack;
            }

            public int getIsChat() {
                return isChat;
            }

            public void setIsChat(int isChat) {
                this.isChat = isChat;
            }

            public int getIsPhoto() {
                return isPhoto;
            }

            public void setIsPhoto(int isPhoto) {
                this.isPhoto = isPhoto;
            }

            /**
             * Despite "And" in its name, returns true when either flag is 2. isChat 2 with isPhoto
             * 1 gives true, both at 1 give false, and unset values of 0 give false.
             */
            public boolean getIsChatAndIsPhoto() {
                return isChat == 2 || isPhoto == 2;
            }

            public int getIsEvaluate() {
                return isEvaluate;
            }

            public void setIsEvaluate(int isEvaluate) {
                this.isEvaluate = isEvaluate;
            }

            /**
             * Lists every field by name and value, with strings wrapped in single quotes. A null
             * string therefore prints as 'null', which looks the same as the text null.
             */
            @Override
            public String toString() {
                return "UserDetailVoBean{" +
                        "id=" + id +
                        ", avatar='" + avatar + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", sex=" + sex +
                        ", authType=" + authType +
                        ", isGoddess=" + isGoddess +
                        ", isVip=" + isVip +
                        ", isMachine=" + isMachine +
                        ", occupationOneName='" + occupationOneName + '\'' +
                        ", occupationTwoName='" + occupationTwoName + '\'' +
                        ", hobbyStr='" + hobbyStr + '\'' +
                        ", principleStr='" + principleStr + '\'' +
                        ", introduction='" + introduction + '\'' +
                        ", state=" + state +
                        ", isPay=" + isPay +
                        ", payMoney=" + payMoney +
                        ", ageStr='" + ageStr + '\'' +
                        ", isBeckoning=" + isBeckoning +
                        ", distance=" + distance +
                        ", newTime=" + newTime +
                        ", isOneBlack=" + isOneBlack +
                        ", isTwoBlack=" + isTwoBlack +
                        ", isChat=" + isChat +
                        ", isPhoto=" + isPhoto +
                        ", isEvaluate=" + isEvaluate +
                        ", allPhotoNum=" + allPhotoNum +
                        ", redPhotoNum=" + redPhotoNum +
                        ", address='" + address + '\'' +
                        ", qqAccount='" + qqAccount + '\'' +
                        ", wxAccount='" + wxAccount + '\'' +
                        ", isContact=" + isContact +
                        '}';
            }
        }
    }

    /**
     * Describes one album photo. photoType selects the access rule, and isRuin and isCan carry the
     * viewer's unlock and view state, all as raw ints with no checks.
     */
    public static class UserAlbumListBean implements Serializable {

        public int id;
        public int userId;
        public String imageUrl;
        /**
         * sort is stored as given; nothing here orders the album list by it.
         */
        public int sort;
        public int type;
        /**
         * money is an int with no unit stated in this class.
         */
        public int money;
        /**
         * addTime is a raw long, and no time conversion happens here.
         */
        public long addTime;
        public int photoType;//0=公开，1=吃软饭（第一张图默认是1，其他图默认都是0），2 = VIP可看，3= 阅后即焚

        /**
         * The isRuin accessors appear before the field's declaration, which Java allows for
         * instance fields.
         */
        public int getIsRuin() {
            return isRuin;
        }

        public void setIsRuin(int isRuin) {
            this.isRuin = isRuin;
        }

        /**
         * Both flags default to 0, which is not a listed value for either. An unset photo
         * therefore reads as neither locked nor unlocked by these codes.
         */
        public int isRuin;//1=未解锁，2=已解锁
        public int isCan;//2=可以查看

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public int getPhotoType() {
            return photoType;
        }

        public void setPhotoType(int photoType) {
            this.photoType = photoType;
        }

        public int getIsCan() {
            return isCan;
        }

        public void setIsCan(int isCan) {
            this.isCan = isCan;
        }

        /**
         * Prints every field including imageUrl, so the output carries the full image address.
         */
        @Override
        public String toString() {
            // Field order follows the declarations, with strings wrapped in single quotes.
            return "UserAlbumListBean{" +
                    "id=" + id +
                    ", userId=" + userId +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", sort=" + sort +
                    ", type=" + type +
                    ", money=" + money +
                    ", addTime=" + addTime +
                    ", photoType=" + photoType +
                    ", isRuin=" + isRuin +
                    ", isCan=" + isCan +
                    '}';
        }
    }

    /**
     * Pairs an int type with a num value held as a String. This class neither parses nor checks
     * num.
     */
    public static class UserEvaluateVo implements Serializable {

        public String num;
        public int type;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Wraps num in single quotes, so a null num prints as 'null'.
         */
        @Override
        public String toString() {
            return "UserEvaluateVo{" +
                    "num='" + num + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
