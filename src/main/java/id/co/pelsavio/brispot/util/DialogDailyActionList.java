package id.co.pelsavio.brispot.util;

import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;

import id.co.pelsavio.brispot.R;

/**
 * Custom dialog for picking data drill-down action.
 *
 */
public class DialogDailyActionList {

    /**
     * These fields are bound by the generated binder; the class itself holds no dialog logic.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;

    @Bind(R.id.btn_back)
    Button back;

}
