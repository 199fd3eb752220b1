/*
 * Gives one app-scoped id. fetchInfo reads it from private preferences, stores a fresh random UUID
 * when none exists, and returns it as a completed Task. The static instance lets callers share one
 * client.
 */
package idclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** The app-scoped id, made once at random and kept in SharedPreferences; one client for the process. */
public final class IdServiceClient {
    public static IdServiceClient instance;

    public final Context context;

    public IdServiceClient(Context context, int kind) {
        this.context = context;
    }

    /**
     * Synchronized, so two first calls on one client cannot store different ids.
     */
    public synchronized Task<Object> fetchInfo() {
        SharedPreferences prefs = context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
        String id = prefs.getString("app_set_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("app_set_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
