/*
 * Holds a back button and a list view that ButterKnife fills from the btn_back and list_view ids.
 */
package id.co.pelsavio.brispot.util;

import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;

import id.co.pelsavio.brispot.R;

public class DialogLanjutPrescreening {
	@Bind(R.id.btn_back) Button back;
    @Bind(R.id.list_view) ListView ListBtn;
}
