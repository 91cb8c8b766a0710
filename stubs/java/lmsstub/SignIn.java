package lmsstub;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's sign-in, which is not rebuilt here: it saves a user of
 * stubs/lms-data.json (teacher, admin or student) in place of the one signed in before, as the
 * app's sign-in would: the JSON of teacherObj, adminObj or studentObj in the eka5398 preferences,
 * and studentResult in StudentPref.
 */
public final class SignIn {

    public static JsonObject as(Context context, String role) {
        JsonObject user = LmsServer.data.getAsJsonObject("users").getAsJsonObject(role);
        context.getSharedPreferences("eka5398", Context.MODE_PRIVATE).edit().clear()
                .putString(role + "Obj", user.get("obj").toString()).commit();
        context.getSharedPreferences("StudentPref", Context.MODE_PRIVATE).edit()
                .putString("studentResult", user.get("studentResult").getAsString()).commit();
        return user.getAsJsonObject("obj");
    }
}
