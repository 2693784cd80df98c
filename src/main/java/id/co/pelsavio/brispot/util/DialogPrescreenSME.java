/*
 * Shows one of three pre-screening question lists in a dialog, chosen by mode, and reports a
 * result string through a ResultCallback when the dialog is closed. The answers constructor feeds
 * the SID list through SidSmeAdapter and leaves mode at 0. The questions constructor feeds
 * CrossSellAdapter2 with the tag krd for mode 1, or ps for modes other than 0 and 1. Each close
 * button dismisses the dialog and passes the matching build method's result to the callback, so
 * setCallback must be called before the user taps close. Every result comes from
 * PrescreeningEvaluator for the stored prakarsa id, and the SID result also adds the lowest
 * checked answer value.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.adapter.CrossSellAdapter2;
import id.co.pelsavio.brispot.adapter.SidSmeAdapter;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.CrossSellItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    mode = 0: SID
    mode = 1: KRD
    mode = 2: Pasar sasaran
 */


public class DialogPrescreenSME {

    @Bind(R.id.list_view_pertanyaan) ListView listView;
    @Bind(R.id.btn_kembali) Button kembali;
    @Bind(R.id.btn_simpan) Button simpan;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.close) ImageButton tutup;

    /**
     * Questions for the KRD and Pasar Sasaran lists; only the first constructor sets them.
     */
    private ArrayList<CrossSellItem> questions = new ArrayList<CrossSellItem>();
    /**
     * Answers for the SID list; only the second constructor sets them, and it also records their
     * count in answerCount.
     */
    private ArrayList<Answer> answers = new ArrayList<Answer>();

    private Context context;

    private ResultCallback callback;

    private DatabaseHelper database = null;
    private SessionManager prefs = null;

    private Dialog dialog;

    /**
     * 0 shows the SID list, 1 shows the KRD list and any other value shows the Pasar Sasaran list.
     */
    private int mode = 0;
    private int answerCount = 0;
    private int step = 1;

    private String prakarsaId = "";

    private ProgressBar progressBar = null;

    private Double sidTotal = 0.0;

    public void setCallback(ResultCallback result){
        this.callback = result;
    }

    public DialogPrescreenSME(Context context, ArrayList<CrossSellItem> question, int mode, String id_prakarsa){
        this.context = context;
        this.questions = question;
        this.mode = mode;
        this.prakarsaId = id_prakarsa;
    }

    /**
     * Does not set mode, so show() takes the SID branch for dialogs built this way.
     */
    public DialogPrescreenSME(Context context, ArrayList<Answer> answer, String id_prakarsa){
        this.context = context;
        this.answers = answer;
        this.answerCount = answer.size();
        this.prakarsaId = id_prakarsa;
    }

    public void show() {
        if (dialog == null) dialog = new Dialog(context, R.style.CustomDialogTheme);

        dialog.setContentView(R.layout.dialog_prescreen_sme);
        dialog.setCancelable(true);
        dialog.show();

        ButterKnife.bind(this, dialog);

        // The database helper is created here rather than in a constructor, so buildSidResult
        // relies on show() having run.
        database = new DatabaseHelper(context);
        Double[] prescreenSID = new Double[answerCount];
        prefs = new SessionManager(context);

        // A non-empty hitungPrescreenSME session value is shown as a short toast each time the
        // dialog opens.
        if(!"".equals(prefs.getSessionString("hitungPrescreenSME"))){
            Toast.makeText(context, prefs.getSessionString("hitungPrescreenSME"), Toast.LENGTH_SHORT).show();
        }

        // Clears any adapter from an earlier show() before the branch below sets a new one.
        listView.setAdapter(null);

        if(mode == 0){
            title.setText("Pre Screening SID");

            SidSmeAdapter adapter = new SidSmeAdapter(context, progressBar, this.answers, this.prakarsaId);
            listView.setAdapter(adapter);
            listView.setClipToPadding(false);
            listView.setDivider(null);

            // One dp in pixels as the row spacing, e.g. 1 px at density 1.5, since the int cast
            // drops the fraction.
            int dpBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            listView.setDividerHeight(dpBtn);
            listView.setFadingEdgeLength(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Closing dismisses the dialog first, then hands the JSON text from buildSidResult to
            // the callback.
            tutup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callback.onResult(buildSidResult());
                }
            });
        }else if(mode == 1) {
            title.setText("Pre Screening KRD");
            // Passes the krd tag to the adapter; the Pasar Sasaran branch passes ps instead, with
            // the same questions list.
            CrossSellAdapter2 adapter = new CrossSellAdapter2(context, this.questions, this.prakarsaId, "krd");
            listView.setAdapter(adapter);
            listView.setClipToPadding(false);
            listView.setDivider(null);

            int dpBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            listView.setDividerHeight(dpBtn);
            listView.setFadingEdgeLength(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            tutup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callback.onResult(buildKrdResult());
                }
            });
        }else {
            title.setText("Pre Screening Pasar Sasaran");
            CrossSellAdapter2 adapter = new CrossSellAdapter2(context, this.questions, this.prakarsaId, "ps");
            listView.setAdapter(adapter);
            listView.setClipToPadding(false);
            listView.setDivider(null);

            int dpBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            listView.setDividerHeight(dpBtn);
            listView.setFadingEdgeLength(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            tutup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callback.onResult(buildPasarResult());
                }
            });
        }
    }

    public String buildPasarResult(){
        PrescreeningEvaluator evaluator = new PrescreeningEvaluator(context, this.prakarsaId);
        return evaluator.evaluate();
    }

    /**
     * Returns JSON text with two keys: all holds the evaluator's result, and sid holds the
     * smallest value among answers whose status equals checked, compared without regard to case.
     */
    public String buildSidResult(){
        PrescreeningEvaluator evaluator = new PrescreeningEvaluator(context, this.prakarsaId);
        String ev = evaluator.evaluate();

        List<Answer> answer = database.getAnswers(this.prakarsaId);
        JSONArray ids = new JSONArray();
        // Starting value for the minimum, so sid stays 10.0 when no answer is checked or none is
        // below 10. For example, checked values 3 and 7.5 give 3.0.
        Double min = 10.0;

        JSONObject data = new JSONObject();
        for(Answer a: answer){
            if(a.getStatus().equalsIgnoreCase("checked")) {
                // A checked answer whose value is not numeric makes Double.valueOf throw
                // NumberFormatException, which propagates out of this method.
                if (Double.valueOf(a.getValue()) < min){
                    min = Double.valueOf(a.getValue());
                }
                ids.put(a.getValue());
            }
        }

        try {
            // min.toString() writes whole numbers with a trailing .0, e.g. 3 becomes 3.0.
            data.put("sid", min.toString());
            data.put("all", ev);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    public String buildKrdResult(){
        PrescreeningEvaluator evaluator = new PrescreeningEvaluator(context, this.prakarsaId);
        return evaluator.evaluate();
    }

}
