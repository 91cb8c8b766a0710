/*
 * Drives the new-test screen through every clickable view under Robolectric. It goes forward with
 * each Next button, back with each card, and then presses Generate. After every click it checks
 * that exactly one button is visible. Finally it checks that destroying the screen removes the
 * click listeners.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdminNewTestCreationTest {
    private static final int[] CARDS = {R.id.cv_InstType, R.id.cv_Course, R.id.cv_Content, R.id.cv_QB,
            R.id.cv_TD, R.id.cv_testOpt};
    private static final int[] BUTTONS = {R.id.btn_instType_next, R.id.btn_course_next, R.id.btn_content_next,
            R.id.btn_QB_next, R.id.btn_TD_next, R.id.btn_testOpt_next, R.id.btn_genQuepaper};

    private AdminNewTestCreation activity;

    @Test
    public void everyBoundViewMovesTheStepsAndGenerateEndsTheScreen() {
        ActivityController<AdminNewTestCreation> controller = Robolectric.buildActivity(AdminNewTestCreation.class).setup();
        activity = controller.get();
        assertShown(R.id.btn_instType_next);
        // Step 5 clicks Test Options' Next, so the last check expects Generate Question Paper.
        for (int step = 0; step < 6; step++) {
            click(BUTTONS[step]);
            assertShown(BUTTONS[step + 1]);
        }
        // Walks back from cv_testOpt to cv_InstType; each card opens its own step's Next button.
        for (int step = 5; step >= 0; step--) {
            click(CARDS[step]);
            assertShown(BUTTONS[step]);
        }
        click(R.id.cv_testOpt);
        click(R.id.btn_testOpt_next);
        click(R.id.btn_genQuepaper);
        assertTrue(activity.isFinishing());

        controller.destroy();
        // Passes only if onDestroy unbound the views, which drops the listeners ButterKnife set.
        assertFalse(activity.findViewById(R.id.cv_QB).hasOnClickListeners());
    }

    private void click(int id) {
        // performClick returns true only when a listener is attached, so this also checks that the
        // view is bound.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(int buttonId) {
        for (int id : BUTTONS) {
            assertEquals(id == buttonId ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
