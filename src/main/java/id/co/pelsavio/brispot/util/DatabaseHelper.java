/*
 * Holds every table of the local SQLite store and the per-table methods the screens call. Public
 * methods name a table, a where clause and its bound arguments, and hand them to a few private
 * helpers. valuesOf and rowOf convert models by reflection, while insertRow, updateRow, saveRow,
 * deleteRows and the query helpers run the statements. Many public names only forward to one
 * method, so the behaviour lives in the method they call. The tables of one application share its
 * reference number, which updateRefNo rewrites across all of them in one transaction.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.co.pelsavio.brispot.model.AccountItem;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.AnswerOption;
import id.co.pelsavio.brispot.model.AnswerOption2;
import id.co.pelsavio.brispot.model.BankLain;
import id.co.pelsavio.brispot.model.BankMutation;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.BranchRecord;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;
import id.co.pelsavio.brispot.model.ColorResult;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.model.CreditApplication;
import id.co.pelsavio.brispot.model.CreditCheck;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.CrossSell;
import id.co.pelsavio.brispot.model.CrossSellItem2;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.DailyHostItem;
import id.co.pelsavio.brispot.model.DokumentasiRecord;
import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.model.HomePhoto;
import id.co.pelsavio.brispot.model.Jabatan;
import id.co.pelsavio.brispot.model.JenisPekerjaan;
import id.co.pelsavio.brispot.model.KelolaanItem;
import id.co.pelsavio.brispot.model.LoanItem;
import id.co.pelsavio.brispot.model.LookupItem;
import id.co.pelsavio.brispot.model.MappingLoanTypeItem;
import id.co.pelsavio.brispot.model.NamaBank;
import id.co.pelsavio.brispot.model.NonfinancialRecord;
import id.co.pelsavio.brispot.model.NotificationItem;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.model.Pekerjaan;
import id.co.pelsavio.brispot.model.PendingRequest;
import id.co.pelsavio.brispot.model.Pengurus;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.model.PromoItem;
import id.co.pelsavio.brispot.model.RegionData;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.model.StatusGelar;
import id.co.pelsavio.brispot.model.UpdateRequest;
import id.co.pelsavio.brispot.model.UsahaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's local database, the SQLite file "MyBRISPOT" that BackUpActivity copies. There is one
 * table per model class, and a table's columns are the fields of its model, named in snake_case
 * (idPrakarsa is id_prakarsa). valuesOf and rowOf move a model to and from a row field by field,
 * so every method below stores and returns whole model objects.
 *
 * Writes that update a row ("update..." and "save...") merge: a null or empty text value, or an
 * empty JSON object, leaves the stored column as it is. The screens build their update records
 * with "" in every slot they do not own (the notification read flag, one credit-check criterion,
 * one page of the CPP form), so only the slots they fill are changed. "save..." updates the row
 * when it exists and inserts it otherwise.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens this file name in the app's database directory, so every instance of
     * this helper works on the same file.
     */
    private static final String DATABASE_NAME = "MyBRISPOT";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
     * every table and builds it again.
     */
    private static final int DATABASE_VERSION = 1;

    // reference lists downloaded by the splash screen, and the stored version of each list
    private static final String TABLE_VERSION = "parameter_version";
    /**
     * One table holds many small code lists, told apart by the type column; clearLookup removes
     * the rows of one type only.
     */
    private static final String TABLE_LOOKUP = "lookup";
    private static final String TABLE_PARAMETER = "parameter_analisa";
    private static final String TABLE_NON_FINANSIAL_SME = "data_non_finansial_sme";
    private static final String TABLE_MAPPING_LOAN_TYPE = "mapping_loan_type";
    private static final String TABLE_SEKON_TUJUAN = "sekon_tujuan";
    private static final String TABLE_KODE_POS = "kode_pos";
    private static final String TABLE_PEKERJAAN = "pekerjaan";
    private static final String TABLE_GELAR = "status_gelar";
    private static final String TABLE_BANK = "nama_bank";
    private static final String TABLE_JABATAN = "jabatan";
    private static final String TABLE_JENIS_PEKERJAAN = "jenis_pekerjaan";
    private static final String TABLE_CROSS_SELL = "cross_sell";
    private static final String TABLE_UKER = "uker";
    private static final String TABLE_LOAN_TYPE = "loan_type";
    private static final String TABLE_SEKTOR_EKONOMI = "sektor_ekonomi";
    private static final String TABLE_PROMO = "promo_briguna";
    // the user's own data
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_CPP = "cpp";
    private static final String TABLE_DAILY = "daily_activity";
    private static final String TABLE_NEARBY = "nearby";
    private static final String TABLE_KELOLAAN = "kelolaan";
    private static final String TABLE_PRAKARSA = "prakarsa";
    private static final String TABLE_PERSONAL = "personal_data";
    private static final String TABLE_ALAMAT = "alamat_prakarsa";
    private static final String TABLE_USAHA = "usaha_data";
    private static final String TABLE_CREDIT_LIMIT = "credit_limit";
    private static final String TABLE_CREDIT_APPLICATION = "credit_application";
    private static final String TABLE_ANALYSIS = "analysis_record";
    private static final String TABLE_NONFINANCIAL = "nonfinancial_record";
    private static final String TABLE_PARAM_NON_FINANSIAL = "parameter_non_finansial";
    private static final String TABLE_BANK_MUTATION = "bank_mutation";
    private static final String TABLE_CROSS_SELL_ITEM = "cross_sell_item";
    private static final String TABLE_AGUNAN = "agunan";
    private static final String TABLE_SCREENING = "screening_result";
    private static final String TABLE_SID = "sid_answer";
    private static final String TABLE_SICD = "sicd_account";
    private static final String TABLE_COLOR = "color_result";
    private static final String TABLE_CREDIT_CHECK = "credit_check";
    private static final String TABLE_UPDATE_REQUEST = "update_request";
    private static final String TABLE_PENGURUS = "pengurus";
    private static final String TABLE_FOTO = "foto_usaha";
    private static final String TABLE_HOME_PHOTO = "foto_tempat_tinggal";
    private static final String TABLE_DOKUMENTASI = "foto_dokumentasi";
    private static final String TABLE_PRE_APPROVE = "pre_approve";

    /**
     * The lists the version check knows. Each starts at version "0" (never downloaded), so the
     * first check after sign-in finds them outdated and offers the download.
     */
    private static final String[] PARAMETER_TYPES = {
            "inquiryDataNonFinansial", "inquiryMappingLoanType", "inquirySekonTujuanPenggunaan", "kodepos",
            "inquiryPekerjaan", "inquiryGelar", "inquiryBank", "inquiryJabatan", "inquiryJenisPekerjaan",
            "inquiryCrossSelling", "inquiryUker", "inquiryDataNonFinansialSme", "inquiryBidangPekerjaan",
            "inquiryHubunganBank", "inquirySubCustomerTypeBU", "inquiryCustomerTypeBU",
            "inquiryKategoriPortofolioBU", "inquiryGelarBadanUsaha", "inquiryGolonganDebiturLbu",
            "inquiryGolonganDebitur", "inquiryJenisPenggunaanLBU", "inquiryMappingLoanTypeNew",
            "inquirySekonTujuanPenggunaanSME", "inquiryTujuanPenggunaan", "inquirySifatKredit",
            "inquirySifatKreditLBU", "inquiryJenisKreditLBU", "inquiryPromoBriguna"};

    /** Columns numbered by SQLite; an insert leaves them out when the model's value is empty. */
    private static final Map<String, String> AUTO_KEYS = new HashMap<String, String>();
    static {
        // Both names must match the INTEGER PRIMARY KEY AUTOINCREMENT columns in onCreate. SQLite
        // rejects non-integer text such as "" in such a column, so insertRow drops the key and
        // lets SQLite number the row.
        AUTO_KEYS.put(TABLE_BANK_MUTATION, "row_id");
        AUTO_KEYS.put(TABLE_PARAM_NON_FINANSIAL, "id");
    }

    /** Column names per table, read once from the schema. */
    private static final Map<String, Set<String>> COLUMNS = new HashMap<String, Set<String>>();

    /**
     * Read only by exitCppInput and exitLkn, which finish the screen when this context is an
     * Activity.
     */
    private final Context context;

    /**
     * Opens nothing. The file is created or opened on the first getReadableDatabase or
     * getWritableDatabase call, and onCreate runs then on a fresh install.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * onUpgrade drops exactly these tables before it calls onCreate. Every table created in
     * onCreate must be listed here; otherwise the table survives the drop, and onCreate's CREATE
     * TABLE fails because the table already exists.
     */
    private static final String[] ALL_TABLES = {
            TABLE_VERSION, TABLE_LOOKUP, TABLE_PARAMETER, TABLE_NON_FINANSIAL_SME, TABLE_MAPPING_LOAN_TYPE,
            TABLE_SEKON_TUJUAN, TABLE_KODE_POS, TABLE_PEKERJAAN, TABLE_GELAR, TABLE_BANK, TABLE_JABATAN,
            TABLE_JENIS_PEKERJAAN, TABLE_CROSS_SELL, TABLE_UKER, TABLE_LOAN_TYPE, TABLE_SEKTOR_EKONOMI,
            TABLE_PROMO, TABLE_NOTIFICATION, TABLE_CPP, TABLE_DAILY, TABLE_NEARBY, TABLE_KELOLAAN,
            TABLE_PRAKARSA, TABLE_PERSONAL, TABLE_ALAMAT, TABLE_USAHA, TABLE_CREDIT_LIMIT,
            TABLE_CREDIT_APPLICATION, TABLE_ANALYSIS, TABLE_NONFINANCIAL, TABLE_PARAM_NON_FINANSIAL,
            TABLE_BANK_MUTATION, TABLE_CROSS_SELL_ITEM, TABLE_AGUNAN, TABLE_SCREENING, TABLE_SID, TABLE_SICD,
            TABLE_COLOR, TABLE_CREDIT_CHECK, TABLE_UPDATE_REQUEST, TABLE_PENGURUS, TABLE_FOTO,
            TABLE_HOME_PHOTO, TABLE_DOKUMENTASI, TABLE_PRE_APPROVE
    };

    /**
     * Runs once, inside SQLiteOpenHelper's open, when the file has no tables. The column names
     * here are what valuesOf and rowOf match model fields against, so a field whose snake_case
     * name has no column is neither stored nor read.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VERSION + " (type TEXT, version TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOOKUP + " (code TEXT, description TEXT, type TEXT, parent_code TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PARAMETER + " (id TEXT, parameter TEXT, subparameter TEXT, deskripsi TEXT, poin TEXT, flag TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NON_FINANSIAL_SME + " (id TEXT, tp_produk TEXT, param_db TEXT, parameter TEXT, subparameter TEXT, "
                + "pertanyaan TEXT, deskripsi TEXT, poin TEXT, sektor_industri TEXT, "
                + "sub_sektor_industri TEXT, oleh TEXT, flag TEXT, selected INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MAPPING_LOAN_TYPE + " (id TEXT, tp_produk TEXT, data2 TEXT, loan_type TEXT, sandi_stp TEXT, "
                + "keterangan_sandi_stp TEXT, min_plafond TEXT, max_plafond TEXT, "
                + "min_jangka_waktu TEXT, max_jangka_waktu TEXT, segmen_kredit TEXT)");
        // staged defaults to 0, so a row written without it belongs to the live list; only
        // insertBusinessTypeInfo writes 1.
        db.execSQL("CREATE TABLE " + TABLE_SEKON_TUJUAN + " (code TEXT, name TEXT, kmk TEXT, ki TEXT, warna_menengah TEXT, "
                + "warna_ritkom TEXT, staged INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_KODE_POS + " (kode_pos TEXT, kode_dati2 TEXT, kode_sikp TEXT, kabupaten TEXT, kelurahan TEXT, "
                + "kecamatan TEXT, kota TEXT, provinsi TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PEKERJAAN + " (kode TEXT, nama TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GELAR + " (id TEXT, code TEXT, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BANK + " (nomor TEXT, code TEXT, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_JABATAN + " (id TEXT, kode TEXT, nama TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_JENIS_PEKERJAAN + " (id TEXT, kode TEXT, nama TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CROSS_SELL + " (id TEXT, title TEXT, description TEXT, parent_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_UKER + " (branch TEXT, branch_name TEXT, main_branch TEXT, main_branch_name TEXT, "
                + "region TEXT, region_name TEXT, branch_unit TEXT, latitude TEXT, longitude TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOAN_TYPE + " (id TEXT, tp_produk TEXT, produk TEXT, tujuan_penggunaan TEXT, min_plafond TEXT, "
                + "max_plafond TEXT, jangka_waktu TEXT, pola_angsuran TEXT, "
                + "periode_pola_angsuran TEXT, grace_periode TEXT, periode_grace_periode TEXT, "
                + "loan_type TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SEKTOR_EKONOMI + " (code TEXT, name TEXT, sekon_sid TEXT, group_code TEXT, sekon_lbu TEXT, "
                + "klasifikasi TEXT, penggunaan_kmk TEXT, penggunaan_ki TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PROMO + " (id TEXT, code TEXT, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id TEXT, tipe TEXT, title TEXT, id_tipe TEXT, status TEXT, updated TEXT, "
                + "content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CPP + " (id TEXT, nik TEXT, nama TEXT, jenis_kelamin TEXT, alamat TEXT, rt TEXT, "
                + "rw TEXT, provinsi TEXT, kota TEXT, kecamatan TEXT, kelurahan TEXT, "
                + "kode_pos TEXT, tempat_lahir TEXT, tanggal_lahir TEXT, status_pernikahan TEXT, "
                + "alamat_domisili TEXT, rt_domisili TEXT, rw_domisili TEXT, "
                + "provinsi_domisili TEXT, kota_domisili TEXT, kecamatan_domisili TEXT, "
                + "kelurahan_domisili TEXT, kode_pos_domisili TEXT, sektor_ekonomi TEXT, "
                + "nomor_handphone TEXT, email TEXT, alasan TEXT, keterangan TEXT, "
                + "tindak_lanjut TEXT, updated TEXT, amount TEXT, periode TEXT, status TEXT, "
                + "longitude TEXT, latitude TEXT, host_id TEXT, extra TEXT, daily_label TEXT, "
                + "personal_data_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DAILY + " (id TEXT, id_host TEXT, pn TEXT, branch TEXT, nik TEXT, nama_debitur TEXT, "
                + "long_plan TEXT, lat_plan TEXT, tgl_plan TEXT, jam_plan TEXT, ket_plan TEXT, "
                + "long_done TEXT, lat_done TEXT, tgl_done TEXT, jam_done TEXT, ket_done TEXT, "
                + "tipe TEXT, id_tipe TEXT, pic TEXT, is_reminder TEXT, is_done TEXT, lainnya TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NEARBY + " (id TEXT, nik TEXT, nama TEXT, tipe TEXT, longitude TEXT, latitude TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_KELOLAAN + " (id TEXT, nik TEXT, nama TEXT, no_rek TEXT, telp TEXT, alamat TEXT, amount TEXT, "
                + "periode TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PRAKARSA + " (id TEXT, nik TEXT, nama TEXT, maksimum_plafond TEXT, plafond TEXT, "
                + "jangka_waktu TEXT, penggunaan_kredit TEXT, angsuran TEXT, pola_angsuran TEXT, "
                + "jenis_kredit_lbu TEXT, grace TEXT, sifat_bunga TEXT, sifat_kredit TEXT, "
                + "crs_score TEXT, produk_agribisnis TEXT, nomor_rekening TEXT, baki_debet TEXT, "
                + "suplesi TEXT, jenis_penggunaan_kredit TEXT, suku_bunga TEXT, "
                + "status_takeover TEXT, bank_takeover TEXT, plafon_induk TEXT, "
                + "provisi_kredit TEXT, biaya_administrasi TEXT, penalty TEXT, sandi_stp TEXT, "
                + "sektor_ekonomi_sid TEXT, sektor_ekonomi_lbu TEXT, asuransi TEXT, "
                + "tp_produk TEXT, sumber_aplikasi TEXT, loan_type TEXT, status TEXT, "
                + "tanggal TEXT, total_eksposur TEXT, maksimum_angsuran TEXT, bunga_bulan TEXT, "
                + "note TEXT, customer_type TEXT, message TEXT, description TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PERSONAL + " (id TEXT, ref_no TEXT, nik TEXT, cif_las TEXT, nama_bidang_usaha TEXT, "
                + "nama TEXT, tgl_lahir TEXT, tempat_lahir TEXT, status_pernikahan TEXT, "
                + "nama_pasangan TEXT, tgl_lahir_pasangan TEXT, nik_pasangan TEXT, "
                + "perjanjian_pisah_harta TEXT, jumlah_tanggungan TEXT, bidang_usaha TEXT, "
                + "status_gelar TEXT, keterangan_status_gelar TEXT, jenis_kelamin TEXT, "
                + "nama_ibu TEXT, alamat TEXT, rt TEXT, rw TEXT, kelurahan TEXT, kecamatan TEXT, "
                + "kabupaten TEXT, kode_pos TEXT, no_hp TEXT, lama_menetap TEXT, email TEXT, "
                + "tgl_mulai_usaha TEXT, pernah_pinjam TEXT, bidang_usaha_lain TEXT, "
                + "dati2_usaha TEXT, ktp_expiry_date TEXT, data34 TEXT, telp TEXT, "
                + "tgl_mulai_debitur TEXT, data37 TEXT, kepemilikan_tempat_tinggal TEXT, "
                + "jenis_rekening TEXT, nama_bank_lain TEXT, pekerjaan TEXT, alamat_usaha TEXT, "
                + "nama_perusahaan TEXT, resident_flag TEXT, data45 TEXT, data46 TEXT, "
                + "bank_lain TEXT, data48 TEXT, data49 TEXT, data50 TEXT, sektor_ekonomi TEXT, "
                + "transaksi_normal_harian TEXT, alias TEXT, dati2 TEXT, dati2_domisili TEXT, "
                + "agama TEXT, no_ktp_pasangan TEXT, alamat_domisili TEXT, rt_domisili TEXT, "
                + "rw_domisili TEXT, kode_pos_domisili TEXT, kelurahan_domisili TEXT, "
                + "kecamatan_domisili TEXT, kota_domisili TEXT, provinsi_domisili TEXT, "
                + "alamat_pasangan TEXT, rt_pasangan TEXT, rw_pasangan TEXT, "
                + "kode_pos_pasangan TEXT, kelurahan_pasangan TEXT, kecamatan_pasangan TEXT, "
                + "kota_pasangan TEXT, dati2_pasangan TEXT, provinsi_pasangan TEXT, "
                + "tujuan_membuka_rekening TEXT, penghasilan_per_bulan TEXT, jenis_pekerjaan TEXT, "
                + "detail_json TEXT, status_flag TEXT, bidang_usaha_sampingan TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ALAMAT + " (id TEXT, ref_no TEXT, npwp TEXT, fid_cif_las TEXT, tp_produk TEXT, "
                + "tahapan TEXT, branch TEXT, nama_debitur TEXT, alias TEXT, gelar TEXT, "
                + "bidang_usaha TEXT, lama_usaha TEXT, tempat_akta_awal TEXT, no_akta_awal TEXT, "
                + "tgl_akta_awal TEXT, no_akta_akhir TEXT, tgl_akta_akhir TEXT, "
                + "status_badan_hukum TEXT, alamat TEXT, rt TEXT, rw TEXT, kelurahan TEXT, "
                + "kecamatan TEXT, kabupaten TEXT, dati2 TEXT, provinsi TEXT, kode_pos TEXT, "
                + "no_hp TEXT, fixed_line TEXT, tgl_mulai_debitur TEXT, jenis_rekening TEXT, "
                + "nama_bank_lain TEXT, pernah_pinjam TEXT, sumber_utama TEXT, alamat_usaha TEXT, "
                + "kelurahan_usaha TEXT, kecamatan_usaha TEXT, kode_pos_usaha TEXT, "
                + "kota_usaha TEXT, dati2_usaha TEXT, provinsi_usaha TEXT, keterangan TEXT, "
                + "pendapatan_per_bulan TEXT, omzet TEXT, status_gelar TEXT, "
                + "kode_status_gelar TEXT, federal_wh_code TEXT, customer_type TEXT, "
                + "sub_customer_type TEXT, hub_debitur TEXT, segmen_bisnis_bri TEXT, "
                + "transaksi_normal_harian TEXT, jenis_badan_usaha TEXT, "
                + "bidang_usaha_brinets TEXT, bentuk_badan_usaha TEXT, tipe_id TEXT, no_siup TEXT, "
                + "tgl_kadaluarsa_siup TEXT, tgl_terbit_siup TEXT, no_tdp TEXT, "
                + "tgl_kadaluarsa_tdp TEXT, tgl_terbit_tdp TEXT, fax TEXT, "
                + "tujuan_buka_rekening TEXT, penghasilan_per_bulan TEXT, omzet_per_bulan TEXT, "
                + "transaksi_normal_harian_brinets TEXT, sumber_utama_brinets TEXT, "
                + "jml_tenaga_kerja TEXT, golongan_debitur TEXT, email TEXT, resident_flag TEXT, "
                + "golongan_debitur_lbu TEXT, suplesi TEXT, bidang_usaha_lain TEXT, latitude TEXT, "
                + "longitude TEXT, data77 TEXT, data78 TEXT, detail TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USAHA + " (id TEXT, id_prakarsa TEXT, fid_cif_las TEXT, nama_perusahaan TEXT, npwp TEXT, "
                + "identitas_usaha TEXT, data6 TEXT, data7 TEXT, tgl_usaha TEXT, data9 TEXT, "
                + "jml_tenaga TEXT, surat_keterangan TEXT, tdp TEXT, tdp_exp TEXT, tdp_next TEXT, "
                + "siup TEXT, siup_exp TEXT, siup_next TEXT, situ TEXT, situ_exp TEXT, "
                + "situ_next TEXT, siujk TEXT, siujk_exp TEXT, siujk_next TEXT, ape TEXT, "
                + "ape_exp TEXT, ape_next TEXT, ijin_lain TEXT, ijin_lain_exp TEXT, "
                + "ijin_lain_next TEXT, ijin_lain2 TEXT, ijin_lain2_exp TEXT, "
                + "ijin_lain2_next TEXT, api TEXT, api_exp TEXT, api_next TEXT, alamat_usaha TEXT, "
                + "rt_usaha TEXT, rw_usaha TEXT, kode_pos_usaha TEXT, provinsi_usaha TEXT, "
                + "kota_usaha TEXT, kecamatan_usaha TEXT, kelurahan_usaha TEXT, "
                + "status_kepemilikan TEXT, trx_harian TEXT, detail_json TEXT, data36 TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CREDIT_LIMIT + " (id TEXT, omzet TEXT, biaya_hpp TEXT, upah_tenaga_kerja TEXT, "
                + "biaya_listrik TEXT, biaya_pajak TEXT, biaya_rumah_tangga TEXT, biaya_lain TEXT, "
                + "angsur TEXT, pendapatan_netto TEXT, pendapatan_sampingan TEXT, laba_rugi TEXT, "
                + "jenis_analisa TEXT, detail_json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CREDIT_APPLICATION + " (id TEXT, plafond TEXT, jangka_waktu TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ANALYSIS + " (id TEXT, pn TEXT, branch TEXT, id_permohonan TEXT, tingkat_kepercayaan TEXT, "
                + "riwayat_hub_bank TEXT, perilaku_pribadi TEXT, pemasaran TEXT, usaha_lain TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NONFINANCIAL + " (analisa_char TEXT, analisa_manajemen TEXT, analisa_pemasaran TEXT, "
                + "analisa_perencanaan_bisnis TEXT, analisa_persaingan TEXT, "
                + "analisa_produksi TEXT, ratas_penjualan_bri TEXT, ratas_penjualan_lain TEXT, "
                + "application_id TEXT)");
        // SQLite numbers id here; updateNonFinansial and deleteParameterNonFinansial find answers
        // by it.
        db.execSQL("CREATE TABLE " + TABLE_PARAM_NON_FINANSIAL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, nilai TEXT, param_db TEXT, "
                + "subparameter TEXT, id_permohonan TEXT)");
        // row_id is the only unique key of a mutation; id holds the application, which all its
        // mutations share.
        db.execSQL("CREATE TABLE " + TABLE_BANK_MUTATION + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, bank_name TEXT, "
                + "credit TEXT, debit TEXT, id TEXT, percentage TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CROSS_SELL_ITEM + " (id TEXT, user_id TEXT, pn TEXT, branch TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_AGUNAN + " (id TEXT, id_prakarsa TEXT, id_agunan_las TEXT, tipe_agunan TEXT, "
                + "atas_nama TEXT, deskripsi_agunan TEXT, detail TEXT, location TEXT, id_host TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SCREENING + " (id TEXT, jenis TEXT, nama TEXT, nik TEXT, tgl_lahir TEXT, tmp_lahir TEXT, "
                + "status_code TEXT, result TEXT, detail TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SID + " (id TEXT, name TEXT, nik TEXT, birth_date TEXT, address TEXT, status TEXT, "
                + "type TEXT, result TEXT, file_name TEXT, file_path TEXT, note TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SICD + " (id TEXT, name TEXT, nik TEXT, status TEXT, birth_date TEXT, cif TEXT, "
                + "account TEXT, kolek TEXT, result TEXT, note TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COLOR + " (id TEXT, flag TEXT, kuning1a TEXT, kuning1b TEXT, kuning1c TEXT, kuning2a TEXT, "
                + "kuning2b TEXT, merah1a TEXT, merah1b TEXT, merah1c TEXT, merah2a TEXT, "
                + "merah2b TEXT, warna TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CREDIT_CHECK + " (id TEXT, daftar_hitam_bi TEXT, daftar_kredit_macet_bi TEXT, "
                + "daftar_hitam_bri TEXT, blm2_thn TEXT, pengalaman_blm2_thn TEXT, laba1_thn TEXT, "
                + "amdal TEXT, equity_ratio TEXT, coverage_ratio TEXT, current_ratio TEXT, "
                + "usaha_dilarang TEXT, krd_rule11 TEXT, krd_rule12 TEXT, ps_krd TEXT, "
                + "score TEXT, result_json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_UPDATE_REQUEST + " (id TEXT, jenis TEXT, nama TEXT, nik TEXT, tgl_lahir TEXT, tmp_lahir TEXT, "
                + "status_code TEXT, result TEXT, detail TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PENGURUS + " (id TEXT, id_profile TEXT, nama TEXT, tgl TEXT, nik TEXT, jabatan TEXT, "
                + "share_kepemilikan TEXT, detail_json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FOTO + " (id_gambar TEXT, id_prakarsa TEXT, file_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HOME_PHOTO + " (id TEXT, prakarsa_id TEXT, file_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DOKUMENTASI + " (id_gambar TEXT, id_prakarsa TEXT, file_name TEXT, jenis_foto TEXT, "
                + "judul_gambar TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PRE_APPROVE + " (id TEXT, nik TEXT, name TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, "
                + "data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, "
                + "ref_no TEXT, prescreening_status TEXT, account_number TEXT, baki TEXT, "
                + "data17 TEXT, data18 TEXT, data19 TEXT, data20 TEXT, data21 TEXT, data22 TEXT, "
                + "data23 TEXT, data24 TEXT, data25 TEXT, data26 TEXT, data27 TEXT, data28 TEXT, "
                + "total_exposure TEXT, progress TEXT, data31 TEXT, type TEXT)");

        // Seeds one version row per known list. updatePendingRequest later finds these rows by
        // type and updates them, rather than adding new ones.
        for (String type : PARAMETER_TYPES) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("version", "0");
            db.insert(TABLE_VERSION, null, values);
        }
    }

    /**
     * Discards every stored row, the user's own data included, and rebuilds the schema. onCreate
     * then seeds every list at version "0" again, so the lists are downloaded anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : ALL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ---- connection

    public void open() {
        // SQLiteOpenHelper keeps the connection it opens, so repeated calls return the same one;
        // openDatabase, prepare and prepareDatabase all forward here.
        getWritableDatabase();
    }

    public void openDatabase() {
        open();
    }

    public void prepare() {
        open();
    }

    public void prepareDatabase() {
        open();
    }

    /** Opens the database before the lookups that follow it. */
    public void loadData() {
        // getReadableDatabase returns the same connection as getWritableDatabase, unless the file
        // can only be opened read-only.
        getReadableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    /** Drops this helper's connection; the next call opens a fresh one. */
    public void reset() {
        // After close, the next getReadableDatabase or getWritableDatabase call in any method
        // opens the file again, so no explicit reopen is needed.
        close();
    }

    /** Leaves the CPP form: the draft stays stored as its pages saved it, and the screen closes. */
    public void exitCppInput(String cppId) {
        // The connection is closed first. finish only happens when the helper was built with an
        // Activity; with any other Context the call only closes.
        close();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Leaves the LKN form: what its pages saved stays stored, and the screen closes. */
    public void exitLkn(String lknNumber) {
        // Same sequence as exitCppInput: close, then finish an Activity context.
        close();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // ---- rows: a model's fields to and from the columns of its table

    private static String column(String fieldName) {
        // Puts an underscore between a lowercase letter or digit and the capital after it, then
        // lowercases the whole name. For example, idPrakarsa gives id_prakarsa, ijinLain2Exp gives
        // ijin_lain2_exp, and kuning1a stays kuning1a.
        return fieldName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    /**
     * Collects instance fields from the class up through its superclasses (Object excluded),
     * subclass fields first. Static, transient and synthetic fields are skipped, and setAccessible
     * lets private fields be read and set.
     */
    private static ArrayList<Field> fieldsOf(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<Field>();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private Set<String> columnsOf(String table) {
        // The cache is static and shared by every helper instance, so access to it is
        // synchronized. Each table's set is filled once and kept for the life of the process.
        synchronized (COLUMNS) {
            Set<String> columns = COLUMNS.get(table);
            if (columns == null) {
                columns = new HashSet<String>();
                Cursor c = getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
                try {
                    while (c.moveToNext()) {
                        columns.add(c.getString(c.getColumnIndex("name")));
                    }
                } finally {
                    c.close();
                }
                COLUMNS.put(table, columns);
            }
            return columns;
        }
    }

    /**
     * The item's fields that are columns of the table. With merge set, null and empty text and
     * empty JSON objects are left out, so an update keeps what is stored there.
     */
    private ContentValues valuesOf(String table, Object item, boolean merge) {
        Set<String> columns = columnsOf(table);
        ContentValues values = new ContentValues();
        try {
            // Fields are matched to columns by name alone; a field whose snake_case name is not a
            // column of this table is ignored.
            for (Field field : fieldsOf(item.getClass())) {
                String name = column(field.getName());
                if (!columns.contains(name)) {
                    continue;
                }
                Object value = field.get(item);
                // On insert a null becomes an explicit NULL; on merge it is left out, so the
                // stored value stays.
                if (value == null) {
                    if (!merge) {
                        values.putNull(name);
                    }
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0; rowOf reads it back as getInt != 0.
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    // Integer and Long are both stored as long, Float and Double as double. Other
                    // number types, such as Short, match no branch and are not written.
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof String || value instanceof JSONObject || value instanceof JSONArray) {
                    // Text counts as empty by its string form, and a JSONObject also counts as
                    // empty when it has no keys. An empty JSONArray prints "[]", which is not
                    // empty, so a merge writes it. Fields of any type not listed above are not
                    // written at all.
                    boolean empty = value.toString().isEmpty()
                            || (value instanceof JSONObject && ((JSONObject) value).length() == 0);
                    if (!(merge && empty)) {
                        values.put(name, value.toString());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // setAccessible was called on every field, so this is not expected; it is rethrown as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model through its shortest constructor and then sets every field from the row. */
    private static <T> T rowOf(Cursor c, Class<T> type) throws JSONException {
        try {
            Constructor<?> shortest = null;
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                // Only strictly fewer parameters replaces the pick, so among constructors of equal
                // length the first one getDeclaredConstructors returns wins. A no-argument
                // constructor, where one exists, is always chosen.
                if (shortest == null || constructor.getParameterTypes().length < shortest.getParameterTypes().length) {
                    shortest = constructor;
                }
            }
            Class<?>[] parameters = shortest.getParameterTypes();
            Object[] arguments = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                // zero, false or null: the default value of the parameter's type
                arguments[i] = parameters[i].isPrimitive() ? Array.get(Array.newInstance(parameters[i], 1), 0) : null;
            }
            shortest.setAccessible(true);
            // The constructor body runs with these zero and null arguments. A field it sets from
            // them keeps that value only when the row has no column for that field.
            T item = type.cast(shortest.newInstance(arguments));
            for (Field field : fieldsOf(type)) {
                // getColumnIndex gives -1 when the row has no column for the field, and the field
                // then keeps what the constructor gave it.
                int i = c.getColumnIndex(column(field.getName()));
                if (i < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                // A NULL column clears a reference field but leaves a primitive at its constructor
                // value, since a primitive cannot hold null.
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(item, null);
                    }
                } else if (t == String.class) {
                    field.set(item, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    field.set(item, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(item, c.getLong(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(item, c.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(item, c.getFloat(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(item, c.getInt(i) != 0);
                } else if (t == JSONObject.class) {
                    // Any text that is not a JSON object, including "", makes the constructor
                    // throw JSONException, which ends the whole query.
                    field.set(item, new JSONObject(c.getString(i)));
                } else if (t == JSONArray.class) {
                    field.set(item, new JSONArray(c.getString(i)));
                }
            }
            // Fields of a type with no branch above keep the constructor's value.
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> ArrayList<T> queryList(Class<T> type, String table, String where, String... args) {
        try {
            // Turns a stored JSON text that does not parse into an unchecked
            // IllegalStateException, so the many callers need no throws clause.
            return queryRows(type, table, where, args);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows as models; a stored JSON text that does not parse throws. */
    private <T> ArrayList<T> queryRows(Class<T> type, String table, String where, String... args) throws JSONException {
        ArrayList<T> items = new ArrayList<T>();
        // null columns selects every column. Ordering by rowid makes queryFirst return the match
        // with the lowest rowid.
        Cursor c = getReadableDatabase().query(table, null, where, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                items.add(rowOf(c, type));
            }
        } finally {
            c.close();
        }
        return items;
    }

    private <T> T queryFirst(Class<T> type, String table, String where, String... args) {
        // Reads every matching row and keeps the first one; it returns null when nothing matches.
        ArrayList<T> items = queryList(type, table, where, args);
        return items.isEmpty() ? null : items.get(0);
    }

    /** One text column of the rows, in order, each value once. */
    private ArrayList<String> queryColumn(String table, String column, String where, String... args) {
        ArrayList<String> values = new ArrayList<String>();
        // The true flag makes the query SELECT DISTINCT, which drops repeated values.
        Cursor c = getReadableDatabase().query(true, table, new String[]{column}, where, args, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // getString(0) reads the one selected column; a NULL value is added to the list as
                // null.
                values.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return values;
    }

    private int countRows(String table, String where, String... args) {
        // With a null where there is no WHERE clause and args must be empty. Otherwise each ? in
        // where takes the next argument in order.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table
                + (where == null ? "" : " WHERE " + where), args);
        try {
            // COUNT(*) yields one row; the 0 fallback covers a cursor with none.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private long insertRow(String table, Object item) {
        ContentValues values = valuesOf(table, item, false);
        String autoKey = AUTO_KEYS.get(table);
        // values.get returns null both when the key is absent and when it was put as NULL; a
        // present "" is caught by the second test. For example, a BankMutation whose row id is ""
        // is inserted without row_id, and SQLite assigns the next number.
        if (autoKey != null && (values.get(autoKey) == null || values.getAsString(autoKey).isEmpty())) {
            values.remove(autoKey);
        }
        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert failed.
        return getWritableDatabase().insert(table, null, values);
    }

    /** Merges the item's filled fields into the matching rows; returns how many rows matched. */
    private int updateRow(String table, Object item, String where, String... args) {
        ContentValues values = valuesOf(table, item, true);
        // A record whose fields are all null or empty yields no values. The statement is then
        // skipped and 0 returned, even when a matching row exists.
        if (values.size() == 0) {
            return 0;
        }
        // SQLite counts every row the where clause matched, whether or not its values changed.
        return getWritableDatabase().update(table, values, where, args);
    }

    /** Updates the matching rows, or inserts the item when none match; returns the rows written. */
    private int saveRow(String table, Object item, String where, String... args) {
        // Example: one row with the id exists and the item fills two fields, so those two columns
        // are updated and 1 is returned. If no row exists, the whole item is inserted, with NULL
        // for its null fields.
        if (countRows(table, where, args) > 0) {
            // Taking max with 1 reports an existing row as written, even when the merge had
            // nothing to change and updateRow returned 0.
            return Math.max(updateRow(table, item, where, args), 1);
        }
        // insert gives -1 on failure, reported here as 0 rows written.
        return insertRow(table, item) == -1 ? 0 : 1;
    }

    private int deleteRows(String table, String where, String... args) {
        // A null where deletes every row of the table.
        return getWritableDatabase().delete(table, where, args);
    }

    private static String empty(String value) {
        // SQLiteDatabase rejects a null bind argument, so lookups bind "" instead; a null key then
        // matches only rows whose column holds the empty string.
        return value == null ? "" : value;
    }

    // ---- parameter versions: the version of each reference list stored here

    /** The stored version row of one list, or null when the list is unknown. */
    public PendingRequest getVersionByType(String type) {
        // type is bound as given, so it must not be null.
        return queryFirst(PendingRequest.class, TABLE_VERSION, "type = ?", type);
    }

    /** Records the item's version as the stored one for its list, once the list is downloaded. */
    public void updatePendingRequest(PendingRequest request) {
        // The item's requestMethod is the list type that keys the row, and only fields whose
        // column name is type or version reach the table. For example, a request keyed "kodepos"
        // that carries version "12" updates that list's row, while an unknown type inserts a new
        // row.
        saveRow(TABLE_VERSION, request, "type = ?", request.getRequestMethod());
    }

    /**
     * This method and the five after it all save the version row through updatePendingRequest;
     * none of them removes a row.
     */
    public void deletePendingRequest(PendingRequest request) {
        updatePendingRequest(request);
    }

    public void removePendingRequest(PendingRequest request) {
        updatePendingRequest(request);
    }

    public void insertPendingRequest(PendingRequest request) {
        updatePendingRequest(request);
    }

    public void insert(PendingRequest request) {
        updatePendingRequest(request);
    }

    public void saveRequest(PendingRequest request) {
        updatePendingRequest(request);
    }

    public void saveService(PendingRequest request) {
        updatePendingRequest(request);
    }

    // ---- lookup: code lists of one type each (GolonganDebitur, HubunganBank, SifatKredit, ...)

    public void clearLookup(String type) {
        // Removes only the rows of this type; type is bound as given and must not be null.
        deleteRows(TABLE_LOOKUP, "type = ?", type);
    }

    public void clearCategory(String type) {
        clearLookup(type);
    }

    public void clearLookupItems(String type) {
        clearLookup(type);
    }

    public void deleteLookupByType(String type) {
        clearLookup(type);
    }

    /**
     * Shares its name with the no-argument clearTable below, which empties parameter_analisa
     * instead of clearing one lookup type.
     */
    public void clearTable(String type) {
        clearLookup(type);
    }

    /** Starts the refill of one lookup type: its stored rows are removed before the new ones come. */
    public void setTableName(String type) {
        clearLookup(type);
    }

    public void insertLookup(LookupItem item) {
        // A plain insert with no duplicate check, so refilling a type without clearing it first
        // leaves two copies of each row.
        insertRow(TABLE_LOOKUP, item);
    }

    public void insertLookupItem(LookupItem item) {
        insertLookup(item);
    }

    public void insertItem(LookupItem item) {
        insertLookup(item);
    }

    public void insert(LookupItem item) {
        insertLookup(item);
    }

    public LookupItem getLookup(String code, String type) {
        // code goes through empty, but type is bound as given; the earliest stored match is
        // returned.
        return queryFirst(LookupItem.class, TABLE_LOOKUP, "code = ? AND type = ?", empty(code), type);
    }

    public LookupItem getLookupItem(String code, String type) {
        return getLookup(code, type);
    }

    public ArrayList<LookupItem> getLookupItems(String type) {
        // type is bound as given; the rows come back in rowid order.
        return queryList(LookupItem.class, TABLE_LOOKUP, "type = ?", type);
    }

    // ---- parameter_analisa: answer options of the non-financial analysis

    public void clearTable() {
        // Empties the whole parameter_analisa table, for every parameter and flag.
        deleteRows(TABLE_PARAMETER, null);
    }

    public void insertParameter(AnswerOption option) {
        // A plain insert with no duplicate check; clearTable() empties the table.
        insertRow(TABLE_PARAMETER, option);
    }

    public ArrayList<AnswerOption> getAnswerOptions() {
        return queryList(AnswerOption.class, TABLE_PARAMETER, null);
    }

    /** The option of one question (parameter) stored under the given code (poin). */
    public AnswerOption getAnswerOption(String code, String parameter) {
        // code is matched against the poin column, not against an id.
        return queryFirst(AnswerOption.class, TABLE_PARAMETER, "poin = ? AND parameter = ?", empty(code), parameter);
    }

    /** The options of one question whose flag is the product's flag name or value. */
    public ArrayList<AnswerOption> getAnswerOptions(String parameter, String flagName, String flagValue) {
        // Example: flagName "X" with flagValue null gives flag IN ('X', ''), so rows with an empty
        // flag also match. parameter must not be null.
        return queryList(AnswerOption.class, TABLE_PARAMETER, "parameter = ? AND flag IN (?, ?)",
                parameter, empty(flagName), empty(flagValue));
    }

    // ---- data_non_finansial_sme: questions and answer options of the SME non-financial analysis

    public void clearDataNonFinansialSme() {
        deleteRows(TABLE_NON_FINANSIAL_SME, null);
    }

    public void insertDataNonFinansialSme(AnswerOption2 option) {
        insertRow(TABLE_NON_FINANSIAL_SME, option);
    }

    /** One row per question (parameter), the first stored for it. */
    public ArrayList<AnswerOption2> getQuestions() {
        // Example: parameter A stored at rowids 3 and 5, and B at 4, gives rows 3 and 4, in rowid
        // order.
        return queryList(AnswerOption2.class, TABLE_NON_FINANSIAL_SME,
                "rowid IN (SELECT MIN(rowid) FROM " + TABLE_NON_FINANSIAL_SME + " GROUP BY parameter)");
    }

    public ArrayList<AnswerOption2> getAnswerOptions(String parameter) {
        return queryList(AnswerOption2.class, TABLE_NON_FINANSIAL_SME, "parameter = ?", empty(parameter));
    }

    // ---- mapping_loan_type: sandi STP per product and loan type

    public void clearMappingLoanTypes() {
        deleteRows(TABLE_MAPPING_LOAN_TYPE, null);
    }

    public void insertMappingLoanType(MappingLoanTypeItem item) {
        insertRow(TABLE_MAPPING_LOAN_TYPE, item);
    }

    public ArrayList<MappingLoanTypeItem> getMappingLoanTypes(String productType, String loanType) {
        return queryList(MappingLoanTypeItem.class, TABLE_MAPPING_LOAN_TYPE, "tp_produk = ? AND loan_type = ?",
                empty(productType), empty(loanType));
    }

    // ---- sekon_tujuan: business types; a download is staged and replaces the list when complete

    public void insertBusinessTypeInfo(BusinessTypeInfo item) {
        // staged is set after valuesOf, so it overrides any staged value the model carries.
        // Readers filter on staged = 0, so these rows stay hidden until
        // completeBusinessTypeInfoSync.
        ContentValues values = valuesOf(TABLE_SEKON_TUJUAN, item, false);
        values.put("staged", 1);
        getWritableDatabase().insert(TABLE_SEKON_TUJUAN, null, values);
    }

    public void insertSekonTujuan(BusinessTypeInfo item) {
        insertBusinessTypeInfo(item);
    }

    /** The staged rows of a finished download replace the list held so far. */
    public void completeBusinessTypeInfoSync() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The old live rows must go before the promotion; done the other way round, this
            // delete would also remove the new rows.
            db.delete(TABLE_SEKON_TUJUAN, "staged = 0", null);
            ContentValues values = new ContentValues();
            values.put("staged", 0);
            // Promotes every staged row in the table, whichever insert call added it.
            db.update(TABLE_SEKON_TUJUAN, values, null, null);
            // Without this call, endTransaction rolls back, so an exception part way through
            // leaves the old list live and the staged rows still waiting.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void finishSekonTujuanInsert() {
        completeBusinessTypeInfoSync();
    }

    public BusinessTypeInfo getBusinessTypeInfo(String code) {
        // Only live rows are searched; the staged rows of a download in progress are not seen
        // here.
        return queryFirst(BusinessTypeInfo.class, TABLE_SEKON_TUJUAN, "staged = 0 AND code = ?", empty(code));
    }

    public ArrayList<BusinessTypeInfo> getBusinessTypes() {
        // Live rows only, in rowid order.
        return queryList(BusinessTypeInfo.class, TABLE_SEKON_TUJUAN, "staged = 0");
    }

    public ArrayList<BusinessTypeInfo> getBusinessTypeList() {
        return getBusinessTypes();
    }

    // ---- kode_pos: postal codes with their region

    public void clearRegionData() {
        deleteRows(TABLE_KODE_POS, null);
    }

    public void insertRegionData(RegionData item) {
        insertRow(TABLE_KODE_POS, item);
    }

    /** The region of a postal code, or of a dati2 code. */
    public RegionData getRegion(String code) {
        // One code is tried as both a postal code and a dati2 code; when it matches rows of each
        // kind, the row stored first wins.
        return queryFirst(RegionData.class, TABLE_KODE_POS, "kode_pos = ? OR kode_dati2 = ?", empty(code), empty(code));
    }

    public RegionData getRegionData(String code) {
        return getRegion(code);
    }

    public ArrayList<RegionData> getRegionDataList() {
        return queryList(RegionData.class, TABLE_KODE_POS, null);
    }

    // ---- pekerjaan: occupations

    public void deleteAllPekerjaan() {
        deleteRows(TABLE_PEKERJAAN, null);
    }

    public void insertPekerjaan(BankLain item) {
        // Stores a BankLain in the pekerjaan table. getPekerjaan reads the same rows as Pekerjaan
        // and getBankLainList reads them as BankLain; in each direction only fields whose column
        // name is kode or nama are carried.
        insertRow(TABLE_PEKERJAAN, item);
    }

    public Pekerjaan getPekerjaan(String kode) {
        // Returns the first row whose kode matches, built as a Pekerjaan.
        return queryFirst(Pekerjaan.class, TABLE_PEKERJAAN, "kode = ?", empty(kode));
    }

    public ArrayList<BankLain> getBankLainList() {
        return queryList(BankLain.class, TABLE_PEKERJAAN, null);
    }

    // ---- status_gelar: academic titles

    public void deleteAllGelar() {
        deleteRows(TABLE_GELAR, null);
    }

    public void insertGelar(StatusGelar item) {
        insertRow(TABLE_GELAR, item);
    }

    public StatusGelar getStatusGelar(String code) {
        // Matched on code, not on id.
        return queryFirst(StatusGelar.class, TABLE_GELAR, "code = ?", empty(code));
    }

    public ArrayList<StatusGelar> getStatusGelarList() {
        return queryList(StatusGelar.class, TABLE_GELAR, null);
    }

    // ---- nama_bank: banks

    public void deleteAllBanks() {
        deleteRows(TABLE_BANK, null);
    }

    public void insertBank(NamaBank item) {
        insertRow(TABLE_BANK, item);
    }

    public NamaBank getNamaBank(String code) {
        // Matched on code, not on the nomor column.
        return queryFirst(NamaBank.class, TABLE_BANK, "code = ?", empty(code));
    }

    public ArrayList<NamaBank> getNamaBankList() {
        return queryList(NamaBank.class, TABLE_BANK, null);
    }

    // ---- jabatan: positions of company officers

    public void deleteAllJabatan() {
        deleteRows(TABLE_JABATAN, null);
    }

    public void insertJabatan(Jabatan item) {
        insertRow(TABLE_JABATAN, item);
    }

    public Jabatan getJabatanByKode(String kode) {
        // Matched on kode, not on id.
        return queryFirst(Jabatan.class, TABLE_JABATAN, "kode = ?", empty(kode));
    }

    public Jabatan getJabatan(String kode) {
        return getJabatanByKode(kode);
    }

    public ArrayList<Jabatan> getJabatanList() {
        return queryList(Jabatan.class, TABLE_JABATAN, null);
    }

    public ArrayList<Jabatan> getListJabatan() {
        return getJabatanList();
    }

    // ---- jenis_pekerjaan: job types

    public void clearJenisPekerjaan() {
        deleteRows(TABLE_JENIS_PEKERJAAN, null);
    }

    public void insertJenisPekerjaan(JenisPekerjaan item) {
        insertRow(TABLE_JENIS_PEKERJAAN, item);
    }

    public JenisPekerjaan getJenisPekerjaan(String kode) {
        return queryFirst(JenisPekerjaan.class, TABLE_JENIS_PEKERJAAN, "kode = ?", empty(kode));
    }

    public ArrayList<JenisPekerjaan> getJenisPekerjaanList() {
        return queryList(JenisPekerjaan.class, TABLE_JENIS_PEKERJAAN, null);
    }

    // ---- cross_sell: the cross-selling products offered

    public void clearCrossSell() {
        deleteRows(TABLE_CROSS_SELL, null);
    }

    public void insertCrossSell(CrossSell item) {
        insertRow(TABLE_CROSS_SELL, item);
    }

    public ArrayList<CrossSell> getCrossSellProducts() {
        return queryList(CrossSell.class, TABLE_CROSS_SELL, null);
    }

    // ---- uker: branches

    public void clearBranches() {
        deleteRows(TABLE_UKER, null);
    }

    public void insertBranch(BranchRecord item) {
        insertRow(TABLE_UKER, item);
    }

    public ArrayList<BranchRecord> getBranchRecords() {
        return queryList(BranchRecord.class, TABLE_UKER, null);
    }

    // ---- loan_type: tenor, instalment pattern and grace period per product, loan type and plafond

    public void deleteAllLoanTypes() {
        deleteRows(TABLE_LOAN_TYPE, null);
    }

    public void insertLoanItem(LoanItem item) {
        insertRow(TABLE_LOAN_TYPE, item);
    }

    /** The parameter row of a product (tp_produk). */
    public LoanItem getProduct(String productId) {
        // Returns the first stored row of the product, whatever its usage type or plafond range.
        return queryFirst(LoanItem.class, TABLE_LOAN_TYPE, "tp_produk = ?", empty(productId));
    }

    /** The tenors offered for a product and loan type at the given plafond, one row per tenor. */
    public ArrayList<LoanItem> getLoanTerms(String productType, String loanType, String plafond) {
        // tenor and pattern are null, so neither one filters; a "" tenor would instead match only
        // rows with an empty jangka_waktu.
        return loanItems("jangka_waktu", productType, loanType, plafond, null, null);
    }

    /** The instalment patterns offered for a product, loan type, plafond and tenor. */
    public ArrayList<LoanItem> getLoanItems(String productType, String loanType, String plafond, String tenor) {
        return loanItems("pola_angsuran", productType, loanType, plafond, tenor, null);
    }

    /** The grace periods offered for a product, loan type, plafond, tenor and instalment pattern. */
    public ArrayList<LoanItem> getGraceOptions(String productType, String loanType, String plafond, String tenor, String pattern) {
        return loanItems("grace_periode", productType, loanType, plafond, tenor, pattern);
    }

    /** Every tenor stored, one row per tenor. */
    public ArrayList<LoanItem> getPeriodOptions() {
        // Example: rows at rowids 1, 2 and 3 with tenors 12, 12 and 24 give rows 1 and 3, across
        // every product.
        return queryList(LoanItem.class, TABLE_LOAN_TYPE,
                "rowid IN (SELECT MIN(rowid) FROM " + TABLE_LOAN_TYPE + " GROUP BY jangka_waktu)");
    }

    /**
     * The first row for each value of the column among the rows of the product and loan type whose
     * plafond range holds the amount (and that have the tenor and pattern, when given).
     */
    private ArrayList<LoanItem> loanItems(String distinctColumn, String productType, String loanType, String plafond,
                                          String tenor, String pattern) {
        // the amount as typed ("10.000.000") is compared as a number; no amount, no plafond filter
        String amount = empty(plafond).replaceAll("[^0-9]", "");
        // the screens pass the usage type by name ("Modal Kerja", "Investasi", "Konsumtif")
        String where = "tp_produk = ? AND tujuan_penggunaan = ?"
                + (amount.isEmpty() ? "" : " AND (min_plafond = '' OR CAST(min_plafond AS REAL) <= ?)"
                        + " AND (max_plafond = '' OR CAST(max_plafond AS REAL) >= ?)")
                + (tenor == null ? "" : " AND jangka_waktu = ?")
                + (pattern == null ? "" : " AND pola_angsuran = ?");
        // Arguments are added in the same order as the ? marks in where: the product, then the
        // usage type (matched against tujuan_penggunaan, not loan_type), the amount twice, and
        // then tenor and pattern when given. Reordering either side binds them to the wrong marks.
        ArrayList<String> args = new ArrayList<String>();
        args.add(empty(productType));
        args.add(empty(loanType));
        // The amount is bound twice, once for the minimum bound and once for the maximum bound.
        if (!amount.isEmpty()) {
            args.add(amount);
            args.add(amount);
        }
        // null means no filter, while an empty string filters to rows holding ''.
        if (tenor != null) {
            args.add(tenor);
        }
        if (pattern != null) {
            args.add(pattern);
        }
        // CAST gives the bounds REAL affinity, so SQLite compares the bound text as a number.
        // Example: an amount of 10000000 passes against min 5000000 and max 50000000, and against
        // a '' min it passes on the empty-bound test, but a NULL bound fails both tests and drops
        // the row. The outer query then keeps the lowest rowid for each distinct value of the
        // chosen column.
        return queryList(LoanItem.class, TABLE_LOAN_TYPE, "rowid IN (SELECT MIN(rowid) FROM " + TABLE_LOAN_TYPE
                + " WHERE " + where + " GROUP BY " + distinctColumn + ")", args.toArray(new String[0]));
    }

    // ---- sektor_ekonomi: economic sectors

    public void deleteAllSektorEkonomi() {
        deleteRows(TABLE_SEKTOR_EKONOMI, null);
    }

    public void insertSektorEkonomi(BidangUsaha item) {
        insertRow(TABLE_SEKTOR_EKONOMI, item);
    }

    public BidangUsaha getBidangUsaha(String code) {
        return queryFirst(BidangUsaha.class, TABLE_SEKTOR_EKONOMI, "code = ?", empty(code));
    }

    public ArrayList<BidangUsaha> getBidangUsahaList() {
        return queryList(BidangUsaha.class, TABLE_SEKTOR_EKONOMI, null);
    }

    // ---- promo_briguna: BRIGUNA promotions

    public void deleteAllPromoBriguna() {
        deleteRows(TABLE_PROMO, null);
    }

    public void insertPromoBriguna(PromoItem item) {
        insertRow(TABLE_PROMO, item);
    }

    // ---- notification: notifications downloaded from the server; status "n" new, "r" read

    public ArrayList<NotificationItem> getNotifications() {
        return queryList(NotificationItem.class, TABLE_NOTIFICATION, null);
    }

    public int countNotificationsByHostId(String hostId) {
        // Counts rows whose id equals the argument; 0 means this notification is not stored yet.
        return countRows(TABLE_NOTIFICATION, "id = ?", empty(hostId));
    }

    public void insertNotification(NotificationItem item) {
        insertRow(TABLE_NOTIFICATION, item);
    }

    public NotificationItem getNotif(String id) {
        return queryFirst(NotificationItem.class, TABLE_NOTIFICATION, "id = ?", empty(id));
    }

    public void updateNotif(NotificationItem item) {
        // Merge update. An item carrying only a new status and "" everywhere else changes only the
        // status column; a count of 0 matched rows is not reported.
        updateRow(TABLE_NOTIFICATION, item, "id = ?", empty(item.getId()));
    }

    // ---- cpp: prospects (calon penerima pinjaman) and LKN contacts

    public ArrayList<CppRecord> getCppList() {
        return queryList(CppRecord.class, TABLE_CPP, null);
    }

    public CppRecord getCppRecord(String id) {
        return queryFirst(CppRecord.class, TABLE_CPP, "id = ?", empty(id));
    }

    public CppRecord getCpp(String id) {
        return getCppRecord(id);
    }

    public CppRecord getCppById(String id) {
        return getCppRecord(id);
    }

    public CppRecord getContact(String id) {
        return getCppRecord(id);
    }

    /** The record of this id the LKN photo page has just submitted. */
    public CppRecord findRecord(String id) {
        return getCppRecord(id);
    }

    public CppRecord getCppByNik(String nik) {
        // Returns the first stored prospect with this NIK; later rows with the same NIK are not
        // returned here.
        return queryFirst(CppRecord.class, TABLE_CPP, "nik = ?", empty(nik));
    }

    public int countCpp(String id) {
        // Can be more than 1 after repeated inserts; getCppRecord returns only the first of those
        // rows.
        return countRows(TABLE_CPP, "id = ?", empty(id));
    }

    public int countById(String id) {
        return countCpp(id);
    }

    public void insertCpp(CppRecord record) {
        // Inserts without checking the id; saveCppRecord updates instead when the id is stored.
        insertRow(TABLE_CPP, record);
    }

    public void insertCppRecord(CppRecord record) {
        insertCpp(record);
    }

    public void insertRecord(CppRecord record) {
        insertCpp(record);
    }

    public void insert(CppRecord record) {
        insertCpp(record);
    }

    public int updateCpp(CppRecord record) {
        // Returns the rows matched: 0 when the id is not stored or when the record has nothing
        // filled to write.
        return updateRow(TABLE_CPP, record, "id = ?", empty(record.getId()));
    }

    public int updateCppRecord(CppRecord record) {
        return updateCpp(record);
    }

    public int updateRecord(CppRecord record) {
        return updateCpp(record);
    }

    /** Each page of the CPP form saves its own fields into the one record of the prospect. */
    public int saveCppRecord(CppRecord record) {
        return saveRow(TABLE_CPP, record, "id = ?", empty(record.getId()));
    }

    public int saveCpp(CppRecord record) {
        return saveCppRecord(record);
    }

    /** Links the prospect to the application the server numbered for it. */
    public void updateCppRefno(String refNo, String id) {
        // Writes personal_data_id directly instead of merging, so a null refNo stores NULL; no
        // other column changes.
        ContentValues values = new ContentValues();
        values.put("personal_data_id", refNo);
        getWritableDatabase().update(TABLE_CPP, values, "id = ?", new String[]{empty(id)});
    }

    /** Marks the prospect as sent on as an application. */
    public void markSubmitted(String id) {
        ContentValues values = new ContentValues();
        // Sets only the status column and leaves every other field of the prospect as stored.
        values.put("status", "submitted");
        getWritableDatabase().update(TABLE_CPP, values, "id = ?", new String[]{empty(id)});
    }

    public void deleteCpp(String id) {
        // Removes only the prospect's cpp row.
        deleteRows(TABLE_CPP, "id = ?", empty(id));
    }

    public void deleteCppRecord(String id) {
        deleteCpp(id);
    }

    public void deleteContact(String id) {
        deleteCpp(id);
    }

    // ---- daily_activity: planned and done visits; id_tipe holds the application (prakarsa) id

    public ArrayList<DailyActivity2> getDailyActivities() {
        return queryList(DailyActivity2.class, TABLE_DAILY, null);
    }

    public ArrayList<DailyActivity2> getDailyList() {
        return getDailyActivities();
    }

    /** The activities of the whole team held on this device. */
    public ArrayList<DailyActivity2> getTeamDailyActivities(String pn) {
        // pn is not part of the query, so the result equals getDailyActivities.
        return getDailyActivities();
    }

    public ArrayList<DailyActivity2> getOwnDailyActivities(String pn) {
        return queryList(DailyActivity2.class, TABLE_DAILY, "pn = ?", empty(pn));
    }

    public ArrayList<DailyActivity2> getDailyActivitiesByDate(String date) {
        // An exact text match on tgl_plan, so the date must be written in the same format as the
        // stored one.
        return queryList(DailyActivity2.class, TABLE_DAILY, "tgl_plan = ?", empty(date));
    }

    public ArrayList<DailyActivity2> getDailyByDate(String date) {
        return getDailyActivitiesByDate(date);
    }

    public DailyActivity2 getDailyActivity(String id) {
        return queryFirst(DailyActivity2.class, TABLE_DAILY, "id = ?", empty(id));
    }

    public DailyActivity2 getDailyActivityById(String id) {
        return getDailyActivity(id);
    }

    /** The activity of this id, or else the one of the application with this id. */
    public DailyActivity2 getDailyActivity2(String id) {
        // Example: an id that names no activity but equals one activity's id_tipe returns that
        // activity; when neither matches, the result is null.
        DailyActivity2 activity = getDailyActivity(id);
        return activity != null ? activity : getDailyActivityByPrakarsa(id);
    }

    public DailyActivity2 getDailyActivityByHostId(String hostId) {
        // Keyed by id_host; the first stored match is returned.
        return queryFirst(DailyActivity2.class, TABLE_DAILY, "id_host = ?", empty(hostId));
    }

    public DailyActivity2 getDailyActivityByIdHost(String hostId) {
        return getDailyActivityByHostId(hostId);
    }

    public DailyActivity2 findDailyActivity(String hostId) {
        return getDailyActivityByHostId(hostId);
    }

    public DailyActivity2 getDailyActivityByPrakarsa(String prakarsaId) {
        return queryFirst(DailyActivity2.class, TABLE_DAILY, "id_tipe = ?", empty(prakarsaId));
    }

    public DailyActivity2 getDailyActivityByPrakarsaId(String prakarsaId) {
        return getDailyActivityByPrakarsa(prakarsaId);
    }

    public DailyActivity2 getDailyActivityByNik(String nik) {
        return queryFirst(DailyActivity2.class, TABLE_DAILY, "nik = ?", empty(nik));
    }

    public DailyActivity2 getDailyActivityByIdNumber(String nik) {
        return getDailyActivityByNik(nik);
    }

    public int countDailyActivity(String id) {
        return countRows(TABLE_DAILY, "id = ?", empty(id));
    }

    public void insertDailyActivity(DailyActivity2 activity) {
        // A plain insert; saveDailyActivity avoids a second row with the same id.
        insertRow(TABLE_DAILY, activity);
    }

    public void addDailyActivity(DailyActivity2 activity) {
        insertDailyActivity(activity);
    }

    public int updateDailyActivity(DailyActivity2 activity) {
        // Merge update by id. It returns 0 when the id is absent, and no row is inserted in that
        // case.
        return updateRow(TABLE_DAILY, activity, "id = ?", empty(activity.getId()));
    }

    public int saveDailyActivity(DailyActivity2 activity) {
        return saveRow(TABLE_DAILY, activity, "id = ?", empty(activity.getId()));
    }

    /** Stores the activity's PIC list as given, also when it has become empty. */
    public void updatePicList(DailyActivity2 activity) {
        ContentValues values = new ContentValues();
        // Writes only the pic column, without merge: a null list becomes "[]" instead of leaving
        // the stored list, as updateDailyActivity would.
        values.put("pic", activity.getPic() == null ? new JSONArray().toString() : activity.getPic().toString());
        getWritableDatabase().update(TABLE_DAILY, values, "id = ?", new String[]{empty(activity.getId())});
    }

    // ---- nearby: the customers near the user, as last downloaded

    public void clearNearbyList() {
        // Clears the table before a new download, since saveDailyItem only appends.
        deleteRows(TABLE_NEARBY, null);
    }

    /** Adds one downloaded row: the caller's ids repeat within a second, so they key nothing. */
    public void saveDailyItem(DailyHostItem item) {
        insertRow(TABLE_NEARBY, item);
    }

    public ArrayList<DailyHostItem> getNearbyList() {
        return queryList(DailyHostItem.class, TABLE_NEARBY, null);
    }

    // ---- kelolaan: the customers the user manages, as last downloaded

    public void clearKelolaan() {
        // addKelolaan only appends, so a refresh clears the table first.
        deleteRows(TABLE_KELOLAAN, null);
    }

    public void addKelolaan(KelolaanItem item) {
        insertRow(TABLE_KELOLAAN, item);
    }

    public ArrayList<KelolaanItem> getKelolaanList() {
        return queryList(KelolaanItem.class, TABLE_KELOLAAN, null);
    }

    public KelolaanItem getKelolaan(String id) {
        return queryFirst(KelolaanItem.class, TABLE_KELOLAAN, "id = ?", empty(id));
    }

    /** Looked up by row id: its one caller (LanjutPrakarsaKelolaanNew from DetailKelolaanActivity) passes the row id, not the account. */
    public KelolaanItem getPrakarsaKelolaan(String id) {
        return queryFirst(KelolaanItem.class, TABLE_KELOLAAN, "id = ?", empty(id));
    }

    // ---- prakarsa: loan applications; id is the application's reference number

    public ArrayList<Prakarsa> getPrakarsaList() {
        return queryList(Prakarsa.class, TABLE_PRAKARSA, null);
    }

    public ArrayList<Prakarsa> getAllPrakarsa() {
        return getPrakarsaList();
    }

    public ArrayList<Prakarsa> getPrakarsaSearchList() {
        return getPrakarsaList();
    }

    public ArrayList<String> getPrakarsaIds() {
        // Returns the distinct ids of stored applications; getPrakarsaRefNos returns the same
        // list.
        return queryColumn(TABLE_PRAKARSA, "id", null);
    }

    public ArrayList<String> getPrakarsaRefNos() {
        return getPrakarsaIds();
    }

    public Prakarsa getPrakarsa(String id) {
        return queryFirst(Prakarsa.class, TABLE_PRAKARSA, "id = ?", empty(id));
    }

    public Prakarsa getPrakarsaByRefno(String refNo) {
        return getPrakarsa(refNo);
    }

    public int countPrakarsa(String id) {
        return countRows(TABLE_PRAKARSA, "id = ?", empty(id));
    }

    public void insertPrakarsa(Prakarsa prakarsa) {
        // A plain insert; savePrakarsa updates instead when the id is stored.
        insertRow(TABLE_PRAKARSA, prakarsa);
    }

    public int updatePrakarsa(Prakarsa prakarsa) {
        // Merge update by id: fields left null or "" in the prakarsa keep their stored values.
        return updateRow(TABLE_PRAKARSA, prakarsa, "id = ?", empty(prakarsa.getId()));
    }

    public int savePrakarsa(Prakarsa prakarsa) {
        return saveRow(TABLE_PRAKARSA, prakarsa, "id = ?", empty(prakarsa.getId()));
    }

    public void deletePrakarsa(String id) {
        // Removes only the application row; the other tables are cleared by deletePrakarsaDetail,
        // deletePrakarsaForm, deletePrakarsaStatus and the photo methods.
        deleteRows(TABLE_PRAKARSA, "id = ?", empty(id));
    }

    // ---- personal_data: the applicant's personal data, keyed by the application id

    public PersonalData getPersonalData(String id) {
        return queryFirst(PersonalData.class, TABLE_PERSONAL, "id = ?", empty(id));
    }

    /** The applicant of the application. */
    public PersonalData getNewCustomer(String refNo) {
        return getPersonalData(refNo);
    }

    public int countPersonalData(String id) {
        return countRows(TABLE_PERSONAL, "id = ?", empty(id));
    }

    public void insertPersonalData(PersonalData data) {
        // No check for an existing id, so a second insert leaves two rows and getPersonalData
        // returns the earlier one.
        insertRow(TABLE_PERSONAL, data);
    }

    public void addPersonalData(PersonalData data) {
        insertPersonalData(data);
    }

    public int updatePersonalData(PersonalData data) {
        return updateRow(TABLE_PERSONAL, data, "id = ?", empty(data.getId()));
    }

    public void deletePersonalData(String id) {
        deleteRows(TABLE_PERSONAL, "id = ?", empty(id));
    }

    // ---- alamat_prakarsa: the data of a non-individual applicant (instansi, badan usaha)

    public AlamatPrakarsa getAlamatPrakarsa(String id) {
        return queryFirst(AlamatPrakarsa.class, TABLE_ALAMAT, "id = ?", empty(id));
    }

    /** The company and institution applicants stored. */
    public ArrayList<AlamatPrakarsa> getBadanUsahaList() {
        return queryList(AlamatPrakarsa.class, TABLE_ALAMAT, null);
    }

    public void insertAlamatPrakarsa(AlamatPrakarsa data) {
        // A plain insert; saveAlamatPrakarsa updates instead when the id exists.
        insertRow(TABLE_ALAMAT, data);
    }

    public int updateAlamatPrakarsa(AlamatPrakarsa data) {
        return updateRow(TABLE_ALAMAT, data, "id = ?", empty(data.getId()));
    }

    public int saveAlamatPrakarsa(AlamatPrakarsa data) {
        return saveRow(TABLE_ALAMAT, data, "id = ?", empty(data.getId()));
    }

    // ---- usaha_data: the applicant's business, keyed by the application id

    public UsahaData getUsahaData(String id) {
        // Returns the first stored row with this id; insertUsahaData keeps that row the only one.
        return queryFirst(UsahaData.class, TABLE_USAHA, "id = ?", empty(id));
    }

    public UsahaData getUsaha(String id) {
        return getUsahaData(id);
    }

    public UsahaData getDataUsaha(String id) {
        return getUsahaData(id);
    }

    public int countUsahaData(String id) {
        // insertUsahaData inserts only when this count is 0.
        return countRows(TABLE_USAHA, "id = ?", empty(id));
    }

    public int countUsaha(String id) {
        return countUsahaData(id);
    }

    /** One row per id: a row already stored under the id is kept, with the figures saved in it. */
    public void insertUsahaData(UsahaData data) {
        // Example: two calls with the same id store the first object only; the second object is
        // dropped without any update.
        if (countUsahaData(data.getId()) == 0) {
            insertRow(TABLE_USAHA, data);
        }
    }

    /**
     * Stores the business of the application in place of any stored under its id: the business
     * photo list writes it on every open, and the financial page needs the one row ("== 1").
     */
    public void insertUsaha(UsahaData data) {
        // The delete comes first so that insertUsahaData's count is 0 and its insert runs.
        deleteRows(TABLE_USAHA, "id = ?", empty(data.getId()));
        insertUsahaData(data);
    }

    public int updateUsahaData(UsahaData data) {
        // Merge update by id; it returns 0 when no row has the id.
        return updateRow(TABLE_USAHA, data, "id = ?", empty(data.getId()));
    }

    public int updateUsaha(UsahaData data) {
        return updateUsahaData(data);
    }

    public int updateDataUsaha(UsahaData data) {
        return updateUsahaData(data);
    }

    public int saveUsahaData(UsahaData data) {
        // Unlike insertUsahaData, this merges the new values into an existing row instead of
        // keeping the row as it was.
        return saveRow(TABLE_USAHA, data, "id = ?", empty(data.getId()));
    }

    public int save(UsahaData data) {
        return saveUsahaData(data);
    }

    public void deleteBusinessData(String id) {
        // Example: "R1" removes rows whose id is R1 and rows whose id_prakarsa is R1.
        deleteRows(TABLE_USAHA, "id = ? OR id_prakarsa = ?", empty(id), empty(id));
    }

    // ---- credit_limit: income and costs of the business (financial analysis), keyed by the application id

    public CreditLimit getCreditLimit(String id) {
        return queryFirst(CreditLimit.class, TABLE_CREDIT_LIMIT, "id = ?", empty(id));
    }

    public int countCreditLimit(String id) {
        return countRows(TABLE_CREDIT_LIMIT, "id = ?", empty(id));
    }

    public void insertCreditLimit(CreditLimit data) {
        // No duplicate check; saveCreditLimit updates an existing row instead.
        insertRow(TABLE_CREDIT_LIMIT, data);
    }

    public int updateCreditLimit(CreditLimit data) {
        return updateRow(TABLE_CREDIT_LIMIT, data, "id = ?", empty(data.getId()));
    }

    public int saveCreditLimit(CreditLimit data) {
        return saveRow(TABLE_CREDIT_LIMIT, data, "id = ?", empty(data.getId()));
    }

    public int save(CreditLimit data) {
        return saveCreditLimit(data);
    }

    public void deleteFinancialData(String id) {
        deleteRows(TABLE_CREDIT_LIMIT, "id = ?", empty(id));
    }

    // ---- credit_application: the plafond and term asked for, keyed by the application id

    public CreditApplication getCreditApplication(String id) {
        return queryFirst(CreditApplication.class, TABLE_CREDIT_APPLICATION, "id = ?", empty(id));
    }

    public int countCreditApplication(String id) {
        return countRows(TABLE_CREDIT_APPLICATION, "id = ?", empty(id));
    }

    public void insertCreditApplication(CreditApplication data) {
        insertRow(TABLE_CREDIT_APPLICATION, data);
    }

    public int updateCreditApplication(CreditApplication data) {
        return updateRow(TABLE_CREDIT_APPLICATION, data, "id = ?", empty(data.getId()));
    }

    /** The credit data of the application: its financial analysis and the credit asked for. */
    public void deleteCredit(String id) {
        // The credit_limit rows go first, then credit_application, each in its own statement.
        deleteFinancialData(id);
        deleteRows(TABLE_CREDIT_APPLICATION, "id = ?", empty(id));
    }

    // ---- analysis_record: the non-financial analysis answers, keyed by the application id

    public AnalysisRecord getAnalysisRecord(String id) {
        return queryFirst(AnalysisRecord.class, TABLE_ANALYSIS, "id = ?", empty(id));
    }

    public int countAnalysisRecords(String id) {
        return countRows(TABLE_ANALYSIS, "id = ?", empty(id));
    }

    public int countAnalysisRecord(String id) {
        return countAnalysisRecords(id);
    }

    public long insertAnalysisRecord(AnalysisRecord record) {
        // Returns the new rowid, or -1 when the insert failed.
        return insertRow(TABLE_ANALYSIS, record);
    }

    public int updateAnalysisRecord(AnalysisRecord record) {
        // Merge update by id; it returns 0 when the application has no analysis row yet.
        return updateRow(TABLE_ANALYSIS, record, "id = ?", empty(record.getId()));
    }

    // ---- nonfinancial_record: the SME bank-relation analysis, keyed by the application id

    public NonfinancialRecord getNonfinancialRecord(String applicationId) {
        // This table has no id column; application_id serves as its key.
        return queryFirst(NonfinancialRecord.class, TABLE_NONFINANCIAL, "application_id = ?", empty(applicationId));
    }

    public void insertNonfinancialRecord(NonfinancialRecord record) {
        // A plain insert keyed by application_id; updateNonfinancialRecord finds the row by the
        // same column.
        insertRow(TABLE_NONFINANCIAL, record);
    }

    public int updateNonfinancialRecord(NonfinancialRecord record) {
        return updateRow(TABLE_NONFINANCIAL, record, "application_id = ?", empty(record.getApplicationId()));
    }

    // ---- bank_mutation: account mutations at BRI (bank_name "BRI") and at other banks; id is the application id

    public ArrayList<BankMutation> getBriMutations(String applicationId) {
        // The comparison is exact and case-sensitive, so a bank_name of "bri" counts as another
        // bank.
        return queryList(BankMutation.class, TABLE_BANK_MUTATION, "id = ? AND bank_name = 'BRI'", empty(applicationId));
    }

    public ArrayList<BankMutation> getOtherBankMutations(String applicationId) {
        // IFNULL puts rows with a NULL bank_name among the other banks, since NULL <> 'BRI' on its
        // own would drop them.
        return queryList(BankMutation.class, TABLE_BANK_MUTATION, "id = ? AND IFNULL(bank_name, '') <> 'BRI'",
                empty(applicationId));
    }

    public void insertBankMutation(BankMutation mutation) {
        insertRow(TABLE_BANK_MUTATION, mutation);
    }

    /** Rewrites the one stored mutation this object was read from. */
    public int updateBankMutation(BankMutation mutation) {
        // row_id is an INTEGER column, so the text key is compared as a number and "12" matches
        // row 12. An empty row id matches nothing, and 0 is returned.
        return updateRow(TABLE_BANK_MUTATION, mutation, "row_id = ?", empty(mutation.getRowId()));
    }

    /** Removes the mutations of the application (the id a mutation carries). */
    public void deleteBankMutation(String applicationId) {
        // Removes BRI and other-bank mutations alike.
        deleteRows(TABLE_BANK_MUTATION, "id = ?", empty(applicationId));
    }

    // ---- parameter_non_finansial: the SME non-financial answers; id is numbered by SQLite

    public ArrayList<ParameterNonFinansial> getNonFinansialByRefNo(String applicationId) {
        // Returns one application's answers in stored order.
        return queryList(ParameterNonFinansial.class, TABLE_PARAM_NON_FINANSIAL, "id_permohonan = ?", empty(applicationId));
    }

    public ArrayList<ParameterNonFinansial> getParameterNonFinansialList(String applicationId) {
        return getNonFinansialByRefNo(applicationId);
    }

    public ArrayList<ParameterNonFinansial> getAllNonFinansial() {
        return queryList(ParameterNonFinansial.class, TABLE_PARAM_NON_FINANSIAL, null);
    }

    public void insertNonFinansial(ParameterNonFinansial answer) {
        // insertRow drops a null or "" id, so SQLite numbers the answer.
        insertRow(TABLE_PARAM_NON_FINANSIAL, answer);
    }

    public void insertParameterNonFinansial(ParameterNonFinansial answer) {
        insertNonFinansial(answer);
    }

    public int updateNonFinansial(ParameterNonFinansial answer) {
        // Keyed by the id SQLite numbered; an answer read back from this table carries that id.
        return updateRow(TABLE_PARAM_NON_FINANSIAL, answer, "id = ?", empty(answer.getId()));
    }

    /** Removes one answer by its id, or all answers of an application by the application id. */
    public void deleteParameterNonFinansial(String id) {
        // Example: "7" removes answer 7 and every answer of an application whose id is 7.
        deleteRows(TABLE_PARAM_NON_FINANSIAL, "id = ? OR id_permohonan = ?", empty(id), empty(id));
    }

    // ---- cross_sell_item: the cross-selling products chosen for a customer (user_id)

    public ArrayList<CrossSellItem2> getCrossSellItems(String customerId, String pn, String branch) {
        // All three keys must match; a null key matches only rows holding ''.
        return queryList(CrossSellItem2.class, TABLE_CROSS_SELL_ITEM, "user_id = ? AND pn = ? AND branch = ?",
                empty(customerId), empty(pn), empty(branch));
    }

    public CrossSellItem2 getCrossSell(String productId, String customerId) {
        // Returns the first stored row of the product for the customer, whatever its pn and
        // branch.
        return queryFirst(CrossSellItem2.class, TABLE_CROSS_SELL_ITEM, "id = ? AND user_id = ?", empty(productId), empty(customerId));
    }

    public void addCrossSell(CrossSellItem2 item) {
        // No check for an existing product and customer pair; getCrossSell can test for one first.
        insertRow(TABLE_CROSS_SELL_ITEM, item);
    }

    public void deleteCrossSell(String productId, String customerId, String pn, String branch) {
        // All four keys must match, so removing a product from one customer leaves it with the
        // others.
        deleteRows(TABLE_CROSS_SELL_ITEM, "id = ? AND user_id = ? AND pn = ? AND branch = ?",
                empty(productId), empty(customerId), empty(pn), empty(branch));
    }

    // ---- agunan: collateral; id is the collateral id, id_prakarsa the application it belongs to

    public Agunan getAgunan(String id) {
        return queryFirst(Agunan.class, TABLE_AGUNAN, "id = ?", empty(id));
    }

    public ArrayList<Agunan> getAgunanList(String prakarsaId) {
        // Returns every collateral of the application, or an empty list when there is none.
        return queryList(Agunan.class, TABLE_AGUNAN, "id_prakarsa = ?", empty(prakarsaId));
    }

    /** The collateral of the application, or null when it has none. */
    public ArrayList<Agunan> getAgunanByRefno(String refNo) {
        ArrayList<Agunan> items = getAgunanList(refNo);
        // Callers must check for null here, unlike with getAgunanList.
        return items.isEmpty() ? null : items;
    }

    /** The collateral whose photos the SME survey pages hold. */
    public ArrayList<Agunan> getFotoAgunanSME(String prakarsaId) {
        return getAgunanList(prakarsaId);
    }

    public ArrayList<Agunan> getFotoAgunanWanprestList(String prakarsaId) {
        return getAgunanList(prakarsaId);
    }

    public int countAgunan(String id) {
        return countRows(TABLE_AGUNAN, "id = ?", empty(id));
    }

    public void insertAgunan(Agunan agunan) {
        insertRow(TABLE_AGUNAN, agunan);
    }

    public void addAgunan(Agunan agunan) {
        insertAgunan(agunan);
    }

    public int updateAgunan(Agunan agunan) {
        return updateRow(TABLE_AGUNAN, agunan, "id = ?", empty(agunan.getId()));
    }

    public int saveAgunan(Agunan agunan) {
        // Keyed by the collateral id, not by the application.
        return saveRow(TABLE_AGUNAN, agunan, "id = ?", empty(agunan.getId()));
    }

    public void deleteAgunan(String id) {
        deleteRows(TABLE_AGUNAN, "id = ?", empty(id));
    }

    public void deleteCollateral(String prakarsaId) {
        // Works by application, whereas deleteAgunan removes one collateral by its own id.
        deleteRows(TABLE_AGUNAN, "id_prakarsa = ?", empty(prakarsaId));
    }

    // ---- screening_result: one result per application (id) and source (jenis: sid, dhn, sicd, ...)

    public ArrayList<ScreeningResult> getScreeningResults(String id) throws JSONException {
        // Uses queryRows, so a detail text that is not a JSON array reaches the caller as a
        // checked JSONException.
        return queryRows(ScreeningResult.class, TABLE_SCREENING, "id = ?", empty(id));
    }

    public int countScreeningResults(String id, String jenis) {
        // Counts the rows of one source in one application; more than 1 means the pair was
        // inserted twice.
        return countRows(TABLE_SCREENING, "id = ? AND jenis = ?", empty(id), empty(jenis));
    }

    public void insertScreeningResult(ScreeningResult result) {
        // No check for an existing id and jenis pair; countScreeningResults reports whether one
        // exists.
        insertRow(TABLE_SCREENING, result);
    }

    public int updateScreeningResult(ScreeningResult result) {
        // Example: id R1 with jenis sid updates only the sid row of R1, and the other sources of
        // the same application stay as stored.
        return updateRow(TABLE_SCREENING, result, "id = ? AND jenis = ?", empty(result.getId()), empty(result.getJenis()));
    }

    public void deleteScreeningResults(String id) {
        deleteRows(TABLE_SCREENING, "id = ?", empty(id));
    }

    public void clearScreeningResults(String id) {
        deleteScreeningResults(id);
    }

    // ---- sid_answer: SID debtors found for an application (id); status "checked" when chosen

    public ArrayList<Answer> getAnswers(String id) {
        return queryList(Answer.class, TABLE_SID, "id = ?", empty(id));
    }

    public ArrayList<Answer> getSidItems(String id) {
        return getAnswers(id);
    }

    public int countCheckedSid(String id) {
        // Counts only rows whose status is exactly 'checked'.
        return countRows(TABLE_SID, "id = ? AND status = 'checked'", empty(id));
    }

    public int countAnswers(String id, String name) {
        // Counts every row of the name in the application, whatever its NIK.
        return countRows(TABLE_SID, "id = ? AND name = ?", empty(id), empty(name));
    }

    public int countAnswersByName(String id, String name) {
        return countAnswers(id, name);
    }

    public int countSidAnswers(String id, String name) {
        return countAnswers(id, name);
    }

    public int countSidDebitur(String id, String name) {
        return countAnswers(id, name);
    }

    public int countAnswers(String id, String name, String nik) {
        // IFNULL lets a stored NULL NIK match a null or "" argument, which empty turns into ''.
        return countRows(TABLE_SID, "id = ? AND name = ? AND IFNULL(nik, '') = ?", empty(id), empty(name), empty(nik));
    }

    public void insertAnswer(Answer answer) {
        // A plain insert; updateAnswer keys on id, name and NIK.
        insertRow(TABLE_SID, answer);
    }

    /** Rewrites the debtor's row of the application (same id, name and NIK). */
    public int updateAnswer(Answer answer) {
        // Keyed like the three-argument count, so an answer with no NIK finds the row stored with
        // a NULL NIK.
        return updateRow(TABLE_SID, answer, "id = ? AND name = ? AND IFNULL(nik, '') = ?",
                empty(answer.getId()), empty(answer.getName()), empty(answer.getNik()));
    }

    public void deleteAnswer(String id, String name) {
        // Removes every row of the name in the application, whatever its NIK; the three-argument
        // form below removes one NIK only.
        deleteRows(TABLE_SID, "id = ? AND name = ?", empty(id), empty(name));
    }

    public void deleteSidAnswer(String id, String name) {
        deleteAnswer(id, name);
    }

    public void deleteSidDebitur(String id, String name) {
        deleteAnswer(id, name);
    }

    public void deleteAnswer(String id, String name, String nik) {
        deleteRows(TABLE_SID, "id = ? AND name = ? AND IFNULL(nik, '') = ?", empty(id), empty(name), empty(nik));
    }

    public void deleteAnswers(String id) {
        deleteRows(TABLE_SID, "id = ?", empty(id));
    }

    public void deleteSidAnswers(String id) {
        deleteAnswers(id);
    }

    public void deleteSidData(String id) {
        deleteAnswers(id);
    }

    public void clearAnswers(String id) {
        deleteAnswers(id);
    }

    // ---- sicd_account: SICD accounts found for an application (id); status "checked" when chosen

    public ArrayList<AccountItem> getSicdItems(String id) {
        return queryList(AccountItem.class, TABLE_SICD, "id = ?", empty(id));
    }

    public ArrayList<AccountItem> getAccounts(String id) {
        return getSicdItems(id);
    }

    public int countCheckedSicd(String id) {
        // Applies the same 'checked' test as countCheckedSid, to the SICD rows.
        return countRows(TABLE_SICD, "id = ? AND status = 'checked'", empty(id));
    }

    public int countAccountItems(String id, String name) {
        // Counts every row of the name, and one name can hold several rows.
        return countRows(TABLE_SICD, "id = ? AND name = ?", empty(id), empty(name));
    }

    public int countSicdDebitur(String id, String name) {
        return countAccountItems(id, name);
    }

    public void insertAccountItem(AccountItem item) {
        insertRow(TABLE_SICD, item);
    }

    /** Rewrites the accounts of the named debtor of the application. */
    public int updateAccount(AccountItem item, String name) {
        // The name argument selects the rows, while a non-empty name in the item is also written.
        // The two can differ, which renames those rows.
        return updateRow(TABLE_SICD, item, "id = ? AND name = ?", empty(item.getId()), empty(name));
    }

    public void deleteAccountItem(String id, String name) {
        // Removes every row of the named debtor in the application.
        deleteRows(TABLE_SICD, "id = ? AND name = ?", empty(id), empty(name));
    }

    public void deleteSicdDebitur(String id, String name) {
        deleteAccountItem(id, name);
    }

    public void deleteSicdAccounts(String id) {
        deleteRows(TABLE_SICD, "id = ?", empty(id));
    }

    public void deleteSicdData(String id) {
        deleteSicdAccounts(id);
    }

    public void clearAccountItems(String id) {
        deleteSicdAccounts(id);
    }

    // ---- color_result: the SME pre-screening colour flags, keyed by the application id

    public ColorResult getColorResult(String id) {
        return queryFirst(ColorResult.class, TABLE_COLOR, "id = ?", empty(id));
    }

    /** The stored pre-screening of the application, or null when it has none. */
    public ColorResult getPreScreening(String id) {
        return getColorResult(id);
    }

    public void insertColorResult(ColorResult result) {
        // A plain insert; updateColorResult merges into the row with the same id.
        insertRow(TABLE_COLOR, result);
    }

    public int updateColorResult(ColorResult result) {
        return updateRow(TABLE_COLOR, result, "id = ?", empty(result.getId()));
    }

    public void deleteColorResult(String id) {
        deleteRows(TABLE_COLOR, "id = ?", empty(id));
    }

    // ---- credit_check: the SME pre-screening criteria, keyed by the application id

    public CreditCheck getCreditCheck(String id) {
        return queryFirst(CreditCheck.class, TABLE_CREDIT_CHECK, "id = ?", empty(id));
    }

    public void insertCreditCheck(CreditCheck check) {
        insertRow(TABLE_CREDIT_CHECK, check);
    }

    public int updateCreditCheck(CreditCheck check) {
        return updateRow(TABLE_CREDIT_CHECK, check, "id = ?", empty(check.getId()));
    }

    public int saveCreditCheck(CreditCheck check) {
        return saveRow(TABLE_CREDIT_CHECK, check, "id = ?", empty(check.getId()));
    }

    public void deleteCreditCheck(String id) {
        deleteRows(TABLE_CREDIT_CHECK, "id = ?", empty(id));
    }

    // ---- update_request: the score chosen for an application's SID or SICD result (jenis)

    public int saveUpdateRequest(UpdateRequest request) {
        // Keyed by id and jenis together, so an application keeps one row per source.
        return saveRow(TABLE_UPDATE_REQUEST, request, "id = ? AND jenis = ?", empty(request.getId()), empty(request.getJenis()));
    }

    // ---- pengurus: the officers of a company applicant (id_profile is the application id)

    public ArrayList<Pengurus> getPengurusByRefNo(String refNo) {
        return queryList(Pengurus.class, TABLE_PENGURUS, "id_profile = ?", empty(refNo));
    }

    public ArrayList<Pengurus> getPengurusList(String refNo) {
        return getPengurusByRefNo(refNo);
    }

    public ArrayList<Pengurus> getMemberData(String refNo) {
        return getPengurusByRefNo(refNo);
    }

    public Pengurus findPengurusByNik(String nik, String refNo) {
        // A NIK is matched within one application only, so the same person under another
        // application is not found.
        return queryFirst(Pengurus.class, TABLE_PENGURUS, "nik = ? AND id_profile = ?", empty(nik), empty(refNo));
    }

    public void insertPengurus(Pengurus pengurus) {
        insertRow(TABLE_PENGURUS, pengurus);
    }

    public int updatePengurus(Pengurus pengurus) {
        // Keyed by the officer's own id, while the lists use id_profile.
        return updateRow(TABLE_PENGURUS, pengurus, "id = ?", empty(pengurus.getId()));
    }

    public void deletePengurus(String id) {
        deleteRows(TABLE_PENGURUS, "id = ?", empty(id));
    }

    // ---- foto_usaha: photos of the business place (file names), per application

    public ArrayList<FotoItem> getFotoList(String prakarsaId) {
        return queryList(FotoItem.class, TABLE_FOTO, "id_prakarsa = ?", empty(prakarsaId));
    }

    public ArrayList<FotoItem> getFotoTempatUsaha(String prakarsaId) {
        return getFotoList(prakarsaId);
    }

    public FotoItem getFotoItem(String idGambar) {
        return queryFirst(FotoItem.class, TABLE_FOTO, "id_gambar = ?", empty(idGambar));
    }

    public FotoItem getFoto(String idGambar) {
        return getFotoItem(idGambar);
    }

    public void insertFoto(FotoItem foto) {
        // A plain insert; saveFotoItem updates instead when the image id is stored.
        insertRow(TABLE_FOTO, foto);
    }

    public void addFotoItem(FotoItem foto) {
        insertFoto(foto);
    }

    public int saveFotoItem(FotoItem foto) {
        // Keyed by id_gambar, so an existing photo has only its non-empty fields replaced.
        return saveRow(TABLE_FOTO, foto, "id_gambar = ?", empty(foto.getIdGambar()));
    }

    public int saveFoto(FotoItem foto) {
        return saveFotoItem(foto);
    }

    public void deleteFotoItem(String idGambar) {
        // Removes one photo by image id; deleteFoto below also matches application ids.
        deleteRows(TABLE_FOTO, "id_gambar = ?", empty(idGambar));
    }

    /** Removes one photo by its id, or all photos of an application by the application id. */
    public void deleteFoto(String id) {
        deleteRows(TABLE_FOTO, "id_gambar = ? OR id_prakarsa = ?", empty(id), empty(id));
    }

    // ---- foto_tempat_tinggal: photos of the home (file names), per application

    public ArrayList<HomePhoto> getHomePhotos(String prakarsaId) {
        // The column here is prakarsa_id, while the other photo tables use id_prakarsa.
        return queryList(HomePhoto.class, TABLE_HOME_PHOTO, "prakarsa_id = ?", empty(prakarsaId));
    }

    public HomePhoto getHomePhoto(String id) {
        return queryFirst(HomePhoto.class, TABLE_HOME_PHOTO, "id = ?", empty(id));
    }

    public void insertHomePhoto(HomePhoto photo) {
        insertRow(TABLE_HOME_PHOTO, photo);
    }

    public void addHomePhoto(HomePhoto photo) {
        insertHomePhoto(photo);
    }

    public int saveHomePhoto(HomePhoto photo) {
        // Keyed by the photo's own id.
        return saveRow(TABLE_HOME_PHOTO, photo, "id = ?", empty(photo.getId()));
    }

    public void deleteHomePhoto(String id) {
        deleteRows(TABLE_HOME_PHOTO, "id = ?", empty(id));
    }

    // ---- foto_dokumentasi: credit documentation photos, per application and kind (jenis_foto)

    public ArrayList<DokumentasiRecord> getDokumentasiList(String prakarsaId, String jenisFoto) {
        // Returns every photo of one kind in one application, in stored order.
        return queryList(DokumentasiRecord.class, TABLE_DOKUMENTASI, "id_prakarsa = ? AND jenis_foto = ?",
                empty(prakarsaId), empty(jenisFoto));
    }

    public DokumentasiRecord getFotoDokumentasi(String prakarsaId, String jenisFoto) {
        // Returns the first stored photo of the kind; kinds that hold several photos need
        // getDokumentasiList.
        return queryFirst(DokumentasiRecord.class, TABLE_DOKUMENTASI, "id_prakarsa = ? AND jenis_foto = ?",
                empty(prakarsaId), empty(jenisFoto));
    }

    public DokumentasiRecord getFotoDokumentasiById(String idGambar) {
        // Keyed by image id, across every application and kind.
        return queryFirst(DokumentasiRecord.class, TABLE_DOKUMENTASI, "id_gambar = ?", empty(idGambar));
    }

    public int countFotoDokumentasi(String prakarsaId, String jenisFoto) {
        return countRows(TABLE_DOKUMENTASI, "id_prakarsa = ? AND jenis_foto = ?", empty(prakarsaId), empty(jenisFoto));
    }

    public void insertFotoDokumentasi(DokumentasiRecord record) {
        // A plain insert; updateFotoDokumentasi never inserts.
        insertRow(TABLE_DOKUMENTASI, record);
    }

    public void insertDokumentasi(DokumentasiRecord record) {
        insertFotoDokumentasi(record);
    }

    /**
     * A record whose id is stored (a title change, a retake, one photo of a kind that holds
     * several) rewrites that photo; otherwise one with an application id replaces the photo of
     * that application and kind.
     */
    public int updateFotoDokumentasi(DokumentasiRecord record) {
        // Example: a record whose id_gambar G2 is not stored, with id_prakarsa P1 and kind K,
        // updates every P1 row of kind K and writes G2 over their ids. A record whose G2 is stored
        // updates that row only.
        if (countRows(TABLE_DOKUMENTASI, "id_gambar = ?", empty(record.getIdGambar())) == 0
                && !empty(record.getIdPrakarsa()).isEmpty()) {
            return updateRow(TABLE_DOKUMENTASI, record, "id_prakarsa = ? AND jenis_foto = ?",
                    record.getIdPrakarsa(), empty(record.getJenisFoto()));
        }
        // When nothing matches, 0 is returned and no row is inserted; a new photo needs
        // insertFotoDokumentasi.
        return updateRow(TABLE_DOKUMENTASI, record, "id_gambar = ?", empty(record.getIdGambar()));
    }

    public void deleteFotoDokumentasi(String idGambar) {
        // Removes one photo by image id; deleteDocuments removes all of an application's photos.
        deleteRows(TABLE_DOKUMENTASI, "id_gambar = ?", empty(idGambar));
    }

    public void deleteDocuments(String prakarsaId) {
        deleteRows(TABLE_DOKUMENTASI, "id_prakarsa = ?", empty(prakarsaId));
    }

    // ---- pre_approve: pre-approved, light-touch and in-process loans; type is "pre", "his" or a product code

    public ArrayList<PreApproveItem> getPreApproveItems() {
        return queryList(PreApproveItem.class, TABLE_PRE_APPROVE, null);
    }

    public ArrayList<PreApproveItem> getPreApproveItems(String type) {
        return queryList(PreApproveItem.class, TABLE_PRE_APPROVE, "type = ?", empty(type));
    }

    public ArrayList<PreApproveItem> getPreApproveItemsByType(String type) {
        return getPreApproveItems(type);
    }

    public PreApproveItem getPreApproveItem(String id, String type) {
        // Keyed by id and type together, while savePreApproveItem and updatePreApproveItem key on
        // id alone.
        return queryFirst(PreApproveItem.class, TABLE_PRE_APPROVE, "id = ? AND type = ?", empty(id), empty(type));
    }

    public PreApproveItem getPreApprove(String id, String type) {
        return getPreApproveItem(id, type);
    }

    public void insertPreApproveItem(PreApproveItem item) {
        // A plain insert; an item whose id is already stored gives a second row.
        insertRow(TABLE_PRE_APPROVE, item);
    }

    public void addPreApproveItem(PreApproveItem item) {
        insertPreApproveItem(item);
    }

    public int savePreApproveItem(PreApproveItem item) {
        // Keyed by id alone, so a row with this id under any type is the one updated.
        return saveRow(TABLE_PRE_APPROVE, item, "id = ?", empty(item.getId()));
    }

    public int updatePreApproveItem(PreApproveItem item) {
        // Merge update by id alone, across every type.
        return updateRow(TABLE_PRE_APPROVE, item, "id = ?", empty(item.getId()));
    }

    public int updatePreApprove(PreApproveItem item) {
        return updatePreApproveItem(item);
    }

    public void deletePreApprove(String id) {
        // Removes the id under every type; deletePreApproveItems removes a whole type instead.
        deleteRows(TABLE_PRE_APPROVE, "id = ?", empty(id));
    }

    public void deletePreApproveItems(String type) {
        // Removes every row of one type and leaves the other types.
        deleteRows(TABLE_PRE_APPROVE, "type = ?", empty(type));
    }

    // ---- a whole application: the rows of every table that hold its data

    /** The applicant's data: personal data and, for a company or institution, its data. */
    public void deletePrakarsaDetail(String id) {
        deletePersonalData(id);
        // Company and institution data use the application id as their key too.
        deleteRows(TABLE_ALAMAT, "id = ?", empty(id));
    }

    /** The application's forms: business, finance, credit asked for, analyses, officers and collateral. */
    public void deletePrakarsaForm(String id) {
        // Each delete runs as its own statement, outside any transaction, so a failure part way
        // leaves the earlier tables already cleared.
        deleteBusinessData(id);
        deleteCredit(id);
        deleteRows(TABLE_ANALYSIS, "id = ?", empty(id));
        deleteRows(TABLE_NONFINANCIAL, "application_id = ?", empty(id));
        deleteRows(TABLE_PARAM_NON_FINANSIAL, "id_permohonan = ?", empty(id));
        deleteBankMutation(id);
        deleteRows(TABLE_PENGURUS, "id_profile = ?", empty(id));
        deleteCollateral(id);
    }

    public void deletePrakarsaDocument(String id) {
        deleteDocuments(id);
    }

    /** The photos of the business place and of the home. */
    public void deletePrakarsaAttachment(String id) {
        deleteRows(TABLE_FOTO, "id_prakarsa = ?", empty(id));
        deleteRows(TABLE_HOME_PHOTO, "prakarsa_id = ?", empty(id));
    }

    /** The survey of the business place and of the home: their photos. */
    public void deleteSurvey(String id) {
        deletePrakarsaAttachment(id);
    }

    /** The screening results of every source. */
    public void deletePrakarsaStatus(String id) {
        // Each source table is cleared in its own statement, with update_request last.
        deleteScreeningResults(id);
        deleteAnswers(id);
        deleteSicdAccounts(id);
        deleteColorResult(id);
        deleteCreditCheck(id);
        deleteRows(TABLE_UPDATE_REQUEST, "id = ?", empty(id));
    }

    /**
     * Gives a local application the reference number the server assigned: every row held under
     * the old number moves to the new one.
     */
    public void updateRefNo(String newRefNo, String oldRefNo) {
        // Each pair names a table and a column that holds the application's number; a new table
        // keyed by that number must be added here to move with the rest. Example: old L1 and new
        // R9 change prakarsa.id, usaha_data.id and usaha_data.id_prakarsa, and every other listed
        // column, from L1 to R9.
        String[][] keys = {
                {TABLE_PRAKARSA, "id"}, {TABLE_PERSONAL, "id"}, {TABLE_PERSONAL, "ref_no"},
                {TABLE_ALAMAT, "id"}, {TABLE_ALAMAT, "ref_no"}, {TABLE_USAHA, "id"}, {TABLE_USAHA, "id_prakarsa"},
                {TABLE_CREDIT_LIMIT, "id"}, {TABLE_CREDIT_APPLICATION, "id"}, {TABLE_ANALYSIS, "id"},
                {TABLE_ANALYSIS, "id_permohonan"}, {TABLE_NONFINANCIAL, "application_id"},
                {TABLE_PARAM_NON_FINANSIAL, "id_permohonan"}, {TABLE_BANK_MUTATION, "id"}, {TABLE_AGUNAN, "id_prakarsa"},
                {TABLE_SCREENING, "id"}, {TABLE_SID, "id"}, {TABLE_SICD, "id"}, {TABLE_COLOR, "id"},
                {TABLE_CREDIT_CHECK, "id"}, {TABLE_UPDATE_REQUEST, "id"}, {TABLE_PENGURUS, "id_profile"},
                {TABLE_FOTO, "id_prakarsa"}, {TABLE_HOME_PHOTO, "prakarsa_id"}, {TABLE_DOKUMENTASI, "id_prakarsa"},
                {TABLE_DAILY, "id_tipe"}};
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so either every listed column moves or, if any update throws, none
        // does.
        db.beginTransaction();
        try {
            for (String[] key : keys) {
                ContentValues values = new ContentValues();
                values.put(key[1], newRefNo);
                // Only rows holding exactly the old number change; a table with no such rows is
                // left untouched.
                db.update(key[0], values, key[1] + " = ?", new String[]{empty(oldRefNo)});
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs whether or not the loop finished, and commits only if the transaction was
            // marked successful.
            db.endTransaction();
        }
    }
}
