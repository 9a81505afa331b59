/*
 * A plain holder of five reminder switches, with a getter and setter each; nothing here checks
 * that a value is 1 or 2, and a field that is never set stays 0.
 */
package app.mask.common.base;

/**
 * The user's message reminder switches; 2 is on, 1 is off.
 */
public class NoticeSettings {
    private int chat;
    private int interact;
    private int system;
    /**
     * Shake and voice use the same 2/1 values as the message switches above, and the class treats
     * all five alike.
     */
    private int shake;
    private int voice;

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getInteract() {
        return interact;
    }

    public void setInteract(int interact) {
        this.interact = interact;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getShake() {
        return shake;
    }

    public void setShake(int shake) {
        this.shake = shake;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }
}
