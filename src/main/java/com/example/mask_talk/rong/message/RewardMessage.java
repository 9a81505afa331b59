/*
 * Defines a custom chat message content that carries reward fields as strings, with two ways to
 * serialize them. UTF-8 JSON bytes go over the wire through encode and the byte[] constructor. A
 * Parcel passes them between Android components through writeToParcel and the Parcel constructor,
 * reached by way of CREATOR. Each pair must agree on its keys or on its field order, or values
 * land in the wrong fields.
 */
package com.example.mask_talk.rong.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this content type inside messages, so both sender and receiver must use the
 * same string.
 */
@MessageTag(value = "RCD:DiamondRewardMsg", flag = 3)
public class RewardMessage extends MessageContent {
    /**
     * Rebuilds an instance from a Parcel through the Parcel constructor and makes typed arrays for
     * the framework.
     */
    public static final Parcelable.Creator<RewardMessage> CREATOR = new Parcelable.Creator<RewardMessage>() {
        @Override
        public RewardMessage createFromParcel(Parcel source) {
            return new RewardMessage(source);
        }

        @Override
        public RewardMessage[] newArray(int size) {
            return new RewardMessage[size];
        }
    };
    /**
     * All fields are public and may be null; the getters and setters below only read and write
     * them.
     */
    public String value;
    public String desc;
    public String transId;
    public String status;
    public String messageUId;
    public String messageId;
    public String extra;

    public RewardMessage() {
    }

    /**
     * Decodes the JSON produced by encode. Every key is optional and a missing one leaves its
     * field null, so {"value":"10","desc":"gift"} sets only value and desc. A JSONException is
     * printed, and any fields set before it keep their values.
     */
    public RewardMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("desc")) {
                this.setDesc(jsonObj.getString("desc"));
            }

            if (jsonObj.has("value")) {
                this.setValue(jsonObj.getString("value"));
            }

            if (jsonObj.has("status")) {
                this.setStatus(jsonObj.getString("status"));
            }

            if (jsonObj.has("transId")) {
                this.setTransId(jsonObj.getString("transId"));
            }

            if (jsonObj.has("messageUId")) {
                this.setMessageUId(jsonObj.getString("messageUId"));
            }

            if (jsonObj.has("extra")) {
                this.setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("messageId")) {
                this.setMessageId(jsonObj.getString("messageId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: value, desc, transId, status, messageUId,
     * extra, messageId. Swapping any two reads shifts the values into the wrong fields.
     */
    public RewardMessage(Parcel in) {
        this.value = ParcelUtils.readFromParcel(in);
        this.desc = ParcelUtils.readFromParcel(in);
        this.transId = ParcelUtils.readFromParcel(in);
        this.status = ParcelUtils.readFromParcel(in);
        this.messageUId = ParcelUtils.readFromParcel(in);
        this.setExtra(ParcelUtils.readFromParcel(in));
        this.messageId = ParcelUtils.readFromParcel(in);
    }

    /**
     * Builds the JSON that the byte[] constructor reads. extra is left out when it is null or
     * empty. The other fields are put as they are, and Android's JSONObject.put removes the key
     * when the value is null, so unset fields are simply absent. Returns null if any step throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObj.put("extra", this.getExtra());
            }

            jsonObj.put("value", this.value);
            jsonObj.put("desc", this.desc);
            jsonObj.put("status", this.status);
            jsonObj.put("transId", this.transId);
            jsonObj.put("messageUId", this.messageUId);
            jsonObj.put("messageId", messageId);

            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is what the Parcel constructor relies on; when adding a field, append it at the
     * same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.value);
        ParcelUtils.writeToParcel(dest, this.desc);
        ParcelUtils.writeToParcel(dest, this.transId);
        ParcelUtils.writeToParcel(dest, this.status);
        ParcelUtils.writeToParcel(dest, this.messageUId);
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.messageId);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransId() {
        return this.transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getMessageUId() {
        return this.messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
