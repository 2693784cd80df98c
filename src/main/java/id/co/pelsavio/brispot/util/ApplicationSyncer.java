/*
 * Copies one loan application, received as JSON text, into the local database through
 * DatabaseHelper. The constructor stores the text and the request identifiers. simpanData then
 * works in a single pass, in a fixed order: the applicant's own data (a Prakarsa row, personal
 * data and, for "instansi" debtors, an address record), then the non-financial parameters, then
 * the list of collateral items. Every record is keyed by idPermohonan. The insdate value in the
 * JSON, read first, seeds the local ids given to collateral items. Any exception stops the pass
 * and makes it return false; writes made before that point are not undone here.
 */
package id.co.pelsavio.brispot.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;

/**
 * Holds the JSON text and the identifiers given to the constructor. simpanData only reads these
 * fields and never reassigns them, so calling it again on the same instance works from the same
 * input.
 */
public class ApplicationSyncer {
    /**
     * JSON object text. It must carry an "insdate" key with a year-month-day value, or simpanData
     * returns false before writing anything.
     */
    private String jsonData = "";
    /**
     * Key under which every record is written and looked up: Prakarsa, personal data, address
     * record, non-financial parameters and collateral. It is also passed twice, as the first two
     * arguments, to both the PersonalData and the AlamatPrakarsa constructors.
     */
    private String idPermohonan = "";
    private String jenisPengajuan = "";
    /**
     * Set only by the constructor's switch, to "y" or to the empty string.
     */
    private String flagTipe = "";
    private String keterangan = "";
    /**
     * Compared case-insensitively with "instansi" inside simpanData. A null value throws there, is
     * caught, and makes the sync return false.
     */
    private String jenisDebitur = "";
    /**
     * Used only at construction, to build the database helper and the session reader.
     */
    private Context context;

    /**
     * Created once per instance. It serves every lookup, count, insert, update and delete in
     * simpanData.
     */
    private DatabaseHelper database = null;
    /**
     * Read only for the session string "pn". That string is the prefix of each generated
     * collateral local id.
     */
    private SessionManager idGenerator = null;

    /**
     * jenisPengajuan must not be null. A switch on a null String throws NullPointerException,
     * which leaves the constructor after the first fields are already assigned.
     */
    public ApplicationSyncer(Context context, String jsonData, String idPermohonan, String jenisPengajuan, String jenisDebitur) {
        this.context = context;
        this.jsonData = jsonData;
        this.idPermohonan = idPermohonan;
        this.jenisPengajuan = jenisPengajuan;
        this.database = new DatabaseHelper(this.context);
        this.idGenerator = new SessionManager(this.context);

        this.jenisDebitur = jenisDebitur;

        // Matching is exact and case-sensitive. "topup", "auto", "auto-topup" and "tolak" give
        // "y", while "reguler" and any other text give the empty string. For example, "TOPUP"
        // falls to the default and gets "".
        switch (jenisPengajuan) {
            case "reguler":
                this.flagTipe = "";
                break;
            case "topup":
                this.flagTipe = "y";
                break;
            case "auto":
                this.flagTipe = "y";
                break;
            case "auto-topup":
                this.flagTipe = "y";
                break;
            case "tolak":
                this.flagTipe = "y";
                break;
            default:
                this.flagTipe = "";
                break;
        }
    }

    /**
     * Returns true only if every step below ran without throwing. The steps are: parse the JSON
     * and insdate, then the personal section, the non-financial section and the collateral
     * section, in that order. A failure in a later section leaves the writes of earlier sections
     * in place, and the method still returns false.
     */
    public boolean simpanData() {
        // After insdate is parsed, this calendar holds that day. Its millisecond value is the base
        // of the collateral local ids, so the same insdate and list order yield the same ids on a
        // repeated sync.
        Calendar c = Calendar.getInstance();

        // Fixing the locale makes parsing independent of the device's default locale. The pattern
        // reads only the date part.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date mobileDate = null;

        // Stays false unless the very last statement of the try block is reached.
        boolean isSuccess = false;

        try {
            // Text that is not a JSON object throws here, before any database access, and the
            // method returns false.
            JSONObject generalContent = new JSONObject(this.jsonData);

            // A required key: its absence throws JSONException. The same raw text is later stored
            // in the Prakarsa row.
            String insdate = generalContent.getString("insdate");

            // DateFormat.parse needs only a parseable prefix, so a time following the
            // year-month-day is ignored. It parses leniently by default, so an out-of-range month
            // such as 13 rolls into the next year instead of failing. The result is midnight of
            // that day in the device's default time zone.
            mobileDate = dateFormat.parse(insdate);

            c.setTime(mobileDate);

            // Without this key the whole personal section is skipped, and the method goes straight
            // to the non-financial data.
            if (generalContent.has("content_datapribadi")) {
                // Only the text "null", in any case, is skipped. An empty string passes this test
                // and then fails to parse as a JSON object, so the sync returns false.
                if (!generalContent.getString("content_datapribadi").equalsIgnoreCase("null")) {
                    JSONObject dataPribadi = new JSONObject(generalContent.getString("content_datapribadi"));
                    // The presence of no_ktp alone selects the individual path. Without it, the
                    // npwp path in the else branch below is tried instead.
                    if (dataPribadi.has("no_ktp")) {
                        // Only the request id, no_ktp, nama_debitur and insdate are filled; every
                        // other argument is the empty string. Both no_ktp and nama_debitur are
                        // required keys at this point.
                        Prakarsa model = new Prakarsa(this.idPermohonan, dataPribadi.getString("no_ktp"), dataPribadi.getString("nama_debitur"), "", "", "",
                                "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "",
                                "", "", "", "", "", insdate, "", "", "", "");

                        // Inserted only when no Prakarsa exists for this request. An existing row
                        // is left as it is, including its earlier insdate.
                        if (database.getPrakarsa(this.idPermohonan) == null) {
                            this.database.insertPrakarsa(model);
                        }

                        // The stored record decides the path taken. A status flag of "y" keeps the
                        // stored data. A non-null flag other than "y", a null flag, or no stored
                        // record at all each lead to a rewrite from the JSON.
                        PersonalData dataPribadiModel = this.database.getPersonalData(this.idPermohonan);

                        if (dataPribadiModel != null) {
                            // A stored record whose flag is null falls to the else branch below.
                            // That branch rewrites the data just like the non-"y" case.
                            if (dataPribadiModel.getStatusFlag() != null) {
                                // Stored personal data flagged "y" is not overwritten
                                if (!dataPribadiModel.getStatusFlag().equalsIgnoreCase("y")) {
                                    // Every getString key listed here is required. A single
                                    // missing key throws and makes the whole sync return false,
                                    // except bidang_usaha, which is optional here and in the next
                                    // branch. no_ktp_pasangan fills two argument positions.
                                    PersonalData personalData = new PersonalData(this.idPermohonan, this.idPermohonan, dataPribadi.getString("no_ktp"), "", "", dataPribadi.getString("nama_debitur"),
                                            dataPribadi.getString("tgl_lahir"), dataPribadi.getString("tempat_lahir"), dataPribadi.getString("status_perkawinan"), dataPribadi.getString("nama_pasangan"),
                                            dataPribadi.getString("tgl_lahir_pasangan"), dataPribadi.getString("no_ktp_pasangan"), dataPribadi.getString("perjanjian_pisah_harta"), dataPribadi.getString("jumlah_tanggungan"),
                                            (!dataPribadi.has("bidang_usaha") ? "" : dataPribadi.getString("bidang_usaha")), dataPribadi.getString("status_gelar"), dataPribadi.getString("keterangan_status_gelar"), dataPribadi.getString("jenis_kelamin"),
                                            dataPribadi.getString("nama_ibu"), dataPribadi.getString("alamat"), dataPribadi.getString("rt"), dataPribadi.getString("rw"),
                                            dataPribadi.getString("kelurahan"), dataPribadi.getString("kecamatan"), dataPribadi.getString("kabupaten"), dataPribadi.getString("kode_pos"),
                                            dataPribadi.getString("no_hp"), dataPribadi.getString("lama_menetap"), dataPribadi.getString("email"), dataPribadi.getString("tgl_mulai_usaha"),
                                            "", "", "", "", "",
                                            "", dataPribadi.getString("tgl_mulai_debitur"), "", dataPribadi.getString("kepemilikan_tempat_tinggal"), dataPribadi.getString("jenis_rekening"),
                                            dataPribadi.getString("nama_bank_lain"), dataPribadi.getString("pekerjaan_debitur"), dataPribadi.getString("alamat_usaha"), dataPribadi.getString("nama_perusahaan"),
                                            dataPribadi.getString("resident_flag"), "", "", "", "",
                                            "", "", "", dataPribadi.getString("transaksi_normal_harian"), dataPribadi.getString("alias"),
                                            dataPribadi.getString("dati2"), dataPribadi.getString("dati2_domisili"), dataPribadi.getString("agama"), dataPribadi.getString("no_ktp_pasangan"),
                                            dataPribadi.getString("alamat_domisili"), dataPribadi.getString("rt_domisili"), dataPribadi.getString("rw_domisili"), dataPribadi.getString("kode_pos_domisili"),
                                            dataPribadi.getString("kelurahan_domisili"), dataPribadi.getString("kecamatan_domisili"), dataPribadi.getString("kabupaten_domisili"), dataPribadi.getString("provinsi_domisili"),
                                            "", "", "", "", "",
                                            "", "", "", "", dataPribadi.getString("tujuan_membuka_rekening"),
                                            dataPribadi.getString("penghasilan_per_bulan"), dataPribadi.getString("jenis_pekerjaan"), new JSONObject(), "", "");

                                    // Even though a stored record was found, the count query still
                                    // chooses between update and insert.
                                    if (this.database.countPersonalData(this.idPermohonan) > 0) {
                                        this.database.updatePersonalData(personalData);
                                    } else {
                                        this.database.insertPersonalData(personalData);
                                    }
                                }
                            } else {
                                // Built with the same argument list as the non-"y" branch above,
                                // including the optional handling of bidang_usaha.
                                PersonalData personalData = new PersonalData(this.idPermohonan, this.idPermohonan, dataPribadi.getString("no_ktp"), "", "", dataPribadi.getString("nama_debitur"),
                                        dataPribadi.getString("tgl_lahir"), dataPribadi.getString("tempat_lahir"), dataPribadi.getString("status_perkawinan"), dataPribadi.getString("nama_pasangan"),
                                        dataPribadi.getString("tgl_lahir_pasangan"), dataPribadi.getString("no_ktp_pasangan"), dataPribadi.getString("perjanjian_pisah_harta"), dataPribadi.getString("jumlah_tanggungan"),
                                        (!dataPribadi.has("bidang_usaha") ? "" : dataPribadi.getString("bidang_usaha")), dataPribadi.getString("status_gelar"), dataPribadi.getString("keterangan_status_gelar"), dataPribadi.getString("jenis_kelamin"),
                                        dataPribadi.getString("nama_ibu"), dataPribadi.getString("alamat"), dataPribadi.getString("rt"), dataPribadi.getString("rw"),
                                        dataPribadi.getString("kelurahan"), dataPribadi.getString("kecamatan"), dataPribadi.getString("kabupaten"), dataPribadi.getString("kode_pos"),
                                        dataPribadi.getString("no_hp"), dataPribadi.getString("lama_menetap"), dataPribadi.getString("email"), dataPribadi.getString("tgl_mulai_usaha"),
                                        "", "", "", "", "",
                                        "", dataPribadi.getString("tgl_mulai_debitur"), "", dataPribadi.getString("kepemilikan_tempat_tinggal"), dataPribadi.getString("jenis_rekening"),
                                        dataPribadi.getString("nama_bank_lain"), dataPribadi.getString("pekerjaan_debitur"), dataPribadi.getString("alamat_usaha"), dataPribadi.getString("nama_perusahaan"),
                                        dataPribadi.getString("resident_flag"), "", "", "", "",
                                        "", "", "", dataPribadi.getString("transaksi_normal_harian"), dataPribadi.getString("alias"),
                                        dataPribadi.getString("dati2"), dataPribadi.getString("dati2_domisili"), dataPribadi.getString("agama"), dataPribadi.getString("no_ktp_pasangan"),
                                        dataPribadi.getString("alamat_domisili"), dataPribadi.getString("rt_domisili"), dataPribadi.getString("rw_domisili"), dataPribadi.getString("kode_pos_domisili"),
                                        dataPribadi.getString("kelurahan_domisili"), dataPribadi.getString("kecamatan_domisili"), dataPribadi.getString("kabupaten_domisili"), dataPribadi.getString("provinsi_domisili"),
                                        "", "", "", "", "",
                                        "", "", "", "", dataPribadi.getString("tujuan_membuka_rekening"),
                                        dataPribadi.getString("penghasilan_per_bulan"), dataPribadi.getString("jenis_pekerjaan"), new JSONObject(), "", "");

                                // The same count-based choice between update and insert as in the
                                // other two paths.
                                if (this.database.countPersonalData(this.idPermohonan) > 0) {
                                    this.database.updatePersonalData(personalData);
                                } else {
                                    this.database.insertPersonalData(personalData);
                                }
                            }
                        } else {
                            // This path, used when no personal data is stored yet, fills the
                            // fifteenth argument from bidang_usaha, as the other two paths do;
                            // only here is the key required.
                            PersonalData personalData = new PersonalData(this.idPermohonan, this.idPermohonan, dataPribadi.getString("no_ktp"), "", "", dataPribadi.getString("nama_debitur"),
                                    dataPribadi.getString("tgl_lahir"), dataPribadi.getString("tempat_lahir"), dataPribadi.getString("status_perkawinan"), dataPribadi.getString("nama_pasangan"),
                                    dataPribadi.getString("tgl_lahir_pasangan"), dataPribadi.getString("no_ktp_pasangan"), dataPribadi.getString("perjanjian_pisah_harta"), dataPribadi.getString("jumlah_tanggungan"),
                                    dataPribadi.getString("bidang_usaha"), dataPribadi.getString("status_gelar"), dataPribadi.getString("keterangan_status_gelar"), dataPribadi.getString("jenis_kelamin"),
                                    dataPribadi.getString("nama_ibu"), dataPribadi.getString("alamat"), dataPribadi.getString("rt"), dataPribadi.getString("rw"),
                                    dataPribadi.getString("kelurahan"), dataPribadi.getString("kecamatan"), dataPribadi.getString("kabupaten"), dataPribadi.getString("kode_pos"),
                                    dataPribadi.getString("no_hp"), dataPribadi.getString("lama_menetap"), dataPribadi.getString("email"), dataPribadi.getString("tgl_mulai_usaha"),
                                    "", "", "", "", "",
                                    "", dataPribadi.getString("tgl_mulai_debitur"), "", dataPribadi.getString("kepemilikan_tempat_tinggal"), dataPribadi.getString("jenis_rekening"),
                                    dataPribadi.getString("nama_bank_lain"), dataPribadi.getString("pekerjaan_debitur"), dataPribadi.getString("alamat_usaha"), dataPribadi.getString("nama_perusahaan"),
                                    dataPribadi.getString("resident_flag"), "", "", "", "",
                                    "", "", "", dataPribadi.getString("transaksi_normal_harian"), dataPribadi.getString("alias"),
                                    dataPribadi.getString("dati2"), dataPribadi.getString("dati2_domisili"), dataPribadi.getString("agama"), dataPribadi.getString("no_ktp_pasangan"),
                                    dataPribadi.getString("alamat_domisili"), dataPribadi.getString("rt_domisili"), dataPribadi.getString("rw_domisili"), dataPribadi.getString("kode_pos_domisili"),
                                    dataPribadi.getString("kelurahan_domisili"), dataPribadi.getString("kecamatan_domisili"), dataPribadi.getString("kabupaten_domisili"), dataPribadi.getString("provinsi_domisili"),
                                    "", "", "", "", "",
                                    "", "", "", "", dataPribadi.getString("tujuan_membuka_rekening"),
                                    dataPribadi.getString("penghasilan_per_bulan"), dataPribadi.getString("jenis_pekerjaan"), new JSONObject(), "", "");

                            // No stored record was returned, yet the count query is still
                            // consulted before choosing between update and insert.
                            if (this.database.countPersonalData(this.idPermohonan) > 0) {
                                this.database.updatePersonalData(personalData);
                            } else {
                                this.database.insertPersonalData(personalData);
                            }
                        }

                        // The check ignores case, so "INSTANSI" also matches. Every other debtor
                        // type stops after the personal data and gets no address record.
                        if (jenisDebitur.equalsIgnoreCase("instansi")) {
                            // The daily activity is looked up by no_ktp through getDailyActivityByNik,
                            // and its id and code are read without a null check. A null result throws
                            // and ends the sync with false, after the personal data above is already
                            // written.
                            DailyActivity2 dailyAct = this.database.getDailyActivityByNik(dataPribadi.getString("no_ktp"));

                            // tp_produk and branch come from the top level of the JSON and default
                            // to "". bidang_usaha is read with getString here, so it is required
                            // for "instansi" debtors even where the personal data allowed it to be
                            // missing. The activity id and code from the daily activity fill two
                            // of the trailing positions.
                            AlamatPrakarsa alamatPrakarsa = new AlamatPrakarsa(this.idPermohonan, this.idPermohonan, dataPribadi.getString("no_ktp"), "",
                                    generalContent.has("tp_produk") ? generalContent.getString("tp_produk") : "", "", generalContent.has("branch") ? generalContent.getString("branch") : "",
                                    dataPribadi.getString("nama_debitur"), "", "", dataPribadi.getString("bidang_usaha"),
                                    "", "", "", "", "",
                                    "", "", dataPribadi.getString("alamat"), dataPribadi.getString("rt"), dataPribadi.getString("rw"),
                                    dataPribadi.getString("kelurahan"), dataPribadi.getString("kecamatan"), dataPribadi.getString("kabupaten"), dataPribadi.getString("dati2"),
                                    "", dataPribadi.getString("kode_pos"), dataPribadi.getString("no_hp"), "",
                                    dataPribadi.getString("tgl_mulai_debitur"), dataPribadi.getString("jenis_rekening"), dataPribadi.getString("nama_bank_lain"),
                                    "", "", "", "", "", "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "",
                                    "", dataPribadi.getString("email"), "",
                                    "", "", "", dailyAct.getActivityId(), dailyAct.getActivityCode(),
                                    "", "", new JSONObject());

                            // Upsert keyed by the request id: insert when no address record exists
                            // yet, otherwise update the stored one.
                            if (this.database.getAlamatPrakarsa(this.idPermohonan) == null) {
                                this.database.insertAlamatPrakarsa(alamatPrakarsa);
                            } else {
                                this.database.updateAlamatPrakarsa(alamatPrakarsa);
                            }

                        }

                    } else {
                        // This path writes neither a Prakarsa row nor personal data. Data without
                        // both no_ktp and npwp writes nothing in the personal section.
                        if (dataPribadi.has("npwp")) {
                            // With an npwp but a debtor type other than "instansi", nothing is
                            // saved in this section.
                            if (jenisDebitur.equalsIgnoreCase("instansi")) {
                                // The npwp value, not a KTP number, is the key passed to the
                                // lookup by NIK.
                                DailyActivity2 dailyAct = this.database.getDailyActivityByNik(dataPribadi.getString("npwp"));
                                JSONObject nonFinancialData = new JSONObject();

                                // An absent, empty or "null" content_datanonfinansial leaves an
                                // empty object, so fid_cif_las falls back to "".
                                if (generalContent.has("content_datanonfinansial") && !generalContent.getString("content_datanonfinansial").equalsIgnoreCase("") && !generalContent.getString("content_datanonfinansial").equalsIgnoreCase("null")) {
                                    nonFinancialData = new JSONObject(generalContent.getString("content_datanonfinansial"));
                                }

                                // alias and gelar are optional and default to "". Every other
                                // getString key in this list is required, including the deed
                                // numbers and dates, status_badan_hukum, kode_dati, provinsi, the
                                // business address keys, pendapatan_per_bulan and omzet. A single
                                // missing key throws and ends the sync.
                                AlamatPrakarsa alamatPrakarsa = new AlamatPrakarsa(this.idPermohonan, this.idPermohonan, dataPribadi.getString("npwp"),
                                        nonFinancialData.has("fid_cif_las") ? nonFinancialData.getString("fid_cif_las") : "",
                                        generalContent.has("tp_produk") ? generalContent.getString("tp_produk") : "",
                                        "", generalContent.has("branch") ? generalContent.getString("branch") : "", dataPribadi.getString("nama_debitur"),
                                        dataPribadi.has("alias") ? dataPribadi.getString("alias") : "",
                                        dataPribadi.has("gelar") ? dataPribadi.getString("gelar") : "", dataPribadi.getString("bidang_usaha"),
                                        dataPribadi.getString("lama_bekerja"), dataPribadi.getString("tempat_akta_awal"),
                                        dataPribadi.getString("no_akta_awal"), dataPribadi.getString("tgl_akta_awal"),
                                        dataPribadi.getString("no_akta_akhir"), dataPribadi.getString("tgl_akta_akhir"),
                                        dataPribadi.getString("status_badan_hukum"), dataPribadi.getString("alamat"),
                                        dataPribadi.getString("rt"), dataPribadi.getString("rw"),
                                        dataPribadi.getString("kelurahan"), dataPribadi.getString("kecamatan"),
                                        dataPribadi.getString("kabupaten"), dataPribadi.getString("kode_dati"),
                                        dataPribadi.getString("provinsi"), dataPribadi.getString("kode_pos"), dataPribadi.getString("no_hp"),
                                        "", "", dataPribadi.getString("jenis_rekening"),
                                        dataPribadi.getString("nama_bank_lain"), dataPribadi.getString("pernah_pinjam"), dataPribadi.getString("sumber_utama"),
                                        dataPribadi.getString("alamat_usaha"), dataPribadi.getString("kelurahan_usaha"),
                                        dataPribadi.getString("kecamatan_usaha"), dataPribadi.getString("kodepos_usaha"),
                                        dataPribadi.getString("kota_usaha"), dataPribadi.getString("kode_dati_2_usaha"),
                                        "", "", dataPribadi.getString("pendapatan_per_bulan"),
                                        dataPribadi.getString("omzet"), "", "", "",
                                        "", "", "", "",
                                        "", "", "", "",
                                        "", "", "", "",
                                        "", "", "", "",
                                        "", "", "", "",
                                        "", "", "",
                                        dataPribadi.getString("email"), "",
                                        "", "", "", dailyAct.getActivityId(), dailyAct.getActivityCode(),
                                        "", "", new JSONObject());

                                // The same upsert by request id as in the individual path, written
                                // with the branches in the opposite order.
                                if (this.database.getAlamatPrakarsa(this.idPermohonan) != null) {
                                    this.database.updateAlamatPrakarsa(alamatPrakarsa);
                                } else {
                                    this.database.insertAlamatPrakarsa(alamatPrakarsa);
                                }

                            }
                        }
                    }
                }
            }

            // This section runs for every applicant type, independent of the personal section. It
            // parses content_datanonfinansial again, separately from the address step above.
            if (generalContent.has("content_datanonfinansial")) {
                JSONObject genericDataNonFinansial = new JSONObject();
                // The empty string and a text of "null" in any case are skipped. Any other
                // non-object text throws while parsing and fails the sync.
                if (!generalContent.getString("content_datanonfinansial").equalsIgnoreCase("") && !generalContent.getString("content_datanonfinansial").equalsIgnoreCase("null")) {
                    // Text that is neither empty nor "null" must be a JSON object, or this throws.
                    genericDataNonFinansial = new JSONObject(generalContent.getString("content_datanonfinansial"));

                    // Without an "items" key, the stored parameters stay untouched.
                    if (genericDataNonFinansial.has("items")) {
                        // getString turns a nested array back into its JSON text. This lets the
                        // key hold either a real array or a string containing array text; both are
                        // parsed the same way.
                        JSONArray dataParameterNonFinansial = new JSONArray(genericDataNonFinansial.getString("items"));
                        // An empty array also keeps the stored parameters. Only a non-empty list
                        // replaces them.
                        if (dataParameterNonFinansial.length() > 0) {
                            // Every stored parameter for this request is removed before inserting,
                            // so the incoming list replaces the old one. For example, 5 stored
                            // rows and 3 incoming items leave exactly 3 rows.
                            this.database.deleteParameterNonFinansial(this.idPermohonan);
                            for (int i = 0; i < dataParameterNonFinansial.length(); i++) {
                                // Each element is turned into text and parsed again, so it must be
                                // a JSON object. A bare string or number throws.
                                JSONObject detailParamNonFin = new JSONObject(dataParameterNonFinansial.get(i).toString());

                                ParameterNonFinansial modelParamNonFin = new ParameterNonFinansial();
                                modelParamNonFin.setIdPermohonan(this.idPermohonan);
                                // param_db, subparameter and nilai are required. If an item lacks
                                // one of them, the exception comes after the delete and the
                                // earlier inserts, and the deleted rows are not restored here.
                                modelParamNonFin.setParamDb(detailParamNonFin.getString("param_db"));
                                modelParamNonFin.setSubparameter(detailParamNonFin.getString("subparameter"));
                                modelParamNonFin.setNilai(detailParamNonFin.getString("nilai"));

                                // database and this.database name the same field.
                                database.insertParameterNonFinansial(modelParamNonFin);
                            }
                        }
                    }
                }
            }

            // The collateral section runs for every applicant type. Each item is written by its
            // local id, and existing collateral for the request is never deleted here.
            if (generalContent.has("content_dataagunan")) {
                // The text "null", in any case, skips all collateral handling.
                if (!generalContent.getString("content_dataagunan").equalsIgnoreCase("null")) {
                    String random_id = this.idGenerator.getSessionString("pn") + "-" + Math.abs(c.getTimeInMillis());

                    // An empty string writes no collateral. Any other text must be a JSON array,
                    // or the sync fails here.
                    if (!generalContent.getString("content_dataagunan").equalsIgnoreCase("")) {
                        JSONArray dataAgunanArray = new JSONArray(generalContent.getString("content_dataagunan"));

                        // The generated id is "pn" + "-" + (calendar millis + index). With a
                        // calendar value of 5000 ms, items 0 and 2 get the suffixes 5000 and 5002.
                        // Because the base comes from insdate and not from the current time, a
                        // repeated sync of the same list gives the same ids.
                        for (int r = 0; r < dataAgunanArray.length(); r++) {
                            // Local id, replaced by "id_lokal" from additional_content when present
                            String idLokal = this.idGenerator.getSessionString("pn") + "-" + (Math.abs(c.getTimeInMillis()) + r);

                            // Each element must be JSON object text. The "tipe" key read next is
                            // required for every item.
                            JSONObject dataAgunan = new JSONObject(dataAgunanArray.getString(r));

                            // Five separate if blocks dispatch on the type, and at most one
                            // matches. A type matching none of them, for example "agunan_lain", is
                            // skipped without any error or write.
                            if (dataAgunan.getString("tipe").equalsIgnoreCase("agunan_tanah_rumah_tinggal")) {
                                JSONObject detailAgunan = new JSONObject();
                                // Passed to the Agunan constructor as an empty object. Only
                                // id_lokal is taken from additional_content.
                                JSONObject additionalContenet = new JSONObject();

                                // Each detail key is optional and becomes "" when absent. Present
                                // values are trimmed.
                                detailAgunan.put("status_bukti_kepemilikan", (!dataAgunan.has("status_bukti_kepemilikan") ? "" : dataAgunan.getString("status_bukti_kepemilikan").trim()));
                                detailAgunan.put("nomor_sertifikat", (!dataAgunan.has("nomor_sertifikat") ? "" : dataAgunan.getString("nomor_sertifikat").trim()));
                                detailAgunan.put("tgl_bukti_kepemilikan", (!dataAgunan.has("tgl_bukti_kepemilikan") ? "" : dataAgunan.getString("tgl_bukti_kepemilikan").trim()));
                                detailAgunan.put("alamat_agunan", (!dataAgunan.has("alamat_agunan") ? "" : dataAgunan.getString("alamat_agunan").trim()));
                                detailAgunan.put("kelurahan", (!dataAgunan.has("kelurahan") ? "" : dataAgunan.getString("kelurahan").trim()));
                                detailAgunan.put("kecamatan", (!dataAgunan.has("kecamatan") ? "" : dataAgunan.getString("kecamatan").trim()));
                                detailAgunan.put("kabupaten", (!dataAgunan.has("kabupaten") ? "" : dataAgunan.getString("kabupaten").trim()));
                                detailAgunan.put("provinsi", (!dataAgunan.has("provinsi") ? "" : dataAgunan.getString("provinsi").trim()));
                                detailAgunan.put("kode_dati2", (!dataAgunan.has("kode_dati2") ? "" : dataAgunan.getString("kode_dati2").trim()));
                                detailAgunan.put("kode_pos", (!dataAgunan.has("kode_pos") ? "" : dataAgunan.getString("kode_pos").trim()));
                                detailAgunan.put("nilai_pasar_wajar_tanah", (!dataAgunan.has("nilai_pasar_wajar_tanah") ? "" : dataAgunan.getString("nilai_pasar_wajar_tanah").trim()));
                                detailAgunan.put("nilai_pasar_wajar_bangunan", (!dataAgunan.has("nilai_pasar_wajar_bangunan") ? "" : dataAgunan.getString("nilai_pasar_wajar_bangunan").trim()));
                                detailAgunan.put("nilai_pasar_wajar", (!dataAgunan.has("nilai_pasar_wajar") ? "" : dataAgunan.getString("nilai_pasar_wajar").trim()));
                                detailAgunan.put("nilai_likuidasi", (!dataAgunan.has("nilai_likuidasi") ? "" : dataAgunan.getString("nilai_likuidasi").trim()));
                                detailAgunan.put("persentase_likuidasi_tanah", (!dataAgunan.has("persentase_likuidasi_tanah") ? "" : dataAgunan.getString("persentase_likuidasi_tanah").trim()));
                                detailAgunan.put("persentase_likuidasi_bangunan", (!dataAgunan.has("persentase_likuidasi_bangunan") ? "" : dataAgunan.getString("persentase_likuidasi_bangunan").trim()));
                                detailAgunan.put("luas_tanah", (!dataAgunan.has("luas_tanah") ? "" : dataAgunan.getString("luas_tanah").trim()));
                                detailAgunan.put("harga_tanah_permeter", (!dataAgunan.has("harga_tanah_permeter") ? "" : dataAgunan.getString("harga_tanah_permeter").trim()));
                                detailAgunan.put("luas_bangunan", (!dataAgunan.has("luas_bangunan") ? "" : dataAgunan.getString("luas_bangunan").trim()));
                                detailAgunan.put("harga_bangunan_permeter", (!dataAgunan.has("harga_bangunan_permeter") ? "" : dataAgunan.getString("harga_bangunan_permeter").trim()));
                                detailAgunan.put("keterangan", (!dataAgunan.has("keterangan") ? "" : dataAgunan.getString("keterangan").trim()));
                                detailAgunan.put("status_agunan", (!dataAgunan.has("status_agunan") ? "" : dataAgunan.getString("status_agunan").trim()));
                                // flag_pic and id_pic are copied as given, without trimming.
                                detailAgunan.put("flag_pic", (!dataAgunan.has("flag_pic") ? "" : dataAgunan.getString("flag_pic")));
                                detailAgunan.put("id_pic", (!dataAgunan.has("id_pic") ? "" : dataAgunan.getString("id_pic")));

                                // The check excludes only a missing key and the empty string. A
                                // value of "null" is parsed as an object, throws, and fails the
                                // sync.
                                if (dataAgunan.has("additional_content") && !dataAgunan.getString("additional_content").equalsIgnoreCase("")) {
                                    JSONObject additional_imgs = new JSONObject(dataAgunan.getString("additional_content"));

                                    // An explicit id_lokal replaces the generated id. Two items
                                    // that carry the same id_lokal therefore target one row: the
                                    // second takes the update branch.
                                    if (additional_imgs.has("id_lokal")) {
                                        idLokal = additional_imgs.getString("id_lokal");
                                    }
                                }

                                // id_agunan, tipe, atas_nama and deskripsi_agunan are required and
                                // trimmed. The stored type is the trimmed text.
                                Agunan agunanData = new Agunan(idLokal, this.idPermohonan, dataAgunan.getString("id_agunan").trim(),
                                        dataAgunan.getString("tipe").trim(), dataAgunan.getString("atas_nama").trim(),
                                        dataAgunan.getString("deskripsi_agunan").trim(), detailAgunan, additionalContenet);

                                // Existence is checked by the local id the row is kept under, as
                                // ApplicationSaver does, so a repeated download updates the stored
                                // item instead of adding it again.
                                if (this.database.countAgunan(idLokal) > 0) {
                                    this.database.updateAgunan(agunanData);
                                } else {
                                    this.database.insertAgunan(agunanData);
                                }
                            }

                            // Only this type is matched after trimming, so a value with
                            // surrounding spaces reaches this block but would match none of the
                            // others.
                            if (dataAgunan.getString("tipe").trim().equalsIgnoreCase("agunan_tanah")) {
                                JSONObject detailAgunan = new JSONObject();
                                JSONObject additionalContenet = new JSONObject();

                                detailAgunan.put("status_bukti_kepemilikan", (!dataAgunan.has("status_bukti_kepemilikan") ? "" : dataAgunan.getString("status_bukti_kepemilikan").trim()));
                                detailAgunan.put("nomor_sertifikat", (!dataAgunan.has("nomor_sertifikat") ? "" : dataAgunan.getString("nomor_sertifikat").trim()));
                                detailAgunan.put("tgl_bukti_kepemilikan", (!dataAgunan.has("tgl_bukti_kepemilikan") ? "" : dataAgunan.getString("tgl_bukti_kepemilikan").trim()));
                                detailAgunan.put("alamat_agunan", (!dataAgunan.has("alamat_agunan") ? "" : dataAgunan.getString("alamat_agunan").trim()));
                                detailAgunan.put("kelurahan", (!dataAgunan.has("kelurahan") ? "" : dataAgunan.getString("kelurahan").trim()));
                                detailAgunan.put("kecamatan", (!dataAgunan.has("kecamatan") ? "" : dataAgunan.getString("kecamatan").trim()));
                                detailAgunan.put("kabupaten", (!dataAgunan.has("kabupaten") ? "" : dataAgunan.getString("kabupaten").trim()));
                                detailAgunan.put("provinsi", (!dataAgunan.has("provinsi") ? "" : dataAgunan.getString("provinsi").trim()));
                                detailAgunan.put("kode_dati2", (!dataAgunan.has("kode_dati2") ? "" : dataAgunan.getString("kode_dati2").trim()));
                                detailAgunan.put("kode_pos", (!dataAgunan.has("kode_pos") ? "" : dataAgunan.getString("kode_pos").trim()));
                                // Unlike the other land-and-building types, this one has no
                                // building fields and no liquidation percentages; it copies only
                                // the land, market value and liquidation value.
                                detailAgunan.put("nilai_pasar_wajar", (!dataAgunan.has("nilai_pasar_wajar") ? "" : dataAgunan.getString("nilai_pasar_wajar").trim()));
                                detailAgunan.put("nilai_likuidasi", (!dataAgunan.has("nilai_likuidasi") ? "" : dataAgunan.getString("nilai_likuidasi").trim()));
                                detailAgunan.put("luas_tanah", (!dataAgunan.has("luas_tanah") ? "" : dataAgunan.getString("luas_tanah").trim()));
                                detailAgunan.put("keterangan", (!dataAgunan.has("keterangan") ? "" : dataAgunan.getString("keterangan").trim()));
                                detailAgunan.put("status_agunan", (!dataAgunan.has("status_agunan") ? "" : dataAgunan.getString("status_agunan").trim()));
                                detailAgunan.put("flag_pic", (!dataAgunan.has("flag_pic") ? "" : dataAgunan.getString("flag_pic")));
                                detailAgunan.put("id_pic", (!dataAgunan.has("id_pic") ? "" : dataAgunan.getString("id_pic")));

                                if (dataAgunan.has("additional_content") && !dataAgunan.getString("additional_content").equalsIgnoreCase("")) {
                                    JSONObject additional_imgs = new JSONObject(dataAgunan.getString("additional_content"));

                                    if (additional_imgs.has("id_lokal")) {
                                        idLokal = additional_imgs.getString("id_lokal");
                                    }
                                }

                                // The description is read from the optional key "deskripsi" and
                                // defaults to "". The other types require "deskripsi_agunan".
                                Agunan agunanData = new Agunan(idLokal, this.idPermohonan, dataAgunan.getString("id_agunan").trim(),
                                        dataAgunan.getString("tipe").trim(), dataAgunan.getString("atas_nama").trim(),
                                        (dataAgunan.has("deskripsi") ? dataAgunan.getString("deskripsi").trim() : ""), detailAgunan, additionalContenet);

                                // Upsert keyed by the local id, as for the other types.
                                if (this.database.countAgunan(idLokal) > 0) {
                                    this.database.updateAgunan(agunanData);
                                } else {
                                    this.database.insertAgunan(agunanData);
                                }
                            }

                            // Vehicle collateral carries its own detail keys, with no certificate
                            // or area fields.
                            if (dataAgunan.getString("tipe").equalsIgnoreCase("agunan_kendaraan")) {
                                JSONObject detailAgunan = new JSONObject();
                                JSONObject additionalContenet = new JSONObject();

                                // klasifikasi_kendaraan is always stored as ""; the incoming
                                // klasifikasi_kendaraan value goes under id_klasifikasi_kendaraan
                                // instead.
                                detailAgunan.put("klasifikasi_kendaraan", "");
                                detailAgunan.put("id_klasifikasi_kendaraan", (!dataAgunan.has("klasifikasi_kendaraan") ? "" : dataAgunan.getString("klasifikasi_kendaraan").trim()));
                                detailAgunan.put("tgl_bukti_kepemilikan", (!dataAgunan.has("tgl_bukti_kepemilikan") ? "" : dataAgunan.getString("tgl_bukti_kepemilikan").trim()));
                                detailAgunan.put("merk", (!dataAgunan.has("merk") ? "" : dataAgunan.getString("merk").trim()));
                                detailAgunan.put("jenis", (!dataAgunan.has("jenis") ? "" : dataAgunan.getString("jenis").trim()));
                                detailAgunan.put("status_agunan", (!dataAgunan.has("status_agunan") ? "" : dataAgunan.getString("status_agunan").trim()));
                                detailAgunan.put("warna", (!dataAgunan.has("warna") ? "" : dataAgunan.getString("warna").trim()));
                                detailAgunan.put("tahun_pembuatan", (!dataAgunan.has("tahun_pembuatan") ? "" : dataAgunan.getString("tahun_pembuatan").trim()));
                                detailAgunan.put("no_mesin", (!dataAgunan.has("no_mesin") ? "" : dataAgunan.getString("no_mesin").trim()));
                                detailAgunan.put("no_chassis", (!dataAgunan.has("no_chassis") ? "" : dataAgunan.getString("no_chassis").trim()));
                                detailAgunan.put("no_bukti_kepemilikan", (!dataAgunan.has("no_bukti_kepemilikan") ? "" : dataAgunan.getString("no_bukti_kepemilikan").trim()));
                                detailAgunan.put("alamat_pemilik", (!dataAgunan.has("alamat_pemilik") ? "" : dataAgunan.getString("alamat_pemilik").trim()));
                                detailAgunan.put("kelurahan", (!dataAgunan.has("kelurahan") ? "" : dataAgunan.getString("kelurahan").trim()));
                                detailAgunan.put("kecamatan", (!dataAgunan.has("kecamatan") ? "" : dataAgunan.getString("kecamatan").trim()));
                                detailAgunan.put("kabupaten", (!dataAgunan.has("kabupaten") ? "" : dataAgunan.getString("kabupaten").trim()));
                                detailAgunan.put("provinsi", (!dataAgunan.has("provinsi") ? "" : dataAgunan.getString("provinsi").trim()));
                                // The incoming key lokasi_dati_2 is stored under kode_dati2, the
                                // name the other types use.
                                detailAgunan.put("kode_dati2", (!dataAgunan.has("lokasi_dati_2") ? "" : dataAgunan.getString("lokasi_dati_2").trim()));
                                detailAgunan.put("kode_pos", (!dataAgunan.has("kode_pos") ? "" : dataAgunan.getString("kode_pos").trim()));
                                detailAgunan.put("persentase_nilai_likuidasi", (!dataAgunan.has("persentase_nilai_likuidasi") ? "" : dataAgunan.getString("persentase_nilai_likuidasi").trim()));
                                detailAgunan.put("nilai_likuidasi", (!dataAgunan.has("nilai_likuidasi") ? "" : dataAgunan.getString("nilai_likuidasi").trim()));
                                detailAgunan.put("nilai_pasar_wajar", (!dataAgunan.has("nilai_pasar_wajar") ? "" : dataAgunan.getString("nilai_pasar_wajar").trim()));
                                detailAgunan.put("flag_pic", (!dataAgunan.has("flag_pic") ? "" : dataAgunan.getString("flag_pic")));
                                detailAgunan.put("id_pic", (!dataAgunan.has("id_pic") ? "" : dataAgunan.getString("id_pic")));

                                if (dataAgunan.has("additional_content") && !dataAgunan.getString("additional_content").equalsIgnoreCase("")) {
                                    JSONObject additional_imgs = new JSONObject(dataAgunan.getString("additional_content"));

                                    if (additional_imgs.has("id_lokal")) {
                                        idLokal = additional_imgs.getString("id_lokal");
                                    }
                                }

                                // As for houses, deskripsi_agunan is required here.
                                Agunan agunanData = new Agunan(idLokal, this.idPermohonan, dataAgunan.getString("id_agunan").trim(),
                                        dataAgunan.getString("tipe").trim(), dataAgunan.getString("atas_nama").trim(),
                                        dataAgunan.getString("deskripsi_agunan").trim(), detailAgunan, additionalContenet);

                                // Upsert keyed by the local id.
                                if (this.database.countAgunan(idLokal) > 0) {
                                    this.database.updateAgunan(agunanData);
                                } else {
                                    this.database.insertAgunan(agunanData);
                                }
                            }

                            // Copies the same land, building, value and percentage keys as the
                            // house type, listed in a different order.
                            if (dataAgunan.getString("tipe").equalsIgnoreCase("agunan_bangunan")) {
                                JSONObject detailAgunan = new JSONObject();
                                JSONObject additionalContenet = new JSONObject();

                                detailAgunan.put("status_bukti_kepemilikan", (!dataAgunan.has("status_bukti_kepemilikan") ? "" : dataAgunan.getString("status_bukti_kepemilikan").trim()));
                                detailAgunan.put("nomor_sertifikat", (!dataAgunan.has("nomor_sertifikat") ? "" : dataAgunan.getString("nomor_sertifikat").trim()));
                                detailAgunan.put("tgl_bukti_kepemilikan", (!dataAgunan.has("tgl_bukti_kepemilikan") ? "" : dataAgunan.getString("tgl_bukti_kepemilikan").trim()));
                                detailAgunan.put("alamat_agunan", (!dataAgunan.has("alamat_agunan") ? "" : dataAgunan.getString("alamat_agunan").trim()));
                                detailAgunan.put("kelurahan", (!dataAgunan.has("kelurahan") ? "" : dataAgunan.getString("kelurahan").trim()));
                                detailAgunan.put("kecamatan", (!dataAgunan.has("kecamatan") ? "" : dataAgunan.getString("kecamatan").trim()));
                                detailAgunan.put("kabupaten", (!dataAgunan.has("kabupaten") ? "" : dataAgunan.getString("kabupaten").trim()));
                                detailAgunan.put("provinsi", (!dataAgunan.has("provinsi") ? "" : dataAgunan.getString("provinsi").trim()));
                                detailAgunan.put("kode_dati2", (!dataAgunan.has("kode_dati2") ? "" : dataAgunan.getString("kode_dati2").trim()));
                                detailAgunan.put("kode_pos", (!dataAgunan.has("kode_pos") ? "" : dataAgunan.getString("kode_pos").trim()));
                                detailAgunan.put("luas_tanah", (!dataAgunan.has("luas_tanah") ? "" : dataAgunan.getString("luas_tanah").trim()));
                                detailAgunan.put("harga_tanah_permeter", (!dataAgunan.has("harga_tanah_permeter") ? "" : dataAgunan.getString("harga_tanah_permeter").trim()));
                                detailAgunan.put("persentase_likuidasi_tanah", (!dataAgunan.has("persentase_likuidasi_tanah") ? "" : dataAgunan.getString("persentase_likuidasi_tanah").trim()));
                                detailAgunan.put("luas_bangunan", (!dataAgunan.has("luas_bangunan") ? "" : dataAgunan.getString("luas_bangunan").trim()));
                                detailAgunan.put("harga_bangunan_permeter", (!dataAgunan.has("harga_bangunan_permeter") ? "" : dataAgunan.getString("harga_bangunan_permeter").trim()));
                                detailAgunan.put("persentase_likuidasi_bangunan", (!dataAgunan.has("persentase_likuidasi_bangunan") ? "" : dataAgunan.getString("persentase_likuidasi_bangunan").trim()));
                                detailAgunan.put("nilai_pasar_wajar_tanah", (!dataAgunan.has("nilai_pasar_wajar_tanah") ? "" : dataAgunan.getString("nilai_pasar_wajar_tanah").trim()));
                                detailAgunan.put("nilai_pasar_wajar_bangunan", (!dataAgunan.has("nilai_pasar_wajar_bangunan") ? "" : dataAgunan.getString("nilai_pasar_wajar_bangunan").trim()));
                                detailAgunan.put("nilai_pasar_wajar", (!dataAgunan.has("nilai_pasar_wajar") ? "" : dataAgunan.getString("nilai_pasar_wajar").trim()));
                                detailAgunan.put("nilai_likuidasi", (!dataAgunan.has("nilai_likuidasi") ? "" : dataAgunan.getString("nilai_likuidasi").trim()));
                                detailAgunan.put("keterangan", (!dataAgunan.has("keterangan") ? "" : dataAgunan.getString("keterangan").trim()));
                                detailAgunan.put("status_agunan", (!dataAgunan.has("status_agunan") ? "" : dataAgunan.getString("status_agunan").trim()));
                                detailAgunan.put("flag_pic", (!dataAgunan.has("flag_pic") ? "" : dataAgunan.getString("flag_pic")));
                                detailAgunan.put("id_pic", (!dataAgunan.has("id_pic") ? "" : dataAgunan.getString("id_pic")));

                                if (dataAgunan.has("additional_content") && !dataAgunan.getString("additional_content").equalsIgnoreCase("")) {
                                    JSONObject additional_imgs = new JSONObject(dataAgunan.getString("additional_content"));

                                    if (additional_imgs.has("id_lokal")) {
                                        idLokal = additional_imgs.getString("id_lokal");
                                    }
                                }

                                Agunan agunanData = new Agunan(idLokal, this.idPermohonan, dataAgunan.getString("id_agunan").trim(),
                                        dataAgunan.getString("tipe").trim(), dataAgunan.getString("atas_nama").trim(),
                                        dataAgunan.getString("deskripsi_agunan").trim(), detailAgunan, additionalContenet);

                                // Upsert keyed by the local id.
                                if (this.database.countAgunan(idLokal) > 0) {
                                    this.database.updateAgunan(agunanData);
                                } else {
                                    this.database.insertAgunan(agunanData);
                                }
                            }

                            // Besides the building keys, this type also copies separate
                            // liquidation values for building and land.
                            if (dataAgunan.getString("tipe").equalsIgnoreCase("agunan_properti_komersial")) {
                                JSONObject detailAgunan = new JSONObject();
                                JSONObject additionalContenet = new JSONObject();

                                detailAgunan.put("status_bukti_kepemilikan", (!dataAgunan.has("status_bukti_kepemilikan") ? "" : dataAgunan.getString("status_bukti_kepemilikan").trim()));
                                detailAgunan.put("nomor_sertifikat", (!dataAgunan.has("nomor_sertifikat") ? "" : dataAgunan.getString("nomor_sertifikat").trim()));
                                detailAgunan.put("tgl_bukti_kepemilikan", (!dataAgunan.has("tgl_bukti_kepemilikan") ? "" : dataAgunan.getString("tgl_bukti_kepemilikan").trim()));
                                detailAgunan.put("alamat_agunan", (!dataAgunan.has("alamat_agunan") ? "" : dataAgunan.getString("alamat_agunan").trim()));
                                detailAgunan.put("kelurahan", (!dataAgunan.has("kelurahan") ? "" : dataAgunan.getString("kelurahan").trim()));
                                detailAgunan.put("kecamatan", (!dataAgunan.has("kecamatan") ? "" : dataAgunan.getString("kecamatan").trim()));
                                detailAgunan.put("kabupaten", (!dataAgunan.has("kabupaten") ? "" : dataAgunan.getString("kabupaten").trim()));
                                detailAgunan.put("provinsi", (!dataAgunan.has("provinsi") ? "" : dataAgunan.getString("provinsi").trim()));
                                detailAgunan.put("kode_dati2", (!dataAgunan.has("kode_dati2") ? "" : dataAgunan.getString("kode_dati2").trim()));
                                detailAgunan.put("kode_pos", (!dataAgunan.has("kode_pos") ? "" : dataAgunan.getString("kode_pos").trim()));
                                detailAgunan.put("luas_tanah", (!dataAgunan.has("luas_tanah") ? "" : dataAgunan.getString("luas_tanah").trim()));
                                detailAgunan.put("harga_tanah_permeter", (!dataAgunan.has("harga_tanah_permeter") ? "" : dataAgunan.getString("harga_tanah_permeter").trim()));
                                detailAgunan.put("persentase_likuidasi_tanah", (!dataAgunan.has("persentase_likuidasi_tanah") ? "" : dataAgunan.getString("persentase_likuidasi_tanah").trim()));
                                detailAgunan.put("luas_bangunan", (!dataAgunan.has("luas_bangunan") ? "" : dataAgunan.getString("luas_bangunan").trim()));
                                detailAgunan.put("harga_bangunan_permeter", (!dataAgunan.has("harga_bangunan_permeter") ? "" : dataAgunan.getString("harga_bangunan_permeter").trim()));
                                detailAgunan.put("persentase_likuidasi_bangunan", (!dataAgunan.has("persentase_likuidasi_bangunan") ? "" : dataAgunan.getString("persentase_likuidasi_bangunan").trim()));
                                detailAgunan.put("nilai_pasar_wajar_tanah", (!dataAgunan.has("nilai_pasar_wajar_tanah") ? "" : dataAgunan.getString("nilai_pasar_wajar_tanah").trim()));
                                detailAgunan.put("nilai_pasar_wajar_bangunan", (!dataAgunan.has("nilai_pasar_wajar_bangunan") ? "" : dataAgunan.getString("nilai_pasar_wajar_bangunan").trim()));
                                detailAgunan.put("nilai_pasar_wajar", (!dataAgunan.has("nilai_pasar_wajar") ? "" : dataAgunan.getString("nilai_pasar_wajar").trim()));
                                detailAgunan.put("nilai_likuidasi", (!dataAgunan.has("nilai_likuidasi") ? "" : dataAgunan.getString("nilai_likuidasi").trim()));
                                // These two liquidation keys appear only for this type.
                                detailAgunan.put("nilai_likuidasi_bangunan", (!dataAgunan.has("nilai_likuidasi_bangunan") ? "" : dataAgunan.getString("nilai_likuidasi_bangunan").trim()));
                                detailAgunan.put("nilai_likuidasi_tanah", (!dataAgunan.has("nilai_likuidasi_tanah") ? "" : dataAgunan.getString("nilai_likuidasi_tanah").trim()));
                                detailAgunan.put("keterangan", (!dataAgunan.has("keterangan") ? "" : dataAgunan.getString("keterangan").trim()));
                                detailAgunan.put("status_agunan", (!dataAgunan.has("status_agunan") ? "" : dataAgunan.getString("status_agunan").trim()));
                                detailAgunan.put("flag_pic", (!dataAgunan.has("flag_pic") ? "" : dataAgunan.getString("flag_pic")));
                                detailAgunan.put("id_pic", (!dataAgunan.has("id_pic") ? "" : dataAgunan.getString("id_pic")));

                                if (dataAgunan.has("additional_content") && !dataAgunan.getString("additional_content").equalsIgnoreCase("")) {
                                    JSONObject additional_imgs = new JSONObject(dataAgunan.getString("additional_content"));

                                    if (additional_imgs.has("id_lokal")) {
                                        idLokal = additional_imgs.getString("id_lokal");
                                    }
                                }

                                // id_agunan, tipe, atas_nama and deskripsi_agunan are all required
                                // here too.
                                Agunan agunanData = new Agunan(idLokal, this.idPermohonan, dataAgunan.getString("id_agunan").trim(),
                                        dataAgunan.getString("tipe").trim(), dataAgunan.getString("atas_nama").trim(),
                                        dataAgunan.getString("deskripsi_agunan").trim(), detailAgunan, additionalContenet);

                                // Upsert keyed by the local id.
                                if (this.database.countAgunan(idLokal) > 0) {
                                    this.database.updateAgunan(agunanData);
                                } else {
                                    this.database.insertAgunan(agunanData);
                                }
                            }
                        }

                    }

                }
            }


            // Reached only when every section finished without an exception.
            isSuccess = true;
        } catch (Exception ex) {

        }

        // Returns false for every exception caught above, whatever its cause; the exception is not
        // reported further.
        return isSuccess;

    }

}
