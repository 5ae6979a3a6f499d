// Stand-in for Fast Android Networking's entry point and request builder: real HTTP on OkHttp, the JSON reply or error delivered on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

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

public final class AndroidNetworking {
    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    /** A GET; added parameters go in the query. */
    public static RequestBuilder get(String url) {
        return new RequestBuilder(false, url);
    }

    /** A POST; added parameters go as a form body. */
    public static RequestBuilder post(String url) {
        return new RequestBuilder(true, url);
    }

    public static final class RequestBuilder {
        private final boolean post;
        private final String url;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private Object tag;

        private RequestBuilder(boolean post, String url) {
            this.post = post;
            this.url = url;
        }

        /**
         * Both verbs take this call in this stub: build() sends the pairs as a form body on a POST
         * and as query parameters on a GET, whereas the library's GET builder takes query
         * parameters through addQueryParameter.
         */
        public RequestBuilder addBodyParameter(String name, String value) {
            parameters.put(name, value);
            return this;
        }

        /**
         * The tag is only set on the OkHttp request, and nothing here cancels requests by tag,
         * unlike the library's AndroidNetworking.cancel(tag).
         */
        public RequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp has no request priority: accepted and not used. */
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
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
            return new ANRequest(request.build());
        }
    }

    public static final class ANRequest {
        private final Request request;

        private ANRequest(Request request) {
            this.request = request;
        }

        public void getAsJSONObject(JSONObjectRequestListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> listener.onError(new ANError(0, null, "connectionError", e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        main.post(() -> listener.onError(new ANError(code, body, "responseFromServerError", null)));
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(body);
                        main.post(() -> listener.onResponse(json));
                    } catch (JSONException e) {
                        main.post(() -> listener.onError(new ANError(code, body, "parseError", e)));
                    }
                }
            });
        }
    }
}
