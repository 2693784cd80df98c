/*
 * Shows the action menu for one SME loan initiative (prakarsa) and opens the screen for the chosen
 * step, passing on the initiative id and customer name. onCreate reads the intent extras and loads
 * the record through DatabaseHelper. It picks the menu from the session's user level and the
 * customer type, binds it to the list, and adds a note header when the record has a note.
 * openMenuItem undoes the header offset, reloads the records and checks the screening results to
 * decide whether the survey-type entries may open. It then starts the matching activity or shows a
 * Snackbar.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.adapter.GeneralListAdapter;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import org.json.JSONException;

public class SubMenuSMEActivity extends AppCompatActivity {

    /**
     * Default menu entries. onCreate replaces the array with a ten-entry list for level "51"
     * users. Because the field is static, that replacement stays in place for later instances of
     * this activity in the same process.
     */
    static String[] menuItems = {"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha", "Survey Agunan", "Analisis Non Finansial", "Cross Sell", "Dokumentasi Kredit" , "Rekomendasi Kredit", "Pembatalan Prakarsa Kredit"};
    /**
     * Loaded once in onCreate. It decides whether the note header is shown, both when the header
     * is added and when openMenuItem shifts tap positions.
     */
    private Prakarsa prakarsa;
    private GeneralListAdapter menuAdapter;

    /**
     * These three are filled from the "id", "nama" and "jenis_nasabah_sme" extras, and keep their
     * empty defaults when the intent has no extras.
     */
    private String prakarsaId = "";
    private String customerName = "";
    private String customerType = "";
    /**
     * Shared by onCreate and openMenuItem for every lookup keyed by prakarsaId.
     */
    private DatabaseHelper dataManager;
    private SessionManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_prakarsa);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Prakarsa Baru");

        Bundle extras = getIntent().getExtras();
        dataManager = new DatabaseHelper(this);

        Toast.makeText(this, "badan usaha"+dataManager.getBadanUsahaList().size(), Toast.LENGTH_SHORT).show();

        prefManager = new SessionManager(this);

        // Without extras the activity finishes, as it also does on a denied level. finish() does
        // not return, so the list and adapter below are still set up with the current menuItems
        // before the screen closes.
        if (extras != null) {
            prakarsaId = extras.getString("id");
            customerName = extras.getString("nama");
            customerType = extras.getString("jenis_nasabah_sme");

            Toast.makeText(SubMenuSMEActivity.this, prakarsaId+"\n-"+customerName+"\n-"+customerType, Toast.LENGTH_SHORT).show();

            prakarsa = dataManager.getPrakarsa(prakarsaId);

            // Only a session "level_user" of "51" gets the menu ending in "Kirim". The first entry
            // is "Data Pribadi" when the customer type is "individu" in any letter case, and
            // "Badan Usaha" for any other type.
            if(prefManager.getSessionString("level_user").equalsIgnoreCase("51")) {

                if (customerType.equalsIgnoreCase("individu")) {
                    String[] temp = {"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha",
                            "Survey Agunan", "Analisis Non Finansial", "Cross Sell", "Dokumentasi Kredit", "Pembatalan Prakarsa Kredit",
                            "Kirim"};

                    menuItems = temp;
                } else {
                    String[] temp = {"Badan Usaha", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha",
                            "Survey Agunan", "Analisis Non Finansial", "Cross Sell", "Dokumentasi Kredit", "Pembatalan Prakarsa Kredit",
                            "Kirim"};

                    menuItems = temp;
                }
            } else {
                Toast.makeText(SubMenuSMEActivity.this, "Akses Ditolak", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            Toast.makeText(SubMenuSMEActivity.this, "session null", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        ListView listView = (ListView) findViewById(R.id.list_view);

        // Built after the branch above, so it shows whichever array menuItems holds at this point.
        menuAdapter =
                new GeneralListAdapter(this, menuItems, "menu_prakarsa", "detail");

        listView.setAdapter(menuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMenuItem(position, view);
            }
        });

        // The header is added only when the record exists and has a non-empty note. openMenuItem
        // repeats this exact test to shift positions, so the two conditions must change together.
        if(prakarsa != null && !prakarsa.getNote().equalsIgnoreCase("")) {
            View header = getLayoutInflater().inflate(R.layout.header_list_prakarsa, listView, false);
            ((TextView) header.findViewById(R.id.note)).setText(prakarsa.getNote());

            listView.addHeaderView(header);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps a tapped list position to a menu label and opens the matching screen, passing
     * prakarsaId as "id" and customerName as "nama". With a header, a tap at position 3 becomes
     * index 2, the third menu entry. A tap on the header itself gives -1 and returns early.
     */
    private void openMenuItem(int pos, View view) {
        // the note header, when shown, takes the first list position
        int position = pos;
        if(prakarsa != null && !prakarsa.getNote().equalsIgnoreCase(""))
            position = pos-1;

        if (position < 0)
            return;

        String itemValue = (String) menuAdapter.getItem(position);

        // Starts true and is cleared by any blocking screening result below. The survey, analysis,
        // cross-sell and send entries check it, while personal data, pre-screening and
        // documentation open regardless.
        boolean allowPreScreen = true;

        // A fresh copy read on every tap, shadowing the field. Only the Analisis Non Finansial
        // branch uses it, for its status check.
        Prakarsa prakarsa = dataManager.getPrakarsa(prakarsaId);
        dataManager.getFotoAgunanSME(prakarsaId);
        PersonalData personalData = dataManager.getPersonalData(prakarsaId);
        AlamatPrakarsa alamatPrakarsa = dataManager.getAlamatPrakarsa(prakarsaId);

        Toast.makeText(SubMenuSMEActivity.this, itemValue, Toast.LENGTH_SHORT).show();
        dataManager.getFotoAgunanWanprestList(prakarsaId);
        // A JSONException raised anywhere in this block is only printed, and no screen opens for
        // that tap.
        try {
            // a result of 1 from sid, sicd or dhn blocks the surveys
            for (ScreeningResult sc : dataManager.getScreeningResults(prakarsaId)) {
                // Result and source are both compared ignoring case. A "1.0" from "DHN" clears the
                // flag, while a "1" from any source other than sid, sicd or dhn leaves it set.
                if (sc.getResult().equalsIgnoreCase("1") || sc.getResult().equalsIgnoreCase("1.0")) {
                    if (sc.getSource().equalsIgnoreCase("sid") ||
                            sc.getSource().equalsIgnoreCase("sicd") ||
                            sc.getSource().equalsIgnoreCase("dhn")
                            ) {
                        allowPreScreen = false;
                    }
                }
            }

            // The daily activity is found through the prospek id of the personal data record, and
            // its id is passed on as "id_daily".
            if (itemValue == "Data Pribadi") {
                Intent intent = new Intent(SubMenuSMEActivity.this, LknProspekActivity.class);
                Bundle dataBundle = new Bundle();
                DailyActivity2 dailyActivity = dataManager.getDailyActivity(personalData.getProspekId());
                dataBundle.putString("id", prakarsaId);
                dataBundle.putString("nama", customerName);
                dataBundle.putString("id_daily",dailyActivity.getId());
                intent.putExtras(dataBundle);
                startActivity(intent);
            } else if (itemValue.equals("Badan Usaha")) {
                Intent intent = new Intent(SubMenuSMEActivity.this, LknProspekActivity.class);

                DailyActivity2 dailyActivity = dataManager.getDailyActivity(alamatPrakarsa.getProspekId());
                Bundle dataBundle = new Bundle();
                dataBundle.putString("id", prakarsaId);
                dataBundle.putString("nama", customerName);
                dataBundle.putString("id_daily",dailyActivity.getId());
                intent.putExtras(dataBundle);
                startActivity(intent);
            } else if (itemValue == "Status Pre-Screening") {
                Intent intent = new Intent(SubMenuSMEActivity.this, PreScreeningSMEActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("id", prakarsaId);
                dataBundle.putString("nama", customerName);
                intent.putExtras(dataBundle);
                startActivity(intent);
            } else if (itemValue == "Survey Tempat Tinggal") {
                // When blocked, the Snackbar is made from the tapped row's view.
                if (allowPreScreen) {
                    Intent intent = new Intent(SubMenuSMEActivity.this, ListFotoTempatTinggal.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("id", prakarsaId);
                    dataBundle.putString("nama", customerName);
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } else if (itemValue == "Survey Tempat Usaha") {
                if (allowPreScreen) {
                    Intent intent = new Intent(SubMenuSMEActivity.this, ListFotoTempatUsahaSME.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("id", prakarsaId);
                    dataBundle.putString("nama", customerName);
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } else if (itemValue == "Survey Agunan") {

                if (allowPreScreen) {

                    Intent intent = new Intent(SubMenuSMEActivity.this, ListAgunanSME.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("id", prakarsaId);
                    dataBundle.putString("nama", customerName);
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } else if (itemValue == "Analisis Non Finansial") {
                if (allowPreScreen) {

                    // When the initiative's status is "12" the tap does nothing and shows no
                    // message. The status comes from the copy read at the start of this method.
                    if (!prakarsa.getStatus().equalsIgnoreCase("12")) {
                        Intent intent = new Intent(SubMenuSMEActivity.this, AnalisisNonFinansialSMEActivity.class);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("id", prakarsaId);
                        dataBundle.putString("nama", customerName);
                        intent.putExtras(dataBundle);
                        startActivity(intent);
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } else if (itemValue == "Cross Sell") {
                if (allowPreScreen) {
                    Intent intent = new Intent(SubMenuSMEActivity.this, CrossSell.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("id", prakarsaId);
                    dataBundle.putString("nama", customerName);
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            } else if (itemValue == "Dokumentasi Kredit") {
                // Opens without checking allowPreScreen, and hands the id over under the
                // "id_prakarsa" key rather than "id".
                Toast.makeText(this, "work", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SubMenuSMEActivity.this, ListFotoDokumentasiKredit.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("id_prakarsa", prakarsaId);
                dataBundle.putString("nama", customerName);
                intent.putExtras(dataBundle);
                startActivity(intent);
            } else if (itemValue == "Kirim") {
                // The send screen, as in the level-51 menu of SubMenuPrakarsaActivity.
                if (allowPreScreen) {
                    Intent intent = new Intent(SubMenuSMEActivity.this, AllSendBackEndActivity.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("id", prakarsaId);
                    dataBundle.putString("nama", customerName);
                    intent.putExtras(dataBundle);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
