package lmsstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import quaretia.io.quaretia.AdminNewTestCreation;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherTopicDetails;
import quaretia.io.quaretia.TeacherTopicQuesFrag;
import quaretia.io.quaretia.TeacherTopicVideoFrag;

/**
 * The start command: starts the app under Robolectric, which hosts Android here, with the server's
 * stand-in running, and prints what the screen shows. System properties: role (teacher, admin or
 * student; teacher unless told), topic (a topic of stubs/lms-data.json, 101 unless told),
 * page=videos to show the Videos page, screen=admin for AdminNewTestCreation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Signs in as the role and opens the topic screen with that topic's extras. AsyncTasks run as
     * they are started, and the main looper then runs what they posted.
     */
    public static TeacherTopicDetails openTopic(String role, String topicId) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TeacherTopicDetails activity = Robolectric.buildActivity(TeacherTopicDetails.class, topicIntent(role, topicId)).setup().get();
        idle();
        return activity;
    }

    /** Signs in as the role and gives the intent that opens the topic screen on that topic. */
    public static Intent topicIntent(String role, String topicId) {
        JsonObject user = SignIn.as(RuntimeEnvironment.getApplication(), role);
        JsonObject topic = LmsServer.topic(topicId);
        return new Intent(RuntimeEnvironment.getApplication(), TeacherTopicDetails.class)
                .putExtra("topicId", topicId)
                .putExtra("branchId", user.get("branchId").getAsString())
                .putExtra("courseId", topic.get("courseId").getAsString())
                .putExtra("courseName", topic.get("courseName").getAsString())
                .putExtra("subId", topic.get("subId").getAsString());
    }

    /** Swipes the topic screen to its Videos page, as a user would. */
    public static void showVideos(TeacherTopicDetails activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
    }

    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        LmsServer.start();
        Activity activity;
        View screen;
        if ("admin".equals(System.getProperty("screen"))) {
            activity = Robolectric.buildActivity(AdminNewTestCreation.class).setup().get();
            screen = activity.findViewById(android.R.id.content);
        } else {
            TeacherTopicDetails topicScreen = openTopic(System.getProperty("role", "teacher"), System.getProperty("topic", "101"));
            if ("videos".equals(System.getProperty("page"))) {
                showVideos(topicScreen);
                screen = page(topicScreen, TeacherTopicVideoFrag.class).getView();
            } else {
                screen = page(topicScreen, TeacherTopicQuesFrag.class).getView();
            }
            activity = topicScreen;
        }
        System.out.println("== " + activity.getTitle());
        print(screen);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            System.out.println("web view: " + (web.getLastLoadData() != null ? web.getLastLoadData().data
                    : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadedUrl()));
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                System.out.println("spinner: " + spinner.getAdapter().getItem(i) + (i == spinner.getSelectedItemPosition() ? " (selected)" : ""));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                System.out.println("list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows, those on screen:");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
