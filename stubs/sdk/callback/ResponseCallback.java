// Stand-in for the app's Fast Android Networking JSON callback: receives a request's parsed reply or its error.
package callback;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface ResponseCallback {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
