/*
 * Builds a scoring form for one customer. onCreate loads the customer's personal data, credit
 * segment and stored detail JSON through DatabaseHelper, fills the spinners from resource arrays,
 * restores any saved entries and then wires the listeners. Income and deduction fields feed
 * calculateTotalPendapatan and calculateTotalPotongan as they change. calculateRpc combines those
 * totals with a percentage chosen by segment, product code and payroll code to get an installment
 * amount. The computed totals live in Double fields shared by the three calculators and saveUsaha,
 * which recalculates, validates and then upserts a UsahaData row and a CreditLimit row.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DatePickerBuilder;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every calculator and listener reads the segment loaded in onCreate, so the code below assumes
 * the extras were present and the Prakarsa lookup returned a row.
 */
public class UsahaBRIGUNAActivity extends AppCompatActivity {

    private SessionManager sessionManager;

    /**
     * Source of every load in onCreate and target of the two upserts in saveUsaha.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Read from the "id" extra; it keys every database read and write, and it is passed as both of
     * the first two UsahaData arguments.
     */
    private String customerId;

    private String customerName;

    /**
     * Shared by onCreate, which appends setup problems to it, and saveUsaha, which overwrites it
     * with the label of the first missing input before appending a suffix.
     */
    private String errorMessage = "";

    /**
     * Its birth date is expected as yyyy-MM-dd; it gates the form in onCreate and drives the
     * tgl_pensiun derivation.
     */
    private PersonalData personalData;

    /**
     * Its credit segment code ("1", "2" or "28") picks the product list, field visibility, payroll
     * locking and the percentage table.
     */
    private Prakarsa segment;

    /**
     * Stored CreditLimit whose detail JSON is both the restore source in onCreate and the base
     * object that saveUsaha merges into; it is null for a customer with no row.
     */
    private CreditLimit usahaDetail;

    /**
     * Written by calculateTotalPendapatan, read by calculateRpc and saved as total_pendapatan.
     */
    private Double totalPendapatan = new Double(0);

    /**
     * Written by calculateTotalPotongan, read by calculateRpc and saved as total_potongan.
     */
    private Double totalPotongan = new Double(0);

    /**
     * pendapatanBersih, rpcPercent and rpcNominal are overwritten on every calculateRpc run and
     * saved as whole-number strings.
     */
    private Double pendapatanBersih = new Double(0);

    private Double rpcPercent = new Double(0);

    private Double rpcNominal = new Double(0);

    /**
     * Set only by the segment 1, product 4/5/6 branch of calculateRpc; otherwise it keeps the
     * value restored from JSON, or zero.
     */
    private Double maxAngsuran = new Double(0);

    /**
     * Pension-side counterpart of maxAngsuran, always computed at a fixed 80 percent.
     */
    private Double maxAngsuranPensiun = new Double(0);

    /**
     * Each value map turns a spinner position into the integer code at the same index of a *_val
     * string array, so a display array and its value array must keep the same length and order.
     */
    private HashMap<Integer, Integer> dokumenValues;

    private HashMap<Integer, Integer> transaksiHarianValues;

    private HashMap<Integer, Integer> fiturProdukValues;

    private HashMap<Integer, Integer> payrollValues;

    /**
     * A code of 2 here makes the existing plafon and angsuran required in saveUsaha and subtracts
     * angsuran_eks in calculateRpc.
     */
    private HashMap<Integer, Integer> jenisSuplesiValues;

    /**
     * Filled by ButterKnife.bind in onCreate; none of these view fields may be used before that
     * call.
     */
    @Bind( R.id.error_layout )
    LinearLayout error_layout;
    @Bind( R.id.pribadi_layout )
    LinearLayout pribadi_layout;
    @Bind( R.id.pribadi_btn_layout )
    LinearLayout pribadi_btn_layout;
    @Bind( R.id.suplesi_layout ) LinearLayout suplesi_layout;
    @Bind( R.id.error_text ) TextView error_text;

    /* USAHA BRIGUNA LAYOUT */
    @Bind( R.id.dok ) Spinner dok;
    @Bind( R.id.transaksi_harian ) Spinner transaksi_harian;
    @Bind( R.id.fitur_produk ) Spinner fitur_produk;
    @Bind( R.id.payroll ) Spinner payroll;
    @Bind( R.id.usia_mpp ) EditText usia_mpp;
    @Bind( R.id.tgl_mulai_kerja ) EditText tgl_mulai_kerja;
    @Bind( R.id.tgl_pensiun ) EditText tgl_pensiun;
    @Bind( R.id.switch_suplesi ) Switch switch_suplesi;
    @Bind( R.id.jenis_suplesi ) Spinner jenis_suplesi;
    @Bind( R.id.gaji_lay ) TextInputLayout gaji_lay;
    @Bind( R.id.gaji ) EditText gaji;
    @Bind( R.id.gaji_pensiun_lay ) TextInputLayout gaji_pensiun_lay;
    @Bind( R.id.gaji_pensiun ) EditText gaji_pensiun;
    @Bind( R.id.pendapatan_profesi_lay ) TextInputLayout pendapatan_profesi_lay;
    @Bind( R.id.pendapatan_profesi ) EditText pendapatan_profesi;
    @Bind( R.id.pendapatan_total_text ) TextView pendapatan_total;
    @Bind( R.id.potongan_lay ) TextInputLayout potongan_lay;
    @Bind( R.id.potongan ) EditText potongan;
    @Bind( R.id.angsuran_lain_lay ) TextInputLayout angsuran_lain_lay;
    @Bind( R.id.angsuran_lain ) EditText angsuran_lain;
    @Bind( R.id.potongan_total_text ) TextView potongan_total;
    @Bind( R.id.rpc_text ) TextView rpc_text;
    @Bind( R.id.plafond_eks ) EditText plafon_eks;
    @Bind( R.id.angsuran_eks ) EditText angsuran_eks;

    /**
     * Apart from restore and save, only this button runs calculateRpc, so the totals update live
     * but rpc_text does not.
     */
    @Bind( R.id.hitung_rpc ) Button hitung_rpc;
    @Bind( R.id.rpc_notes ) TextView rpc_notes;

    @Bind( R.id.submit ) Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usaha_briguna);
        // Assumes the theme provides an action bar; the up arrow enabled here is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pre Scoring BRIGUNA");

        // Must run before any view field is touched below; it fills every @Bind field through the
        // generated view binder.
        ButterKnife.bind(this);
        this.errorMessage = "";

        this.sessionManager = new SessionManager( UsahaBRIGUNAActivity.this );

        this.databaseHelper = new DatabaseHelper( this );
        // With no extras nothing is loaded, segment stays null and the value maps are never built.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            this.customerId = extras.getString("id");
            this.customerName = extras.getString("nama");

            // All three reads are keyed on the customer id; segment is dereferenced directly
            // below, so a missing Prakarsa row is not tolerated.
            this.personalData = this.databaseHelper.getPersonalData( this.customerId );
            this.segment = this.databaseHelper.getPrakarsa( this.customerId );

            this.usahaDetail = this.databaseHelper.getCreditLimit( this.customerId );

            // Only segments 1, 2 and 28 build the value maps and a product list; any other code
            // leaves them null and adds a message that hides the form further down.
            if( segment.getCreditSegment().equalsIgnoreCase("1") || segment.getCreditSegment().equalsIgnoreCase("2") || segment.getCreditSegment().equalsIgnoreCase("28") ) {
                // Maps position i to the parsed integer at index i; Integer.valueOf throws
                // NumberFormatException if a resource entry is not a whole number.
                dokumenValues = new HashMap<Integer, Integer>();
                String[] dokVals = getResources().getStringArray(R.array.dok_briguna_val);
                for( int i=0; i<dokVals.length; i++ ) {
                    dokumenValues.put(i, Integer.valueOf(dokVals[i]) );
                }

                transaksiHarianValues = new HashMap<Integer, Integer>();
                String[] transaksiHarianVals = getResources().getStringArray(R.array.trx_harian_val);
                for( int i=0; i<transaksiHarianVals.length; i++ ) {
                    transaksiHarianValues.put(i, Integer.valueOf(transaksiHarianVals[i]) );
                }

                payrollValues = new HashMap<Integer, Integer>();
                String[] payrollVals = getResources().getStringArray(R.array.payroll_val);
                for( int i=0; i<payrollVals.length; i++ ) {
                    payrollValues.put(i, Integer.valueOf(payrollVals[i]) );
                }

                jenisSuplesiValues = new HashMap<Integer, Integer>();
                String[] jenisSuplesiVals = getResources().getStringArray(R.array.jenis_suplesi_val);
                for( int i=0; i<jenisSuplesiVals.length; i++ ) {
                    jenisSuplesiValues.put(i, Integer.valueOf(jenisSuplesiVals[i]) );
                }

                // Only the product spinner depends on the segment: each segment has its own
                // display array and matching value array, so product code 4 under segment 1 comes
                // from fitur_produk_1_val.
                if( segment.getCreditSegment().equalsIgnoreCase("1") ) {
                    fiturProdukValues = new HashMap<Integer, Integer>();
                    String[] fiturProdukVals = getResources().getStringArray( R.array.fitur_produk_1_val );
                    for( int i=0; i<fiturProdukVals.length; i++ ) {
                        fiturProdukValues.put(i, Integer.valueOf(fiturProdukVals[i]) );
                    }

                    // The product adapter is set only in these branches, so with an unrecognised
                    // segment the product spinner has no items.
                    ArrayAdapter<String> fiturProdukAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.fitur_produk_1));
                    fiturProdukAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fitur_produk.setAdapter(fiturProdukAdapter);
                } else if( segment.getCreditSegment().equalsIgnoreCase("2") ) {
                    fiturProdukValues = new HashMap<Integer, Integer>();
                    String[] fiturProdukVals = getResources().getStringArray( R.array.fitur_produk_2_val );
                    for( int i=0; i<fiturProdukVals.length; i++ ) {
                        fiturProdukValues.put(i, Integer.valueOf(fiturProdukVals[i]) );
                    }

                    ArrayAdapter<String> fiturProdukAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.fitur_produk_2));
                    fiturProdukAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fitur_produk.setAdapter(fiturProdukAdapter);
                } else if( segment.getCreditSegment().equalsIgnoreCase("28") ) {
                    fiturProdukValues = new HashMap<Integer, Integer>();
                    String[] fiturProdukVals = getResources().getStringArray( R.array.fitur_produk_28_val );
                    for( int i=0; i<fiturProdukVals.length; i++ ) {
                        fiturProdukValues.put(i, Integer.valueOf(fiturProdukVals[i]) );
                    }

                    ArrayAdapter<String> fiturProdukAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.fitur_produk_28));
                    fiturProdukAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fitur_produk.setAdapter(fiturProdukAdapter);
                }

                // Restore runs only when a stored detail string exists and is non-empty; a new
                // customer starts from blank fields and zeroed totals.
                if( usahaDetail != null && !usahaDetail.getDetailJson().equalsIgnoreCase("") ) {
                    try {
                        JSONObject details = new JSONObject(usahaDetail.getDetailJson());
                        // Spinners are restored by reverse lookup: every entry whose code, as
                        // text, equals the stored string sets the selection, so with duplicate
                        // codes the last match in iteration order wins, and an unknown code leaves
                        // the spinner at its default.
                        if( details.has("dokumen") ) {
                            for (Map.Entry<Integer, Integer> entry : dokumenValues.entrySet()) {
                                if (entry.getValue().toString().equals(details.getString("dokumen") ) ) {
                                    dok.setSelection(entry.getKey());
                                }
                            }
                        }
                        if( details.has("transaksi_harian") ) {
                            for (Map.Entry<Integer, Integer> entry : transaksiHarianValues.entrySet()) {
                                if (entry.getValue().toString().equals(details.getString("transaksi_harian") ) ) {
                                    transaksi_harian.setSelection(entry.getKey());
                                }
                            }
                        }
                        if( details.has("fitur_produk") ) {
                            for (Map.Entry<Integer, Integer> entry : fiturProdukValues.entrySet()) {
                                if (entry.getValue().toString().equals(details.getString("fitur_produk") ) ) {
                                    fitur_produk.setSelection(entry.getKey());
                                }
                            }
                        }
                        if( details.has("payroll") ) {
                            for (Map.Entry<Integer, Integer> entry : payrollValues.entrySet()) {
                                if (entry.getValue().toString().equals(details.getString("payroll") ) ) {
                                    payroll.setSelection(entry.getKey());
                                }
                            }
                        }
                        // Text is restored verbatim; setting usia_mpp here does not derive
                        // tgl_pensiun, because its watcher is attached later in onCreate.
                        if( details.has("usia_mpp") ) {
                            usia_mpp.setText( details.getString("usia_mpp") );
                        }
                        if( details.has("tgl_mulai_kerja") ) {
                            tgl_mulai_kerja.setText( details.getString("tgl_mulai_kerja") );
                        }
                        if( details.has("tgl_pensiun") ) {
                            tgl_pensiun.setText( details.getString("tgl_pensiun") );
                        }
                        // Visibility is set by hand because the switch listener is attached only
                        // later; that order also keeps the listener from clearing jenis_suplesi,
                        // plafon_eks and angsuran_eks during restore. Values other than "1" or "0"
                        // leave the switch untouched.
                        if( details.has("is_suplesi") ) {
                            if( details.getString("is_suplesi").equalsIgnoreCase("1") ) {
                                switch_suplesi.setChecked(Boolean.TRUE);
                                suplesi_layout.setVisibility( View.VISIBLE );
                            } else if( details.getString("is_suplesi").equalsIgnoreCase("0") ) {
                                switch_suplesi.setChecked(Boolean.FALSE);
                                suplesi_layout.setVisibility( View.GONE );
                            }
                        }
                        if( details.has("jenis_suplesi") ) {
                            for (Map.Entry<Integer, Integer> entry : jenisSuplesiValues.entrySet()) {
                                if (entry.getValue().toString().equals(details.getString("jenis_suplesi") ) ) {
                                    jenis_suplesi.setSelection(entry.getKey());
                                }
                            }
                        }
                        // Amounts are stored as bare digit strings and shown through the
                        // default-locale number format, e.g. "5000000" becomes "5,000,000" in an
                        // English locale.
                        if( details.has("plafon_briguna_eks") && !details.getString("plafon_briguna_eks").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            plafon_eks.setText( format.format( Double.parseDouble( details.getString("plafon_briguna_eks") ) ) );
                        }
                        if( details.has("angsuran_briguna_eks") && !details.getString("angsuran_briguna_eks").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            angsuran_eks.setText( format.format( Double.parseDouble( details.getString("angsuran_briguna_eks") ) ) );
                        }
                        if( details.has("gaji") && !details.getString("gaji").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            gaji.setText( format.format( Double.parseDouble( details.getString("gaji") ) ) );
                        }
                        if( details.has("gaji_pensiun") && !details.getString("gaji_pensiun").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            gaji_pensiun.setText( format.format( Double.parseDouble( details.getString("gaji_pensiun") ) ) );
                        }
                        if( details.has("pendapatan_profesi") && !details.getString("pendapatan_profesi").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            pendapatan_profesi.setText( format.format( Double.parseDouble( details.getString("pendapatan_profesi") ) ) );
                        }
                        if( details.has("potongan") && !details.getString("potongan").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            potongan.setText( format.format( Double.parseDouble( details.getString("potongan") ) ) );
                        }
                        if( details.has("angsuran_lain") && !details.getString("angsuran_lain").equalsIgnoreCase("") ) {
                            NumberFormat format = NumberFormat.getNumberInstance();
                            angsuran_lain.setText( format.format( Double.parseDouble( details.getString("angsuran_lain") ) ) );
                        }
                        // The stored totals seed the shared fields, but the three calculations
                        // below overwrite most of them; only maxAngsuran and maxAngsuranPensiun
                        // keep their restored values, unless calculateRpc takes the segment 1,
                        // product 4/5/6 branch.
                        if( details.has("total_pendapatan") && !details.getString("total_pendapatan").equalsIgnoreCase("") ) {
                            this.totalPendapatan = Double.parseDouble( details.getString("total_pendapatan") );
                        }
                        if( details.has("total_potongan") && !details.getString("total_potongan").equalsIgnoreCase("") ) {
                            this.totalPotongan = Double.parseDouble( details.getString("total_potongan") );
                        }
                        if( details.has("pendapatan_bersih") && !details.getString("pendapatan_bersih").equalsIgnoreCase("") ) {
                            this.pendapatanBersih = Double.parseDouble( details.getString("pendapatan_bersih") );
                        }
                        if( details.has("rpc_percent") && !details.getString("rpc_percent").equalsIgnoreCase("") ) {
                            this.rpcPercent = Double.parseDouble( details.getString("rpc_percent") );
                        }
                        if( details.has("rpc_nominal") && !details.getString("rpc_nominal").equalsIgnoreCase("") ) {
                            this.rpcNominal = Double.parseDouble( details.getString("rpc_nominal") );
                        }
                        if( details.has("max_angsuran_karya") && !details.getString("max_angsuran_karya").equalsIgnoreCase("") ) {
                            this.maxAngsuran = Double.parseDouble( details.getString("max_angsuran_karya") );
                        }
                        if( details.has("max_angsuran_pensiun") && !details.getString("max_angsuran_pensiun").equalsIgnoreCase("") ) {
                            this.maxAngsuranPensiun = Double.parseDouble( details.getString("max_angsuran_pensiun") );
                        }

                        // Needed because the currency and recalculation watchers are attached
                        // after this point, so the setText calls above did not refresh the totals;
                        // calculateRpc must come last, as it reads totalPendapatan and
                        // totalPotongan.
                        calculateTotalPendapatan();
                        calculateTotalPotongan();
                        calculateRpc();
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            } else {
                errorMessage += "Segmen Kredit Briguna tidak dikenali.";
            }

            // Checked even for an unrecognised segment, so both messages can be concatenated;
            // personalData must be non-null here.
            if( this.personalData.getBirthDate().equalsIgnoreCase("") ) {
                errorMessage += "Tanggal Lahir belum diisi.";
            }

            // Any setup message replaces the form with the error panel, so the user cannot edit
            // fields that depend on the missing data.
            if( !errorMessage.equalsIgnoreCase("") ) {
                error_layout.setVisibility( View.VISIBLE );
                pribadi_layout.setVisibility( View.GONE );
                pribadi_btn_layout.setVisibility( View.GONE );
                error_text.setText( errorMessage + "Silahkan kembali ke Data Pribadi untuk memilih Segmen Kredit." );
            }
        }

        // Any toggle resets the suplesi inputs to the first type and empty amounts before showing
        // or hiding their panel, so values never carry over from an earlier on state.
        switch_suplesi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                jenis_suplesi.setSelection(0);
                plafon_eks.setText( "" );
                angsuran_eks.setText( "" );
                if( isChecked ) {
                    suplesi_layout.setVisibility( View.VISIBLE );
                } else {
                    suplesi_layout.setVisibility( View.GONE );
                }
            }
        });

        // Runs on every product change. Fields the product does not use are hidden and set to "0",
        // so calculateTotalPendapatan adds nothing for them and saveUsaha sees a non-empty value.
        // The position must have an entry in fiturProdukValues, since the code comparisons unbox
        // it.
        fitur_produk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Integer fiturProdukInt = fiturProdukValues.get( position );

                // Professional income shows only for segment 1 with product code 3 or 6, the same
                // rule saveUsaha uses to require it.
                if( (segment.getCreditSegment().equalsIgnoreCase("1") && (  fiturProdukInt == 3 || fiturProdukInt == 6 ) ) ) {
                    pendapatan_profesi_lay.setVisibility( View.VISIBLE );
                } else {
                    pendapatan_profesi.setText( "0" );
                    pendapatan_profesi_lay.setVisibility( View.GONE );
                }

                // Pension salary shows for every segment 2 product and for segment 1 products 4, 5
                // and 6, matching its required-field rule in saveUsaha.
                if( (segment.getCreditSegment().equalsIgnoreCase("1") && ( fiturProdukInt == 4 || fiturProdukInt == 5 || fiturProdukInt == 6 ) ) || segment.getCreditSegment().equalsIgnoreCase("2") ) {
                    gaji_pensiun_lay.setVisibility( View.VISIBLE );
                } else {
                    gaji_pensiun.setText( "0" );
                    gaji_pensiun_lay.setVisibility( View.GONE );
                }


                // Segment 28, and segment 2 with product code 2, lock payroll to its first entry,
                // so the payroll code calculateRpc sees is whatever payroll_val holds at index 0.
                if( segment.getCreditSegment().equalsIgnoreCase("28") || segment.getCreditSegment().equalsIgnoreCase("28x") ) {
                    payroll.setSelection(0);
                    payroll.setEnabled(Boolean.FALSE);
                } else {
                    if( segment.getCreditSegment().equalsIgnoreCase("2") ) {
                        if (fiturProdukValues.get(fitur_produk.getSelectedItemPosition()) == 2) {
                            payroll.setSelection(0);
                            payroll.setEnabled(Boolean.FALSE);
                        } else {
                            payroll.setEnabled(Boolean.TRUE);
                        }
                    } else {
                        payroll.setEnabled(Boolean.TRUE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        usia_mpp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Derives the pension date by adding the typed age to the birth year only, copying
                // month and day as text: birth "1980-05-17" with age 56 gives "2036-05-17". The
                // birth date must split on "-" into year, month and day, and the age must parse as
                // an integer. Clearing the age clears the date; with no birth date nothing
                // changes.
                if( !personalData.getBirthDate().equalsIgnoreCase("") ) {
                    if( usia_mpp.getText().toString().equalsIgnoreCase("") ) {
                        tgl_pensiun.setText("");
                    } else {
                        String lahirRaw = personalData.getBirthDate();
                        String splitLahir[] = lahirRaw.split("-");

                        String tgl_mutlak = splitLahir[2];
                        String bln_mutlak = splitLahir[1];
                        String thn_mutlak = splitLahir[0];

                        String thn_pensiun = String.valueOf(Integer.valueOf(thn_mutlak) + Integer.valueOf(usia_mpp.getText().toString()));

                        tgl_pensiun.setText(thn_pensiun + "-" + bln_mutlak + "-" + tgl_mutlak);
                    }
                }
            }
        });

        // Opens a picker seeded with the field's date, or today if the field is empty or
        // unparseable, limited to 100 years back and 7 years ahead; the choice is written back as
        // yyyy-MM-dd, the format both the parser here and saveUsaha expect.
        tgl_mulai_kerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -100);

                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, 7);

                Calendar cal = Calendar.getInstance();
                Date selectedDate = cal.getTime();

                if( !tgl_mulai_kerja.getText().toString().equalsIgnoreCase("") ) {
                    try {
                        selectedDate = new SimpleDateFormat( "yyyy-MM-dd" ).parse( tgl_mulai_kerja.getText().toString() );
                    } catch (ParseException e) {
                        selectedDate = cal.getTime();
                    }
                }

                new DatePickerBuilder( UsahaBRIGUNAActivity.this, selectedDate, minDate.getTime(), maxDate.getTime() )
                {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
                        tgl_mulai_kerja.setText( dateFormat.format( calendar.getTime() ) );
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        });

        // Same picker flow for the pension date, with a range from 50 years back to 100 years
        // ahead; a picked date stays until the next usia_mpp edit derives a new one.
        tgl_pensiun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -50);

                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, 100);

                Calendar cal = Calendar.getInstance();
                Date selectedDate = cal.getTime();

                if( !tgl_pensiun.getText().toString().equalsIgnoreCase("") ) {
                    try {
                        selectedDate = new SimpleDateFormat( "yyyy-MM-dd" ).parse( tgl_pensiun.getText().toString() );
                    } catch (ParseException e) {
                        selectedDate = cal.getTime();
                    }
                }

                new DatePickerBuilder( UsahaBRIGUNAActivity.this, selectedDate, minDate.getTime(), maxDate.getTime() )
                {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
                        tgl_pensiun.setText( dateFormat.format( calendar.getTime() ) );
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        });

        // Each amount field gets a CurrencyTextWatcher first; the calculators and saveUsaha strip
        // "$", "," and "." before parsing, so formatted text such as "5,000,000" reads back as
        // 5000000.
        plafon_eks.addTextChangedListener( new CurrencyTextWatcher( plafon_eks ) );
        angsuran_eks.addTextChangedListener(new CurrencyTextWatcher( angsuran_eks ) );

        gaji.addTextChangedListener( new CurrencyTextWatcher( gaji ) );
        // Income fields recompute the income total from onTextChanged on every edit; an empty
        // field counts as 0.
        gaji.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotalPendapatan();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gaji_pensiun.addTextChangedListener( new CurrencyTextWatcher( gaji_pensiun ) );
        gaji_pensiun.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotalPendapatan();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pendapatan_profesi.addTextChangedListener( new CurrencyTextWatcher( pendapatan_profesi ) );
        pendapatan_profesi.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotalPendapatan();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Deduction fields recompute from afterTextChanged, once the edit has been applied to the
        // field's text.
        potongan.addTextChangedListener( new CurrencyTextWatcher( potongan ) );
        potongan.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateTotalPotongan();
            }
        });
        angsuran_lain.addTextChangedListener(  new CurrencyTextWatcher( angsuran_lain ) );
        angsuran_lain.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateTotalPotongan();
            }
        });

        // RPC figures are refreshed only here, on save and during restore; editing amounts alone
        // leaves rpc_text showing the last result.
        hitung_rpc.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateRpc();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUsaha();
            }
        });
    }

    /**
     * Treats the action bar up arrow as closing the screen without saving; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if ( item.getItemId() == android.R.id.home ) {
            handled = true;
            this.finish();
        }

        if ( !handled ) {
            handled = super.onOptionsItemSelected( item );
        }

        return handled;
    }

    /**
     * Collects every input, checks them in a fixed order and stops at the first gap, then persists
     * two records. All the work sits inside one try, so a missing map entry, a bad number or a
     * database exception ends in an error toast while the screen stays open.
     */
    private void saveUsaha() {
        // Recalculating first makes the saved RPC, net income and installment fields match the
        // current inputs even if hitung_rpc was never pressed.
        calculateRpc();

        try {
            boolean validation = true;
            View focusView = null;

            // Spinner positions become codes through the value maps; a position with no entry
            // makes toString throw, and the catch below reports it.
            String dokId = dokumenValues.get( dok.getSelectedItemPosition() ).toString();
            String transaksiHarianId = transaksiHarianValues.get( transaksi_harian.getSelectedItemPosition() ).toString();
            String fiturProdukInt = fiturProdukValues.get( fitur_produk.getSelectedItemPosition() ).toString();
            String payrollInt = payrollValues.get( payroll.getSelectedItemPosition() ).toString();
            String usiaMPP = usia_mpp.getText().toString();
            String tglMulaiKerja = tgl_mulai_kerja.getText().toString();
            // A yyyy-MM-dd date holds only digits and "-", so this strip leaves it unchanged.
            tglMulaiKerja = tglMulaiKerja.replaceAll("[$,.]", "");
            String tglPensiun = tgl_pensiun.getText().toString();
            tglPensiun = tglPensiun.replaceAll("[$,.]", "");
            String isSuplesiInt = "0";
            if( switch_suplesi.isChecked() ) {
                isSuplesiInt = "1";
            }
            String jenisSuplesiInt = jenisSuplesiValues.get( jenis_suplesi.getSelectedItemPosition() ).toString();

            String plafon_eks_val = plafon_eks.getText().toString();
            plafon_eks_val = plafon_eks_val.replaceAll("[$,.]", "");

            String angsuran_eks_val = angsuran_eks.getText().toString();
            angsuran_eks_val = angsuran_eks_val.replaceAll("[$,.]", "");

            String gaji_val = gaji.getText().toString();
            gaji_val = gaji_val.replaceAll("[$,.]", "");

            String gaji_pensiun_val = gaji_pensiun.getText().toString();
            gaji_pensiun_val = gaji_pensiun_val.replaceAll("[$,.]", "");

            String pendapatan_profesi_val = pendapatan_profesi.getText().toString();
            pendapatan_profesi_val = pendapatan_profesi_val.replaceAll("[$,.]", "");

            String potongan_val = potongan.getText().toString();
            potongan_val = potongan_val.replaceAll("[$,.]", "");

            String angsuran_lain_val = angsuran_lain.getText().toString();
            angsuran_lain_val = angsuran_lain_val.replaceAll("[$,.]", "");

            // Computed doubles are rounded to whole numbers, e.g. 2400000.4 becomes "2400000"; a
            // negative net income keeps its minus sign, since only "$", "," and "." are stripped.
            String totalPendapatanString = String.format("%.0f", totalPendapatan);
            totalPendapatanString = totalPendapatanString.replaceAll("[$,.]", "");

            String totalPotonganString = String.format("%.0f", totalPotongan);
            totalPotonganString = totalPotonganString.replaceAll("[$,.]", "");

            String pendapatanBersihString = String.format("%.0f", pendapatanBersih);
            pendapatanBersihString = pendapatanBersihString.replaceAll("[$,.]", "");

            String rpcPercentString = String.format("%.0f", rpcPercent);
            rpcPercentString = rpcPercentString.replaceAll("[$,.]", "");

            String rpcNominalString = String.format("%.0f", rpcNominal);
            rpcNominalString = rpcNominalString.replaceAll("[$,.]", "");

            String maxAngsuranString = String.format("%.0f", maxAngsuran);
            maxAngsuranString = maxAngsuranString.replaceAll("[$,.]", "");

            String maxAngsuranPensiunString = String.format("%.0f", maxAngsuranPensiun);
            maxAngsuranPensiunString = maxAngsuranPensiunString.replaceAll("[$,.]", "");


            // Only the first failing check is reported, and it sets both the label and the view to
            // focus. The conditional checks mirror the visibility rules in the product listener,
            // so hidden fields, already set to "0", never block saving.
            if( dokId.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Pilihan dokumen";
                focusView = dok;
            } else if( transaksiHarianId.equalsIgnoreCase( "" ) || transaksiHarianId.equalsIgnoreCase("0") ) {
                validation = false;
                errorMessage = "Pilihan Transaksi Normal Harian";
                focusView = transaksi_harian;
            } else if( fiturProdukInt.equalsIgnoreCase("") ) {
                validation = false;
                errorMessage = "Pilihan Fitur Produk";
                focusView = fitur_produk;
            } else if( payrollInt.equalsIgnoreCase("") ) {
                validation = false;
                errorMessage = "Pilihan Payroll";
                focusView = payroll;
            } else if( usiaMPP.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Usia MPP";
                focusView = usia_mpp;
            } else if( tglMulaiKerja.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Tgl Mulai Kerja";
                focusView = tgl_mulai_kerja;
            } else if( tglPensiun.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Tgl Pensiun";
                focusView = tgl_pensiun;
            } else if( switch_suplesi.isChecked() && jenisSuplesiValues.get( jenis_suplesi.getSelectedItemPosition() ).intValue() == 2 && plafon_eks_val.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Plafon Briguna Eksisting";
                focusView = plafon_eks;
            } else if( switch_suplesi.isChecked() && jenisSuplesiValues.get( jenis_suplesi.getSelectedItemPosition() ).intValue() == 2 && angsuran_eks_val.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Angsuran Briguna Eksisting";
                focusView = angsuran_eks;
            } else if( gaji_val.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Gaji";
                focusView = gaji;
            } else if( gaji_pensiun_val.equalsIgnoreCase( "" ) && (
                    segment.getCreditSegment().equalsIgnoreCase("2") || (
                            segment.getCreditSegment().equalsIgnoreCase("1") && ( fiturProdukInt.equalsIgnoreCase("4") || fiturProdukInt.equalsIgnoreCase("5") || fiturProdukInt.equalsIgnoreCase("6") )
                    )
            ) ) {
                validation = false;
                errorMessage = "Inputan Gaji Pensiun";
                focusView = gaji_pensiun;
            } else if( pendapatan_profesi_val.equalsIgnoreCase( "" ) && (
                    segment.getCreditSegment().equalsIgnoreCase("1") && ( fiturProdukInt.equalsIgnoreCase("3") || fiturProdukInt.equalsIgnoreCase("6") )
            ) ) {
                validation = false;
                errorMessage = "Inputan Pendapatan Profesi";
                focusView = pendapatan_profesi;
            } else if( potongan_val.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Potongan";
                focusView = potongan;
            } else if( angsuran_lain_val.equalsIgnoreCase( "" ) ) {
                validation = false;
                errorMessage = "Inputan Angsuran Lainnya";
                focusView = angsuran_lain;
            }

            // Appended on every call; the message is shown only on the failing branch.
            errorMessage += " harus diisi";

            if( !validation ) {
                // focusView is non-null whenever validation is false, since every failing branch
                // sets it along with the label.
                focusView.requestFocus();
                error_layout.setVisibility(View.VISIBLE);
                error_text.setText(errorMessage);
            } else {
                // Starts from the stored detail JSON, so keys not written below are kept and each
                // put replaces the stored value for its key.
                JSONObject usahaJSON = new JSONObject();
                if( this.usahaDetail != null && !this.usahaDetail.getDetailJson().equalsIgnoreCase( "" ) ) {
                    usahaJSON = new JSONObject( this.usahaDetail.getDetailJson() );
                }

                usahaJSON.put( "dokumen", dokId );
                usahaJSON.put( "transaksi_harian", transaksiHarianId );
                usahaJSON.put( "fitur_produk", fiturProdukInt );
                usahaJSON.put( "payroll", payrollInt );
                usahaJSON.put( "usia_mpp", usiaMPP );
                usahaJSON.put( "tgl_mulai_kerja", tglMulaiKerja );
                usahaJSON.put( "tgl_pensiun", tglPensiun );
                usahaJSON.put( "is_suplesi", isSuplesiInt );
                usahaJSON.put( "jenis_suplesi", jenisSuplesiInt );
                usahaJSON.put( "plafon_briguna_eks", plafon_eks_val );
                usahaJSON.put( "angsuran_briguna_eks", angsuran_eks_val );
                usahaJSON.put( "gaji", gaji_val );
                usahaJSON.put( "gaji_pensiun", gaji_pensiun_val );
                usahaJSON.put( "pendapatan_profesi", pendapatan_profesi_val );
                usahaJSON.put( "potongan", potongan_val );
                usahaJSON.put( "angsuran_lain", angsuran_lain_val );
                usahaJSON.put( "total_pendapatan", totalPendapatanString );
                usahaJSON.put( "total_potongan", totalPotonganString );
                usahaJSON.put( "pendapatan_bersih", pendapatanBersihString );
                usahaJSON.put( "rpc_percent", rpcPercentString );
                usahaJSON.put( "rpc_nominal", rpcNominalString );
                usahaJSON.put( "max_angsuran_karya", maxAngsuranString );
                usahaJSON.put( "max_angsuran_pensiun", maxAngsuranPensiunString );

                // Only the customer id, the start date and the daily transaction code are filled
                // in; every other argument is an empty string and the last one is an empty
                // JSONObject.
                UsahaData usahaData = new UsahaData( customerId, customerId, "", "", "", "", "", "", tglMulaiKerja,
                        "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "",
                        transaksiHarianId, new JSONObject() );
                // Upsert keyed on the customer id: a count above zero updates, otherwise a new row
                // is inserted.
                if( this.databaseHelper.countUsahaData( customerId ) > 0 ) {
                    this.databaseHelper.updateUsahaData( usahaData );
                } else {
                    this.databaseHelper.insertUsahaData( usahaData );
                }

                // The amounts are already digit-only, so these repeated strips leave them as they
                // are; the full detail JSON travels as the last argument.
                CreditLimit usahaDetails = new CreditLimit(
                        customerId,
                        "",
                        pendapatan_profesi_val.replaceAll("[$,.]", ""),
                        "0.0",
                        "0.0",
                        "0.0",
                        potongan_val.replaceAll("[$,.]", ""),
                        angsuran_lain_val.replaceAll("[$,.]", ""),
                        angsuran_eks_val.replaceAll("[$,.]", ""),
                        "",
                        plafon_eks_val.replaceAll("[$,.]", ""),
                        "0.0",
                        "",
                        usahaJSON.toString()
                );

                // Only the update path checks its result: a count of zero keeps the screen open
                // with a failure toast, while the insert path always closes and reports success.
                if( this.databaseHelper.countCreditLimit( customerId ) > 0 ) {
                    if( this.databaseHelper.updateCreditLimit( usahaDetails ) > 0 ) {
                        UsahaBRIGUNAActivity.this.finish();
                        Toast.makeText(UsahaBRIGUNAActivity.this, "Berhasil simpan usaha.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UsahaBRIGUNAActivity.this, "Gagal simpan usaha.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    this.databaseHelper.insertCreditLimit( usahaDetails );
                    UsahaBRIGUNAActivity.this.finish();
                    Toast.makeText(UsahaBRIGUNAActivity.this, "Berhasil simpan usaha.", Toast.LENGTH_LONG).show();
                }
            }
        } catch ( Exception e ) {
            // If the CreditLimit write throws, the UsahaData write above has already happened.
            Toast.makeText(UsahaBRIGUNAActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the income total from the three income fields according to the selected product code,
     * which is not filtered by segment. With salary 5,000,000, pension 4,000,000 and professional
     * income 1,000,000, codes 4 and 5 give 4,000,000, code 6 gives 5,000,000 and any other code
     * gives 10,000,000.
     */
    private void calculateTotalPendapatan() {
        Double gaji_val = gaji.getText().toString().isEmpty() ? 0 : new Double( gaji.getText().toString().replaceAll("[$,.]", "") );
        Double gaji_pensiun_val = gaji_pensiun.getText().toString().isEmpty() ? 0 : new Double( gaji_pensiun.getText().toString().replaceAll("[$,.]", "") );
        Double pendapatan_profesi_val = pendapatan_profesi.getText().toString().isEmpty() ? 0 : new Double(pendapatan_profesi.getText().toString().replaceAll("[$,.]", ""));
        Integer fiturProdukInt = fiturProdukValues.get( fitur_produk.getSelectedItemPosition() );
        // products 4 and 5 take the lower of salary and pension; 6 adds professional income to it
        if( fiturProdukInt == 4 || fiturProdukInt == 5 ) {
            totalPendapatan = gaji_val <= gaji_pensiun_val ? gaji_val : gaji_pensiun_val;
        } else if( fiturProdukInt == 6 ) {
            totalPendapatan = gaji_val <= gaji_pensiun_val ? gaji_val + pendapatan_profesi_val : gaji_pensiun_val + pendapatan_profesi_val;
        } else {
            totalPendapatan = gaji_val + gaji_pensiun_val + pendapatan_profesi_val;
        }

        NumberFormat format = NumberFormat.getNumberInstance();
        // Rounds to a whole number before formatting, so the label never shows decimals.
        pendapatan_total.setText(format.format(new Double(String.format("%.0f", totalPendapatan))));
    }

    /**
     * Sums the two deduction fields, treating an empty field as 0, e.g. 1,500,000 and 500,000 give
     * 2,000,000.
     */
    private void calculateTotalPotongan() {
        Integer payrollInt = payrollValues.get( fitur_produk.getSelectedItemPosition() );
        Double potongan_val = potongan.getText().toString().isEmpty() ? 0 : new Double( potongan.getText().toString().replaceAll("[$,.]", "") );
        Double angsuran_lain_val = angsuran_lain.getText().toString().isEmpty() ? 0 : new Double(angsuran_lain.getText().toString().replaceAll("[$,.]", ""));

        totalPotongan =  potongan_val + angsuran_lain_val;

        NumberFormat format = NumberFormat.getNumberInstance();
        potongan_total.setText(format.format(new Double(String.format("%.0f", totalPotongan))));
    }

    /**
     * Picks a percentage and a net income, then sets the nominal to percent times net divided by
     * 100. Segment 1 with product 4, 5 or 6 works out a working figure and a pension figure from
     * the raw fields and keeps the lower one; every other case uses the shared totals. All three
     * value-map lookups must find entries, because the comparisons unbox them.
     */
    private void calculateRpc()
    {
        Double percent = new Double(0);
        Double total = new Double(0);
        Double nominal = new Double(0);

        Double pendapatan_bersih = new Double(0);
        Integer fiturProdukInt = fiturProdukValues.get( fitur_produk.getSelectedItemPosition() );
        Integer payrollInt = payrollValues.get( payroll.getSelectedItemPosition() );
        Integer jenisSuplesiInt = jenisSuplesiValues.get( jenis_suplesi.getSelectedItemPosition() );

        // Lookup table keyed on segment, product code and payroll code. Any combination not
        // listed, such as payroll code 0, leaves the percentage at 0 and so the nominal at 0,
        // except in the segment 1 branch below, which sets its own percentage.
        if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 1 && payrollInt == 1 ) {
            percent = new Double(75);
        } else if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 1 && payrollInt == 2 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 2 && payrollInt == 1 ) {
            percent = new Double(75);
        } else if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 2 && payrollInt == 2 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 3 && payrollInt == 1 ) {
            percent = new Double(75);
        } else if( segment.getCreditSegment().equalsIgnoreCase("1") && fiturProdukInt == 3 && payrollInt == 2 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 1 && payrollInt == 1 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 1 && payrollInt == 2 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 2 && payrollInt == 1 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 2 && payrollInt == 2 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 3 && payrollInt == 1 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("2") && fiturProdukInt == 3 && payrollInt == 2 ) {
            percent = new Double(80);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 1 && payrollInt == 1 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 1 && payrollInt == 2 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 2 && payrollInt == 1 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 2 && payrollInt == 2 ) {
            percent = new Double(70);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 3 && payrollInt == 1 ) {
            percent = new Double(50);
        } else if( segment.getCreditSegment().equalsIgnoreCase("28") && fiturProdukInt == 3 && payrollInt == 2 ) {
            percent = new Double(50);
        }

        // Here the totals are bypassed: working net is salary plus professional income minus both
        // deductions, and pension net uses the pension salary instead. Salary 5,000,000, pension
        // 4,000,000, professional income 0 and deductions 1,000,000 give 4,000,000 and 3,000,000.
        if( segment.getCreditSegment().equalsIgnoreCase("1") && (fiturProdukInt == 4 || fiturProdukInt == 5 || fiturProdukInt == 6 ) ) {
            Double gaji_val = gaji.getText().toString().isEmpty() ? 0 : new Double(gaji.getText().toString().replaceAll("[$,.]", ""));
            Double gaji_pensiun_val = gaji_pensiun.getText().toString().isEmpty() ? 0 : new Double(gaji_pensiun.getText().toString().replaceAll("[$,.]", ""));

            Double pendapatan_profesi_val = pendapatan_profesi.getText().toString().isEmpty() ? 0 : new Double(pendapatan_profesi.getText().toString().replaceAll("[$,.]", ""));
            Double potongan_val = potongan.getText().toString().isEmpty() ? 0 : new Double(potongan.getText().toString().replaceAll("[$,.]", ""));
            Double angsuran_lain_val = angsuran_lain.getText().toString().isEmpty() ? 0 : new Double(angsuran_lain.getText().toString().replaceAll("[$,.]", ""));

            pendapatan_bersih = gaji_val + pendapatan_profesi_val - ( potongan_val + angsuran_lain_val );
            Double pendapatan_bersih_pensiun = gaji_pensiun_val + pendapatan_profesi_val - ( potongan_val + angsuran_lain_val );

            // With suplesi on and type code 2, the existing installment is subtracted from both
            // sides.
            if( switch_suplesi.isChecked() && jenisSuplesiInt == 2 ) {
                Double angsuran_eks_val = angsuran_eks.getText().toString().isEmpty() ? 0 : new Double(angsuran_eks.getText().toString().replaceAll("[$,.]", ""));
                pendapatan_bersih = pendapatan_bersih - angsuran_eks_val;
                pendapatan_bersih_pensiun = pendapatan_bersih_pensiun - angsuran_eks_val;
            }

            // Payroll code 1 gives 75, code 2 gives 70 and anything else gives 0, which makes the
            // working nominal 0, so it is the lower figure unless the pension nominal is negative.
            if( payrollInt == 1 ) {
                percent = new Double(75);
            } else if( payrollInt == 2 ) {
                percent = new Double(70);
            } else {
                percent = new Double(0);
            }

            Double percent_pensiun = new Double(80);

            // Continuing the example with payroll code 1: 75 percent of 4,000,000 is 3,000,000 and
            // 80 percent of 3,000,000 is 2,400,000, so the pension side's 2,400,000 at 80 percent
            // is reported.
            nominal = (percent * pendapatan_bersih) / 100;
            Double nominal_pensiun = (percent_pensiun * pendapatan_bersih_pensiun) / 100;

            // Both figures are stored before the comparison, so the saved maximums keep the
            // working and pension amounts whichever one is chosen.
            maxAngsuran = nominal;
            maxAngsuranPensiun = nominal_pensiun;

            // the lower of the working and pension installment wins
            if( !( nominal <= nominal_pensiun ) ) {
                nominal = nominal_pensiun;
                percent = percent_pensiun;
                pendapatan_bersih = pendapatan_bersih_pensiun;
            }

            NumberFormat format = NumberFormat.getNumberInstance();
            // The note shows the chosen net income and percentage, each rounded to a whole number.
            rpc_notes.setText("Nasabah memiliki pendapatan bersih Rp " + format.format(new Double(String.format("%.0f", pendapatan_bersih))) + " dan mendapatkan persentase Rpc " + format.format(new Double(String.format("%.0f", percent))) + "%");
        } else {
            // Uses the totals kept live by the two calculators: 10,000,000 minus 2,000,000 is
            // 8,000,000, and at 75 percent the nominal is 6,000,000. The maxAngsuran fields are
            // not touched on this path.
            pendapatan_bersih = totalPendapatan - totalPotongan;

            if( switch_suplesi.isChecked() && jenisSuplesiInt == 2 ) {
                Double angsuran_eks_val = angsuran_eks.getText().toString().isEmpty() ? 0 : new Double(angsuran_eks.getText().toString().replaceAll("[$,.]", ""));
                pendapatan_bersih = pendapatan_bersih - angsuran_eks_val;
            }

            nominal = (percent * pendapatan_bersih)/100;

            NumberFormat format = NumberFormat.getNumberInstance();
            rpc_notes.setText("Nasabah memiliki pendapatan bersih Rp " + format.format(new Double(String.format("%.0f", pendapatan_bersih))) + " dan mendapatkan persentase Rpc " + format.format(new Double(String.format("%.0f", percent))) + "%");
        }

        // Stored for saveUsaha, which formats them as whole-number strings.
        pendapatanBersih = pendapatan_bersih;
        rpcPercent = percent;
        rpcNominal = nominal;

        NumberFormat format = NumberFormat.getNumberInstance();
        // When deductions exceed income, the net income and so the nominal shown here are
        // negative.
        rpc_text.setText("Total RPC : Rp " + format.format(new Double(String.format("%.0f",nominal))));
    }
}
