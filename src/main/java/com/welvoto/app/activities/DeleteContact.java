/*
 * Finds phone numbers that appear on more than one contact row, lists those rows so the user can
 * select them, and deletes the selected ones from the device's contacts provider. onResume starts
 * a FindContacts background task once READ_CONTACTS is available. That task fills the shared
 * contactDetails list, keeping only rows whose number matches a neighbour in number-sorted order,
 * and then switches the views. The delete icon counts selected entries in that same list and,
 * after confirmation, runs DeleteContacts, which removes each selected data row and its raw
 * contact before closing the screen. Two interstitial ads and a banner are requested in onCreate,
 * and each interstitial is shown as soon as it loads.
 */
package com.welvoto.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.welvoto.app.R;
import com.welvoto.app.adapter.ContactAdapter;
import com.welvoto.app.model.ContactDetail;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own click listener for the delete icon and dialog buttons, its own ripple listener,
 * and its own Facebook interstitial listener.
 */
public class DeleteContact extends Activity implements View.OnClickListener, RippleView.OnRippleCompleteListener, InterstitialAdListener {
    private ImageView img_delete;
    private ImageView img_show_filter;
    private LinearLayout linear_progress;
    private ProgressBar progress_infinite;
    private ContactAdapter contactAdapter;
    private ListView list_contacts;
    private Dialog dialog;
    private Typeface ghostLightRegular;
    private TextView txt_delete;
    private TextView txt_progress;
    /**
     * The phone query cursor opened by the scan and closed once every row has been read.
     */
    private Cursor cursor;
    /**
     * One list object is shared by the adapter, the click handler and both tasks. After a scan it
     * holds only duplicate entries, and DeleteContacts removes entries from it in place.
     */
    private ArrayList<ContactDetail> contactDetails = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private boolean searchUsingName;
    private static int searchUsingPosition;
    private static int accountTypePosition;
    private String accountType[] = {"all", "com.google", "com.whatsapp", "PHONE"};

    /**
     * Counts neighbouring number matches, for the progress text.
     */
    private int total = 0;
    private boolean permissionRequested;
    /**
     * Row count of the last phone query; onPostExecute uses zero to choose the "No Contact Found"
     * state.
     */
    private int contactCount;
    private TextView txt_heading;
    AdRequest adRequest;

    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_contact);
        findViews();
        // The Facebook interstitial is requested after findViews has already started the Google
        // one.
        loadInterstitialAd();
    }

    private void findViews() {
        // This interstitial is shown from its own onAdLoaded below, as soon as loading finishes.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }
        });

        // Loaded once and reused for the progress text and the confirmation message.
        ghostLightRegular = Typeface.createFromAsset(getAssets(), "GhostlightRegular.ttf");
        txt_heading = (TextView) findViewById(R.id.txt_heading);
        txt_heading.setTypeface(Typeface.createFromAsset(getAssets(), "GhostlightBold.ttf"));
        linear_progress = (LinearLayout) findViewById(R.id.linear_progress);
        txt_progress = (TextView) findViewById(R.id.txt_progress);
        txt_progress.setTypeface(ghostLightRegular);
        // The adapter is built over the same list object, so later changes to contactDetails
        // appear after notifyDataSetChanged.
        contactAdapter = new ContactAdapter(contactDetails, this);
        progress_infinite = (ProgressBar) findViewById(R.id.progress_infinite);
        list_contacts = (ListView) findViewById(R.id.list_contacts);
        list_contacts.setAdapter(contactAdapter);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        AdView adView = (AdView) this.findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

    }





    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission checks are only needed from API 23; older versions grant
        // READ_CONTACTS at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//marshmallow

            int hasReadContactPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (hasReadContactPermission == PackageManager.PERMISSION_GRANTED) {
                //proceed
                if(findContacts==null || (findContacts.getStatus()!= AsyncTask.Status.RUNNING && contactDetails.size()<=0)) {
                    // Reached when no scan exists yet, or when the last scan has stopped and left
                    // the list empty. A scan that found duplicates is kept, so resuming does not
                    // repeat it, while an empty result is retried on every resume.
                    findContacts = new FindContacts();
                    findContacts.execute();
                }

            } else if (!permissionRequested) {
                // Asked once per screen, so a denial doesn't bring the prompt back on every
                // resume. The scan runs on the next onResume once permission is granted.
                permissionRequested = true;
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
            }

        } else {
            // Same start rule as the branch above, for versions without runtime permissions.
            if(findContacts==null || (findContacts.getStatus()!= AsyncTask.Status.RUNNING && contactDetails.size()<=0)) {
                findContacts = new FindContacts();
                findContacts.execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete:
                dialog = new Dialog(DeleteContact.this);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                int width = getResources().getDisplayMetrics().widthPixels;
                // Android requires window features to be requested before setContentView adds
                // content.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
                dialog.setContentView(R.layout.contact_delete_layout);
                // Width is six sevenths of the screen, using integer arithmetic: 1080 px gives
                // 6480 / 7 = 925 px.
                dialog.getWindow().setLayout((6 * width) / 7, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                int selectedContactCount = 0;
                TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
                txt_message.setTypeface(ghostLightRegular);
                // Selection is read from the shared list, so it reflects the checkboxes the
                // adapter has set.
                for (ContactDetail contactDetail : contactDetails) {
                    if (contactDetail.isSelected()) {
                        selectedContactCount++;
                    }
                }
                // With nothing selected, only a toast appears and the dialog is never shown.
                if (selectedContactCount > 0) {
                    txt_message.setText("Are you sure you want to delete " + selectedContactCount + " Contacts?");
                    final TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
                    TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
                    txt_ok.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // A new task is created on every confirmation because an
                                    // AsyncTask instance can run only once.
                                    new DeleteContacts().execute();

                                }
                            }
                    );


                    txt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Contact To Delete", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_ok:
                // Stops the current scan and starts a fresh FindContacts, since a finished or
                // cancelled task cannot be executed again.
                findContacts.cancel(true);
                findContacts = new FindContacts();
                findContacts.execute();
                dialog.dismiss();
                break;
        }

    }

    /**
     * The current scan task, which onResume checks so that it never starts a second scan while one
     * is running.
     */
    private FindContacts findContacts = null;

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_ok:
                dialog.dismiss();
                break;
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // This activity receives the ad callbacks below; only onAdLoaded acts on them.
        interstitialAd.setAdListener(DeleteContact.this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shown immediately on load, so the ad appears whenever loading completes.
        interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    class DeleteContacts extends AsyncTask<Void, String, Void> {

        private Dialog deleteDialog;
        private TextView txt_dialog_progress;
        /**
         * Number of selected entries, fixed before deletion starts and used as the "of n" total in
         * each message.
         */
        int contactToBeDeleted = 0;
        /**
         * Set when any exception ends the background loop; onPostExecute reports it with a toast.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Counted on the UI thread before any entry is removed from the list.
            for (ContactDetail contactDetail : contactDetails) {
                if (contactDetail.isSelected()) {
                    contactToBeDeleted++;
                }
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            deleteDialog = new Dialog(DeleteContact.this);
            // Same 6/7 width rule as the confirmation dialog.
            deleteDialog.getWindow().setLayout((6 * width) / 7, WindowManager.LayoutParams.WRAP_CONTENT);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
            deleteDialog.setContentView(R.layout.delete_dialog_layout);
            txt_dialog_progress = (TextView) deleteDialog.findViewById(R.id.txt_dialog_progress);
            txt_dialog_progress.setText("Deleting Contact 1 of " + contactToBeDeleted);

            // A non-cancelable dialog keeps the user from leaving it while rows are being deleted.
            deleteDialog.setCancelable(false);
            deleteDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each update carries one complete message, so only the first value is used.
            txt_dialog_progress.setText(values[0]);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                int deleted = 0;
                // Uses an index instead of a for-each loop because entries are removed during the
                // loop.
                for (int i = 0; i < contactDetails.size(); i++) {
                    ContactDetail contactDetail = contactDetails.get(i);
                    if (contactDetail.isSelected()) {

                        // The count of contacts deleted so far, this one included, so the first
                        // message repeats the "1 of n" that onPreExecute has shown.
                        publishProgress("Deleting Contact " + (++deleted) + " of " + contactToBeDeleted);
                        //Deleting contact
                        Cursor cur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data._ID + "=?", new String[]{contactDetail.getId()}, null);
                        // RAW_CONTACT_ID has to be read before the data row is deleted, because
                        // after the delete the query would no longer find the row.
                        if (cur != null && cur.moveToFirst()) {
                            cur.moveToFirst();
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.Data.RAW_CONTACT_ID));
                            cur.close();
                            getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + "=?", new String[]{contactDetail.getId()});
                            // Removes the raw contact that owned the phone row, using the id read
                            // above.
                            getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + "=?", new String[]{id});

                        } else if (cur != null) {
                            // An empty result still closes the cursor; the entry is then dropped
                            // without any delete.
                            cur.close();
                        }
                        // The entry leaves the list whether or not its row was found in the
                        // provider.
                        contactDetails.remove(i);
                        // the next entry has shifted into index i
                        i--;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop, so selected entries after the failing one are
                // neither deleted nor removed from the list.
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            deleteDialog.dismiss();
            if (failed) {
                Toast.makeText(getApplicationContext(), "Some Contacts Could Not Be Deleted", Toast.LENGTH_SHORT).show();
            }
            // The screen closes after every run, including failed ones.
            finish();

        }
    }

    /**
     * Raw AsyncTask: progress values and the result travel as Object.
     */
    class FindContacts extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_infinite.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // The cast holds because this task only ever publishes strings.
            txt_progress.setText((String) values[0]);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sorted by number, so duplicates end up next to each other
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Zero here leads onPostExecute to show "No Contact Found" instead of the duplicate
            // states.
            contactCount = cursor.getCount();
            publishProgress("Searching Duplicate Contacts From " +( cursor.getCount())+" Contacts");
            ContactDetail contactDetail;
            // Rows arrive in number order, one ContactDetail per phone row.
            while (cursor.moveToNext()) {
                contactDetail = new ContactDetail();
                contactDetail.setContact(cursor.getString(0));
                // A new entry gets one increment here; a second increment happens only when it
                // matches the previous row.
                contactDetail.setContactCount(contactDetail.getContactCount() + 1);
                contactDetail.setId(cursor.getString(3));
                contactDetail.setProfilePhoto(cursor.getString(4));
                contactDetail.setContactId(cursor.getString(1));
                // One extra Contacts query per phone row, to read the display name of the owning
                // contact.
                Cursor nameCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID+"=?",new String[]{contactDetail.getContactId()},null);
                nameCursor.moveToFirst();
                String name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactDetail.setContactName(name);
                nameCursor.close();
                // The last list entry is always the previous cursor row, because every row is
                // appended below.
                if (contactDetails.size() > 0) {
                    ContactDetail prevContactDetail = contactDetails.get(contactDetails.size() - 1);
                    // PhoneNumberUtils.compare matches numbers loosely, so the same number written
                    // in different formats can still count as a match.
                    if (PhoneNumberUtils.compare(prevContactDetail.getContact(), contactDetail.getContact())) {

                        // Both sides of a match are raised. For sorted numbers A, A, B, the two A
                        // entries each get an extra increment and total becomes 1, while B keeps
                        // the single increment from its creation.
                        contactDetail.setContactCount(contactDetail.getContactCount() + 1);
                        prevContactDetail.setContactCount(prevContactDetail.getContactCount() + 1);
                        contactDetails.set(contactDetails.size() - 1, prevContactDetail);
                        total++;
                        publishProgress("Found " + total + " Duplicate Contacts From " + cursor.getCount() + " Contacts");
                    }


                }

                // Every contact is appended; entries without a match are removed below
                contactDetails.add(contactDetail);
            }
            cursor.close();

            // Drops every entry whose count is exactly 1, leaving only rows that matched a
            // neighbour.
            Iterator<ContactDetail> contactDetailIterator = contactDetails.iterator();
            while (contactDetailIterator.hasNext()) {
                ContactDetail contactDetail1 = contactDetailIterator.next();
                if (contactDetail1.getContactCount() == 1) {
                    contactDetailIterator.remove();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("Contact Details Size",contactDetails.size()+"");
            // There are three end states: duplicates shown with the delete icon, no duplicates
            // among existing contacts, or no phone rows at all.
            if (contactCount > 0) {
                if (contactDetails.size() > 0) {
                    list_contacts.setVisibility(View.VISIBLE);
                    contactAdapter.setContactDetails(contactDetails);
                    contactAdapter.notifyDataSetChanged();
                    linear_progress.setVisibility(View.GONE);
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                    list_contacts.setVisibility(View.GONE);
                    linear_progress.setVisibility(View.VISIBLE);
                    progress_infinite.setVisibility(View.GONE);
                    // The adapter still gets the empty list, so any rows shown earlier disappear.
                    contactAdapter.setContactDetails(contactDetails);
                    txt_progress.setText("No Duplicate Contact Found");

                }

            } else {

                img_delete.setVisibility(View.GONE);
                list_contacts.setVisibility(View.GONE);
                progress_infinite.setVisibility(View.GONE);
                linear_progress.setVisibility(View.VISIBLE);
                txt_progress.setText("No Contact Found");
            }
        }
    }
}
