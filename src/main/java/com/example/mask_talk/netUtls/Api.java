/*
 * Collects the backend's endpoint paths as string constants. A path is appended to BASE_URL by
 * plain concatenation when a request is posted. Top-level names are flat paths, while the Msg and
 * Act holders prefix theirs with msg/ and act/, so those requests go to sub-paths under the same
 * base. All three classes have private constructors and are used only for their constants.
 */
package com.example.mask_talk.netUtls;

/**
 * The backend's paths, relative to BASE_URL.
 */
public final class Api {
    /**
     * Set by the system property "api.base.url"; the default is the backend on this machine.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:18080/api/");

    /**
     * Each value equals its field name. Because the joining is plain concatenation, paths carry no
     * leading slash and the base must end in one: BASE_URL + login gives …/api/login. The string,
     * not the field name, is what the backend receives, so editing a value moves that call to
     * another endpoint.
     */
    public static final String getOccupationOneList = "getOccupationOneList";
    public static final String getOccupationTwoList = "getOccupationTwoList";
    public static final String setRemarkOpt = "setRemarkOpt";
    public static final String getHtmlInfo = "getHtmlInfo";
    public static final String getUserBasics = "getUserBasics";
    public static final String giftReceive = "giftReceive";
    public static final String giftPanel = "giftPanel";
    public static final String giveGift = "giveGift";
    public static final String setSex = "setSex";
    public static final String login = "login";
    public static final String checkToken = "checkToken";
    public static final String checkBind = "checkBind";
    public static final String useInviteCode = "useInviteCode";
    public static final String setUserData = "setUserData";
    public static final String upload = "upload";
    public static final String applyInviteCode = "applyInviteCode";
    public static final String getSmsCode = "getSmsCode";
    public static final String validateSms = "validateSms";
    public static final String updatePhone = "updatePhone";
    public static final String relationOpt = "relationOpt";
    public static final String feedback = "feedback";
    public static final String getAllRegionList = "getAllRegionList";
    /**
     * The result of this call is what AlipayBean's fields describe: Alipay's order string or
     * WeChat pay's parameters.
     */
    public static final String rechargeOrder = "rechargeOrder";
    public static final String getMemberSetMeal = "getMemberSetMeal";
    public static final String buyMember = "buyMember";
    public static final String heartBeatList = "heartBeatList";
    public static final String blackList = "blackList";
    public static final String visitorList = "visitorList";
    public static final String getUserAlbum = "getUserAlbum";
    public static final String sortAlbum = "sortAlbum";
    public static final String report = "report";
    public static final String getParamInfo = "getParamInfo";
    public static final String getNewVersion = "getNewVersion";
    public static final String closeAccount = "closeAccount";
    public static final String newhandNInviteCode = "newhandNInviteCode";
    public static final String resetOpt = "resetOpt";
    public static final String lookPhotoOpt = "lookPhotoOpt";
    public static final String yesAndNoPayOpt = "yesAndNoPayOpt";
    public static final String yesAndNoActiveOpt = "yesAndNoActiveOpt";
    public static final String getUserList = "getUserList";
    public static final String lookPersonalHome = "lookPersonalHome";
    public static final String yesAndNoLikeOpt = "yesAndNoLikeOpt";
    public static final String evaluateOpt = "evaluateOpt";
    public static final String chatOneOpt = "chatOneOpt";
    public static final String chatTwoOpt = "chatTwoOpt";
    public static final String chatThreeOpt = "chatThreeOpt";
    public static final String unLockOneOpt = "unLockOneOpt";
    public static final String unLockTwoOpt = "unLockTwoOpt";
    public static final String unLockThreeOpt = "unLockThreeOpt";
    public static final String addAndRemoveBlackList = "addAndRemoveBlackList";

    /**
     * Private so that Api can't be created from outside; it only holds constants.
     */
    private Api() {
    }

    /** Message centre paths. */
    public static final class Msg {
        /**
         * These start with msg/ and need no slash in front, because BASE_URL already ends in one.
         */
        public static final String noticeSettings = "msg/noticeSettings";
        public static final String noticeSetUp = "msg/noticeSetUp";
        public static final String interaction = "msg/interaction";
        public static final String notices = "msg/notices";
        public static final String rewardRecord = "msg/rewardRecord";
        public static final String readNotice = "msg/readNotice";

        /**
         * Private for the same reason as Api's constructor.
         */
        private Msg() {
        }
    }

    /** Activity feed paths. */
    public static final class Act {
        /**
         * Act paths follow the same rule with the act/ prefix.
         */
        public static final String getUserActiveList = "act/getUserActiveList";
        public static final String getActiveList = "act/getActiveList";
        public static final String publishAuth = "act/publishAuth";
        public static final String publish = "act/publish";
        public static final String commentAndJoin = "act/commentAndJoin";
        public static final String moreOpt = "act/moreOpt";
        public static final String priseOrNot = "act/priseOrNot";

        private Act() {
        }
    }
}
