/*
 * Fetches a video's view records in a background task and fills a list with them. onCreate finds
 * the two views and starts GetVideoViews. Its onPreExecute shows a spinner that cannot be
 * cancelled. doInBackground makes one GET with the two extras and a fixed schema name.
 * onPostExecute parses the reply, shows either the list or the not-available text, and closes the
 * spinner. onDestroy cancels the task, and AsyncTask then skips onPostExecute for it.
 */
package quaretia.io.quaretia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the views recorded for one video of one branch, given as the videoLinkId and branchId
 * extras, a row each, or shows the not-available text when there are none.
 */
public class VideoViewReport extends Activity {
    ListView lvViews;
    TextView tvNotavailable;
    /**
     * Kept so that onDestroy can cancel it and close its dialog.
     */
    GetVideoViews getVideoViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_report);
        lvViews = findViewById(R.id.lv_views);
        tvNotavailable = findViewById(R.id.tv_notavailable);
        getVideoViews = new GetVideoViews();
        getVideoViews.execute();
    }

    /** Stops a fetch that is still running and closes its dialog before the window goes. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getVideoViews.cancel(true);
        getVideoViews.loading.dismiss();
    }

    private class GetVideoViews extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(VideoViewReport.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays the text "null" when the call fails; onPostExecute then cannot parse it as an
            // object, lists nothing and shows the not-available text.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(new AppUrls().getVideoViewsUrl + "schemaName=" + "eka5398"
                            + "&videoLinkId=" + getIntent().getStringExtra("videoLinkId")
                            + "&branchId=" + getIntent().getStringExtra("branchId"))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // Reads the whole body as text; try-with-resources closes the response afterwards.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> rows = new ArrayList<>();
            try {
                JSONObject responseObj = new JSONObject(result);
                // Any status other than 200 leaves rows empty, the same as a reply with no views.
                if (responseObj.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray views = responseObj.getJSONArray("VideoViews");
                    for (int i = 0; i < views.length(); i++) {
                        // Rows are numbered from 1, so the first view, by user S21, shows as "1.
                        // S21".
                        rows.add((i + 1) + ". " + views.getJSONObject(i).getString("userId"));
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing key ends the loop, but the rows already added are
                // still shown.
                e.printStackTrace();
            }
            lvViews.setAdapter(new ArrayAdapter<>(VideoViewReport.this, android.R.layout.simple_list_item_1, rows));
            // Exactly one of the list and the not-available text ends up visible.
            lvViews.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
            tvNotavailable.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            // Dismissed last, so the spinner stays up until the list has been set.
            loading.dismiss();
        }
    }
}
