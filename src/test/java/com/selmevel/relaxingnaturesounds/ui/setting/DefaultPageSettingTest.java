/*
 * Launches MainActivity through AppHost, opens Settings from the fifth drawer row, and picks
 * Download in the default-page dialog. It then launches a second MainActivity and checks that the
 * new one opens on the Downloads page, with its title and fragment. The label beside the setting
 * row is read once and checked again after the choice, so the same TextView must update in place.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 14: the default page picked in the Settings dialog is the page the next start opens. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPageSettingTest {

    @Test
    public void defaultPageDialogChangesNextStart() throws Exception {
        AppHost.prepare();
        MainActivity first = AppHost.<MainActivity>launch().get();
        ((ListView) first.findViewById(R.id.listView_home_menu)).getChildAt(4)
                .findViewById(R.id.linear_nav_item).performClick();
        // Runs the work posted to the main looper, so the Settings page is shown before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView selected = first.findViewById(R.id.txt_settting_user_selected_option);
        assertEquals("Home", selected.getText().toString());

        first.findViewById(R.id.linear_settings_default_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the stored choice, Home, already checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_settings_home)).isChecked());
        // A click on the radio button alone saves the choice and updates the label; no confirm
        // button is pressed.
        dialog.findViewById(R.id.radio_settings_download).performClick();
        assertEquals("Download", selected.getText().toString());

        // The second launch has to read the saved choice to open on Downloads.
        MainActivity next = AppHost.<MainActivity>launch().get();
        assertEquals("Downloads", ((TextView) next.findViewById(R.id.textView_home_title)).getText().toString());
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.container_fragments) instanceof DownloadsRootFragment);
    }
}
