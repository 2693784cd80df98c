/*
 * Shows the pre-screening result for one applicant and opens the full pre-screening screen. When
 * the local database holds a pre-screening for the applicant id, PrescreeningEvaluator computes a
 * text that is placed in the result view; otherwise that view is left unchanged. The info button
 * starts PreScreeningSMEActivity with the applicant id, an empty name and the customer type taken
 * from the "jn" argument.
 */
package id.co.pelsavio.brispot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.PreScreeningSMEActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Pengurus;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.PrescreeningEvaluator;
import id.co.pelsavio.brispot.util.SessionManager;

public class PreScreeningFragment extends Fragment {

    private int position;

    private String applicantId = "";
    /**
     * Taken from the "jn" argument and forwarded as jenis_nasabah when the info button is pressed.
     */
    private String customerType = "";

    private int requestCode = 101;
    private DatabaseHelper localDatabase = null;
    private SessionManager session;
    private Pengurus screeningData = null;

    private ImageButton infoButton;
    private TextView resultText;

    /**
     * The value passed as jenisNasabah is stored under "type", while "jn" is what onCreate(Bundle) reads
     * as customerType.
     */
    public static PreScreeningFragment newInstance(int position, String id, String jenisNasabah, String jn) {
        PreScreeningFragment fragment = new PreScreeningFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", id);
        args.putString("type", jenisNasabah);
        args.putString("jn", jn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        position = getArguments().getInt("position");
        applicantId = getArguments().getString("id");
        customerType = getArguments().getString("jn");

        localDatabase = new DatabaseHelper(getActivity());
        session = new SessionManager(getActivity());
        Toast.makeText(getActivity(), "id", Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_screening, container, false);

        infoButton = (ImageButton) view.findViewById(R.id.info);
        resultText = (TextView) view.findViewById(R.id.hasil);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PreScreeningSMEActivity.class);
                Bundle extras = new Bundle();

                extras.putString("id", applicantId);
                extras.putString("nama", "");
                extras.putString("jenis_nasabah", customerType);
                intent.putExtras(extras);
                // Started with startActivity rather than for a result, so this launch delivers
                // nothing to onActivityResult.
                PreScreeningFragment.this.startActivity(intent);
            }
        });

        // The result is computed only when the view is created and only if a stored pre-screening
        // exists, so returning from PreScreeningSMEActivity changes the text only once the view is
        // created again.
        if (localDatabase.getPreScreening(applicantId) != null) {
            String hasil = new PrescreeningEvaluator(getActivity(), applicantId).evaluate();
            resultText.setText(hasil);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            String tgl = data.getStringExtra("date");
        }
    }
}
