/*
 * Shows the help menu, Juklak and FAQ, as a list inside fragment_bantuan and listens for taps on
 * it. ButterKnife fills the list view and progress bar through the matching ViewBinder, and
 * newInstance stores the page index that onCreate reads back.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.GeneralListAdapter;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

public class BantuanFragment extends Fragment{

    /**
     * Menu labels shown in the list, in display order.
     */
    static final String[] items = new String[] {"Juklak", "FAQ"};
    private int position;

    private GeneralListAdapter menuAdapter;

    @Bind(R.id.list_view)
    ListView listV;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;

    // newInstance factory for creating fragment with arguments
    public static BantuanFragment newInstance(int page) {
        BantuanFragment fragmentFirst = new BantuanFragment();
        Bundle args = new Bundle();
        // onCreate reads this same "position" key, so the fragment must be created through this
        // factory.
        args.putInt("position", page);
       fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so a fragment built without newInstance fails
        // here.
        position = getArguments().getInt("position");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bantuan, container, false);
        // Fills listV and pb from the inflated view, so it must run before listV is used below.
        ButterKnife.bind(this,view);

        dbHelper = new DatabaseHelper(getActivity());
        sessionManager = new SessionManager(getActivity());
        menuAdapter = new GeneralListAdapter(getActivity(),items,"menu_prakarsa","detail");

        listV.setAdapter(menuAdapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped label is compared with "Sign Out"; on a match a long snackbar
                // appears, and any other label leaves the tap without effect.
                String item = (String) menuAdapter.getItem(position);
                if(item == "Sign Out"){
                    Snackbar.make(view, "Sign Out action", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        return view;
    }

}
