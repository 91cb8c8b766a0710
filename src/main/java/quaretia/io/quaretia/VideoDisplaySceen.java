package quaretia.io.quaretia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the YouTube video whose id is given as the vId extra, from YouTube's embed address.
 */
public class VideoDisplaySceen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display_sceen);
        WebView webView = findViewById(R.id.webView);
        // The embed player needs JavaScript to play.
        webView.getSettings().setJavaScriptEnabled(true);
        // The id is appended as is: vId aBcD123 ends the embed address with aBcD123.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("vId"));
    }
}
