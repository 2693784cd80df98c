/*
 * Shows the main screen as four fixed tabs backed by a pager adapter: Beranda, Notifikasi, Bantuan
 * and Akun Saya. Tab icons are set after the tabs are built and refreshed on resume and whenever a
 * broadcast with action "INTENT_FILTER" arrives. The Notifikasi icon depends on whether the
 * DatabaseHelper holds any notifications, and if that tab is showing, its fragment is reloaded.
 * The launching intent can choose the starting tab through a "pos" extra. Leaving the screen with
 * back takes two presses.
 */
package id.co.pelsavio.brispot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.co.pelsavio.brispot.fragment.AccountFragment;
import id.co.pelsavio.brispot.fragment.BantuanFragment;
import id.co.pelsavio.brispot.fragment.NotifFragment;
import id.co.pelsavio.brispot.fragment.ProduktivFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.LockableViewPager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private LockableViewPager viewPager;
    private SessionManager session;
    private DatabaseHelper notifStore;

    /**
     * Set by the first back press and not reset anywhere in this class, so every back press after
     * the first leaves the screen.
     */
    private boolean confirmedExit;

    /**
     * Only the size of tabTitleIds is read here, giving four pages. Titles and fragments are
     * chosen by position alone.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter{

        private final ArrayList<Integer> tabTitleIds = new ArrayList<Integer>() {{
            add(R.string.material_icon_home);
            add(R.string.material_icon_setting);
            add(R.string.material_icon_akun);
            add(R.string.material_icon_akun);
        }};

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        // Page title for the given tab position
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions above 3 fall back to "Akun Saya", but with getCount at four, only 0 to 3
            // are requested.
            String title = "";
            switch (position){
                case 0 :
                    title = "Beranda";
                    break;
                case 1 :
                    title = "Notifikasi";
                    break;
                case 2 :
                    title = "Bantuan";
                    break;
                case 3 :
                    title = "Akun Saya";
                    break;
                default:
                    title = "Akun Saya";
                    break;
            }
            return title;
        }

        // Number of pages
        @Override
        public int getCount() {
            return this.tabTitleIds.size();
        }

        // Fragment shown at the given tab position
        @Override
        public Fragment getItem(int position) {
            // Each fragment is created with its own position. An unexpected position falls back to
            // ProduktivFragment.
            Fragment selected = null;

            if(position == 0){
                selected = ProduktivFragment.newInstance(position);
            } else if(position == 1){
                selected = NotifFragment.newInstance(position);
            } else if(position == 2){
                selected = BantuanFragment.newInstance(position);
            } else if(position == 3){
                selected = AccountFragment.newInstance(position);
            } else {
                selected = ProduktivFragment.newInstance(position);
            }

            return selected;
        }
    }

    private MainPagerAdapter pagerAdapter;
    /**
     * Five icons for four tabs: index 4 replaces index 1 on the Notifikasi tab when no
     * notifications are stored.
     */
    private int[] tabIcons = {
            R.drawable.ic_home_white_24dp,
            R.drawable.ic_email_white_24dp,
            R.drawable.ic_info_white_24dp,
            R.drawable.ic_account_circle_white_24dp,
            R.drawable.ic_drafts_white_24dp
    };

    /**
     * Updates the tab icons and, when the Notifikasi tab (position 1) is the current page, reloads
     * that fragment.
     */
    private BroadcastReceiver notifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTabIcons();

            if(viewPager.getCurrentItem() == 1){
                // For an already-added page, FragmentPagerAdapter.instantiateItem returns the
                // existing fragment rather than a new one. Position 1 always maps to
                // NotifFragment, so the cast holds.
                NotifFragment fragment = (NotifFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.reloadFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        notifStore = new DatabaseHelper(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is configured only the first time any
        // activity reaches this point.
        if(!imageLoader.isInited()){
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        viewPager = (LockableViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        String packageName = this.getApplicationContext().getPackageName();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        session   = new SessionManager(this);
        // The notification count in the session is reset to "0" every time this screen is created.
        session.saveString("notif_count","0");
        session.applyChanges();
        // setupWithViewPager rebuilds the tabs from the adapter, so icons can only be set
        // afterwards, and refreshTabIcons relies on tabs 0 to 3 existing.
        tabLayout.setupWithViewPager(viewPager);
        refreshTabIcons();

        viewPager.setCurrentItem(0);
        viewPager.setSwipeable(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if(!extras.getString("pos").equalsIgnoreCase("")){
                // The "pos" extra must be a decimal tab index from 0 to 3. For example, "1" opens
                // Notifikasi.
                int pos = Integer.parseInt(extras.getString("pos"));
                viewPager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        refreshTabIcons();
        // The same receiver is registered for global broadcasts from onResume to onPause and for
        // local broadcasts from onStart to onStop, so either kind refreshes the tabs.
        registerReceiver(notifReceiver, new IntentFilter("INTENT_FILTER"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notifReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(notifReceiver, new IntentFilter("INTENT_FILTER"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifReceiver);
    }

    /**
     * Resets the tab text colours and icons. Tab 1 shows tabIcons[1] when at least one
     * notification is stored and tabIcons[4] when there are none, so zero notifications gives the
     * drafts icon.
     */
    public void refreshTabIcons(){
        tabLayout.setTabTextColors(getResources().getColor(R.color.material_grey_500),
                getResources().getColor(R.color.material_grey_100));

        tabLayout.getTabAt(0).setIcon(tabIcons[0]);

        if(notifStore.getNotifications().size() > 0){
            tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        } else {
            tabLayout.getTabAt(1).setIcon(tabIcons[4]);
        }
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)  {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the confirm_exit toast and sets the flag. The next press
        // performs the normal back action.
        if(this.confirmedExit){
            super.onBackPressed();
        }else{
            Toast.makeText(getApplicationContext(),R.string.confirm_exit,Toast.LENGTH_SHORT).show();
            confirmedExit = true;

        }
    }
}
