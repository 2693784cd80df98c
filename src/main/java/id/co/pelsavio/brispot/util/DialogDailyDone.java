/*
 * Shows a read-only dialog for one stored daily activity. It sets the layout, binds the views,
 * loads the record for the id given to the constructor, and fills the plan and done date, time and
 * note texts. The cancel button is the only listener, and it closes the dialog.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DailyActivity2;

public class DialogDailyDone {
    private Dialog dialog;
    private Context context;
    private DatabaseHelper dbHelper = null;
    private SessionManager sessionHelper;
    private DailyActivity2 dailyActivity = null;
    private String activityId;
    private String doneTimeText;

    @Bind(R.id.tgl_plan)
    TextView tv_tgl_plan;
    @Bind(R.id.ket_plan)
    TextView tv_ket_plan;
    @Bind(R.id.tgl_done)
    TextView tv_tgl_done;
    @Bind(R.id.ket_done)
    TextView tv_ket_done;
    @Bind(R.id.btn_cancel)
    Button batal;

    public DialogDailyDone(Context context, String activityId){
        this.context = context;
        this.activityId = activityId;
    }

    public void showDialog(){
        // The Dialog is created once and reused, so calling showDialog again sets the content view
        // and binds the fields again on the same window.
        if(dialog == null){
            dialog = new Dialog(context,R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_daily_done);
        dialog.setCancelable(true);
        dialog.show();

        // Binding must come after setContentView, because the views exist in the dialog only once
        // the layout is set.
        ButterKnife.bind(this, dialog);

        dbHelper = new DatabaseHelper(context);
        sessionHelper = new SessionManager(context);
        dailyActivity = dbHelper.getDailyActivityById(activityId);
        // The plan time is read as a four-character HHmm string, so "0930" shows as "(09:30)".
        // getPlanTime must return at least four characters for substring to succeed.
        tv_tgl_plan.setText("Tanggal/Jam :"+dailyActivity.getPlanDate()+" ("+dailyActivity.getPlanTime().substring(0,2)+":"+dailyActivity.getPlanTime().substring(2,4)+") ");
        tv_ket_plan.setText(dailyActivity.getPlanNote());

        // An empty done time gives an empty suffix, so only the done date shows. Any other value
        // is split into hours and minutes the same way as the plan time.
        doneTimeText = (dailyActivity.getDoneTime().equalsIgnoreCase("")?"":" ("+dailyActivity.getDoneTime().substring(0,2)+":"+dailyActivity.getDoneTime().substring(2,4)+") ");

        tv_tgl_done.setText("Tanggal/Jam :"+dailyActivity.getDoneDate()+doneTimeText);
        tv_ket_done.setText(dailyActivity.getDoneNote());
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
