// Stand-in for the drone SDK's JsonUtil: JSON text of an object, through Gson.
package dji.v5.utils.common;

import com.google.gson.Gson;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
