/*
 * Lists raw contacts that the contacts provider still flags as deleted, and restores them by
 * clearing that flag: one when its row is tapped, or all at once from the restore button.
 * onCreateView binds the views and calls reloadContacts. That method either asks for READ_CONTACTS
 * or queries the provider through loadDeletedContacts, switches the screen between list and empty
 * states, and installs a ContactAdapter over the result. The contacts field keeps the full list,
 * which SearchWatcher filters into a fresh adapter on each keystroke. Both restore paths write to
 * the provider and then reload. A native ad is loaded into its own container, separately from the
 * contact data.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.Appcontent.contact.model.ContactRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class DeletedContactsFragment extends Fragment {
    /**
     * Set in onCreateView and used for the content resolver, toasts, permission checks, layout
     * inflation and finishing the screen.
     */
    AppCompatActivity activity;
    ContactAdapter adapter;
    TextView emptyText;
    LinearLayout refreshButton;
    TextView tapView;
    /**
     * Raised once for each successful bulk update in restoreAllContacts.
     */
    int restoredCount = 0;
    /**
     * Full, unfiltered list of deleted contacts. The search always filters from this list, so
     * narrowing the search never loses records. reloadContacts replaces it with the freshly loaded
     * list.
     */
    ArrayList<ContactRecord> contacts = new ArrayList<>();
    ListView contactsList;
    EditText searchBox;
    LinearLayout restoreLayout;
    LinearLayout contactsLayout;
    LinearLayout backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_contact, container, false);
        this.activity = (AppCompatActivity) getActivity();
        // The window resizes rather than having the keyboard cover the list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadNativeAd((LinearLayout) rootView.findViewById(R.id.llAd));
        this.contactsLayout = (LinearLayout) rootView.findViewById(R.id.lin);
        this.restoreLayout = (LinearLayout) rootView.findViewById(R.id.linrestore);
        this.backButton = (LinearLayout) rootView.findViewById(R.id.li_back);
        this.refreshButton = (LinearLayout) rootView.findViewById(R.id.li_refresh);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletedContactsFragment.this.reloadContacts();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletedContactsFragment.this.activity.finish();
            }
        });
        this.restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeletedContactsFragment.this.contacts != null && DeletedContactsFragment.this.contacts.size() > 0) {
                    DeletedContactsFragment.this.restoreAllContacts();
                }
            }
        });
        // Must run before reloadContacts, because loadDeletedContacts writes to searchBox,
        // emptyText and tapView, and reloadContacts sets the adapter on contactsList.
        bindViews(rootView);
        reloadContacts();
        // The item and text listeners belong to the ListView and EditText, not the adapter, so
        // they survive every adapter swap made by reloads and searches.
        this.contactsList.setOnItemClickListener(new ItemClickListener());
        this.searchBox.addTextChangedListener(new SearchWatcher());
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 is the request code passed by reloadContacts(). Only a grant of the first permission
        // triggers a reload.
        if (requestCode == 100) {
            // The grant array is empty when the permission request is interrupted, so the length
            // check keeps the index access in range.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reloadContacts();
            } else {
                Toast.makeText(this.activity, "Until you grant the permission, we cannot display contacts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queries the raw contacts selected as deleted and builds one ContactRecord per row: the raw
     * _id as label, display_name as value and a note from RawContactsEntity. It then shows either
     * the list state or the empty state, depending on whether any rows came back.
     */
    public ArrayList<ContactRecord> loadDeletedContacts() {
        ArrayList<ContactRecord> contacts = new ArrayList<>();
        ContentResolver cr = this.activity.getContentResolver();
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        // Raw contacts that are still flagged as deleted
        Cursor cursor = cr.query(uri, null, "deleted", null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ContactRecord contactRecord = new ContactRecord();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                contactRecord.setLabel(id);
                // Looks up the entity row whose _id equals this raw contact id and takes its data1
                // column as the note. When no such row exists, the note becomes an empty string.
                Cursor noteCursor = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI, null, "_id = " + id, null, null);
                if (noteCursor == null || !noteCursor.moveToFirst()) {
                    contactRecord.setNote("");
                } else {
                    contactRecord.setNote(noteCursor.getString(noteCursor.getColumnIndex("data1")));
                }
                noteCursor.close();
                contactRecord.setValue(cursor.getString(cursor.getColumnIndex("display_name")));
                contacts.add(contactRecord);
                // The record also goes into the current field list. reloadContacts then replaces
                // that field with the returned list, so the two match after a reload.
                this.contacts.add(contactRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Empty state: the list and search box are hidden and the search is disabled with a
        // no-contact hint. tapView slides down, and TapHideListener hides it once that animation
        // ends.
        if (contacts.size() <= 0) {
            this.contactsLayout.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
            this.searchBox.setVisibility(View.GONE);
            Animation tapAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_down);
            this.tapView.startAnimation(tapAnimation);
            tapAnimation.setAnimationListener(new TapHideListener());
            this.emptyText.setBackgroundColor(getResources().getColor(R.color.white));
            this.emptyText.setText(getResources().getString(R.string.no_contact));
            this.searchBox.setEnabled(false);
            this.searchBox.setHint(getResources().getString(R.string.no_contact));
            this.searchBox.setHintTextColor(getResources().getColor(R.color.orange));
        } else {
            this.contactsLayout.setVisibility(View.VISIBLE);
            this.searchBox.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
            this.searchBox.setEnabled(true);
            this.searchBox.setHint(getResources().getString(R.string.search_contact));
            this.searchBox.setHintTextColor(getResources().getColor(R.color.gray3));
            Animation tapAnimation2 = AnimationUtils.loadAnimation(this.activity, R.anim.slide_up);
            // When contacts exist, tapView is hidden at once rather than after its slide_up
            // animation.
            this.tapView.setVisibility(View.GONE);
            this.tapView.startAnimation(tapAnimation2);
        }
        return contacts;
    }

    public void bindViews(View view) {
        this.searchBox = (EditText) view.findViewById(R.id.etSearch);
        this.emptyText = (TextView) view.findViewById(R.id.tvshow);
        this.contactsList = (ListView) view.findViewById(R.id.lvDeletedContacts);
        this.tapView = (TextView) view.findViewById(R.id.tvTap);
    }

    /**
     * Restores one raw contact by setting deleted to 0 on the row whose _id matches. The list is
     * cleared and reloaded only if at least one row was updated, for example a tapped id of 42
     * gives the selection "_id=42".
     */
    public void restoreContact(String id) {
        Log.i("ID", "::" + id);
        String where = "_id=" + id;
        ContentValues values = new ContentValues();
        values.put("deleted", "0");
        int rows_updated = this.activity.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values, where, null);
        if (rows_updated > 0) {
            Toast.makeText(this.activity, "Restored Successfully...", Toast.LENGTH_LONG).show();
            this.contacts.clear();
            reloadContacts();
        }
        // Clearing the text fires SearchWatcher with an empty string, which matches every non-null
        // name. Because this runs after the reload, the visible list becomes the full reloaded
        // list rather than the stale filter.
        this.searchBox.setText("");
    }

    public void reloadContacts() {
        // From Android M on, the permission must be granted at runtime. When it is missing, the
        // load is skipped and onRequestPermissionsResult calls this method again after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.activity.checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 100);
            return;
        }
        this.contacts = loadDeletedContacts();
        // A fresh adapter is built each time, because the previous one may hold a filtered search
        // list instead of the full list.
        this.adapter = new ContactAdapter(this.contacts);
        this.contactsList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sets deleted to 0 for every flagged raw contact, then reloads, and finally forces the
     * empty-list appearance.
     */
    public void restoreAllContacts() {
        ContentValues values = new ContentValues();
        values.put("deleted", "0");
        ContentResolver resolver = this.activity.getContentResolver();
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, "deleted", null, null);
        Log.i("count", "" + cursor.getCount());
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String deletedFlag = cursor.getString(cursor.getColumnIndex("deleted"));
                // A row counts only if its deleted column reads "1". The update itself covers all
                // rows where deleted=1, so the first successful update clears every flagged row at
                // once.
                if (deletedFlag.equals("1") && resolver.update(ContactsContract.RawContacts.CONTENT_URI, values, "deleted=1", null) > 0) {
                    this.restoredCount++;
                }
            } while (cursor.moveToNext());
            Toast.makeText(this.activity, "All Contacts Restored...", Toast.LENGTH_LONG).show();
            this.contacts.clear();
            reloadContacts();
        }
        cursor.close();
        // This empty-state styling runs whether or not the cursor returned rows, so after a bulk
        // restore the screen always shows the no-contact message.
        Animation tapAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_down);
        this.emptyText.setVisibility(View.VISIBLE);
        this.tapView.startAnimation(tapAnimation);
        tapAnimation.setAnimationListener(new RestoreAnimationListener());
        this.searchBox.setHintTextColor(getResources().getColor(R.color.orange));
        this.emptyText.setBackgroundColor(getResources().getColor(R.color.white));
        this.searchBox.setHint(getResources().getString(R.string.no_contact));
        this.emptyText.setText(getResources().getString(R.string.no_contact));
        this.searchBox.setEnabled(false);
    }

    /**
     * Shows one name per row and stores the raw contact id as the row tag, which ItemClickListener
     * reads to know what to restore.
     */
    public class ContactAdapter extends BaseAdapter {
        TextView nameView;
        ArrayList<ContactRecord> contacts = new ArrayList<>();

        public ContactAdapter(ArrayList<ContactRecord> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return this.contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return this.contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions, because records are identified through the row tag
            // instead.
            return i;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            ContactRecord record = this.contacts.get(position);
            LayoutInflater inflater = (LayoutInflater) DeletedContactsFragment.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The recycled row passed in by the ListView is reused when present. A new
            // contact_item row is inflated only when none is available.
            if (row == null) {
                row = inflater.inflate(R.layout.contact_item, null);
            }
            this.nameView = (TextView) row.findViewById(R.id.tvName);
            this.nameView.setText(record.getValue());
            // The raw contact id is kept on the row for restoring on click
            row.setTag(record.getLabel());
            return row;
        }
    }

    class SearchWatcher implements TextWatcher {
        SearchWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Rebuilds the visible list from the fragment's full contacts on each change, keeping
         * names that contain the typed text regardless of case.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int textLength = s.length();
            ArrayList<ContactRecord> tempSearch = new ArrayList<>();
            Iterator<ContactRecord> it = DeletedContactsFragment.this.contacts.iterator();
            while (it.hasNext()) {
                ContactRecord c = it.next();
                // Example: typing "an" keeps "Anna", because "anna" contains "an" and 2 <= 4.
                // Records with a null name are always dropped.
                if (c.getValue() != null && textLength <= c.getValue().length() && c.getValue().toLowerCase().contains(s.toString().toLowerCase())) {
                    tempSearch.add(c);
                }
            }
            // Only the fragment's adapter field is replaced, so the full list in contacts stays
            // intact for the next keystroke.
            DeletedContactsFragment.this.adapter = new ContactAdapter(tempSearch);
            DeletedContactsFragment.this.contactsList.setAdapter(DeletedContactsFragment.this.adapter);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
            // Uses the tag set in getView rather than the position, so the right raw contact is
            // restored even while the list is filtered.
            DeletedContactsFragment.this.restoreContact(row.getTag().toString());
        }
    }

    /**
     * Requests a unified native ad using the unit id from resources. When an ad arrives, it is
     * inflated into the exit-ad layout, filled in, and put into the given container.
     */
    private void loadNativeAd(final LinearLayout adLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) DeletedContactsFragment.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);
                DeletedContactsFragment.this.populateAdView(ad, unifiedNativeAdView);
                // Existing children are removed first, so the container holds only the newest ad.
                adLayout.removeAllViews();
                adLayout.addView(unifiedNativeAdView);
            }
        });
        VideoOptions vo = new VideoOptions.Builder().build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(vo).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the ad's assets to the views of the inflated layout and registers each view with the
     * ad view. When an optional asset is absent, its view is hidden.
     */
    private void populateAdView(UnifiedNativeAd nativead, UnifiedNativeAdView unifiedNativeAdView) {
        VideoController videoController = nativead.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_image);
        // Video ads use the MediaView and hide the image. Otherwise the first image asset is shown
        // and the MediaView is hidden.
        if (videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(((NativeAd.Image) nativead.getImages().get(0)).getDrawable());
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativead.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativead.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativead.getCallToAction());
        // A missing icon collapses its view. The optional fields below use INVISIBLE instead, so
        // the layout keeps their space.
        if (nativead.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativead.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativead.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativead.getPrice());
        }
        if (nativead.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativead.getStore());
        }
        if (nativead.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativead.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativead.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativead.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after all asset views are registered and filled, so the ad view is bound to the
        // ad with its final views.
        unifiedNativeAdView.setNativeAd(nativead);
    }

    /**
     * Hides tapView after the slide_down animation started by restoreAllContacts finishes.
     */
    class RestoreAnimationListener implements Animation.AnimationListener {
        RestoreAnimationListener() {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            DeletedContactsFragment.this.tapView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides tapView after the slide_down animation shown for an empty list finishes.
     */
    class TapHideListener implements Animation.AnimationListener {
        TapHideListener() {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            DeletedContactsFragment.this.tapView.setVisibility(View.GONE);
        }
    }
}
