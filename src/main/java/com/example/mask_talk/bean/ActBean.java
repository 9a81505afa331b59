package com.example.mask_talk.bean;

import android.app.Activity;
import android.content.Context;

import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.ParameterizedObserver;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * A post of the feed: an activity (type 1) or a dynamic (type 2), with its author and the signed-in
 * user's relation to it. Flags are 2 for yes and 1 for no. Its actions post to the backend, take
 * the post's new state from the answer, tell the app (event 10020 with the post as JSON) and then
 * call back.
 */
public class ActBean {
    private int id;
    private int userId;
    private int type;
    private String introduce;
    /** The images' URLs, comma separated. */
    private String imageUrlStr;
    private int praiseNum;
    private int commentNum;
    private int joinNum;
    private long addTime;
    /** The activity's day (millis) and part of it, its kind and place. */
    private long planTime;
    private String timeType;
    private String titleTypeStr;
    private String address;
    /** From the viewer, in km; null when unknown. */
    private Double distance;
    private String nickname;
    private String avatar;
    private int sex;
    private int isVip;
    private int authType;
    private int isGoddess;
    /** The viewer has praised it, commented on it, joined it. */
    private int isPraise;
    private int commented;
    private int isJoin;
    /** Comments open (1) or closed (2); ended; deleted. */
    private int isComment;
    private int isOver;
    private int isDelete;

    /** Called back when an action succeeded, with the action's type (comment 2 / join 3, the option, or isPraise). */
    public interface Callback {
        void done(int type);
    }

    /** Comments (type 2, content the text) or joins (type 3, content the photo's URL). */
    public void commentAndJoin(Context context, String content, int type, Callback callback) {
        HashMap<String, Object> map = params();
        map.put("content", content);
        map.put("type", type);
        act(context, Api.Act.commentAndJoin, map, callback, type);
    }

    /** The owner's options: 1 close comments, 2 open them, 3 delete, 4 end. */
    public void moreOpt(int optType, Activity activity, Callback callback) {
        HashMap<String, Object> map = params();
        map.put("optType", optType);
        act(activity, Api.Act.moreOpt, map, callback, optType);
    }

    /** Praises it, or takes the praise back. */
    public void priseOrNot(Activity activity, Callback callback) {
        act(activity, Api.Act.priseOrNot, params(), callback, 0);
    }

    /** Takes the counts and flags of the same post in another state. */
    public void copyStatus(ActBean other) {
        praiseNum = other.praiseNum;
        commentNum = other.commentNum;
        joinNum = other.joinNum;
        isPraise = other.isPraise;
        commented = other.commented;
        isJoin = other.isJoin;
        isComment = other.isComment;
        isOver = other.isOver;
        isDelete = other.isDelete;
    }

    private HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        map.put("activeId", id);
        return map;
    }

    private void act(Context context, String path, HashMap<String, Object> map, Callback callback, int type) {
        HttpManager.getInstance().post(path, map, new ParameterizedObserver<ActBean>(context) {
            @Override
            public void success(BaseBean<ActBean> bean) {
                copyStatus(bean.getData());
                EventBus.getDefault().post(new EventMessage(new Gson().toJson(ActBean.this), 10020));
                callback.done(type == 0 ? isPraise : type);
            }
        });
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImageUrlStr() {
        return imageUrlStr;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getPlanTime() {
        return planTime;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getTitleTypeStr() {
        return titleTypeStr;
    }

    public String getAddress() {
        return address;
    }

    public Double getDistance() {
        return distance;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getAuthType() {
        return authType;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public int getIsDelete() {
        return isDelete;
    }
}
