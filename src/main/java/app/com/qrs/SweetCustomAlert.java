/*
 * Shows a SweetAlertDialog holding msg, with a success icon when b is true and an error icon
 * otherwise, and hides the title so only the message shows.
 */
package app.com.qrs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SweetCustomAlert {

    public void Dialog(final String msg, final Boolean b, final Context context) {

        final SweetAlertDialog sDialog;
        if (b) {
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        } else {
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        }

        // The dialog's title and content views are filled only once it is shown, so text, padding
        // and title hiding are applied in this listener. The padding is 15 pixels above and 30
        // below.
        sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SweetAlertDialog dialog = (SweetAlertDialog) dialogInterface;
                dialog.setContentText(msg);
                TextView title = dialog.findViewById(R.id.title_text);
                TextView ctextpadding = dialog.findViewById(R.id.content_text);
                ctextpadding.setPadding(0, 15, 0, 30);
                title.setVisibility(View.GONE);
                title.setSingleLine(false);
            }
        });
        sDialog.show();
    }
}
