/*
 * Connects click handling on an AdminNewTestCreation screen: the constructor finds thirteen views
 * (seven buttons and six cv_ views) under a root view and sends every click on them to
 * target.onViewClicked. That one handler gets the clicked view, so it must tell the views apart
 * itself. The fields keep the views so that unbind can detach the listeners and drop the
 * references. Construct first, then call unbind at most once; a second call throws.
 */
package quaretia.io.quaretia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdminNewTestCreation_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses a null value to detect that the
   * bindings were already cleared.
   */
  private AdminNewTestCreation target;

  /**
   * Each view field is kept only so unbind can remove its listener; nothing else reads these
   * fields.
   */
  private View btnQBNext;

  private View btnTDNext;

  private View btnContentNext;

  private View btnCourseNext;

  private View btnGenQuepaper;

  private View btnInstTypeNext;

  private View btnTestOptNext;

  private View cvContent;

  private View cvCourse;

  private View cvInstType;

  private View cvQB;

  private View cvTD;

  private View cvTestOpt;

  /**
   * Uses the activity's window decor view as the search root, so every bound id must exist
   * somewhere in that window's hierarchy.
   */
  public AdminNewTestCreation_ViewBinding(AdminNewTestCreation target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView fails when an id is not found under source; the description string only names
   * the bound method for that failure's message.
   */
  public AdminNewTestCreation_ViewBinding(final AdminNewTestCreation target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_QB_next, "method 'onViewClicked'");
    btnQBNext = view;
    // The debouncing listener ignores a tap that arrives while an earlier debounced click is still
    // pending, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is forwarded unchanged, letting one method serve all thirteen views.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_TD_next, "method 'onViewClicked'");
    btnTDNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_content_next, "method 'onViewClicked'");
    btnContentNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_course_next, "method 'onViewClicked'");
    btnCourseNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_genQuepaper, "method 'onViewClicked'");
    btnGenQuepaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_instType_next, "method 'onViewClicked'");
    btnInstTypeNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_testOpt_next, "method 'onViewClicked'");
    btnTestOptNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The cv_ views get the same handler as the buttons, so tapping a card and tapping a next
    // button both arrive in onViewClicked.
    view = Utils.findRequiredView(source, R.id.cv_Content, "method 'onViewClicked'");
    cvContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_Course, "method 'onViewClicked'");
    cvCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_InstType, "method 'onViewClicked'");
    cvInstType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_QB, "method 'onViewClicked'");
    cvQB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_TD, "method 'onViewClicked'");
    cvTD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_testOpt, "method 'onViewClicked'");
    cvTestOpt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a double unbind, for example when both a lifecycle callback and cleanup code
    // call it.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the views so the guard above trips on any later call.
    target = null;

    // Removing each listener matters because the anonymous listeners hold target; leaving them
    // attached would keep the screen reachable from its views.
    btnQBNext.setOnClickListener(null);
    btnQBNext = null;
    btnTDNext.setOnClickListener(null);
    btnTDNext = null;
    btnContentNext.setOnClickListener(null);
    btnContentNext = null;
    btnCourseNext.setOnClickListener(null);
    btnCourseNext = null;
    btnGenQuepaper.setOnClickListener(null);
    btnGenQuepaper = null;
    btnInstTypeNext.setOnClickListener(null);
    btnInstTypeNext = null;
    btnTestOptNext.setOnClickListener(null);
    btnTestOptNext = null;
    cvContent.setOnClickListener(null);
    cvContent = null;
    cvCourse.setOnClickListener(null);
    cvCourse = null;
    cvInstType.setOnClickListener(null);
    cvInstType = null;
    cvQB.setOnClickListener(null);
    cvQB = null;
    cvTD.setOnClickListener(null);
    cvTD = null;
    cvTestOpt.setOnClickListener(null);
    cvTestOpt = null;
  }
}
