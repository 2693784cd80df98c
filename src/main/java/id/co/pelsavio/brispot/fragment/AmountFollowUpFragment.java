/*
 * Shows a form with a requested amount and a follow-up note for one prospect, and on save hands
 * both values to a follow-up dialog. newInstance stores the arguments, onCreate reads them back
 * and loads the stored record once, and onCreateView uses that record to prefill the fields.
 * Nothing is written to the database here; the dialog receives the prospect id, the daily id, the
 * note and the amount without separators.
 */
package id.co.pelsavio.brispot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogLanjutProspek;
import id.co.pelsavio.brispot.util.SessionManager;

public class AmountFollowUpFragment extends Fragment {
	private int position;
	private String prospectId;
	private String type;
	private String idDaily;

	private String[] genderLabels = new String[] { "Laki - Laki", "Perempuan"};
	private String[] genderCodes = new String[] { "L", "P" };
	private int requestCode = 101;

	private DatabaseHelper dbHelper = null;
	private CppRecord prospek = null;
	private SessionManager session;
	EditText amountInput;
	EditText followUpInput;
	Button saveButton;
	
	/**
	 * Arguments go into a Bundle rather than constructor fields, so they survive the fragment
	 * being re-created; the keys must match those read back in onCreate.
	 */
	public static AmountFollowUpFragment newInstance(int position, String id, String id_daily, String type) {
		AmountFollowUpFragment tindaklanjuLKNFragment = new AmountFollowUpFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("id", id);
		args.putString("id_daily", id_daily);
		args.putString("type", type);
		tindaklanjuLKNFragment.setArguments(args);
		return tindaklanjuLKNFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
		prospectId = getArguments().getString("id");
		idDaily = getArguments().getString("id_daily");
		type = getArguments().getString("type");

		// The record is loaded once, at creation. The ARK report passes an application id, which
		// has no prospect record, so its fields start empty.
		dbHelper = new DatabaseHelper(getActivity());
		prospek = dbHelper.getCppRecord(prospectId);
		session = new SessionManager(getActivity());
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_tindaklanjut_lkn, container, false);
		saveButton = (Button) view.findViewById(R.id.simpan);

		amountInput = (EditText) view.findViewById(R.id.besar_pengajuan);
		amountInput.addTextChangedListener(new CurrencyTextWatcher(amountInput));

		followUpInput = (EditText) view.findViewById(R.id.tindak_lanjut_txt);
		// prospek is null when no record exists for the id, and then both fields start empty.
		if (prospek != null) {
			amountInput.setText(prospek.getBesarPengajuan());
			followUpInput.setText(prospek.getTindakLanjut());
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String amount = amountInput.getText().toString();
				String followUp = followUpInput.getText().toString();
				View focusView = null;
				boolean cancel = false;

				// Only the amount is required; an empty follow-up note is passed on unchanged.
				if(amount.equalsIgnoreCase("")){
					amountInput.setError("Inputan dibutuhkan.");
					focusView = amountInput;
					cancel = true;
				}

				if (!cancel) {
					// Dots are removed from the amount before it is passed on, so a field showing
					// 1.500.000 gives 1500000.
					new DialogLanjutProspek(getActivity(), prospectId, idDaily, followUpInput.getText().toString(), amount.replace(".", "")).show();
				} else {
					focusView.requestFocus();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			String date = data.getStringExtra("date");
		}
	}
}
