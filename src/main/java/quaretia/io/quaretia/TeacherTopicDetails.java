package quaretia.io.quaretia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A course topic's screen: the Questions and Videos tabs as pages of a ViewPager. The pages read
 * the extras topicId, branchId, courseId, courseName and subId from this activity's intent.
 */
public class TeacherTopicDetails extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_topic_details);
        // With only two pages, the pager's default offscreen limit builds the Videos page at once.
        // That is why the page waits for visibility before fetching.
        ViewPager pager = findViewById(R.id.pager);
        // The one-argument constructor keeps setUserVisibleHint, which starts the Videos page's
        // fetch when it is shown.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each call makes a new page. The adapter calls this only when the fragment
                // manager holds no page for the position.
                return position == 0 ? new TeacherTopicQuesFrag() : new TeacherTopicVideoFrag();
            }

            @Override
            public int getCount() {
                // Position 0 is Questions, and every other position is Videos.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Questions" : "Videos";
            }
        });
    }
}
