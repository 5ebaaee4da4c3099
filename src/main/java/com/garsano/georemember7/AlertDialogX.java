/*
 * Exposes AlertDialog's protected Context constructor so MainActivity can build its about dialog
 * with it.
 */
package com.garsano.georemember7;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogX extends AlertDialog {

    public AlertDialogX(Context context) {
        super(context);
    }
}
