// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid <= 21), whose service can't be
// reached from here: the instance id and its token are made on the device and kept in its preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final Context context;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        store = context.getSharedPreferences("com.google.firebase.iid.store", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context application = applicationContext();
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    /** The same id and token on every call, until the app's data is cleared. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        String id = store.getString("id", null);
        String token = store.getString("token", null);
        if (id == null || token == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("id", id).putString("token", token).apply();
        }
        return Tasks.forResult(new InstanceIdResult(id, token));
    }

    /** The running application; the app makes no init call, so it is taken from the process. */
    static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
