/*
 * Edits one customer's personal data and product choice, loading both from DatabaseHelper by the
 * "id" extra and writing them back when the save button is pressed. onCreate binds the views,
 * fills them from the stored PersonalData, its properties JSON and the stored Prakarsa, and wires
 * lookup dialogs that write a display name and a code into paired visible and hidden EditTexts.
 * Spinner and radio listeners keep the code fields (productCode, accountTypeCode, incomeCode,
 * purposeCode, genderCode, yesNoCode) in step with the widgets, and the save handler reads those
 * fields. The two photo buttons start a camera capture into a shared DCIM file, and
 * onActivityResult scales it, stores it as a JPEG under the app's files directory and shows it.
 * PrakarsaSaveTask separately posts a JSON request to the service URL and reports the outcome with
 * a coloured toast.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.Pekerjaan;
import id.co.pelsavio.brispot.model.RegionData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.StatusGelar;
import id.co.pelsavio.brispot.model.JenisPekerjaan;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.InquiryMitraSearchDialog;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.SearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.ProductSearchDialog2;
import id.co.pelsavio.brispot.util.ProductSearchDialog3;
import id.co.pelsavio.brispot.util.SearchDialogHelper;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.BirthDateFragment;
import id.co.pelsavio.brispot.util.SpouseDateFragment;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrakarsaBaruActivity extends AppCompatActivity {

    /**
     * Holds "Ya" or "Tidak". The other-bank spinner listener sets it, the save handler requires a
     * bank name only when it is "Ya", and it is stored as-is in the rebuilt PersonalData.
     */
    private String hasOtherBank="Tidak";
    private String blankText="";

    /**
     * Product type code of the stored Prakarsa: copied from the stored record on load, "10" when
     * the record has none, and replaced by the product spinner listener. The codes "1", "2" and
     * "28" are the ones that require employer data on save and write the instansi_* properties.
     */
    private String productCode ="";
    /**
     * Account type code "1", "2" or "3", mirroring account-type spinner positions 0, 1 and 2. The
     * other-bank logic forces it to "3" when the customer has no other bank. It is passed to
     * PersonalData on save.
     */
    private String accountTypeCode="1";
    /**
     * Records which capture (103 for the customer card, 104 for the spouse card) was waiting when
     * storage permission had to be requested, so onRequestPermissionsResult can replay it. Zero
     * means nothing is pending.
     */
    private int pendingPhotoRequest = 0;
    /**
     * "G1" to "G5" for income spinner positions 1 to 5, and empty for position 0 or any other
     * position.
     */
    private String incomeCode="";
    /**
     * "T2", "T3" or "ZZ" for account-purpose positions 1 to 3, otherwise empty. The save handler
     * recomputes it from the spinner before use, so it does not depend on when the listener last
     * fired.
     */
    private String purposeCode="";

    /**
     * Taken from the "id" extra. It keys every DatabaseHelper lookup and forms the photo folder
     * path files/BRISpot/<id>/prakarsa/. Without extras it stays empty, and the save handler still
     * builds a PersonalData with an empty id.
     */
    private String customerId="";
    private String customerName="";

    /**
     * "l" or "p" for the customer, with the spouse code set to the opposite value on load. Calling
     * setChecked in code does not go through onRadioButtonClicked, so onCreate assigns these codes
     * itself wherever it checks a radio.
     */
    private String genderCode ="";
    private String spouseGenderCode="";

    /**
     * "1" or "0", taken from the ya/tidak radios. It is set on load only when stored personal data
     * exists; otherwise it stays empty until a radio is clicked, even though the no radio starts
     * checked.
     */
    private String yesNoCode="";

    private String extraText="";

    private int dateRequestCode=101;

    /**
     * The stored record, or null when there are no extras or the database has none. Its properties
     * JSON is the base for the employer keys on save, and the save handler replaces this field
     * with the newly built record before writing it.
     */
    private PersonalData personalData;

    /**
     * Built in the save handler only after the personal data update succeeds. It carries the id,
     * NIK, name and productCode, with empty strings in the other positions.
     */
    private Prakarsa accountRecord;

    /**
     * Indexes line up with religionSpinner positions, with position 0 mapping to the empty code.
     * Loading uses indexOf to pick the position, for example "ISL" selects position 3, and saving
     * maps the selected position back through this array.
     */
    private String[] religionCodes = {"", "BUD", "HIN", "ISL", "KAT", "KRI", "ZZZ"};
    private String[] loanTypes={"Simpanan", "Pinjaman", "Tidak Ada"};

    private String businessKind="usaha";
    /**
     * The last target path and name computed for a card photo. Both the load code and the capture
     * handlers overwrite these, so they only describe whichever photo was handled most recently.
     */
    String photoPath="";
    String photoFileName;
    File photoFile;

    /**
     * While a capture is running, this points at the DCIM file given to the camera as
     * EXTRA_OUTPUT, and onActivityResult decodes from it. Both photo buttons overwrite it, so only
     * the most recent capture can be read back. On load it briefly points at the stored JPEGs
     * instead.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;

    private PrakarsaSaveTask saveTask = null;

    private ImageButton ktpPhotoButton, spouseKtpPhotoButton;

    /**
     * Fields ending in HiddenField hold the code that a lookup dialog picked, while their visible
     * partner shows its name. The save handler stores the hidden codes and checks only the visible
     * names for emptiness.
     */
    EditText nikField, customerNameField, aliasField, addressField, rtField, rwField, provinceField, cityField, subdistrictField, villageField;
    EditText districtField, spouseDistrictField,birthPlaceField, birthDateField, spouseBirthDateField, spouseNameField, spouseNikField;
    EditText spouseAddressField, spouseRtField, spouseRwField, spouseProvinceField, spouseCityField, spouseSubdistrictField;
    EditText spouseVillageField, spouseDistrictPostalField, occupationField, occupationHiddenField;
    EditText jobTypeField, jobTypeHiddenField, titleStatusField, titleStatusHiddenField,dependentsField;
    EditText businessFieldField, businessFieldHiddenField, sideBusinessField, sideBusinessHiddenField;
    EditText postalCodeField, motherNameField,phoneField, emailField, bankNameField, bankNameHiddenField;

    EditText employerField, employerIdField,employerNplField,employerScoreField;

    private RadioButton maleRadio, femaleRadio, spouseMaleRadio, spouseFemaleRadio, yesRadio, noRadio,agreementYesRadio, agreementNoRadio;

    private Spinner maritalStatusSpinner, otherBankSpinner, incomeSpinner, accountPurposeSpinner,
            accountTypeSpinner,productTypeSpinner, religionSpinner;

    private ImageView ktpImage, spouseKtpImage;

    /**
     * spouseFormLayout is hidden for marital positions 1 and 3. bankOtherLayout is shown only when
     * another bank is chosen. brigunaLayout holds the employer fields and is visible for product
     * codes 1, 2 and 28.
     */
    private LinearLayout spouseFormLayout, bankOtherLayout,brigunaLayout;

    /**
     * sameAsKtpCheck is only bound here; spouseSameAddressCheck copies the customer address into
     * the spouse address fields.
     */
    private CheckBox sameAsKtpCheck, spouseSameAddressCheck;

    private Button saveButton;

    /**
     * Binds views, loads stored data for the "id" extra into the form, then registers every
     * listener; see the step comments for why the order matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_prakarsa_baru);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Pribadi");

        // An empty VM policy replaces the platform default, which removes the file-URI exposure
        // check. The camera intents below pass Uri.fromFile values and rely on that check being
        // absent.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Toast.makeText(this,customerId+customerName, Toast.LENGTH_SHORT).show();

                /* initialize view variables */
        maritalStatusSpinner = findViewById(R.id.status_pernikahan);
        productTypeSpinner=findViewById(R.id.tp_produk);
        otherBankSpinner = findViewById(R.id.bank_lain);
        incomeSpinner = findViewById(R.id.penghasilan);
        accountPurposeSpinner = findViewById(R.id.tujuan_rek);

        bankOtherLayout = findViewById(R.id.lay_bank_lain);
        bankNameField = findViewById(R.id.nama_bank);
        bankNameHiddenField = findViewById(R.id.nama_bank_hide);

        accountTypeSpinner = findViewById(R.id.jenis_rek);

        spouseFormLayout = findViewById(R.id.form_pasangan);
        brigunaLayout=findViewById(R.id.briguna_lo);

        ktpImage = findViewById(R.id.img_ktp);
        spouseKtpImage = findViewById(R.id.img_ktp_pasangan);

        nikField = findViewById(R.id.nik);
        ktpPhotoButton=findViewById(R.id.bfoto_ktp);
        spouseKtpPhotoButton = findViewById(R.id.bfoto_ktp_pasangan);

        customerNameField = findViewById(R.id.nama);
        aliasField=findViewById(R.id.nama_alias);

        maleRadio = findViewById(R.id.lelaki);
        femaleRadio = findViewById(R.id.perempuan);
        yesRadio = findViewById(R.id.ya);
        noRadio = findViewById(R.id.tidak);
        agreementYesRadio = findViewById(R.id.ya_pks);
        agreementNoRadio= findViewById(R.id.tidak_pks);
        spouseMaleRadio = findViewById(R.id.lelaki_pasangan);
        spouseFemaleRadio = findViewById(R.id.perempuan_pasangan);

        addressField = findViewById(R.id.alamat);
        rtField = findViewById(R.id.rt);
        rwField = findViewById(R.id.rw);
        postalCodeField=findViewById(R.id.kode_pos);
        districtField = findViewById(R.id.dati2);
        spouseDistrictPostalField=findViewById(R.id.kode_pos_pasangan);
        spouseDistrictField = findViewById(R.id.dati2_pas);
        provinceField = findViewById(R.id.provinsi);
        cityField = findViewById(R.id.kota);
        subdistrictField = findViewById(R.id.kecamatan);
        villageField = findViewById(R.id.kelurahan);

        birthPlaceField = findViewById(R.id.tempat_lahir);
        birthDateField = findViewById(R.id.tgl);
        spouseBirthDateField = findViewById(R.id.tgl_pasangan);
        spouseNameField = findViewById(R.id.nama_pasangan);
        spouseNikField = findViewById(R.id.nik_pasangan);
        spouseAddressField = findViewById(R.id.alamat_pasangan);
        spouseRtField = findViewById(R.id.rt_pasangan);
        spouseRwField = findViewById(R.id.rw_pasangan);
        spouseProvinceField = findViewById(R.id.provinsi_pasangan);
        spouseCityField = findViewById(R.id.kota_pasangan);
        spouseSubdistrictField = findViewById(R.id.kecamatan_pasangan);
        spouseVillageField = findViewById(R.id.kelurahan_pasangan);

        sameAsKtpCheck = findViewById(R.id.cbSesuai_KTP);
        spouseSameAddressCheck = findViewById(R.id.cbSesuai_pasangan);

        occupationField = findViewById(R.id.pekerjaan);
        occupationHiddenField = findViewById(R.id.pekerjaan_hide);
        jobTypeField=findViewById(R.id.jenis_pekerjaan);
        jobTypeHiddenField=findViewById(R.id.jenis_pekerjaan_hide);
        titleStatusField=findViewById(R.id.status_gelar);
        titleStatusHiddenField=findViewById(R.id.status_gelar_hide);
        dependentsField=findViewById(R.id.tanggungan);

        businessFieldField=findViewById(R.id.bidang_usaha);
        businessFieldHiddenField=findViewById(R.id.bidang_usaha_hide);
        sideBusinessField=findViewById(R.id.bidang_usaha_sampingan);
        sideBusinessHiddenField=findViewById(R.id.bidang_usaha_sampingan_hide);

        motherNameField = findViewById(R.id.nama_ibu);
        phoneField = findViewById(R.id.telp);
        emailField=findViewById(R.id.email);
        employerField = findViewById(R.id.instansi);
        employerIdField=findViewById(R.id.instansi_id);
        employerNplField=findViewById(R.id.instansi_npl);
        employerScoreField=findViewById(R.id.instansi_score);
        saveButton = findViewById(R.id.simpan);
        religionSpinner = findViewById(R.id.agama);

        // Opens the title-status lookup, which writes the chosen name into the visible field and
        // its code into the hidden field that the save handler stores.
        titleStatusField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                ProductSearchDialog2 searchDialog = new ProductSearchDialog2(PrakarsaBaruActivity.this, titleStatusField, titleStatusHiddenField);
                searchDialog.show();
            }
        });

        // Defaults applied before any stored data is read; the load below overrides them. Spinner
        // listeners registered later in onCreate still get a callback for whatever position is
        // selected when the views are laid out, so these positions also run the listeners' side
        // effects, such as the other-bank listener forcing account type "3" for position 1.
        noRadio.setChecked(true);
        otherBankSpinner.setSelection(1);
        incomeSpinner.setSelection(1);
        accountPurposeSpinner.setSelection(1);
        accountTypeSpinner.setSelection(1);

        // Without extras the whole load block is skipped and the form keeps only the defaults
        // above.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerId = extras.getString("id");
            customerName = extras.getString("nama");

            // The same helper serves every lookup in the load block below. The Prakarsa is read
            // unconditionally and is used only inside the personal-data branch.
            final DatabaseHelper databaseHelper= new DatabaseHelper(this);
            personalData=databaseHelper.getPersonalData(customerId);
            final Prakarsa prakarsa=databaseHelper.getPrakarsa(customerId);

            if (personalData != null) {
                try {

                    // Photos live under the app's private files directory in
                    // files/BRISpot/<customerId>/prakarsa/, as ktp.jpg and ktp_pasangan.jpg, the
                    // same paths the capture handlers write.
                    String appPath=getApplicationContext().getFilesDir().toString();
                    File folder = new File(appPath+"/BRISpot/"+customerId+"/prakarsa/");

                    photoFileName="ktp.jpg";
                    photoPath=appPath+"/BRISpot/"+customerId+"/prakarsa/"+photoFileName;

                    photoFile=new File(folder, photoFileName);
                    // The thumbnail uses a third of each dimension with integer division; for
                    // example, a 960x1280 JPEG gives 320x426.
                    if (photoFile.exists()) {
                        photoUri=Uri.fromFile(photoFile);
                        photoBitmap= MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), photoUri);
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, photoBitmap.getWidth()/3, photoBitmap.getHeight()/3);
                        ktpImage.setImageBitmap(ThumbImage);

                    }

                    // The same steps run for the spouse card. Any IOException from either decode
                    // jumps to the catch below and skips the properties JSON read as well.
                    photoFileName = "ktp_pasangan.jpg";
                    photoPath = appPath + "/BRISpot/" + customerId + "/prakarsa/"+photoFileName;

                    photoFile = new File(folder, photoFileName);
                    if (photoFile.exists()) {
                        photoUri = Uri.fromFile(photoFile);
                        photoBitmap = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), photoUri);
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                        spouseKtpImage.setImageBitmap(ThumbImage);
                    }
                    // Employer data lives in the properties JSON, not in separate columns. The
                    // block runs only when instansi_id is present, but it then also needs
                    // instansi_name, instansi_npl and instansi_score, because getString throws
                    // JSONException when a key is missing.
                    JSONObject pData=personalData.getProperties();
                    if (pData.has("instansi_id")){
                        employerField.setText(pData.getString("instansi_name"));
                        employerIdField.setText(pData.getString("instansi_id"));
                        employerNplField.setText(pData.getString("instansi_npl"));
                        employerScoreField.setText(pData.getString("instansi_score"));
                    }
                    // Exactly "1", compared without case, selects the yes radio; any other stored
                    // value selects the no radio. The save handler writes back only "1" or "0".
                    if (pData.has("perjanjian_kerjasama")){
                        if (pData.getString("perjanjian_kerjasama").equalsIgnoreCase("1")){
                            agreementYesRadio.setChecked(true);
                            agreementNoRadio.setChecked(false);
                        }
                        else{
                            agreementYesRadio.setChecked(false);
                            agreementNoRadio.setChecked(true);
                        }
                    }

                } catch(IOException e) {
                    // Failures are only logged, and loading continues with the plain fields below.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A stored district wins. When it is empty, the district is taken from the region
                // found for the stored postal code, and it stays blank when neither gives one.
                // Every getter here is expected to return a non-null string, because
                // equalsIgnoreCase is called on its result.
                if(!personalData.getDistrict().equalsIgnoreCase("")) {
                    districtField.setText(personalData.getDistrict());
                }
                else{
                    if (!personalData.getPostalCode().equalsIgnoreCase("")) {
                        RegionData region = databaseHelper.getRegion(personalData.getPostalCode());
                        if (region!=null){
                            String district=region.getDistrict();
                            districtField.setText(district);
                        }
                    }
                }

                // The spouse district is copied even when the spouse form is hidden later; the
                // marital-status listener does not clear this field.
                spouseDistrictField.setText(personalData.getSpouseDistrict());

                nikField.setText(personalData.getNik());
                customerNameField.setText(personalData.getName());
                // The alias field is written twice; the later write with getAlias is the value
                // that remains.
                aliasField.setText(personalData.getName());
                birthDateField.setText(personalData.getBirthDate());
                birthPlaceField.setText(personalData.getBirthPlace());
                dependentsField.setText(personalData.getDependents());
                motherNameField.setText(personalData.getMotherName());
                phoneField.setText(personalData.getPhone());
                emailField.setText(personalData.getEmail());
                aliasField.setText(personalData.getAlias());
                addressField.setText(personalData.getAddress());
                rtField.setText(personalData.getRt());
                rwField.setText(personalData.getRw());
                postalCodeField.setText(personalData.getPostalCode());
                villageField.setText(personalData.getVillage());
                subdistrictField.setText(personalData.getSubdistrict());
                cityField.setText(personalData.getCity());
                provinceField.setText(personalData.getProvince());

                // The business field is resolved by code. The block that follows runs again
                // whenever a stored name exists, looks it up by the same code and stores the code
                // returned by the lookup.
                if(!personalData.getBusinessFieldCode().equalsIgnoreCase("")) {
                    BidangUsaha bu = databaseHelper.getBidangUsaha(personalData.getBusinessFieldCode());
                    if (bu!=null){
                        businessFieldField.setText(bu.getName());
                        businessFieldHiddenField.setText(personalData.getBusinessFieldCode());
                    }
                }

                if(!personalData.getBusinessFieldName().equalsIgnoreCase("")) {
                    BidangUsaha bu = databaseHelper.getBidangUsaha(personalData.getBusinessFieldCode());
                    if (bu!=null){
                        businessFieldField.setText(bu.getName());
                        businessFieldHiddenField.setText(bu.getCode());
                    }
                }

                spouseNameField.setText(personalData.getSpouseName());
                spouseBirthDateField.setText(personalData.getSpouseBirthDate());
                spouseNikField.setText(personalData.getSpouseNik());
                spouseAddressField.setText(personalData.getSpouseAddress());
                spouseRtField.setText(personalData.getSpouseRt());
                spouseRwField.setText(personalData.getSpouseRw());
                spouseDistrictPostalField.setText(personalData.getSpousePostalCode());
                spouseVillageField.setText(personalData.getSpouseVillage());
                spouseSubdistrictField.setText(personalData.getSpouseSubdistrict());
                spouseCityField.setText(personalData.getSpouseCity());
                spouseProvinceField.setText(personalData.getSpouseProvince());
                sideBusinessField.setText(personalData.getSideBusiness());

                // Two empty addresses also compare equal, so the box starts checked in that case.
                // Starting checked does not disable the spouse fields; only the click listener
                // toggles their enabled state.
                if (personalData.getAddress().equalsIgnoreCase(personalData.getSpouseAddress())) {
                    spouseSameAddressCheck.setChecked(true);
                } else {
                    spouseSameAddressCheck.setChecked(false);
                }

                // Gender codes "l" and "p" are matched without case, and the spouse radio is set
                // to the opposite. Any other value falls back to "l" with spouse "p" and shows the
                // raw stored value in a toast.
                if (personalData.getGender().equalsIgnoreCase("l")) {
                    maleRadio.setChecked(true);
                    spouseFemaleRadio.setChecked(true);
                    genderCode = "l";
                    spouseGenderCode = "p";
                } else if (personalData.getGender().equalsIgnoreCase("p")) {
                    femaleRadio.setChecked(true);
                    spouseMaleRadio.setChecked(true);
                    genderCode = "p";
                    spouseGenderCode = "l";
                } else {
                    maleRadio.setChecked(true);
                    spouseFemaleRadio.setChecked(true);
                    genderCode = "l";
                    spouseGenderCode = "p";
                    Toast.makeText(this, personalData.getGender(), Toast.LENGTH_SHORT).show();
                }

                // Unlike gender, this comparison is case-sensitive. Anything other than "1" or "0"
                // falls back to "0" and shows the raw value in a toast.
                if (personalData.getYesNoCode().equals("1")) {
                    yesRadio.setChecked(true);
                    yesNoCode = "1";
                } else if (personalData.getYesNoCode().equals("0")) {
                    noRadio.setChecked(true);
                    yesNoCode = "0";
                } else {
                    noRadio.setChecked(true);
                    yesNoCode = "0";
                    Toast.makeText(this, personalData.getYesNoCode(), Toast.LENGTH_SHORT).show();
                }

                // The stored status must be a numeric position string, which is what the save
                // handler writes with String.valueOf of the spinner position. An empty value
                // leaves the default selection and shows an empty toast.
                if (!personalData.getMaritalStatus().equalsIgnoreCase("")) {
                    maritalStatusSpinner.setSelection(Integer.parseInt(personalData.getMaritalStatus()));
                } else {
                    Toast.makeText(this,personalData.getMaritalStatus(), Toast.LENGTH_SHORT).show();
                }

                // The occupation, job type and title status blocks all resolve a stored code
                // through the database and show the name. When the lookup returns null, both
                // fields stay empty, and on save the empty visible job type and title status
                // fields fail validation.
                if(!personalData.getOccupationCode().equalsIgnoreCase("")) {
                    Pekerjaan pekerjaan = databaseHelper.getPekerjaan(personalData.getOccupationCode());
                    if (pekerjaan!=null){
                        occupationField.setText(pekerjaan.getName());
                        occupationHiddenField.setText(pekerjaan.getCode());
                    }
                }

                if(!personalData.getJobTypeCode().equalsIgnoreCase("")) {
                    JenisPekerjaan jp = databaseHelper.getJenisPekerjaan(personalData.getJobTypeCode());
                    if (jp!=null){
                        jobTypeField.setText(jp.getName());
                        jobTypeHiddenField.setText(jp.getCode());
                    }
                }

                if(!personalData.getTitleStatusCode().equalsIgnoreCase("")) {
                    StatusGelar sg = databaseHelper.getStatusGelar(personalData.getTitleStatusCode());
                    if (sg!=null){
                        titleStatusField.setText(sg.getName());
                        titleStatusHiddenField.setText(sg.getCode());
                    }
                }

                if (!personalData.getReligion().equalsIgnoreCase("")) {
                    // An unknown code gives -1 and leaves the spinner at its default position.
                    int selected=Arrays.asList(religionCodes).indexOf(personalData.getReligion());
                    if (selected!=-1) {
                        religionSpinner.setSelection(selected);
                    }
                }

                // A stored "Ya" selects position 0 and, when the bank code resolves, fills the
                // bank fields and maps account type codes 1, 2 and 3 to positions 0, 1 and 2, with
                // anything else going to position 1. accountTypeCode itself is set later by the
                // account-type listener when that selection is dispatched.
                if (!personalData.getHasOtherBank().equalsIgnoreCase("")) {
                    if(personalData.getHasOtherBank().equalsIgnoreCase("Ya")) {
                        otherBankSpinner.setSelection(0);
                        NamaBank nb=databaseHelper.getNamaBank(personalData.getBankCode());
                        if (nb!=null){
                            bankNameField.setText(nb.getName());
                            bankNameHiddenField.setText(personalData.getBankCode());
                            switch (personalData.getAccountType()) {
                                case "1":
                                    accountTypeSpinner.setSelection(0);
                                    break;
                                case "2":
                                    accountTypeSpinner.setSelection(1);
                                    break;
                                case "3":
                                    accountTypeSpinner.setSelection(2);
                                    break;
                                default:
                                    accountTypeSpinner.setSelection(1);
                                    break;
                            }
                        }

                    }
                    else {
                        // Any non-empty value other than "Ya" is treated as having no other bank.
                        accountTypeCode="3";
                        otherBankSpinner.setSelection(1);
                    }
                }
                else{
                    // With no stored answer the bank section is hidden and account type "3" is
                    // assumed; the other-bank listener will set the same values again for position
                    // 1.
                    bankOtherLayout.setVisibility(View.GONE);
                    otherBankSpinner.setSelection(1);
                    accountTypeCode="3";
                }


                // Stored product codes map to spinner rows: 10 to 0, 30 to 1, 69 to 2, 12 to 3, 1
                // to 4 and 28 to 5. Code "2" shows the employer section but selects no row. Any
                // other code selects nothing and leaves brigunaLayout at its layout default.
                if (!prakarsa.getProductType().equalsIgnoreCase("")){
                    if(prakarsa.getProductType().equalsIgnoreCase("10")) {
                        productTypeSpinner.setSelection(0);
                        brigunaLayout.setVisibility(View.GONE);
                    }
                    else if(prakarsa.getProductType().equalsIgnoreCase("30")) {
                        productTypeSpinner.setSelection(1);
                        brigunaLayout.setVisibility(View.GONE);
                    }
                    else if(prakarsa.getProductType().equalsIgnoreCase("69")) {
                        productTypeSpinner.setSelection(2);
                        brigunaLayout.setVisibility(View.GONE);
                    }
                    else if(prakarsa.getProductType().equalsIgnoreCase("12")) {
                        productTypeSpinner.setSelection(3);
                        brigunaLayout.setVisibility(View.GONE);
                    }
                    else if(prakarsa.getProductType().equalsIgnoreCase("1") || prakarsa.getProductType().equalsIgnoreCase("2") || prakarsa.getProductType().equalsIgnoreCase("28")) {
                        if (prakarsa.getProductType().equalsIgnoreCase("1")){
                            productTypeSpinner.setSelection(4);
                        }
                        else if (prakarsa.getProductType().equalsIgnoreCase("28")){
                            productTypeSpinner.setSelection(5);
                        }
                        brigunaLayout.setVisibility(View.VISIBLE);
                    }
                    // productCode keeps the stored code even when no row matched, so the employer
                    // requirement on save follows the stored code.
                    productCode=prakarsa.getProductType().toString();
                }
                else{
                    // Sets the same code that product row 0 would set.
                    productCode="10";
                }

                // G1 to G5 select positions 1 to 5. Other values leave the default position 1,
                // whose listener callback gives "G1".
                if (!personalData.getIncome().equalsIgnoreCase("")) {
                    switch (personalData.getIncome()) {
                        case "G1":
                            incomeSpinner.setSelection(1);
                            break;
                        case "G2":
                            incomeSpinner.setSelection(2);
                            break;
                        case "G3":
                            incomeSpinner.setSelection(3);
                            break;
                        case "G4":
                            incomeSpinner.setSelection(4);
                            break;
                        case "G5":
                            incomeSpinner.setSelection(5);
                            break;
                    }
                }

                // Unknown non-empty purposes select position 0, which maps to an empty purpose
                // code; an empty stored purpose selects position 1, which maps to "T2".
                if (!personalData.getAccountPurpose().equalsIgnoreCase("")) {
                    switch (personalData.getAccountPurpose()) {
                        case "T2":
                            accountPurposeSpinner.setSelection(1);
                            break;
                        case "T3":
                            accountPurposeSpinner.setSelection(2);
                            break;
                        case "ZZ":
                            accountPurposeSpinner.setSelection(3);
                            break;
                        default:
                            accountPurposeSpinner.setSelection(0);
                            break;
                    }
                }
                else
                {
                    accountPurposeSpinner.setSelection(1);
                }
            }
        }


        // The postal-code lookup fills the province, city, subdistrict, village and district
        // fields in one pick, so those fields are normally changed only through this dialog.
        postalCodeField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                ItemSearchDialog searchDialog = new ItemSearchDialog(PrakarsaBaruActivity.this,
                        postalCodeField, provinceField, cityField, subdistrictField,
                        villageField, districtField);
                searchDialog.show();
            }
        });

        // Same lookup for the spouse address, writing into the spouse fields, including the spouse
        // district.
        spouseDistrictPostalField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                ItemSearchDialog searchDialog = new ItemSearchDialog(PrakarsaBaruActivity.this,
                        spouseDistrictPostalField, spouseProvinceField, spouseCityField, spouseSubdistrictField,
                        spouseVillageField, spouseDistrictField);
                searchDialog.show();
            }
        });



        // The business-field lookup receives an empty fourth argument and writes the name and code
        // pair.
        businessFieldField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                SearchDialog searchDialog = new SearchDialog(PrakarsaBaruActivity.this, businessFieldField, businessFieldHiddenField,"");
                searchDialog.show();
            }
        });

        // Filling the employer name, id, NPL and score together keeps the four values consistent;
        // the save handler copies all four into the properties JSON and the scoring result.
        employerField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                InquiryMitraSearchDialog searchDialog = new InquiryMitraSearchDialog(PrakarsaBaruActivity.this, employerField, employerIdField,
                employerNplField,  employerScoreField);
                searchDialog.show();
            }
        });


        // Occupation writes only the hidden code that the save handler stores; the visible
        // occupation text itself is not validated.
        occupationField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                new SearchDialogHelper(PrakarsaBaruActivity.this, occupationField, occupationHiddenField).showSearchDialog();
            }
        });



        jobTypeField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProductSearchDialog3 searchDialog = new ProductSearchDialog3(PrakarsaBaruActivity.this, jobTypeField, jobTypeHiddenField);
                searchDialog.showSearchDialog();
            }
        });

        // The customer address is copied on every click, both when checking and when unchecking.
        // Unchecking therefore leaves the copied values in place and only re-enables editing.
        spouseSameAddressCheck.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                spouseAddressField.setText(addressField.getText().toString());
                spouseRtField.setText(rtField.getText().toString());
                spouseRwField.setText(rwField.getText().toString());
                spouseDistrictField.setText(districtField.getText().toString());
                spouseDistrictPostalField.setText(postalCodeField.getText().toString());
                spouseProvinceField.setText(provinceField.getText().toString());
                spouseCityField.setText(cityField.getText().toString());
                spouseSubdistrictField.setText(subdistrictField.getText().toString());
                spouseVillageField.setText(villageField.getText().toString());

                // The district field is copied above but is not among the fields disabled here.
                if (spouseSameAddressCheck.isChecked()) {
                    spouseAddressField.setEnabled(false);
                    spouseRtField.setEnabled(false);
                    spouseRwField.setEnabled(false);
                    spouseDistrictPostalField.setEnabled(false);
                    spouseProvinceField.setEnabled(false);
                    spouseCityField.setEnabled(false);
                    spouseSubdistrictField.setEnabled(false);
                    spouseVillageField.setEnabled(false);
                } else {
                    spouseAddressField.setEnabled(true);
                    spouseRtField.setEnabled(true);
                    spouseRwField.setEnabled(true);
                    spouseDistrictPostalField.setEnabled(true);
                    spouseProvinceField.setEnabled(true);
                    spouseCityField.setEnabled(true);
                    spouseSubdistrictField.setEnabled(true);
                    spouseVillageField.setEnabled(true);
                }
            }
        });

        // Both date pickers are shown as fragments under the tag "date picker". The date choice
        // for the customer field reaches this activity through request code 101, handled in
        // onActivityResult.
        birthDateField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
                FragmentManager fm = getSupportFragmentManager();
                BirthDateFragment fragmentDate = new BirthDateFragment();
                fragmentDate.show(fm, "date picker");
            }
        });

        spouseBirthDateField.setOnClickListener(new View.OnClickListener()
        {
            public void onClick (View v) {
            FragmentManager fm = getSupportFragmentManager();
            SpouseDateFragment fragmentDate = new SpouseDateFragment();
            fragmentDate.show(fm, "date picker");
            }
        });

        // On Android M and later, a missing camera permission only triggers a request with code
        // 103 and returns. onRequestPermissionsResult acts only on code 102, so after granting,
        // the user has to tap again to start the capture.
        ktpPhotoButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                103);

                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes into one fixed DCIM file, shared by both photo
                        // buttons. onActivityResult copies it into app storage and then deletes
                        // it.
                        File photo = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photo);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(cameraIntent, 103);
                    }
                } else {
                    // Runtime permissions are not needed before Android M
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photo);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, 103);
                }
            }
        });

        // Same flow for the spouse card, using request code 104 so onActivityResult writes
        // ktp_pasangan.jpg instead.
        spouseKtpPhotoButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                104);

                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photo = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photo);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(cameraIntent, 104);
                    }
                } else {
                    // Runtime permissions are not needed before Android M
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photo);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, 104);
                }
            }
        });

        // Marital positions 1 and 3 hide the spouse form, set dependents to "0" and blank the
        // spouse fields. Other positions show the form and restore spouse values from
        // personalData. Because the initial selection also dispatches here, loaded spouse values
        // are cleared right after loading for positions 1 and 3.
        maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                // Comparing the position's string form is the same as comparing the integer with 1
                // or 3.
                if (String.valueOf(position).equals("1") || String.valueOf(position).equals("3"))
                {
                    spouseFormLayout.setVisibility(View.GONE);
                    dependentsField.setText("0");
                    // Clear spouse fields
                    spouseNameField.setText("");
                    spouseBirthDateField.setText("");
                    spouseNikField.setText("");
                    spouseAddressField.setText("");
                    spouseRtField.setText("");
                    spouseRwField.setText("");
                    spouseDistrictPostalField.setText("");
                    spouseVillageField.setText("");
                    spouseSubdistrictField.setText("");
                    spouseCityField.setText("");
                    spouseProvinceField.setText("");

                }
                else
                {
                    spouseFormLayout.setVisibility(View.VISIBLE);

                    // After a save, personalData holds the record just built, so restoring reads
                    // what was last saved rather than what was first loaded.
                    if (personalData!=null){
                        spouseNameField.setText(personalData.getSpouseName());
                        spouseBirthDateField.setText(personalData.getSpouseBirthDate());
                        spouseNikField.setText(personalData.getSpouseNik());
                        spouseAddressField.setText(personalData.getSpouseAddress());
                        spouseRtField.setText(personalData.getSpouseRt());
                        spouseRwField.setText(personalData.getSpouseRw());
                        spouseDistrictPostalField.setText(personalData.getSpousePostalCode());
                        spouseVillageField.setText(personalData.getSpouseVillage());
                        spouseSubdistrictField.setText(personalData.getSpouseSubdistrict());
                        spouseCityField.setText(personalData.getSpouseCity());
                        spouseProvinceField.setText(personalData.getSpouseProvince());
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The bank lookup fills the visible bank name and the hidden bank code stored on save.
        bankNameField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ListSearchDialog(PrakarsaBaruActivity.this, bankNameField, bankNameHiddenField).show();
            }
        });

        // Position 0 means another bank: its section is shown and hasOtherBank becomes "Ya". Any
        // other position hides it, sets "Tidak", and forces account type position 2, whose own
        // listener keeps accountTypeCode at "3".
        otherBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    bankOtherLayout.setVisibility(View.VISIBLE);
                    hasOtherBank = "Ya";
                } else {
                    bankOtherLayout.setVisibility(View.GONE);
                    hasOtherBank = "Tidak";
                    // Setting the code directly means it is already "3" even before the
                    // account-type listener runs for the new position.
                    accountTypeCode="3";
                    accountTypeSpinner.setSelection(2);
                    bankNameField.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Rows 0 to 5 map to product codes 10, 30, 69, 12, 1 and 28. Only codes 1 and 28 show the
        // employer section here.
        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A stored product 2 has no row and leaves the spinner at 0, whose call on layout keeps it.
                if (position == 0 && productCode.equalsIgnoreCase("2")) {
                    return;
                }
                if (position == 0) {
                    productCode = "10";
                    brigunaLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    productCode = "30";
                    brigunaLayout.setVisibility(View.GONE);
                } else if (position == 2) {
                    productCode = "69";
                    brigunaLayout.setVisibility(View.GONE);
                } else if (position == 3) {
                    productCode = "12";
                    brigunaLayout.setVisibility(View.GONE);
                } else if (position == 4) {
                    productCode="1";
                    brigunaLayout.setVisibility(View.VISIBLE);
                } else if (position == 5) {
                    productCode="28";
                    brigunaLayout.setVisibility(View.VISIBLE);
                }
                // isShown is false when brigunaLayout or any ancestor is not visible. In that case
                // the employer name, the employer id and both agreement radios are cleared, so
                // switching away from an employer product drops those inputs.
                if (!brigunaLayout.isShown()){
                    employerField.setText("");
                    employerIdField.setText("");
                    agreementYesRadio.setChecked(false);
                    agreementNoRadio.setChecked(false);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Positions 0, 1 and 2 give codes "1", "2" and "3", the same mapping used on load.
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                switch (position) {
                    case 0:
                        accountTypeCode = "1";
                        break;
                    case 1:
                        accountTypeCode = "2";
                        break;
                    case 2:
                        accountTypeCode = "3";
                        break;
                    default:
                        accountTypeCode = "";
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Position 0 gives an empty income code, so a customer left at that position is saved with
        // no income band.
        incomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch (position) {
                    case 1:
                        incomeCode = "G1";
                        break;
                    case 2:
                        incomeCode = "G2";
                        break;
                    case 3:
                        incomeCode = "G3";
                        break;
                    case 4:
                        incomeCode = "G4";
                        break;
                    case 5:
                        incomeCode = "G5";
                        break;
                    default:
                        incomeCode = "";
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Same mapping as the save handler's own recomputation of purposeCode.
        accountPurposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                switch (position) {
                    case 1:
                        purposeCode = "T2";
                        break;
                    case 2:
                        purposeCode = "T3";
                        break;
                    case 3:
                        purposeCode = "ZZ";
                        break;
                    default:
                        purposeCode = "";
                        break;
                }

            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });


        // Every check below runs, so every empty required field gets an error marker at once.
        // Nothing is written unless all of them pass. Passing writes the personal data first and
        // then the Prakarsa, and the activity finishes only when both writes succeed.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts at 1 and becomes 0 on the first failed check; it never goes back to 1.
                int isAllFilled = 1;
                // Read before any writes and used later as the index into religionCodes.
                int agamaIndex = religionSpinner.getSelectedItemPosition();
                final DatabaseHelper databaseHelper = new DatabaseHelper(PrakarsaBaruActivity.this);

                Toast.makeText(PrakarsaBaruActivity.this,"",Toast.LENGTH_SHORT).show();

                // Spouse fields are required only for marital position 2. Positions 1 and 3 hide
                // and clear them, and position 0 shows them without requiring them.
                if (maritalStatusSpinner.getSelectedItemPosition() == 2) {

                    // Check if spouse fields are empty
                    if (spouseProvinceField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseProvinceField.setError("Inputan dibutuhkan");
                    }

                    if (spouseDistrictField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseDistrictField.setError("Inputan dibutuhkan");
                    }


                    if (spouseCityField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseCityField.setError("Inputan dibutuhkan");
                    }

                    if (spouseSubdistrictField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseSubdistrictField.setError("Inputan dibutuhkan");
                    }

                    if (spouseVillageField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseVillageField.setError("Inputan dibutuhkan");
                    }

                    if (spouseDistrictPostalField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseDistrictPostalField.setError("Inputan dibutuhkan");
                    }

                    if (spouseRwField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseRwField.setError("Inputan dibutuhkan");
                    }

                    if (spouseRtField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseRtField.setError("Inputan dibutuhkan");
                    }

                    if (spouseAddressField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseAddressField.setError("Inputan dibutuhkan");
                    }

                    if (spouseNikField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseNikField.setError("Inputan dibutuhkan");
                    }

                    if (spouseBirthDateField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseBirthDateField.setError("Inputan dibutuhkan");
                    }

                    if (spouseNameField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        spouseNameField.setError("Inputan dibutuhkan");
                    }
                }

                // A bank name is required only when the other-bank spinner says "Ya".
                if (hasOtherBank.equalsIgnoreCase("Ya")) {
                    if (bankNameField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        bankNameField.setError("Inputan dibutuhkan");
                    }
                }


                // The required fields below are checked through their visible text; the hidden
                // code fields are not checked.
                if (jobTypeField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    jobTypeField.setError("Inputan dibutuhkan");
                }

                if (districtField.getText().toString().equalsIgnoreCase(""))
                {
                    isAllFilled = 0;
                    districtField.setError("Inputan dibutuhkan");
                }

                if (postalCodeField.getText().toString().equalsIgnoreCase("")){
                    isAllFilled=0;
                    postalCodeField.setError("Inputan dibutuhkan");
                }

                if (cityField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    cityField.setError("Inputan dibutuhkan");
                }

                if (subdistrictField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    subdistrictField.setError("Inputan dibutuhkan");
                }

                if (villageField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    villageField.setError("Inputan dibutuhkan");
                }

                if (rwField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    rwField.setError("Inputan dibutuhkan");
                }

                if (rtField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    rtField.setError("Inputan dibutuhkan");
                }

                if (addressField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    addressField.setError("Inputan dibutuhkan");
                }

                if (motherNameField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    motherNameField.setError("Inputan dibutuhkan");
                }

                if (titleStatusField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    titleStatusField.setError("Inputan dibutuhkan");
                }

                if (birthDateField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    birthDateField.setError("Inputan dibutuhkan");
                }

                if (customerNameField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    customerNameField.setError("Inputan dibutuhkan");
                }

                if (businessFieldField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    businessFieldField.setError("Inputan dibutuhkan");
                }

                if (nikField.getText().toString().equalsIgnoreCase("")) {
                    isAllFilled = 0;
                    nikField.setError("Inputan dibutuhkan");
                }

                // Products 1, 2 and 28 need an employer name, matching the codes for which the
                // employer properties are written further down.
                if ((productCode.equalsIgnoreCase("1") || productCode.equalsIgnoreCase("2") || productCode.equalsIgnoreCase("28"))) {
                    if (employerField.getText().toString().equalsIgnoreCase("")) {
                        isAllFilled = 0;
                        employerField.setError("Inputan dibutuhkan");
                    }
                }
                // When at least one check failed, nothing is written and the form keeps its error
                // markers.
                if (isAllFilled != 0) {
                    // Check if edit or new input
                    JSONObject nProperties=new JSONObject();
                    // When editing, the properties object returned by the stored record is used as
                    // the base, so keys already in it are kept. Without stored data it stays an
                    // empty object, and no employer properties or scoring result are written.
                    if (personalData!=null) {
                        nProperties=personalData.getProperties();
                        // Only the employer products add the instansi_* keys and the agreement
                        // flag; for other products any previous instansi_* keys stay in the
                        // properties untouched.
                        if (productCode.equalsIgnoreCase("1") || productCode.equalsIgnoreCase("2") || productCode.equalsIgnoreCase("28")){
                            try {
                                nProperties.put("instansi_id",employerIdField.getText().toString());
                                nProperties.put("instansi_name",employerField.getText().toString());
                                nProperties.put("instansi_npl",employerNplField.getText().toString());
                                nProperties.put("instansi_score",employerScoreField.getText().toString());
                                // "1" is written only when yes is checked and no is not. Both
                                // radios cleared, as the product listener leaves them, gives "0".
                                if (agreementYesRadio.isChecked() && !agreementNoRadio.isChecked()){
                                    nProperties.put("perjanjian_kerjasama","1");
                                }
                                else{
                                    nProperties.put("perjanjian_kerjasama","0");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A single "scoring" result is kept per reference id, updated when one
                            // exists and inserted otherwise. The NPL value fills two of its
                            // positions, and an empty JSONArray is passed for the list argument.
                            if (databaseHelper.countScreeningResults(personalData.getReferenceId(),"scoring")>0){
                                databaseHelper.updateScreeningResult(new ScreeningResult(personalData.getReferenceId(),"scoring",
                                        employerField.getText().toString(),employerIdField.getText().toString(),employerNplField.getText().toString(),employerScoreField.getText().toString(),
                                        "",employerNplField.getText().toString(),
                                        new JSONArray()));
                            }
                            else{
                                databaseHelper.insertScreeningResult(new ScreeningResult(personalData.getReferenceId(),"scoring",
                                        employerField.getText().toString(),employerIdField.getText().toString(),employerNplField.getText().toString(),employerScoreField.getText().toString(),
                                        "",employerNplField.getText().toString(),
                                        new JSONArray()));
                            }
                        }
                    }

                    // Recomputed from the current spinner position so the saved code always
                    // matches what is shown, regardless of when the listener last fired.
                    switch (accountPurposeSpinner.getSelectedItemPosition()) {
                        case 1:
                            purposeCode = "T2";
                            break;
                        case 2:
                            purposeCode = "T3";
                            break;
                        case 3:
                            purposeCode = "ZZ";
                            break;
                        default:
                            purposeCode = "";
                            break;
                    }

                    // Positional constructor: the argument order must match PersonalData exactly.
                    // Nearly every argument is a String, so a shifted argument still compiles and
                    // writes values into the wrong columns. Marital status is stored as the
                    // spinner position so onCreate can parse it back. Religion goes through
                    // religionCodes using the position read at the start of the handler.
                    personalData=new PersonalData(
                            customerId,
                            "",
                            nikField.getText().toString(),
                            "",
                            businessFieldField.getText().toString(),
                            customerNameField.getText().toString(),
                            birthDateField.getText().toString(),
                            birthPlaceField.getText().toString(),
                            String.valueOf(maritalStatusSpinner.getSelectedItemPosition()),
                            spouseNameField.getText().toString(),
                            spouseBirthDateField.getText().toString(),
                            spouseNikField.getText().toString(),
                            yesNoCode,
                            dependentsField.getText().toString(),
                            businessFieldHiddenField.getText().toString(),
                            titleStatusHiddenField.getText().toString(),
                            titleStatusField.getText().toString(),
                            genderCode,
                            motherNameField.getText().toString(),
                            addressField.getText().toString(),
                            rtField.getText().toString(),
                            rwField.getText().toString(),
                            villageField.getText().toString(),
                            subdistrictField.getText().toString(),
                            cityField.getText().toString(),
                            postalCodeField.getText().toString(),
                            phoneField.getText().toString(),
                            "",
                            emailField.getText().toString(),
                            "","","","","","","","","","",
                            accountTypeCode,
                            bankNameHiddenField.getText().toString(),
                            occupationHiddenField.getText().toString(),
                            "","","","","",
                            hasOtherBank,
                            "","","",
                            businessFieldHiddenField.getText().toString(),
                            "",
                            aliasField.getText().toString(),
                            districtField.getText().toString(),
                            "",
                            religionCodes[agamaIndex],
                            spouseNikField.getText().toString(),
                            "","","","","","","",
                            provinceField.getText().toString(),
                            spouseAddressField.getText().toString(),
                            spouseRtField.getText().toString(),
                            spouseRwField.getText().toString(),
                            spouseDistrictPostalField.getText().toString(),
                            spouseVillageField.getText().toString(),
                            spouseSubdistrictField.getText().toString(),
                            spouseCityField.getText().toString(),
                            spouseDistrictField.getText().toString(),
                            spouseProvinceField.getText().toString(),
                            purposeCode, incomeCode, jobTypeHiddenField.getText().toString(),
                            nProperties,"y",sideBusinessField.getText().toString()
                    );


                    // A result above zero counts as success. Only then is the Prakarsa row
                    // written, carrying the chosen productCode and "d" with empty strings
                    // elsewhere.
                    if (databaseHelper.updatePersonalData(personalData) > 0) {
                        accountRecord = new Prakarsa(personalData.getId(),
                                nikField.getText().toString(),
                                customerNameField.getText().toString(),
                                "0","","","","","","","","","", "", "", "", "",
                                "","","","","","","","","","","","","","","","",
                                productCode, "", "",
                                "d","","","","","");

                        // The activity finishes only after both writes succeed; each failure shows
                        // its own toast and leaves the form open for another attempt.
                        if (databaseHelper.updatePrakarsa(accountRecord) > 0) {
                            Toast.makeText(PrakarsaBaruActivity.this, "Berhasil Update Data Pribadi", Toast.LENGTH_SHORT).show();

                            finish();
                        }
                        else
                        {
                            Toast.makeText(PrakarsaBaruActivity.this, "Gagal Update Data Prakarsa", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(PrakarsaBaruActivity.this, "Gagal Update Data Pribadi", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The action-bar up arrow, enabled in onCreate, closes the activity without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Handles three request codes: 101 puts a returned date into the birth date field, while 103
     * and 104 store the customer and spouse card photos. onRequestPermissionsResult also calls
     * this method directly with RESULT_OK and null data after storage permission is granted, which
     * works because the photo branches never read data.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reading the "date" extra throws when data is null; the catch only logs it, and the
            // field keeps its text.
            case 101:
                try {
                    // The date picker returns the selected date as a string
                    String date = data.getStringExtra("date");
                    birthDateField.setText(date);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                // A cancelled capture leaves the stored ktp.jpg and the shown image unchanged.
                if(resultCode == RESULT_OK){
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without write permission the capture is parked in
                            // pendingPhotoRequest and storage permission is requested under code
                            // 102. The replay then re-enters this same case and decodes from
                            // photoUri, which still points at the DCIM file.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Set before the request so the permission callback knows which
                                // photo to finish.
                                pendingPhotoRequest = 103;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);

                            }
                            else{
                                // Decodes the full-size capture that the camera wrote to the
                                // shared DCIM file.
                                photoBitmap = MediaStore.Images.Media.getBitmap(
                                        PrakarsaBaruActivity.this.getContentResolver(), photoUri);

                                // Everything below runs inside its own try, so a failure while
                                // scaling or writing shows the exception message in a toast
                                // instead of the generic failure text.
                                if (photoBitmap!=null){
                                    try{
                                        double bitmapWidth=photoBitmap.getWidth();
                                        double bitmapHeight=photoBitmap.getHeight();

                                        // Scale tall photos down to a height of 1280 pixels
                                        if (photoBitmap.getHeight()>1280){
                                            // Scales so the height becomes 1280 while keeping the
                                            // aspect ratio; for example, 3000x4000 gives a ratio
                                            // of 3.125 and a 960x1280 result. Photos 1280 pixels
                                            // tall or less are stored at their own size.
                                            double ratio=photoBitmap.getHeight()/1280.0;

                                            // The target size is taken before recycle, because a
                                            // recycled bitmap must not be used afterwards.
                                            bitmapWidth=photoBitmap.getWidth()/ratio;
                                            bitmapHeight=photoBitmap.getHeight()/ratio;

                                            photoBitmap.recycle();
                                            photoBitmap=null;

                                            // The original was recycled above, so the capture is
                                            // decoded again from photoUri to act as the source for
                                            // scaling.
                                            photoBitmap=Bitmap.createScaledBitmap(
                                                    MediaStore.Images.Media.getBitmap(
                                                            PrakarsaBaruActivity.this.getContentResolver(), photoUri),
                                                    (int) bitmapWidth,
                                                    (int) bitmapHeight,
                                                    false);
                                        }

                                        // The same path that onCreate reads when it shows the
                                        // stored photo.
                                        String appPath=getApplicationContext().getFilesDir().toString();
                                        File folder=new File(appPath+"/BRISpot/"+customerId+"/prakarsa/");

                                        // Creates the per-customer folder on first use; when it
                                        // already exists the call just returns false and the write
                                        // still proceeds.
                                        folder.mkdirs();
                                        photoFileName="ktp.jpg";
                                        photoPath=appPath+"/BRISpot/"+customerId+"/prakarsa/"+photoFileName;

                                        photoFile=new File(folder, photoFileName);
                                        // Opening the stream truncates any earlier ktp.jpg, so
                                        // each capture replaces the previous one.
                                        FileOutputStream out = new FileOutputStream(photoFile);
                                        try {
                                            // JPEG quality 60. The finally block closes the stream
                                            // even when compress throws.
                                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                        } finally {
                                            out.close();
                                        }
                                        // The temporary DCIM capture is removed only after the
                                        // copy in app storage has been written.
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                        // The customer card shows the full stored bitmap, while
                                        // the spouse card and the load code show a one-third
                                        // thumbnail.
                                        ktpImage.setImageBitmap(photoBitmap);
                                    }catch(Exception e){
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        else{
                            // Before Android M no runtime check is needed, so the same decode,
                            // scale, store and show steps run directly.
                            photoBitmap= MediaStore.Images.Media.getBitmap(
                                    PrakarsaBaruActivity.this.getContentResolver(), photoUri);

                            if (photoBitmap!=null){
                                try{
                                    double bitmapWidth=photoBitmap.getWidth();
                                    double bitmapHeight=photoBitmap.getHeight();

                                    // Scale tall photos down to a height of 1280 pixels
                                    if (photoBitmap.getHeight()>1280){
                                        double ratio=photoBitmap.getHeight()/1280.0;

                                        bitmapWidth=photoBitmap.getWidth()/ratio;
                                        bitmapHeight=photoBitmap.getHeight()/ratio;

                                        photoBitmap.recycle();
                                        photoBitmap=null;

                                        photoBitmap=Bitmap.createScaledBitmap(
                                                MediaStore.Images.Media.getBitmap(
                                                        PrakarsaBaruActivity.this.getContentResolver(), photoUri),
                                                (int) bitmapWidth,
                                                (int) bitmapHeight,
                                                false);
                                    }

                                    String appPath=getApplicationContext().getFilesDir().toString();
                                    File folder=new File(appPath+"/BRISpot/"+customerId+"/prakarsa/");

                                    folder.mkdirs();
                                    photoFileName="ktp.jpg";
                                    photoPath=appPath+"/BRISpot/"+customerId+"/prakarsa/"+photoFileName;

                                    photoFile=new File(folder, photoFileName);
                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    } finally {
                                        out.close();
                                    }
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                    ktpImage.setImageBitmap(photoBitmap);
                                }catch(Exception e){
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Spouse card photo. The same steps as the customer card write ktp_pasangan.jpg; here
            // the RESULT_OK check sits inside the outer try.
            case 104:
                try{
                    if(resultCode == RESULT_OK){
                        // The replay through pendingPhotoRequest 104 re-enters this branch once
                        // write permission is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                pendingPhotoRequest = 104;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);

                            }
                            else{
                                photoBitmap = MediaStore.Images.Media.getBitmap(
                                        PrakarsaBaruActivity.this.getContentResolver(), photoUri);

                                if (photoBitmap!=null){
                                    try{
                                        double bitmapWidth=photoBitmap.getWidth();
                                        double bitmapHeight=photoBitmap.getHeight();

                                        // Scale tall photos down to a height of 1280 pixels
                                        if (photoBitmap.getHeight()>1280){
                                            double ratio=photoBitmap.getHeight()/1280.0;

                                            bitmapWidth=photoBitmap.getWidth()/ratio;
                                            bitmapHeight=photoBitmap.getHeight()/ratio;

                                            photoBitmap.recycle();
                                            photoBitmap=null;

                                            photoBitmap=Bitmap.createScaledBitmap(
                                                    MediaStore.Images.Media.getBitmap(
                                                            PrakarsaBaruActivity.this.getContentResolver(), photoUri),
                                                    (int) bitmapWidth,
                                                    (int) bitmapHeight,
                                                    false);
                                        }

                                        String appPath=getApplicationContext().getFilesDir().toString();
                                        File folder=new File(appPath+"/BRISpot/"+customerId+"/prakarsa/");
                                        folder.mkdirs();
                                        photoFileName="ktp_pasangan.jpg";
                                        photoPath=appPath+"/BRISpot/"+customerId+"/prakarsa/"+photoFileName;

                                        photoFile=new File(folder, photoFileName);
                                        FileOutputStream out = new FileOutputStream(photoFile);
                                        try {
                                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                        } finally {
                                            out.close();
                                        }
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                        // The thumbnail uses a third of the dimensions stored
                                        // above; for example, 960x1280 gives 320x426 after
                                        // truncation to int.
                                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, (int) (bitmapWidth/3), (int) (bitmapHeight/3));
                                        spouseKtpImage.setImageBitmap(ThumbImage);
                                    }catch(Exception e){
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        else{
                            // Pre-M path for the spouse card, with the same scaling and storage as
                            // above.
                            photoBitmap = MediaStore.Images.Media.getBitmap(
                                    PrakarsaBaruActivity.this.getContentResolver(), photoUri);

                            if (photoBitmap!=null){
                                try{
                                    double bitmapWidth=photoBitmap.getWidth();
                                    double bitmapHeight=photoBitmap.getHeight();

                                    // Scale tall photos down to a height of 1280 pixels
                                    if (photoBitmap.getHeight()>1280){
                                        double ratio=photoBitmap.getHeight()/1280.0;

                                        bitmapWidth=photoBitmap.getWidth()/ratio;
                                        bitmapHeight=photoBitmap.getHeight()/ratio;

                                        photoBitmap.recycle();
                                        photoBitmap=null;

                                        photoBitmap=Bitmap.createScaledBitmap(
                                                MediaStore.Images.Media.getBitmap(
                                                        PrakarsaBaruActivity.this.getContentResolver(), photoUri),
                                                (int) bitmapWidth,
                                                (int) bitmapHeight,
                                                false);
                                    }
                                    String appPath=getApplicationContext().getFilesDir().toString();
                                    File folder=new File(appPath+"/BRISpot/"+customerId+"/prakarsa/");
                                    folder.mkdirs();
                                    photoFileName="ktp_pasangan.jpg";
                                    photoPath=appPath+"/BRISpot/"+customerId+"/prakarsa/"+photoFileName;

                                    photoFile=new File(folder, photoFileName);
                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    } finally {
                                        out.close();
                                    }
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(photoBitmap, (int) (bitmapWidth/3), (int) (bitmapHeight/3));
                                    spouseKtpImage.setImageBitmap(ThumbImage);
                                }catch(Exception e){
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                }
                break;
        }

        // Runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the storage request (code 102) is acted on, and only when a capture is pending and the
     * first permission was granted. A denial leaves pendingPhotoRequest set, so a later grant
     * under code 102 still finishes that capture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && pendingPhotoRequest != 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The pending code is cleared before the replay, so a replay that asks for permission
            // again stores a fresh pending value instead of losing it.
            int photoRequest = pendingPhotoRequest;
            pendingPhotoRequest = 0;
            // Replays the parked capture as a successful result; null data is fine because the
            // photo branches read only photoUri.
            onActivityResult(photoRequest, RESULT_OK, null);
        }
    }

    /**
     * Background upload of debtor data. doInBackground runs sendPrakarsa, which returns 100 on
     * success and -1 on failure. onPostExecute passes that value to showResult, which picks the
     * toast colour and, except on -1, finishes and opens ListPrakarsaBaru. The progress dialog is
     * created in onPreExecute and dismissed at the end of showResult.
     */
    private class PrakarsaSaveTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * context is used for the progress dialog, finishing and starting the next screen;
         * activity is used for view fields, layout inflation and resources.
         */
        private Context context;
        PrakarsaBaruActivity activity;
        private SessionManager sessionStore;
        private ProgressDialog progressDialog;

        /**
         * Set from responseDesc or from an exception message when the result is -1, and shown in
         * the toast text.
         */
        private String errorMessage;

        /**
         * Values copied into requestData by sendPrakarsa; these fields are only read inside this
         * class.
         */
        private String ktpNumber;
        private String debtorName;
        private String debtorBirthDate;
        private String spouseName;
        private String spouseBirthDate;
        private String maritalAgreement;
        private String dependentsCount;
        private String titleStatus;
        private String titleDescription;
        private String motherName;
        private String address;
        private String rt;
        private String rw;
        private String village;
        private String district;
        private String regency;
        private String postalCode;
        private String email;
        private String occupation;
        private String alias;
        private String districtCode;

        /**
         * Runs off the UI thread, so sendPrakarsa must not touch views directly; it reports
         * through publishProgress and its return value.
         */
        @Override
        protected Integer doInBackground(Integer... pms) {

            return sendPrakarsa();
        }

        /**
         * LoadingDialog may return null, and the null checks here and in showResult allow for
         * that.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Must run on the UI thread before the upload starts, which AsyncTask guarantees for
            // onPreExecute.
            progressDialog=LoadingDialog.createDialog(context);
            if (progressDialog!=null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        /**
         * Builds an outer JSON object with requestMethod, user, refno and a nested requestData. It
         * form-encodes the whole object as request=<url-encoded JSON> and POSTs it with a bearer
         * token taken from the session. Response code "00" with a non-empty responseData gives
         * 100; anything else gives -1 with errorMessage set.
         */
        protected Integer sendPrakarsa(Integer... pms){
            Integer result=0;
            // Progress values are fixed step markers from 1 to 100, with -1 reported on failure;
            // showProgress only reads them.
            publishProgress(1);
            HttpURLConnection urlConn=null;
            try{
                publishProgress(5);
                // The 100 ms pauses between steps can throw InterruptedException, which the
                // handler below turns into a -1 result.
                Thread.sleep(100);
                // The endpoint comes from ServiceUrls; a malformed base URL is reported as -1 with
                // the exception message.
                URL nUrl=new URL( new ServiceUrls().getBaseUrl() );
                // The outer object holds the request name and caller fields, and requestData is
                // nested under it further down.
                JSONObject authObj=new JSONObject();
                authObj.put("requestMethod","insertDataDebtPerorangan");
                authObj.put("user","00012345");
                authObj.put("refno","KD6E93IF");

                // Besides the task's own fields, most requestData entries are fixed literals, so
                // this request does not reflect what the form shows for those keys.
                JSONObject reqData=new JSONObject();

                reqData.put("tp_produk","10");
                reqData.put("uid","116");
                reqData.put("branch","953");
                reqData.put("no_ktp",ktpNumber);
                reqData.put("nama_debitur",debtorName);
                reqData.put("agama", "ISL");
                reqData.put("tgl_lahir",debtorBirthDate);
                reqData.put("tempat_lahir",activity.birthPlaceField);
                reqData.put("status_perkawinan", activity.maritalStatusSpinner);
                reqData.put("nama_pasangan", spouseName);
                reqData.put("tgl_lahir_pasangan", spouseBirthDate);
                reqData.put("no_ktp_pasangan", "1234567890000000");
                reqData.put("perjanjian_pisah_harta", maritalAgreement);
                reqData.put("jumlah_tanggungan", dependentsCount);
                reqData.put("status_gelar", titleStatus);
                reqData.put("keterangan_status_gelar", titleDescription);
                reqData.put("jenis_kelamin", activity.genderCode);
                reqData.put("nama_ibu", motherName);
                reqData.put("alamat", address);
                reqData.put("rt",rt );
                reqData.put("rw", rw);
                reqData.put("kelurahan", village);
                reqData.put("kecamatan", district);
                reqData.put("kabupaten", regency);
                reqData.put("dati2", districtCode);
                reqData.put("provinsi", activity.provinceField);
                reqData.put("kode_pos", postalCode);
                reqData.put("alamat_domisili", "ABC");
                reqData.put("rt_domisili", "02");
                reqData.put("rw_domisili", "07");
                reqData.put("kodepos_domisili", "16425");
                reqData.put("kelurahan_domisili", "ABC");
                reqData.put("kecamatan_domisili", "ABC");
                reqData.put("kota_domisili", "ABC");
                reqData.put("dati2_domisili", "0108");
                reqData.put("provinsi_domisili", "ABC");
                reqData.put("fixed_line", "423423423");
                reqData.put("no_hp", "081200000000");
                reqData.put("lama_menetap", "5");
                reqData.put("email", email);
                reqData.put("kepemilikan_tempat_tinggal", "3");
                reqData.put("tgl_mulai_debitur", "1988-05-18");
                reqData.put("jenis_rekening", "3");
                reqData.put("nama_bank_lain", "bca");
                reqData.put("pekerjaan_debitur", occupation);
                reqData.put("alamat_usaha", "ragunan");
                reqData.put("nama_perusahaan", "acme");
                reqData.put("tgl_mulai_usaha", "1988-05-18");
                reqData.put("bidang_usaha", "1111");
                reqData.put("jenis_pekerjaan", "BUMN");
                reqData.put("jabatan", "61");
                reqData.put("kelurahan_usaha", "ragunan");
                reqData.put("kecamatan_usaha","pasar minggu");
                reqData.put("kota_usaha","jakarta selatan");
                reqData.put("provinsi_usaha","jakarta");
                reqData.put("tujuan_membuka_rekening", "T3");
                reqData.put("penghasilan_per_bulan", "G2");
                reqData.put("resident_flag", "Y");
                reqData.put("pernah_pinjam", "Tidak");
                reqData.put("transaksi_normal_harian", "1");
                reqData.put("alias", alias);

                authObj.put("requestData",reqData);

                // URLEncoder turns the JSON into plain ASCII, for example { becomes %7B, so the
                // body is a single form field named request.
                String requestMsg="request="+ URLEncoder.encode(authObj.toString(),"UTF-8");
                publishProgress(10);
                Thread.sleep(100);
                // openConnection does not connect yet; the request method and headers must be set
                // before getOutputStream is called below.
                urlConn=( HttpURLConnection ) nUrl.openConnection();
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");

                // getBytes uses the platform charset, but the URL-encoded message is pure ASCII,
                // so the byte count equals the character count and matches what PrintWriter sends.
                urlConn.setFixedLengthStreamingMode(requestMsg.getBytes().length);

                // The form content type matches the request=<encoded> body built above.
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token is read from the session under the key "token".
                urlConn.setRequestProperty("Authorization","Bearer "+sessionStore.getSessionString("token"));

                publishProgress(15);
                Thread.sleep(100);
                // Closing the writer flushes the body and finishes the fixed-length upload before
                // the response is read.
                PrintWriter out=new PrintWriter(urlConn.getOutputStream());
                out.print(requestMsg);
                out.close();
                publishProgress(25);
                Thread.sleep(100);
                String response="";
                // For HTTP error statuses HttpURLConnection throws IOException from
                // getInputStream, which lands in the IOException handler with result -1.
                Scanner inStream=new Scanner(urlConn.getInputStream());
                publishProgress(70);
                Thread.sleep(100);
                // Lines are joined without separators, which is fine for JSON but would merge text
                // split across lines.
                while(inStream.hasNextLine()) {
                    response+=(inStream.nextLine());
                }
                publishProgress(80);
                Thread.sleep(100);
                // A body that is not valid JSON throws JSONException and results in -1 with the
                // parser's message.
                JSONObject jRespon=new JSONObject(response);
                // Only "00" counts as success at the protocol level; any other code uses
                // responseDesc as the error.
                if (jRespon.getString("responseCode").equals("00")){
                    Log.i("hasil", "yes");
                    // getString on an object value returns its text form, so a non-empty
                    // responseData must then parse as an object, or getJSONObject throws and the
                    // result becomes -1. The parsed object and the token read below are not used
                    // further.
                    if (!(jRespon.getString("responseData").equalsIgnoreCase(""))){
                        JSONObject responseData=jRespon.getJSONObject("responseData");
                        String token=sessionStore.getSessionString("token");
                        publishProgress(99);
                        Thread.sleep(100);
                        result=100;
                    }
                    else
                    {
                        publishProgress(99);
                        Thread.sleep(100);
                        result=-1;
                        errorMessage=jRespon.getString("responseDesc");
                    }
                }
                else
                {
                    // A non-"00" response reports -1 progress but still reaches the final 100 step
                    // below.
                    publishProgress(-1);
                    result=-1;
                    errorMessage=jRespon.getString("responseDesc");
                }
                // Also reached after a failed response code, so progress ends at 100 whether or
                // not the call succeeded.
                publishProgress(100);
            }catch(ProtocolException e){
                // Protocol, URL, IO, JSON and interrupt failures all set -1 and errorMessage so
                // showResult shows the red toast.
                publishProgress(-1);
                result=-1;
                errorMessage=e.getMessage();
            }
            catch(MalformedURLException e){
                publishProgress(-1);
                result=-1;
                errorMessage=e.getMessage();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }catch(IOException e){
                publishProgress(-1);
                result=-1;
                errorMessage=e.getMessage();
            }catch(JSONException e){
                publishProgress(-1);
                result=-1;
                errorMessage=e.getMessage();
            }catch(InterruptedException e){
                publishProgress(-1);
                result=-1;
                errorMessage=e.getMessage();
            }finally{
                // The connection is released on every path, including exceptions.
                if(urlConn!=null)
                    urlConn.disconnect();
            }
            return result;
        }

        /**
         * Reads the first progress value only; nothing is shown to the user.
         */
        protected void showProgress(Integer... values){
            int progress=values[0].intValue();
        }

        /**
         * Runs on the UI thread through onPostExecute. -1 shows a red toast with errorMessage. Any
         * other value, 0 or 100, finishes the hosting activity, shows a green toast and starts
         * ListPrakarsaBaru.
         */
        protected void showResult(Integer result){
            super.onPostExecute(result);
            // equals compares against an Integer, so a boxed -1 matches the value set in
            // sendPrakarsa.
            if(result.equals(-1)){
                View layout = activity.getLayoutInflater().inflate(R.layout.alert_toast, (ViewGroup)
                        activity.findViewById(R.id.custom_toast_container));

                RelativeLayout container = layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(this.errorMessage);
                container.setBackgroundColor(activity.getResources().getColor(R.color.cpb_red_dark));

                // A Toast with a custom view has to be built with the constructor, then given
                // gravity, duration and that view before show.
                Toast toast = new Toast(activity.getApplicationContext());

                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
            else{
                ((Activity) context).finish();
                // The toast layout is inflated after finish has been called, which still works
                // because finish only schedules the activity to close.
                View layout = activity.getLayoutInflater().inflate(R.layout.alert_toast, (ViewGroup)
                        activity.findViewById(R.id.custom_toast_container));

                RelativeLayout container = layout.findViewById(R.id.custom_toast_container);

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(this.errorMessage);
                container.setBackgroundColor(activity.getResources().getColor(R.color.cpb_green_dark));

                Toast toast = new Toast(activity.getApplicationContext());

                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();

                // The list screen is started from the same context that was just finished.
                Intent intent=new Intent(context, ListPrakarsaBaru.class);
                context.startActivity(intent);
            }

            // Dismissed on both paths; hide before dismiss leaves the result unchanged.
            if (progressDialog!=null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Maps each gender and yes/no radio to its code only when the clicked radio is now checked, so
     * a click that leaves a radio unchecked changes nothing. The agreement radios are not handled
     * here; the save handler reads their checked state directly.
     */
    public void onRadioButtonClicked(View radioButtonView)
    {
        boolean checked = ((RadioButton)radioButtonView).isChecked();

        // Radio ids that are not listed fall through without changing any code.
        switch (radioButtonView.getId())
        {

            case R.id.lelaki:
                if (checked) {
                    genderCode = "l";
                }
                break;
            case R.id.perempuan:
                if (checked) {
                    genderCode = "p";
                }
                break;
            case R.id.ya:
                if (checked) {
                    yesNoCode = "1";
                }
                break;
            case R.id.tidak:
                if (checked) {
                    yesNoCode = "0";
                }
                break;
            case R.id.lelaki_pasangan:
                if (checked) {
                    spouseGenderCode = "l";
                }
                break;
            case R.id.perempuan_pasangan:
                if (checked) {
                    spouseGenderCode = "p";
                }
                break;
        }
    }
}
