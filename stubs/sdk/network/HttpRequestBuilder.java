// Stand-in for Fast Android Networking's request builder (the app's wrapper): real HTTP on OkHttp, the JSON reply or error delivered on the main thread.
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.ResponseCallback;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequestBuilder {
    private static OkHttpClient client;

    private final boolean post;
    private final String url;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private Object tag;

    private HttpRequestBuilder(boolean post, String url) {
        this.post = post;
        this.url = url;
    }

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    /** A GET; added parameters go in the query. */
    public static HttpRequestBuilder get(String url) {
        return new HttpRequestBuilder(false, url);
    }

    /** A POST; added parameters go as a form body. */
    public static HttpRequestBuilder newRequest(String url) {
        return new HttpRequestBuilder(true, url);
    }

    public HttpRequestBuilder addParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    public HttpRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** OkHttp has no request priority: accepted and not used. */
    public HttpRequestBuilder setPriority(Priority priority) {
        return this;
    }

    public HttpRequest build() {
        Request.Builder request = new Request.Builder().tag(tag);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : parameters.entrySet()) form.add(p.getKey(), p.getValue());
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : parameters.entrySet()) query.addQueryParameter(p.getKey(), p.getValue());
            request.url(query.build());
        }
        return new HttpRequest(request.build());
    }

    public static final class HttpRequest {
        private final Request request;

        private HttpRequest(Request request) {
            this.request = request;
        }

        public void getAsJSONObject(ResponseCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(new ANError(0, null, "connectionError", e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        main.post(() -> callback.onError(new ANError(code, body, "responseFromServerError", null)));
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(body);
                        main.post(() -> callback.onResponse(json));
                    } catch (JSONException e) {
                        main.post(() -> callback.onError(new ANError(code, body, "parseError", e)));
                    }
                }
            });
        }
    }
}
