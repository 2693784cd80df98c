/*
 * Shows one sales kit entry full screen from the extras SalesActivity puts in its intent: the
 * image loaded from the url extra, the HTML-formatted description and the plain title.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.util.ImageLoaderHelper;

public class SalesKitPreviewActivity extends AppCompatActivity {

    @Bind(R.id.image)
    ImageView image;

    @Bind(R.id.desc)
    TextView desc;

    @Bind(R.id.titleprev)
    TextView titleprev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_kit_preview);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is filled in, and the views keep whatever the layout defines.
        if(extras != null){
            String url = extras.getString("url");
            ImageLoaderHelper.loadImage(image, url, null);
            // The description goes through fromHtml, so its markup is rendered as styled text,
            // while the title is shown exactly as given.
            desc.setText(Html.fromHtml(extras.getString("desc")));
            titleprev.setText(extras.getString("title"));

        }
    }
}
