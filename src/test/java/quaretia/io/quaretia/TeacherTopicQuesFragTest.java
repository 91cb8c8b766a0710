/*
 * Exercises the topic's Questions page against LmsServer, opening topics by id as a teacher. In
 * topic 101 the first bank holds four questions and the second two. Topic 102 has only the first
 * bank filled, and 103 has no questions. Each test opens the page again, moves with the arrows or
 * the bank spinner, and reads the HTML last given to the web view or to the MFQ layout. The last
 * two tests cover having no network and leaving the screen before loading ends.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lmsstub.LmsServer;
import lmsstub.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TeacherTopicQuesFragTest {
    private TeacherTopicQuesFrag frag;

    /**
     * Runs before each test; the request names LmsServer records are what the tests check for a
     * fetch.
     */
    @Before
    public void startServer() throws Exception {
        LmsServer.start();
    }

    @Test
    public void opensOnTheFirstQuestionOfTheCedzBank() {
        open("101");
        assertTrue(LmsServer.requests.contains("getTopicQues"));
        // The counter is 1-based against the bank's size; the first bank holds four questions.
        assertEquals("Q.No 1 / 4", frag.tvQueNo.getText().toString());
        assertEquals(2, frag.spQType.getAdapter().getCount());
        // Topic 101 has two banks, in this order, and position 0 is the one shown on opening.
        assertEquals("QuaretiaQB", frag.spQType.getAdapter().getItem(0));
        assertEquals("CollegeQB", frag.spQType.getAdapter().getItem(1));
        assertTrue(page().contains("<p>Which gas do plants take in?</p>"));
    }

    @Test
    public void showsEachQuestionTypeAsTheCodeRendersIt() {
        open("101");
        // A single-answer question lists the four options lettered A) to D), then an Answer
        // heading, then the correct option with its letter.
        assertEquals("<!DOCTYPE html> <html><p>Which gas do plants take in?</p><br><p>A) Oxygen</p><p>B) Carbon dioxide</p>"
                + "<p>C) Nitrogen</p><p>D) Helium</p><br><p style=\"text-align:justify\"><b>Answer</b></p>"
                + "<p>B) Carbon dioxide</p></html>", page());
        click(frag.imgRight);
        // A multiple-answer question shows its correct letters joined by commas.
        assertTrue(page().contains("<p>Which are parts of a leaf?</p><br><p>A) Blade</p><p>B) Petiole</p><p>C) Root cap</p>"
                + "<p>D) Veins</p><br><p style=\"text-align:justify\"><b>Answer</b></p><p>A, B, D</p>"));
        click(frag.imgRight);
        // The third question is an MFQ with two pairs; columns come as column A then column B for
        // each row, in row order.
        assertMfq("Match the organelle with its role", "1-B, 2-A", "<p>Chloroplast</p>", "<p>Energy release</p>",
                "<p>Mitochondrion</p>", "<p>Photosynthesis</p>");
        click(frag.imgRight);
        // Moving off an MFQ question brings the web view back and hides the MFQ layout.
        assertEquals(View.VISIBLE, frag.wvQa.getVisibility());
        assertEquals(View.GONE, frag.llmfq.getVisibility());
        // A fill-in question has no options, and its answer paragraph carries its own colour
        // style.
        assertEquals("<!DOCTYPE html> <html><p>Plants release ____ by day.</p><br><p style=\"text-align:justify\"><b>Answer</b>"
                + "</p><p style=\"color:#2e7d32\">Oxygen</p></html>", page());

        // Switching bank opens that bank's first question, here an MFQ with three pairs.
        selectBank(1);
        assertMfq("Match the pigment with its colour", "1-B, 2-A, 3-C", "<p>Chlorophyll</p>", "<p>Orange</p>",
                "<p>Carotene</p>", "<p>Green</p>", "<p>Xanthophyll</p>", "<p>Yellow</p>");
    }

    @Test
    public void arrowsStepThroughTheBankAndHideAtItsEnds() {
        open("101");
        // On the first question the left arrow is hidden but keeps its space (INVISIBLE, not
        // GONE).
        assertArrows("Q.No 1 / 4", View.INVISIBLE, View.VISIBLE);
        click(frag.imgRight);
        assertArrows("Q.No 2 / 4", View.VISIBLE, View.VISIBLE);
        click(frag.imgRight);
        click(frag.imgRight);
        assertArrows("Q.No 4 / 4", View.VISIBLE, View.INVISIBLE);
        click(frag.imgLeft);
        assertArrows("Q.No 3 / 4", View.VISIBLE, View.VISIBLE);
        // performClick still runs on the hidden right arrow: going right from question 3 reaches
        // 4, and going right again comes round to 1.
        click(frag.imgRight);
        click(frag.imgRight);
        assertArrows("Q.No 1 / 4", View.INVISIBLE, View.VISIBLE);

        // The page is moved to question 3 first, so the next check shows that a bank switch
        // restarts at question 1.
        click(frag.imgRight);
        click(frag.imgRight);
        selectBank(1);
        assertArrows("Q.No 1 / 2", View.INVISIBLE, View.VISIBLE);
        click(frag.imgRight);
        assertArrows("Q.No 2 / 2", View.VISIBLE, View.INVISIBLE);
    }

    @Test
    public void bankSpinnerShowsTheOtherBankOrSaysNotAvailable() {
        open("101");
        // The second bank of topic 101 has two questions, and the right arrow reaches the second.
        selectBank(1);
        assertEquals("Q.No 1 / 2", frag.tvQueNo.getText().toString());
        assertEquals(View.GONE, frag.tvNotavailable.getVisibility());
        click(frag.imgRight);
        assertTrue(page().contains("<p>Where does photosynthesis happen?</p>"));

        // Topic 102's first bank has questions, but its second bank is empty and shows the
        // not-available text.
        open("102");
        assertEquals(View.GONE, frag.tvNotavailable.getVisibility());
        selectBank(1);
        assertNotAvailable();

        // Topic 103 has no questions: the spinner gets no adapter and the page shows the
        // not-available state.
        open("103");
        assertNull(frag.spQType.getAdapter());
        assertNotAvailable();
    }

    @Test
    public void offlineShowsTheConnectionAlertAndFetchesNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkConnectivity.isConnected returns false, so the page sends
        // no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("101");
        assertFalse(LmsServer.requests.contains("getTopicQues"));
        // Both arrows stay hidden because nothing was loaded.
        assertEquals(View.INVISIBLE, frag.imgLeft.getVisibility());
        assertEquals(View.INVISIBLE, frag.imgRight.getVisibility());
        AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it is excluded to find the connection
            // alert.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                alert = (AlertDialog) dialog;
            }
        }
        assertEquals(app.getString(R.string.error_connect), shadowOf(alert).getTitle().toString());
        assertEquals(app.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        assertEquals("Settings", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Close only dismisses the alert; Settings, clicked next, starts the device's wireless
        // settings screen.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        assertFalse(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(frag.getActivity()).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingWhileThePagesLoadStopsTheirTasksAndClosesTheirDialogs() {
        List<Runnable> pending = new ArrayList<>();
        // Queues each AsyncTask runnable instead of running it, so the pages are still loading
        // when the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<TeacherTopicDetails> screen =
                Robolectric.buildActivity(TeacherTopicDetails.class, StartApp.topicIntent("teacher", "101")).setup();
        StartApp.showVideos(screen.get());
        // Three tasks are queued once the Videos page has been shown.
        assertEquals(3, pending.size());
        screen.pause().stop().destroy();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Running the queued work after destroy sends no request: the tasks were cancelled, and a
        // cancelled FutureTask skips its body.
        pending.forEach(Runnable::run);
        StartApp.idle();
        assertTrue(LmsServer.requests.isEmpty());
    }

    private void open(String topicId) {
        // Builds a fresh topic screen on each call, so one test can switch topic mid-way.
        frag = StartApp.page(StartApp.openTopic("teacher", topicId), TeacherTopicQuesFrag.class);
    }

    private void click(View arrow) {
        arrow.performClick();
        StartApp.idle();
    }

    private void selectBank(int position) {
        frag.spQType.setSelection(position);
        StartApp.idle();
    }

    /** The page as the web view takes it: through loadDataWithBaseURL, where '#' and '%' stay text. */
    private String page() {
        return shadowOf(frag.wvQa).getLastLoadDataWithBaseURL().data;
    }

    private void assertArrows(String counter, int left, int right) {
        assertEquals(counter, frag.tvQueNo.getText().toString());
        assertEquals(left, frag.imgLeft.getVisibility());
        assertEquals(right, frag.imgRight.getVisibility());
    }

    /** The MFQ layout in place of the web view: the question, a row per pair, and the answer. */
    private void assertMfq(String question, String answer, String... columns) {
        assertEquals(View.GONE, frag.wvQa.getVisibility());
        assertEquals(View.VISIBLE, frag.llmfq.getVisibility());
        assertEquals(View.VISIBLE, frag.llmfqans.getVisibility());
        assertEquals(question, frag.tvmfqqa.getText().toString());
        assertEquals(answer, frag.tvmfqans.getText().toString());
        // Each row of llMFQQue holds one pair, so there are half as many rows as column strings:
        // six strings give three rows.
        assertEquals(columns.length / 2, frag.llMFQQue.getChildCount());
        for (int i = 0; i < columns.length / 2; i++) {
            View row = frag.llMFQQue.getChildAt(i);
            // Rows are numbered "1) ", "2) " on the left and lettered "A) ", "B) " on the right,
            // each with its trailing space.
            assertEquals((i + 1) + ") ", ((TextView) row.findViewById(R.id.tv_colA_index)).getText().toString());
            assertEquals((char) ('A' + i) + ") ", ((TextView) row.findViewById(R.id.tv_colB_index)).getText().toString());
            assertEquals(columns[2 * i], shadowOf((WebView) row.findViewById(R.id.colA)).getLastLoadDataWithBaseURL().data);
            assertEquals(columns[2 * i + 1], shadowOf((WebView) row.findViewById(R.id.colB)).getLastLoadDataWithBaseURL().data);
        }
    }

    /**
     * The not-available state hides the counter and the web view, and removes both arrows with
     * GONE instead of INVISIBLE.
     */
    private void assertNotAvailable() {
        assertEquals(View.VISIBLE, frag.tvNotavailable.getVisibility());
        assertEquals(View.GONE, frag.tvQueNo.getVisibility());
        assertEquals(View.GONE, frag.wvQa.getVisibility());
        assertEquals(View.GONE, frag.imgLeft.getVisibility());
        assertEquals(View.GONE, frag.imgRight.getVisibility());
    }
}
