/*
 * Shows a summary of one scheduled visit and routes the user to the follow-up screens. onCreate
 * reads ids and types from the intent. It loads the prospect, business, personal and address
 * records by record id, and the schedule by daily id. It then fills the text views from whichever
 * record applies. The LKN button opens either the prospect report or the general report depending
 * on the activity type. The reschedule button passes only the daily id.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

public class DisplayDataLknActvity extends AppCompatActivity {
    TextView nameText;
    TextView addressText;
    TextView typeText;
    TextView productText;
    TextView timeText;
    Button lknButton;
    Button rescheduleButton;

    private DailyActivity2 scheduleRecord;
    private CppRecord prospectRecord;
    private PersonalData individualRecord;
    private Prakarsa businessRecord;
    private AlamatPrakarsa initiativeRecord;

    private String recordId = "";
    private boolean isCollateral = false;

    private String idDaily = "";
    private String activityType = "";
    private String customerType = "";

    private SessionManager preferences = null;
    private DatabaseHelper database = null;
    private String recordIdExtra = "";
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_lkn_tindaklanjut);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Organizer");

        // Without extras every id and type keeps its empty default, and customerType then never
        // equals "individu".
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            recordId = bundle.getString("id");
            idDaily = bundle.getString("id_daily");
            activityType = bundle.getString("type_kegiatan");
            customerType = bundle.getString("jenis_nasabah_sme");

            recordIdExtra = bundle.getString("id");
            customerName = bundle.getString("nama");
        }

        preferences = new SessionManager(this);
        isCollateral = preferences.getSessionBoolean("is_agunan");

        database = new DatabaseHelper(this);
        // All four records are fetched up front by the same record id, although only one of them
        // feeds the display.
        prospectRecord = database.getCppRecord(recordId);
        businessRecord = database.getPrakarsa(recordId);
        individualRecord = database.getPersonalData(recordId);
        initiativeRecord = database.getAlamatPrakarsa(recordId);

        // The schedule is read in both display branches below, so a daily activity must exist for
        // idDaily.
        scheduleRecord = database.getDailyActivity(idDaily);

        nameText = (TextView) findViewById(R.id.detail_nama);
        addressText = (TextView) findViewById(R.id.detail_alamat);
        typeText = (TextView) findViewById(R.id.detail_jenis);
        productText = (TextView) findViewById(R.id.detail_produk);
        timeText = (TextView) findViewById(R.id.detail_waktu);
        lknButton = (Button) findViewById(R.id.lkn_btn);
        rescheduleButton = (Button) findViewById(R.id.reschedule);

        // A prospect record takes precedence. When one exists the screen is labelled Marketing,
        // and the other records are not shown.
        if (prospectRecord != null) {
            nameText.setText(prospectRecord.getName());
            addressText.setText(prospectRecord.getAddress());
            typeText.setText("Marketing");

            // The product name is looked up only for a non-empty product code, and the field stays
            // blank when no business type matches.
            if (!prospectRecord.getProductCode().equalsIgnoreCase("")) {
                BusinessTypeInfo businessType = database.getBusinessTypeInfo(prospectRecord.getProductCode());
                if (businessType != null) {
                    productText.setText(businessType.getName());
                }
            }

            // Shows the schedule's date and time joined by a single space.
            timeText.setText(scheduleRecord.getDate()+" "+scheduleRecord.getTime());
        } else {
            // Individual customers show personal data. Any other type, or an individual with no
            // personal record, falls back to the address record, and with neither record the name
            // and address stay empty.
            if (customerType.equals("individu") && individualRecord != null) {
                nameText.setText(individualRecord.getName());
                addressText.setText(individualRecord.getAddress());

                if (!individualRecord.getProductCode().equalsIgnoreCase("")) {
                    BusinessTypeInfo businessType = database.getBusinessTypeInfo(individualRecord.getProductCode());
                    if (businessType != null) {
                        productText.setText(businessType.getName());
                    }
                }
            } else if (initiativeRecord != null) {
                nameText.setText(initiativeRecord.getName());
                addressText.setText(initiativeRecord.getAddress());

                if (!initiativeRecord.getProductCode().equalsIgnoreCase("")) {
                    BusinessTypeInfo businessType = database.getBusinessTypeInfo(initiativeRecord.getProductCode());
                    if (businessType != null){
                        productText.setText(businessType.getName());
                    }
                }
            }

            // The label is Prakarsa whichever record filled the fields, even when neither did.
            typeText.setText("Prakarsa");
            timeText.setText(scheduleRecord.getDate()+" "+scheduleRecord.getTime());
        }

        lknButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the activity type "prospek" opens LknProspekActivity, which also receives
                // an empty "type" extra. Every other type, including an empty one, opens
                // LknsActivity with just the record and daily ids.
                if (!activityType.equals("prospek")) {
                    Intent intentMain = new Intent(DisplayDataLknActvity.this, LknsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", recordId);

                    bundle.putString("id_daily", idDaily);
                    intentMain.putExtras(bundle);
                    startActivity(intentMain);
                } else {
                    Intent intentMain = new Intent(DisplayDataLknActvity.this, LknProspekActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", recordId);
                    bundle.putString("type", "");
                    bundle.putString("id_daily", idDaily);
                    intentMain.putExtras(bundle);
                    startActivity(intentMain);
                }
            }
        });

        rescheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rescheduling needs only the daily activity id.
                Intent intent = new Intent(DisplayDataLknActvity.this, RescheduleLknActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("id_daily", idDaily);
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()){
            // The action-bar up arrow only closes this screen; every other item goes to the
            // default handling.
            case android.R.id.home:
                retVal = true;

                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
