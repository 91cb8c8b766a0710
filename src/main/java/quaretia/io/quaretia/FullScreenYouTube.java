package quaretia.io.quaretia;

import android.app.Activity;

/**
 * Full-screen helper for YouTube playback in an activity. The topic's videos tab only creates it;
 * fullscreen there is handled by its WebView's chrome client.
 */
public class FullScreenYouTube {
    /**
     * Set at construction and not read anywhere in this class.
     */
    private final Activity activity;

    public FullScreenYouTube(Activity activity) {
        this.activity = activity;
    }
}
