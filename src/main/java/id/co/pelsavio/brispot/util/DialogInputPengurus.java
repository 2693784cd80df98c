/*
 * Shows a form dialog for one pengurus record belonging to a profile id and stores it through
 * DatabaseHelper. show() inflates the layout, binds the views and wires pop-up lists for jabatan
 * and gender, a date picker and a postal-code search. It then branches on mode: mode 0 inserts a
 * new record, and any other mode pre-fills the form from the given Pengurus and offers update and
 * delete behind confirmation alerts. Form values without their own constructor argument are packed
 * into a JSON string whose keys the add, edit and load paths share. Each successful write
 * dismisses the dialog and then calls listener.onResult with an empty string.
 */
package id.co.pelsavio.brispot.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.model.Jabatan;
import id.co.pelsavio.brispot.model.Pengurus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for adding (mode 0) or viewing, editing and deleting (any other mode) one pengurus row
 * under a profile. Call show() to build it, and call setOnSavedListener first: every save or
 * delete path calls listener.onResult without a null check.
 */
public class DialogInputPengurus {
    @Bind(R.id.ll_top)
    LinearLayout ll_top;
    @Bind(R.id.ll_bot)
    LinearLayout ll_bot;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.nik)
    EditText nik;
    @Bind(R.id.npwp)
    EditText npwp;
    @Bind(R.id.jabatan)
    EditText jabatan;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.alamat)
    EditText alamat;
    @Bind(R.id.kota)
    EditText kota;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.dati2)
    EditText dati2;
    @Bind(R.id.jenis_kel)
    EditText jenis_kel;
    @Bind(R.id.share_kepemilikan)
    EditText share_kepemilikan;
    @Bind(R.id.btn_kembali)
    Button kembali;
    @Bind(R.id.btn_simpan)
    Button simpan;
    @Bind(R.id.btn_simpan2)
    Button simpan2;
    @Bind(R.id.btn_kembali2)
    Button kembali2;
    @Bind(R.id.btn_hapus)
    Button hapus;
    private Context context;
    private Dialog dialog;
    private Pengurus pengurus;
    /**
     * Built in the edit save handler and read later by the confirmation alert's Ya button, which
     * is why it is a field and not a local variable.
     */
    private Pengurus updatedPengurus = null;
    private DatabaseHelper dbHelper= null;
    /**
     * 0 selects the add layout; every other value selects the edit layout.
     */
    private int mode;
    /**
     * Gender code saved in the JSON: "l" for the first option, "p" for the second. It stays empty
     * until a popup choice or an edit save sets it.
     */
    private String gender = "";
    /**
     * Code of the selected jabatan, which is what gets saved, while the jabatan field shows only
     * the name. An empty value means nothing is chosen, and validation fails on it.
     */
    private String jabatanCode = "";
    /**
     * Profile id that every inserted or updated record is attached to and that the NIK duplicate
     * lookup is scoped by.
     */
    private String parentId = "";
    private SessionManager prefsHelper = null;
    /**
     * This field is static because DatePickerFragment is a static nested class and writes the
     * picked date here. Each show() call overwrites it, so only the most recently built dialog
     * receives dates.
     */
    static EditText dateField;

    /**
     * Order matters: the popup handler maps index 0 to gender "l" and any other index to "p".
     */
    private String[] genderOptions = {"Laki-Laki", "Perempuan"};
    private ListPopupWindow jenisKelPopup;
    private ListPopupWindow jabatanPopup;

    private ResultCallback listener;

    /**
     * Listener dipanggil setelah data pengurus disimpan atau dihapus
     */
    public void setOnSavedListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Opens a platform DatePickerDialog preset to today and writes the picked date as text. It
     * holds no reference to the dialog instance, only to the static field.
     */
    public static class DatePickerFragment extends android.support.v4.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();

            // Use the current date as the default date in the picker
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePickerDialog reports a zero-based month, hence the +1. Month index 0 and day 5 give
         * "-01-05" after the year. The text goes to whichever field show() last stored in
         * dateField.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String newDate = String.valueOf(year)+"-"+String.format("%02d", (month+1))+"-"+String.format("%02d", day);
            dateField.setText(newDate);
        }
    }

    /**
     * Edit mode constructor. pengurus must be non-null, since its profile id becomes parentId and
     * its fields fill the form in show().
     */
    public DialogInputPengurus(Context context, Pengurus pengurus,int mode) {
        this.context = context;
        this.pengurus = pengurus;
        this.mode = mode;
        this.parentId = pengurus.getIdProfile();

    }

    /**
     * Add mode constructor. pengurus stays null, so it is only valid with mode 0; show()
     * dereferences pengurus in every other mode.
     */
    public DialogInputPengurus(Context context, String idProfile, int mode) {
        this.context = context;
        this.parentId = idProfile;
        this.mode = mode;

    }

    /**
     * Can be called again on the same instance. The Dialog object is reused, but setContentView
     * replaces the layout, so bindings, popups and listeners are all rebuilt against the new
     * views.
     */
    public void show() {
        if(dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.dialog_input_pengurus);
        dialog.setCancelable(true);
        dialog.show();
        // Must follow setContentView, since binding looks up views in the dialog's current
        // content. Every @Bind field is null before this call.
        ButterKnife.bind(this, dialog);
        // A new DatabaseHelper is made on each show(). It backs the jabatan list here and all
        // later reads and writes.
        dbHelper = new DatabaseHelper(context);
        // tgl has no @Bind field. It is looked up directly and kept in the static field so that
        // DatePickerFragment can write to it.
        dateField = (EditText) dialog.findViewById(R.id.tgl);

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts context to AppCompatActivity to reach the support FragmentManager. The
                // dialog must be created with such an activity as its context, or this click
                // throws ClassCastException.
                android.support.v4.app.FragmentManager supportFragmentManager =
                        ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager();
                DatePickerFragment fragment = new DatePickerFragment();
                fragment.show(supportFragmentManager, "DatePicker");
            }
        });

        //set up popup list Jabatan
        ArrayList<Jabatan> jabatanList = dbHelper.getListJabatan();
        // With an empty list, no popup or click listener is set up. In add mode jabatanCode then
        // stays empty, and the save check flags jabatan.
        if(jabatanList.size()>0) {
            // codeOpt and listOpt are parallel arrays: the same index holds one jabatan's code and
            // its display name.
            final String[] codeOpt = new String[jabatanList.size()];
            final String[] listOpt = new String[jabatanList.size()];
            int i = 0;
            for(Jabatan jbt : jabatanList) {
                codeOpt[i] = jbt.getKode();
                listOpt[i] = jbt.getNama();
                i++;
            }

            jabatanPopup = new ListPopupWindow(context);
            jabatanPopup.setAdapter(new ArrayAdapter<>(context, R.layout.lsit_item, listOpt));
            jabatanPopup.setAnchorView(jabatan);
            jabatanPopup.setWidth(
                    ListPopupWindow.WRAP_CONTENT);
            jabatanPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            jabatanPopup.setModal(true);

            jabatan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jabatanPopup.show();
                }
            });

            jabatanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Shows the name but stores the code at the same index. For example, picking
                    // index 2 shows listOpt[2] and sets jabatanCode to codeOpt[2].
                    jabatan.setText(listOpt[i]);
                    jabatanCode = codeOpt[i];
                    jabatanPopup.dismiss();
                }
            });
        }

        //set up gender list
        jenis_kel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisKelPopup.show();
            }
        });

        // Unlike the jabatan popup, this one is always built, using the two fixed gender options.
        jenisKelPopup = new ListPopupWindow(context);
        jenisKelPopup.setAdapter(new ArrayAdapter<>(context, R.layout.lsit_item, genderOptions));
        jenisKelPopup.setAnchorView(jenis_kel);
        jenisKelPopup.setWidth(
                ListPopupWindow.WRAP_CONTENT);
        jenisKelPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        jenisKelPopup.setModal(true);
        jenisKelPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                jenis_kel.setText(genderOptions[i]);
                // Maps the first option to "l" and the second to "p". The edit branch reverses
                // this mapping when it fills the form.
                if(i==0) {
                    gender = "l";
                }else {
                    gender = "p";
                }
                jenisKelPopup.dismiss();
            }
        });

        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new ItemSearchDialog on each click, passing it kode_pos and the five
                // region fields.
                new ItemSearchDialog(context,kode_pos,provinsi,kota,kecamatan,kelurahan,dati2).show();
            }
        });

        // Add mode: hides ll_bot and the edit-only buttons, leaving kembali and simpan as the
        // active buttons.
        if(mode==0) {
            ll_bot.setVisibility(View.GONE);

            simpan2.setVisibility(View.GONE);
            kembali2.setVisibility(View.GONE);
            hapus.setVisibility(View.GONE);

            kembali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            simpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the form at click time. Jabatan comes from jabatanCode, not from the
                    // field text.
                    String _nama = nama.getText().toString();
                    String _nik = nik.getText().toString();
                    String _npwp = npwp.getText().toString();
                    String _tgl = dateField.getText().toString();
                    String _jabatan = jabatanCode;
                    String _jk = jenis_kel.getText().toString();
                    String _share = share_kepemilikan.getText().toString();
                    String _alamat = alamat.getText().toString();
                    String _kodePos = kode_pos.getText().toString();

                    // Each empty field overwrites focusView, so when several are empty, focus goes
                    // to the last one in check order. For example, empty nama and
                    // share_kepemilikan focus share_kepemilikan. provinsi, kota, kecamatan,
                    // kelurahan and dati2 are not checked.
                    boolean cancel = false;
                    View focusView = null;
                    if (_nama.equalsIgnoreCase("")) {
                        focusView = nama;
                        cancel = true;
                    }
                    if (_nik.equalsIgnoreCase("")) {
                        focusView = nik;
                        cancel = true;
                    }
                    if (_npwp.equalsIgnoreCase("")) {
                        focusView = npwp;
                        cancel = true;
                    }
                    if(_tgl.equalsIgnoreCase("")) {
                        focusView = dateField;
                        cancel = true;
                    }
                    if(_jk.equalsIgnoreCase("")) {
                        focusView = jenis_kel;
                        cancel = true;
                    }
                    if(_jabatan.equalsIgnoreCase("")) {
                        focusView = jabatan;
                        cancel = true;
                    }
                    if(_alamat.equalsIgnoreCase("")) {
                        focusView = alamat;
                        cancel = true;
                    }
                    if(_kodePos.equalsIgnoreCase("")) {
                        focusView = kode_pos;
                        cancel = true;
                    }
                    if(_share.equalsIgnoreCase("")) {
                        focusView = share_kepemilikan;
                        cancel = true;
                    }

                    if (!cancel) {
                        // Length checks run only once all required fields are present. A NIK
                        // shorter than 16 characters is rejected first, then an NPWP shorter than
                        // 15; longer values pass.
                        if(_nik.length() < 16) {
                            nik.requestFocus();
                            Toast.makeText(context, "NIK harus 16 digit", Toast.LENGTH_LONG).show();
                        }else if(_npwp.length()<15) {
                            npwp.requestFocus();
                            Toast.makeText(context, "NPWP harus 15 digit", Toast.LENGTH_LONG).show();
                        }else {
                            // These keys must match the ones the edit branch reads back, or the
                            // values will not reappear in the form.
                            JSONObject otherData = new JSONObject();
                            try {
                                otherData.put("jenis_kelamin", gender);
                                otherData.put("npwp", _npwp);
                                otherData.put("alamat_pengurus", _alamat);
                                otherData.put("kode_pos", _kodePos);
                                otherData.put("kelurahan",kelurahan.getText().toString());
                                otherData.put("kecamatan",kecamatan.getText().toString());
                                otherData.put("lokasi_dati2",dati2.getText().toString());
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // generateId supplies the record's id and parentId its owner. The
                            // argument order is id, profile id, nama, tgl, nik, jabatan code,
                            // share, others JSON.
                            final Pengurus newPengurus = new Pengurus(generateId(),parentId,_nama,_tgl,_nik,_jabatan,_share,otherData.toString());

                            // Inserts only when findPengurusByNik returns null for this NIK under
                            // parentId. Otherwise the form stays open with a duplicate-NIK
                            // message.
                            if(dbHelper.findPengurusByNik(_nik,parentId)==null) {
                                dbHelper.insertPengurus(newPengurus);
                                Toast.makeText(context, "Data berhasil disimpan", Toast.LENGTH_LONG).show();

                                dialog.dismiss();
                                listener.onResult("");
                            }else {
                                Toast.makeText(context, "NIK sudah terdaftar", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else {
                        Toast.makeText(context, "Periksa kembali isian Anda", Toast.LENGTH_LONG).show();
                        // focusView is non-null here, because cancel is only ever set together
                        // with it.
                        focusView.requestFocus();
                    }
                }
            });

        }else {
            // Edit mode: hides ll_top and the add buttons, fills the form from pengurus, and wires
            // simpan2, kembali2 and hapus.
            ll_top.setVisibility(View.GONE);

            simpan.setVisibility(View.GONE);
            kembali.setVisibility(View.GONE);

            nama.setText(pengurus.getNama());
            nik.setText(pengurus.getNik());
            dateField.setText(pengurus.getTgl());
            // Shows the jabatan name when the stored code is found, otherwise the raw stored
            // value. jabatanCode is preset to the stored code, so saving without reopening the
            // popup keeps it.
            Jabatan jabatanItem = dbHelper.getJabatanByKode(pengurus.getJabatan().toString());
            if(jabatanItem != null) {
                jabatan.setText(jabatanItem.getNama());
            }else{
                jabatan.setText(pengurus.getJabatan());
            }
            jabatanCode = pengurus.getJabatan();
            String others = pengurus.getOthers();

            //set up values
            if(!others.equalsIgnoreCase("")) {

                try {
                    JSONObject otherData = new JSONObject(others);
                    if(otherData.has("jenis_kelamin")){
                        // Any value other than "l" shows Perempuan. gender itself is not set here;
                        // the save handler derives it from the shown text.
                        if(otherData.getString("jenis_kelamin").equalsIgnoreCase("l")) {
                            jenis_kel.setText("Laki-Laki");
                        }else {
                            jenis_kel.setText("Perempuan");
                        }
                    }
                    if(otherData.has("npwp")){
                        npwp.setText(otherData.getString("npwp"));
                    }
                    if(otherData.has("alamat_pengurus")){
                        alamat.setText(otherData.getString("alamat_pengurus"));
                    }
                    if(otherData.has("kode_pos")){
                        kode_pos.setText(otherData.getString("kode_pos"));
                    }
                    if(otherData.has("kelurahan")){
                        kelurahan.setText(otherData.getString("kelurahan"));
                    }
                    if(otherData.has("kecamatan")){
                        kecamatan.setText(otherData.getString("kecamatan"));
                    }
                    if(otherData.has("lokasi_dati2")){
                        dati2.setText(otherData.getString("lokasi_dati2"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            share_kepemilikan.setText(pengurus.getShareKepemilikan());

            kembali2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            simpan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String _nama = nama.getText().toString();
                    String _nik = nik.getText().toString();
                    String _npwp = npwp.getText().toString();
                    String _tgl = dateField.getText().toString();
                    String _jabatan = jabatanCode;
                    String _jk = jenis_kel.getText().toString();
                    String _share = share_kepemilikan.getText().toString();
                    String _alamat = alamat.getText().toString();
                    String _kodePos = kode_pos.getText().toString();

                    boolean cancel = false;
                    View focusView = null;
                    if (_nama.equalsIgnoreCase("")) {
                        focusView = nama;
                        cancel = true;
                    }
                    if (_nik.equalsIgnoreCase("")) {
                        focusView = nik;
                        cancel = true;
                    }
                    if (_npwp.equalsIgnoreCase("")) {
                        focusView = npwp;
                        cancel = true;
                    }
                    if(_tgl.equalsIgnoreCase("")) {
                        focusView = dateField;
                        cancel = true;
                    }
                    if(_jk.equalsIgnoreCase("")) {
                        focusView = jenis_kel;
                        cancel = true;
                    }
                    if(_jabatan.equalsIgnoreCase("")) {
                        focusView = jabatan;
                        cancel = true;
                    }
                    if(_alamat.equalsIgnoreCase("")) {
                        focusView = alamat;
                        cancel = true;
                    }
                    if(_kodePos.equalsIgnoreCase("")) {
                        focusView = kode_pos;
                        cancel = true;
                    }
                    if(_share.equalsIgnoreCase("")) {
                        focusView = share_kepemilikan;
                        cancel = true;
                    }

                    if (!cancel) {
                        // Recomputes gender from the shown text, because in edit mode the popup
                        // may never have been used. "Laki-Laki" gives "l"; any other non-empty
                        // text gives "p".
                        if (_jk.equalsIgnoreCase("Laki-Laki")) {
                            gender = "l";
                        } else {
                            gender = "p";
                        }

                        // Only NIK length is checked on this path, with the same under-16 rule as
                        // add mode.
                        if (_nik.length() < 16) {
                            nik.requestFocus();
                            Toast.makeText(context, "NIK harus 16 digit", Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject otherData = new JSONObject();
                            try {
                                otherData.put("jenis_kelamin", gender);
                                otherData.put("npwp", _npwp);
                                otherData.put("alamat_pengurus", _alamat);
                                otherData.put("kode_pos", _kodePos);
                                otherData.put("kelurahan", kelurahan.getText().toString());
                                otherData.put("kecamatan", kecamatan.getText().toString());
                                otherData.put("lokasi_dati2", dati2.getText().toString());

                                // Keeps the original id so the update targets the same record, now
                                // holding the form's current values.
                                updatedPengurus = new Pengurus(pengurus.getId(),parentId, _nama, _tgl, _nik, _jabatan, _share, otherData.toString());
                                // The duplicate lookup runs only when the NIK was changed. An
                                // unchanged NIK goes straight to the confirmation alert.
                                if (!pengurus.getNik().equalsIgnoreCase(_nik)) {
                                    //cek apakah nik key sudah terdaftar
                                    if (dbHelper.findPengurusByNik(_nik, parentId) == null) {
                                        android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(context);
                                        dlgAlert.setTitle("Simpan perubahan");
                                        // setCancelable(false) forces a Ya or Tidak choice. The
                                        // write happens only on Ya.
                                        dlgAlert.setMessage("Update Data Pengurus?")
                                                .setCancelable(false)
                                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int which) {
                                                        dbHelper.updatePengurus(updatedPengurus);

                                                        Toast.makeText(context, "Data berhasil disimpan", Toast.LENGTH_LONG).show();

                                                        // dialog here is the outer input dialog field, since
                                                        // the callback parameter is named dialogInterface.
                                                        // The form closes only after the update.
                                                        dialog.dismiss();
                                                        listener.onResult("");
                                                    }
                                                })
                                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                    // This parameter shadows the field, so cancel()
                                                    // closes only the alert and leaves the input form
                                                    // open for further edits.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        dlgAlert.create().show();
                                    } else {
                                        Toast.makeText(context, "NIK sudah terdaftar", Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(context);
                                    dlgAlert.setTitle("Simpan perubahan");
                                    dlgAlert.setMessage("Update Data Pengurus?")
                                            .setCancelable(false)
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    dbHelper.updatePengurus(updatedPengurus);

                                                    Toast.makeText(context, "Data berhasil disimpan", Toast.LENGTH_LONG).show();

                                                    dialog.dismiss();
                                                    listener.onResult("");
                                                }
                                            })
                                            .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                    dlgAlert.create().show();
                                }
                            } catch (JSONException e) {
                                // A JSON failure here skips both alerts, so nothing is saved and
                                // no message is shown.
                                e.printStackTrace();
                            }


                        }
                    } else {
                        Toast.makeText(context, "Periksa kembali isian Anda", Toast.LENGTH_LONG).show();
                        focusView.requestFocus();
                    }
                }
            });



            // After Ya in the confirmation, deletes by the id of the loaded pengurus. The form's
            // current values play no part in the delete.
            hapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder dlgAlert  = new android.support.v7.app.AlertDialog.Builder(context);
                    dlgAlert.setTitle("Konfirmasi");
                    dlgAlert.setMessage("Hapus Data Pengurus?")
                            .setCancelable(false)
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dbHelper.deletePengurus(pengurus.getId());

                                    Toast.makeText(context, "Data berhasil dihapus", Toast.LENGTH_LONG).show();

                                    dialog.dismiss();
                                    listener.onResult("");
                                }
                            })
                            .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    dlgAlert.create().show();
                }
            });
        }

    }

    /**
     * Builds an id from the "pn" session value followed by year, zero-based month, day, 24-hour
     * hour, minute and second. Every part after the year is padded to two digits; two saves in
     * the same second still collide.
     */
    public String generateId() {

        Calendar now = Calendar.getInstance();

        int seconds =  now.get(Calendar.SECOND);
        int minute = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);

        // A new SessionManager is created on each call and kept in prefsHelper.
        prefsHelper = new SessionManager(context);
        // If "pn" is missing, the prefix is whatever getSessionString returns, which may put "null" into
        // the id.
        String prefix = prefsHelper.getSessionString("pn");
        // The prefix is joined to the timestamp digits with no separator. %d prints the year
        // unpadded.
        return (prefix+String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds));
    }
}
