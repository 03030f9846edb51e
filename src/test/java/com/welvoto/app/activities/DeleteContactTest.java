package com.welvoto.app.activities;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welvoto.app.R;
import com.welvoto.app.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * NUMBERS holds the six numbers in ascending string order, the order numbersInProvider returns: a
 * space sorts before a digit, so "+1 202 555 0123" comes before "+1 2025550123", and "+1" comes
 * before "+44".
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteContactTest {
    // stubs/contacts.csv sorts into: Anna Berg, Anna Berg (SIM), Ben, Chloe, Chloe, Dan
    private static final String[] NUMBERS = {"+1 202 555 0123", "+1 2025550123", "+1 303 555 0150",
            "+1 415 555 0177", "+1 415 555 0177", "+44 20 7946 0958"};

    /**
     * Grants READ_CONTACTS before launch and then settles, so the returned screen has finished its
     * scan.
     */
    private static DeleteContact scanned(String addressBook) {
        DeleteContact screen = StartApp.launch(addressBook, true).get();
        StartApp.settle();
        return screen;
    }

    /**
     * Writes the given CSV lines to a temporary file, removed when the JVM exits, and returns its
     * path for StartApp to hand to the provider; an empty string yields an address book with no
     * contacts.
     */
    private static String addressBook(String lines) throws Exception {
        File file = File.createTempFile("contacts", ".csv");
        file.deleteOnExit();
        Files.writeString(file.toPath(), lines);
        return file.getPath();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view, so the same helper reads dialog windows as well as the
     * activity's.
     */
    private static String text(Window window, int id) {
        return text(window.getDecorView(), id);
    }

    /**
     * The row index counts the ListView's laid-out children, so it reaches only rows the list has
     * already inflated.
     */
    private static CheckBox checkbox(DeleteContact screen, int row) {
        return ((ListView) screen.findViewById(R.id.list_contacts)).getChildAt(row).findViewById(R.id.checkbox_selected);
    }

    private static String[] numbersInProvider(DeleteContact screen) {
        List<String> numbers = new ArrayList<>();
        // Phone.CONTENT_URI resolves to the provider's phones view; sorting by the number gives
        // the order NUMBERS uses, and the try block closes the cursor.
        try (Cursor cursor = screen.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, Phone.NUMBER)) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        return numbers.toArray(new String[0]);
    }

    /** The heading, the progress area and the banner, which serves no ad, then the scan on resume. */
    @Test
    public void launchShowsHeadingProgressAndBannerThenScans() {
        // Nothing is settled yet, so the scan has not run and the progress area is still showing.
        DeleteContact screen = StartApp.launch("stubs/contacts.csv", true).get();
        assertEquals("Delete Duplicate Contacts", text(screen.getWindow(), R.id.txt_heading));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_progress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_infinite).getVisibility());
        assertTrue(screen.findViewById(R.id.adView) instanceof AdView);
        StartApp.settle();
        assertEquals("Found 2 Duplicate Contacts From 6 Contacts", text(screen.getWindow(), R.id.txt_progress));
    }

    /** No scan without READ_CONTACTS; it is asked for once, and the next resume after Allow scans. */
    @Test
    public void asksForContactsPermissionAndScansOnceAllowed() {
        // Launched without the grant: settling runs, but the screen only requests READ_CONTACTS
        // and its progress text stays empty.
        ActivityController<DeleteContact> controller = StartApp.launch("stubs/contacts.csv", false);
        StartApp.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_CONTACTS}, request.requestedPermissions);
        assertEquals("", text(controller.get().getWindow(), R.id.txt_progress));

        // The user denies: the screen resumes without asking again.
        controller.pause().resume();
        // assertSame shows this resume made no new request, because the last request is still the
        // first object.
        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());

        // Granting now takes the place of the user's Allow, and the following resume starts the
        // scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        controller.pause().resume();
        StartApp.settle();
        assertEquals("Found 2 Duplicate Contacts From 6 Contacts", text(controller.get().getWindow(), R.id.txt_progress));
    }

    /** Neighbours that PhoneNumberUtils.compare matches are listed, with the default photo. */
    @Test
    public void listsEachEntryOfAMatchingPair() {
        DeleteContact screen = scanned("stubs/contacts.csv");
        ListView list = screen.findViewById(R.id.list_contacts);
        // Ben and Dan have no matching neighbour, so only the two pairs appear; the first pair
        // differs only in spacing, which the comparison treats as the same number.
        String[] names = {"Anna Berg", "Anna Berg (SIM)", "Chloe Park", "Chloe Park"};
        String[] numbers = {NUMBERS[0], NUMBERS[1], NUMBERS[3], NUMBERS[4]};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.txt_cnt_name));
            assertEquals(numbers[i], text(row, R.id.txt_cnt_number));
            ImageView photo = row.findViewById(R.id.img_profile);
            assertEquals(R.drawable.default_profile, shadowOf(photo.getDrawable()).getCreatedFromResId());
        }
        // Once duplicates are found, the delete button shows and the progress area is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_progress).getVisibility());
    }

    @Test
    public void reportsAddressBooksWithoutDuplicatesOrNumbers() throws Exception {
        // Two different numbers give a scan with no duplicates, which keeps the delete button
        // hidden.
        DeleteContact screen = scanned(addressBook("Ann,+1 202 555 0100,PHONE\nBob,+1 303 555 0100,PHONE\n"));
        assertEquals("No Duplicate Contact Found", text(screen.getWindow(), R.id.txt_progress));
        assertEquals(View.GONE, screen.findViewById(R.id.img_delete).getVisibility());

        // An empty file leaves the provider with no phone rows, and the list itself is hidden.
        screen = scanned(addressBook(""));
        assertEquals("No Contact Found", text(screen.getWindow(), R.id.txt_progress));
        assertEquals(View.GONE, screen.findViewById(R.id.list_contacts).getVisibility());
    }

    /** Odd rows come preselected; a checkbox choice stands while the list inflates more rows. */
    @Test
    public void rowChoicesStandUntilTheDelete() {
        DeleteContact screen = scanned("stubs/contacts.csv");
        // Preselection marks the second entry of each pair, rows 1 and 3, and leaves the first of
        // each pair unchecked.
        boolean[] preselected = {false, true, false, true};
        for (int i = 0; i < preselected.length; i++) {
            assertEquals(preselected[i], checkbox(screen, i).isChecked());
        }
        // Unchecking row 1 leaves only row 3 chosen, hence the count of 1 below; getView with no
        // recycled view then inflates a new row for position 2, which must not reset the stored
        // choices.
        checkbox(screen, 1).performClick();
        ListView list = screen.findViewById(R.id.list_contacts);
        list.getAdapter().getView(2, null, list);

        screen.findViewById(R.id.img_delete).performClick();
        assertEquals("Are you sure you want to delete 1 Contacts?", text(ShadowDialog.getLatestDialog().getWindow(), R.id.txt_message));
    }

    /** OK deletes the chosen numbers' rows through the provider and closes the screen. */
    @Test
    public void deletesTheChosenContactsAndCloses() {
        DeleteContact screen = scanned("stubs/contacts.csv");
        // Row 0 becomes checked while rows 1 and 3 are cleared, so only the first Anna Berg entry,
        // NUMBERS[0], is chosen.
        checkbox(screen, 0).performClick();
        checkbox(screen, 1).performClick();
        checkbox(screen, 3).performClick();
        screen.findViewById(R.id.img_delete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 1 Contacts?", text(question.getWindow(), R.id.txt_message));

        question.findViewById(R.id.txt_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress text is set before the background delete runs, and it still reads 1 of 1
        // after the delete, once the dialog has closed.
        assertEquals("Deleting Contact 1 of 1", text(progress.getWindow(), R.id.txt_dialog_progress));
        StartApp.settle();
        assertEquals("Deleting Contact 1 of 1", text(progress.getWindow(), R.id.txt_dialog_progress));
        assertFalse(progress.isShowing());
        // Only NUMBERS[0] is gone from the provider; the other five rows remain, including its
        // unspaced twin.
        assertArrayEquals(new String[]{NUMBERS[1], NUMBERS[2], NUMBERS[3], NUMBERS[4], NUMBERS[5]}, numbersInProvider(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelOrNoChoiceDeletesNothing() {
        // Cancel closes the question without deleting anything; clearing both preselected rows
        // then leaves nothing chosen.
        DeleteContact screen = scanned("stubs/contacts.csv");
        screen.findViewById(R.id.img_delete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.txt_cancel).performClick();
        assertFalse(question.isShowing());

        checkbox(screen, 1).performClick();
        checkbox(screen, 3).performClick();
        screen.findViewById(R.id.img_delete).performClick();
        // With nothing chosen only a toast appears, and the latest dialog is still the cancelled
        // question.
        assertEquals("Select Contact To Delete", ShadowToast.getTextOfLatestToast());
        assertEquals(question, ShadowDialog.getLatestDialog());
        StartApp.settle();
        // The provider still holds all six numbers, and the screen stays open.
        assertArrayEquals(NUMBERS, numbersInProvider(screen));
        assertFalse(screen.isFinishing());
    }
}
