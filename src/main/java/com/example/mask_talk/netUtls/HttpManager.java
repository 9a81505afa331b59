package com.example.mask_talk.netUtls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a parameter map as JSON to Api.BASE_URL + path on an IO thread and delivers the answer's
 * text to the observer on the main thread.
 */
public final class HttpManager {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();
    /** Text values (an EditText's Editable, say) go as their text. */
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(CharSequence.class,
            (JsonSerializer<CharSequence>) (text, type, context) -> new JsonPrimitive(text.toString())).create();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** The app's one HTTP client (uploads use it too). */
    public OkHttpClient getClient() {
        return client;
    }

    public void post(String path, Map<String, ?> params, MyObserver observer) {
        final String body = gson.toJson(params);
        Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(Api.BASE_URL + path)
                    .post(RequestBody.create(JSON, body)).build();
            try (Response response = client.newCall(request).execute()) {
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
