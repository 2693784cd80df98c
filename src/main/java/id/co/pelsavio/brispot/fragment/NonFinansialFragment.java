/*
 * Walks the user through the non-financial questions stored in the local database, one at a time.
 * Each question's answer options appear in an animated list, and the chosen option is stored
 * against the record given by the "id" argument. The click listeners share their navigation state:
 * currentIndex points at the question on screen, selectedAnswer holds the option picked or
 * restored from a stored answer, and selectedPosition tracks the highlighted row. Save moves the
 * index forward, rebuilds the list for the next question, and then writes the answer for the
 * question just left, either as an update or as an insert. Once the index passes the last
 * question, Save starts SubmitNonFinansialTask and calls goToPageAfter on the host activity. The
 * nested task posts every stored answer for the record as one form-encoded JSON request,
 * authorised with the session token, and reports the outcome in a toast or a snackbar.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import id.co.pelsavio.brispot.LknProspekActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.NonFinancialAnswerAdapter;
import id.co.pelsavio.brispot.model.AnswerOption2;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

public class NonFinansialFragment extends Fragment {
    /**
     * Page index from newInstance, handed back to the host activity's goToPageAfter once the last
     * question has been saved.
     */
    private int position;

    private SubmitNonFinansialTask submitTask;

    /**
     * Reference number of the record; it keys every local read and write of answers and is sent as
     * refno by the submit task.
     */
    private String recordId;
    private String recordType;

    /**
     * Both adapters are replaced together whenever the question changes. answerAdapter is kept in
     * a field so the item click listener can push selection changes to the list on screen.
     */
    private AlphaInAnimationAdapter animatedAdapter;
    private NonFinancialAnswerAdapter answerAdapter;

    private SessionManager session;
    private String unusedText = "";

    private String defaultCode = "0";
    private String defaultValue = "0";
    private String[] genderLabels = new String[]{"Laki - Laki", "Perempuan"};
    private String[] genderCodes = new String[]{"L", "P"};
    private int requestCode = 101;
    private DatabaseHelper localDatabase = null;

    private CppRecord savedApplicant = null;

    EditText questionField;

    ListView answerList;

    Button saveButton;
    Button backButton;

    /**
     * Index into questions of the question on screen. After the last Save it equals
     * questions.size(), which is the condition that starts the submit.
     */
    int currentIndex = 0;
    /**
     * Row in options that is currently highlighted, or -1 when no row has been clicked since the
     * question changed; used to clear the old highlight on the next click.
     */
    int selectedPosition = -1;

    /**
     * Answers stored for the record, looked up by position: the nth stored answer is taken as the
     * answer to the nth question.
     */
    ArrayList<ParameterNonFinansial> savedAnswers = new ArrayList<>();
    /**
     * Fresh copy of the stored answers, reloaded on each navigation and consulted when
     * savedAnswers has no entry at the current index.
     */
    ArrayList<ParameterNonFinansial> previousAnswers = new ArrayList<>();
    /**
     * Each question's getParameter() is both the text shown in questionField and the key passed to
     * getAnswerOptions.
     */
    ArrayList<AnswerOption2> questions = new ArrayList<>();
    ArrayList<AnswerOption2> choices = new ArrayList<>();
    /**
     * Options for the question on screen; the item click listener changes their selected flags in
     * place.
     */
    ArrayList<AnswerOption2> options = new ArrayList<>();

    int answerCounter = 0;
    int unusedCounter = 0;

    /**
     * Option chosen for the question on screen, either clicked or restored from a stored answer
     * with the same nilai. While it is null, Save only shows a toast.
     */
    AnswerOption2 selectedAnswer;

    /**
     * Arguments travel in the fragment's Bundle so they are restored along with the fragment;
     * onCreate(Bundle) reads them back under the same keys.
     */
    public static NonFinansialFragment newInstance(int position, String id, String type) {
        NonFinansialFragment fragment = new NonFinansialFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", id);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        position = getArguments().getInt("position");
        recordId = getArguments().getString("id");
        recordType = getArguments().getString("type");
        // This helper serves every read and write in the fragment; the submit task opens its own.
        localDatabase = new DatabaseHelper(getActivity());
        savedApplicant = localDatabase.getCppRecord(recordId);
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nonfinansial, container, false);

        saveButton = (Button) view.findViewById(R.id.simpan);
        backButton = (Button) view.findViewById(R.id.back);
        questionField = (EditText) view.findViewById(R.id.pertanyaan);
        answerList = (ListView) view.findViewById(R.id.list_jawaban);

        // Read once per view creation. Updates made by Save change these same objects in place,
        // but inserted rows are not added to this list.
        savedAnswers = localDatabase.getNonFinansialByRefNo(recordId);

        // Order matters in this handler: the index is advanced and the next question's list is
        // built first, then the answer is written at currentIndex - 1, so every write below refers
        // to the question just left.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before anything changes, so pressing Save with no option chosen leaves
                // the index and the stored answers untouched.
                if (selectedAnswer != null) {
                    ++currentIndex;
                    selectedPosition = -1;
                    // After the increment currentIndex is at least 1. The upper bound skips the
                    // rebuild when the last question has just been answered, leaving currentIndex
                    // equal to questions.size() for the submit check at the end.
                    if(currentIndex > 0 && currentIndex < questions.size()) {
                        options = localDatabase.getAnswerOptions(questions.get(currentIndex).getParameter());
                        previousAnswers = localDatabase.getNonFinansialByRefNo(recordId);
                        ParameterNonFinansial previous = null;
                        // The stored answer for the new question, if any, is passed to the
                        // adapter. savedAnswers is preferred over the reloaded list when both have
                        // an entry at this index.
                        if (savedAnswers.size() > 0 && savedAnswers.size() > currentIndex) {
                            previous = savedAnswers.get(currentIndex);
                        } else if (previousAnswers.size() > 0 && currentIndex < previousAnswers.size()) {
                            previous = previousAnswers.get(currentIndex);
                        }
                        answerList.invalidateViews();
                        answerAdapter = new NonFinancialAnswerAdapter(getActivity(), options, previous, false);
                        animatedAdapter = new AlphaInAnimationAdapter(answerAdapter);
                        animatedAdapter.setAbsListView(answerList);
                        assert (animatedAdapter.getViewAnimator()) != null;
                        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
                        answerList.setClipToPadding(false);
                        answerList.setDivider(null);
                        // 8 dp converted to pixels for the screen density, for example 16 px at
                        // density 2.0, used as the gap between rows.
                        int marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        answerList.setDividerHeight(marginDp);
                        answerList.setFadingEdgeLength(0);
                        answerList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
                        answerList.setAdapter(animatedAdapter);
                        // The list is rebuilt before the question text changes, and both use the
                        // same entry of questions.
                        questionField.setText(questions.get(currentIndex).getParameter());
                    }

                    // store the answer chosen for the question just left
                    if (selectedAnswer != null) {
                        // With no answers loaded when the view was made, the row to write is
                        // looked up in the reloaded list. For example, on the third Save
                        // currentIndex is 3, so previousAnswers.get(2) is updated if at least
                        // three rows exist; otherwise a new row is inserted.
                        if (savedAnswers.size() == 0) {
                            ParameterNonFinansial answer = new ParameterNonFinansial();

                            if (previousAnswers.size() > 0 && previousAnswers.size() >= currentIndex) {

                                // The index was already advanced, so currentIndex - 1 is the
                                // question being answered.
                                ParameterNonFinansial param = previousAnswers.get(currentIndex - 1);
                                if (param != null) {
                                    // Only param_db, subparameter and nilai are copied from the
                                    // option onto the loaded row before it is written back.
                                    param.setParamDb(selectedAnswer.getParamDb());
                                    param.setSubparameter(selectedAnswer.getSubparameter());
                                    param.setNilai(selectedAnswer.getNilai());
                                    localDatabase.updateNonFinansial(param);
                                }

                            } else {
                                // A new row is tied to the record only through its reference
                                // number.
                                answer.setRefNo(recordId);
                                answer.setParamDb(selectedAnswer.getParamDb());
                                answer.setSubparameter(selectedAnswer.getSubparameter());
                                answer.setNilai(selectedAnswer.getNilai());
                                localDatabase.insertNonFinansial(answer);
                            }
                        } else {
                            ParameterNonFinansial param = null;
                            // Example: with five answers loaded, currentIndex 3 updates
                            // savedAnswers.get(2), while currentIndex 6 fails this check.
                            if (savedAnswers.size() >= currentIndex) {
                                // savedAnswers is not reloaded after an insert, so a question
                                // beyond its size leaves param null and takes the insert branch
                                // below.
                                param = savedAnswers.get(currentIndex - 1);
                            }
                            if (param != null) {
                                param.setParamDb(selectedAnswer.getParamDb());
                                param.setSubparameter(selectedAnswer.getSubparameter());
                                param.setNilai(selectedAnswer.getNilai());
                                localDatabase.updateNonFinansial(param);
                            } else {
                                param = new ParameterNonFinansial();
                                param.setRefNo(recordId);
                                param.setParamDb(selectedAnswer.getParamDb());
                                param.setSubparameter(selectedAnswer.getSubparameter());
                                param.setNilai(selectedAnswer.getNilai());
                                localDatabase.insertNonFinansial(param);
                            }

                        }
                    }

                    // The selection is cleared and then restored from the stored answer for the
                    // new question, so a question answered before can be saved again without a new
                    // click. An option matches when its nilai equals the stored one, and the last
                    // match in the list wins.
                    selectedAnswer = null;
                    if (savedAnswers.size() > 0 && savedAnswers.size() > currentIndex) {
                        ParameterNonFinansial param = savedAnswers.get(currentIndex);
                        for (AnswerOption2 option : options) {
                            if (option.getNilai().equals(param.getNilai())) {
                                selectedAnswer = option;
                            }
                        }
                    } else if (previousAnswers.size() > 0 && currentIndex < previousAnswers.size()) {
                        ParameterNonFinansial param = previousAnswers.get(currentIndex);
                        for (AnswerOption2 option : options) {
                            if (option.getNilai().equals(param.getNilai())) {
                                selectedAnswer = option;
                            }
                        }
                    }
                    // Reached once the last question is saved. The host activity must be a
                    // LknProspekActivity, or the cast throws.
                    if (currentIndex == questions.size()) {
                        // The task runs in the background and the page change follows at once
                        // without waiting for it; its outcome appears only as a toast or a
                        // snackbar.
                        submitTask = (SubmitNonFinansialTask) new SubmitNonFinansialTask(getActivity(), session, recordId).execute();
                        LknProspekActivity act = (LknProspekActivity) getActivity();
                        act.goToPageAfter(position);
                    }
                } else {
                    Toast.makeText(getActivity(), "Jawaban belum dipilih", Toast.LENGTH_LONG).show();

                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back does not save the current selection. selectedPosition is reset
                // because the option list is reloaded for the earlier question.
                if (currentIndex > 0) {
                    // Going back loads the earlier question's options and text before its stored
                    // answer is looked up.
                    --currentIndex;
                    selectedPosition = -1;
                    options = localDatabase.getAnswerOptions(questions.get(currentIndex).getParameter());
                    questionField.setText(questions.get(currentIndex).getParameter());
                    previousAnswers = localDatabase.getNonFinansialByRefNo(recordId);
                    ParameterNonFinansial previous = null;

                    // The stored answer for the earlier question becomes selectedAnswer again, so
                    // Save can be pressed right away. savedAnswers is preferred over the reloaded
                    // list.
                    if (savedAnswers.size() > 0 && savedAnswers.size() > currentIndex) {
                        previous = savedAnswers.get(currentIndex);
                        for (AnswerOption2 option : options) {
                            if (option.getNilai().equals(previous.getNilai())) {
                                selectedAnswer = option;
                            }
                        }
                    } else if (previousAnswers.size() > 0) {

                        previous = previousAnswers.get(currentIndex);
                        for (AnswerOption2 option : options) {
                            if (option.getNilai().equals(previous.getNilai())) {
                                selectedAnswer = option;
                            }
                        }
                    }

                    // The list is rebuilt with the same settings used by Save and by the first
                    // setup, with the stored answer passed to the adapter.
                    answerAdapter = new NonFinancialAnswerAdapter(getActivity(), options, previous, false);
                    animatedAdapter = new AlphaInAnimationAdapter(answerAdapter);
                    animatedAdapter.setAbsListView(answerList);
                    assert (animatedAdapter.getViewAnimator()) != null;
                    animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
                    answerList.setClipToPadding(false);
                    answerList.setDivider(null);
                    int marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                    answerList.setDividerHeight(marginDp);
                    answerList.setFadingEdgeLength(0);
                    answerList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
                    answerList.setAdapter(animatedAdapter);
                }
            }
        });


        // Questions must be loaded before the first question's options, and the list must hold at
        // least one entry because index 0 is read straight away.
        questions = localDatabase.getQuestions();

        options = localDatabase.getAnswerOptions(questions.get(0).getParameter());
        ParameterNonFinansial previous = null;
        // Only savedAnswers is consulted for the first question. A matching nilai presets
        // selectedAnswer, so Save works without a click.
        if (savedAnswers.size() > 0) {
            previous = savedAnswers.get(0);
            for (AnswerOption2 option : options) {
                if (option.getNilai().equals(previous.getNilai())) {
                    selectedAnswer = option;
                }
            }
        }
        // Adapter for question 0; Save and Back replace it with new instances as the index moves.
        answerAdapter = new NonFinancialAnswerAdapter(getActivity(), options, previous, false);
        animatedAdapter = new AlphaInAnimationAdapter(answerAdapter);
        animatedAdapter.setAbsListView(answerList);
        assert (animatedAdapter.getViewAnimator()) != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
        answerList.setClipToPadding(false);
        answerList.setDivider(null);
        int marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        answerList.setDividerHeight(marginDp);
        answerList.setFadingEdgeLength(0);
        answerList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        answerList.setAdapter(animatedAdapter);

        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked item is taken from the list's adapter and written back into options
                // at the same index, which relies on both holding the same order.
                selectedAnswer = (AnswerOption2) answerList.getAdapter().getItem(position);
                selectedAnswer.setSelected(true);
                options.set(position, selectedAnswer);
                // Keeps a single option marked. For example, clicking row 2 after row 0 marks row
                // 2, clears row 0 and records 2; clicking the same row twice leaves it marked.
                if (selectedPosition > -1 && selectedPosition != position) {
                    AnswerOption2 old = options.get(selectedPosition);
                    old.setSelected(false);
                    options.set(selectedPosition, old);
                }
                selectedPosition = position;
                // The adapter for the current question is handed the updated options and redraws.
                answerAdapter.updateItems(options, true);
                answerAdapter.notifyDataSetChanged();
            }
        });
        questionField.setText(questions.get(0).getParameter());

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            String tgl = data.getStringExtra("date");
        }
    }

    /**
     * Posts every stored answer for one reference number on a background thread. The result is 100
     * on success, -4 when the server answers 02, -5 when neither network is connected, -1 on any
     * exception and 0 for any other response code.
     */
    public class SubmitNonFinansialTask extends AsyncTask<Integer, Integer, Integer> {
        private ServiceUrls urlProvider;
        private DatabaseHelper localDatabase;
        private ProgressDialog progressDialog;
        private SessionManager session;
        private Activity activity;
        private String resultMessage;
        private String refNo = "";

        /**
         * Opens its own DatabaseHelper from the given activity. session supplies the user, branch
         * and token sent with the request.
         */
        public SubmitNonFinansialTask(Activity activity, SessionManager session, String refNo) {
            this.activity = activity;
            this.session = session;
            this.refNo = refNo;
            localDatabase = new DatabaseHelper(this.activity);
            urlProvider = new ServiceUrls();
        }

        /**
         * Only mobile and Wi-Fi connections count. A null NetworkInfo is skipped; any exception is
         * treated as offline.
         */
        public boolean isNetworkAvailable() {
            try {
                // Uses the fragment's getActivity() rather than the task's activity field. If the
                // fragment is detached, that call yields null, the call on it throws, and the
                // catch reports offline.
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
                NetworkInfo activeNetworkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return activeNetworkInfo2 != null && activeNetworkInfo2.getState() == NetworkInfo.State.CONNECTED;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected Integer doInBackground(Integer... data) {
            HttpURLConnection con = null;
            int result = 0;
            // The base URL is read before the try, outside the exception handling below.
            String requestUrl = urlProvider.getBaseUrlSme();
            try {
                // Progress values reach updateProgress through onProgressUpdate on the UI thread.
                this.publishProgress(1);
                // The connectivity check comes first, so no request is built while offline.
                if (isNetworkAvailable()) {
                    this.publishProgress(5);
                    Thread.sleep(100);

                    URL url = new URL(requestUrl);
                    String request = "";

                    JSONArray array = new JSONArray();
                    localDatabase.getAllNonFinansial().size();
                    // Each stored answer for this reference number becomes one items entry with
                    // param_db, subparameter and nilai. With no rows stored, items is an empty
                    // array.
                    ArrayList<ParameterNonFinansial> answers = localDatabase.getNonFinansialByRefNo(refNo);
                    for (ParameterNonFinansial answer : answers) {
                        JSONObject param = new JSONObject();
                        param.put("param_db", answer.getParamDb());
                        param.put("subparameter", answer.getSubparameter());
                        param.put("nilai", answer.getNilai());
                        array.put(param);
                    }
                    JSONObject parent = new JSONObject();
                    parent.put("items", array);
                    // The envelope names the server method and carries the session user and
                    // branch, the reference number and fixed level, sektor and subsektor strings
                    // around the items.
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("requestMethod", "insertDataNonFinansialSME");
                    requestBody.put("user", session.getSessionString("pn"));
                    requestBody.put("branch", session.getSessionString("branch"));
                    requestBody.put("refno", refNo);
                    requestBody.put("level", "51");
                    requestBody.put("sektor", "1");
                    requestBody.put("subsektor", "0");
                    requestBody.put("requestData", parent);
                    // The whole JSON is URL-encoded as UTF-8 and sent as a single form field named
                    // request.
                    request = "request=" + URLEncoder.encode(requestBody.toString(), "UTF-8");
                    this.publishProgress(6);
                    Thread.sleep(100);

                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    // After URL-encoding, request contains only ASCII characters, so its byte
                    // length matches the body the writer sends.
                    con.setFixedLengthStreamingMode(request.getBytes().length);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    this.publishProgress(7);
                    Thread.sleep(100);

                    // Closing the writer flushes the body; the response is read only afterwards.
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.print(request);
                    out.close();
                    this.publishProgress(10);
                    Thread.sleep(100);

                    //display what returns the POST request

                    StringBuilder sb = new StringBuilder();
                    String response = "";
                    // Lines are joined with no separator, which still yields one parseable JSON
                    // object.
                    Scanner inStream = new Scanner(con.getInputStream());
                    this.publishProgress(11);
                    Thread.sleep(100);

                    while (inStream.hasNextLine())
                        sb.append(inStream.nextLine());

                    response = sb.toString();

                    this.publishProgress(11);
                    Thread.sleep(100);


                    // A non-JSON body, or one missing responseCode, throws JSONException and ends
                    // with -1.
                    JSONObject jsonResponse = new JSONObject(response);
                    // If the response code is neither 00 nor 02, result stays 0 and resultMessage
                    // takes the server's description, so the failure snackbar is shown with it.
                    if (jsonResponse.getString("responseCode").equals("00")) {
                        this.publishProgress(100);
                        result = 100;
                        resultMessage = jsonResponse.getString("responseDesc");
                        Log.i("sukses", "yeyy");

                    } else if (jsonResponse.getString("responseCode").equals("02")) {
                        Log.i("sukses", "gagal");
                        this.publishProgress(-1);
                        result = -4;
                        resultMessage = jsonResponse.getString("responseDesc");
                    } else {
                        resultMessage = jsonResponse.optString("responseDesc");
                    }
                } else {
                    Log.i("sukses", "gagal");
                    this.publishProgress(-1);
                    result = -5;
                    resultMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                Log.i("sukses", "gagal");
                this.publishProgress(-1);
                result = -1;
                resultMessage = e.getLocalizedMessage();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            // Handed to onPostExecute, which passes it on to showResult.
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute. 100 shows the server's description in a
         * toast; any other result shows a snackbar with a fixed failure text followed by
         * resultMessage.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            try {
                if (result.equals(100)) {
                    // progressDialog may be null, so its progress is only set when it exists.
                    if (progressDialog != null) {
                        progressDialog.setProgress(result);
                    }
                    Toast.makeText(this.activity, resultMessage, Toast.LENGTH_LONG).show();
                } else {
                    if (progressDialog != null) {
                        progressDialog.setProgress(0);
                    }
                    Snackbar.make(this.activity.findViewById(android.R.id.content), "Gagal menambahkan Data Nonfinansial\n" + resultMessage, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                // The dialog is closed after either message.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
            } finally {
                // Cleared in finally, so the reference is dropped even when showing a message
                // throws.
                progressDialog = null;
            }
        }

        protected void updateProgress(Integer... progress) {
            switch (progress[0]) {
                case -1: {
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, so every later use of progressDialog checks for it.
            progressDialog = LoadingDialog.createDialog(this.activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }
    }
}
