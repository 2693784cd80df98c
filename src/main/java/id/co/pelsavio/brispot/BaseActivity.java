/*
 * Gives subclasses a shared frame: any layout passed to setContentView is inflated inside the
 * activity_content FrameLayout of activity_base, and that CoordinatorLayout becomes the real
 * content view. The frame's toolbar is then installed as the support action bar with a blank
 * title.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout is inflated with no parent, because it becomes the root view that
        // super.setContentView receives below.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) getLayoutInflater().inflate(R.layout.activity_base, null );
        FrameLayout activityContainer = (FrameLayout) coordinatorLayout.findViewById(R.id.activity_content);

        // Passing true attaches the inflated child layout straight into the container.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(coordinatorLayout);

        // The toolbar is looked up after super.setContentView, because findViewById can only see
        // the frame once the frame is the content view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle( "" );
    }
}
