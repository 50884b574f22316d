// Stand-in for the Meiqia chat SDK (not served by any reachable registry); a chat service is not
// rebuilt: init always reports success.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

public class MQConfig {

    public interface OnInitCallback {
        void onSuccess(String clientId);

        void onFailure(int code, String message);
    }

    public static void init(Context context, OnInitCallback callback) {
        callback.onSuccess(context.getPackageName());
    }
}
