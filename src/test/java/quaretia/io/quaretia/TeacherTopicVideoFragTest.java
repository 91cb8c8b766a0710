/*
 * Exercises the topic's Videos page for teacher, admin and student against LmsServer. It covers
 * when the list is fetched, which videos each role sees, and the content-type spinner. It also
 * covers where a tapped video plays, the admin's lock and report menu, and how a student's view is
 * counted and then listed by VideoViewReport. Finally it checks the player's fullscreen handling.
 * open builds the screen for a role and topic and brings up the Videos page. row binds a list row
 * so the tests can read and tap it.
 */
package quaretia.io.quaretia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lmsstub.LmsServer;
import lmsstub.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherTopicVideoFragTest {
    private TeacherTopicDetails activity;
    private TeacherTopicVideoFrag frag;

    @Before
    public void startServer() throws Exception {
        LmsServer.start();
    }

    @Test
    public void listsTheVideosWhenShownAndPlaysTheFirstInline() {
        activity = StartApp.openTopic("teacher", "101");
        // Opening the screen shows only the Questions page, so the videos have not been fetched
        // yet.
        assertFalse(LmsServer.requests.contains("getTopicVideos"));
        showVideos();
        assertEquals(asList("1 Photosynthesis basics", "2 Leaf structure", "3 Chlorophyll", "4 Light reactions"), rows());
        // The first video in the list plays inline as soon as the list loads.
        assertEquals("https://player.vimeo.com/video/1001", shadowOf(frag.webView).getLastLoadedUrl());
        // A teacher's rows have no menu; an admin's rows do.
        assertEquals(View.GONE, row(0).findViewById(R.id.image_menu).getVisibility());

        open("student", "101");
        // The student's list leaves out Chlorophyll and numbers the remaining rows again from 1.
        assertEquals(asList("1 Photosynthesis basics", "2 Leaf structure", "3 Light reactions"), rows());
    }

    @Test
    public void spinnerPicksThePrimaryVideosOrTheRest() {
        open("teacher", "102");
        // Topic 102 has two content types, so the spinner shows them in this order, with the first
        // one selected.
        assertEquals(View.VISIBLE, frag.spVType.getVisibility());
        assertEquals(2, frag.spVType.getAdapter().getCount());
        assertEquals("ENGLISH", frag.spVType.getAdapter().getItem(0));
        assertEquals("HINDI", frag.spVType.getAdapter().getItem(1));
        assertEquals(asList("1 Cells in English", "2 Tissues in English"), rows());
        // Picking HINDI lists its one video and plays it inline.
        frag.spVType.setSelection(1);
        StartApp.idle();
        assertEquals(asList("1 Cells in Hindi"), rows());
        assertEquals("https://player.vimeo.com/video/2002", shadowOf(frag.webView).getLastLoadedUrl());

        // The pager takes the page's view down and makes it again: the spinner still has two entries.
        activity.getSupportFragmentManager().beginTransaction().detach(frag).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(frag).commitNow();
        StartApp.idle();
        // After the view is made again the page fetches again and returns to the first type; the
        // entry count shows that the spinner was not filled twice.
        assertEquals(asList("1 Cells in English", "2 Tissues in English"), rows());
        assertEquals(2, frag.spVType.getAdapter().getCount());
    }

    @Test
    public void tappingAVideoPlaysItOnItsOwnScreenOrInline() {
        open("teacher", "101");
        // The second video opens its own screen, with vId set to its id, instead of playing
        // inline.
        row(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDisplaySceen.class.getName(), started.getComponent().getClassName());
        assertEquals("aBcD123", started.getStringExtra("vId"));
        // Exactly one activity was started by the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        VideoDisplaySceen player = Robolectric.buildActivity(VideoDisplaySceen.class, started).setup().get();
        assertEquals("https://www.youtube.com/embed/aBcD123",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // The fourth video plays in the page's own web view instead.
        row(3).performClick();
        assertEquals("https://player.vimeo.com/video/1004", shadowOf(frag.webView).getLastLoadedUrl());
    }

    @Test
    public void adminLocksAVideoAndStudentsNoLongerSeeIt() {
        open("admin", "101");
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_menu).getVisibility());
        PopupMenu menu = openMenu(0);
        // A video that is still active offers Lock but not Unlock.
        assertNull(menu.getMenu().findItem(R.id.unlock));
        choose(menu, R.id.lock);
        assertTrue(LmsServer.requests.contains("lockVideo"));
        assertEquals("Successfully Locked the Chapter", ShadowToast.getTextOfLatestToast());
        // After the lock, the same row's menu offers Unlock.
        assertNotNull(openMenu(0).getMenu().findItem(R.id.unlock));

        open("student", "101");
        // The video just locked is also gone from the student's list.
        assertEquals(asList("1 Leaf structure", "2 Light reactions"), rows());
    }

    @Test
    public void reportOpensForTheVideoAndSaysWhenItHasNoViews() {
        open("admin", "101");
        choose(openMenu(0), R.id.videoreport);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewReport.class.getName(), started.getComponent().getClassName());
        // The report is opened with the row's videoLinkId and branch 11.
        assertEquals("V1", started.getStringExtra("videoLinkId"));
        assertEquals("11", started.getStringExtra("branchId"));
        // No view of V1 has been counted in this test, so the report shows its not-available text.
        assertEquals(View.VISIBLE, report(started).tvNotavailable.getVisibility());
    }

    @Test
    public void studentsFirstTouchOnThePlayerCountsOneView() {
        open("student", "101");
        touch(frag.webView);
        touch(frag.webView);
        // Two touches on the player send one viewsClick request, because only the first touch is
        // counted.
        assertEquals(1, Collections.frequency(LmsServer.requests, "viewsClick"));
        VideoViewReport report = report(new Intent(activity, VideoViewReport.class)
                .putExtra("videoLinkId", "V1").putExtra("branchId", "11"));
        // The report then lists that one view as user S21.
        assertEquals(View.GONE, report.tvNotavailable.getVisibility());
        assertEquals(1, report.lvViews.getAdapter().getCount());
        assertEquals("1. S21", report.lvViews.getAdapter().getItem(0));
    }

    @Test
    public void theViewCountsForTheVideoTappedInTheList() {
        open("student", "101");
        // Row 2 of the student's list is Light reactions, and the touch that follows is counted
        // under its id V4, not under the first video's.
        row(2).performClick();
        touch(frag.webView);
        VideoViewReport report = report(new Intent(activity, VideoViewReport.class)
                .putExtra("videoLinkId", "V4").putExtra("branchId", "11"));
        assertEquals(1, report.lvViews.getAdapter().getCount());
        assertEquals("1. S21", report.lvViews.getAdapter().getItem(0));
    }

    @Test
    public void fullscreenLaysTheVideoOverTheScreenAndTakesItAway() {
        open("teacher", "101");
        WebChromeClient chrome = shadowOf(frag.webView).getWebChromeClient();
        // No poster is given before fullscreen starts.
        assertNull(chrome.getDefaultVideoPoster());
        View video = new View(activity);
        boolean[] hidden = {false};
        // The lambda stands in for the player's hide callback; the flag shows whether it was
        // called on exit.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Fullscreen puts the video view straight onto the window's decor view and turns the
        // screen to landscape.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(chrome.getDefaultVideoPoster().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.video_poster)));

        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        // Leaving fullscreen detaches the view and hands orientation back to the system.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    private void open(String role, String topicId) {
        activity = StartApp.openTopic(role, topicId);
        showVideos();
    }

    private void showVideos() {
        StartApp.showVideos(activity);
        frag = StartApp.page(activity, TeacherTopicVideoFrag.class);
    }

    /** The list's row at a position, bound as the list would bind it. */
    private View row(int position) {
        RecyclerView.Adapter adapter = frag.vidList.getAdapter();
        // Each call makes and binds a fresh holder, so tapping the returned view runs the
        // listeners set for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(frag.vidList, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < frag.vidList.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // A row reads as its number and its name, such as "1 Photosynthesis basics".
            rows.add(((TextView) row.findViewById(R.id.tv_chapNo)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_chapName)).getText());
        }
        return rows;
    }

    private PopupMenu openMenu(int position) {
        row(position).findViewById(R.id.image_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu menu, int itemId) {
        // Calls the menu's item listener directly, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        StartApp.idle();
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (10, 10) stands for a touch; no ACTION_UP follows it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StartApp.idle();
    }

    private VideoViewReport report(Intent intent) {
        // setup takes the report through onCreate, which starts its fetch.
        VideoViewReport report = Robolectric.buildActivity(VideoViewReport.class, intent).setup().get();
        StartApp.idle();
        return report;
    }
}
