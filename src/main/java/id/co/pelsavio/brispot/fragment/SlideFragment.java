/*
 * Builds one page of a slide pager: every position gets the same banner background with the icon
 * hidden, and the page view is raised with elevation.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;

public class SlideFragment extends Fragment {

    private int position;

    private LinearLayout wizardLayout;
    private TextView wizardIcon;

    public SlideFragment() {
        // Required empty public constructor
    }

    /**
     * The position is passed through arguments so onCreate can read it after recreation.
     */
    public static SlideFragment newInstance(int position) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance set it.
        position = this.getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        wizardLayout = (LinearLayout) view.findViewById(R.id.fragment_wizard_universal_layout);
        wizardIcon = (TextView) view.findViewById(R.id.fragment_wizard_universal_icon);

        // All three branches set the same banner and hide the icon, so position 0, 1 or 5 all give
        // an identical page.
        if(position == 0){
            wizardLayout.setBackground(getResources().getDrawable(R.drawable.bri_banner));
            wizardIcon.setVisibility(View.GONE);
        }else if(position == 1){
            wizardLayout.setBackground(getResources().getDrawable(R.drawable.bri_banner));
            wizardIcon.setVisibility(View.GONE);
        }else{
            wizardLayout.setBackground(getResources().getDrawable(R.drawable.bri_banner));
            wizardIcon.setVisibility(View.GONE);
        }

        // ViewCompat applies the elevation only on platform versions that support it; the value is
        // in pixels.
        ViewCompat.setElevation(view, 50.0F);
        return view;
    }

}
