// Stand-in for RongCloud IMLib's RongIMClient: the IM connection (connects for any token, no
// network), its listeners, and the callback types and enums the app's code uses.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /**
     * The SDK's ErrorCode has many specific codes. This stub has only UNKNOWN, so no failure
     * reason can be told apart.
     */
    public enum ErrorCode {
        UNKNOWN
    }

    /**
     * The SDK also has an open-error value. Here the only value is success, and connect always
     * reports it.
     */
    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            DISCONNECTED, CONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallbackEx extends ResultCallback<String> {
        public abstract void onTokenIncorrect();

        public abstract void OnDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static ConnectionStatusListener.ConnectionStatus connectionStatus =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static String currentUserId;

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static OnReceiveMessageListener getOnReceiveMessageListener() {
        return receiveMessageListener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * A token the server gave (MessageStore.token) connects as its user; a missing or unknown token
     * is refused. Callbacks come on the main looper.
     */
    public static void connect(final String token, final ConnectCallbackEx callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        String owner = MessageStore.userOf(token);
        if (owner == null) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        // The status turns CONNECTED at once, on the calling thread, before any callback runs. The
        // SDK passes through CONNECTING and reaches CONNECTED only after the server answers.
        currentUserId = owner;
        final String userId = currentUserId;
        changeConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        handler.post(() -> {
            if (callback != null) {
                callback.OnDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
    }

    public static void logout() {
        currentUserId = null;
        changeConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * What the IM server would tell the client (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT, put in by a
     * test): sets the status and tells the registered listener.
     */
    public static void changeConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }
}
