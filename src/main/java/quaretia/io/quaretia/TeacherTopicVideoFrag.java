/*
 * Shows the videos of one topic and plays the chosen one. fetchData starts GetVideos. Its reply
 * fills videoList, decides which entries to show, binds VideoListAdapter and loads the first
 * non-short-link video into the WebView through loadWebsite. init reads the stored teacher, admin
 * or student object to set branchId and instId, then starts GetBilingualLanguages. The two names
 * that task returns label the spinner, which switches between PRIMARY and other videos. Row taps
 * and the row menu lead to VideoDisplaySceen, loadWebsite, LockVideo or VideoViewReport, and
 * MyChrome handles fullscreen playback.
 */
package quaretia.io.quaretia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Fragments.BasePageFragment;
import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Model.TeacherTopicVideo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check on fragment constructors is silenced. The fragment takes its inputs from the host
 * activity's intent and from shared preferences, not from arguments.
 */
@SuppressLint("ValidFragment")
public class TeacherTopicVideoFrag extends BasePageFragment {

    /**
     * Root view inflated in onCreateView. ButterKnife binds against it, and the other views are
     * looked up in it.
     */
    View view;
    private FullScreenYouTube fullScreenHelper;
    TeacherObj tObj;
    AdminObj adminObj;
    /**
     * Holds the last link passed to loadWebsite. onResume reloads this value every time, so before
     * any video has been chosen it is the initial link that gets loaded.
     */
    String videoLink = "https://player.vimeo.com/video/344063490";
    StudentObj sObj;
    WebView webView;
    TextView tvNotavailable;
    /**
     * Static so that the static updateVideoViews task can read branchId. Every instance of this
     * fragment shares both values. branchId is first taken from the intent and then replaced in
     * init when a stored user object exists.
     */
    private static String instId, branchId;
    /**
     * The list the adapter is built from. VideoListAdapter receives this same object, so its
     * videoItemList and this field are one list, and clearing or refilling it changes what the
     * rows show.
     */
    List<TeacherTopicVideo> videoList = new ArrayList<>();
    int orientation;
    RecyclerView vidList;
    SharedPreferences sh_Pref;
    /**
     * Video id sent with the student view report. It is set whenever a non-short-link video is
     * auto-loaded or tapped, and stays null until then.
     */
    String d_videoLinkID;
    SharedPreferences.Editor toEdit;
    /**
     * Set only for the touch that flips play_Status from 0 to 1. On every later touch it is false.
     */
    boolean play_Video = false;
    /**
     * 0 until the WebView is first touched, then 1. Nothing shown here sets it back to 0.
     */
    int play_Status = 0;
    /**
     * Read from the host activity's intent in onCreateView and sent as query parameters by
     * GetVideos and LockVideo.
     */
    private String courseId, subjectId, courseName;
    /**
     * Spinner labels. GetBilingualLanguages fills it with "ENGLISH" and a second name, and spinner
     * position i selects videosList.get(i).
     */
    List<String> bilingualLanguageList = new ArrayList<>();
    Spinner spVType;
    Unbinder unbinder;
    /**
     * Kept so that onDestroyView can cancel the task and close its dialog. It stays null until
     * fetchData runs, which is why onDestroyView checks it.
     */
    GetVideos getVideos;
    /**
     * Created and started in init, so onDestroyView can use it without a null check once a view
     * has been made.
     */
    GetBilingualLanguages getBilingualLanguages;


    /**
     * Empty constructor; no arguments are read.
     */
    @SuppressLint("ValidFragment")
    public TeacherTopicVideoFrag() {
    }



    /**
     * To show only title for video
     */

    class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
        /**
         * The same object as videoList when the adapter is created in GetVideos.
         * notifyDataSetChanged therefore reflects edits made through either name.
         */
        List<TeacherTopicVideo> videoItemList;
        Context context;

        public VideoListAdapter(Context context, List<TeacherTopicVideo> subjectList) {
            this.videoItemList = subjectList;
            this.context = context;
        }

        @Override
        public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the cv_chapter layout: a number, a title and a menu icon.
            View v = LayoutInflater.from(context).inflate(R.layout.cv_chapter, parent, false);
            return new VideoListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(VideoListAdapter.ViewHolder holder, final int position) {

            // The title comes from the video name. The number is 1-based, so position 0 shows "1".
            holder.tvChapName.setText(videoItemList.get(position).getVideoName());
            holder.tvChapNo.setText((position + 1) + "");

            // The menu icon appears only when the StudentPref value "studentResult" is exactly
            // "3". A missing key reads as "", which hides it.
            if (getActivity().getSharedPreferences("StudentPref", Context.MODE_PRIVATE).getString("studentResult", "").equals("3")) {
                holder.image_menu.setVisibility(View.VISIBLE);
            } else {
                holder.image_menu.setVisibility(View.GONE);
            }
            holder.image_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup;
                    popup = new PopupMenu(getActivity(), view);
                    // The popup's items depend on the row's isVideoActive flag. "0" inflates the
                    // unlock menu and "1" the lock menu; any other value leaves the popup without
                    // items.
                    if (videoList.get(position).getIsVideoActive().equals("0")) {
                        popup.getMenuInflater().inflate(R.menu.video_unlock, popup.getMenu());
                    } else if (videoList.get(position).getIsVideoActive().equals("1")) {
                        popup.getMenuInflater().inflate(R.menu.videolock_popup, popup.getMenu());
                    }

                    popup.show();
                    // The item listener is attached only when the clicked view is the menu icon.
                    // It can be attached after show because it is needed only once an item is
                    // picked.
                    if (view.getId() == R.id.image_menu) {
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.lock:
                                        // The local flag changes first, and notifyDataSetChanged
                                        // then refreshes the rows. The next popup for this row
                                        // shows the opposite menu without waiting for the server's
                                        // reply to LockVideo.
                                        videoList.get(position).setIsVideoActive("0");
                                        new LockVideo(videoItemList.get(position).getVideoLinkId(), 0).execute();
                                        break;
                                    case R.id.unlock:
                                        videoList.get(position).setIsVideoActive("1");
                                        new LockVideo(videoItemList.get(position).getVideoLinkId(), 1).execute();
                                        break;
                                    case R.id.videoreport:
                                        // The report screen receives the row's videoLinkId and the
                                        // static branchId.
                                        Intent intent = new Intent(getActivity(), VideoViewReport.class);
                                        intent.putExtra("videoLinkId", videoItemList.get(position).getVideoLinkId());
                                        intent.putExtra("branchId", branchId);
                                        startActivity(intent);
                                        break;

                                }
                                // Runs for every menu choice, including the report, so all rows
                                // are rebound.
                                notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Links to the short-link host open in VideoDisplaySceen rather than the
                    // WebView. The id passed on is everything after the last slash, so a link
                    // ending in "/abc123" gives "abc123".
                    if (videoList.get(position).getVideoLink().contains("youtu.be")) {
                        String vId = videoList.get(position).getVideoLink().substring(videoList.get(position).getVideoLink().lastIndexOf("/") + 1, videoList.get(position).getVideoLink().length());
                        // The activity is started from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(getActivity().getApplicationContext(), VideoDisplaySceen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("vId",vId);
                        getActivity().getApplicationContext().startActivity(intent);
                    } else {
                        // Clears the shared static id in StudentCourseSubChapListing. GetVideos
                        // tests the same value before deciding to hide the WebView.
                        StudentCourseSubChapListing.course_Video_Id = "";
                        webView.setVisibility(View.VISIBLE);
                        loadWebsite(videoItemList.get(position).getVideoLink());
                        // Records the tapped id, so the view report sent on the first touch of the
                        // WebView names this video.
                        d_videoLinkID = videoItemList.get(position).getVideoLinkId();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoItemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvChapNo, tvChapName;
            ImageView image_menu;

            /**
             * Looks up the three row views once per holder, so onBindViewHolder only sets their
             * content.
             */
            ViewHolder(View itemView) {
                super(itemView);

                tvChapNo = itemView.findViewById(R.id.tv_chapNo);
                tvChapName = itemView.findViewById(R.id.tv_chapName);
                image_menu = itemView.findViewById(R.id.image_menu);

            }
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_topic_video, container, false);
        // The Unbinder is released in onDestroyView.
        unbinder= ButterKnife.bind(TeacherTopicVideoFrag.this,view);


        orientation = getResources().getConfiguration().orientation;
        fullScreenHelper = new FullScreenYouTube(getActivity());
        webView = view.findViewById(R.id.webView);
        // Lets the device choose the orientation until MyChrome forces landscape for fullscreen.
        // Hiding the fullscreen view restores the orientation saved at that moment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        vidList = view.findViewById(R.id.vid_list);
        // ButterKnife's helper fails at once with an error naming spVType if the layout has no
        // sp_video_type view.
        spVType = Utils.findRequiredViewAsType(view, R.id.sp_video_type, "field 'spVType'", Spinner.class);
        // branchId is read from the intent here, but init overwrites it when a teacher, admin or
        // student object is stored.
        branchId = getActivity().getIntent().getStringExtra("branchId");
        courseId = getActivity().getIntent().getStringExtra("courseId");
        courseName = getActivity().getIntent().getStringExtra("courseName");
        // The subject id arrives under the extra key "subId".
        subjectId = getActivity().getIntent().getStringExtra("subId");
        // Must run after the view lookups above, because it configures webView and vidList and
        // starts a network task.
        init();

        return view;
    }


    private void init() {

        // The same string is used as the preferences file name and as the schemaName sent to the
        // server.
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);

        // Gson returns null for the empty default, so a missing key leaves the object null. The
        // chain below then tries the next role: teacher first, then admin, then student.
        tObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);
        adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);

        // With none of the three objects stored, branchId keeps its intent value and instId keeps
        // whatever the static field last held.
        if (tObj != null) {
            branchId = tObj.getBranchId();
            instId = tObj.getInstId();

        } else if (adminObj != null) {
            branchId = adminObj.getBranchId();
            instId = adminObj.getInstId();

        } else if (sObj != null) {
            branchId = sObj.getBranchId();
            instId = sObj.getInstId();
        }
        // Uses a vertical LinearLayoutManager with default animations. The adapter is attached
        // later, by GetVideos.
        vidList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        vidList.setItemAnimator(new DefaultItemAnimator());

        WebSettings webSettings = webView.getSettings();
        // Making the WebView non-focusable keeps touches from moving focus to it. The touch
        // listener below still fires.
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        // JavaScript, file access and the plugin state are enabled for the embedded player pages.
        // The app cache is turned off.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // MyChromeView keeps every navigation inside this WebView, and MyChrome handles the
        // fullscreen custom view.
        webView.setWebViewClient(new MyChromeView());
        webView.setWebChromeClient(new MyChrome());
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        toEdit = sh_Pref.edit();
       // execute calls onPreExecute on this thread before returning, so the task's loading dialog
       // already exists when onDestroyView later dismisses it.
       getBilingualLanguages = new GetBilingualLanguages();
       getBilingualLanguages.execute();



        // Returning false lets the WebView still handle the touch normally. Only students (sObj
        // set) report a view, and only for d_videoLinkID, which is set when a non-YouTube video
        // is auto-loaded or tapped.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // only the first touch is reported as a view
                if (play_Status == 0) {
                    play_Video = true;
                    play_Status = 1;
                } else {
                    play_Video = false;
                }
                if (play_Video) {
                    if (sObj != null) {
                        // Sends the student id, the current d_videoLinkID, the status "true" and
                        // the schema name. The request runs on a background thread with no result
                        // handling.
                        new updateVideoViews(
                                sObj.getStudentId(), d_videoLinkID, "true", "eka5398")
                                .execute();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns true after loading the URL itself, so links followed inside the page stay in this
     * WebView instead of opening another app.
     */
    private class MyChromeView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Static, so it holds no reference to the fragment and reads only the static branchId. userID
     * is also static and is shared by all instances of this task.
     */
    private static class updateVideoViews extends AsyncTask<String, Void, String> {
        String videoLink, videStatus, schemaName;
        static String userID;

        public updateVideoViews(String userId, String videoLink, String videoStatus, String schemaName) {
            userID = userId;
            this.videoLink = videoLink;
            videStatus = videoStatus;
            this.schemaName = schemaName;
        }

        @Override
        protected String doInBackground(String... strings) {

            // A new client is built for each call, with 30-second connect, write and read
            // timeouts.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject postdata = new JSONObject();

            // The JSON body carries the user, branch, video id, status and schema name. Android's
            // JSONObject.put drops a key whose value is null, so a null d_videoLinkID leaves
            // videoLink out of the body.
            try {
                postdata.put("userId", userID);
                postdata.put("branchId", branchId);
                postdata.put("videoLink", videoLink);
                postdata.put("videStatus", videStatus);
                postdata.put("schemaName", schemaName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // All data travels in the POST body. The URL carries no query parameters after its
            // trailing '?'.
            String viewsClickUrl = "https://lms-portal.example/viewsClick?";

            RequestBody body = RequestBody.create(JSON, postdata.toString());
            final Request request = new Request.Builder()
                    .url(viewsClickUrl)
                    .post(body)
                    .build();
            try {
                // The call blocks on the background thread. The returned body text, or "null"
                // after an I/O error, is not used, because the task defines no onPostExecute.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "null";
        }
    }

    /**
     * Stores the link for onResume, turns on JavaScript and automatic windows, then loads the page
     * only when a network is connected or connecting. Otherwise it hides the WebView and leaves it
     * unloaded.
     */
    private void loadWebsite(String videoLink) {
        this.videoLink = videoLink;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes first.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            webView.loadUrl(videoLink);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tasks that are still running and closes their dialogs, so that none of them
        // touches this view or a dialog after the screen has gone.
        getBilingualLanguages.cancel(true);
        getBilingualLanguages.loading.dismiss();
        // getVideos is null if fetchData never ran.
        if (getVideos != null) {
            getVideos.cancel(true);
            getVideos.loading.dismiss();
        }
        // Releases the ButterKnife binding made in onCreateView, after the tasks have been
        // stopped.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Reloads the last stored link on every resume and installs fresh clients. A fullscreen
        // state held by the previous MyChrome instance is not carried over.
        webView.loadUrl(this.videoLink);
        webView.setWebViewClient(new MyChromeView());
        webView.setWebChromeClient(new MyChrome());
        super.onResume();
    }


    /**
     * Starts GetVideos with the "topicId" extra from the host activity's intent. The reply drives
     * the list, the spinner and the first video shown.
     */
    @Override
    public void fetchData() {
        getVideos = new GetVideos();
        getVideos.execute(getActivity().getIntent().getStringExtra("topicId"));
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Handles fullscreen video. The custom view is laid over the activity's decor view and the
     * screen is forced to landscape. Hiding it restores the saved UI flags and orientation.
     */
    private class MyChrome extends WebChromeClient {
        /**
         * The fullscreen view supplied by the WebView. It is non-null only while fullscreen is
         * shown, which is what getDefaultVideoPoster and onShowCustomView test.
         */
        private View mCustomView;
        /**
         * Decor system UI flags saved on show and written back on hide.
         */
        private int mOriginalSystemUiVisibility;
        /**
         * Requested orientation saved on show and restored on hide.
         */
        private int mOriginalOrientation;
        /**
         * Callback that tells the WebView the custom view is gone. It is cleared after use on
         * hide.
         */
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;


        MyChrome() {
        }

        /**
         * Returns no poster while no custom view is attached. Otherwise it decodes
         * R.drawable.video_poster.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.video_poster);
        }

        /**
         * Undoes onShowCustomView in reverse: it removes the view, puts back the saved UI flags
         * and orientation, then notifies the WebView through the callback.
         */
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        /**
         * A second show request while a view is already attached hides the current view instead of
         * stacking a new one.
         */
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // The current flags and orientation are saved before anything changes, so hiding
            // returns the screen to this exact state.
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Replaces the decor's system UI flags with a fixed set for fullscreen. The saved
            // value is written back in onHideCustomView.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }


    /**
     * Fetches the topic's videos on a background thread. onPostExecute then updates the views on
     * the main thread, with a blocking dialog shown throughout.
     */
    private class GetVideos extends AsyncTask<String, Void, String> {
        public GetVideos() {
        }

        /**
         * Created in onPreExecute. onDestroyView also dismisses it.
         */
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user. Only onPostExecute or onDestroyView
            // closes it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The text "null" is kept on I/O failure. Parsing it as a JSONObject throws
            // JSONException, which is caught and shows the "not available" text, and the dialog is
            // still dismissed.
            String result = "null";
            // Sent as the schemaName query parameter, the same string used for the preferences
            // file.
            final String schemaName = "eka5398";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // courseName is encoded, so spaces or '&' in it do not change the query; the ids are
            // joined as they are.
            String getTopicVideosUrl = "https://lms-portal.example/getTopicVideos?" + "schemaName=" + schemaName + "&topicId=" + strings[0] + "&branchId=" + branchId + "&courseId=" + courseId + "&courseName=" + Uri.encode(courseName) + "&instId=" + instId + "&subjectId=" + subjectId;
            Request request = new Request.Builder()
                    .url(getTopicVideosUrl)
                    .build();
            // try-with-resources closes the response after its body is read.
            try (Response response = client.newCall(request).execute()) {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // doInBackground never returns null, because result starts as "null", so this branch
            // always runs.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");
                    // Without StatusCode 200 and a TopicVideos array, the views stay as they were
                    // and only the dialog is closed. A reply with no StatusCode throws, and the
                    // catch shows the "not available" text.
                    if (statusCode.equalsIgnoreCase("200") && jsonObject.has("TopicVideos")) {
                        JSONArray topicVideoArray = jsonObject.getJSONArray("TopicVideos");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherTopicVideo>>() {
                        }.getType();
                        // This first parse feeds both the student and non-student paths. The split
                        // loops below index it by the same positions as topicVideoArray.
                        videoList.clear();
                        videoList.addAll(gson.fromJson(topicVideoArray.toString(), type));
                        // Reads the flag from the first element only. An empty TopicVideos array
                        // reads as 0, so the unsplit path shows the "not available" text.
                        int isContentprimary = topicVideoArray.length() > 0 ? topicVideoArray.getJSONObject(0).getInt("isContentOptional") : 0;

                        // Students see only entries whose isActive is "1". Teachers and admins,
                        // with sObj null, see every entry.
                        if (sObj != null) {


                        JSONArray videoActiveListArray = new JSONArray();
                        if (isContentprimary == 1) {
                            List<TeacherTopicVideo> primaryVideoList = new ArrayList<>();
                            List<TeacherTopicVideo> otherVideoList = new ArrayList<>();
                            for (int i = 0; i < videoList.size(); i++) {
                                // Index i reads the raw array and videoList together. This stays
                                // aligned because videoList was just parsed from this array in the
                                // same order.
                                if (topicVideoArray.getJSONObject(i).getString("isActive").equalsIgnoreCase("1")) {
                                    if (videoList.get(i).getVideoContentType().equalsIgnoreCase("PRIMARY")) {

                                        primaryVideoList.add(videoList.get(i));

                                    } else {

                                        otherVideoList.add(videoList.get(i));
                                    }
                                }
                            }
                            // Position 0 holds the PRIMARY videos and position 1 the rest,
                            // matching the spinner's "ENGLISH" entry and the second language name.
                            List<List<TeacherTopicVideo>> videosList = new ArrayList<>();
                            videosList.add(0, primaryVideoList);
                            videosList.add(1, otherVideoList);


                            spVType.setVisibility(View.VISIBLE);

                            // Creating adapter for spinner
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bilingualLanguageList);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // attaching data adapter to spinner
                            spVType.setAdapter(dataAdapter);
                            // Android's Spinner reports its initial selection once it is laid out,
                            // so the position 0 list is normally shown without a user choice.
                            spVType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The chosen sublist is a separate list, so clearing videoList
                                    // here does not empty it. Switching back and forth keeps
                                    // working.
                                    videoList.clear();
                                    videoList.addAll(videosList.get(i));
                                    if (videoList.size() > 0) {
                                        // Three cases. A non-empty shared course id hides the
                                        // WebView. A first link containing "you" hides it and
                                        // clears the id. Any other link is loaded, and its id is
                                        // recorded for the view report.
                                        if (!StudentCourseSubChapListing.course_Video_Id.equals("")) {
                                            webView.setVisibility(View.GONE);
                                        } else if (videoList.get(0).getVideoLink().contains("you")) {
                                            StudentCourseSubChapListing.course_Video_Id= "";
                                            webView.setVisibility(View.GONE);

                                        } else {
                                            StudentCourseSubChapListing.course_Video_Id= "";
                                            webView.setVisibility(View.VISIBLE);
                                            loadWebsite(videoList.get(0).getVideoLink());
                                            d_videoLinkID = videoList.get(0).getVideoLinkId();
                                        }

                                        vidList.setVisibility(View.VISIBLE);
                                        tvNotavailable.setVisibility(View.GONE);
                                        // A new adapter is bound to videoList, so its rows and the
                                        // click handlers read the same list.
                                        vidList.setAdapter(new TeacherTopicVideoFrag.VideoListAdapter(getActivity(), videoList));
                                    } else {
                                        vidList.setVisibility(View.GONE);
                                        webView.setVisibility(View.GONE);
                                        tvNotavailable.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } else {
                            // Student list without the split: active entries are copied to
                            // videoActiveListArray and parsed again into videoList.
                            spVType.setVisibility(View.GONE);
                            for (int i = 0; i < topicVideoArray.length(); i++) {
                                if (topicVideoArray.getJSONObject(i).getString("isActive").equalsIgnoreCase("1")) {
                                    videoActiveListArray.put(topicVideoArray.getJSONObject(i));
                                }
                            }
                            videoList.clear();
                            videoList.addAll(gson.fromJson(videoActiveListArray.toString(), type));
                            // For example, three entries with isActive "1", "0", "1" leave two
                            // rows. The first of them decides whether the WebView loads.
                            if (videoList.size() > 0) {
                                if (!StudentCourseSubChapListing.course_Video_Id.equals("")) {
                                    webView.setVisibility(View.GONE);
                                } else if (videoList.get(0).getVideoLink().contains("you")) {
                                    StudentCourseSubChapListing.course_Video_Id= "";
                                    webView.setVisibility(View.GONE);

                                } else {
                                    StudentCourseSubChapListing.course_Video_Id= "";
                                    webView.setVisibility(View.VISIBLE);
                                    loadWebsite(videoList.get(0).getVideoLink());
                                    d_videoLinkID = videoList.get(0).getVideoLinkId();
                                }

                                vidList.setVisibility(View.VISIBLE);
                                tvNotavailable.setVisibility(View.GONE);
                                vidList.setAdapter(new TeacherTopicVideoFrag.VideoListAdapter(getActivity(), videoList));
                            } else {
                                // No active entries: the list is hidden and the "not available"
                                // text shown.
                                vidList.setVisibility(View.GONE);
                                tvNotavailable.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                            // Non-student split: every entry is sorted by content type, with no
                            // isActive filter. The spinner behaves as on the student path.
                            if (isContentprimary == 1) {
                                List<TeacherTopicVideo> primaryVideoList = new ArrayList<>();
                                List<TeacherTopicVideo> otherVideoList = new ArrayList<>();
                                for (int i = 0; i < videoList.size(); i++) {
                                    if (videoList.get(i).getVideoContentType().equalsIgnoreCase("PRIMARY")) {

                                        primaryVideoList.add(videoList.get(i));

                                    } else {

                                        otherVideoList.add(videoList.get(i));
                                    }

                                }

                            List<List<TeacherTopicVideo>> videosList = new ArrayList<>();
                            videosList.add(0, primaryVideoList);
                            videosList.add(1, otherVideoList);


                            spVType.setVisibility(View.VISIBLE);

                            // Creating adapter for spinner
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bilingualLanguageList);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // attaching data adapter to spinner
                            spVType.setAdapter(dataAdapter);
                            spVType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    videoList.clear();
                                    videoList.addAll(videosList.get(i));
                                    if (videoList.size() > 0) {
                                        if (!StudentCourseSubChapListing.course_Video_Id.equals("")) {
                                            webView.setVisibility(View.GONE);
                                        } else if (videoList.get(0).getVideoLink().contains("you")) {
                                            StudentCourseSubChapListing.course_Video_Id= "";
                                            webView.setVisibility(View.GONE);

                                        } else {
                                            StudentCourseSubChapListing.course_Video_Id= "";
                                            webView.setVisibility(View.VISIBLE);
                                            loadWebsite(videoList.get(0).getVideoLink());
                                            d_videoLinkID = videoList.get(0).getVideoLinkId();
                                        }

                                        vidList.setVisibility(View.VISIBLE);
                                        tvNotavailable.setVisibility(View.GONE);
                                        vidList.setAdapter(new TeacherTopicVideoFrag.VideoListAdapter(getActivity(), videoList));
                                    } else {
                                        vidList.setVisibility(View.GONE);
                                        webView.setVisibility(View.GONE);
                                        tvNotavailable.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } else {
                            // Non-student list without the split: every entry from the reply is
                            // shown, with the first link handled as in the other paths.
                            spVType.setVisibility(View.GONE);
                            videoList.clear();
                            videoList.addAll(gson.fromJson(topicVideoArray.toString(), type));
                            if (videoList.size() > 0) {
                                if (!StudentCourseSubChapListing.course_Video_Id.equals("")) {
                                    webView.setVisibility(View.GONE);
                                } else if (videoList.get(0).getVideoLink().contains("you")) {
                                    StudentCourseSubChapListing.course_Video_Id= "";
                                    webView.setVisibility(View.GONE);

                                } else {
                                    StudentCourseSubChapListing.course_Video_Id= "";
                                    webView.setVisibility(View.VISIBLE);
                                    loadWebsite(videoList.get(0).getVideoLink());
                                    d_videoLinkID = videoList.get(0).getVideoLinkId();
                                }

                                vidList.setVisibility(View.VISIBLE);
                                tvNotavailable.setVisibility(View.GONE);
                                vidList.setAdapter(new TeacherTopicVideoFrag.VideoListAdapter(getActivity(), videoList));
                            } else {
                                vidList.setVisibility(View.GONE);
                                tvNotavailable.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when the reply text is "null", meaning the request failed, or
                    // is not JSON.
                    tvNotavailable.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every path, so the blocking dialog always closes once the reply has been
            // handled.
            loading.dismiss();
        }
    }

    /**
     * Fills bilingualLanguageList with "ENGLISH" followed by the configured language name. Each run
     * replaces the entries, so a view made again keeps the two. Nothing is added when the key is
     * absent or the status is not 200.
     */
    public class GetBilingualLanguages extends AsyncTask<String, Void, String> {
        SharedPreferences sh_Pref;
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Kept as "null" when the request fails. onPostExecute then fails to parse it and adds
            // nothing.
            String response1 = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Uses the static instId, which init sets before starting this task.
            String getBilingualLanguagesURl = "https://lms-portal.example/getBilingualLanguages?" + "schemaName=" + "eka5398" + "&instId=" + instId;
            Request request = new Request.Builder()
                    .url(getBilingualLanguagesURl)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                response1 = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response1;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Never null here, because doInBackground starts from the text "null".
            if (result != null) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    String statusCode = responseObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {

                        if (responseObject.has("BilingualLanguageDetails")) {

                            // The details value is parsed again from its string form to read
                            // bilingualLanguageName. A missing name throws, leaving the list
                            // already cleared with only "ENGLISH" added.
                            JSONObject bilingualObject = new JSONObject(responseObject.get("BilingualLanguageDetails").toString());

                            bilingualLanguageList.clear();
                            bilingualLanguageList.add("ENGLISH");
                            bilingualLanguageList.add(bilingualObject.getString("bilingualLanguageName"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            loading.dismiss();
        }
    }

    /**
     * Sends the lock or unlock request for one video. The row's local flag is changed before this
     * runs, and the reply is used only for a toast.
     */
    private class LockVideo extends AsyncTask<String, Void, String> {
        String videoLinkId;
        int isActive;

        /**
         * isActive is 0 from the lock item and 1 from the unlock item.
         */
        private LockVideo(String videoLinkId, int isActive) {
            this.videoLinkId = videoLinkId;
            this.isActive = isActive;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... urls) {
            String response1 = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request.Builder builder = new Request.Builder();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://lms-portal.example/lockVideo?");
            urlBuilder.append("schemaName=");
            urlBuilder.append("eka5398");
            urlBuilder.append("&videoLinkId=");
            urlBuilder.append(videoLinkId);
            urlBuilder.append("&branchId=");
            urlBuilder.append(branchId);
            urlBuilder.append("&updatedBy=");
            // updatedBy is read from the stored admin object.
            urlBuilder.append(adminObj.getUserId());
            urlBuilder.append("&isActive=");
            urlBuilder.append(isActive);
            urlBuilder.append("&courseId=");
            urlBuilder.append(courseId);
            try {
                // Logs the full request URL with its parameters.
                Log.v("TAG", "GetContent request- " + urlBuilder.toString());
                Response response = client.newCall(builder.url(urlBuilder.toString()).build()).execute();
                response1 = response.body().string();
                Log.v("LockStatus", response1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response1;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // On status 200 a toast is shown. Any parse error is swallowed, and the local flag set
            // before the call is not changed back.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statuscode = jsonObject.getString("StatusCode");
                    if (statuscode.equalsIgnoreCase("200")) {
                        Toast.makeText(getActivity(), "Successfully Locked the Chapter", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {

                }
            }
        }
    }
}
