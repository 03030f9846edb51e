package com.welvoto.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.welvoto.app.activities.DeleteContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in its host, Robolectric: mvn test -Dtest=StartApp [-Dcontacts=file.csv].
 * It does the host's part (the stand-in contacts provider, the user's Allow on the contacts
 * permission), launches DeleteContact, lets the scan finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

    /** Registers the stand-in contacts provider on the given address book; AsyncTasks run in settle(). */
    public static void host(String addressBook) {
        System.setProperty("contacts", addressBook);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
    }

    /** Launches DeleteContact through its lifecycle, once the user has allowed READ_CONTACTS or not. */
    public static ActivityController<DeleteContact> launch(String addressBook, boolean allowed) {
        host(addressBook);
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        return Robolectric.buildActivity(DeleteContact.class).setup();
    }

    /** Runs the app's background work and its main looper until both are idle. */
    public static void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (BACKGROUND.runAll() > 0);
    }

    @Test
    public void start() {
        DeleteContact screen = launch(System.getProperty("contacts", "stubs/contacts.csv"), true).get();
        settle();
        System.out.println(((TextView) screen.findViewById(R.id.txt_heading)).getText());
        System.out.println(((TextView) screen.findViewById(R.id.txt_progress)).getText());
        ListView list = screen.findViewById(R.id.list_contacts);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println((((CheckBox) row.findViewById(R.id.checkbox_selected)).isChecked() ? "[x] " : "[ ] ")
                    + ((TextView) row.findViewById(R.id.txt_cnt_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.txt_cnt_number)).getText());
        }
    }
}
