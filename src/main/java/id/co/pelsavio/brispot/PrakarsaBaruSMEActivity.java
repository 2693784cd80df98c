/*
 * Sets up the marketing screen with an up button and keeps the customer id and name from the
 * launching intent's "id" and "nama" extras.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.util.DatabaseHelper;

public class PrakarsaBaruSMEActivity extends AppCompatActivity {

    private DatabaseHelper database = null;
    private String customerId;
    private String customerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakarsa_baru_sme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Marketing");

        database = new DatabaseHelper(this);

        ButterKnife.bind(this);

        final Bundle extras = getIntent().getExtras();

        // Without extras, both customerId and customerName stay null.
        if (extras != null) {
            customerId = extras.getString("id");
            customerName = extras.getString("nama");
        }

    }

}
