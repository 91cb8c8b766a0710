/*
 * Fetches the questions of one topic from a web service, splits them by owner into two groups, and
 * shows them one at a time with left and right arrows. onCreateView binds the views, runs init,
 * and starts GetCourseQuestions when the device is connected. When the fetch finishes,
 * onPostExecute fills the owner spinner. Each spinner selection refills topicQuesArrayList and
 * calls loadQuestion(0). That list and the queNo counter are shared by the spinner listener,
 * loadQuestion and onViewClicked. MCQ, MAQ and any other type render as HTML in wvQa, while MFQ
 * renders as numbered and lettered column rows.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.OnlineMFQQues;
import quaretia.io.quaretia.Model.TeacherTopicQueArrayObj;
import quaretia.io.quaretia.Model.TeacherTopicQueObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class TeacherTopicQuesFrag extends Fragment {
    public static final String TAG = "Ravi -" + TeacherTopicQuesFrag.class.getName();

    /**
     * Released in onDestroyView after any running fetch is cancelled.
     */
    Unbinder unbinder;

    View view;
    @BindView(R.id.wv_qa)
    WebView wvQa;
    @BindView(R.id.tv_que_no)
    TextView tvQueNo;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.sp_q_type)
    Spinner spQType;
    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;
    @BindView(R.id.tv_mfqqa)
    TextView tvmfqqa;
    @BindView(R.id.ll_mfqlayout)
    LinearLayout llmfq;
    @BindView(R.id.ll_mfqQue)
    LinearLayout llMFQQue;
    @BindView(R.id.ll_mfqans)
    LinearLayout llmfqans;
    @BindView(R.id.tv_mfqans)
    TextView tvmfqans;
    /**
     * Zero-based index into topicQuesArrayList of the question on screen; the arrows move it and
     * an owner change resets it to 0.
     */
    int queNo = 0;
    String topicId;
    /**
     * Questions of the owner group picked in the spinner; it is cleared and refilled in place,
     * never reassigned.
     */
    List<TeacherTopicQueArrayObj> topicQuesArrayList = new ArrayList<>();
    /**
     * Stays null when the device was offline at creation, which is why onDestroyView checks it.
     */
    GetCourseQuestions getCourseQuestions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_teacher_topic_ques, container, false);
        // Binding must come before init, because init configures the bound wvQa.
        unbinder = ButterKnife.bind(this, view);

        init();
        // The question fetch starts only when connected. Otherwise, an alert is shown and the
        // lists stay empty, so the arrows stay hidden, as the layout starts them.
        if (NetworkConnectivity.isConnected(getActivity())) {
            getCourseQuestions = new GetCourseQuestions();
            // The branchId extra becomes strings[0] in doInBackground; topicId has already been
            // read from the same intent by init.
            getCourseQuestions.execute(getActivity().getIntent().getStringExtra("branchId"));
        } else
            new Utils().alertDialog(1, getActivity(), getString(R.string.error_connect),
                    getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));

        return view;
    }

    /**
     * Groups as parsed by Gson from the "Questions" array, each holding its own questionArray;
     * onPostExecute flattens them into the two owner lists.
     */
    List<TeacherTopicQueObj> topicQuesList = new ArrayList<>();

    private void init() {
        wvQa.getSettings().setJavaScriptEnabled(true);
        wvQa.getSettings().setLoadWithOverviewMode(true);
        wvQa.getSettings().setUseWideViewPort(true);
        // The default size of 30 is lowered to 20 below when the screen resource string reads
        // "Xlarge".
        wvQa.getSettings().setDefaultFontSize(30);
        wvQa.getSettings().setBuiltInZoomControls(true);
        wvQa.getSettings().setDisplayZoomControls(false);
        wvQa.requestFocusFromTouch();

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run and only the toast appears.
        wvQa.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Toast.makeText(getActivity(), "Long Click Disabled", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        topicId = getActivity().getIntent().getStringExtra("topicId");

        if (getActivity().getResources().getString(R.string.screen).equalsIgnoreCase("Xlarge")) {
            wvQa.getSettings().setDefaultFontSize(20);
        }

    }

    /**
     * queNo1 must lie in 0..size-1 of topicQuesArrayList, otherwise the get calls below throw
     * IndexOutOfBoundsException.
     */
    public void loadQuestion(int queNo1) {

        if (queNo1 == 0) {
            imgLeft.setVisibility(View.INVISIBLE);
            imgLeft.setEnabled(false);
        } else {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeft.setEnabled(true);
        }

        // With a single question both checks match, so both arrows are hidden and disabled.
        if (queNo1 == topicQuesArrayList.size() - 1) {
            imgRight.setVisibility(View.INVISIBLE);
            imgRight.setEnabled(false);
        } else {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setEnabled(true);
        }

        String data = "";
        // For 5 questions and queNo1 = 4 this shows "Q.No 5 / 5", and the right arrow is hidden by
        // the check above.
        tvQueNo.setText("Q.No " + (queNo1 + 1) + " / " + topicQuesArrayList.size());

        // The plain WebView layout is set first, and each type branch then sets the visibility it
        // needs.
        wvQa.setVisibility(View.VISIBLE);
        llmfq.setVisibility(View.GONE);
        llmfqans.setVisibility(View.GONE);
        // Type names are compared ignoring case. The question, the four options and the answer are
        // joined with no separators between the options, so any spacing must come from their own
        // HTML.
        if (topicQuesArrayList.get(queNo1).getQuestType().equalsIgnoreCase("MCQ") || topicQuesArrayList.get(queNo1).getQuestType().equalsIgnoreCase("MAQ")) {
            wvQa.setVisibility(View.VISIBLE);
            llmfq.setVisibility(View.GONE);
            llmfqans.setVisibility(View.GONE);
            data = "<!DOCTYPE html> <html>" + topicQuesArrayList.get(queNo1).getQuestion() + "<br>" +
                    topicQuesArrayList.get(queNo1).getOption1() +
                    topicQuesArrayList.get(queNo1).getOption2() +
                    topicQuesArrayList.get(queNo1).getOption3() +
                    topicQuesArrayList.get(queNo1).getOption4() +
                    "<br><p style=\"text-align:justify\"><b>Answer</b></p>" +
                    topicQuesArrayList.get(queNo1).getCorrectAnswer() + "</html>";
        } else if (topicQuesArrayList.get(queNo1).getQuestType().equalsIgnoreCase("MFQ")) {
            wvQa.setVisibility(View.GONE);
            llmfq.setVisibility(View.VISIBLE);
            llmfqans.setVisibility(View.VISIBLE);
            // setMFQlayout only appends rows, so the rows of a previous MFQ question would stay
            // without this clear.
            llMFQQue.removeAllViews();
            // The question is reduced to plain text, while the correct answer is set as it
            // arrives, without stripping.
            tvmfqqa.setText(html2text(topicQuesArrayList.get(queNo1).getQuestion()));
            setMFQlayout(topicQuesArrayList.get(queNo1).getQuestions());
            tvmfqans.setText(topicQuesArrayList.get(queNo1).getCorrectAnswer());
        } else {

            wvQa.setVisibility(View.VISIBLE);
            llmfq.setVisibility(View.GONE);
            llmfqans.setVisibility(View.GONE);
            data = "<!DOCTYPE html> <html>" + topicQuesArrayList.get(queNo1).getQuestion() +
                    "<br><p style=\"text-align:justify\"><b>Answer</b></p>" +
                    topicQuesArrayList.get(queNo1).getCorrectAnswer() + "</html>";
        }


        // Replaces the numeric entity for an apostrophe with the character itself. In the MFQ
        // branch data is still empty, so the hidden WebView gets an empty page.
        data = data.replaceAll("&#39;", "'");

        // Loaded with a base URL, as the MFQ columns are, so '#' or '%' in question HTML stays text
        // rather than being read as URL syntax.
        wvQa.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        wvQa.scrollTo(0, 0);
    }

    /**
     * Jsoup parses the fragment, and text() returns its visible text with tags removed and
     * whitespace collapsed.
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }


    /**
     * Adds one inflated row per pair to llMFQQue, with column A numbered from 1 and column B
     * lettered from A.
     */
    private void setMFQlayout(List<OnlineMFQQues> questions) {

        for (int i = 0; i < questions.size(); i++) {
            final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mfq_rows, null, false);
            WebView colA = layout.findViewById(R.id.colA);
            colA.getSettings().setJavaScriptEnabled(true);
            colA.getSettings().setLoadsImagesAutomatically(true);


            WebView colB = layout.findViewById(R.id.colB);
            colB.getSettings().setJavaScriptEnabled(true);
            colB.getSettings().setLoadsImagesAutomatically(true);

            colA.loadDataWithBaseURL(null, questions.get(i).getColumnA(), "text/html", "UTF-8", null);
            colB.loadDataWithBaseURL(null, questions.get(i).getColumnB(), "text/html", "UTF-8", null);

            colA.getSettings().setDefaultFontSize(12);
            colB.getSettings().setDefaultFontSize(12);

            TextView tv_colAIndex = layout.findViewById(R.id.tv_colA_index);
            tv_colAIndex.setText((i + 1) + ") ");

            TextView tv_colBIndex = layout.findViewById(R.id.tv_colB_index);
            // For i = 0 the row reads "1) " on the left and "A) " on the right.
            tv_colBIndex.setText(getCharForNumber(i + 1) + ") ");

            llMFQQue.addView(layout);
        }

    }

    // Maps 1..26 to 'A'..'Z'
    private String getCharForNumber(int i) {

        // For i = 3 the code is 3 + 65 - 1 = 67, which is 'C'. Outside 1..26 the method returns
        // null.
        if (i > 0 && i < 27) {
            char c = (char) (i + 65 - 1);
            return String.valueOf(c);
        }
        return null;

    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // loadQuestion disables the left arrow on question 0, so in use the decrement
                // stays at 0 or above and the first branch loads the previous question.
                queNo--;
                if (queNo < topicQuesArrayList.size()) {
                    loadQuestion(queNo);
                } else {
                    queNo = 0;
                    loadQuestion(queNo);
                }
                break;
            case R.id.img_right:
                // Moving past the last question wraps to 0. For 3 questions queNo goes 2, then 3,
                // then is reset to 0, although loadQuestion hides the right arrow on the last
                // question.
                queNo++;

                if (queNo < topicQuesArrayList.size()) {
                    loadQuestion(queNo);
                } else {
                    queNo = 0;
                    loadQuestion(queNo);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a question fetch that is still running and closes its dialog, so the task does not
        // touch the views after the ButterKnife bindings are released here.
        if (getCourseQuestions != null) {
            getCourseQuestions.cancel(true);
            getCourseQuestions.loading.dismiss();
        }
        // Unbinding comes after the task is stopped, so no bound view is released while the task
        // can still reach it.
        unbinder.unbind();
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground makes a blocking HTTP call
     * off it, and onPostExecute parses the reply and builds the spinner on the UI thread again.
     */
    private class GetCourseQuestions extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute or
            // onDestroyView dismisses it.
            loading.setCancelable(false);
            loading.show();


        }

        @Override
        public String doInBackground(String... strings) {

            // Starts as the literal text "null", not a null reference. If the request throws
            // IOException, this text is returned, and the JSONObject constructor then throws
            // JSONException in onPostExecute, which shows the "not available" text.
            String result = "null";

            // A new client is built on each run, with separate 30-second limits for connect, write
            // and read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The query is appended to the base getTopicQuesUrl, and the branch id gets a "0,"
            // prefix, so strings[0] = "12" yields "&branchId=0,12".
            Request request = new Request.Builder()
                    .url(new AppUrls()
                            .getTopicQuesUrl + "schemaName=" + "eka5398" + "&topicId=" + topicId + "&contentOwner=CEDZ,COLLEGE"+"&branchId="+"0,"+strings[0])
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is read whatever the HTTP status is; success is judged later from the
                // StatusCode field in the JSON.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // StatusCode is compared as text. A missing key makes getString throw
                    // JSONException, which ends in the catch below.
                    if (responseObj.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray questionArray = responseObj.getJSONArray("Questions");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherTopicQueObj>>() {
                        }.getType();

                        // Clearing first keeps the groups from a previous parse from being counted
                        // twice.
                        topicQuesList.clear();

                        topicQuesList.addAll(gson.fromJson(questionArray.toString(), type));

                        // Spinner labels; their order must match ownerGroups, since position 0
                        // maps to the CEDZ group and position 1 to the college group.
                        List<String> owners = new ArrayList<>();
                        owners.add("QuaretiaQB");
                        owners.add("CollegeQB");

                        List<TeacherTopicQueArrayObj> quesArrayCEDZ = new ArrayList<>();
                        List<TeacherTopicQueArrayObj> quesArrayCollege = new ArrayList<>();

                        for (int i = 0; i < topicQuesList.size(); i++) {
                            for (int j = 0; j < topicQuesList.get(i).getQuestionArray().size(); j++) {
                                // Owners equal to "CEDZ" in any case go to the first list, and
                                // every other owner goes to the college list. Owners CEDZ, College
                                // and cedz give 2 and 1.
                                if (topicQuesList.get(i).getQuestionArray().get(j).getQuestionOwner().equalsIgnoreCase("CEDZ")) {
                                    quesArrayCEDZ.add(topicQuesList.get(i).getQuestionArray().get(j));
                                } else
                                    quesArrayCollege.add(topicQuesList.get(i).getQuestionArray().get(j));
                            }
                        }

                        // Builds two synthetic groups whose positions 0 and 1 line up with the
                        // spinner entries "QuaretiaQB" and "CollegeQB". The spinner index is used
                        // directly as an index into this list, so both lists must keep the same
                        // order and length.
                        List<TeacherTopicQueObj> ownerGroups = new ArrayList<>();
                        TeacherTopicQueObj cedzGroup = new TeacherTopicQueObj();
                        cedzGroup.setContentOwner("CEDZ");
                        ownerGroups.add(cedzGroup);
                        TeacherTopicQueObj collegeGroup = new TeacherTopicQueObj();
                        collegeGroup.setContentOwner("COLLEGE");
                        ownerGroups.add(collegeGroup);

                        ownerGroups.get(0).setQuestionArray(quesArrayCEDZ);
                        ownerGroups.get(1).setQuestionArray(quesArrayCollege);

                        ArrayAdapter<String> owneradapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, owners);
                        owneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spQType.setAdapter(owneradapter);
                        // The same listener handles the first group shown after the adapter is set
                        // and every later switch of owner.
                        spQType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // The list is cleared and refilled rather than replaced, because
                                // loadQuestion and the arrow handler read this same field.
                                // Switching owner therefore restarts at question 0, and the queNo
                                // counter with it.
                                queNo = 0;
                                topicQuesArrayList.clear();
                                topicQuesArrayList.addAll(ownerGroups.get(i).getQuestionArray());

                                // An empty group hides the question, counter and arrows and shows
                                // the not-available text instead.
                                if (topicQuesArrayList.size() > 0) {
                                    tvNotavailable.setVisibility(View.GONE);
                                    tvQueNo.setVisibility(View.VISIBLE);
                                    wvQa.setVisibility(View.VISIBLE);
                                    imgLeft.setVisibility(View.VISIBLE);
                                    imgRight.setVisibility(View.VISIBLE);
                                    llmfq.setVisibility(View.GONE);
                                    llmfqans.setVisibility(View.GONE);
                                    loadQuestion(0);
                                } else {
                                    tvNotavailable.setVisibility(View.VISIBLE);
                                    tvQueNo.setVisibility(View.GONE);
                                    wvQa.setVisibility(View.GONE);
                                    imgLeft.setVisibility(View.GONE);
                                    imgRight.setVisibility(View.GONE);
                                    llmfq.setVisibility(View.GONE);
                                    llmfqans.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } else {
                        // Any StatusCode other than "200" leaves only the not-available text
                        // visible.
                        tvNotavailable.setVisibility(View.VISIBLE);
                        tvQueNo.setVisibility(View.GONE);
                        wvQa.setVisibility(View.GONE);
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                        llmfq.setVisibility(View.GONE);
                        llmfqans.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure only the not-available text is changed, and the other
                    // views keep their current visibility.
                    tvNotavailable.setVisibility(View.VISIBLE);
                }
            }

            // The dialog is dismissed on every path through this method, including a null result
            // or a parse failure.
            loading.dismiss();

        }
    }

}
