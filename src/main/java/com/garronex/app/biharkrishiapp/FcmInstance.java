/*
 * When Firebase issues a new instance token, the token is logged and My.register_server is called
 * with this service; sendRegistrationToServer ignores the token it is given.
 */
package com.garronex.app.biharkrishiapp;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstance extends FirebaseInstanceIdService {
    private static final String TAG = FcmInstance.class.getSimpleName();
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
        Log.d(TAG,"Push "+refreshedToken);
    }
    private void sendRegistrationToServer(String id) {
        My.register_server(this);
    }
}
