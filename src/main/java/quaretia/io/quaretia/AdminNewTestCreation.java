package quaretia.io.quaretia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The admin's new-test screen: six step cards (institute type, course, content, question bank,
 * test details, test options), one open at a time with its Next button, and then Generate Question
 * Paper. AdminNewTestCreation_ViewBinding routes every click to onViewClicked.
 */
public class AdminNewTestCreation extends Activity {
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_test_creation);
        unbinder = ButterKnife.bind(this);
        // The screen opens on the first step, so only the institute-type Next button shows.
        openStep(R.id.btn_instType_next);
    }

    /**
     * Shows only the given button: a step's Next button opens that step, and Generate Question
     * Paper follows the last step.
     */
    private void openStep(int buttonId) {
        // Every id here must exist in the layout. A step stays open only while its Next button is
        // the one visible.
        int[] buttons = {R.id.btn_instType_next, R.id.btn_course_next, R.id.btn_content_next,
                R.id.btn_QB_next, R.id.btn_TD_next, R.id.btn_testOpt_next, R.id.btn_genQuepaper};
        for (int id : buttons) {
            findViewById(id).setVisibility(id == buttonId ? View.VISIBLE : View.GONE);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A card opens its own step, and a Next button opens the step after it. So each card
            // shares a case with the Next button of the step before it.
            case R.id.cv_InstType:
                openStep(R.id.btn_instType_next);
                break;
            case R.id.cv_Course:
            case R.id.btn_instType_next:
                openStep(R.id.btn_course_next);
                break;
            case R.id.cv_Content:
            case R.id.btn_course_next:
                openStep(R.id.btn_content_next);
                break;
            case R.id.cv_QB:
            case R.id.btn_content_next:
                openStep(R.id.btn_QB_next);
                break;
            case R.id.cv_TD:
            case R.id.btn_QB_next:
                openStep(R.id.btn_TD_next);
                break;
            case R.id.cv_testOpt:
            case R.id.btn_TD_next:
                openStep(R.id.btn_testOpt_next);
                break;
            // After the last step, only Generate Question Paper shows.
            case R.id.btn_testOpt_next:
                openStep(R.id.btn_genQuepaper);
                break;
            case R.id.btn_genQuepaper:
                // Generating only closes the screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super drops the click listeners the binding set; the test sees cv_QB
        // with none left.
        unbinder.unbind();
        super.onDestroy();
    }
}
