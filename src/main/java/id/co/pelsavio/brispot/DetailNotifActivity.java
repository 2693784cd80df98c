/*
 * Shows one notification loaded from the local database by the intent's "id" extra, then writes
 * the same id back with the "r" flag. The notification's type code is kept in notifType. The
 * simpan button later uses it to open the list screen that matches the type. With no extras
 * nothing is loaded or updated, and the button uses the default destination.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.NotificationItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;

public class DetailNotifActivity extends android.support.v7.app.AppCompatActivity {
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.nik)
    EditText nik;
    @Bind(R.id.type)
    EditText type;
    @Bind(R.id.dateTv)
    EditText dateTv;
    @Bind(R.id.cond)
    EditText cond;

    private DatabaseHelper dataManager;
    private NotificationItem notif;
    private String notifId;
    /**
     * Starts empty, so when no notification is loaded the switch in the click handler reaches its
     * default branch.
     */
    private String notifType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_notif);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Notif");
        ButterKnife.bind(this);

        dataManager = new DatabaseHelper(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notifId = extras.getString("id");
            notif = dataManager.getNotif(notifId);
            if(notif != null){
                nama.setText(notif.getNama());
                nik.setText(notif.getNik());
                type.setText(notif.getType());
                dateTv.setText(notif.getDate());
                cond.setText(notif.getCond());
                // Kept in a field because the click handler runs after onCreate has returned.
                notifType = notif.getType();

                // store the notification again with the flag "r"
                NotificationItem n = new NotificationItem(notifId, "", "", "", "r", "", "");
                dataManager.updateNotif(n);
            }
        }

        simpan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // Maps the type code to a screen. "disp", "pra" and any unknown code open
                // ListPrakarsaBaru; "bina" opens ListPembinaanActivity, "kelo" opens
                // ListKelolaanActivity and "agu" opens PengelolaanAgunanActivity. For example, a
                // notification stored with type "kelo" leads to ListKelolaanActivity.
                switch(notifType){
                    case "disp":
                        intent = new Intent(DetailNotifActivity.this, ListPrakarsaBaru.class);
                        break;
                    case "bina":
                        intent = new Intent(DetailNotifActivity.this, ListPembinaanActivity.class);
                        break;
                    case "kelo":
                        intent = new Intent(DetailNotifActivity.this, ListKelolaanActivity.class);
                        break;
                    case "pra":
                        intent = new Intent(DetailNotifActivity.this, ListPrakarsaBaru.class);
                        break;
                    case "agu":
                        intent = new Intent(DetailNotifActivity.this, PengelolaanAgunanActivity.class);
                        break;

                    default :
                        intent = new Intent(DetailNotifActivity.this, ListPrakarsaBaru.class);
                        break;
                }

                // This screen is not finished, so pressing back from the opened list returns here.
                startActivity(intent);
            }
        });
    }

    /**
     * The up arrow finishes the screen; any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home){
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
