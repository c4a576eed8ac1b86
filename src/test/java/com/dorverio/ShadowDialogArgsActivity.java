package com.dorverio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's ShadowActivity.showDialog(int, Bundle) creates the dialog with onCreateDialog(int),
 * losing the arguments; Android calls onCreateDialog(int, Bundle). This shadow does as Android does
 * and keeps the dialog where ShadowActivity looks for it.
 */
@Implements(Activity.class)
public class ShadowDialogArgsActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            dialogs.put(id, dialog);
        }
        dialog.show();
        return true;
    }
}
