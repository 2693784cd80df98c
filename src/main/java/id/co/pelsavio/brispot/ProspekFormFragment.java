/*
 * Shows and submits the business-entity debtor form for one prospect. onCreate loads the stored
 * AlamatPrakarsa record by prospect id. onCreateView fills every input from that record, seeds
 * default codes, and attaches listeners that write each spinner position or lookup choice back
 * into the same record. The debtor photo is taken by the camera into a temporary DCIM file, then
 * scaled and rewritten as ktp.jpg under the app's files directory; submit is refused until that
 * file exists. Submit checks required fields in a fixed order, copies the text fields into the
 * record, saves it locally and starts SubmitTask, which posts the debtor data and then the licence
 * data to the SME service and reports the outcome.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.LookupItem;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.AgentSearchDialog;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ProductSearchDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state flows through one mutable AlamatPrakarsa instance. The init code seeds it, the
 * spinner and dialog listeners update it as the user works, and the submit handler fills in the
 * free-text fields before saving it and handing it to SubmitTask. Any new input therefore needs
 * both a seeding step in onCreateView and a write-back, either in a listener or in the submit copy
 * block.
 */
public class ProspekFormFragment extends Fragment {

    /**
     * Index of this page in the host's page sequence, taken from the arguments. After a successful
     * upload it is passed to the host's goToPageAfter to move on.
     */
    private int listPosition;
    /**
     * Key used to load all three stored records. It also builds the photo folder path
     * files/BRISpot/<prospectId>/prakarsa/, so each prospect keeps its own ktp.jpg.
     */
    private String prospectId;
    private String prospectType;
    /**
     * The record that the whole form edits. The same instance is saved by the submit handler and
     * passed to SubmitTask, so listener changes made before submit are what gets sent.
     */
    private AlamatPrakarsa prakarsaData;
    private PersonalData prospectInfo;
    private Prakarsa debtorInfo;
    LinearLayout personalDataLayout;
    LinearLayout supportingDocsLayout;
    LinearLayout assessmentLayout;
    LinearLayout rtlResponseLayout;
    LinearLayout otherBankLayout;
    LinearLayout personalLayout;
    String ktpFileName;
    /**
     * Points at files/BRISpot/<prospectId>/prakarsa/ktp.jpg. It is rebuilt in onCreateView, on
     * submit and after a capture. Whether this file exists is the only photo check that submit
     * makes.
     */
    File ktpFile;
    Spinner productTypeSpinner;
    Spinner accountTypeSpinner;
    Spinner mainSourceSpinner;
    Spinner mainSourceBrinetSpinner;
    Spinner legalStatusSpinner;
    Spinner hasBorrowedSpinner;
    Spinner businessEntitySpinner;
    Spinner accountPurposeSpinner;
    Spinner dailyTransactionSpinner;
    Spinner incomeSpinner;
    Spinner monthlyOmzetSpinner;
    Spinner withholdingCodeSpinner;
    /**
     * Pattern yyyy-MM-dd is used for the default debtor start date and for every date picker's
     * output, so all date fields share one text format.
     */
    private SimpleDateFormat dateFormat;
    private String documentType = "ktp";
    private Boolean isDirty = false;
    /**
     * Holds the file Uri where the camera writes its picture, or the stored ktp.jpg after it is
     * loaded. onActivityResult, and the permission callback that replays it, decode the photo
     * through this field, so it must stay set between launching the camera and handling the
     * result.
     */
    private Uri photoUri;
    private int pickRequestCode = 101;
    private CppRecord choiceOption = null;
    ArrayList<LookupItem> optionList = new ArrayList<>();
    ImageView ktpImageView;
    String ktpFilePath ="";

    private String defaultNoAnswer = "Tidak";

    /**
     * Mirrors the account type spinner. Positions 0, 1 and 2 give "1", "2" and "3"; any other
     * position gives an empty string.
     */
    private String accountTypeCode = "1";
    private ImageButton ktpPhotoButton;

    /**
     * Holds the most recently started upload task; each valid submit assigns a new one.
     */
    private SubmitTask submitTask = null;
    int pendingRequestCount = 0;

    /**
     * Local database access for prospect records and lookup tables. SubmitTask's constructor
     * assigns a new helper to this same field, so after a submit the listeners use that
     * replacement.
     */
    private DatabaseHelper dataHelper = null;

    EditText customerTypeInput;
    EditText subCustomerTypeInput ;
    EditText debtorGroupInput ;
    EditText debtorGroupLbuInput ;
    private SessionManager sessionStore;
    /**
     * Monthly income and omzet text with '.' and ',' removed at submit time, so "1.250.000" is
     * stored as "1250000".
     */
    private String incomeDigits;
    private String omzetDigits;
    EditText bankRelationInput;
    EditText portfolioCategoryInput ;
    EditText businessTitleInput;

    EditText companyNameInput;
    EditText addressInput;
    EditText provinceInput;
    EditText cityInput;
    EditText districtInput;
    EditText villageInput;
    EditText postalCodeInput;
    EditText businessTypeInput;
    EditText businessDurationInput;
    EditText workerCountInput;
    EditText deedPlaceInput;
    EditText deedNumberInput;
    EditText deedDateInput;
    EditText latestDeedNumberInput;
    EditText latestDeedDateInput;
    EditText siupNumberInput;
    EditText siupIssueDateInput;
    EditText siupExpiryDateInput;
    EditText tdpNumberInput;
    EditText tdpIssueDateInput;
    EditText tdpExpiryDateInput;
    EditText npwpInput;
    EditText phoneInput;
    EditText fixedLineInput;
    EditText faxInput;
    EditText emailInput;
    EditText regencyInput;
    EditText rtInput;
    EditText rwInput;
    EditText aliasInput;
    EditText debtorStartDateInput;
    EditText otherBankNameInput;
    EditText titleStatusInput;
    EditText bankNameHiddenInput;
    EditText titleStatusHiddenInput;
    EditText industryInput;
    EditText monthlyIncomeInput;
    EditText omzetInput;
    EditText industryBrinetInput;
    EditText accountOpenNoteInput;

    /**
     * Hidden fields hold the codes behind the visible names. businessTypeHiddenInput becomes
     * JenisBadanUsaha at submit, and industryHiddenInput becomes BidangUsaha when an industry is
     * chosen.
     */
    EditText industryHiddenInput;
    EditText businessTypeHiddenInput ;

    /**
     * One Calendar shared by all seven date pickers. It starts at the current time, and each
     * picked date is written into it, so every picker opens on the date chosen most recently in
     * any field.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Full-size decoded photo; after a capture it holds the possibly scaled bitmap that was
     * written to ktp.jpg and shown in ktpImageView.
     */
    private Bitmap ktpBitmap;
    Button submitButton;

    /**
     * Packs the list position, prospect id and prospect type into the arguments under the keys
     * "position", "id" and "type". onCreate reads them back by the same keys, so both places must
     * change together. Arguments are kept by the framework when it recreates the fragment, unlike
     * constructor fields.
     */
    public static ProspekFormFragment newInstance(int listPosition, String
            prospectId, String selectedProspectType) {
        ProspekFormFragment fragment = new ProspekFormFragment();
        Bundle args = new Bundle();
        args.putInt("position", listPosition);
        args.putString("id", prospectId);
        args.putString("type", selectedProspectType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance or be given an equivalent Bundle.
        listPosition = getArguments().getInt("position");
        prospectId = getArguments().getString("id");
        prospectType = getArguments().getString("type");
        dataHelper = new DatabaseHelper(getActivity());
        sessionStore = new SessionManager(getActivity());

        // All three records are looked up by prospectId. onCreateView calls methods on
        // prakarsaData and on its string getters without null checks, so a record with non-null
        // string fields must exist for this id before the view is built.
        prospectInfo = dataHelper.getPersonalData(prospectId);
        prakarsaData = dataHelper.getAlamatPrakarsa(prospectId);
        debtorInfo = dataHelper.getPrakarsa(prospectId);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(id.co.pelsavio.brispot.R.layout.lkn_bu_prospek_fragment, container, false);
        // Each view is bound once here. The listeners and the submit handler below use these
        // references, so every id must exist in lkn_bu_prospek_fragment or later calls fail with a
        // NullPointerException.
        ktpImageView = (ImageView) view.findViewById(id.co.pelsavio.brispot.R.id.img_ktp);
        submitButton = (Button) view.findViewById(id.co.pelsavio.brispot.R.id.lanjut);
        productTypeSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.tp_produk);
        npwpInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.npwp);
        companyNameInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.nama_perusahaan);
        aliasInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.nama_alias);
        addressInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.alamat);
        rtInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.rt);
        rwInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.rw);
        workerCountInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.jml_tenaga_kerja);
        ktpPhotoButton = (ImageButton) view.findViewById(id.co.pelsavio.brispot.R.id.bfoto_ktp);
        postalCodeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.kode_pos);
        regencyInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.dati2);
        provinceInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.provinsi);
        cityInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.kota);
        faxInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.fax);
        accountPurposeSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.tujuan_rek);
        districtInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.kecamatan);
        villageInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.kelurahan);
        phoneInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.no_hp);
        debtorStartDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_mulai_debitur);
        omzetInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.omzet);
        fixedLineInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.fixed_line);
        businessDurationInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.lama_usaha);
        mainSourceBrinetSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.sumber_utama_brinet);
        deedPlaceInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tempat_akta_awal);
        deedNumberInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.no_akta_awal);
        deedDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_akta_awal);
        latestDeedNumberInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.no_akta_akhir);
        incomeSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.penghasilan);
        latestDeedDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_akta_akhir);
        titleStatusInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.status_gelar);
        bankNameHiddenInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.nama_bank_hide);
        titleStatusHiddenInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.status_gelar_hide);
        legalStatusSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.status_badan_hukum);
        dailyTransactionSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.transaksi_normal_harian_brinets);
        businessTypeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.jenis_badan_usaha);
        businessTypeHiddenInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.jenis_badan_usaha_hide);
        industryBrinetInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.bidang_usaha_brinet);
        businessEntitySpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.bentuk_badan_usaha);
        otherBankLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.lay_bank_lain);
        emailInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.email);
        industryInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.bidang_usaha);
        industryHiddenInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.bidang_usaha_hide);
        accountOpenNoteInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.ket_buka_rek);
        accountTypeSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.jenis_rek);
        hasBorrowedSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.pernah_pinjam);
        mainSourceSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.sumber_utama);
        withholdingCodeSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.federal_wh_code);
        customerTypeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.customer_type);
        subCustomerTypeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.sub_customer_type);
        siupNumberInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.no_siup);
        tdpNumberInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.no_tdp);
        siupIssueDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_terbit_siup);
        tdpIssueDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_terbit_tdp);
        siupExpiryDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_kadaleluarsa_siup);
        tdpExpiryDateInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.tgl_kadaleluarsa_tdp);
        otherBankNameInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.nama_bank_lain);
        monthlyIncomeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.pendapatan_perbulan);
        monthlyOmzetSpinner = (Spinner) view.findViewById(id.co.pelsavio.brispot.R.id.omzet_per_bulan);
        personalDataLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.data_pribadi);
        supportingDocsLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.data_dokumen_pendukung);
        assessmentLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.data_assesment);
        rtlResponseLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.data_rtl_tanggapan_atasan);
        personalLayout = (LinearLayout) view.findViewById(id.co.pelsavio.brispot.R.id.pribadi_layout);
        customerTypeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.customer_type);
        subCustomerTypeInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.sub_customer_type);
        debtorGroupInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.gol_debitur);
        debtorGroupLbuInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.gol_debitur_lbu);
        bankRelationInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.hub_bank);
        portfolioCategoryInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.kateori_portofolio_bu);
        businessTitleInput = (EditText) view.findViewById(id.co.pelsavio.brispot.R.id.gelar_badan_usaha);
        // The currency watchers are attached before the stored income and omzet amounts are set
        // below, so those setText calls also pass through the watchers. The grouping characters
        // they add are stripped again at submit.
        monthlyIncomeInput.addTextChangedListener(new CurrencyTextWatcher(monthlyIncomeInput));
        omzetInput.addTextChangedListener(new CurrencyTextWatcher(omzetInput));

        Date date = new Date();

        // Copies the stored text values into the inputs. Empty strings leave a field blank, and
        // the submit validation then flags the required ones.
        companyNameInput.setText(prakarsaData.getNamaDebitur());
        addressInput.setText(prakarsaData.getAlamat());
        npwpInput.setText(prakarsaData.getNpwp());
        emailInput.setText(prakarsaData.getEmail());
        phoneInput.setText(prakarsaData.getNoHp());
        // A new record has no start date, so today's date in yyyy-MM-dd is shown instead. The
        // record itself is only updated from this field at submit.
        debtorStartDateInput.setText(prakarsaData.getTglMulaiDebitur().equals("") ? dateFormat.format(date) : prakarsaData.getTglMulaiDebitur());
        rtInput.setText(prakarsaData.getRt());
        rwInput.setText(prakarsaData.getRw());
        postalCodeInput.setText(prakarsaData.getKodePos());
        regencyInput.setText(prakarsaData.getDati2());
        provinceInput.setText(prakarsaData.getProvinsi());
        cityInput.setText(prakarsaData.getKotaUsaha());
        districtInput.setText(prakarsaData.getKecamatan());
        villageInput.setText(prakarsaData.getKelurahan());
        fixedLineInput.setText(prakarsaData.getFixedLine());
        deedPlaceInput.setText(prakarsaData.getTempatAktaAwal());
        deedNumberInput.setText(prakarsaData.getNoAktaAwal());
        deedDateInput.setText(prakarsaData.getTglAktaAwal());
        latestDeedNumberInput.setText(prakarsaData.getNoAktaAkhir());
        latestDeedDateInput.setText(prakarsaData.getTglAktaAkhir());
        titleStatusInput.setText(prakarsaData.getStatusGelar());
        titleStatusHiddenInput.setText(prakarsaData.getKodeStatusGelar());
        siupNumberInput.setText(prakarsaData.getNoSiup());
        tdpNumberInput.setText(prakarsaData.getNoTdp());
        workerCountInput.setText(prakarsaData.getJmlTenagaKerja());
        provinceInput.setText(prakarsaData.getProvinsi());
        cityInput.setText(prakarsaData.getKotaUsaha());
        aliasInput.setText(prakarsaData.getAlias().toString());
        districtInput.setText(prakarsaData.getKecamatan().toString());
        faxInput.setText(prakarsaData.getFax().toString());
        businessDurationInput.setText(prakarsaData.getLamaUsaha());
        siupExpiryDateInput.setText(prakarsaData.getTglKadaluarsaSiup());
        tdpExpiryDateInput.setText(prakarsaData.getTglKadaluarsaTdp());
        siupIssueDateInput.setText(prakarsaData.getTglTerbitSiup());
        tdpIssueDateInput.setText(prakarsaData.getTglTerbitTdp());
        monthlyIncomeInput.setText(prakarsaData.getPendapatanPerBulan());
        omzetInput.setText(prakarsaData.getOmzet());
        // Looks up the other bank by its stored code. A null result, for example when no bank was
        // chosen, leaves both bank fields as the layout defines them.
        NamaBank namaBank = dataHelper.getNamaBank(prakarsaData.getNamaBankLain());
        // Every spinner block below follows one rule. An empty stored code is replaced with the
        // code for position 0, and the spinner stays at 0. A known code moves the spinner to its
        // position. Spinner reports its current selection once laid out, so the listeners attached
        // later write the matching code back. The position-to-code tables here and in the
        // listeners must therefore stay identical.
        if (prakarsaData.getStatusBadanHukum().equals("")) {
            prakarsaData.setStatusBadanHukum("1");
        } else if (prakarsaData.getStatusBadanHukum().equals("0")) {
            // Legal status "1" is position 0 and "0" is position 1. Any other stored value leaves
            // position 0, which the listener later turns into "1".
            legalStatusSpinner.setSelection(1);
        }

        // Entity form codes N, Y and Z map to positions 0, 1 and 2. An unknown code leaves
        // position 0, which the listener rewrites as "N".
        if (prakarsaData.getBentukBadanUsaha().equals("")) {
            prakarsaData.setBentukBadanUsaha("N");
        } else if (prakarsaData.getBentukBadanUsaha().equals("Y")) {
            businessEntitySpinner.setSelection(1);
        } else if (prakarsaData.getBentukBadanUsaha().equals("Z")) {
            businessEntitySpinner.setSelection(2);
        }

        // "Ya" is position 0 and "Tidak" is position 1. The account type listener also writes
        // PernahPinjam, so whichever of the two listeners fires last sets the stored value.
        if (prakarsaData.getPernahPinjam().equals("")) {
            prakarsaData.setPernahPinjam("Ya");
        } else {
            if (prakarsaData.getPernahPinjam().equals("Tidak")) {
                hasBorrowedSpinner.setSelection(1);
            }
        }
        // Main source "2" is position 0 and "3" is position 1; other values fall back to position
        // 0.
        if (prakarsaData.getSumberUtama().equals("")) {
            prakarsaData.setSumberUtama("2");
        } else if (prakarsaData.getSumberUtama().equals("3")) {
            mainSourceSpinner.setSelection(1);
        }
        // Same two-position scheme for the second main-source code: "00013" at position 0 and
        // "00099" at position 1.
        if (prakarsaData.getSumberUtamaBrinets().equals("")) {
            prakarsaData.setSumberUtamaBrinets("00013");
        } else if (prakarsaData.getSumberUtamaBrinets().equals("00099")) {
            mainSourceBrinetSpinner.setSelection(1);
        }
        // Unlike the other spinners, the default here is position 2 with code "2", so both the
        // record and the spinner are set explicitly. "0" selects position 0, which is also where
        // the spinner starts.
        if (prakarsaData.getFederalWhCode().equals("")) {
            prakarsaData.setFederalWhCode("2");
            withholdingCodeSpinner.setSelection(2);
        } else if (prakarsaData.getFederalWhCode().equals("1")) {
            withholdingCodeSpinner.setSelection(1);
        } else if (prakarsaData.getFederalWhCode().equals("2")) {
            withholdingCodeSpinner.setSelection(2);
        } else if (prakarsaData.getFederalWhCode().equals("0")) {
            withholdingCodeSpinner.setSelection(0);
        }

        // No input controls the id type. An empty value gets "SI" here, and that value is sent
        // unchanged as tipe_id.
        if (prakarsaData.getTipeId().equals("")) {
            prakarsaData.setTipeId("SI");
        }
        // U2 to U5 select positions 1 to 4. U1 or any unlisted value leaves position 0, which the
        // listener turns into U1.
        if (prakarsaData.getOmzetPerBulan().equals("")) {
            prakarsaData.setOmzetPerBulan("U1");
        } else if (prakarsaData.getOmzetPerBulan().equals("U2")) {
            monthlyOmzetSpinner.setSelection(1);
        } else if (prakarsaData.getOmzetPerBulan().equals("U3")) {
            monthlyOmzetSpinner.setSelection(2);
        } else if (prakarsaData.getOmzetPerBulan().equals("U4")) {
            monthlyOmzetSpinner.setSelection(3);
        } else if (prakarsaData.getOmzetPerBulan().equals("U5")) {
            monthlyOmzetSpinner.setSelection(4);
        }
        // Two daily-transaction codes are kept in step. For example, a stored "N3" selects
        // position 2, and the listener then writes "N3" and "3". An empty record gets both
        // defaults, "N1" and "1", here.
        if (prakarsaData.getTransaksiNormalHarianBrinets().equals("")) {
            prakarsaData.setTransaksiNormalHarianBrinets("N1");
            prakarsaData.setTransaksiNormalHarian("1");
        } else if (prakarsaData.getTransaksiNormalHarianBrinets().equals("N2")) {
            dailyTransactionSpinner.setSelection(1);
        } else if (prakarsaData.getTransaksiNormalHarianBrinets().equals("N3")) {
            dailyTransactionSpinner.setSelection(2);
        } else if (prakarsaData.getTransaksiNormalHarianBrinets().equals("N4")) {
            dailyTransactionSpinner.setSelection(3);
        } else if (prakarsaData.getTransaksiNormalHarianBrinets().equals("N5")) {
            dailyTransactionSpinner.setSelection(4);
        }

        // Account types "1", "2" and "3" map to positions 0, 1 and 2. The listener for this
        // spinner also toggles the other-bank section and overwrites PernahPinjam.
        if (prakarsaData.getJenisRekening().equals("")) {
            prakarsaData.setJenisRekening("1");
        } else if (prakarsaData.getJenisRekening().equals("2")) {
            accountTypeSpinner.setSelection(1);
        } else if (prakarsaData.getJenisRekening().equals("3")) {
            accountTypeSpinner.setSelection(2);
        }

        // Income bands G2 to G5 select positions 1 to 4; G1 and unknown values stay at position 0.
        if (prakarsaData.getPenghasilanPerBulan().equals("")) {
            prakarsaData.setPenghasilanPerBulan("G1");
        } else if (prakarsaData.getPenghasilanPerBulan().equals("G2")) {
            incomeSpinner.setSelection(1);
        } else if (prakarsaData.getPenghasilanPerBulan().equals("G3")) {
            incomeSpinner.setSelection(2);
        } else if (prakarsaData.getPenghasilanPerBulan().equals("G4")) {
            incomeSpinner.setSelection(3);
        } else if (prakarsaData.getPenghasilanPerBulan().equals("G5")) {
            incomeSpinner.setSelection(4);
        }

        // Account purpose T2, T3 and ZZ map to positions 0, 1 and 2.
        if (prakarsaData.getTujuanBukaRekening().equals("")) {
            prakarsaData.setTujuanBukaRekening("T2");
        } else if (prakarsaData.getTujuanBukaRekening().equals("T3")) {
            accountPurposeSpinner.setSelection(1);
        } else if (prakarsaData.getTujuanBukaRekening().equals("ZZ")) {
            accountPurposeSpinner.setSelection(2);
        }

        // Product "5" is position 0 and "7" is position 1. An empty value becomes "5". Any other
        // code leaves position 0, so the listener turns it into "5" once the spinner reports its
        // selection.
        if (!prakarsaData.getTpProduk().equalsIgnoreCase("")) {
            if (prakarsaData.getTpProduk().equalsIgnoreCase("5")) {
                productTypeSpinner.setSelection(0);
            } else if (prakarsaData.getTpProduk().equalsIgnoreCase("7")) {
                productTypeSpinner.setSelection(1);
            }
            prakarsaData.setTpProduk(prakarsaData.getTpProduk().toString());
        } else {
            prakarsaData.setTpProduk("5");
        }


        // Fills the visible bank name and the hidden bank code. The hidden code is what submit
        // stores as NamaBankLain.
        if (namaBank != null) {
            otherBankNameInput.setText(namaBank.getName());
            bankNameHiddenInput.setText(namaBank.getCode());
        }

        // Resolves the stored BidangUsaha code into the business-type field and its hidden code. A
        // missing entry leaves both blank, which the required check on businessTypeInput then
        // catches.
        if (!prakarsaData.getBidangUsaha().equalsIgnoreCase("")) {
            BusinessTypeInfo businessType =
                    dataHelper.getBusinessTypeInfo(prakarsaData.getBidangUsaha());
            if (businessType != null) {
                businessTypeInput.setText(businessType.getName());
                businessTypeHiddenInput.setText(businessType.getCode());
            }
        }

        // A stored debtor group is shown by its description. An empty one falls back to the first
        // default below, and that default is written into the record as well as shown.
        if (!prakarsaData.getGolonganDebitur().equalsIgnoreCase("")) {
            LookupItem debtorGroup = null;
            debtorGroup = dataHelper.getLookupItem(prakarsaData.getGolonganDebitur(), "GolonganDebitur");
            if (debtorGroup != null) {

                debtorGroupInput.setText(debtorGroup.getDescription());
            }
        } else {
            LookupItem debtorGroup = null;
            optionList = dataHelper.getLookupItems("GolonganDebitur");
            // The last matching entry is used as the default
            for (LookupItem item : optionList) {
                if (item.getDescription().equalsIgnoreCase("perusahaan lainnya - swasta")) {
                    debtorGroup = item;
                }
            }
            if (debtorGroup != null) {
                debtorGroupInput.setText(debtorGroup.getDescription());
                prakarsaData.setGolonganDebitur(debtorGroup.getCode());
            }
        }


        // The LBU default matches by substring on the lowercased description, not by full equality
        // as above. Any description containing "swasta lainnya" qualifies, and the last one in
        // list order wins.
        if (!prakarsaData.getGolonganDebiturLbu().equalsIgnoreCase("")) {
            LookupItem debtorGroupLbu = null;
            debtorGroupLbu = dataHelper.getLookupItem(prakarsaData.getGolonganDebiturLbu(), "GolonganDebiturLbu");
            if (debtorGroupLbu != null) {

                debtorGroupLbuInput.setText(debtorGroupLbu.getDescription());
            }
        } else {
            LookupItem debtorGroupLbu = null;
            optionList = dataHelper.getLookupItems("GolonganDebiturLbu");
            for (LookupItem item : optionList) {
                if (item.getDescription().toLowerCase().contains("swasta lainnya")) {
                    debtorGroupLbu = item;
                }
            }
            if (debtorGroupLbu != null) {
                debtorGroupLbuInput.setText(debtorGroupLbu.getDescription());
                prakarsaData.setGolonganDebiturLbu(debtorGroupLbu.getCode());
            }
        }

        // The business title has no default. If the stored code is empty or not found, the field
        // stays blank and submit validation requires it.
        if (!prakarsaData.getGelar().equalsIgnoreCase("")) {
            LookupItem businessTitle = null;
            businessTitle = dataHelper.getLookupItem(prakarsaData.getGelar(), "GelarBadanUsaha");
            if (businessTitle != null) {

                businessTitleInput.setText(businessTitle.getDescription());
            }
        }

        // A stored bank relation code is shown by description. An empty one defaults to the last
        // entry of the HubunganBank list.
        if (!prakarsaData.getHubDebitur().equalsIgnoreCase("")) {
            LookupItem bankReralation = null;
            bankReralation = dataHelper.getLookupItem(prakarsaData.getHubDebitur(), "HubunganBank");
            if (bankReralation != null) {

                bankRelationInput.setText(bankReralation.getDescription());
            }
        } else {
            optionList = dataHelper.getLookupItems("HubunganBank");
            // This requires HubunganBank to have at least one entry; with an empty list, get(-1)
            // throws IndexOutOfBoundsException. The code read from the last item is looked up
            // again to get its description, and getLookupItem must find it, because the result is
            // used without a null check.
            LookupItem bankReralation = dataHelper.getLookupItem(optionList.get(optionList.size() -1).getCode() , "HubunganBank");
            bankRelationInput.setText(bankReralation.getDescription());
            prakarsaData.setHubDebitur(bankReralation.getCode());
        }

        // These three lookups show stored codes for their categories. They have no defaults, so
        // blank fields here are left for the user to fill.
        if (!prakarsaData.getBidangUsahaBrinets().equalsIgnoreCase("")) {
            LookupItem bidangUsahaBrinet = null;
            bidangUsahaBrinet = dataHelper.getLookupItem(prakarsaData.getBidangUsahaBrinets(), "BidangPekerjaan");
            if (bidangUsahaBrinet != null) {

                industryBrinetInput.setText(bidangUsahaBrinet.getDescription());
            }
        }

        if (!prakarsaData.getCustomerType().equalsIgnoreCase("")) {
            LookupItem CustomerType = null;
            CustomerType = dataHelper.getLookupItem(prakarsaData.getCustomerType(), "CustomerTypeBU");
            if (CustomerType != null) {

                customerTypeInput.setText(CustomerType.getDescription());
            }
        }


        if (!prakarsaData.getSubCustomerType().equalsIgnoreCase("")) {
            LookupItem subCustomerType = null;
            subCustomerType = dataHelper.getLookupItem(prakarsaData.getSubCustomerType(), "SubCustomerTypeBU");
            if (subCustomerType != null) {

                subCustomerTypeInput.setText(subCustomerType.getDescription());
            }
        }
        // industryInput is filled from the same BidangUsaha code and lookup as businessTypeInput
        // above, so a stored code shows the same name in both fields.
        if( !prakarsaData.getBidangUsaha().equalsIgnoreCase("")){
            BusinessTypeInfo businessTypeInfo = dataHelper.getBusinessTypeInfo(prakarsaData.getBidangUsaha());
            if (businessTypeInfo != null){
                industryInput.setText(businessTypeInfo.getName());
            }
        }

        // Loads an existing ktp.jpg for this prospect so a returning user sees the saved photo.
        try {
            String ktpFilePath = getActivity().getFilesDir().toString();
            ktpFileName = "ktp.jpg";
            File ktpFileDirectory = new File(ktpFilePath + "/BRISpot/" + prospectId +
                    "/prakarsa/");
            // mkdirs creates the prospect's photo folder on first use; its result is ignored, and
            // later steps only depend on whether ktp.jpg exists.
            ktpFileDirectory.mkdirs();
            ktpFile = new File(ktpFileDirectory, ktpFileName);
            if (ktpFile.exists()) {
                photoUri = Uri.fromFile(ktpFile);
                ktpBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                        photoUri);
                // The preview is a thumbnail at one third of each side. For example, a 960x1280
                // stored photo is shown as 320x426, since integer division gives 1280 / 3 = 426.
                Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(ktpBitmap,
                        ktpBitmap.getWidth() / 3, ktpBitmap.getHeight() / 3);
                ktpImageView.setImageBitmap(resizedBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The product search dialog receives both the visible field and the hidden code field. Its
        // callback does nothing here; the hidden code is read only at submit, where it becomes
        // JenisBadanUsaha.
        businessTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSearchDialog searchDialog = new ProductSearchDialog(getActivity(), businessTypeInput, businessTypeHiddenInput);
                searchDialog.show();
                searchDialog.setSelectionListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {

                    }
                });
            }
        });


        // Writes the product code for the chosen position: position 0 writes "5" and position 1
        // writes "7". Other positions leave the code unchanged.
        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    prakarsaData.setTpProduk("5");
                } else if (position == 1) {
                    prakarsaData.setTpProduk("7");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        // The bank dialog receives the visible name field and the hidden code field. Submit copies
        // the hidden code into NamaBankLain.
        otherBankNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListSearchDialog searchDialog = new ListSearchDialog(getActivity(),
                        otherBankNameInput, bankNameHiddenInput);
                searchDialog.show();
            }
        });



        // Lookup dialogs are built the same way throughout: the category's items are split into
        // parallel code and description lists, so index i in each list refers to the same item.
        // The callback receives the chosen code as a String and stores it in the matching record
        // field.
        debtorGroupInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("GolonganDebitur");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        debtorGroupInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                        prakarsaData.setGolonganDebitur(code);
                    }
                });
            }
        });


        // The postal code dialog is handed the province, city, district, village and regency
        // fields along with the postal code field. Submit later requires all of these except
        // regency to be non-empty.
        postalCodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSearchDialog searchDialog = new ItemSearchDialog(getActivity(),
                        postalCodeInput, provinceInput, cityInput, districtInput, villageInput, regencyInput);
                searchDialog.show();
            }
        });



        // Each date field opens a picker at the shared calendar's current date. The matching
        // listener below writes the picked date back into that calendar and into this field.
        deedDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), deedDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // After an industry is chosen, the hidden code field is copied into BidangUsaha, so the
        // record follows the dialog's selection right away rather than waiting for submit.
        industryInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProductSearchDialog searchDialog = new ProductSearchDialog(getActivity(), industryInput, industryHiddenInput);
                searchDialog.show();
                searchDialog.setSelectionListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        prakarsaData.setBidangUsaha(industryHiddenInput.getText().toString());
                    }
                });
            }
        });
        latestDeedDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), latestDeedDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        siupExpiryDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), siupExpiryDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tdpExpiryDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), tdpExpiryDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        siupIssueDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), siupIssueDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tdpIssueDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), tdpIssueDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        debtorStartDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), debtorStartDateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Launches the camera with a fixed output file in the public DCIM folder. From API 23 on,
        // the camera permission must be granted first.
        ktpPhotoButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        int PERMISSION_ALL = 103;
                        String[] PERMISSIONS = {Manifest.permission.CAMERA};
                        // The permission request uses code 103, but onRequestPermissionsResult
                        // only acts on code 102. A grant here therefore does not start the camera,
                        // and the user must tap the button again.
                        requestPermissions(PERMISSIONS, PERMISSION_ALL);

                    }   else {
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // The capture goes to a fixed file in the public DCIM folder.
                        // onActivityResult reads it back through photoUri and then removes it.
                        photo = new File(photo, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(photo);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 103);

                    }
                } else {
                    // Below API 23, permissions are granted at install time, so the camera is
                    // started directly with the same output file and request code.
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    photo = new File(photo, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(photo);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 103);

                }
            }


        });
        // Same lookup pattern for GolonganDebiturLbu; the chosen code goes to GolonganDebiturLbu.
        debtorGroupLbuInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("GolonganDebiturLbu");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        debtorGroupLbuInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                       prakarsaData.setGolonganDebiturLbu(code);
                    }
                });
            }
        });

        // Lookup for the BidangPekerjaan category; the chosen code is stored as
        // BidangUsahaBrinets.
        industryBrinetInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("BidangPekerjaan");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        industryBrinetInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                        prakarsaData.setBidangUsahaBrinets(code);
                    }
                });
            }
        });

        // Lookup for GelarBadanUsaha; the chosen code is stored as Gelar and sent as gelar.
        businessTitleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("GelarBadanUsaha");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        businessTitleInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                       prakarsaData.setGelar(code);
                    }
                });
            }
        });
        // Lookup for CustomerTypeBU; the chosen code is stored as CustomerType.
        customerTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("CustomerTypeBU");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        customerTypeInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                        prakarsaData.setCustomerType(code);
                    }
                });
            }
        });

        // Account type drives three things at once: the record code, PernahPinjam and whether the
        // other-bank section is shown. Position 2 hides that section and forces PernahPinjam to
        // "Tidak"; positions 0 and 1 show it and force "Ya".
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        accountTypeCode = "1";
                        prakarsaData.setJenisRekening("1");
                        prakarsaData.setPernahPinjam("Ya");
                        otherBankLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        accountTypeCode = "2";
                        prakarsaData.setPernahPinjam("Ya");
                        prakarsaData.setJenisRekening("2");
                        otherBankLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        accountTypeCode = "3";
                        prakarsaData.setJenisRekening("3");
                        prakarsaData.setPernahPinjam("Tidak");
                        otherBankLayout.setVisibility(View.GONE);
                        break;
                    default:
                        accountTypeCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Positions 0, 1 and 2 write withholding codes "0", "1" and "2"; the index and the code
        // are the same digit.
        withholdingCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setFederalWhCode("0");
                        break;
                    case 1:
                        prakarsaData.setFederalWhCode("1");
                        break;
                    case 2:
                        prakarsaData.setFederalWhCode("2");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Positions 0, 1 and 2 write entity form codes N, Y and Z, matching the seeding table
        // above.
        businessEntitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setBentukBadanUsaha("N");
                        break;
                    case 1:
                        prakarsaData.setBentukBadanUsaha("Y");
                        break;
                    case 2:
                        prakarsaData.setBentukBadanUsaha("Z");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Positions 0, 1 and 2 write purpose codes T2, T3 and ZZ. The same value is also sent as
        // ket_buka_rekening.
        accountPurposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setTujuanBukaRekening("T2");
                        break;
                    case 1:
                        prakarsaData.setTujuanBukaRekening("T3");
                        break;
                    case 2:
                        prakarsaData.setTujuanBukaRekening("ZZ");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each position writes two codes that differ only in prefix, so position p gives "N" + (p
        // + 1) and "" + (p + 1). For example, position 4 gives "N5" and "5".
        dailyTransactionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setTransaksiNormalHarianBrinets("N1");
                        prakarsaData.setTransaksiNormalHarian("1");
                        break;
                    case 1:
                        prakarsaData.setTransaksiNormalHarianBrinets("N2");
                        prakarsaData.setTransaksiNormalHarian("2");
                        break;
                    case 2:
                        prakarsaData.setTransaksiNormalHarianBrinets("N3");
                        prakarsaData.setTransaksiNormalHarian("3");
                        break;
                    case 3:
                        prakarsaData.setTransaksiNormalHarianBrinets("N4");
                        prakarsaData.setTransaksiNormalHarian("4");
                        break;
                    case 4:
                        prakarsaData.setTransaksiNormalHarianBrinets("N5");
                        prakarsaData.setTransaksiNormalHarian("5");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 writes main source "2" and position 1 writes "3".
        mainSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setSumberUtama("2");
                        break;
                    case 1:
                        prakarsaData.setSumberUtama("3");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 writes "00013" and position 1 writes "00099".
        mainSourceBrinetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setSumberUtamaBrinets("00013");
                        break;
                    case 1:
                        prakarsaData.setSumberUtamaBrinets("00099");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 writes legal status "1" and position 1 writes "0", the reverse of index
        // order.
        legalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setStatusBadanHukum("1");
                        break;
                    case 1:
                        prakarsaData.setStatusBadanHukum("0");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 writes "Ya" and position 1 writes "Tidak". The account type listener also
        // writes this field.
        hasBorrowedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setPernahPinjam("Ya");
                        break;
                    case 1:
                        prakarsaData.setPernahPinjam("Tidak");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position p writes income band "G" + (p + 1); for example, position 2 gives G3.
        incomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setPenghasilanPerBulan("G1");
                        break;
                    case 1:
                        prakarsaData.setPenghasilanPerBulan("G2");
                        break;
                    case 2:
                        prakarsaData.setPenghasilanPerBulan("G3");
                        break;
                    case 3:
                        prakarsaData.setPenghasilanPerBulan("G4");
                        break;
                    case 4:
                        prakarsaData.setPenghasilanPerBulan("G5");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position p writes omzet band "U" + (p + 1); for example, position 3 gives U4.
        monthlyOmzetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prakarsaData.setOmzetPerBulan("U1");
                        break;
                    case 1:
                        prakarsaData.setOmzetPerBulan("U2");
                        break;
                    case 2:
                        prakarsaData.setOmzetPerBulan("U3");
                        break;
                    case 3:
                        prakarsaData.setOmzetPerBulan("U4");
                        break;
                    case 4:
                        prakarsaData.setOmzetPerBulan("U5");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Lookup for SubCustomerTypeBU; the chosen code is stored as SubCustomerType.
        subCustomerTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("SubCustomerTypeBU");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        subCustomerTypeInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                        prakarsaData.setSubCustomerType(code);
                    }
                });
            }
        });

        // Lookup for HubunganBank; the chosen code replaces the default set during init.
        bankRelationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("HubunganBank");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        bankRelationInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                        prakarsaData.setHubDebitur(code);
                    }
                });
            }
        });
        portfolioCategoryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LookupItem> options = new ArrayList<LookupItem>();
                options = dataHelper.getLookupItems("KategoriPortofolioBU");
                ArrayList<String> optionValues = new
                        ArrayList<>();
                ArrayList<String> optionText = new ArrayList<>();
                for (LookupItem lookupItem : options) {
                    optionValues.add(lookupItem.getCode());
                    optionText.add(lookupItem.getDescription());
                }
                AgentSearchDialog agentSearchDialog = new AgentSearchDialog(getActivity(),
                        portfolioCategoryInput, optionValues, optionText, options);
                agentSearchDialog.show();
                agentSearchDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String code = (String) result;
                    }
                });
            }
        });


        // Submit runs in a fixed order: check that the photo exists, check required fields, copy
        // the text inputs into the record, save it locally, then upload in the background.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());

                // Rebuilds the same ktp.jpg path used in onCreateView and onActivityResult; the
                // three paths must stay identical for this check to see a captured photo.
                String ktpFilePath = getActivity().getFilesDir().toString();
                ktpFileName = "ktp.jpg";
                File ktpFileDirectory = new File(ktpFilePath + "/BRISpot/" + prospectId +
                        "/prakarsa/");
                ktpFileDirectory.mkdirs();
                ktpFile = new File(ktpFileDirectory, ktpFileName);

                // Without a saved photo nothing is validated or saved; only a toast is shown.
                if (ktpFile.exists()) {
                    boolean valid = true;
                    View focusView = null;


                    // The checks form one else-if chain, so only the first empty field gets an
                    // error and focus. For example, if both rtInput and faxInput are empty, only
                    // rtInput is flagged until it is filled and submit is pressed again.
                    if (debtorStartDateInput.getText().toString().equalsIgnoreCase("")) {
                        debtorStartDateInput.setError("Inputan dibutuhkan.");
                        focusView = debtorStartDateInput;
                        valid = false;
                    } else if (rtInput.getText().toString().equalsIgnoreCase("")) {
                        rtInput.setError("Inputan dibutuhkan.");
                        focusView = rtInput;
                        valid = false;
                    } else if (rwInput.getText().toString().equalsIgnoreCase("")) {
                        rwInput.setError("Inputan dibutuhkan.");
                        focusView = rwInput;
                        valid = false;
                    } else if (postalCodeInput.getText().toString().equalsIgnoreCase("")) {
                        postalCodeInput.setError("Inputan dibutuhkan.");
                        focusView = postalCodeInput;
                        valid = false;
                    }
                    else if (provinceInput.getText().toString().equalsIgnoreCase("")) {
                        provinceInput.setError("Inputan dibutuhkan.");
                        focusView = provinceInput;
                        valid = false;
                    }  else if (cityInput.getText().toString().equalsIgnoreCase("")) {
                        cityInput.setError("Inputan dibutuhkan.");
                        focusView = cityInput;
                        valid = false;
                    } else if (districtInput.getText().toString().equalsIgnoreCase("")) {
                        districtInput.setError("Inputan dibutuhkan.");
                        focusView = districtInput;
                        valid = false;
                    }  else if (villageInput.getText().toString().equalsIgnoreCase("")) {
                        villageInput.setError("Inputan dibutuhkan.");
                        focusView = villageInput;
                        valid = false;
                    } else if (phoneInput.getText().toString().equalsIgnoreCase("")) {
                        phoneInput.setError("Inputan dibutuhkan.");
                        focusView = phoneInput;
                        valid = false;
                    } else if (fixedLineInput.getText().toString().equalsIgnoreCase("")) {
                        fixedLineInput.setError("Inputan dibutuhkan.");
                        focusView = fixedLineInput;
                        valid = false;
                    } else if (faxInput.getText().toString().equalsIgnoreCase("")) {
                        faxInput.setError("Inputan dibutuhkan.");
                        focusView = faxInput;
                        valid = false;
                    } else if (deedPlaceInput.getText().toString().equalsIgnoreCase("")) {
                        deedPlaceInput.setError("Inputan dibutuhkan.");
                        focusView = deedPlaceInput;
                        valid = false;
                    } else if (deedNumberInput.getText().toString().equalsIgnoreCase("")) {
                        deedNumberInput.setError("Inputan dibutuhkan.");
                        focusView = deedNumberInput;
                        valid = false;
                    } else if (deedDateInput.getText().toString().equalsIgnoreCase("")) {
                        deedDateInput.setError("Inputan dibutuhkan.");
                        focusView = deedDateInput;
                        valid = false;
                    } else if (latestDeedNumberInput.getText().toString().equalsIgnoreCase("")) {
                        latestDeedNumberInput.setError("Inputan dibutuhkan.");
                        focusView = latestDeedNumberInput;
                        valid = false;
                    } else if (latestDeedDateInput.getText().toString().equalsIgnoreCase("")) {
                        latestDeedDateInput.setError("Inputan dibutuhkan.");
                        focusView = latestDeedDateInput;
                        valid = false;
                    } else if (businessTypeInput.getText().toString().equalsIgnoreCase("")) {
                        businessTypeInput.setError("Inputan dibutuhkan.");
                        focusView = businessTypeInput;
                        valid = false;
                    } else if (businessDurationInput.getText().toString().equalsIgnoreCase("")) {
                        businessDurationInput.setError("Inputan dibutuhkan.");
                        focusView = businessDurationInput;
                        valid = false;
                    }
                    else if (!emailInput.getText().toString().equalsIgnoreCase("") && !emailInput.getText().toString().contains("@")) {
                        emailInput.setError("Format Inputan tidak sesuai.");
                        focusView = emailInput;
                        valid = false;
                    }
                    else if (debtorGroupInput.getText().toString().equalsIgnoreCase("")) {
                        debtorGroupInput.setError("Inputan dibutuhkan.");
                        focusView = debtorGroupInput;
                        valid = false;
                    }
                    else if (debtorGroupLbuInput.getText().toString().equalsIgnoreCase("")) {
                        debtorGroupLbuInput.setError("Inputan dibutuhkan.");
                        focusView = debtorGroupLbuInput;
                        valid = false;
                    }
                    else if (businessTitleInput.getText().toString().equalsIgnoreCase("")) {
                        businessTitleInput.setError("Inputan dibutuhkan.");
                        focusView = businessTitleInput;
                        valid = false;
                    }
                    else if (bankRelationInput.getText().toString().equalsIgnoreCase("")) {
                        bankRelationInput.setError("Inputan dibutuhkan.");
                        focusView = bankRelationInput;
                        valid = false;
                    }
                    else if (industryInput.getText().toString().equalsIgnoreCase("")) {
                        industryInput.setError("Inputan dibutuhkan.");
                        focusView = industryInput;
                        valid = false;
                    }
                    else if (industryBrinetInput.getText().toString().equalsIgnoreCase("")) {
                        industryBrinetInput.setError("Inputan dibutuhkan.");
                        focusView = industryBrinetInput;
                        valid = false;
                    }
                    else if (customerTypeInput.getText().toString().equalsIgnoreCase("")) {
                        customerTypeInput.setError("Inputan dibutuhkan.");
                        focusView = customerTypeInput;
                        valid = false;
                    }
                    else if (subCustomerTypeInput.getText().toString().equalsIgnoreCase("")) {
                        subCustomerTypeInput.setError("Inputan dibutuhkan.");
                        focusView = subCustomerTypeInput;
                        valid = false;
                    }
                    else if (siupNumberInput.getText().toString().equalsIgnoreCase("")) {
                        siupNumberInput.setError("Inputan dibutuhkan.");
                        focusView = siupNumberInput;
                        valid = false;
                    }
                    else if (siupExpiryDateInput.getText().toString().equalsIgnoreCase("")) {
                        siupExpiryDateInput.setError("Inputan dibutuhkan.");
                        focusView = siupExpiryDateInput;
                        valid = false;
                    }
                    else if (monthlyIncomeInput.getText().toString().equalsIgnoreCase("")) {
                        monthlyIncomeInput.setError("Inputan dibutuhkan.");
                        focusView = monthlyIncomeInput;
                        valid = false;
                    }
                    else if (omzetInput.getText().toString().equalsIgnoreCase("")) {
                        omzetInput.setError("Inputan dibutuhkan.");
                        focusView = omzetInput;
                        valid = false;
                    }


                    // Only fields not already kept current by listeners are copied here. Spinner
                    // and lookup codes are already in prakarsaData.
                    if (valid) {
                        prakarsaData.setAlias(aliasInput.getText().toString());
                        prakarsaData.setRt(rtInput.getText().toString());
                        prakarsaData.setRw(rwInput.getText().toString());
                        prakarsaData.setKodePos(postalCodeInput.getText().toString());
                        prakarsaData.setDati2(regencyInput.getText().toString());
                        prakarsaData.setProvinsi(provinceInput.getText().toString());
                        prakarsaData.setKelurahan(villageInput.getText().toString());
                        prakarsaData.setKecamatan(districtInput.getText().toString());
                        prakarsaData.setNoHp(phoneInput.getText().toString());
                        prakarsaData.setFixedLine(fixedLineInput.getText().toString());
                        prakarsaData.setTempatAktaAwal(deedPlaceInput.getText().toString());
                        prakarsaData.setNoAktaAwal(deedNumberInput.getText().toString());
                        prakarsaData.setTglAktaAwal(deedDateInput.getText().toString());
                        prakarsaData.setNoAktaAkhir(latestDeedNumberInput.getText().toString());
                        prakarsaData.setTglAktaAkhir(latestDeedDateInput.getText().toString());
                        prakarsaData.setTglKadaluarsaSiup(siupExpiryDateInput.getText().toString());
                        prakarsaData.setTglKadaluarsaTdp(tdpExpiryDateInput.getText().toString());
                        prakarsaData.setTglTerbitSiup(siupIssueDateInput.getText().toString());
                        prakarsaData.setTglTerbitTdp(tdpIssueDateInput.getText().toString());
                        prakarsaData.setKodeStatusGelar(titleStatusHiddenInput.getText().toString());
                        prakarsaData.setStatusGelar(titleStatusInput.getText().toString());
                        // The business address fields are filled from the same inputs as the main
                        // address, so both sets always hold the same values. City text goes into
                        // both Kabupaten and KotaUsaha.
                        prakarsaData.setAlamatUsaha(addressInput.getText().toString());
                        prakarsaData.setKodePosUsaha(postalCodeInput.getText().toString());
                        prakarsaData.setKelurahanUsaha(villageInput.getText().toString());
                        prakarsaData.setKabupaten(cityInput.getText().toString());
                        prakarsaData.setKecamatanUsaha(districtInput.getText().toString());
                        prakarsaData.setDati2Usaha(regencyInput.getText().toString());
                        prakarsaData.setProvinsiUsaha(provinceInput.getText().toString());
                        prakarsaData.setKotaUsaha(cityInput.getText().toString());
                        prakarsaData.setLamaUsaha(businessDurationInput.getText().toString());
                        prakarsaData.setKeterangan("");
                        prakarsaData.setTahapan("Prakarsa");
                        prakarsaData.setJenisBadanUsaha(businessTypeHiddenInput.getText().toString());

                        // Removes the grouping characters added by the currency watcher. For
                        // example, "2.500.000" becomes "2500000", and "1,500" becomes "1500".
                        omzetDigits = omzetInput.getText().toString().replace(".", "");
                        omzetDigits = omzetDigits.replace(",", "");
                        prakarsaData.setOmzet(omzetDigits);
                        prakarsaData.setNpwp(npwpInput.getText().toString());
                        incomeDigits = monthlyIncomeInput.getText().toString().replace(".", "");
                        incomeDigits = incomeDigits.replace(",", "");
                        prakarsaData.setPendapatanPerBulan(incomeDigits);
                        prakarsaData.setNamaBankLain(bankNameHiddenInput.getText().toString());
                        prakarsaData.setTglMulaiDebitur(debtorStartDateInput.getText().toString());
                        // This overrides the alias set at the start of the block. An empty alias
                        // is stored as the literal "nama".
                        prakarsaData.setAlias(aliasInput.getText().toString().equals("") ? "nama" : aliasInput.getText().toString());
                        prakarsaData.setFax(faxInput.getText().toString());
                        prakarsaData.setFidCifLas("0");
                        prakarsaData.setNoSiup(siupNumberInput.getText().toString());
                        prakarsaData.setNoTdp(tdpNumberInput.getText().toString());
                        prakarsaData.setJmlTenagaKerja(workerCountInput.getText().toString());
                        prakarsaData.setSuplesi("0");
                        // The stored email is taken from the email field.
                        prakarsaData.setEmail(emailInput.getText().toString());
                        prakarsaData.setSegmenBisnisBri("UMUM");


                        // The record is saved locally before the upload starts, so the entered
                        // data is kept even if the network request fails.
                        databaseHelper.saveAlamatPrakarsa(prakarsaData);

                        // execute() is called with no parameters; submitProspek takes everything
                        // it needs from the record and the session.
                        submitTask = (SubmitTask) new SubmitTask(getActivity(), prakarsaData).execute();

                    } else {
                        // Every failing branch of the chain sets focusView, so it is non-null
                        // whenever valid is false.
                        focusView.requestFocus();
                    }
                } else {
                    Toast.makeText(getActivity(), "Foto Debitur Dibutuhkan", Toast.LENGTH_LONG).show();
                }
            }


        });
        return view;
    }

    /**
     * Handles the camera result for request code 103. It decodes the captured file, scales it down
     * if needed, writes ktp.jpg, shows it and deletes the temporary DCIM file. It can also be
     * reached from onRequestPermissionsResult with data null, which works because only photoUri is
     * read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // From API 23 on, the storage permission is checked before reading the
                        // photo.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // From API 23 on, storage permission is requested here when it is
                            // missing. The photo is then read once the permission is granted.
                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                requestPermissions(permission, 102);

                            } else {
                                // Decodes the photo that the camera wrote to photoUri.
                                ktpBitmap =
                                        MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);

                                if (ktpBitmap != null) {
                                    try {

                                        double originalWidth = ktpBitmap.getWidth();
                                        double originalHeight = ktpBitmap.getHeight();

                                        // Scale photos taller than 1280 px down to that height
                                        if (ktpBitmap.getHeight() > 1280) {
                                            // Worked example: a 3000x4000 photo gives ratio 4000 /
                                            // 1280 = 3.125, so it is resized to 960x1280. Photos
                                            // 1280 px tall or shorter keep their size.
                                            double ratio = ktpBitmap.getHeight() / 1280.0;
                                            double resizedWidth = ktpBitmap.getWidth() / ratio;
                                            double resizedHeight = ktpBitmap.getHeight() / ratio;

                                            // The decoded bitmap is recycled before scaling, so
                                            // createScaledBitmap gets a fresh decode from photoUri
                                            // rather than the recycled one.
                                            ktpBitmap.recycle();

                                            ktpBitmap = null;

                                            ktpBitmap = Bitmap.createScaledBitmap(
                                                    MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri),
                                                    (int) resizedWidth, (int) resizedHeight, false);
                                        }
                                        // Builds the same
                                        // files/BRISpot/<prospectId>/prakarsa/ktp.jpg path that
                                        // onCreateView and submit check.
                                        String filesDir = getActivity().getApplicationContext().getFilesDir().toString();

                                        File ktpFileDirectory = new File(filesDir + "/BRISpot/" + prospectId +
                                                "/prakarsa/");
                                        ktpFileDirectory.mkdirs();
                                        ktpFileName = "ktp.jpg";

                                        ktpFilePath = filesDir + "/BRISpot/" + prospectId + "/prakarsa/" + ktpFileName;

                                        ktpFile = new File(ktpFileDirectory, ktpFileName);

                                        // Writes the bitmap as JPEG at quality 60, replacing any
                                        // earlier ktp.jpg for this prospect.
                                        FileOutputStream outputStream = new
                                                FileOutputStream(ktpFile);
                                        ktpBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

                                        // The preview shows the full bitmap just written, not the
                                        // one-third thumbnail used when an existing photo is
                                        // loaded.
                                        ktpImageView.setImageBitmap(ktpBitmap);

                                        outputStream.flush();
                                        outputStream.close();
                                        // The temporary DCIM file is deleted only after ktp.jpg is
                                        // written. If writing fails, the catch below skips this
                                        // step and the temporary file stays.
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                    } catch (Exception ex) {
                                        // Write or scaling errors show the exception message;
                                        // ktp.jpg may be missing or partial in that case.
                                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            // Below API 23, storage access needs no runtime check, so the photo is
                            // processed directly the same way as above.
                            ktpBitmap =
                                    MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);

                            if (ktpBitmap != null) {
                                try {

                                    double originalWidth = ktpBitmap.getWidth();
                                    double originalHeight = ktpBitmap.getHeight();

                                    if (ktpBitmap.getHeight() > 1280) {
                                        double ratio = ktpBitmap.getHeight() / 1280.0;
                                        double resizedWidth = ktpBitmap.getWidth() / ratio;
                                        double resizedHeight = ktpBitmap.getHeight() / ratio;

                                        ktpBitmap.recycle();

                                        ktpBitmap = null;

                                        ktpBitmap = Bitmap.createScaledBitmap(
                                                MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri),
                                                (int) resizedWidth, (int) resizedHeight, false);
                                    }
                                    String filesDir = getActivity().getFilesDir().toString();

                                    File ktpFileDirectory = new File(filesDir + "/BRISpot/" + prospectId +
                                            "/prakarsa/");
                                    ktpFileDirectory.mkdirs();
                                    ktpFileName = "ktp.jpg";

                                    ktpFilePath = filesDir + "/BRISpot/" + prospectId + "/prakarsa/" + ktpFileName;

                                    ktpFile = new File(ktpFileDirectory, ktpFileName);

                                    FileOutputStream outputStream = new
                                            FileOutputStream(ktpFile);
                                    ktpBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

                                    ktpImageView.setImageBitmap(ktpBitmap);

                                    outputStream.flush();
                                    outputStream.close();
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();
                                } catch (Exception ex) {
                                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    } catch (Exception ex) {
                        // This catches decode failures from either branch, for example an
                        // unreadable photoUri.
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            default:
                break;
        }
        // The superclass is called for every request code, including the camera code already
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the storage request code 102 is acted on. When it is granted, the camera result is
     * replayed as RESULT_OK with no Intent, so processing resumes from the stored photoUri.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(103, Activity.RESULT_OK, null);
        }
    }
    /**
     * The picker's monthOfYear is zero-based, and Calendar.MONTH uses the same base, so it is
     * stored without adjustment; the formatter prints month 0 as 01. The other date listeners
     * below follow the same steps for their own fields.
     */
    DatePickerDialog.OnDateSetListener deedDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    deedDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener latestDeedDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    latestDeedDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener siupExpiryDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    siupExpiryDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener tdpExpiryDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    tdpExpiryDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener siupIssueDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    siupIssueDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener tdpIssueDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    tdpIssueDateInput.setText(dateFormat.format(calendar.getTime()));
                }
            };
    DatePickerDialog.OnDateSetListener debtorStartDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int
                        year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    debtorStartDateInput.setText(dateFormat.format(calendar.getTime()));

                }
            };

    /**
     * Background upload of the saved record. It shows a loading dialog, runs submitProspek off the
     * UI thread and then shows either an error toast or a success dialog that moves the host to
     * the next page.
     */
    private class SubmitTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        Prakarsa debtorInfo;
        AlamatPrakarsa prakarsaData;
        private SessionManager session;
        private ProgressDialog progressDialog;
        private String testJson;
        private String resultMessage;
        private ServiceUrls endpoints;

        /**
         * Takes the host Activity as its context and the form's record. That record instance is
         * the one serialized in submitProspek.
         */
        public SubmitTask(Activity _context, AlamatPrakarsa prakarsaInput) {
            context = _context;
            session = new SessionManager(_context);
            testJson = testJson;
            // dataHelper here is the enclosing fragment's field, so this assignment replaces the
            // fragment's helper too.
            dataHelper = new DatabaseHelper(getActivity());
            // The related Prakarsa record is looked up by the form record's reference number.
            debtorInfo = dataHelper.getPrakarsa(prakarsaInput.getRefNo());
            prakarsaData = prakarsaInput;
            endpoints = new ServiceUrls();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress values go to reportProgress, which is called on the UI thread but shows
            // nothing.
            reportProgress(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, so the show call and the later dismiss are both
            // guarded.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The task's params are passed through unchanged; submitProspek does not read them.
            return submitProspek(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Result handling is delegated, so the result code from submitProspek decides which
            // message is shown.
            showSubmitResult(result);
        }

        /**
         * Runs on the background thread and sends two POST requests to the same base URL. The
         * licence request is sent only after the debtor request returns code "00" with a non-empty
         * responseData. Returns 100 only when both requests succeed, -1 on any reported or caught
         * failure, and 0 if neither branch sets a code. A JSONException inside the second request
         * is caught there and reported as -1.
         */
        protected Integer submitProspek(Integer... params) {
            // Progress values run 1, 5, 10, 15, 25, 70, 80, then restart at 6 to 11 for the second
            // request. -1 marks a failure and 100 marks the end.
            publishProgress(1);
            Integer responseCode = 0;
            HttpURLConnection connection = null;
            // Both requests post to this one base URL; the requestMethod field inside the body
            // selects the operation.
            String baseUrl = endpoints.getBaseUrlSme();

            try {
                URL url;
                JSONObject response;
                String urlParameters;

                publishProgress(5);
                // Each progress step is followed by a 100 ms sleep. A full success path goes
                // through eleven of them, adding about 1.1 s before the result appears.
                Thread.sleep(100);


                    url = new URL(baseUrl);

                    // The outer envelope carries the operation name, the user's session values and
                    // the record's refno; the form data is nested under requestData.
                    JSONObject debtorPostData = new JSONObject();
                    debtorPostData.put("requestMethod", "insertDataDebtBadanUsaha");
                    debtorPostData.put("user", session.getSessionString("pn"));
                    debtorPostData.put("bibr", session.getSessionString("bibr"));
                    debtorPostData.put("uid", session.getSessionString("uid"));
                    debtorPostData.put("refno", prakarsaData.getRefNo());
                    // requestData fields are read from the record as it stands after submit copied
                    // the inputs. Where a key is put twice, the second put replaces the first.
                    JSONObject requestData = new JSONObject();

                    requestData.put("npwp",prakarsaData.getNpwp());
                    requestData.put("fid_cif_las", "0");
                    requestData.put("tp_produk", prakarsaData.getTpProduk());
                    requestData.put("uid", session.getSessionString("uid"));
                    requestData.put("suplesi", "0");
                    requestData.put("branch", session.getSessionString("branch"));
                    requestData.put("nama_debitur", prakarsaData.getNamaDebitur());
                    requestData.put("alias", prakarsaData.getAlias());
                    requestData.put("gelar", prakarsaData.getGelar());
                    requestData.put("bidang_usaha", prakarsaData.getBidangUsaha());
                    requestData.put("lama_bekerja", prakarsaData.getLamaUsaha());
                    requestData.put("tempat_akta_awal", prakarsaData.getTempatAktaAwal());
                    requestData.put("no_akta_awal", prakarsaData.getNoAktaAwal());
                    requestData.put("tgl_akta_awal", prakarsaData.getTglAktaAwal());
                    requestData.put("no_akta_akhir", prakarsaData.getNoAktaAkhir());
                    requestData.put("tgl_akta_akhir", prakarsaData.getTglAktaAkhir());
                    requestData.put("status_badan_hukum", prakarsaData.getStatusBadanHukum());
                    requestData.put("alamat", prakarsaData.getAlamat());
                    requestData.put("kewarganegaraa", prakarsaData.getAlamat());
                    requestData.put("rt", prakarsaData.getRt());
                    requestData.put("rw", prakarsaData.getRw());
                    requestData.put("kelurahan",prakarsaData.getKelurahan());
                    requestData.put("kecamatan", prakarsaData.getKecamatan());
                    requestData.put("kabupaten",prakarsaData.getKabupaten());
                    requestData.put("dati2", prakarsaData.getDati2());
                    requestData.put("provinsi",prakarsaData.getProvinsi());
                    requestData.put("kode_pos",prakarsaData.getKodePos());
                    requestData.put("no_hp",prakarsaData.getNoHp());
                    requestData.put("fixed_line", prakarsaData.getFixedLine());
                    requestData.put("tgl_mulai_debitur", prakarsaData.getTglMulaiDebitur());
                    requestData.put("jenis_rekening",prakarsaData.getJenisRekening());
                    requestData.put("nama_bank_lain",prakarsaData.getNamaBankLain());
                    requestData.put("pernah_pinjam", prakarsaData.getPernahPinjam());
                    requestData.put("sumber_utama",prakarsaData.getSumberUtama());
                    requestData.put("alamat_usaha",prakarsaData.getAlamatUsaha());
                    requestData.put("kelurahan_usaha",prakarsaData.getKelurahanUsaha());
                    requestData.put("kecamatan_usaha",prakarsaData.getKecamatanUsaha());
                    requestData.put("kodepos_usaha",prakarsaData.getKodePosUsaha());
                    requestData.put("kota_usaha", prakarsaData.getKotaUsaha());
                    requestData.put("dati2_usaha",prakarsaData.getDati2Usaha());
                    requestData.put("kode_pos_usaha",prakarsaData.getKodePosUsaha());
                    requestData.put("provinsi_usaha",prakarsaData.getProvinsiUsaha());
                    requestData.put("pendapatan_per_bulan",prakarsaData.getPendapatanPerBulan());
                    requestData.put("omzet",prakarsaData.getOmzet());
                    requestData.put("status_gelar",  "0106");
                    requestData.put("keterangan_status_gelar", "S-1");
                    requestData.put("federal_wh_code", prakarsaData.getFederalWhCode());
                    requestData.put("customer_type",prakarsaData.getCustomerType());
                    requestData.put("sub_customer_type", prakarsaData.getSubCustomerType());
                    requestData.put("hub_debitur", prakarsaData.getHubDebitur());
                    requestData.put("segmen_bisnis_bri", prakarsaData.getSegmenBisnisBri());
                    requestData.put("transaksi_normal_harian", prakarsaData.getTransaksiNormalHarian());
                    requestData.put("jenis_badan_usaha", prakarsaData.getJenisBadanUsaha());
                    requestData.put("bidang_usaha_brinets",prakarsaData.getBidangUsahaBrinets());
                    requestData.put("bentuk_badan_usaha",prakarsaData.getBentukBadanUsaha());
                    requestData.put("tipe_id", prakarsaData.getTipeId());
                    requestData.put("no_id",prakarsaData.getNoSiup());
                    requestData.put("tgl_kadaluarsa", prakarsaData.getTglKadaluarsaSiup());
                    requestData.put("fax",prakarsaData.getFax());
                    requestData.put("tujuan_membuka_rekening",  prakarsaData.getTujuanBukaRekening());
                    requestData.put("penghasilan_per_bulan",  prakarsaData.getPenghasilanPerBulan());
                    requestData.put("omzet_per_bulan", prakarsaData.getOmzetPerBulan());
                    requestData.put("transaksi_normal_harian", prakarsaData.getTransaksiNormalHarian());
                    requestData.put("transaksi_normal_harian_brinets", prakarsaData.getTransaksiNormalHarianBrinets());
                    requestData.put("sumber_utama_brinets", prakarsaData.getSumberUtamaBrinets());
                    requestData.put("fixed_line", prakarsaData.getFixedLine());
                    requestData.put("email", prakarsaData.getEmail());
                    requestData.put("ket_buka_rekening", prakarsaData.getTujuanBukaRekening());
                    requestData.put("resident_flag", prakarsaData.getResidentFlag());
                    requestData.put("alias", prakarsaData.getAlias());
                    requestData.put("golongan_debitur_lbu", prakarsaData.getGolonganDebiturLbu());
                    requestData.put("latitude", prakarsaData.getLatitude());
                    requestData.put("longitude",prakarsaData.getLongitude());
                    requestData.put("desc", "[{\"0\":{\"long_source\":\"\",\"lat_source\":\"\",\"lat_desc\":\"-6.291792813090983\",\"long_desc\":\"106.81690201163292\",\"date\":\"2017-10-24\"}}]");
                    requestData.put("bidang_usaha_lain", prakarsaData.getBidangUsahaLain());
                    debtorPostData.put("requestData", requestData);

                     // The JSON text is URL-encoded as a single form field named request, matching
                     // the form-urlencoded content type set below.
                     urlParameters = "request=" + URLEncoder.encode(debtorPostData.toString(), "UTF-8");

                    publishProgress(10);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so getBytes().length equals the
                    // number of characters sent, whatever the default charset.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Every request carries the session token as a Bearer token in the
                    // Authorization header.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);
                    // Closing the writer finishes the fixed-length body; getInputStream then sends
                    // the request and waits for the reply.
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParameters);

                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);

                    String result = "";
                    // The reply lines are joined without separators. This is harmless for JSON,
                    // since line breaks between tokens carry no meaning.
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);

                    //read the output from the server
                    while (inStream.hasNextLine())
                    {
                        result += (inStream.nextLine());
                    }
                    publishProgress(80);
                    Thread.sleep(100);

                    // A body that is not a JSON object, or one missing responseCode or
                    // responseDesc, throws JSONException, which the outer catch reports as -1.
                    response = new JSONObject(result);

                     // Any responseCode other than "00" stops here, and the server's responseDesc
                     // becomes the message shown to the user.
                     if (!response.getString("responseCode").equals("00")) {
                         publishProgress(-1);
                         responseCode = -1;
                         resultMessage = response.getString("responseDesc");
                     } else {

                        Log.i("hasil", "yes");

                         // getString turns a nested object into its JSON text, so this check only
                         // catches a responseData that is literally an empty string. In that case
                         // the licence request is skipped and the outcome is -1.
                         if(response.getString("responseData").equalsIgnoreCase("")){
                             publishProgress(99);
                             Thread.sleep(100);
                             responseCode = -1;
                             resultMessage = response.getString("responseDesc");
                         } else {
                             JSONObject responseData = response.getJSONObject("responseData");

                             String token = session.getSessionString("token");

                             // Second request: business licence data (TDP / SIUP)
                             try {
                                 // Second request, for the licence data. It is sent only after the
                                 // debtor data is accepted and uses the same refno, so the server
                                 // can attach it to that debtor. The unused licence kinds are sent
                                 // as empty strings.
                                 JSONObject tdpPostData = new JSONObject();
                                 tdpPostData.put("requestMethod", "insertUpdateIdentitasUsahaSME");
                                 tdpPostData.put("user", session.getSessionString("pn"));
                                 tdpPostData.put("branch", session.getSessionString("branch"));
                                 tdpPostData.put("refno", prakarsaData.getRefNo());
                                 JSONObject tdpRequestData = new JSONObject();
                                 tdpRequestData.put("surat_keterangan", "");
                                 tdpRequestData.put("tdp", prakarsaData.getNoTdp());
                                 tdpRequestData.put("expired_tdp", prakarsaData.getTglKadaluarsaTdp());
                                 tdpRequestData.put("next_tdp", prakarsaData.getTglTerbitTdp());
                                 tdpRequestData.put("siup", prakarsaData.getNoSiup());
                                 tdpRequestData.put("expired_siup", prakarsaData.getTglKadaluarsaSiup());
                                 tdpRequestData.put("next_siup", prakarsaData.getTglTerbitSiup());
                                 tdpRequestData.put("situ", "");
                                 tdpRequestData.put("expired_situ", "");
                                 tdpRequestData.put("next_situ", "");
                                 tdpRequestData.put("siujk", "");
                                 tdpRequestData.put("expired_siujk", "");
                                 tdpRequestData.put("next_siujk", "");
                                 tdpRequestData.put("ape_apes", "");
                                 tdpRequestData.put("expired_ape_apes", "");
                                 tdpRequestData.put("next_ape_apes", "");
                                 tdpRequestData.put("perijinan_lain", "");
                                 tdpRequestData.put("expired_perijinan_lain","");
                                 tdpRequestData.put("next_perijinan_lain","");
                                 tdpRequestData.put("perijinan_lain_1","");
                                 tdpRequestData.put("expired_perijinan_lain_1","");
                                 tdpRequestData.put("next_perijinan_lain_1","");
                                 tdpRequestData.put("perijinan_lain_2","");
                                 tdpRequestData.put("expired_perijinan_lain_2","");
                                 tdpRequestData.put("npwp", prakarsaData.getNpwp());
                                 tdpRequestData.put("jml_tenaker", prakarsaData.getJmlTenagaKerja());
                                 tdpRequestData.put("desc", "1");
                                 // jenis_surat lists the licence kinds included, TDP then SIUP,
                                 // matching the two filled groups above.
                                 JSONArray jsonArray = new JSONArray();
                                 jsonArray.put("TDP");
                                 jsonArray.put("SIUP");
                                 tdpRequestData.put("jenis_surat",jsonArray);
                                 tdpPostData.put("requestData", tdpRequestData);

                                 urlParameters = "request=" + URLEncoder.encode(tdpPostData.toString(), "UTF-8");

                                 publishProgress(6);
                                 // The first reply stream and connection are closed before the
                                 // second connection opens; the connection variable is then
                                 // reassigned so the finally block disconnects the newer one.
                                 inStream.close();
                                 connection.disconnect();
                                 Thread.sleep(100);
                                 connection = (HttpURLConnection) url.openConnection();
                                 connection.setDoOutput(true);
                                 connection.setRequestMethod("POST");
                                 connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                                 connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                 connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                                 publishProgress(7);
                                 Thread.sleep(100);
                                 PrintWriter out2 = new PrintWriter(connection.getOutputStream());
                                 out2.print(urlParameters);

                                 out2.close();
                                 publishProgress(10);
                                 Thread.sleep(100);

                                 String result2 = "";
                                 Scanner inStream2 = new Scanner(connection.getInputStream());
                                 publishProgress(11);
                                 Thread.sleep(100);

                                 //read the output from the server
                                 while (inStream2.hasNextLine())
                                 {
                                     result2 += (inStream2.nextLine());
                                 }
                                 publishProgress(11);
                                 Thread.sleep(100);

                                 JSONObject response2 = new JSONObject(result2);
                                 // Only "00" gives 100. Every other code gives -1 with the
                                 // server's responseDesc as the message.
                                 if (response2.getString("responseCode").equals("00")) {
                                     publishProgress(100);
                                     responseCode = 100;
                                     resultMessage = response2.getString("responseDesc");
                                 } else if(response2.getString("responseCode").equals("02")){
                                     responseCode = -1;
                                     publishProgress(-1);

                                     resultMessage = response2.getString("responseDesc");
                                 } else {
                                     responseCode = -1;
                                     publishProgress(-1);

                                     // Codes other than "00" and "02" also report the description
                                     // from response2.
                                     resultMessage = response2.getString("responseDesc");
                                 }
                             } catch (JSONException je) {
                                 // Printed and reported as a failure.
                                 je.printStackTrace();
                                 publishProgress(-1);
                                 responseCode = -1;
                                 resultMessage = je.getMessage();
                             }
                         }
                     }

                // This runs on every path that reaches it, failures included. Since reportProgress
                // discards values, it has no visible effect.
                publishProgress(100);
                } catch (ProtocolException pe) {
                publishProgress(-1);
                responseCode = -1;
                resultMessage = pe.getMessage();
            } catch (MalformedURLException me) {
                publishProgress(-1);
                responseCode = -1;
                resultMessage = me.getMessage();
            } catch (UnsupportedEncodingException ue) {
                // This exception is only printed; responseCode and resultMessage keep the values
                // they had before it was thrown.
                ue.printStackTrace();
            } catch (IOException ie) {
                publishProgress(-1);
                responseCode = -1;
                resultMessage = ie.getMessage();
            } catch (JSONException je) {
                publishProgress(-1);
                responseCode = -1;
                resultMessage = je.getMessage();
            } catch (InterruptedException ie) {
                publishProgress(-1);
                responseCode = -1;
                resultMessage = ie.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return responseCode;
        }

        /**
         * Runs on the UI thread. -1 shows resultMessage in a red custom toast; any other code
         * shows the success dialog. The progress dialog is closed in both cases.
         */
        protected void showSubmitResult(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                // The toast layout is inflated with the host Activity's custom_toast_container as
                // parent, then shown with Toast.setView at the bottom, stretched to full width.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View toastLayout = inflater.inflate(id.co.pelsavio.brispot.R.layout.alert_toast, (ViewGroup) getActivity().findViewById
                        (id.co.pelsavio.brispot.R.id.custom_toast_container));
                RelativeLayout toastContainer = (RelativeLayout) toastLayout.findViewById(id.co.pelsavio.brispot.R.id.custom_toast_container);
                TextView text = (TextView) toastLayout.findViewById(id.co.pelsavio.brispot.R.id.text);
                text.setText(resultMessage);
                // Red background marks the failure toast; the text is the server description or
                // the exception message stored by submitProspek.
                toastContainer.setBackgroundColor(getResources().getColor(id.co.pelsavio.brispot.R.color.cpb_red_dark));
                Toast toast = new Toast(getActivity());
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastLayout);
                toast.show();
            } else {
                // Built with the task's context, the host Activity passed to the constructor.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("Berhasil");
                dialog.setMessage("Berhasil Input Data Prakarsa");
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host Activity must be a LknProspekActivity, or this cast fails.
                        // After OK it moves to the page after listPosition.
                        dialog.dismiss();
                        ((LknProspekActivity) getActivity())
                                .goToPageAfter(listPosition);
                    }
                });
                dialog.show();
            }
            // The progress dialog is closed after the result UI is shown, on both the success and
            // the failure path.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void reportProgress(Integer... progress) {
            // Progress values are not displayed
            progress[0].intValue();
        }

    }

}
