/*
 * Shows a dialog with a title and an HTML body given to the constructor, and closes it through the
 * kembali button or by cancelling. show sets the layout, binds the three views through ButterKnife
 * and then fills them, so the views stay null until show runs.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/**
 * Custom dialog notification.
 *
 */
public class DialogCrossSell {

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.content)
    WebView content;

    @Bind(R.id.kembali)
    Button kembali;

    private Dialog dialog;
    private Context context;
    private String titleText, contentHtml;

    public DialogCrossSell(Context ctx, String title, String content) {
        context = ctx;
        titleText = title;
        contentHtml = content;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context,R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.dialog_cross_sell);
        dialog.setCancelable(true);
        dialog.show();

        ButterKnife.bind(this, dialog);

        title.setText(titleText);

        // Compares with the text "null", not with a null reference. That text shows "-" instead,
        // while a null contentHtml throws NullPointerException here.
        if (!contentHtml.equals("null")) {
            // The content is passed to loadDataWithBaseURL as HTML, so markup in the string is rendered
            // rather than shown as text.
            content.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8", null);
        } else {
            content.loadData("-", "text/html", "UTF-8");
        }
        kembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * dialog exists only after show, so calling this first throws NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
