/*
 * Shows an agreement page inside a paging activity and hands control back to that activity when
 * the next button is pressed. newInstance packs the position, id and type into the argument
 * bundle, and onCreate reads them back, so the fragment must be created through newInstance or
 * getArguments returns null. onCreate then loads the record for that id from the local database
 * and creates a session manager before onCreateView inflates the layout and wires the button.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

public class AgreementFragment extends Fragment {

	private int position;
	private String[] genderNames = new String[] { "Laki - Laki", "Perempuan" };
	private String[] genderCodes = new String[] { "L", "P" };
	private String id;
	private String type;
	/**
	 * Compared with the incoming code in onActivityResult, so only results of this fragment's own
	 * request, code 101, are picked out.
	 */
	private int requestCode = 101;

	Button nextButton;

	private SessionManager sessionManager;
	private DatabaseHelper dbHelper = null;
	private CppRecord loanData = null;

	public static AgreementFragment newInstance(int position, String id, String type) {
		AgreementFragment f = new AgreementFragment();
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
		position = getArguments().getInt("position");
		id = getArguments().getString("id");
		type = getArguments().getString("type");

		dbHelper = new DatabaseHelper(getActivity());
		// The record lookup runs once, when the fragment is created, using the id taken from the
		// arguments.
		loanData = dbHelper.getCppRecord(id);

		sessionManager = new SessionManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ark_setuju, container, false);
		nextButton = (Button) view.findViewById(R.id.next);
		// The click casts the host to LknArkActivity and passes this fragment's stored position to
		// moveToPage, so any other host activity would throw ClassCastException here.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LknArkActivity) getActivity()).moveToPage(position);
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results whose request code differs from 101 fall through untouched.
		if (requestCode == this.requestCode) {
			data.getStringExtra("date");
		}
	}

}
