package quaretia.io.quaretia.Fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A ViewPager page that fetches its data once per view, as soon as it is visible to the user and
 * its view exists, instead of when the pager creates it offscreen.
 */
public abstract class BasePageFragment extends Fragment {
    /**
     * All three start false. isDataFetched keeps a page to one fetch per view.
     */
    private boolean isViewCreated, isVisibleToUser, isDataFetched;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        prepareFetchData();
    }

    /** A view made again, as when the pager brings the page back, fetches again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataFetched = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    /**
     * Called from both callbacks because either can come first: the hint may arrive before the
     * view exists or after it.
     */
    private void prepareFetchData() {
        if (isVisibleToUser && isViewCreated && !isDataFetched) {
            // Set before fetchData, so a hint that arrives during the fetch cannot start a second
            // one.
            isDataFetched = true;
            fetchData();
        }
    }

    public abstract void fetchData();
}
