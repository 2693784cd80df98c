/*
 * Shows and edits the residence part of a survey record, loaded from the local database by the
 * "id" extra. onCreate binds the views, fills them from the stored PersonalData and wires three
 * handlers. The checkbox copies the KTP address into the form. Tapping the postal code field opens
 * ItemSearchDialog with the region fields. The save button runs saveSurvey, which reads the form
 * back and builds a new PersonalData holding the survey id and only the residence fields. It
 * passes that record to updatePersonalData, and the screen closes only when that call returns a
 * count above zero.
 */
package id.co.pelsavio.brispot;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SurveyTempatTinggal extends android.support.v7.app.AppCompatActivity {

  @Bind(R.id.cbSesuai_KTP)
  CheckBox cbSesuai_KTP;

  @Bind(R.id.alamat) EditText alamat;
  @Bind(R.id.rt) EditText rt;
  @Bind(R.id.rw) EditText rw;
  @Bind(R.id.pos) EditText pos;
  @Bind(R.id.dati2_dom) EditText dati2_dom;

  @Bind(R.id.provinsi) EditText provinsi;
  @Bind(R.id.kota) EditText kota;
  @Bind(R.id.kecamatan) EditText kecamatan;
  @Bind(R.id.kelurahan) EditText kelurahan;

  @Bind(R.id.status_kepemilikan) Spinner status_kepemilikan;
  @Bind(R.id.lama_menetap) EditText lama_menetap;

  @Bind(R.id.simpan) Button simpan;

  /**
   * Key taken from the "id" extra. It is used both to look up the record and as the first two
   * constructor arguments of the saved record. It stays empty when the activity starts without
   * extras.
   */
  private String surveyId = "";
  private DatabaseHelper repository = null;
  private PersonalData currentSurvey = null;
  private String tempNote = "";

  private String surveyType = "tempat_tinggal";
  private Uri photoUri = null;
  /**
   * Ownership code written on save. It is assigned only when the spinner item id is 1, 2 or 3, so
   * for any other id it keeps its previous value, which is empty at first.
   */
  private String statusCode = "";
  private String pendingValue = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_survey_tempat_tinggal);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Survey Tempat Tinggal");

    // Binding must come after setContentView, because the generated binder looks each view up in
    // the inflated layout and fails when one is missing.
    ButterKnife.bind(this);

    Bundle inBundle = getIntent().getExtras();
    this.repository = new DatabaseHelper(this);

    if (inBundle != null) {
      this.surveyId = inBundle.getString("id");
      this.currentSurvey = repository.getPersonalData(this.surveyId);
      if (currentSurvey != null) {
        // The box starts checked when the stored KTP and residence addresses match, ignoring case.
        // The listener is attached only later, so setting the box here does not trigger the copy.
        if (currentSurvey.getAlamatKtp().equalsIgnoreCase(currentSurvey.getAlamatDomisili())) {
          cbSesuai_KTP.setChecked(true);
        } else {
          cbSesuai_KTP.setChecked(false);
        }

        alamat.setText(currentSurvey.getAlamatDomisili());
        rt.setText(currentSurvey.getRtDomisili());
        rw.setText(currentSurvey.getRwDomisili());
        pos.setText(currentSurvey.getKodePosDomisili());
        dati2_dom.setText(currentSurvey.getDati2Domisili());
        provinsi.setText(currentSurvey.getProvinsiDomisili());
        kota.setText(currentSurvey.getKotaDomisili());
        kecamatan.setText(currentSurvey.getKecamatanDomisili());
        kelurahan.setText(currentSurvey.getKelurahanDomisili());

        lama_menetap.setText(currentSurvey.getLamaMenetap());
        // Maps stored ownership codes to spinner positions: "0" to 1, "1" to 2, "3" to 3, and any
        // other non-empty code to 0. An empty code leaves the spinner at its default. saveSurvey
        // applies the reverse mapping.
        if (!currentSurvey.getStatusKepemilikan().equalsIgnoreCase("")) {
          switch (currentSurvey.getStatusKepemilikan()) {
            case "0":
              status_kepemilikan.setSelection(1);
              break;
            case "1":
              status_kepemilikan.setSelection(2);
              break;
            case "3":
              status_kepemilikan.setSelection(3);
              break;
            default:
              status_kepemilikan.setSelection(0);
              break;
          }
        }
      }
    }

    cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // copy the KTP address into the domicile fields
        if (isChecked) {
          // Unchecking the box does nothing, so copied values stay in the fields. When no record
          // was loaded, nothing is copied, and dati2_dom is never touched here.
          if (currentSurvey != null) {
            alamat.setText(currentSurvey.getAlamatKtp());
            rt.setText(currentSurvey.getRtKtp());
            rw.setText(currentSurvey.getRwKtp());
            pos.setText(currentSurvey.getKodePosKtp());

            provinsi.setText(currentSurvey.getProvinsiDomisili());
            kota.setText(currentSurvey.getKotaKtp());
            kecamatan.setText(currentSurvey.getKecamatanKtp());
            kelurahan.setText(currentSurvey.getKelurahanKtp());
          }
        }
      }
    });

    // The dialog receives the postal code field together with the province, city, district,
    // village and dati2 fields.
    pos.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ItemSearchDialog dialog = new ItemSearchDialog(
            SurveyTempatTinggal.this,
            pos,
            provinsi,
            kota,
            kecamatan,
            kelurahan,
            dati2_dom
        );
        dialog.show();
      }
    });

    simpan.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveSurvey();
      }
    });
  }

  private void saveSurvey() {
    Date date = new Date();
    // Dots separate hour, minute and second, so the time part reads like 14.05.09.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
    String formattedDate = formatter.format(date);

    String vAlamat = alamat.getText().toString();
    String vRT = rt.getText().toString();
    String vRW = rw.getText().toString();
    String vPos = pos.getText().toString();
    String vDati2 = dati2_dom.getText().toString();
    String vProvinsi = provinsi.getText().toString();
    String vKabupaten = kota.getText().toString();
    String vKecamatan = kecamatan.getText().toString();
    String vKelurahan = kelurahan.getText().toString();

    String vLamaMenetap = lama_menetap.getText().toString();

    // Reverse of onCreate's code-to-position mapping: item id 1 gives "0", id 2 gives "1", and id
    // 3 gives "3".
    long idOption = status_kepemilikan.getSelectedItemId();
    if (idOption == 1) {
      statusCode = "0";
    } else if (idOption == 2) {
      statusCode = "1";
    } else if (idOption == 3) {
      statusCode = "3";
    }

    try {
      // Apart from the survey id pair, length of stay, ownership code, dati2 and the residence
      // address block, every argument is an empty string. An empty JSONObject and the save time
      // come last.
      PersonalData personalData = new PersonalData(
          surveyId, surveyId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", vLamaMenetap, "", "", "", "", "", "", "", "", "", "", statusCode, "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "", vDati2, "", "",
          vAlamat, vRT, vRW, vPos, vKelurahan, vKecamatan, vKabupaten, vProvinsi,
          "", "", "", "", "", "", "", "", "", "", "", "",
          new JSONObject(), formattedDate, ""
      );

      // A positive result counts as success and closes the screen. Zero or less shows a failure
      // toast and keeps the form open so the user can try again.
      if (repository.updatePersonalData(personalData) > 0) {
        Toast.makeText(this, "Sukses survey tempat tinggal.", Toast.LENGTH_LONG).show();
        finish();
      } else {
        Toast.makeText(this, "Gagal update data tempat tinggal.", Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;
    // The home button closes this screen without saving. Other items go to the superclass, and its
    // answer is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }
    return retVal;
  }

}
