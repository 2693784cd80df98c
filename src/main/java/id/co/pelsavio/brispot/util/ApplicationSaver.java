/*
 * Copies one credit-application JSON payload for a single customer number into local database rows
 * through DatabaseHelper. Every table is written the same way: count the rows for the key, update
 * when one exists, otherwise insert. save() walks fixed sections in order: personal and business
 * data, requested credit, business permits, non-financial analysis, financial figures,
 * recommendation, collateral items, CRS results and a free-text remark. The personal section fills
 * six local values that later sections reuse, so the order of the blocks matters. The constructor
 * turns the product type into a flag that every Prakarsa row receives, and SessionManager supplies
 * the pn and branch session values.
 */
package id.co.pelsavio.brispot.util;

import android.content.Context;

import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.CreditApplication;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.UsahaData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one payload and its customer number for its whole lifetime. Each call to save() parses
 * jsonData again from the start and repeats every upsert, so calling it twice sends the same rows
 * through the update path a second time.
 */
public class ApplicationSaver {
    /**
     * Raw payload text, parsed anew by each save() call. It must be a JSON object that carries
     * insdate, because insdate is read and parsed before any database call; without it save()
     * returns false and writes nothing.
     */
    private String jsonData = "";
    /**
     * Key for every per-customer table: PersonalData, UsahaData, CreditApplication,
     * AnalysisRecord, CreditLimit and Prakarsa are all counted, updated or inserted by this value.
     * Each Agunan row carries it beside its own local id. It also fills the first two PersonalData
     * arguments, and both the first and fourth AnalysisRecord arguments.
     */
    private String cifNumber = "";
    /**
     * Read only by the switch in the constructor; save() does not look at it again.
     */
    private String productType = "";
    /**
     * Either "y" or an empty string, fixed once in the constructor and passed as the 34th argument
     * of every Prakarsa that save() builds, whichever section builds it.
     */
    private String topupFlag = "";

    private String remark = "";

    /**
     * Created once from the context in the constructor; every count, read, update and insert in
     * save() goes through this helper.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Source of the session strings pn and branch, read at save time. pn feeds both AnalysisRecord
     * and every default collateral id, so a different session user between two calls gives
     * different default collateral ids for the same payload.
     */
    private SessionManager prefHelper = null;
    /**
     * Used only to build the two helpers in the constructor.
     */
    private Context context;

    /**
     * Stores the inputs, opens both helpers and maps productType to topupFlag. Because Java throws
     * NullPointerException when it switches on a null String, callers must pass a non-null
     * productType or construction fails.
     */
    public ApplicationSaver(Context context, String jsonData, String cifNumber, String productType) {
        this.context = context;
        this.jsonData = jsonData;
        this.cifNumber = cifNumber;
        this.productType = productType;

        dbHelper = new DatabaseHelper(this.context);
        prefHelper = new SessionManager(this.context);

        // Matching is exact and case-sensitive. "auto", "auto-topup", "topup" and "tolak" give
        // "y"; "reguler" and any other non-null value give an empty flag. For example "topup"
        // gives "y", while "Topup" matches no case, falls to default and gives "".
        switch (productType) {
            case "auto":
                this.topupFlag = "y";
                break;
            case "auto-topup":
                this.topupFlag = "y";
                break;
            case "topup":
                this.topupFlag = "y";
                break;
            case "tolak":
                this.topupFlag = "y";
                break;
            // reguler is listed on its own but ends with the same empty flag as the default
            // branch.
            case "reguler":
                this.topupFlag = "";
                break;
            default:
                this.topupFlag = "";
                break;
        }
    }

    /**
     * Returns true only when every section in the payload has been read and written without an
     * exception. Any failure is caught at the end and gives false: a missing mandatory key, an
     * insdate that does not parse, malformed nested JSON, or an error from the database helper. No
     * transaction is opened here, so rows written before the failing step stay written. A payload
     * that breaks inside the collateral loop, for example, still leaves its personal, business,
     * credit and Prakarsa rows updated.
     */
    public boolean save() {
        // Stays false unless control reaches the last statement of the try block.
        boolean result = false;

        // These six values are set only by the personal-data section. The first four go into the
        // permit UsahaData and the last two into the Prakarsa rows. They stay empty strings when
        // content_datapribadi is absent or null, when it has no no_ktp, or when the stored row is
        // flagged "y". In those cases the later rows get empty values in those slots.
        String namaPerusahaan = "";
        String tglMulaiUsaha = "";
        String alamatUsaha = "";
        String dailyTransaction = "";

        String noKtp = "";
        String namaDebitur = "";

        // After parsing, c holds insdate. It supplies the date text of the blank Prakarsa rows and
        // the base time for default collateral ids.
        Calendar c = Calendar.getInstance();
        // Date only, with a fixed English locale instead of the device default. Because the
        // pattern has no time fields, the parsed date is midnight of that day in the default time
        // zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            // The whole payload is parsed before anything else, so text that is not a JSON object
            // fails before any database call.
            JSONObject jsonObject = new JSONObject(this.jsonData);
            // insdate is mandatory. DateFormat.parse throws only when no leading date can be read,
            // so text after the yyyy-MM-dd part is accepted and ignored. The formatter is lenient
            // by default, so an out-of-range month or day rolls over into a later date instead of
            // failing.
            String insdate = jsonObject.getString("insdate");
            c.setTime(df.parse(insdate));

            // Each section is skipped when its key is absent or when its text equals "null" in any
            // letter case, so a JSON null value also skips it. The value is read as text and
            // parsed again into its own object.
            if (jsonObject.has("content_datapribadi") &&
                    !jsonObject.getString("content_datapribadi").equalsIgnoreCase("null")
                    ) {
                JSONObject object = new JSONObject(jsonObject.getString("content_datapribadi"));

                // Personal and business rows are written only when no_ktp is present. Without it
                // this whole block is skipped, including the UsahaData below, and the six locals
                // stay empty.
                if (object.has("no_ktp")){
                    // The stored row decides the path. Three cases rewrite the personal data: no
                    // row, a row with a null flag, or a row whose flag is anything other than "y".
                    // A flag of "y" or "Y" skips the rewrite.
                    PersonalData personalData = dbHelper.getPersonalData(cifNumber);

                    if (personalData != null){
                        // A null flag goes to the else branch below, which does the same work as a
                        // flag other than "y".
                        if (personalData.getKeepLocalFlag() != null){
                            // stored data flagged "y" is left untouched
                            if (!personalData.getKeepLocalFlag().equalsIgnoreCase("y")){
                                // The locals are set before the constructor call so later sections
                                // can read them. If any of these six keys is missing, getString
                                // throws here and the save ends before any personal row is written
                                // for this payload.
                                namaPerusahaan = object.getString("nama_perusahaan");
                                tglMulaiUsaha = object.getString("tgl_mulai_usaha");
                                alamatUsaha = object.getString("alamat_usaha");
                                dailyTransaction = object.getString("transaksi_normal_harian");
                                noKtp = object.getString("no_ktp");
                                namaDebitur = object.getString("nama_debitur");

                                // The argument order must match the PersonalData constructor
                                // exactly. Every field read with getString is mandatory; a missing
                                // key aborts the whole save, except bidang_usaha, which is optional
                                // here and in the next branch but mandatory in the no-row
                                // branch.
                                PersonalData personal = new PersonalData(
                                        cifNumber, cifNumber, object.getString("no_ktp"), "", "",
                                        object.getString("nama_debitur"), object.getString("tgl_lahir"),
                                        object.getString("tempat_lahir"), object.getString("status_perkawinan"),
                                        object.getString("nama_pasangan"), object.getString("tgl_lahir_pasangan"),
                                        object.getString("no_ktp_pasangan"), object.getString("perjanjian_pisah_harta"),
                                        object.getString("jumlah_tanggungan"), (!object.has("bidang_usaha") ? "" : object.getString("bidang_usaha")),
                                        object.getString("status_gelar"), object.getString("keterangan_status_gelar"),
                                        object.getString("jenis_kelamin"), object.getString("nama_ibu"),
                                        object.getString("alamat"), object.getString("rt"), object.getString("rw"),
                                        object.getString("kelurahan"), object.getString("kecamatan"),
                                        object.getString("kabupaten"), object.getString("kode_pos"),
                                        object.getString("no_hp"), object.getString("lama_menetap"),
                                        object.getString("email"), object.getString("tgl_mulai_usaha"),
                                        "", "", "", "", "", "",
                                        object.getString("tgl_mulai_debitur"), "",
                                        object.getString("kepemilikan_tempat_tinggal"), object.getString("jenis_rekening"),
                                        object.getString("nama_bank_lain"), object.getString("pekerjaan_debitur"),
                                        object.getString("alamat_usaha"), object.getString("nama_perusahaan"),
                                        object.getString("resident_flag"),
                                        "", "", "", "", "", "", "",
                                        object.getString("transaksi_normal_harian"), object.getString("alias"),
                                        object.getString("dati2"), object.getString("dati2_domisili"),
                                        object.getString("agama"), object.getString("no_ktp_pasangan"),
                                        object.getString("alamat_domisili"), object.getString("rt_domisili"),
                                        object.getString("rw_domisili"), object.getString("kode_pos_domisili"),
                                        object.getString("kelurahan_domisili"), object.getString("kecamatan_domisili"),
                                        object.getString("kabupaten_domisili"), object.getString("provinsi_domisili"),
                                        "", "", "", "", "", "", "", "", "",
                                        object.getString("tujuan_membuka_rekening"),
                                        object.getString("penghasilan_per_bulan"),
                                        object.getString("jenis_pekerjaan"),
                                        new JSONObject(), "", ""
                                );
                                // The row was already found by getPersonalData, but update versus
                                // insert is still decided by countPersonalData.
                                if (dbHelper.countPersonalData(cifNumber) > 0){
                                    dbHelper.updatePersonalData(personal);
                                } else {
                                    dbHelper.insertPersonalData(personal);
                                }
                            }
                        } else {
                            // Reached when the stored flag is null. It reads the same keys as the
                            // branch above, and bidang_usaha stays optional here too.
                            namaPerusahaan = object.getString("nama_perusahaan");
                            tglMulaiUsaha = object.getString("tgl_mulai_usaha");
                            alamatUsaha = object.getString("alamat_usaha");
                            dailyTransaction = object.getString("transaksi_normal_harian");
                            noKtp = object.getString("no_ktp");
                            namaDebitur = object.getString("nama_debitur");

                            PersonalData personal = new PersonalData(
                                    cifNumber, cifNumber, object.getString("no_ktp"), "", "",
                                    object.getString("nama_debitur"), object.getString("tgl_lahir"),
                                    object.getString("tempat_lahir"), object.getString("status_perkawinan"),
                                    object.getString("nama_pasangan"), object.getString("tgl_lahir_pasangan"),
                                    object.getString("no_ktp_pasangan"), object.getString("perjanjian_pisah_harta"),
                                    object.getString("jumlah_tanggungan"), (!object.has("bidang_usaha") ? "" : object.getString("bidang_usaha")),
                                    object.getString("status_gelar"), object.getString("keterangan_status_gelar"),
                                    object.getString("jenis_kelamin"), object.getString("nama_ibu"),
                                    object.getString("alamat"), object.getString("rt"), object.getString("rw"),
                                    object.getString("kelurahan"), object.getString("kecamatan"),
                                    object.getString("kabupaten"), object.getString("kode_pos"),
                                    object.getString("no_hp"), object.getString("lama_menetap"),
                                    object.getString("email"), object.getString("tgl_mulai_usaha"),
                                    "", "", "", "", "", "",
                                    object.getString("tgl_mulai_debitur"), "",
                                    object.getString("kepemilikan_tempat_tinggal"), object.getString("jenis_rekening"),
                                    object.getString("nama_bank_lain"), object.getString("pekerjaan_debitur"),
                                    object.getString("alamat_usaha"), object.getString("nama_perusahaan"),
                                    object.getString("resident_flag"),
                                    "", "", "", "", "", "", "",
                                    object.getString("transaksi_normal_harian"), object.getString("alias"),
                                    object.getString("dati2"), object.getString("dati2_domisili"),
                                    object.getString("agama"), object.getString("no_ktp_pasangan"),
                                    object.getString("alamat_domisili"), object.getString("rt_domisili"),
                                    object.getString("rw_domisili"), object.getString("kode_pos_domisili"),
                                    object.getString("kelurahan_domisili"), object.getString("kecamatan_domisili"),
                                    object.getString("kabupaten_domisili"), object.getString("provinsi_domisili"),
                                    "", "", "", "", "", "", "", "", "",
                                    object.getString("tujuan_membuka_rekening"),
                                    object.getString("penghasilan_per_bulan"),
                                    object.getString("jenis_pekerjaan"),
                                    new JSONObject(), "", ""
                            );
                            // Upsert by cifNumber, decided by the count rather than by the row
                            // fetched earlier.
                            if (dbHelper.countPersonalData(cifNumber) > 0){
                                dbHelper.updatePersonalData(personal);
                            } else {
                                dbHelper.insertPersonalData(personal);
                            }
                        }
                    } else {
                        // No stored PersonalData for this cif, so the locals are filled and the
                        // object is built entirely from the payload.
                        namaPerusahaan = object.getString("nama_perusahaan");
                        tglMulaiUsaha = object.getString("tgl_mulai_usaha");
                        alamatUsaha = object.getString("alamat_usaha");
                        dailyTransaction = object.getString("transaksi_normal_harian");
                        noKtp = object.getString("no_ktp");
                        namaDebitur = object.getString("nama_debitur");

                        // Unlike the two branches above, this one requires bidang_usaha, so a payload
                        // without that key fails only when no local row exists yet.
                        PersonalData personal = new PersonalData(
                                cifNumber, cifNumber, object.getString("no_ktp"), "", "",
                                object.getString("nama_debitur"), object.getString("tgl_lahir"),
                                object.getString("tempat_lahir"), object.getString("status_perkawinan"),
                                object.getString("nama_pasangan"), object.getString("tgl_lahir_pasangan"),
                                object.getString("no_ktp_pasangan"), object.getString("perjanjian_pisah_harta"),
                                object.getString("jumlah_tanggungan"), object.getString("bidang_usaha"),
                                object.getString("status_gelar"), object.getString("keterangan_status_gelar"),
                                object.getString("jenis_kelamin"), object.getString("nama_ibu"),
                                object.getString("alamat"), object.getString("rt"), object.getString("rw"),
                                object.getString("kelurahan"), object.getString("kecamatan"),
                                object.getString("kabupaten"), object.getString("kode_pos"),
                                object.getString("no_hp"), object.getString("lama_menetap"),
                                object.getString("email"), object.getString("tgl_mulai_usaha"),
                                "", "", "", "", "", "",
                                object.getString("tgl_mulai_debitur"), "",
                                object.getString("kepemilikan_tempat_tinggal"), object.getString("jenis_rekening"),
                                object.getString("nama_bank_lain"), object.getString("pekerjaan_debitur"),
                                object.getString("alamat_usaha"), object.getString("nama_perusahaan"),
                                object.getString("resident_flag"),
                                "", "", "", "", "", "", "",
                                object.getString("transaksi_normal_harian"), object.getString("alias"),
                                object.getString("dati2"), object.getString("dati2_domisili"),
                                object.getString("agama"), object.getString("no_ktp_pasangan"),
                                object.getString("alamat_domisili"), object.getString("rt_domisili"),
                                object.getString("rw_domisili"), object.getString("kode_pos_domisili"),
                                object.getString("kelurahan_domisili"), object.getString("kecamatan_domisili"),
                                object.getString("kabupaten_domisili"), object.getString("provinsi_domisili"),
                                "", "", "", "", "", "", "", "", "",
                                object.getString("tujuan_membuka_rekening"),
                                object.getString("penghasilan_per_bulan"),
                                object.getString("jenis_pekerjaan"),
                                new JSONObject(), "", ""
                        );
                        // getPersonalData returned null here, yet insert versus update is still
                        // decided by countPersonalData.
                        if (dbHelper.countPersonalData(cifNumber) > 0){
                            dbHelper.updatePersonalData(personal);
                        } else {
                            dbHelper.insertPersonalData(personal);
                        }
                    }

                    // Runs after all three personal paths, including the "y" path that left the
                    // personal row alone, so business data is still rewritten for a flagged
                    // customer. nama_perusahaan, tgl_mulai_usaha, alamat_usaha and the four
                    // location keys are mandatory; only kodepos_usaha may be missing. Of the 47
                    // arguments, these values fill positions 4, 9, 37 and 40 to 44, and every
                    // other position is empty.
                    UsahaData usahaData = new UsahaData(
                            cifNumber, "", "", object.getString("nama_perusahaan"), "", "", "", "",
                            object.getString("tgl_mulai_usaha"),
                            "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "",
                            object.getString("alamat_usaha"), "", "",
                            ((!object.has("kodepos_usaha")) ? "" : object.getString("kodepos_usaha")),
                            object.getString("provinsi_usaha"),
                            object.getString("kota_usaha"),
                            object.getString("kecamatan_usaha"),
                            object.getString("kelurahan_usaha"),
                            "", "",
                            new JSONObject()
                    );

                    // Keyed by cifNumber. The permit section below writes to the same key, so when
                    // both sections are present it reaches the update path for this row.
                    if (dbHelper.countUsahaData(cifNumber) > 0){
                        dbHelper.updateUsahaData(usahaData);
                    } else {
                        dbHelper.insertUsahaData(usahaData);
                    }
                }

            }

            // amount and periode are both mandatory once this section is present. getString
            // returns a numeric JSON value as its text form instead of failing.
            if (jsonObject.has("content_datapengajuan") &&
                    !jsonObject.getString("content_datapengajuan").equalsIgnoreCase("null")
                    ){
                JSONObject object = new JSONObject(jsonObject.getString("content_datapengajuan"));
                CreditApplication creditApplication = new CreditApplication(
                        cifNumber, object.getString("amount"), object.getString("periode")
                );

                if (dbHelper.countCreditApplication(cifNumber) > 0){
                    dbHelper.updateCreditApplication(creditApplication);
                } else {
                    dbHelper.insertCreditApplication(creditApplication);
                }
            }

            // Must run after the personal section, because the company name, start date, address
            // and daily transaction come from the locals and not from this object. With no
            // personal data they are passed as empty strings.
            if (jsonObject.has("content_datatmpusaha") &&
                    !jsonObject.getString("content_datatmpusaha").equalsIgnoreCase("null")
                    ) {
                // The UsahaData built here goes to the same cif row as the one above. It passes
                // empty strings in positions 40 to 44, where that one passed kodepos_usaha through
                // kelurahan_usaha, and passes transaksi_normal_harian in position 46. What the row
                // holds afterwards depends on updateUsahaData. npwp, surat_keterangan and every
                // permit triple up to perijinan_lain_1 are mandatory.
                JSONObject object = new JSONObject(jsonObject.getString("content_datatmpusaha"));

                // fid_cif_las fills two slots, and the perijinan_lain_2 triple is optional. The
                // argument positions must match the UsahaData constructor.
                UsahaData usahaData = new UsahaData(
                        cifNumber,
                        object.getString("fid_cif_las"),
                        object.getString("fid_cif_las"),
                        namaPerusahaan,
                        object.getString("npwp"),
                        "", "", "",
                        tglMulaiUsaha,
                        "", "",
                        object.getString("surat_keterangan"),
                        object.getString("tdp"),
                        object.getString("expired_tdp"),
                        object.getString("next_tdp"),
                        object.getString("siup"),
                        object.getString("expired_siup"),
                        object.getString("next_siup"),
                        object.getString("situ"),
                        object.getString("expired_situ"),
                        object.getString("next_situ"),
                        object.getString("siujk"),
                        object.getString("expired_siujk"),
                        object.getString("next_siujk"),
                        object.getString("ape_apes"),
                        object.getString("expired_ape_apes"),
                        object.getString("next_ape_apes"),
                        object.getString("perijinan_lain"),
                        object.getString("expired_perijinan_lain"),
                        object.getString("next_perijinan_lain"),
                        object.getString("perijinan_lain_1"),
                        object.getString("expired_perijinan_lain_1"),
                        object.getString("next_perijinan_lain_1"),
                        (!object.has("perijinan_lain_2") ? "" : object.getString("perijinan_lain_2")),
                        (!object.has("expired_perijinan_lain_2") ? "" : object.getString("expired_perijinan_lain_2")),
                        (!object.has("next_perijinan_lain_2") ? "" : object.getString("next_perijinan_lain_2")),
                        alamatUsaha,
                        "", "", "", "", "", "", "", "",
                        dailyTransaction,
                        new JSONObject()
                );

                if (dbHelper.countUsahaData(cifNumber) > 0){
                    dbHelper.updateUsahaData(usahaData);
                } else {
                    dbHelper.insertUsahaData(usahaData);
                }
            }

            // Non-financial analysis is written only when tingkat_kepercayaan is present.
            // riwayat_hub_bank, perilaku_pribadi, pemasaran and usaha_lain are then mandatory too.
            if (jsonObject.has("content_datanonfinansial") &&
                    !jsonObject.getString("content_datanonfinansial").equalsIgnoreCase("null")
                    ){
                JSONObject object = new JSONObject(jsonObject.getString("content_datanonfinansial"));

                if (object.has("tingkat_kepercayaan")) {
                    // pn and branch are read from the session when save() runs, so the record
                    // carries the values of the current session, not values stored in the payload.
                    AnalysisRecord analysisRecord = new AnalysisRecord(
                            cifNumber,
                            prefHelper.getSessionString("pn"),
                            prefHelper.getSessionString("branch"),
                            cifNumber,
                            object.getString("tingkat_kepercayaan"),
                            object.getString("riwayat_hub_bank"),
                            object.getString("perilaku_pribadi"),
                            object.getString("pemasaran"),
                            object.getString("usaha_lain")
                    );

                    if (dbHelper.countAnalysisRecord(cifNumber) > 0){
                        dbHelper.updateAnalysisRecord(analysisRecord);
                    } else {
                        dbHelper.insertAnalysisRecord(analysisRecord);
                    }
                }
            }

            // CreditLimit needs all three together: a non-null financial section, a non-null
            // recommendation section, and a tp_produk key. A payload with financial figures but no
            // recommendation writes no CreditLimit.
            if (jsonObject.has("content_datafinansial") &&
                    !jsonObject.getString("content_datafinansial").equalsIgnoreCase("null") &&

                    jsonObject.has("content_datarekomendasi") &&
                    !jsonObject.getString("content_datarekomendasi").equalsIgnoreCase("null") &&

                    jsonObject.has("tp_produk")
                    ){
                // Product codes in this list skip the financial figures. contains compares with
                // String.equals, so only exact text matches. "22" is skipped, while "022" or "22 "
                // is not in the list and gets a CreditLimit. The recommendation block keeps its
                // own copy of this list, so editing one copy alone makes the two blocks treat a
                // code differently.
                String[] permissionedProduct = {"1", "2", "22", "28"};
                List<String> listPermissionedProduct = Arrays.asList(permissionedProduct);
                if (!listPermissionedProduct.contains(jsonObject.getString("tp_produk"))){
                    // All eleven figures, from omzet_penjualan to jmlh_laba_rugi, are mandatory,
                    // and the last two CreditLimit arguments are always empty here.
                    JSONObject object = new JSONObject(jsonObject.getString("content_datafinansial"));

                    CreditLimit creditLimit = new CreditLimit(
                            cifNumber,
                            object.getString("omzet_penjualan"),
                            object.getString("hpp"),
                            object.getString("upah_tng_kerja"),
                            object.getString("listrik"),
                            object.getString("pajak"),
                            object.getString("biaya_rmh_tangga"),
                            object.getString("lainlain"),
                            object.getString("jmlh_pengeluaran"),
                            object.getString("pendapatan_netto"),
                            object.getString("pendapatan_smpg_netto"),
                            object.getString("jmlh_laba_rugi"),
                            "",
                            ""
                    );

                    if (dbHelper.countCreditLimit(cifNumber) > 0){
                        dbHelper.updateCreditLimit(creditLimit);
                    } else {
                        dbHelper.insertCreditLimit(creditLimit);
                    }
                }
            }

            // Writes exactly one Prakarsa, except when the recommendation is present but tp_produk
            // is missing; then nothing is written. A missing or null recommendation writes a blank
            // Prakarsa from the else branch at the end.
            if (jsonObject.has("content_datarekomendasi") &&
                    !jsonObject.getString("content_datarekomendasi").equalsIgnoreCase("null")
                    ){
                // The recommendation object is parsed even when tp_produk turns out to be missing,
                // so malformed recommendation text still makes save() fail.
                JSONObject object = new JSONObject(jsonObject.getString("content_datarekomendasi"));

                // tp_produk is read from the top level of the payload, not from the recommendation
                // object.
                if (jsonObject.has("tp_produk")) {
                    String[] permissionedProduct = {"1", "2", "22", "28"};
                    List<String> listPermissionedProduct = Arrays.asList(permissionedProduct);
                    // Codes outside the list get a full Prakarsa with the recommendation terms.
                    // Codes in the list get only cif, KTP number, debtor name, flag and date.
                    if (!listPermissionedProduct.contains(jsonObject.getString("tp_produk"))) {
                        // jangka_waktu is split on the pipe character. The first part fills
                        // argument six, and the second part, when present, fills argument eleven.
                        // "a|b" gives "a" and "b"; "a" gives "a" and ""; "a|" also gives only "a",
                        // because split drops trailing empty parts; "|b" gives "" and "b". A third
                        // or later part is ignored.
                        String[] plafondArray = object.getString("jangka_waktu").toString().split("\\|");

                        // Besides maksimum_plafond, plafond_tambahan, penggunaan_kredit and
                        // pola_angsuran, the eleven keys from suku_bunga to perusahaan_asuransi
                        // are mandatory, and tp_produk goes in position 31. insdate is passed
                        // unchanged in position 35, unlike the blank builds, which pass the date
                        // reformatted from c.
                        Prakarsa prakarsa = new Prakarsa(
                                cifNumber,
                                noKtp,
                                namaDebitur,
                                object.getString("maksimum_plafond"),
                                object.getString("plafond_tambahan"),
                                plafondArray[0],
                                object.getString("penggunaan_kredit"),
                                "",
                                object.getString("pola_angsuran"),
                                "",
                                (plafondArray.length > 1) ? plafondArray[1] : "",
                                "", "", "", "", "", "", "", "",
                                object.getString("suku_bunga"),
                                object.getString("status_takeover"),
                                object.getString("bank_asal_takeover"),
                                object.getString("plafon_induk"),
                                object.getString("provisi_kredit"),
                                object.getString("biaya_administrasi"),
                                object.getString("penalty"),
                                object.getString("sandi_stp"),
                                object.getString("sektor_ekonomi_sid"),
                                object.getString("sektor_ekonomi_lbu"),
                                object.getString("perusahaan_asuransi"),
                                object.getString("tp_produk"),
                                "",
                                "",
                                topupFlag,
                                insdate,
                                "",
                                "",
                                "",
                                ""
                        );

                        if (dbHelper.countPrakarsa(cifNumber) > 0) {
                            dbHelper.updatePrakarsa(prakarsa);
                        } else {
                            dbHelper.insertPrakarsa(prakarsa);
                        }
                    } else {
                        // Blank Prakarsa: 30 empty slots between the debtor name and the flag. Its
                        // date comes from formatting c, so insdate reduced to its yyyy-MM-dd part
                        // is stored and any trailing text is dropped.
                        Prakarsa prakarsa = new Prakarsa(
                                cifNumber,
                                noKtp,
                                namaDebitur,
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", "",
                                topupFlag,
                                df.format(c.getTime()),
                                "",
                                "",
                                "",
                                ""
                        );

                        if (dbHelper.countPrakarsa(cifNumber) > 0) {
                            dbHelper.updatePrakarsa(prakarsa);
                        } else {
                            dbHelper.insertPrakarsa(prakarsa);
                        }
                    }
                }
            } else {
                // Reached when the recommendation section is absent or null. It builds the same
                // blank Prakarsa as the listed-product branch above, so even a payload holding
                // only insdate writes one Prakarsa row.
                Prakarsa prakarsa = new Prakarsa(
                        cifNumber,
                        noKtp,
                        namaDebitur,
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        topupFlag,
                        df.format(c.getTime()),
                        "",
                        "",
                        "",
                        ""
                );

                if (dbHelper.countPrakarsa(cifNumber) > 0) {
                    dbHelper.updatePrakarsa(prakarsa);
                } else {
                    dbHelper.insertPrakarsa(prakarsa);
                }
            }

            // Collateral items are upserted by their own local id, not by cif, so one customer can
            // hold many Agunan rows.
            if (jsonObject.has("content_dataagunan") &&
                    !jsonObject.getString("content_dataagunan").equalsIgnoreCase("null")
                    ) {

                // currentTime is midnight of insdate, not the real clock. Each collateral item adds
                // its index to it, so items in one payload get distinct default ids, while a
                // payload with the same insdate from the same pn reuses the same ids for the same
                // positions.
                long currentTime = c.getTimeInMillis();
                // This variable is not used; each loop iteration builds its own value.
                String idCompos = prefHelper.getSessionString("pn") + "-" + Math.abs(currentTime);

                // An empty string skips the items without error. Any other text must be a JSON
                // array, or parsing throws and save() returns false.
                if (!jsonObject.getString("content_dataagunan").equalsIgnoreCase("")) {
                    JSONArray agunanAr = new JSONArray(jsonObject.getString("content_dataagunan"));

                    // Items are handled in array order. An exception on one item ends both the
                    // loop and the method: earlier items stay written and later ones are never
                    // read.
                    for (int i = 0; i < agunanAr.length(); i++) {

                        // local id defaults to the user's pn plus the insert time offset by the item index, replaced by id_lokal when present
                        String temp_idCompos = prefHelper.getSessionString("pn") + "-" + Math.abs(currentTime + i);
                        // tipe is mandatory and selects one of five separate blocks. Because the
                        // five type names differ, at most one block matches an item, and an
                        // unrecognised tipe is skipped without writing anything.
                        JSONObject agunanObj = new JSONObject(agunanAr.getString(i));

                        // Compared ignoring case but without trimming, so a tipe with a leading
                        // space matches none of the blocks except agunan_tanah, which trims first.
                        if (agunanObj.getString("tipe").equalsIgnoreCase("agunan_tanah_rumah_tinggal")){

                            // jaminan collects the optional fields, each trimmed and defaulting to
                            // an empty string. additionalContent stays an empty object, and that
                            // empty object is what the Agunan receives.
                            JSONObject jaminan = new JSONObject();
                            JSONObject additionalContent = new JSONObject();

                            jaminan.put("status_bukti_kepemilikan", (!agunanObj.has("status_bukti_kepemilikan") ? "" : agunanObj.getString("status_bukti_kepemilikan").trim()));
                            jaminan.put("nomor_sertifikat", (!agunanObj.has("nomor_sertifikat") ? "" : agunanObj.getString("nomor_sertifikat").trim()));
                            jaminan.put("tgl_bukti_kepemilikan", (!agunanObj.has("tgl_bukti_kepemilikan") ? "" : agunanObj.getString("tgl_bukti_kepemilikan").trim()));
                            jaminan.put("alamat_agunan", (!agunanObj.has("alamat_agunan") ? "" : agunanObj.getString("alamat_agunan").trim()));
                            jaminan.put("kelurahan", (!agunanObj.has("kelurahan") ? "" : agunanObj.getString("kelurahan").trim()));
                            jaminan.put("kecamatan", (!agunanObj.has("kecamatan") ? "" : agunanObj.getString("kecamatan").trim()));
                            jaminan.put("kabupaten", (!agunanObj.has("kabupaten") ? "" : agunanObj.getString("kabupaten").trim()));
                            jaminan.put("provinsi", (!agunanObj.has("provinsi") ? "" : agunanObj.getString("provinsi").trim()));
                            jaminan.put("kode_dati2", (!agunanObj.has("kode_dati2") ? "" : agunanObj.getString("kode_dati2").trim()));
                            jaminan.put("kode_pos", (!agunanObj.has("kode_pos") ? "" : agunanObj.getString("kode_pos").trim()));
                            jaminan.put("nilai_pasar_wajar_tanah", (!agunanObj.has("nilai_pasar_wajar_tanah") ? "" : agunanObj.getString("nilai_pasar_wajar_tanah").trim()));
                            jaminan.put("nilai_pasar_wajar_bangunan", (!agunanObj.has("nilai_pasar_wajar_bangunan") ? "" : agunanObj.getString("nilai_pasar_wajar_bangunan").trim()));
                            jaminan.put("nilai_pasar_wajar", (!agunanObj.has("nilai_pasar_wajar") ? "" : agunanObj.getString("nilai_pasar_wajar").trim()));
                            jaminan.put("nilai_likuidasi", (!agunanObj.has("nilai_likuidasi") ? "" : agunanObj.getString("nilai_likuidasi").trim()));
                            jaminan.put("persentase_likuidasi_tanah", (!agunanObj.has("persentase_likuidasi_tanah") ? "" : agunanObj.getString("persentase_likuidasi_tanah").trim()));
                            jaminan.put("persentase_likuidasi_bangunan", (!agunanObj.has("persentase_likuidasi_bangunan") ? "" : agunanObj.getString("persentase_likuidasi_bangunan").trim()));
                            jaminan.put("luas_tanah", (!agunanObj.has("luas_tanah") ? "" : agunanObj.getString("luas_tanah").trim()));
                            jaminan.put("harga_tanah_permeter", (!agunanObj.has("harga_tanah_permeter") ? "" : agunanObj.getString("harga_tanah_permeter").trim()));
                            jaminan.put("luas_bangunan", (!agunanObj.has("luas_bangunan") ? "" : agunanObj.getString("luas_bangunan").trim()));
                            jaminan.put("harga_bangunan_permeter", (!agunanObj.has("harga_bangunan_permeter") ? "" : agunanObj.getString("harga_bangunan_permeter").trim()));
                            jaminan.put("keterangan", (!agunanObj.has("keterangan") ? "" : agunanObj.getString("keterangan").trim()));
                            jaminan.put("status_agunan", (!agunanObj.has("status_agunan") ? "" : agunanObj.getString("status_agunan").trim()));
                            // flag_pic and id_pic are copied without trimming, unlike the other
                            // fields.
                            jaminan.put("flag_pic", (agunanObj.has("flag_pic") ? agunanObj.getString("flag_pic") : ""));
                            jaminan.put("id_pic", (agunanObj.has("id_pic") ? agunanObj.getString("id_pic") : ""));

                            // additional_content, when present and non-empty, must parse as a JSON
                            // object. Its id_lokal, when present, replaces the default id. With
                            // id_lokal "L1", for example, the row is looked up and written under
                            // "L1" instead of the pn-based id. The parsed object itself is not
                            // passed on.
                            if (agunanObj.has("additional_content") &&
                                    !agunanObj.getString("additional_content").equalsIgnoreCase("")) {
                                JSONObject localContent = new JSONObject(agunanObj.getString("additional_content"));

                                if (localContent.has("id_lokal")){
                                    temp_idCompos = localContent.getString("id_lokal");
                                }
                            }


                            // id_agunan, atas_nama and deskripsi_agunan are mandatory and trimmed;
                            // tipe is also stored trimmed.
                            Agunan agunan = new Agunan(
                                    temp_idCompos,
                                    cifNumber,
                                    agunanObj.getString("id_agunan").trim(),
                                    agunanObj.getString("tipe").trim(),
                                    agunanObj.getString("atas_nama").trim(),
                                    agunanObj.getString("deskripsi_agunan").trim(),
                                    jaminan,
                                    additionalContent
                            );

                            // countAgunan is asked about the chosen local id, not cifNumber. Two
                            // items that resolve to the same id_lokal therefore share one row, and
                            // the later item goes down the update path for it.
                            if (dbHelper.countAgunan(temp_idCompos) > 0){
                                dbHelper.updateAgunan(agunan);
                            } else {
                                dbHelper.insertAgunan(agunan);
                            }
                        }

                        // Unlike the other four blocks, tipe is trimmed before the comparison, so
                        // surrounding spaces still match here.
                        if (agunanObj.getString("tipe").trim().equalsIgnoreCase("agunan_tanah")){
                            JSONObject jaminan = new JSONObject();
                            JSONObject additionalContent = new JSONObject();

                            jaminan.put("status_bukti_kepemilikan", (!agunanObj.has("status_bukti_kepemilikan") ? "" : agunanObj.getString("status_bukti_kepemilikan").trim()));
                            jaminan.put("nomor_sertifikat", (!agunanObj.has("nomor_sertifikat") ? "" : agunanObj.getString("nomor_sertifikat").trim()));
                            jaminan.put("tgl_bukti_kepemilikan", (!agunanObj.has("tgl_bukti_kepemilikan") ? "" : agunanObj.getString("tgl_bukti_kepemilikan").trim()));
                            jaminan.put("alamat_agunan", (!agunanObj.has("alamat_agunan") ? "" : agunanObj.getString("alamat_agunan").trim()));
                            jaminan.put("kelurahan", (!agunanObj.has("kelurahan") ? "" : agunanObj.getString("kelurahan").trim()));
                            jaminan.put("kecamatan", (!agunanObj.has("kecamatan") ? "" : agunanObj.getString("kecamatan").trim()));
                            jaminan.put("kabupaten", (!agunanObj.has("kabupaten") ? "" : agunanObj.getString("kabupaten").trim()));
                            jaminan.put("provinsi", (!agunanObj.has("provinsi") ? "" : agunanObj.getString("provinsi").trim()));
                            jaminan.put("kode_dati2", (!agunanObj.has("kode_dati2") ? "" : agunanObj.getString("kode_dati2").trim()));
                            jaminan.put("kode_pos", (!agunanObj.has("kode_pos") ? "" : agunanObj.getString("kode_pos").trim()));
                            jaminan.put("nilai_pasar_wajar_tanah", (!agunanObj.has("nilai_pasar_wajar_tanah") ? "" : agunanObj.getString("nilai_pasar_wajar_tanah").trim()));
                            jaminan.put("nilai_pasar_wajar_bangunan", (!agunanObj.has("nilai_pasar_wajar_bangunan") ? "" : agunanObj.getString("nilai_pasar_wajar_bangunan").trim()));
                            jaminan.put("nilai_pasar_wajar", (!agunanObj.has("nilai_pasar_wajar") ? "" : agunanObj.getString("nilai_pasar_wajar").trim()));
                            jaminan.put("nilai_likuidasi", (!agunanObj.has("nilai_likuidasi") ? "" : agunanObj.getString("nilai_likuidasi").trim()));
                            jaminan.put("persentase_likuidasi_tanah", (!agunanObj.has("persentase_likuidasi_tanah") ? "" : agunanObj.getString("persentase_likuidasi_tanah").trim()));
                            jaminan.put("persentase_likuidasi_bangunan", (!agunanObj.has("persentase_likuidasi_bangunan") ? "" : agunanObj.getString("persentase_likuidasi_bangunan").trim()));
                            jaminan.put("luas_tanah", (!agunanObj.has("luas_tanah") ? "" : agunanObj.getString("luas_tanah").trim()));
                            jaminan.put("harga_tanah_permeter", (!agunanObj.has("harga_tanah_permeter") ? "" : agunanObj.getString("harga_tanah_permeter").trim()));
                            jaminan.put("luas_bangunan", (!agunanObj.has("luas_bangunan") ? "" : agunanObj.getString("luas_bangunan").trim()));
                            jaminan.put("harga_bangunan_permeter", (!agunanObj.has("harga_bangunan_permeter") ? "" : agunanObj.getString("harga_bangunan_permeter").trim()));
                            jaminan.put("keterangan", (!agunanObj.has("keterangan") ? "" : agunanObj.getString("keterangan").trim()));
                            jaminan.put("status_agunan", (!agunanObj.has("status_agunan") ? "" : agunanObj.getString("status_agunan").trim()));
                            jaminan.put("flag_pic", (agunanObj.has("flag_pic") ? agunanObj.getString("flag_pic") : ""));
                            jaminan.put("id_pic", (agunanObj.has("id_pic") ? agunanObj.getString("id_pic") : ""));

                            if (agunanObj.has("additional_content") &&
                                    !agunanObj.getString("additional_content").equalsIgnoreCase("")) {
                                JSONObject localContent = new JSONObject(agunanObj.getString("additional_content"));

                                if (localContent.has("id_lokal")){
                                    temp_idCompos = localContent.getString("id_lokal");
                                }
                            }


                            // The description comes from the optional key deskripsi here, while
                            // the other four blocks require deskripsi_agunan.
                            Agunan agunan = new Agunan(
                                    temp_idCompos,
                                    cifNumber,
                                    agunanObj.getString("id_agunan").trim(),
                                    agunanObj.getString("tipe").trim(),
                                    agunanObj.getString("atas_nama").trim(),
                                    !agunanObj.has("deskripsi") ? "" : agunanObj.getString("deskripsi").trim(),
                                    jaminan,
                                    additionalContent
                            );

                            if (dbHelper.countAgunan(temp_idCompos) > 0){
                                dbHelper.updateAgunan(agunan);
                            } else {
                                dbHelper.insertAgunan(agunan);
                            }
                        }

                        // Vehicle data uses its own key set, and the same id_lokal and upsert
                        // rules as the land types.
                        if (agunanObj.getString("tipe").equalsIgnoreCase("agunan_kendaraan")){
                            JSONObject jaminan = new JSONObject();
                            JSONObject additionalContent = new JSONObject();

                            // klasifikasi_kendaraan is always stored empty, while the incoming
                            // klasifikasi_kendaraan value is stored under id_klasifikasi_kendaraan
                            // on the next line.
                            jaminan.put("klasifikasi_kendaraan", "");
                            jaminan.put("id_klasifikasi_kendaraan", (!agunanObj.has("klasifikasi_kendaraan") ? "" : agunanObj.getString("klasifikasi_kendaraan").trim()));
                            jaminan.put("tgl_bukti_kepemilikan", (!agunanObj.has("tgl_bukti_kepemilikan") ? "" : agunanObj.getString("tgl_bukti_kepemilikan").trim()));
                            jaminan.put("merk", (!agunanObj.has("merk") ? "" : agunanObj.getString("merk").trim()));
                            jaminan.put("jenis", (!agunanObj.has("jenis") ? "" : agunanObj.getString("jenis").trim()));
                            jaminan.put("status_agunan", (!agunanObj.has("status_agunan") ? "" : agunanObj.getString("status_agunan").trim()));
                            jaminan.put("warna", (!agunanObj.has("warna") ? "" : agunanObj.getString("warna").trim()));
                            jaminan.put("tahun_pembuatan", (!agunanObj.has("tahun_pembuatan") ? "" : agunanObj.getString("tahun_pembuatan").trim()));
                            jaminan.put("no_mesin", (!agunanObj.has("no_mesin") ? "" : agunanObj.getString("no_mesin").trim()));
                            jaminan.put("no_chassis", (!agunanObj.has("no_chassis") ? "" : agunanObj.getString("no_chassis").trim()));
                            jaminan.put("no_bukti_kepemilikan", (!agunanObj.has("no_bukti_kepemilikan") ? "" : agunanObj.getString("no_bukti_kepemilikan").trim()));
                            jaminan.put("alamat_pemilik", (!agunanObj.has("alamat_pemilik") ? "" : agunanObj.getString("alamat_pemilik").trim()));
                            jaminan.put("kelurahan", (!agunanObj.has("kelurahan") ? "" : agunanObj.getString("kelurahan").trim()));
                            jaminan.put("kecamatan", (!agunanObj.has("kecamatan") ? "" : agunanObj.getString("kecamatan").trim()));
                            jaminan.put("kabupaten", (!agunanObj.has("kabupaten") ? "" : agunanObj.getString("kabupaten").trim()));
                            jaminan.put("provinsi", (!agunanObj.has("provinsi") ? "" : agunanObj.getString("provinsi").trim()));
                            // The payload key lokasi_dati_2 is stored as kode_dati2, the name the
                            // land-type blocks use.
                            jaminan.put("kode_dati2", (!agunanObj.has("lokasi_dati_2") ? "" : agunanObj.getString("lokasi_dati_2").trim()));
                            jaminan.put("kode_pos", (!agunanObj.has("kode_pos") ? "" : agunanObj.getString("kode_pos").trim()));
                            jaminan.put("persentase_nilai_likuidasi", (!agunanObj.has("persentase_nilai_likuidasi") ? "" : agunanObj.getString("persentase_nilai_likuidasi").trim()));
                            jaminan.put("nilai_likuidasi", (!agunanObj.has("nilai_likuidasi") ? "" : agunanObj.getString("nilai_likuidasi").trim()));
                            jaminan.put("nilai_pasar_wajar", (!agunanObj.has("nilai_pasar_wajar") ? "" : agunanObj.getString("nilai_pasar_wajar").trim()));
                            jaminan.put("flag_pic", (agunanObj.has("flag_pic") ? agunanObj.getString("flag_pic") : ""));
                            jaminan.put("id_pic", (agunanObj.has("id_pic") ? agunanObj.getString("id_pic") : ""));

                            if (agunanObj.has("additional_content") &&
                                    !agunanObj.getString("additional_content").equalsIgnoreCase("")) {
                                JSONObject localContent = new JSONObject(agunanObj.getString("additional_content"));

                                if (localContent.has("id_lokal")){
                                    temp_idCompos = localContent.getString("id_lokal");
                                }
                            }


                            Agunan agunan = new Agunan(
                                    temp_idCompos,
                                    cifNumber,
                                    agunanObj.getString("id_agunan").trim(),
                                    agunanObj.getString("tipe").trim(),
                                    agunanObj.getString("atas_nama").trim(),
                                    agunanObj.getString("deskripsi_agunan").trim(),
                                    jaminan,
                                    additionalContent
                            );

                            if (dbHelper.countAgunan(temp_idCompos) > 0){
                                dbHelper.updateAgunan(agunan);
                            } else {
                                dbHelper.insertAgunan(agunan);
                            }
                        }

                        // Building collateral stores the same keys as the residential-land block,
                        // in a different order grouped as land, building and values.
                        if (agunanObj.getString("tipe").equalsIgnoreCase("agunan_bangunan")){
                            JSONObject jaminan = new JSONObject();
                            JSONObject additionalContent = new JSONObject();

                            jaminan.put("status_bukti_kepemilikan", (!agunanObj.has("status_bukti_kepemilikan") ? "" : agunanObj.getString("status_bukti_kepemilikan").trim()));
                            jaminan.put("nomor_sertifikat", (!agunanObj.has("nomor_sertifikat") ? "" : agunanObj.getString("nomor_sertifikat").trim()));
                            jaminan.put("tgl_bukti_kepemilikan", (!agunanObj.has("tgl_bukti_kepemilikan") ? "" : agunanObj.getString("tgl_bukti_kepemilikan").trim()));
                            jaminan.put("alamat_agunan", (!agunanObj.has("alamat_agunan") ? "" : agunanObj.getString("alamat_agunan").trim()));
                            jaminan.put("kelurahan", (!agunanObj.has("kelurahan") ? "" : agunanObj.getString("kelurahan").trim()));
                            jaminan.put("kecamatan", (!agunanObj.has("kecamatan") ? "" : agunanObj.getString("kecamatan").trim()));
                            jaminan.put("kabupaten", (!agunanObj.has("kabupaten") ? "" : agunanObj.getString("kabupaten").trim()));
                            jaminan.put("provinsi", (!agunanObj.has("provinsi") ? "" : agunanObj.getString("provinsi").trim()));
                            jaminan.put("kode_dati2", (!agunanObj.has("kode_dati2") ? "" : agunanObj.getString("kode_dati2").trim()));
                            jaminan.put("kode_pos", (!agunanObj.has("kode_pos") ? "" : agunanObj.getString("kode_pos").trim()));

                            jaminan.put("luas_tanah", (!agunanObj.has("luas_tanah") ? "" : agunanObj.getString("luas_tanah").trim()));
                            jaminan.put("harga_tanah_permeter", (!agunanObj.has("harga_tanah_permeter") ? "" : agunanObj.getString("harga_tanah_permeter").trim()));
                            jaminan.put("persentase_likuidasi_tanah", (!agunanObj.has("persentase_likuidasi_tanah") ? "" : agunanObj.getString("persentase_likuidasi_tanah").trim()));

                            jaminan.put("luas_bangunan", (!agunanObj.has("luas_bangunan") ? "" : agunanObj.getString("luas_bangunan").trim()));
                            jaminan.put("harga_bangunan_permeter", (!agunanObj.has("harga_bangunan_permeter") ? "" : agunanObj.getString("harga_bangunan_permeter").trim()));
                            jaminan.put("persentase_likuidasi_bangunan", (!agunanObj.has("persentase_likuidasi_bangunan") ? "" : agunanObj.getString("persentase_likuidasi_bangunan").trim()));

                            jaminan.put("nilai_pasar_wajar_tanah", (!agunanObj.has("nilai_pasar_wajar_tanah") ? "" : agunanObj.getString("nilai_pasar_wajar_tanah").trim()));
                            jaminan.put("nilai_pasar_wajar_bangunan", (!agunanObj.has("nilai_pasar_wajar_bangunan") ? "" : agunanObj.getString("nilai_pasar_wajar_bangunan").trim()));
                            jaminan.put("nilai_pasar_wajar", (!agunanObj.has("nilai_pasar_wajar") ? "" : agunanObj.getString("nilai_pasar_wajar").trim()));
                            jaminan.put("nilai_likuidasi", (!agunanObj.has("nilai_likuidasi") ? "" : agunanObj.getString("nilai_likuidasi").trim()));
                            jaminan.put("keterangan", (!agunanObj.has("keterangan") ? "" : agunanObj.getString("keterangan").trim()));
                            jaminan.put("status_agunan", (!agunanObj.has("status_agunan") ? "" : agunanObj.getString("status_agunan").trim()));
                            jaminan.put("flag_pic", (agunanObj.has("flag_pic") ? agunanObj.getString("flag_pic") : ""));
                            jaminan.put("id_pic", (agunanObj.has("id_pic") ? agunanObj.getString("id_pic") : ""));

                            if (agunanObj.has("additional_content") &&
                                    !agunanObj.getString("additional_content").equalsIgnoreCase("")) {
                                JSONObject localContent = new JSONObject(agunanObj.getString("additional_content"));

                                if (localContent.has("id_lokal")){
                                    temp_idCompos = localContent.getString("id_lokal");
                                }
                            }


                            Agunan agunan = new Agunan(
                                    temp_idCompos,
                                    cifNumber,
                                    agunanObj.getString("id_agunan").trim(),
                                    agunanObj.getString("tipe").trim(),
                                    agunanObj.getString("atas_nama").trim(),
                                    agunanObj.getString("deskripsi_agunan").trim(),
                                    jaminan,
                                    additionalContent
                            );

                            if (dbHelper.countAgunan(temp_idCompos) > 0){
                                dbHelper.updateAgunan(agunan);
                            } else {
                                dbHelper.insertAgunan(agunan);
                            }
                        }

                        // Commercial property stores the building key set plus
                        // nilai_likuidasi_bangunan and nilai_likuidasi_tanah.
                        if (agunanObj.getString("tipe").equalsIgnoreCase("agunan_properti_komersial")){
                            JSONObject jaminan = new JSONObject();
                            JSONObject additionalContent = new JSONObject();

                            jaminan.put("status_bukti_kepemilikan", (!agunanObj.has("status_bukti_kepemilikan") ? "" : agunanObj.getString("status_bukti_kepemilikan").trim()));
                            jaminan.put("nomor_sertifikat", (!agunanObj.has("nomor_sertifikat") ? "" : agunanObj.getString("nomor_sertifikat").trim()));
                            jaminan.put("tgl_bukti_kepemilikan", (!agunanObj.has("tgl_bukti_kepemilikan") ? "" : agunanObj.getString("tgl_bukti_kepemilikan").trim()));
                            jaminan.put("alamat_agunan", (!agunanObj.has("alamat_agunan") ? "" : agunanObj.getString("alamat_agunan").trim()));
                            jaminan.put("kelurahan", (!agunanObj.has("kelurahan") ? "" : agunanObj.getString("kelurahan").trim()));
                            jaminan.put("kecamatan", (!agunanObj.has("kecamatan") ? "" : agunanObj.getString("kecamatan").trim()));
                            jaminan.put("kabupaten", (!agunanObj.has("kabupaten") ? "" : agunanObj.getString("kabupaten").trim()));
                            jaminan.put("provinsi", (!agunanObj.has("provinsi") ? "" : agunanObj.getString("provinsi").trim()));
                            jaminan.put("kode_dati2", (!agunanObj.has("kode_dati2") ? "" : agunanObj.getString("kode_dati2").trim()));
                            jaminan.put("kode_pos", (!agunanObj.has("kode_pos") ? "" : agunanObj.getString("kode_pos").trim()));

                            jaminan.put("luas_tanah", (!agunanObj.has("luas_tanah") ? "" : agunanObj.getString("luas_tanah").trim()));
                            jaminan.put("harga_tanah_permeter", (!agunanObj.has("harga_tanah_permeter") ? "" : agunanObj.getString("harga_tanah_permeter").trim()));
                            jaminan.put("persentase_likuidasi_tanah", (!agunanObj.has("persentase_likuidasi_tanah") ? "" : agunanObj.getString("persentase_likuidasi_tanah").trim()));

                            jaminan.put("luas_bangunan", (!agunanObj.has("luas_bangunan") ? "" : agunanObj.getString("luas_bangunan").trim()));
                            jaminan.put("harga_bangunan_permeter", (!agunanObj.has("harga_bangunan_permeter") ? "" : agunanObj.getString("harga_bangunan_permeter").trim()));
                            jaminan.put("persentase_likuidasi_bangunan", (!agunanObj.has("persentase_likuidasi_bangunan") ? "" : agunanObj.getString("persentase_likuidasi_bangunan").trim()));

                            jaminan.put("nilai_pasar_wajar_tanah", (!agunanObj.has("nilai_pasar_wajar_tanah") ? "" : agunanObj.getString("nilai_pasar_wajar_tanah").trim()));
                            jaminan.put("nilai_pasar_wajar_bangunan", (!agunanObj.has("nilai_pasar_wajar_bangunan") ? "" : agunanObj.getString("nilai_pasar_wajar_bangunan").trim()));
                            jaminan.put("nilai_pasar_wajar", (!agunanObj.has("nilai_pasar_wajar") ? "" : agunanObj.getString("nilai_pasar_wajar").trim()));
                            jaminan.put("nilai_likuidasi", (!agunanObj.has("nilai_likuidasi") ? "" : agunanObj.getString("nilai_likuidasi").trim()));
                            jaminan.put("nilai_likuidasi_bangunan", (!agunanObj.has("nilai_likuidasi_bangunan") ? "" : agunanObj.getString("nilai_likuidasi_bangunan").trim()));
                            jaminan.put("nilai_likuidasi_tanah", (!agunanObj.has("nilai_likuidasi_tanah") ? "" : agunanObj.getString("nilai_likuidasi_tanah").trim()));
                            jaminan.put("keterangan", (!agunanObj.has("keterangan") ? "" : agunanObj.getString("keterangan").trim()));
                            jaminan.put("status_agunan", (!agunanObj.has("status_agunan") ? "" : agunanObj.getString("status_agunan").trim()));
                            jaminan.put("flag_pic", (agunanObj.has("flag_pic") ? agunanObj.getString("flag_pic") : ""));
                            jaminan.put("id_pic", (agunanObj.has("id_pic") ? agunanObj.getString("id_pic") : ""));

                            if (agunanObj.has("additional_content") &&
                                    !agunanObj.getString("additional_content").equalsIgnoreCase("")) {
                                JSONObject localContent = new JSONObject(agunanObj.getString("additional_content"));

                                if (localContent.has("id_lokal")){
                                    temp_idCompos = localContent.getString("id_lokal");
                                }
                            }


                            Agunan agunan = new Agunan(
                                    temp_idCompos,
                                    cifNumber,
                                    agunanObj.getString("id_agunan").trim(),
                                    agunanObj.getString("tipe").trim(),
                                    agunanObj.getString("atas_nama").trim(),
                                    agunanObj.getString("deskripsi_agunan").trim(),
                                    jaminan,
                                    additionalContent
                            );

                            if (dbHelper.countAgunan(temp_idCompos) > 0){
                                dbHelper.updateAgunan(agunan);
                            } else {
                                dbHelper.insertAgunan(agunan);
                            }
                        }


                    }
                }
            }

            // CRS results: every array item needs cutoff, grade, score and definisi, and each item
            // is written under the customer's cifNumber key.
            if (jsonObject.has("content_datacrs") &&
                    !jsonObject.getString("content_datacrs").equalsIgnoreCase("null")
                    ) {

                c.getTimeInMillis();

                // Same rule as for collateral: an empty string skips the items, and any other text
                // must be a JSON array.
                if (!jsonObject.getString("content_datacrs").equalsIgnoreCase("")) {
                    JSONArray crsAr = new JSONArray(jsonObject.getString("content_datacrs"));

                    // Every item upserts the same cifNumber key, so with three items the third is
                    // the last one passed to the Prakarsa write. Items are handled in array order.
                    for (int i = 0; i < crsAr.length(); i++) {

                        JSONObject crsObj = new JSONObject(crsAr.getString(i));

                        // This argument layout differs from the other Prakarsa builds. cutoff is
                        // second, where the others pass the KTP number; grade is 12th, score 14th
                        // and definisi 23rd; insdate is passed unchanged at 35.
                        Prakarsa prakarsa = new Prakarsa(
                                cifNumber,
                                crsObj.getString("cutoff"),
                                "", "", "", "", "", "", "", "", "",
                                crsObj.getString("grade"),
                                "",
                                crsObj.getString("score"),
                                "", "", "", "", "", "", "", "",
                                crsObj.getString("definisi"),
                                "", "", "", "", "", "", "", "", "", "",
                                topupFlag,
                                insdate,
                                "",
                                "",
                                "",
                                ""
                        );

                        if (dbHelper.countPrakarsa(cifNumber) > 0) {
                            dbHelper.updatePrakarsa(prakarsa);
                        } else {
                            dbHelper.insertPrakarsa(prakarsa);
                        }

                    }
                }
            }

            // A top-level remark, outside the content sections, gives one more Prakarsa for the
            // same cif. It carries the remark text in the last of its 39 arguments, the KTP number
            // and debtor name from the personal section, and the reformatted date.
            if (jsonObject.has("keterangan_lainnya") &&
                    jsonObject.getString("keterangan_lainnya") != null &&
                    !jsonObject.getString("keterangan_lainnya").equalsIgnoreCase("null")
                    ){
                Prakarsa prakarsa = new Prakarsa(
                        cifNumber,
                        noKtp,
                        namaDebitur,
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        topupFlag,
                        df.format(c.getTime()),
                        "",
                        "",
                        "",
                        jsonObject.getString("keterangan_lainnya")
                );

                if (dbHelper.countPrakarsa(cifNumber) > 0) {
                    dbHelper.updatePrakarsa(prakarsa);
                } else {
                    dbHelper.insertPrakarsa(prakarsa);
                }
            }

            // Reached only when no step above threw. A payload that holds only insdate still
            // reaches this point, after writing one blank Prakarsa from the recommendation else
            // branch.
            result = true;
        } catch (Exception err){
        }

        // false means some step threw; the exception is caught inside and its cause is not passed
        // to the caller.
        return result;
    }
}
