/*
 * Displays the signed-in user's profile by copying five session strings into the bound text fields
 * when the screen is created; the up button closes the screen.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.util.SessionManager;

public class ProfileActivity extends AppCompatActivity {

    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.pn)
    EditText pn;
    @Bind(R.id.branch)
    EditText branch;
    @Bind(R.id.segmen)
    EditText segmen;
    @Bind(R.id.jabatan)
    EditText jabatan;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");

        final Bundle extras = getIntent().getExtras();

        // Binding has to come before the setText calls, which use the bound fields.
        ButterKnife.bind(this);

        session = new SessionManager(this);

        // Each field shows the session value stored under the key of the same name, and nothing
        // here writes edits back to the session.
        nama.setText(session.getSessionString("nama"));
        pn.setText(session.getSessionString("pn"));
        branch.setText(session.getSessionString("branch"));
        segmen.setText(session.getSessionString("segmen"));
        jabatan.setText(session.getSessionString("jabatan"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow only finishes this screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

}
