/*
 * Provides the form for starting a new credit initiation for one customer. It fills the form from
 * local records (personal data, product data and business data), and the spinner, radio and popup
 * listeners keep the chosen codes in string fields. On save, the button handler checks the
 * entries, compares the birth dates with the NIK, writes the records back through DatabaseHelper
 * and starts SubmitDataPribadiTask. When that post succeeds, its onPostExecute starts
 * SubmitIdentitasUsahaTask, which posts the business identity. The camera buttons,
 * onActivityResult and onRequestPermissionsResult share photoUri and pendingPhotoRequest, so that
 * each captured KTP picture is copied into the app's own files folder under the customer id.
 */
package id.co.pelsavio.brispot.fragment;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.Jabatan;
import id.co.pelsavio.brispot.model.JenisPekerjaan;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.model.Pekerjaan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.StatusGelar;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.SearchDialog;
import id.co.pelsavio.brispot.util.BirthDateFragment;
import id.co.pelsavio.brispot.util.BusinessStartDateFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.ProductSearchDialog3;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.SearchDialogHelper;
import id.co.pelsavio.brispot.util.ProductSearchDialog2;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.SpouseDateFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance, whose arguments onCreate reads. The private String fields ending in
 * Code hold the current form choices as the codes that get stored and sent; listeners write them
 * and the save handler reads them, so a new spinner or radio group needs both a listener and a
 * read in the save handler.
 */
public class PrakarsaBaruSmeFragment extends Fragment {
    /**
     * Index i of the agama spinner matches agamaCodes[i]. Loading turns a stored code into a
     * spinner position with indexOf, and saving turns the position back with agamaCodes[position].
     * For example, a stored "ISL" gives position 3, and position 3 saves "ISL" again. Index 0 is
     * empty, so the first spinner entry saves an empty code.
     */
    private String[] agamaCodes = {"", "BUD", "HIN", "ISL", "KAT", "KRI", "ZZZ"};
    private String[] produkOptions = {"Simpanan", "Pinjaman", "Tidak Ada"};
    private ImageButton btnFotoKtp, btnFotoKtpPasangan;
    private Button btnSimpan;
    private Spinner statusPernikahan;
    private LinearLayout formPasangan, llBukaRekening, layTpPinjaman, layTpProduk, layBankLain, llNamaBankRek;

    private CheckBox cbDomSesuai, cbUsahaSesuai, cbSesuaiPasangan;
    private RadioButton lelaki, perempuan, lelakiPasangan, perempuanPasangan, ya, tidak;
    private Spinner bankLain, tpProduk, agama, penghasilan, tujuanRek, jenisRek, trxNormalHarian, statusKepemilikan;

    /**
     * Holds "Ya" when the bankLain spinner is at position 0 and "Tidak" otherwise. "Ya" makes the
     * namaBank field required on save. The flag is also passed into the saved PersonalData.
     */
    private String bankLainFlag = "Tidak";
    private String statusPernikahanCode = "";
    /**
     * Holds "5" or "7", from tpProduk positions 0 and 1, or the raw stored product code when the
     * form is loaded. The same value is sent as tp_produk and stored in the Prakarsa record.
     */
    private String tpProdukCode = "";
    /**
     * Starts at "1", the same code the jenisRek listener writes for position 0, so an untouched
     * spinner and the default agree.
     */
    private String jenisRekCode = "1";
    /**
     * Holds the capture request code (103 or 104) while the storage permission request 102 is
     * pending. 0 means nothing is waiting. onRequestPermissionsResult reads it to replay the photo
     * save after the permission is granted.
     */
    private int pendingPhotoRequest = 0;
    /**
     * penghasilanCode, tujuanRekCode, statusKepemilikanCode and trxHarianCode each start empty.
     * Their listeners also write "" for the positions that mean no choice. The save handler checks
     * trxHarianCode and statusKepemilikanCode for emptiness instead of reading the spinners.
     */
    private String penghasilanCode = "";
    private String tujuanRekCode = "";
    private String kodeDebitur = "";
    private String statusKepemilikanCode = "";
    private String trxHarianCode = "";
    /**
     * Holds "l" or "p". It is set from the stored record or the radio clicks, and it decides
     * whether 40 is added to the birth day in the NIK check.
     */
    private String jenisKelaminCode = "";
    private String jenisKelaminPasanganCode = "";
    /**
     * Holds "1" or "0" from the ya and tidak radio buttons. Any stored value other than "1" loads
     * as "0".
     */
    private String pisahHartaCode = "";
    private String kodeUsaha = "";
    /**
     * Code of the chosen jabatan. The popup sets it, or it is read from the "jabatan" key of the
     * stored detail JSON. It is saved back under the same key, so it holds a code, not the
     * displayed name.
     */
    private String jabatanCode = "";
    private int requestCode = 101;
    private String defaultUsahaType = "usaha";

    private DatabaseHelper dbHelper = null;
    /**
     * Replaced with a new object on each valid save. That object is handed to
     * SubmitDataPribadiTask, which keeps its own reference.
     */
    private PersonalData dataPribadi;
    private Prakarsa produkData;
    /**
     * Replaced on each valid save. SubmitDataPribadiTask passes this field to the business task,
     * and SubmitIdentitasUsahaTask.onPostExecute writes FID_CIF_LAS into it. It must therefore
     * still refer to the saved object when the upload finishes.
     */
    private UsahaData usahaData = null;

    private SessionManager session;
    private int position;
    private String customerId = "";
    private String refNo;
    private String type;
    private SimpleDateFormat dateFormat;
    private SubmitDataPribadiTask submitDataPribadiTask = null;
    private SubmitIdentitasUsahaTask submitIdentitasTask = null;
    /**
     * Fields whose names end in Hide hold the code that belongs to the visible name field next to
     * them. The search dialogs and the load code fill both, and the save handler stores the Hide
     * values.
     */
    EditText nik, nikPasangan, namaPasangan, nama, namaAlias, alamat, alamatPasangan, rt, rw,
            rtPasangan, rwPasangan, provinsi, provinsiPasangan,
            kota, kotaPasangan, kecamatanPasangan, kelurahanPasangan,
            kecamatan, kelurahan, tempatLahir, kodePos, kodePosPasangan, dati2, dati2Pasangan, telp, hp, email, tanggungan,
            namaIbu, tgl, tglMulaiUsaha, tglPasangan, bidangUsaha, bidangUsahaHide,
            alamatDomisili, provinsiDomisili, kotaDomisili, kodePosDomisili, kecamatanDomisili, kelurahanDomisili,
            dati2Domisili,
            alamatUsaha, provinsiUsaha, kodePosUsaha, kotaUsaha, kecamatanUsaha, kelurahanUsaha, dati2Usaha,
            lamaMenetap,
            namaPerusahaan, jabatan, namaBank, ketBukaRek, namaBankHide, statusGelar, statusGelarHide,
            jenisPekerjaan, jenisPekerjaanHide, pekerjaan, pekerjaanHide, bidangUsahaSampingan, bidangUsahaSampinganHide,
            namaBankRek, namaBankRekHide, nomorTdp, expDateTdp, issuedDateTdp, nomorSiup,
            expDateSiup, issuedDateSiup, npwp, jmlTenaga, deskripsi;
    private ImageView imgKtp, imgKtpPasangan;
    /**
     * photoFileName, photoFile and photoPath describe the last stored or looked-up KTP image.
     * photoUri points at the camera's temporary output file between a capture button tap and
     * onActivityResult.
     */
    String photoFileName;
    File photoFile;
    private Bitmap photoBitmap;
    private Uri photoUri;
    String photoPath = "";
    /**
     * Built only when the local jabatan table has rows. Otherwise the jabatan field gets no click
     * listener.
     */
    private ListPopupWindow jabatanPopup;

    /**
     * Arguments go into a Bundle so they survive fragment recreation. onCreate reads them with
     * getArguments(), which returns null for an instance made without this factory.
     */
    public static PrakarsaBaruSmeFragment newInstance(int position, String id, String type) {
        PrakarsaBaruSmeFragment f = new PrakarsaBaruSmeFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", id);
        b.putString("type", type);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values packed by newInstance. customerId is the key for every DatabaseHelper
        // lookup and for the photo folder.
        position = this.getArguments().getInt("position");
        customerId = this.getArguments().getString("id");
        type = this.getArguments().getString("type");

        dbHelper = new DatabaseHelper(getActivity());
        session = new SessionManager(getActivity());
        dataPribadi = dbHelper.getPersonalData(refNo);
        produkData = dbHelper.getPrakarsa(refNo);
        // Shared by the four business-date listeners. Calendar months start at 0 while the pattern
        // prints months from 1, so picker month index 2 is shown as 03.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // untuk sharing file, agar bisa di camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below depends on these ids being present in this layout. A missing id
        // leaves the field null, and the first setText or listener call on it then fails.
        View view = inflater.inflate(R.layout.activity_prakarsa_baru_sme, container, false);
        statusPernikahan = (Spinner) view.findViewById(R.id.status_pernikahan);
        tpProduk = (Spinner) view.findViewById(R.id.tp_produk);
        bankLain = (Spinner) view.findViewById(R.id.bank_lain);
        penghasilan = (Spinner) view.findViewById(R.id.penghasilan);
        tujuanRek = (Spinner) view.findViewById(R.id.tujuan_rek);
        ketBukaRek = (EditText) view.findViewById(R.id.ket_buka_rek);
        layBankLain = (LinearLayout) view.findViewById(R.id.lay_bank_lain);
        namaBank = (EditText) view.findViewById(R.id.nama_bank);
        namaBankHide = (EditText) view.findViewById(R.id.nama_bank_hide);
        jenisRek = (Spinner) view.findViewById(R.id.jenis_rek);
        formPasangan = (LinearLayout) view.findViewById(R.id.form_pasangan);
        llBukaRekening = (LinearLayout) view.findViewById(R.id.ll_buka_rekening);
        layTpPinjaman = (LinearLayout) view.findViewById(R.id.lay_tp_pinjaman);
        layTpProduk = (LinearLayout) view.findViewById(R.id.lay_tp_produk);
        imgKtp = (ImageView) view.findViewById(R.id.img_ktp);
        imgKtpPasangan = (ImageView) view.findViewById(R.id.img_ktp_pasangan);
        nik = (EditText) view.findViewById(R.id.nik);
        btnFotoKtp = (ImageButton) view.findViewById(R.id.bfoto_ktp);
        btnFotoKtpPasangan = (ImageButton) view.findViewById(R.id.bfoto_ktp_pasangan);
        nama = (EditText) view.findViewById(R.id.nama);
        namaAlias = (EditText) view.findViewById(R.id.nama_alias);
        lelaki = (RadioButton) view.findViewById(R.id.lelaki);
        perempuan = (RadioButton) view.findViewById(R.id.perempuan);
        ya = (RadioButton) view.findViewById(R.id.ya);
        tidak = (RadioButton) view.findViewById(R.id.tidak);
        lelakiPasangan = (RadioButton) view.findViewById(R.id.lelaki_pasangan);
        perempuanPasangan = (RadioButton) view.findViewById(R.id.perempuan_pasangan);
        alamat = (EditText) view.findViewById(R.id.alamat);
        rt = (EditText) view.findViewById(R.id.rt);
        rw = (EditText) view.findViewById(R.id.rw);
        kodePos = (EditText) view.findViewById(R.id.kode_pos);
        dati2 = (EditText) view.findViewById(R.id.dati2);
        kodePosPasangan = (EditText) view.findViewById(R.id.kode_pos_pasangan);
        dati2Pasangan = (EditText) view.findViewById(R.id.dati2_pas);

        provinsi = (EditText) view.findViewById(R.id.provinsi);
        kota = (EditText) view.findViewById(R.id.kota);
        kecamatan = (EditText) view.findViewById(R.id.kecamatan);
        kelurahan = (EditText) view.findViewById(R.id.kelurahan);
        tempatLahir = (EditText) view.findViewById(R.id.tempat_lahir);
        tgl = (EditText) view.findViewById(R.id.tgl);
        tglPasangan = (EditText) view.findViewById(R.id.tgl_pasangan);
        tglMulaiUsaha = (EditText) view.findViewById(R.id.tgl_mulai_usaha);

        namaPasangan = (EditText) view.findViewById(R.id.nama_pasangan);
        nikPasangan = (EditText) view.findViewById(R.id.nik_pasangan);
        alamatPasangan = (EditText) view.findViewById(R.id.alamat_pasangan);
        rtPasangan = (EditText) view.findViewById(R.id.rt_pasangan);
        rwPasangan = (EditText) view.findViewById(R.id.rw_pasangan);

        provinsiPasangan = (EditText) view.findViewById(R.id.provinsi_pasangan);
        kotaPasangan = (EditText) view.findViewById(R.id.kota_pasangan);
        kecamatanPasangan = (EditText) view.findViewById(R.id.kecamatan_pasangan);
        kelurahanPasangan = (EditText) view.findViewById(R.id.kelurahan_pasangan);

        cbDomSesuai = (CheckBox) view.findViewById(R.id.cbdom_sesuai);
        cbUsahaSesuai = (CheckBox) view.findViewById(R.id.cbusaha_sesuai);
        cbSesuaiPasangan = (CheckBox) view.findViewById(R.id.cbSesuai_pasangan);

        alamatDomisili = (EditText) view.findViewById(R.id.alamat_dom);
        provinsiDomisili = (EditText) view.findViewById(R.id.provinsi_dom);
        kotaDomisili = (EditText) view.findViewById(R.id.kota_dom);
        kodePosDomisili = (EditText) view.findViewById(R.id.kode_pos_dom);
        kecamatanDomisili = (EditText) view.findViewById(R.id.kecamatan_dom);
        kelurahanDomisili = (EditText) view.findViewById(R.id.kelurahan_dom);

        lamaMenetap = (EditText) view.findViewById(R.id.lama_menetap);

        alamatUsaha = (EditText) view.findViewById(R.id.alamat_usaha);
        kotaUsaha = (EditText) view.findViewById(R.id.kota_usaha);
        provinsiUsaha = (EditText) view.findViewById(R.id.provinsi_usaha);
        kodePosUsaha = (EditText) view.findViewById(R.id.kode_pos_usaha);
        kecamatanUsaha = (EditText) view.findViewById(R.id.kecamatan_usaha);
        kelurahanUsaha = (EditText) view.findViewById(R.id.kelurahan_usaha);
        dati2Usaha = (EditText) view.findViewById(R.id.dati2_usaha);
        namaPerusahaan = (EditText) view.findViewById(R.id.nama_perusahaan);
        jabatan = (EditText) view.findViewById(R.id.jabatan);
        llNamaBankRek = (LinearLayout) view.findViewById(R.id.ll_nama_bank_rek);
        namaBankRek = (EditText) view.findViewById(R.id.nama_bank_rek);
        namaBankRekHide = (EditText) view.findViewById(R.id.nama_bank_rek_hide);

        pekerjaan = (EditText) view.findViewById(R.id.pekerjaan);
        pekerjaanHide = (EditText) view.findViewById(R.id.pekerjaan_hide);
        jenisPekerjaan = (EditText) view.findViewById(R.id.jenis_pekerjaan);
        jenisPekerjaanHide = (EditText) view.findViewById(R.id.jenis_pekerjaan_hide);
        statusGelar = (EditText) view.findViewById(R.id.status_gelar);
        statusGelarHide = (EditText) view.findViewById(R.id.status_gelar_hide);
        tanggungan = (EditText) view.findViewById(R.id.tanggungan);

        bidangUsaha = (EditText) view.findViewById(R.id.bidang_usaha);
        bidangUsahaHide = (EditText) view.findViewById(R.id.bidang_usaha_hide);
        bidangUsahaSampingan = (EditText) view.findViewById(R.id.bidang_usaha_sampingan);
        bidangUsahaSampinganHide = (EditText) view.findViewById(R.id.bidang_usaha_sampingan_hide);
        namaIbu = (EditText) view.findViewById(R.id.nama_ibu);

        nomorTdp = (EditText) view.findViewById(R.id.nomor_tdp);
        expDateTdp = (EditText) view.findViewById(R.id.exp_date_tdp);
        issuedDateTdp = (EditText) view.findViewById(R.id.issued_date_tdp);
        nomorSiup = (EditText) view.findViewById(R.id.nomor_siup);
        expDateSiup = (EditText) view.findViewById(R.id.exp_date_siup);
        issuedDateSiup = (EditText) view.findViewById(R.id.issued_date_siup);
        npwp = (EditText) view.findViewById(R.id.npwp);
        jmlTenaga = (EditText) view.findViewById(R.id.jml_tenaga);
        deskripsi = (EditText) view.findViewById(R.id.deskripsi);

        telp = (EditText) view.findViewById(R.id.telp);
        hp = (EditText) view.findViewById(R.id.hp);
        email = (EditText) view.findViewById(R.id.email);

        trxNormalHarian = (Spinner) view.findViewById(R.id.trx_normal_harian);
        btnSimpan = (Button) view.findViewById(R.id.simpan);
        agama = (Spinner) view.findViewById(R.id.agama);
        statusKepemilikan = (Spinner) view.findViewById(R.id.status_kepemilikan);
        statusGelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets both the visible status field and its hidden code field, so one dialog can
                // fill the name and the code together.
                new ProductSearchDialog2(getActivity(), statusGelar, statusGelarHide).show();
            }
        });
        // Reloads the three records by customerId. These values replace whatever onCreate loaded,
        // and everything below reads these.
        dataPribadi = dbHelper.getPersonalData(customerId);
        produkData = dbHelper.getPrakarsa(customerId);
        usahaData = dbHelper.getUsahaData(customerId);

        // Without a stored personal record, the personal fields stay as the layout leaves them.
        // Listeners and business data are still set up below.
        if (dataPribadi != null) {
            try {
                // Memeriksa ketersediaan foto ktp untuk nasabah
                final String FILES_BASE_PATH = getActivity().getApplicationContext().getFilesDir().toString();
                final String FILES_LOCATION_PATH = "/BRISpot/";
                final String FILES_DATA_PATH = "/prakarsa/";
                // For a customer id of 123, the folder is the app files directory followed by
                // /BRISpot/123/prakarsa/.
                final String IMAGE_FOLDER_PATH = FILES_BASE_PATH + FILES_LOCATION_PATH + customerId + FILES_DATA_PATH;
                final String IMAGE_NAME = "ktp.jpg";

                File temp = new File(IMAGE_FOLDER_PATH);
                photoFileName = IMAGE_NAME;
                photoPath = IMAGE_FOLDER_PATH + IMAGE_NAME;
                photoFile = new File(temp, photoFileName);
                // The preview is only set when a picture was stored earlier. A first visit leaves
                // the image views empty.
                if (photoFile.exists()) {
                    photoUri = Uri.fromFile(photoFile);
                    photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                    // Shows a thumbnail one third of each side. For a 3000 by 4000 bitmap, integer
                    // division gives 1000 by 1333.
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(photoBitmap,
                            photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                    imgKtp.setImageBitmap(thumbnail);
                }

                final String IMAGE_NAME_PASANGAN = "ktp_pasangan.jpg";

                // Reuses the same photo fields for the spouse image. After this block,
                // photoFileName, photoPath and photoFile point at ktp_pasangan.jpg.
                photoFileName = IMAGE_NAME_PASANGAN;
                photoPath = IMAGE_FOLDER_PATH + IMAGE_NAME_PASANGAN;
                photoFile = new File(temp, photoFileName);
                if (photoFile.exists()) {
                    photoUri = Uri.fromFile(photoFile);
                    photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(photoBitmap,
                            photoBitmap.getWidth() / 3, photoBitmap.getHeight() / 3);
                    imgKtpPasangan.setImageBitmap(thumbnail);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            dati2.setText(dataPribadi.getDati2());
            dati2Pasangan.setText(dataPribadi.getDati2Pasangan());
            nik.setText(dataPribadi.getNik());
            nama.setText(dataPribadi.getNama());
            namaAlias.setText(dataPribadi.getNama());
            tgl.setText(dataPribadi.getTgl());
            tglMulaiUsaha.setText(dataPribadi.getTglMulaiUsaha());
            tempatLahir.setText(dataPribadi.getTempatLahir());
            tanggungan.setText(dataPribadi.getTanggungan());
            namaIbu.setText(dataPribadi.getNamaIbu());
            telp.setText(dataPribadi.getTelp());
            email.setText(dataPribadi.getEmail());
            namaAlias.setText(dataPribadi.getNamaAlias());

            alamat.setText(dataPribadi.getAlamat());
            rt.setText(dataPribadi.getRt());
            rw.setText(dataPribadi.getRw());
            kodePos.setText(dataPribadi.getKodePos());
            kelurahan.setText(dataPribadi.getKelurahan());
            kecamatan.setText(dataPribadi.getKecamatan());
            kota.setText(dataPribadi.getKota());
            provinsi.setText(dataPribadi.getProvinsi());

            // The getters are called with equalsIgnoreCase on their result, so the stored record
            // has to give non-null strings. The business field name only appears when its code is
            // found in the local table; otherwise the visible and hidden fields stay empty.
            if(!dataPribadi.getBidangUsaha().equalsIgnoreCase("")) {
                BidangUsaha bidangUsahaItem = dbHelper.getBidangUsaha(dataPribadi.getBidangUsaha());
                if(bidangUsahaItem != null){
                    bidangUsaha.setText(bidangUsahaItem.getNama());
                    bidangUsahaHide.setText(dataPribadi.getBidangUsaha());
                }
            }

            namaPasangan.setText(dataPribadi.getNamaPasangan());
            tglPasangan.setText(dataPribadi.getTglPasangan());
            nikPasangan.setText(dataPribadi.getNikPasangan());
            alamatPasangan.setText(dataPribadi.getAlamatPasangan());
            rtPasangan.setText(dataPribadi.getRtPasangan());
            rwPasangan.setText(dataPribadi.getRwPasangan());
            kodePosPasangan.setText(dataPribadi.getKodePosPasangan());
            kelurahanPasangan.setText(dataPribadi.getKelurahanPasangan());
            kecamatanPasangan.setText(dataPribadi.getKecamatanPasangan());
            kotaPasangan.setText(dataPribadi.getKotaPasangan());
            provinsiPasangan.setText(dataPribadi.getProvinsiPasangan());
            bidangUsahaSampingan.setVisibility(View.GONE);
            bidangUsahaSampingan.setText(dataPribadi.getBidangUsahaSampingan());

            // Only sets the check mark; the spouse address fields stay editable. They are only
            // disabled when the box is clicked.
            if(dataPribadi.getAlamat().equalsIgnoreCase(dataPribadi.getAlamatPasangan())) {
                cbSesuaiPasangan.setChecked(true);
            } else {
                cbSesuaiPasangan.setChecked(false);
            }

            // The spouse gender is always set opposite to the debtor's. An empty or unknown value
            // loads as male with a female spouse.
            if(dataPribadi.getJenisKelamin().equalsIgnoreCase("l")) {
                lelaki.setChecked(true);
                perempuanPasangan.setChecked(true);
                jenisKelaminCode = "l";
                jenisKelaminPasanganCode = "p";
            } else if(dataPribadi.getJenisKelamin().equalsIgnoreCase("p")){
                perempuan.setChecked(true);
                lelakiPasangan.setChecked(true);
                jenisKelaminCode = "p";
                jenisKelaminPasanganCode = "l";
            } else {
                lelaki.setChecked(true);
                perempuanPasangan.setChecked(true);
                jenisKelaminCode = "l";
                jenisKelaminPasanganCode = "p";
            }

            if(dataPribadi.getPerjanjianPisahHarta().equals("1")){
                ya.setChecked(true);
                pisahHartaCode = "1";
            } else if(dataPribadi.getPerjanjianPisahHarta().equals("0")){
                tidak.setChecked(true);
                pisahHartaCode = "0";
            } else {
                tidak.setChecked(true);
                pisahHartaCode = "0";
            }

            // The status is stored as the spinner position written with String.valueOf on save, so
            // parsing it restores the same item. For example, "2" selects position 2. The text
            // must be numeric, or parseInt throws.
            if(!dataPribadi.getStatusPernikahan().equalsIgnoreCase("")) {
                statusPernikahan.setSelection(Integer.parseInt(dataPribadi.getStatusPernikahan()));
            }

            // The hidden field takes the kode from the table item, not the stored text. If the
            // code is missing from the local table, both fields stay empty.
            if(!dataPribadi.getPekerjaan().equalsIgnoreCase("")) {
                Pekerjaan pekerjaanItem = dbHelper.getPekerjaan(dataPribadi.getPekerjaan());
                if(pekerjaanItem != null){
                    pekerjaan.setText(pekerjaanItem.getNama());
                    pekerjaanHide.setText(pekerjaanItem.getKode());
                }
            }
            if(!dataPribadi.getJenisPekerjaan().equalsIgnoreCase("")) {
                JenisPekerjaan jenisPekerjaanItem = dbHelper.getJenisPekerjaan(dataPribadi.getJenisPekerjaan());
                if(jenisPekerjaanItem != null){
                    jenisPekerjaan.setText(jenisPekerjaanItem.getNama());
                    jenisPekerjaanHide.setText(jenisPekerjaanItem.getKode());
                }
            }
            if(!dataPribadi.getStatusGelar().equalsIgnoreCase("")) {
                StatusGelar statusGelarItem = dbHelper.getStatusGelar(dataPribadi.getStatusGelar());
                if(statusGelarItem != null){
                    statusGelar.setText(statusGelarItem.getNama());
                    statusGelarHide.setText(statusGelarItem.getKode());
                }
            }

            if(!dataPribadi.getAgama().equalsIgnoreCase("")) {
                // indexOf returns -1 for a code not in agamaCodes, and the spinner then keeps its
                // default item.
                int pos = Arrays.asList(agamaCodes).indexOf(dataPribadi.getAgama());
                if(pos != -1){
                    agama.setSelection(pos);
                }
            }

            // For any stored account type except "3", bankLain is put at position 0 and the
            // other-bank name fields are filled from the stored bank code. That only happens when
            // the code is found in the local bank table.
            if(!dataPribadi.getJenisRekening().equalsIgnoreCase("")) {
                if(!dataPribadi.getJenisRekening().equalsIgnoreCase("3")){
                    bankLain.setSelection(0);
                    NamaBank namaBankItem = dbHelper.getNamaBank(dataPribadi.getNamaBankLain());
                    if(namaBankItem != null) {
                        namaBank.setText(namaBankItem.getNama());
                        namaBankRek.setText(namaBankItem.getNama());
                        namaBankHide.setText(dataPribadi.getNamaBankLain());
                        namaBankRekHide.setText(dataPribadi.getNamaBankLain());

                        switch (dataPribadi.getJenisRekening()) {
                            case "0" : jenisRek.setSelection(0); break;
                            case "1" : jenisRek.setSelection(1); break;
                            case "3" : jenisRek.setSelection(2); break;
                            default : jenisRek.setSelection(1); break;
                        }
                    }
                }
            } else {
                layBankLain.setVisibility(View.GONE);
                bankLain.setSelection(1);
                jenisRekCode = "3";
            }

            // Only "7" selects position 1; every other non-empty code shows position 0.
            // tpProdukCode keeps the stored text as it is, and an empty value defaults to "5".
            if(!produkData.getTpProduk().equalsIgnoreCase("")) {
                if(produkData.getTpProduk().equalsIgnoreCase("5")){
                    tpProduk.setSelection(0);
                } else if(produkData.getTpProduk().equalsIgnoreCase("7")){
                    tpProduk.setSelection(1);
                } else {
                    tpProduk.setSelection(0);
                }
                tpProdukCode = produkData.getTpProduk().toString();
            } else {
                tpProdukCode = "5";
            }

            // Codes G1 to G5 map to positions 1 to 5. Position 0 is left for no choice, which the
            // listener turns back into an empty code.
            if(!dataPribadi.getPenghasilanPerBulan().equalsIgnoreCase("")) {
                switch (dataPribadi.getPenghasilanPerBulan()) {
                    case "G1" : penghasilan.setSelection(1); break;
                    case "G2" : penghasilan.setSelection(2); break;
                    case "G3" : penghasilan.setSelection(3); break;
                    case "G4" : penghasilan.setSelection(4); break;
                    case "G5" : penghasilan.setSelection(5); break;
                }
            }

            // Stored codes "1" to "5" sit one position lower in the spinner. For example, "3"
            // selects position 2. Any other value leaves trxHarianCode empty, which fails
            // validation on save.
            if(!dataPribadi.getTransaksiNormalHarian().equalsIgnoreCase("")) {
                switch (dataPribadi.getTransaksiNormalHarian()) {
                    case "1" :
                        trxHarianCode = "1";
                        trxNormalHarian.setSelection(0); break;
                    case "2" :
                        trxHarianCode = "2";
                        trxNormalHarian.setSelection(1); break;
                    case "3" :
                        trxHarianCode = "3";
                        trxNormalHarian.setSelection(2); break;
                    case "4" :
                        trxHarianCode = "4";
                        trxNormalHarian.setSelection(3); break;
                    case "5" :
                        trxHarianCode = "5";
                        trxNormalHarian.setSelection(4); break;
                }
            }

            // Codes "0", "1" and "3" map to positions 1, 2 and 3. Position 0 means no choice, so
            // any other stored value leaves the code empty and blocks saving until a choice is
            // made.
            if(!dataPribadi.getKepemilikanTempatTinggal().equalsIgnoreCase("")) {
                switch (dataPribadi.getKepemilikanTempatTinggal()) {
                    case "0":
                        statusKepemilikanCode = "0";
                        statusKepemilikan.setSelection(1); break;
                    case "1":
                        statusKepemilikanCode = "1";
                        statusKepemilikan.setSelection(2); break;
                    case "3":
                        statusKepemilikanCode = "3";
                        statusKepemilikan.setSelection(3); break;
                }
            }

            // The free-text reason field is shown only for "ZZ". An unknown code selects position
            // 0 and leaves the field's visibility as it is.
            if(!dataPribadi.getTujuanMembukaRekening().equalsIgnoreCase("")) {
                switch (dataPribadi.getTujuanMembukaRekening()) {
                    case "T2": tujuanRek.setSelection(1); ketBukaRek.setVisibility(View.GONE); break;
                    case "T3": tujuanRek.setSelection(2); ketBukaRek.setVisibility(View.GONE); break;
                    case "ZZ": tujuanRek.setSelection(3); ketBukaRek.setVisibility(View.VISIBLE); break;
                    default: tujuanRek.setSelection(0); break;
                }
            }

            // Sets jenisRek again after the bank block above. For account type "1", "2" or "3",
            // the spinner ends at position 0, 1 or 2, and jenisRekCode takes the stored code.
            if(!dataPribadi.getJenisRekening().equalsIgnoreCase("")) {
                switch (dataPribadi.getJenisRekening()) {
                    case "1": jenisRekCode = dataPribadi.getJenisRekening(); jenisRek.setSelection(0); break;
                    case "2": jenisRekCode = dataPribadi.getJenisRekening(); jenisRek.setSelection(1); break;
                    case "3": jenisRekCode = dataPribadi.getJenisRekening(); jenisRek.setSelection(2); break;
                    default: jenisRek.setSelection(0); break;
                }
            }

            // Each domicile field is only overwritten when the stored value is non-empty. An empty
            // stored value keeps what the layout shows.
            if(!dataPribadi.getAlamatDomisili().equalsIgnoreCase("")) {
                alamatDomisili.setText(dataPribadi.getAlamatDomisili().toString());
            }
            // The domicile province is filled from the KTP province, matching how it is stored on
            // save. The one kept in the detail JSON replaces it below.
            if(!dataPribadi.getProvinsi().equalsIgnoreCase("")) {
                provinsiDomisili.setText(dataPribadi.getProvinsi().toString());
            }
            if(!dataPribadi.getKotaDomisili().equalsIgnoreCase("")) {
                kotaDomisili.setText(dataPribadi.getKotaDomisili().toString());
            }
            if(!dataPribadi.getKecamatanDomisili().equalsIgnoreCase("")) {
                kecamatanDomisili.setText(dataPribadi.getKecamatanDomisili().toString());
            }
            if(!dataPribadi.getKelurahanDomisili().equalsIgnoreCase("")) {
                kelurahanDomisili.setText(dataPribadi.getKelurahanDomisili().toString());
            }
            if(!dataPribadi.getKodePosDomisili().equalsIgnoreCase("")) {
                kodePosDomisili.setText(dataPribadi.getKodePosDomisili().toString());
            }
            // These four are copied unconditionally, so each getter has to give a non-null value.
            alamatUsaha.setText(dataPribadi.getAlamatUsaha().toString());
            lamaMenetap.setText(dataPribadi.getLamaMenetap().toString());
            namaPerusahaan.setText(dataPribadi.getNamaPerusahaan().toString());
            hp.setText(dataPribadi.getHp().toString());

            // The detail JSON holds the jabatan code, the business area fields and the domicile
            // province. They are stored as keys there, not as PersonalData fields.
            if(dataPribadi.getDetailJson() != null) {
                try {
                    // Looks up the display name for the stored jabatan code. If the code is
                    // unknown, the raw code is shown instead, so the field is never left blank
                    // when a code exists.
                    Jabatan jabatanItem = dbHelper.getJabatan(
                            dataPribadi.getDetailJson().has("jabatan") ? dataPribadi.getDetailJson().getString("jabatan") : ""
                    );
                    if(jabatanItem != null){
                        jabatan.setText(jabatanItem.getNama());
                    } else {
                        jabatan.setText(dataPribadi.getDetailJson().has("jabatan") ? dataPribadi.getDetailJson().getString("jabatan") : "");
                    }

                    jabatanCode = dataPribadi.getDetailJson().has("jabatan") ? dataPribadi.getDetailJson().getString("jabatan") : "";
                    provinsiUsaha.setText(dataPribadi.getDetailJson().has("provinsi_usaha") ? dataPribadi.getDetailJson().getString("provinsi_usaha") : "");
                    provinsiDomisili.setText(dataPribadi.getDetailJson().has("provinsi_domisili") ? dataPribadi.getDetailJson().getString("provinsi_domisili") : provinsiDomisili.getText().toString());
                    kotaUsaha.setText(dataPribadi.getDetailJson().has("kota_usaha") ? dataPribadi.getDetailJson().getString("kota_usaha") : "");
                    // Each business area key that is missing gives an empty field. A JSONException
                    // stops the rest of this block, and the fields after the failing key keep
                    // their layout values.
                    kodePosUsaha.setText(dataPribadi.getDetailJson().has("kodepos_usaha") ? dataPribadi.getDetailJson().getString("kodepos_usaha") : "");
                    kecamatanUsaha.setText(dataPribadi.getDetailJson().has("kecamatan_usaha") ? dataPribadi.getDetailJson().getString("kecamatan_usaha") : "");
                    kelurahanUsaha.setText(dataPribadi.getDetailJson().has("kelurahan_usaha") ? dataPribadi.getDetailJson().getString("kelurahan_usaha") : "");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }

        // Business record fields are filled independently of the personal record. A customer with
        // only business data still sees this part.
        if(usahaData != null){
            nomorTdp.setText(usahaData.getNomorTdp());
            expDateTdp.setText(usahaData.getExpDateTdp());
            issuedDateTdp.setText(usahaData.getIssuedDateTdp());
            nomorSiup.setText(usahaData.getNomorSiup());
            expDateSiup.setText(usahaData.getExpDateSiup());
            issuedDateSiup.setText(usahaData.getIssuedDateSiup());
            npwp.setText(usahaData.getNpwp());
            jmlTenaga.setText(usahaData.getJmlTenaga());
            JSONObject usahaDetail = usahaData.getDetailJson();
            try {
                // The business description lives in the record's detail JSON under "deskripsi",
                // the same key the save handler writes.
                deskripsi.setText(usahaDetail.has("deskripsi") ? usahaDetail.getString("deskripsi") : "");
            } catch (JSONException je){
                je.printStackTrace();
            }
        }

        // The popup is only built when the table has entries.
        ArrayList<Jabatan> jabatanList = dbHelper.getJabatanList();
        if(jabatanList.size() >0 ) {
            int idx = 0;
            // jbtCodes and jbtNames are parallel arrays in the order of the table list. The same
            // popup position indexes both, so a tapped name and its code always come from the same
            // Jabatan.
            final String[] jbtCodes = new String[jabatanList.size()];
            final String[] jbtNames = new String[jabatanList.size()];

            for (Jabatan item : jabatanList) {
                jbtCodes[idx] = item.getKode();
                jbtNames[idx] = item.getNama();
                idx++;
            }

            jabatanPopup = new ListPopupWindow(getActivity());
            jabatanPopup.setAdapter(new ArrayAdapter<String>(getActivity(),
                    R.layout.lsit_item, jbtNames));
            // Anchoring to the jabatan field makes the list open under it. Being modal, it takes
            // touches until an item is picked or it is dismissed.
            jabatanPopup.setAnchorView(jabatan);
            jabatanPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            jabatanPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            jabatanPopup.setModal(true);
            jabatan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jabatanPopup.show();
                }
            });
            jabatanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id){
                    // Shows the name but keeps the code in jabatanCode, which is what the save
                    // handler writes under "jabatan".
                    jabatan.setText(jbtNames[pos]);
                    jabatanCode = jbtCodes[pos];
                    jabatanPopup.dismiss();
                }
            });
        }

        kodePos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each postal-code field opens ItemSearchDialog with the area fields of its own
                // address group: KTP, spouse, domicile or business. A pick in one group fills only
                // that group's fields.
                new ItemSearchDialog(getActivity(), kodePos, provinsi, kota, kecamatan, kelurahan, dati2).show();
            }
        });

        kodePosPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemSearchDialog(getActivity(), kodePosPasangan, provinsiPasangan, kotaPasangan, kecamatanPasangan, kelurahanPasangan, dati2Pasangan).show();
            }
        });

        kodePosDomisili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemSearchDialog(getActivity(), kodePosDomisili, provinsiDomisili, kotaDomisili, kecamatanDomisili, kelurahanDomisili, dati2Domisili).show();
            }
        });

        kodePosUsaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemSearchDialog(getActivity(), kodePosUsaha, provinsiUsaha, kotaUsaha, kecamatanUsaha, kelurahanUsaha, dati2Usaha).show();
            }
        });

        expDateTdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four business-date dialogs open at the shared calendar. That calendar holds
                // the last date picked in any of them, or the current date before the first pick.
                new DatePickerDialog(getActivity(), expDateTdpListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        issuedDateTdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), issuedDateTdpListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        expDateSiup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), expDateSiupListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        issuedDateSiup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), issuedDateSiupListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        bidangUsaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked business field fills the visible name and its hidden code, which is
                // the value that is saved.
                SearchDialog bidangUsahaDialog = new SearchDialog(getActivity(), bidangUsaha, bidangUsahaHide, "");
                bidangUsahaDialog.show();
            }
        });

        pekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Job and job type each fill a visible name and the hidden code that save stores.
                new SearchDialogHelper(getActivity(), pekerjaan, pekerjaanHide).showSearchDialog();
            }
        });

        jenisPekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductSearchDialog3(getActivity(), jenisPekerjaan, jenisPekerjaanHide).showSearchDialog();
            }
        });

        cbSesuaiPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the KTP address into the spouse fields on every click, whether checking
                // or unchecking. Unchecking re-enables the fields but keeps the copied text. No
                // completeness check is made here.
                alamatPasangan.setText(alamat.getText().toString());
                rtPasangan.setText(rt.getText().toString());
                rwPasangan.setText(rw.getText().toString());
                dati2Pasangan.setText(dati2.getText().toString());
                kodePosPasangan.setText(kodePos.getText().toString());
                provinsiPasangan.setText(provinsi.getText().toString());
                kotaPasangan.setText(kota.getText().toString());
                kecamatanPasangan.setText(kecamatan.getText().toString());
                kelurahanPasangan.setText(kelurahan.getText().toString());
                if (cbSesuaiPasangan.isChecked()) {
                    // dati2Pasangan is copied above but stays editable; only the eight fields
                    // listed here are locked.
                    alamatPasangan.setEnabled(false);
                    rtPasangan.setEnabled(false);
                    rwPasangan.setEnabled(false);
                    kodePosPasangan.setEnabled(false);
                    provinsiPasangan.setEnabled(false);
                    kotaPasangan.setEnabled(false);
                    kecamatanPasangan.setEnabled(false);
                    kelurahanPasangan.setEnabled(false);
                } else {
                    alamatPasangan.setEnabled(true);
                    rtPasangan.setEnabled(true);
                    rwPasangan.setEnabled(true);
                    kodePosPasangan.setEnabled(true);
                    provinsiPasangan.setEnabled(true);
                    kotaPasangan.setEnabled(true);
                    kecamatanPasangan.setEnabled(true);
                    kelurahanPasangan.setEnabled(true);
                }
            }
        });

        cbDomSesuai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The KTP address counts as complete only when all six fields (address, postal
                // code, province, city, district, village) are non-empty. RT, RW and dati2 are not
                // required for the copy.
                boolean alamatKtpLengkap = !alamat.getText().toString().equalsIgnoreCase("")
                        && !kodePos.getText().toString().equalsIgnoreCase("")
                        && !provinsi.getText().toString().equalsIgnoreCase("")
                        && !kota.getText().toString().equalsIgnoreCase("")
                        && !kecamatan.getText().toString().equalsIgnoreCase("")
                        && !kelurahan.getText().toString().equalsIgnoreCase("");
                // When the KTP address is incomplete, nothing is copied and the enabled state is
                // left alone. The checkbox still changes its checked state from the click, so it
                // can show checked while the fields stay editable.
                if (alamatKtpLengkap) {
                    alamatDomisili.setText(alamat.getText().toString());
                    kodePosDomisili.setText(kodePos.getText().toString());
                    provinsiDomisili.setText(provinsi.getText().toString());
                    kotaDomisili.setText(kota.getText().toString());
                    kecamatanDomisili.setText(kecamatan.getText().toString());
                    kelurahanDomisili.setText(kelurahan.getText().toString());
                    if (cbDomSesuai.isChecked()) {
                        alamatDomisili.setEnabled(false);
                        kodePosDomisili.setEnabled(false);
                        provinsiDomisili.setEnabled(false);
                        kotaDomisili.setEnabled(false);
                        kecamatanDomisili.setEnabled(false);
                        kelurahanDomisili.setEnabled(false);
                    } else {
                        alamatDomisili.setEnabled(true);
                        kodePosDomisili.setEnabled(true);
                        provinsiDomisili.setEnabled(true);
                        kotaDomisili.setEnabled(true);
                        kecamatanDomisili.setEnabled(true);
                        kelurahanDomisili.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getActivity(), "Data ALamat KTP Belum Lengkap", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cbUsahaSesuai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same six-field completeness rule as the domicile checkbox. Only those
                // six fields are copied, so dati2Usaha keeps its own value.
                boolean alamatKtpLengkap = !alamat.getText().toString().equalsIgnoreCase("")
                        && !kodePos.getText().toString().equalsIgnoreCase("")
                        && !provinsi.getText().toString().equalsIgnoreCase("")
                        && !kota.getText().toString().equalsIgnoreCase("")
                        && !kecamatan.getText().toString().equalsIgnoreCase("")
                        && !kelurahan.getText().toString().equalsIgnoreCase("");
                if (alamatKtpLengkap) {
                    alamatUsaha.setText(alamat.getText().toString());
                    kodePosUsaha.setText(kodePos.getText().toString());
                    provinsiUsaha.setText(provinsi.getText().toString());
                    kotaUsaha.setText(kota.getText().toString());
                    kecamatanUsaha.setText(kecamatan.getText().toString());
                    kelurahanUsaha.setText(kelurahan.getText().toString());
                    if (cbUsahaSesuai.isChecked()) {
                        alamatUsaha.setEnabled(false);
                        kodePosUsaha.setEnabled(false);
                        provinsiUsaha.setEnabled(false);
                        kotaUsaha.setEnabled(false);
                        kecamatanUsaha.setEnabled(false);
                        kelurahanUsaha.setEnabled(false);
                    } else {
                        alamatUsaha.setEnabled(true);
                        kodePosUsaha.setEnabled(true);
                        provinsiUsaha.setEnabled(true);
                        kotaUsaha.setEnabled(true);
                        kecamatanUsaha.setEnabled(true);
                        kelurahanUsaha.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getActivity(), "Data ALamat KTP Belum Lengkap", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each date field opens its own dialog fragment through the activity's support
                // FragmentManager. The three fragments share the tag "date picker".
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                new BirthDateFragment().show(supportFragmentManager, "date picker");
            }
        });

        tglPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                new SpouseDateFragment().show(supportFragmentManager, "date picker");
            }
        });

        tglMulaiUsaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                new BusinessStartDateFragment().show(supportFragmentManager, "date picker");
            }
        });

        btnFotoKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // On API 23 and higher, the camera permission is checked at tap time. A missing
                // permission only triggers the request with code 103. onRequestPermissionsResult
                // acts on code 102 alone, so the capture starts on the next tap after the
                // permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to a fixed file in the public DCIM folder. photoUri
                        // keeps that location for onActivityResult, which reads the image from
                        // there and then deletes the file.
                        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(dcimDir, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 103);
                    }
                } else {
                    // Devices below API 23 grant the camera permission at install, so capture
                    // starts directly.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(dcimDir, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 103);
                }
            }
        });

        btnFotoKtpPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Same flow as the KTP button but with request code 104, which makes
                // onActivityResult store the image as ktp_pasangan.jpg. Both buttons share the
                // temporary file and photoUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 104);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(dcimDir, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 104);
                    }
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(dcimDir, "CameraContentDemo.jpeg");
                    photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 104);
                }
            }
        });

        statusPernikahan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // The spouse form is hidden for positions 1 and 3 and shown for every other
                // position. The save handler requires the spouse fields only at position 2.
                if (pos != 1 && pos != 3) {
                    formPasangan.setVisibility(View.VISIBLE);
                } else {
                    formPasangan.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        namaBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the other-bank name and its hidden code, which save stores as the other
                // bank and sends as nama_bank_lain.
                new ListSearchDialog(getActivity(), namaBank, namaBankHide).show();
            }
        });

        namaBankRek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account-bank picker fills the visible account bank name and writes its code
                // into namaBankRekHide, the account bank code field.
                new ListSearchDialog(getActivity(), namaBankRek, namaBankRekHide).show();
            }
        });

        bankLain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Position 0 means the debtor has another bank ("Ya"). Choosing otherwise clears
                // the visible bank name and its hidden code.
                if (pos == 0) {
                    layBankLain.setVisibility(View.VISIBLE);
                    bankLainFlag = "Ya";
                } else {
                    layBankLain.setVisibility(View.GONE);
                    bankLainFlag = "Tidak";
                    namaBank.setText("");
                    namaBankHide.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lelaki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio clicks only update the gender codes. The spouse gender is not flipped
                // here, unlike at load time, so the two can end up the same.
                jenisKelaminCode = "l";
            }
        });

        perempuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisKelaminCode = "p";
            }
        });

        lelakiPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisKelaminPasanganCode = "l";
            }
        });

        perempuanPasangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisKelaminPasanganCode = "p";
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ya and tidak clicks set the code stored for the separate-property agreement.
                pisahHartaCode = "1";
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pisahHartaCode = "0";
            }
        });

        tpProduk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Only positions 0 and 1 write a code. Any other position leaves tpProdukCode at
                // its previous value.
                if (pos == 0) {
                    tpProdukCode = "5";
                } else if (pos == 1) {
                    tpProdukCode = "7";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        jenisRek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Positions 0 and 1 show the account-bank row, and position 2 hides it. An
                // unexpected position clears the code and hides the row. The code written here is
                // what save stores as the account type.
                switch (pos) {
                    case 0:
                        jenisRekCode = "1";
                        llNamaBankRek.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        jenisRekCode = "2";
                        llNamaBankRek.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        jenisRekCode = "3";
                        llNamaBankRek.setVisibility(View.GONE);
                        break;
                    default:
                        jenisRekCode = "";
                        llNamaBankRek.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        penghasilan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Position 0 and any unknown position give an empty income code.
                switch (pos) {
                    case 1: penghasilanCode = "G1"; break;
                    case 2: penghasilanCode = "G2"; break;
                    case 3: penghasilanCode = "G3"; break;
                    case 4: penghasilanCode = "G4"; break;
                    case 5: penghasilanCode = "G5"; break;
                    default: penghasilanCode = ""; break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        statusKepemilikan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Position 0 gives an empty code, which the save handler reports with a toast.
                switch (pos) {
                    case 1: statusKepemilikanCode = "0"; break;
                    case 2: statusKepemilikanCode = "1"; break;
                    case 3: statusKepemilikanCode = "3"; break;
                    default: statusKepemilikanCode = ""; break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tujuanRek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Only "ZZ" at position 3 shows the free-text reason. Position 0 clears the code
                // but leaves the field's visibility as it is.
                switch (pos) {
                    case 1:
                        tujuanRekCode = "T2";
                        ketBukaRek.setVisibility(View.GONE);
                        break;
                    case 2:
                        tujuanRekCode = "T3";
                        ketBukaRek.setVisibility(View.GONE);
                        break;
                    case 3:
                        tujuanRekCode = "ZZ";
                        ketBukaRek.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tujuanRekCode = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        trxNormalHarian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // Position n maps to code n+1. The listener fires for the initial selection too,
                // so the code reflects the shown item once the spinner is laid out.
                switch (pos) {
                    case 0: trxHarianCode = "1"; break;
                    case 1: trxHarianCode = "2"; break;
                    case 2: trxHarianCode = "3"; break;
                    case 3: trxHarianCode = "4"; break;
                    case 4: trxHarianCode = "5"; break;
                    default: trxHarianCode = ""; break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The account-opening reason is restored after the listeners are attached. The text is
        // filled even when the field is hidden, and save stores it in either case.
        if (dataPribadi != null && dataPribadi.getDetailJson() != null) {
            JSONObject detail = dataPribadi.getDetailJson();
            if (detail.has("ket_buka_rekening")) {
                try {
                    ketBukaRek.setText(detail.getString("ket_buka_rekening"));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before validation so that the save uses the religion position current at
                // this tap.
                int agamaPosition = agama.getSelectedItemPosition();
                DatabaseHelper db = new DatabaseHelper(getActivity());
                boolean valid = true;
                View focusView = null;
                // Each chain stops at its first empty field. The spouse, other-bank and main field
                // checks below run in every case.
                if (statusPernikahan.getSelectedItemPosition() == 2) {
                    if (provinsiPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        provinsiPasangan.setError("Inputan dibutuhkan");
                        focusView = provinsiPasangan;
                    } else if (dati2Pasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        dati2Pasangan.setError("Inputan dibutuhkan");
                        focusView = dati2Pasangan;
                    } else if (kotaPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        kotaPasangan.setError("Inputan dibutuhkan");
                        focusView = kotaPasangan;
                    } else if (kecamatanPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        kecamatanPasangan.setError("Inputan dibutuhkan");
                        focusView = kecamatanPasangan;
                    } else if (kelurahanPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        kelurahanPasangan.setError("Inputan dibutuhkan");
                        focusView = kelurahanPasangan;
                    } else if (kodePosPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        kodePosPasangan.setError("Inputan dibutuhkan");
                        focusView = kodePosPasangan;
                    } else if (rwPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        rwPasangan.setError("Inputan dibutuhkan");
                        focusView = rwPasangan;
                    } else if (rtPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        rtPasangan.setError("Inputan dibutuhkan");
                        focusView = rtPasangan;
                    } else if (alamatPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        alamatPasangan.setError("Inputan dibutuhkan");
                        focusView = alamatPasangan;
                    } else if (nikPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        nikPasangan.setError("Inputan dibutuhkan");
                        focusView = nikPasangan;
                    } else if (tglPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        tglPasangan.setError("Inputan dibutuhkan");
                        focusView = tglPasangan;
                    } else if (namaPasangan.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        namaPasangan.setError("Inputan dibutuhkan");
                        focusView = namaPasangan;
                    }
                }
                // The other-bank name is required only while bankLainFlag is "Ya".
                if (bankLainFlag.equalsIgnoreCase("Ya")) {
                    if (namaBank.getText().toString().equalsIgnoreCase("")) {
                        valid = false;
                        namaBank.setError("Inputan dibutuhkan");
                        focusView = namaBank;
                    }
                }
                // Main KTP chain. It is tested from jenisPekerjaan through to
                // statusKepemilikanCode, and only its first empty field gets an error.
                if (jenisPekerjaan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    jenisPekerjaan.setError("Inputan dibutuhkan");
                    focusView = jenisPekerjaan;
                } else if (dati2.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    dati2.setError("Inputan dibutuhkan");
                    focusView = dati2;
                } else if (kodePos.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kodePos.setError("Inputan dibutuhkan");
                    focusView = kodePos;
                } else if (kota.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kota.setError("Inputan dibutuhkan");
                    focusView = kota;
                } else if (kecamatan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kecamatan.setError("Inputan dibutuhkan");
                    focusView = kecamatan;
                } else if (kelurahan.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kelurahan.setError("Inputan dibutuhkan");
                    focusView = kelurahan;
                } else if (rw.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    rw.setError("Inputan dibutuhkan");
                    focusView = rw;
                } else if (rt.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    rt.setError("Inputan dibutuhkan");
                    focusView = rt;
                } else if (alamat.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    alamat.setError("Inputan dibutuhkan");
                    focusView = alamat;
                } else if (namaIbu.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    namaIbu.setError("Inputan dibutuhkan");
                    focusView = namaIbu;
                } else if (statusGelar.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    statusGelar.setError("Inputan dibutuhkan");
                    focusView = statusGelar;
                } else if (tgl.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    tgl.setError("Inputan dibutuhkan");
                    focusView = tgl;
                } else if (nama.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    nama.setError("Inputan dibutuhkan");
                    focusView = nama;
                } else if (bidangUsaha.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    bidangUsaha.setError("Inputan dibutuhkan");
                    focusView = bidangUsaha;
                } else if (nik.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    nik.setError("Inputan dibutuhkan");
                    focusView = nik;
                } else if (trxHarianCode.equalsIgnoreCase("")) {
                    valid = false;
                    Toast.makeText(getActivity(), "Transaksi normal harian belum dipilih", Toast.LENGTH_SHORT).show();
                    focusView = trxNormalHarian;
                } else if (tglMulaiUsaha.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    tglMulaiUsaha.setError("Inputan dibutuhkan");
                    focusView = tglMulaiUsaha;
                } else if (statusKepemilikanCode.equalsIgnoreCase("")) {
                    valid = false;
                    Toast.makeText(getActivity(), "Status kepemilikan tempat tinggal belum dipilih", Toast.LENGTH_SHORT).show();
                    focusView = statusKepemilikan;
                }
                // The domicile checks are independent ifs, so every empty domicile field gets its
                // own error in one pass.
                if (alamatDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    alamatDomisili.setError("Inputan dibutuhkan");
                    focusView = alamatDomisili;
                }
                if (kodePosDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kodePosDomisili.setError("Inputan dibutuhkan");
                    focusView = kodePosDomisili;
                }
                if (provinsiDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    provinsiDomisili.setError("Inputan dibutuhkan");
                    focusView = provinsiDomisili;
                }
                if (kotaDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kotaDomisili.setError("Inputan dibutuhkan");
                    focusView = kotaDomisili;
                }
                if (kecamatanDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kecamatanDomisili.setError("Inputan dibutuhkan");
                    focusView = kecamatanDomisili;
                }
                if (kelurahanDomisili.getText().toString().equalsIgnoreCase("")) {
                    valid = false;
                    kelurahanDomisili.setError("Inputan dibutuhkan");
                    focusView = kelurahanDomisili;
                }

                // digit 7-12 NIK berisi tanggal lahir (DDMMYY), tanggal perempuan ditambah 40
                // The check runs only once the fields above are filled; a NIK shorter than 12
                // digits counts as not matching.
                if (valid) {
                    // With a 16-digit NIK, substrings 6-8, 8-10 and 10-12 give day, month and
                    // two-digit year. A NIK shorter than 12 characters gives empty strings, which
                    // never equal the date parts.
                    String nikText = nik.getText().toString();
                    String nikHari = nikText.length() >= 12 ? nikText.substring(6, 8) : "";
                    String nikBulan = nikText.length() >= 12 ? nikText.substring(8, 10) : "";
                    String nikTahun = nikText.length() >= 12 ? nikText.substring(10, 12) : "";
                    // The split reads tgl as year-month-day separated by dashes. Parts "1990",
                    // "05" and "07" give tahun "90", bulan "05" and hari "07".
                    String[] tglParts = tgl.getText().toString().split("-");
                    String tahun = tglParts[0].substring(2, 4);
                    String bulan = tglParts[1];
                    String hari = tglParts[2];
                    // For a woman, the day is parsed and raised by 40, so hari "07" must match NIK
                    // day "47". For a man, the day text is compared as it stands, so "07" must
                    // match "07".
                    if (!nikHari.equals(jenisKelaminCode.equals("p") ? "" + (Integer.parseInt(hari) + 40) : hari)
                            || !nikBulan.equals(bulan) || !nikTahun.equals(tahun)) {
                        valid = false;
                        tgl.setError("Tanggal lahir tidak sesuai dengan NIK");
                        focusView = tgl;
                        Toast.makeText(getActivity(), "Tanggal lahir tidak sesuai dengan NIK", Toast.LENGTH_LONG).show();
                    }
                    // The spouse NIK is only compared at marital position 2, the same position
                    // that makes the spouse fields required. It uses the spouse gender code for
                    // the +40 rule.
                    if (statusPernikahan.getSelectedItemPosition() == 2) {
                        String nikPasanganText = nikPasangan.getText().toString();
                        String nikPasanganHari = nikPasanganText.length() >= 12 ? nikPasanganText.substring(6, 8) : "";
                        String nikPasanganBulan = nikPasanganText.length() >= 12 ? nikPasanganText.substring(8, 10) : "";
                        String nikPasanganTahun = nikPasanganText.length() >= 12 ? nikPasanganText.substring(10, 12) : "";
                        String[] tglPasanganParts = tglPasangan.getText().toString().split("-");
                        String tahunPasangan = tglPasanganParts[0].substring(2, 4);
                        String bulanPasangan = tglPasanganParts[1];
                        String hariPasangan = tglPasanganParts[2];
                        if (!nikPasanganHari.equals(jenisKelaminPasanganCode.equals("p") ? "" + (Integer.parseInt(hariPasangan) + 40) : hariPasangan)
                                || !nikPasanganBulan.equals(bulanPasangan) || !nikPasanganTahun.equals(tahunPasangan)) {
                            valid = false;
                            tglPasangan.setError("Tanggal lahir tidak sesuai dengan NIK");
                            focusView = tglPasangan;
                            Toast.makeText(getActivity(), "Tanggal lahir Pasangan tidak sesuai dengan NIK", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if (valid) {
                    // These keys are the ones the load code and SubmitDataPribadiTask read back.
                    // Renaming one here needs the same change in both places.
                    JSONObject detail = new JSONObject();
                    try {
                        detail.put("ket_buka_rekening", ketBukaRek.getText().toString());
                        detail.put("kelurahan_usaha", kelurahanUsaha.getText().toString());
                        detail.put("kecamatan_usaha", kecamatanUsaha.getText().toString());
                        detail.put("kota_usaha", kotaUsaha.getText().toString());
                        detail.put("provinsi_usaha", provinsiUsaha.getText().toString());
                        detail.put("provinsi_domisili", provinsiDomisili.getText().toString());
                        detail.put("kodepos_usaha", kodePosUsaha.getText().toString());
                        detail.put("jabatan", jabatanCode);
                        // The account bank code goes into the JSON as bank_lain_rek. It has no
                        // slot of its own in PersonalData.
                        detail.put("bank_lain_rek", namaBankRekHide.getText().toString());
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    JSONObject usahaDetail = new JSONObject();
                    try {
                        // The description is kept only in the business record's detail JSON.
                        // SubmitIdentitasUsahaTask sends it as desc.
                        usahaDetail.put("deskripsi", deskripsi.getText().toString());
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    usahaData = new UsahaData(customerId, customerId, "", namaPerusahaan.getText().toString(),
                            npwp.getText().toString(), "", "", "", "", "", jmlTenaga.getText().toString(), "",
                            nomorTdp.getText().toString(), expDateTdp.getText().toString(),
                            issuedDateTdp.getText().toString(), nomorSiup.getText().toString(),
                            expDateSiup.getText().toString(), issuedDateSiup.getText().toString(), "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", usahaDetail);
                    // A business record that is not there yet is inserted; otherwise the existing
                    // one is updated, so repeated saves do not add rows.
                    if (db.getUsahaData(customerId) == null) {
                        db.insertUsaha(usahaData);
                    } else {
                        db.updateUsaha(usahaData);
                    }
                    // The arguments are positional. Marital status goes in as the spinner position
                    // text, which the load code turns back into a selection with parseInt.
                    dataPribadi = new PersonalData(customerId, customerId, nik.getText().toString(), "", bidangUsahaHide.getText().toString(),
                            nama.getText().toString(), tgl.getText().toString(),
                            tempatLahir.getText().toString(), String.valueOf(statusPernikahan.getSelectedItemPosition()),
                            namaPasangan.getText().toString(), tglPasangan.getText().toString(),
                            nikPasangan.getText().toString(), pisahHartaCode, tanggungan.getText().toString(),
                            bidangUsahaHide.getText().toString(), statusGelarHide.getText().toString(),
                            statusGelar.getText().toString(), jenisKelaminCode, namaIbu.getText().toString(),
                            alamat.getText().toString(), rt.getText().toString(), rw.getText().toString(),
                            kelurahan.getText().toString(), kecamatan.getText().toString(),
                            kota.getText().toString(), kodePos.getText().toString(),
                            hp.getText().toString(), lamaMenetap.getText().toString(),
                            email.getText().toString(), tglMulaiUsaha.getText().toString(), "", "", "", "", "",
                            telp.getText().toString(), "", "", statusKepemilikanCode, jenisRekCode,
                            namaBankHide.getText().toString(), pekerjaanHide.getText().toString(),
                            alamatUsaha.getText().toString(), namaPerusahaan.getText().toString(), "", "", "", bankLainFlag, "",
                            "", "", bidangUsahaHide.getText().toString(), trxHarianCode, namaAlias.getText().toString(),
                            dati2.getText().toString(), "", agamaCodes[agamaPosition],
                            nikPasangan.getText().toString(), alamatDomisili.getText().toString(), "", "",
                            kodePosDomisili.getText().toString(), kelurahanDomisili.getText().toString(),
                            kecamatanDomisili.getText().toString(), kotaDomisili.getText().toString(),
                            provinsi.getText().toString(), alamatPasangan.getText().toString(),
                            rtPasangan.getText().toString(), rwPasangan.getText().toString(),
                            kodePosPasangan.getText().toString(), kelurahanPasangan.getText().toString(),
                            kecamatanPasangan.getText().toString(), kotaPasangan.getText().toString(),
                            dati2Pasangan.getText().toString(), provinsiPasangan.getText().toString(), tujuanRekCode, penghasilanCode,
                            jenisPekerjaanHide.getText().toString(), detail, "y", bidangUsahaSampingan.getText().toString());
                    // The product record uses the new personal record's ref no and the current
                    // tpProdukCode. The remaining slots are fixed values.
                    produkData = new Prakarsa(dataPribadi.getRefNo(), nik.getText().toString(), nama.getText().toString(),
                            "0", "", "", "", "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "",
                            tpProdukCode, "", "", "d", "", "", "", "", "");
                    // The upload starts before the local update below and runs in the background.
                    // It uses the dataPribadi object built here, so the post goes out whatever the
                    // local update returns.
                    submitDataPribadiTask = (SubmitDataPribadiTask) new SubmitDataPribadiTask(getActivity(), getContext(), session, dataPribadi, tpProdukCode)
                            .execute();
                    // Personal data is only updated here, never inserted. A stored record for
                    // customerId has to exist for the local save to count, and the product record
                    // is only updated after that succeeds.
                    if (db.updatePersonalData(dataPribadi) > 0) {
                        db.updatePrakarsa(produkData);
                    } else {
                        Toast.makeText(getActivity(), "Gagal Update Data Pribadi", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Isian belum lengkap, Periksa kembali isian anda", Toast.LENGTH_LONG).show();
                    // Every branch that sets valid to false also sets focusView, so it is non-null
                    // here.
                    focusView.requestFocus();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 103 stores the bitmap as ktp.jpg and 104 stores it as ktp_pasangan.jpg, both at JPEG
        // quality 60. Any failure is logged and shown, leaving the preview and the file as they were.
        switch (requestCode) {

            case 103:
                try {
                    // Any result other than RESULT_OK, such as a cancelled capture, leaves the
                    // preview, the stored file and the temporary file unchanged.
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If write permission is missing, the captured photo is shown and
                            // saved once the user grants it.
                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //request pemission
                                pendingPhotoRequest = 103;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                // The image is read from photoUri, the temporary DCIM file set by
                                // the last capture tap. Both capture buttons use that file, so the
                                // newest capture is the one read.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    imgKtp.setImageBitmap(photoBitmap);
                                    final String FILES_BASE_PATH = getActivity().getFilesDir().toString();
                                    final String FILES_LOCATION_PATH = "/BRISpot/";
                                    final String FILES_DATA_PATH = "/prakarsa/";
                                    final String IMAGE_FOLDER_PATH = FILES_BASE_PATH + FILES_LOCATION_PATH + customerId + FILES_DATA_PATH;
                                    final String IMAGE_NAME = "ktp.jpg";

                                    File prakarsaDir = new File(IMAGE_FOLDER_PATH);
                                    // mkdirs creates the whole customer folder tree when needed.
                                    // Its false result when the folder already exists is ignored.
                                    prakarsaDir.mkdirs();
                                    photoFileName = IMAGE_NAME;
                                    photoPath = IMAGE_FOLDER_PATH;
                                    photoFile = new File(prakarsaDir, photoFileName);
                                    // Writing to photoFile replaces any earlier ktp.jpg for this
                                    // customer. The finally block closes the stream even when
                                    // compress or flush throws.
                                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                        fileOutputStream.flush();
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                    // The temporary camera file is deleted only after the copy has
                                    // been written. A failure above skips the delete and leaves
                                    // the file in DCIM.
                                    new File(photoUri.getPath()).delete();
                                }
                            }
                        } else {
                            // Below API 23, write permission comes with the install, so the image
                            // is stored at once, in the same steps as the branch above.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                imgKtp.setImageBitmap(photoBitmap);
                                final String FILES_BASE_PATH = getActivity().getFilesDir().toString();
                                final String FILES_LOCATION_PATH = "/BRISpot/";
                                final String FILES_DATA_PATH = "/prakarsa/";
                                final String IMAGE_FOLDER_PATH = FILES_BASE_PATH + FILES_LOCATION_PATH + customerId + FILES_DATA_PATH;
                                final String IMAGE_NAME = "ktp.jpg";

                                File prakarsaDir = new File(IMAGE_FOLDER_PATH);
                                prakarsaDir.mkdirs();
                                photoFileName = IMAGE_NAME;
                                photoPath = IMAGE_FOLDER_PATH;
                                photoFile = new File(prakarsaDir, photoFileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                try {
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }
                                new File(photoUri.getPath()).delete();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                }
                break;
            case 104:

                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //request pemission
                                pendingPhotoRequest = 104;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                // Same steps as for request 103, but the preview goes to the
                                // spouse image view and the file name is ktp_pasangan.jpg.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    imgKtpPasangan.setImageBitmap(photoBitmap);
                                    final String FILES_BASE_PATH = getActivity().getFilesDir().toString();
                                    final String FILES_LOCATION_PATH = "/BRISpot/";
                                    final String FILES_DATA_PATH = "/prakarsa/";
                                    final String IMAGE_FOLDER_PATH = FILES_BASE_PATH + FILES_LOCATION_PATH + customerId + FILES_DATA_PATH;
                                    final String IMAGE_NAME = "ktp_pasangan.jpg";

                                    File prakarsaDir = new File(IMAGE_FOLDER_PATH);
                                    prakarsaDir.mkdirs();
                                    photoFileName = IMAGE_NAME;
                                    photoPath = IMAGE_FOLDER_PATH;
                                    photoFile = new File(prakarsaDir, photoFileName);
                                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                    try {
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                        fileOutputStream.flush();
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                    new File(photoUri.getPath()).delete();
                                }
                            }
                        } else {
                            photoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                imgKtpPasangan.setImageBitmap(photoBitmap);

                                final String FILES_BASE_PATH = getActivity().getFilesDir().toString();
                                final String FILES_LOCATION_PATH = "/BRISpot/";
                                final String FILES_DATA_PATH = "/prakarsa/";
                                final String IMAGE_FOLDER_PATH = FILES_BASE_PATH + FILES_LOCATION_PATH + customerId + FILES_DATA_PATH;
                                final String IMAGE_NAME = "ktp_pasangan.jpg";

                                File prakarsaDir = new File(IMAGE_FOLDER_PATH);
                                prakarsaDir.mkdirs();
                                photoFileName = IMAGE_NAME;
                                photoPath = IMAGE_FOLDER_PATH + IMAGE_NAME;
                                photoFile = new File(prakarsaDir, photoFileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                try {
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                    fileOutputStream.flush();
                                } finally {
                                    fileOutputStream.close();
                                }
                                new File(photoUri.getPath()).delete();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                }
                break;
        }
        // The superclass still receives every result, including codes this fragment does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on the storage request 102, when a photo is waiting and the first permission
        // was granted. A denial leaves pendingPhotoRequest set, and the captured temporary file is
        // not copied.
        if (requestCode == 102 && pendingPhotoRequest != 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int photoRequest = pendingPhotoRequest;
            // Cleared before the replay, so the same photo cannot be saved twice by a later
            // permission result.
            pendingPhotoRequest = 0;
            // Replays the save as a successful capture. The handler never reads the Intent, so
            // passing null is enough, and it reads the image again from photoUri.
            onActivityResult(photoRequest, Activity.RESULT_OK, null);
        }
    }

    /**
     * Sends the business identity (licences, tax number, staff count, description) for the
     * customer's ref no. SubmitDataPribadiTask.onPostExecute starts it only after the
     * personal-data post returns 100. On success, the returned FID_CIF_LAS is stored on the
     * fragment's business record.
     */
    public class SubmitIdentitasUsahaTask extends AsyncTask<Integer, Integer, Integer> {
        private UsahaData usahaData= null;
        private PersonalData dataPribadi= null;
        private Activity activity;
        private Context context;
        private SessionManager session;
        private String resultMessage, tpProdukCode, fidCifLas;
        private DatabaseHelper dbHelper;
        private ServiceUrls apiConfig;
        private ProgressDialog progressDialog;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;

        /**
         * activity is used for the loading and alert dialogs. The tpProdukCode and dataPribadi
         * passed in are kept, but only the ref no from dataPribadi goes into the request.
         */
        public SubmitIdentitasUsahaTask(Activity context, Context ctx, SessionManager mgr,
                                        UsahaData usahaData, PersonalData dataPribadi, String productCode) {
            activity = context;
            this.context = ctx;
            session = mgr;
            dbHelper = new DatabaseHelper(activity);
            apiConfig = new ServiceUrls();
            this.dataPribadi = dataPribadi;
            this.usahaData = usahaData;
            tpProdukCode = productCode;
        }

        /**
         * Reads connectivity through the fragment's getActivity(), not through the activity passed
         * to the constructor.
         */
        public boolean isOnline() {
            boolean onLine = false;
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // The device counts as online if either the mobile or the Wi-Fi network reports
                // CONNECTED. A null NetworkInfo on a device without that radio is skipped; any
                // exception is treated as offline.
                onLine = ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
                ) ? true : false;
            } catch (Exception ex) {
                onLine = false;
            }

            return onLine;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Progress values are step markers, not percentages: 1, 5, 6, 7, 10 and 11 while the
            // request runs, 100 on success, and negative values on failure.
            publishProgress(1);
            Integer statusCode = 0;
            HttpURLConnection connection = null;
            String url = apiConfig.getBaseUrlSme();
            try {
                if(this.isOnline()) {
                    // Six 100 ms sleeps run on the success path, adding at least 600 ms before the
                    // result is known.
                    publishProgress(5); Thread.sleep(100);

                    URL endpoint = new URL(url);
                    // The envelope names the server method and carries the session user, branch
                    // and ref no. The business fields go in the nested requestData object.
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("requestMethod", "insertUpdateIdentitasUsahaSME");
                    requestObject.put("user", session.getSessionString("pn"));
                    requestObject.put("branch", session.getSessionString("branch"));
                    requestObject.put("refno", dataPribadi.getRefNo());

                    JSONObject requestData = new JSONObject();
                    // Lists the two licence types that are filled below. The others (situ, siujk,
                    // ape_apes and the perijinan_lain entries) are sent empty.
                    JSONArray jenisSurat = new JSONArray();
                    jenisSurat.put("TDP");
                    jenisSurat.put("SIUP");

                    // The description is read from the record's detail JSON. It is sent empty when
                    // the "deskripsi" key is missing.
                    JSONObject descUsaha = usahaData.getDetailJson();

                    requestData.put("tdp", usahaData.getNomorTdp());
                    requestData.put("expired_tdp", usahaData.getExpDateTdp());
                    // The next_ keys carry the issued dates picked in the form.
                    requestData.put("next_tdp", usahaData.getIssuedDateTdp());

                    requestData.put("siup", usahaData.getNomorSiup());
                    requestData.put("expired_siup", usahaData.getExpDateSiup());
                    requestData.put("next_siup", usahaData.getIssuedDateSiup());

                    requestData.put("situ", "");
                    requestData.put("expired_situ", "");
                    requestData.put("next_situ", "");

                    requestData.put("siujk", "");
                    requestData.put("expired_siujk", "");
                    requestData.put("next_siujk", "");

                    requestData.put("ape_apes", "");
                    requestData.put("expired_ape_apes", "");
                    requestData.put("next_ape_apes", "");

                    requestData.put("perijinan_lain", "");
                    requestData.put("expired_perijinan_lain", "");
                    requestData.put("next_perijinan_lain", "");
                    requestData.put("perijinan_lain_1", "");
                    requestData.put("expired_perijinan_lain_1", "");
                    requestData.put("next_perijinan_lain_1", "");
                    requestData.put("perijinan_lain_2", "");
                    requestData.put("expired_perijinan_lain_2", "");
                    requestData.put("next_perijinan_lain_2", "");

                    requestData.put("npwp", usahaData.getNpwp());
                    requestData.put("jml_tenaker", usahaData.getJmlTenaga());
                    requestData.put("desc", descUsaha.has("deskripsi") ? descUsaha.getString("deskripsi") : "");

                    // Sent as text, not as a nested array: the value is the string ["TDP","SIUP"].
                    requestData.put("jenis_surat", jenisSurat.toString());

                    requestObject.put("requestData", requestData);

                    // The whole JSON is sent as one URL-encoded form value named request.
                    String urlParameters = "request=" + URLEncoder.encode(requestObject.toString(), "UTF-8");

                    publishProgress(6); Thread.sleep(100);
                    // Setup connection
                    connection = (HttpURLConnection) endpoint.openConnection();

                    // set connection property
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URL encoding leaves only ASCII characters, so the byte count matches the
                    // text length and fixed-length streaming sends exactly the body written below.
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Authenticates with the token from the session. The session has to hold a
                    // token before this task runs.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7); Thread.sleep(100);
                    //Send request
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    printWriter.print(urlParameters);
                    // Closing the writer flushes the body and ends the request, which has to
                    // happen before the response stream is opened.
                    printWriter.close();

                    publishProgress(10); Thread.sleep(100);
                    // Get Response
                    String jsonData = "";
                    Scanner inputStream = new Scanner(connection.getInputStream());
                    publishProgress(11); Thread.sleep(100);
                    // Lines are joined without separators. This does not change the parsed JSON,
                    // since line breaks are only whitespace between tokens.
                    while (inputStream.hasNextLine())
                        jsonData += (inputStream.nextLine());
                    publishProgress(11); Thread.sleep(100);

                    JSONObject response = new JSONObject(jsonData);
                    // "00" means success, "02" gives -1 and any other code gives -2. Only 100
                    // counts as success in onPostExecute.
                    if (response.getString("responseCode").equals("00")) {
                        // responseData comes as a JSON string, so it is parsed a second time to
                        // reach FID_CIF_LAS.
                        JSONObject data = new JSONObject(response.getString("responseData"));
                        fidCifLas = data.getString("FID_CIF_LAS");

                        publishProgress(100); statusCode = 100;
                        this.resultMessage = "Berhasil update Data Pribadi.";
                    } else if(response.getString("responseCode").equals("02")) {
                        statusCode = -1; publishProgress(-1);
                        this.resultMessage = response.getString("responseDesc");
                    } else {
                        statusCode = -2; publishProgress(-1);
                        this.resultMessage = response.getString("responseDesc");
                    }
                } else {
                    statusCode = -3; publishProgress(-1);
                    this.resultMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException pe) {
                publishProgress(-10); statusCode = -4; this.resultMessage = pe.getLocalizedMessage();
            } catch (MalformedURLException me) {
                publishProgress(-11); statusCode = -5; this.resultMessage = me.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-12); statusCode = -6; this.resultMessage = e.getLocalizedMessage();
            } catch (JSONException je) {
                publishProgress(-13); statusCode = -7; this.resultMessage = je.getLocalizedMessage();
            } catch (InterruptedException ie) {
                publishProgress(-14); statusCode = -8; this.resultMessage = ie.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-15); statusCode = -9; this.resultMessage = e.getLocalizedMessage();
            } finally {
                // The connection is released on every path, including early failures; it stays
                // null if it was never opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return statusCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may give null here, and show is skipped in that case.
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity);
                if (result.equals(100)) {
                    // Writes the server's FID_CIF_LAS into the fragment's business record, not the
                    // copy held by this task, and then stores it locally.
                    PrakarsaBaruSmeFragment.this.usahaData.setFidCifLas(fidCifLas);
                    dbHelper.updateUsaha(PrakarsaBaruSmeFragment.this.usahaData);
                    alertDialog.setTitle("Berhasil");
                } else {
                    alertDialog.setTitle("Gagal Simpan Data Usaha");
                }

                alertDialog.setMessage(this.resultMessage);
                alertDialog.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create();
                alertDialog.show();
                adapter.notifyDataSetChanged();
                progressDialog.setProgress(0);
            } catch (Exception ex) {
                progressDialog.setProgress(0);
            }

            // Hides and dismisses the loading dialog after the result dialog is shown.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value of each publishProgress call is used.
            int updatePercent = values[0];

            progressDialog.setProgress(updatePercent);
        }
    }

    /**
     * Posts the personal data, with the business area and jabatan taken from the detail JSON. When
     * it succeeds, it starts the business identity upload, so both posts run in order from one
     * save.
     */
    public class SubmitDataPribadiTask extends AsyncTask<Integer, Integer, Integer> {
        private PersonalData dataPribadi= null;
        private Activity activity;
        private Context context;
        private SessionManager session;
        private String resultMessage, tpProdukCode;
        private DatabaseHelper dbHelper;
        private ServiceUrls apiConfig;
        private ProgressDialog progressDialog;
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;

        public SubmitDataPribadiTask(Activity context, Context ctx, SessionManager mgr,
                                     PersonalData dataPribadi, String productCode) {
            activity = context;
            this.context = ctx;
            session = mgr;
            dbHelper = new DatabaseHelper(activity);
            apiConfig = new ServiceUrls();
            this.dataPribadi = dataPribadi;
            tpProdukCode = productCode;
        }

        /**
         * Reads connectivity through the fragment's getActivity(), the same way as the business
         * task.
         */
        public boolean isOnline() {
            boolean onLine = false;
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                onLine = ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
                ) ? true : false;
            } catch (Exception ex) {
                onLine = false;
            }

            return onLine;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            Integer statusCode = 0;
            HttpURLConnection connection = null;
            // Personal data goes to the general base URL, while the business task uses the SME
            // base URL.
            String url = apiConfig.getBaseUrl();
            try {
                if(this.isOnline()) {
                    publishProgress(5); Thread.sleep(100);

                    URL endpoint = new URL(url);
                    // The envelope carries the user, ref no, uid and branch. Branch is sent under
                    // "bibr" here and again as "branch" inside requestData.
                    JSONObject requestObject = new JSONObject();
                    JSONObject requestData = new JSONObject();
                    JSONObject descUsaha = dataPribadi.getDetailJson();

                    requestObject.put("requestMethod", "insertDataDebtPerorangan");
                    requestObject.put("user", session.getSessionString("pn"));
                    requestObject.put("refno", dataPribadi.getRefNo());
                    requestObject.put("uid", session.getSessionString("uid"));
                    requestObject.put("bibr", session.getSessionString("branch"));

                    requestData.put("tp_produk", tpProdukCode);
                    requestData.put("branch", session.getSessionString("branch"));
                    requestData.put("no_ktp", dataPribadi.getNik());
                    requestData.put("nama_debitur", dataPribadi.getNama());
                    requestData.put("agama", dataPribadi.getAgama());
                    requestData.put("tgl_lahir", dataPribadi.getTgl());
                    requestData.put("tempat_lahir", dataPribadi.getTempatLahir());
                    requestData.put("status_perkawinan", dataPribadi.getStatusPernikahan());
                    requestData.put("nama_pasangan", dataPribadi.getNamaPasangan());
                    requestData.put("tgl_lahir_pasangan", dataPribadi.getTglPasangan());
                    requestData.put("no_ktp_pasangan", dataPribadi.getNikPasangan());
                    requestData.put("perjanjian_pisah_harta", dataPribadi.getPerjanjianPisahHarta());
                    requestData.put("jumlah_tanggungan", dataPribadi.getTanggungan());
                    requestData.put("status_gelar", dataPribadi.getStatusGelar());
                    requestData.put("keterangan_status_gelar", dataPribadi.getKeteranganStatusGelar());
                    requestData.put("jenis_kelamin", dataPribadi.getJenisKelamin());
                    requestData.put("nama_ibu", dataPribadi.getNamaIbu());
                    requestData.put("alamat", dataPribadi.getAlamat());
                    requestData.put("rt", dataPribadi.getRt());
                    requestData.put("rw", dataPribadi.getRw());
                    requestData.put("kelurahan", dataPribadi.getKelurahan());
                    requestData.put("kecamatan", dataPribadi.getKecamatan());
                    // The city field is sent under the kabupaten key.
                    requestData.put("kabupaten", dataPribadi.getKota());
                    requestData.put("dati2", dataPribadi.getDati2());
                    requestData.put("provinsi", dataPribadi.getProvinsi());
                    requestData.put("kode_pos", dataPribadi.getKodePos());
                    requestData.put("alamat_domisili", dataPribadi.getAlamatDomisili());
                    requestData.put("rt_domisili", dataPribadi.getRtDomisili());
                    requestData.put("rw_domisili", dataPribadi.getRwDomisili());
                    requestData.put("kodepos_domisili", dataPribadi.getKodePosDomisili());
                    requestData.put("kelurahan_domisili", dataPribadi.getKelurahanDomisili());
                    requestData.put("kecamatan_domisili", dataPribadi.getKecamatanDomisili());
                    requestData.put("kota_domisili", dataPribadi.getKotaDomisili());
                    requestData.put("dati2_domisili", dataPribadi.getDati2Domisili());
                    // The save handler passes the KTP provinsi into the PersonalData domicile
                    // province slot, so provinsi_domisili is read from the detail JSON, where a
                    // record saved without it falls back to that slot.
                    requestData.put("provinsi_domisili", descUsaha.has("provinsi_domisili") ? descUsaha.getString("provinsi_domisili") : dataPribadi.getProvinsi());
                    requestData.put("fixed_line", dataPribadi.getTelp());
                    requestData.put("no_hp", dataPribadi.getHp());
                    requestData.put("lama_menetap", dataPribadi.getLamaMenetap());
                    requestData.put("email", dataPribadi.getEmail());
                    requestData.put("kepemilikan_tempat_tinggal", dataPribadi.getKepemilikanTempatTinggal());
                    requestData.put("tgl_mulai_debitur", dataPribadi.getTglMulaiDebitur());
                    requestData.put("jenis_rekening", dataPribadi.getJenisRekening());
                    requestData.put("nama_bank_lain", dataPribadi.getNamaBankLain());
                    requestData.put("pekerjaan_debitur", dataPribadi.getPekerjaan());
                    requestData.put("alamat_usaha", dataPribadi.getAlamatUsaha());
                    requestData.put("nama_perusahaan", dataPribadi.getNamaPerusahaan());
                    requestData.put("tgl_mulai_usaha", dataPribadi.getTglMulaiUsaha());
                    requestData.put("bidang_usaha", dataPribadi.getBidangUsaha());
                    requestData.put("jenis_pekerjaan", dataPribadi.getJenisPekerjaan());
                    // getString throws when a key is missing, which ends the task with status -1.
                    // The save handler always writes these five business keys and jabatan, so
                    // records saved by it have them.
                    requestData.put("jabatan", descUsaha.getString("jabatan"));
                    requestData.put("kelurahan_usaha", descUsaha.getString("kelurahan_usaha"));
                    requestData.put("kecamatan_usaha", descUsaha.getString("kecamatan_usaha"));
                    requestData.put("kota_usaha", descUsaha.getString("kota_usaha"));
                    requestData.put("provinsi_usaha", descUsaha.getString("provinsi_usaha"));
                    requestData.put("kodepos_usaha", descUsaha.getString("kodepos_usaha"));
                    requestData.put("tujuan_membuka_rekening", dataPribadi.getTujuanMembukaRekening());
                    requestData.put("penghasilan_per_bulan", dataPribadi.getPenghasilanPerBulan());
                    requestData.put("resident_flag", dataPribadi.getResidentFlag());
                    requestData.put("pernah_pinjam", dataPribadi.getPernahPinjam());
                    requestData.put("transaksi_normal_harian", dataPribadi.getTransaksiNormalHarian());
                    requestData.put("alias", dataPribadi.getNamaAlias());
                    // The reason is optional and is sent empty when the detail JSON lacks it.
                    requestData.put("ket_buka_rekening",
                            descUsaha.has("ket_buka_rekening") ? descUsaha.getString("ket_buka_rekening") : "");

                    // desc carries the whole detail JSON as text, including keys also sent as
                    // their own fields.
                    requestData.put("desc", descUsaha.toString());

                    requestObject.put("requestData", requestData);

                    String urlParameters = "request=" + URLEncoder.encode(requestObject.toString(), "UTF-8");

                    publishProgress(6); Thread.sleep(100);
                    // Setup connection
                    connection = (HttpURLConnection) endpoint.openConnection();

                    // set connection property
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                    publishProgress(7); Thread.sleep(100);
                    //Send request
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    printWriter.print(urlParameters);
                    printWriter.close();

                    publishProgress(10); Thread.sleep(100);
                    // Get Response
                    String jsonData = "";
                    Scanner inputStream = new Scanner(connection.getInputStream());
                    publishProgress(11); Thread.sleep(100);
                    while (inputStream.hasNextLine())
                        jsonData += (inputStream.nextLine());
                    publishProgress(11); Thread.sleep(100);

                    JSONObject response = new JSONObject(jsonData);
                    // "00" gives 100, "02" gives -4, any other code gives -2, and offline gives
                    // -5. Every exception below collapses to -1, so the alert shows only the
                    // exception message.
                    if (response.getString("responseCode").equals("00")) {
                        publishProgress(100); statusCode = 100;
                        this.resultMessage = "Berhasil update Data Pribadi.";
                    } else if(response.getString("responseCode").equals("02")) {
                        statusCode = -4; publishProgress(-1);
                        this.resultMessage = response.getString("responseDesc");
                    } else {
                        statusCode = -2; publishProgress(-1);
                        this.resultMessage = response.getString("responseDesc");
                    }
                } else {
                    statusCode = -5; publishProgress(-1);
                    this.resultMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException pe) {
                publishProgress(-1); statusCode = -1; this.resultMessage = pe.getLocalizedMessage();
            } catch (MalformedURLException me) {
                publishProgress(-1); statusCode = -1; this.resultMessage = me.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1); statusCode = -1; this.resultMessage = e.getLocalizedMessage();
            } catch (JSONException je) {
                publishProgress(-1); statusCode = -1; this.resultMessage = je.getLocalizedMessage();
            } catch (InterruptedException ie) {
                publishProgress(-1); statusCode = -1; this.resultMessage = ie.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1); statusCode = -1; this.resultMessage = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return statusCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // On success no dialog is shown here. The business upload is started instead, and
                // its own dialog reports the combined result. It sends the fragment's current
                // usahaData and tpProdukCode.
                if (result.equals(100)) {
                    // Submit data usaha
                    submitIdentitasTask = (SubmitIdentitasUsahaTask) new SubmitIdentitasUsahaTask(
                            getActivity(), getContext(), session, usahaData, dataPribadi, PrakarsaBaruSmeFragment.this.tpProdukCode
                    ).execute();
                } else {
                    // On failure the business upload is not started, so a failed personal post
                    // leaves the business data unsent.
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity);
                    alertDialog.setTitle("Gagal Simpan Data");
                    alertDialog.setMessage(this.resultMessage);
                    alertDialog.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.create();
                    alertDialog.show();
                }

                adapter.notifyDataSetChanged();
                progressDialog.setProgress(0);
            } catch (Exception ex) {
                progressDialog.setProgress(0);
            }

            // This task's loading dialog is closed even when the business task has just opened its
            // own.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int updatePercent = values[0];

            progressDialog.setProgress(updatePercent);
        }
    }

    /**
     * Writes the picked date into the shared calendar and shows it as year-month-day. The next
     * business-date dialog then opens at this date.
     */
    DatePickerDialog.OnDateSetListener expDateTdpListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            expDateTdp.setText(dateFormat.format(calendar.getTime()));
        }
    };

    // define an listener that response to the pick calendar event
    DatePickerDialog.OnDateSetListener issuedDateTdpListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same write into the shared calendar, shown in the issued-date field for the TDP.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            issuedDateTdp.setText(dateFormat.format(calendar.getTime()));
        }
    };

    DatePickerDialog.OnDateSetListener expDateSiupListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same write into the shared calendar, shown in the SIUP expiry field.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            expDateSiup.setText(dateFormat.format(calendar.getTime()));
        }
    };

    // define an listener that response to the pick calendar event
    DatePickerDialog.OnDateSetListener issuedDateSiupListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same write into the shared calendar, shown in the SIUP issued-date field.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            issuedDateSiup.setText(dateFormat.format(calendar.getTime()));
        }
    };

    /**
     * Initialized after the listener fields above because field initializers run in declaration
     * order. The listeners only read it when a date is picked, by which time construction has
     * finished.
     */
    Calendar calendar = Calendar.getInstance();

}
