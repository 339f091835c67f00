/*
 * Lets the user choose which stored passengers travel on a booking search, keeping the choice in
 * the shared passenger repository reached through Dependencies. onCreate builds the view binding
 * by hand, seeds the repository's selection from the current search criteria and shows which
 * passenger fields are missing. onResume then either loads passengers through the repository
 * behind a loading dialog (logged in) or fills the list at once (guest). Each toggle edits the
 * shared selection, then refreshes the title count, the continue button, the list and the add
 * button, in that order. Every view access goes through the binding field, so the update methods
 * must not run before onCreate has set it.
 */
package io.ralbetia.padamvx.bookingsearch.passengerprofiles;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Dependencies;

import auth.AuthListener;

import bars.SupportBar;

import base.BaseWalletActivity;
import base.Destinations;

import bindings.ActivityPassengerProfileBinding;

import checks.NullChecks;

import collections.CollectionUtils;

import config.AppConfig;

import dialogs.LoadingDialog;

import events.EventAction;
import events.EventParameter;

import formatting.StringFormats;

import functions.FunctionHandler;

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary;
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined;
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink;
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage;
import io.ralbetia.padamvx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model.MissingField;
import model.Passenger;
import model.TripSearchRequest;

import navigation.Navigator;

import passengers.PassengerComparator;
import passengers.PassengerRepository;

import profiles.PassengerComparatorWrapper;
import profiles.PassengerLoadCallback;
import profiles.PassengerProfileAdapter;
import profiles.PassengerProfileClickListener;
import profiles.PassengerSelectionListener;

import search.SearchRequest;

import views.ViewVisibility;

public final class PassengerProfileActivity extends BaseWalletActivity implements PassengerSelectionListener, AuthListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Screen identifier handed back by getScreenName.
     */
    public final String screenName;

    /**
     * Set once in onCreate, and only after every required child view was found; each method copies
     * it into a local and throws through NullChecks.throwUninitialized if it is still null.
     */
    public ActivityPassengerProfileBinding binding;
    /**
     * Analytics screen tag sent with every event and screen view this activity logs, from opening
     * a profile, going back, resuming and toggling a passenger.
     */
    public final String analyticsTag;

    public PassengerProfileActivity() {
        super(3, false);
        this.screenName = "Activity_PASSENGER_PROFILE_SELECTION";
        this.analyticsTag = AnalyticsScreen.PASSENGERS_SELECTION.getTag();
    }

    @Override
    public final void onEmptyEvent() {
    }

    /**
     * Handles a request to open a passenger's profile: it logs a passenger creation event and then
     * opens the passenger form with that passenger.
     */
    @Override
    public final void openPassengerProfile(Passenger passenger) {
        // Analytics is optional here: when no tracker is registered, the event is skipped but the
        // navigation below still happens.
        AnalyticsTracker tracker = Dependencies.analyticsTracker;
        if (tracker != null) {
            String string = getString(R.string.log_item_passenger_creation);
            NullChecks.checkExpression(string, "getString(...)");
            tracker.logEvent(this.analyticsTag, string, null, null);
        }
        // The passenger is handed to the form under the key extra-passenger, so the form screen
        // has to read that same key.
        HashMap hashMap = new HashMap<>();
        hashMap.put("extra-passenger", passenger);
        Navigator.navigate(Destinations.PASSENGER_FORM, this, hashMap);
    }

    /**
     * Rewrites the header from the title_passengers format string and the current number of
     * selected passengers; with 2 selected, StringFormats.format(title, 2) puts the count into the
     * text. The size is read on each call, so it must run again after every selection change.
     */
    public final void updateTitle() {
        ActivityPassengerProfileBinding binding = this.binding;
        if (binding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        String string = getString(R.string.title_passengers);
        NullChecks.checkExpression(string, "getString(...)");
        Dependencies dependencies = Dependencies.INSTANCE;
        String s = StringFormats.format(string, Dependencies.passengerRepository().selectedPassengers.size());
        ((PUITextviewTitlePage) binding.profilesHeader).setText(s);
    }

    /**
     * Enables continue only when at least one passenger is selected and the validator reports no
     * missing fields among the selected ones. An empty selection disables it without calling the
     * validator, and 3 selected with one incomplete passenger also leaves it disabled.
     */
    public final void updateContinueButton() {
        ActivityPassengerProfileBinding binding = this.binding;
        if (binding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        Dependencies dependencies = Dependencies.INSTANCE;
        boolean enabled;
        // The selection is checked first so that the validator only runs on a non-empty list.
        if (!Dependencies.passengerRepository().selectedPassengers.isEmpty()) {
            boolean empty = Dependencies.passengerValidator()
                .findMissingFields(Dependencies.passengerRepository().selectedPassengers)
                .isEmpty();
            enabled = true;
            if (!empty) {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        ((PUIButtonSecondary) binding.continueButton).setEnabled(enabled);
    }

    /**
     * Adding stays possible while the selection is below the configured maximum, or at any count
     * once the user is logged in. With a maximum of 4, a guest with 3 selected gets a full-opacity
     * enabled button, while a guest with 4 selected gets a dimmed one at alpha 0.38 that is
     * disabled.
     */
    public final void updateAddButton() {
        Dependencies dependencies = Dependencies.INSTANCE;
        if (Dependencies.passengerRepository().selectedPassengers.size() < AppConfig.current.booking.maxPassengers
                || Dependencies.session().isLoggedIn()) {
            ActivityPassengerProfileBinding binding = this.binding;
            if (binding == null) {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
            ((PUIButtonSecondaryOutlined) binding.addPassengerButton).setAlpha(1.0f);
            ActivityPassengerProfileBinding binding2 = this.binding;
            if (binding2 == null) {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
            ((PUIButtonSecondaryOutlined) binding2.addPassengerButton).setEnabled(true);
            // The click listener is attached only in the enabled branch; the disabled branch below
            // changes just the alpha and the enabled state.
            ActivityPassengerProfileBinding binding3 = this.binding;
            if (binding3 != null) {
                ((PUIButtonSecondaryOutlined) binding3.addPassengerButton)
                    .setOnClickListener(new PassengerProfileClickListener(this, 1));
                return;
            } else {
                NullChecks.throwUninitialized("binding");
                throw null;
            }
        }
        ActivityPassengerProfileBinding binding4 = this.binding;
        if (binding4 == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        ((PUIButtonSecondaryOutlined) binding4.addPassengerButton).setAlpha(0.38f);
        ActivityPassengerProfileBinding binding5 = this.binding;
        if (binding5 != null) {
            ((PUIButtonSecondaryOutlined) binding5.addPassengerButton).setEnabled(false);
        } else {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
    }

    /**
     * Fills the list from the repository's passengers and is called directly from onResume for
     * guests. The title and continue button are refreshed first, the adapter is built next and the
     * add button is refreshed last.
     */
    public final void populateList() {
        updateContinueButton();
        updateTitle();
        ActivityPassengerProfileBinding binding = this.binding;
        if (binding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        ((RecyclerView) binding.profiles).setLayoutManager(layoutManager);
        ActivityPassengerProfileBinding binding2 = this.binding;
        if (binding2 == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        Dependencies dependencies = Dependencies.INSTANCE;
        List passengers = Dependencies.passengerRepository().passengers;
        PassengerComparator comparator = new PassengerComparator(9);
        // The adapter shows the passengers in comparator order rather than in the repository's
        // order.
        List list = CollectionUtils.sortedWith(passengers, new PassengerComparatorWrapper(comparator, 0));
        // The adapter is handed the repository's selected list object itself, with this activity
        // as the selection listener that receives toggles.
        ArrayList selectedPassengers = Dependencies.passengerRepository().selectedPassengers;
        PassengerProfileAdapter adapter = new PassengerProfileAdapter(this, true, list, selectedPassengers, this);
        ((RecyclerView) binding2.profiles).setAdapter(adapter);
        updateAddButton();
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    /**
     * Logs the back tap, lets the base class do its usual back handling, then tells the booking
     * search about the back navigation. The toolbar Up button also comes through here.
     */
    @Override
    public final void onBackPressed() {
        Dependencies dependencies = Dependencies.INSTANCE;
        AnalyticsTracker tracker = Dependencies.analyticsTracker;
        if (tracker != null) {
            String string = getString(R.string.button_when);
            NullChecks.checkExpression(string, "getString(...)");
            tracker.logEvent(this.analyticsTag, string, null, null);
        }
        super.onBackPressed();
        Dependencies.bookingSearch().onBackNavigation();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The binding is built by hand. Each required child is looked up in turn, and missingId
        // moves to the next id just before each lookup, so the final exception names the first
        // view that was absent: if continue_button is missing, the message reports
        // continue_button.
        View inflate = getLayoutInflater().inflate(R.layout.activity_passenger_profile, null, false);
        // id of the view checked last, reported if it is missing
        int missingId = R.id.add_passenger_button;
        PUIButtonSecondaryOutlined pUIButtonSecondaryOutlined = (PUIButtonSecondaryOutlined) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.add_passenger_button);

        if (pUIButtonSecondaryOutlined != null) {

            missingId = R.id.continue_button;
            PUIButtonSecondary pUIButtonSecondary = (PUIButtonSecondary) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.continue_button);
            if (pUIButtonSecondary != null) {

                missingId = R.id.header_container;
                // header_container has to exist for the screen to open, even though the binding
                // does not keep a reference to it.
                LinearLayout linearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.header_container);
                if (linearLayout != null) {

                    missingId = R.id.link_not_signin;
                    LinearLayout linearLayout2 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.link_not_signin);
                    if (linearLayout2 != null) {

                        missingId = R.id.profiles;
                        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.profiles);
                        if (recyclerView != null) {

                            missingId = R.id.profiles_header;
                            PUITextviewTitlePage pUITextviewTitlePage = (PUITextviewTitlePage) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.profiles_header);
                            if (pUITextviewTitlePage != null) {

                                missingId = R.id.sign_in_button;
                                PUITextviewLink pUITextviewLink = (PUITextviewLink) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.sign_in_button);
                                if (pUITextviewLink != null) {

                                    missingId = R.id.signin_description;
                                    TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.signin_description);
                                    if (textView != null) {

                                        missingId = R.id.signin_title;
                                        TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.signin_title);
                                        if (textView2 != null) {

                                            // The binding is assigned only after all lookups have
                                            // succeeded, so any failure leaves it null and ends in
                                            // the exception at the bottom of this method.
                                            this.binding = new ActivityPassengerProfileBinding((ConstraintLayout) inflate, pUIButtonSecondaryOutlined, pUIButtonSecondary, linearLayout2, recyclerView, pUITextviewTitlePage, pUITextviewLink, textView, textView2);

                                            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;

                                            NullChecks.checkExpression(constraintLayout, "getRoot(...)");
                                            setContentView(constraintLayout);

                                            SupportBar supportBar = getSupportBar();
                                            NullChecks.checkNotNull(supportBar);
                                            // The support bar must exist at this point; with Up
                                            // enabled, its presses arrive in onOptionsItemSelected
                                            // as android.R.id.home.
                                            supportBar.setHomeAsUpEnabled(true);

                                            ActivityPassengerProfileBinding binding = this.binding;
                                            if (binding == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }

                                            ((TextView) binding.recommendationTitle).setText(R.string.sign_in_recommendation_title);

                                            ActivityPassengerProfileBinding binding2 = this.binding;
                                            if (binding2 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }

                                            // Puts one leading space before the link text, so a
                                            // link string X is shown as " X".
                                            String string = String.format(" %s", Arrays.copyOf(new Object[]{getString(R.string.sign_in_recommendation_link)}, 1));
                                            ((PUITextviewLink) binding2.signInLink).setText(string);

                                            ActivityPassengerProfileBinding binding3 = this.binding;
                                            if (binding3 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }

                                            ((PUITextviewLink) binding3.signInLink).setOnClickListener(new PassengerProfileClickListener(this, 2));

                                            Dependencies dependencies = Dependencies.INSTANCE;
                                            // The sign-in prompt is shown only to guests and
                                            // hidden for logged-in users. This check runs only
                                            // here in onCreate and not again on resume.
                                            if (Dependencies.session().isLoggedIn()) {
                                                ActivityPassengerProfileBinding binding4 = this.binding;
                                                if (binding4 == null) {
                                                    NullChecks.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                LinearLayout linkNotSignin = (LinearLayout) binding4.linkNotSignin;
                                                NullChecks.checkExpression(linkNotSignin, "linkNotSignin");
                                                ViewVisibility.hide(linkNotSignin);

                                            } else {
                                                ActivityPassengerProfileBinding binding5 = this.binding;
                                                if (binding5 == null) {
                                                    NullChecks.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                LinearLayout linkNotSignin = (LinearLayout) binding5.linkNotSignin;
                                                NullChecks.checkExpression(linkNotSignin, "linkNotSignin");
                                                ViewVisibility.show(linkNotSignin);
                                            }

                                            ActivityPassengerProfileBinding binding6 = this.binding;
                                            if (binding6 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }

                                            // The button label is set before updateAddButton
                                            // decides the button's enabled state and alpha.
                                            String string2 = getString(R.string.button_new_passenger);
                                            ((PUIButtonSecondaryOutlined) binding6.addPassengerButton).setText(string2);
                                            updateAddButton();

                                            ActivityPassengerProfileBinding binding7 = this.binding;
                                            if (binding7 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }

                                            String string3 = getString(R.string.button_continue);
                                            ((PUIButtonSecondary) binding7.continueButton).setText(string3);

                                            ActivityPassengerProfileBinding binding8 = this.binding;
                                            if (binding8 == null) {
                                                NullChecks.throwUninitialized("binding");
                                                throw null;
                                            }
                                            ((PUIButtonSecondary) binding8.continueButton).setOnClickListener(new PassengerProfileClickListener(this, 0));
                                            // Seeds the selection from the current search criteria
                                            // as a new ArrayList, so later toggles change this
                                            // copy rather than the criteria's own list. This runs
                                            // on each onCreate, so a recreated activity starts
                                            // again from the criteria.
                                            Dependencies.passengerRepository().selectedPassengers = new ArrayList<>(Dependencies.bookingSearch().criteria.passengers);

                                            // Missing fields are checked over all repository
                                            // passengers here, whereas updateContinueButton checks
                                            // only the selected ones.
                                            ArrayList missingFields = Dependencies.passengerValidator().findMissingFields(Dependencies.passengerRepository().passengers);
                                            if (missingFields.isEmpty()) {
                                                ActivityPassengerProfileBinding binding9 = this.binding;
                                                if (binding9 == null) {
                                                    NullChecks.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                ((TextView) binding9.missingFieldsText).setVisibility(8);

                                            } else {
                                                ActivityPassengerProfileBinding binding10 = this.binding;
                                                if (binding10 == null) {
                                                    NullChecks.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                ((TextView) binding10.missingFieldsText).setVisibility(0);
                                                // Keeps the first MissingField for each distinct
                                                // name, in the original order. For example, fields
                                                // named A, B, A keep only A and B, and the two are
                                                // then joined with ", " through the handler.
                                                HashSet hashSet = new HashSet();
                                                List list = new ArrayList();
                                                Iterator it = missingFields.iterator();

                                                while (true) {
                                                    if (!it.hasNext()) {
                                                        break;
                                                    } else {
                                                        Object next = it.next();
                                                        if (hashSet.add(((MissingField) next).name)) {
                                                            list.add(next);
                                                        }
                                                    }
                                                }
                                                String joined = CollectionUtils.joinToString(list, ", ", null, null, new FunctionHandler(6, this), 30);

                                                ActivityPassengerProfileBinding binding11 = this.binding;
                                                if (binding11 == null) {
                                                    NullChecks.throwUninitialized("binding");
                                                    throw null;
                                                }
                                                String string4 = getString(R.string.missing_fields_indicator);
                                                NullChecks.checkExpression(string4, "getString(...)");
                                                // The joined names are placed into the
                                                // missing_fields_indicator format string.
                                                String e = StringFormats.format(string4, joined);
                                                ((TextView) binding11.missingFieldsText).setText(e);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; the resource name of missingId
        // goes into the exception message.
        String resourceName = inflate.getResources().getResourceName(missingId);

        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        NullChecks.checkParameter(item, "item");

        // Up in the toolbar reuses onBackPressed, so it logs and notifies the booking search just
        // as the system back button does; all other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Dependencies dependencies = Dependencies.INSTANCE;
        AnalyticsTracker tracker = Dependencies.analyticsTracker;
        if (tracker != null) {
            EventAction action = EventAction.CLICK;
            AnalyticsTracker.logScreenView(tracker, this.analyticsTag);
        }
        // The current search's id scopes the passenger load, or null is passed when there is no
        // current search; the cast expects the current search to be a TripSearchRequest.
        SearchRequest trip = Dependencies.currentSearch;
        Integer valueOf = trip != null ? Integer.valueOf(((TripSearchRequest) trip).id) : null;

        // Logged-in users reload passengers on every resume behind a loading dialog, and both the
        // success and error callbacks are built with that dialog. Guests skip the load, and the
        // list is built from what the repository already holds.
        if (Dependencies.session().isLoggedIn()) {
            LoadingDialog loadingDialog = Navigator.showLoading(this);
            PassengerRepository repository = Dependencies.passengerRepository();
            PassengerLoadCallback onSuccess = new PassengerLoadCallback(this, loadingDialog, 0);
            PassengerLoadCallback onError = new PassengerLoadCallback(this, loadingDialog, 1);
            repository.loadPassengers(valueOf, onSuccess, onError);

        } else {
            populateList();
        }
    }

    /**
     * Both auth callbacks open the login screen from this activity.
     */
    @Override
    public final void onAuthRequired() {
        Navigator.openLogin(this);
    }

    @Override
    public final void onAuthRequiredRetry() {
        Navigator.openLogin(this);
    }

    /**
     * Listener callback for a row toggle, where z is true for select and false for unselect. The
     * shared selection is changed first, and the screen is then rebuilt from it.
     */
    @Override
    public final void onPassengerToggled(Passenger passenger, boolean z) {
        HashMap hashMap = new HashMap<>();
        EventParameter parameter = EventParameter.FROM;
        String string = getString(R.string.log_value_booking_search);
        NullChecks.checkExpression(string, "getString(...)");
        // Every toggle event carries Type set to the booking search value, plus an Item naming
        // either the select or the unselect action.
        hashMap.put("Type", string);

        String str = this.analyticsTag;

        if (z) {
            String string2 = getString(R.string.log_item_selected_passenger);
            NullChecks.checkExpression(string2, "getString(...)");
            hashMap.put("Item", string2);
            Dependencies dependencies = Dependencies.INSTANCE;
            AnalyticsTracker tracker = Dependencies.analyticsTracker;
            if (tracker != null) {
                tracker.logAction(str, EventAction.SELECT, hashMap);
            }
            // Selecting appends the passenger to the end of the shared selection; for guests, it
            // is the add button's enabled state that enforces the passenger maximum.
            Dependencies.passengerRepository().selectedPassengers.add(passenger);

        } else {
            String string3 = getString(R.string.log_item_unselect_passenger);
            NullChecks.checkExpression(string3, "getString(...)");
            hashMap.put("Item", string3);
            Dependencies dependencies = Dependencies.INSTANCE;
            AnalyticsTracker tracker = Dependencies.analyticsTracker;
            if (tracker != null) {
                tracker.logAction(str, EventAction.SELECT, hashMap);
            }

            // When logged in, removal goes by id: each selected entry whose id matches is dropped,
            // and the filtered list replaces the old one, so [5, 7, 5] unselecting 5 becomes [7].
            // Guests use List.remove, which drops only the first element equal to the passenger.
            if (Dependencies.session().isLoggedIn()) {
                PassengerRepository onPassengerRemoved = Dependencies.passengerRepository();
                List passengers = Dependencies.passengerRepository().selectedPassengers;
                ArrayList filtered = new ArrayList();

                for (Object obj : passengers) {
                    if (((Passenger) obj).id != passenger.id) {
                        filtered.add(obj);
                    }
                }

                // This assigns a new list object, so anything still holding the old list no longer
                // sees the selection; the adapter built below receives the new one.
                onPassengerRemoved.selectedPassengers = filtered;

            } else {
                Dependencies.passengerRepository().selectedPassengers.remove(passenger);
            }
        }

        // The refresh order matches populateList: title, continue button, list, and then the add
        // button.
        updateTitle();
        updateContinueButton();
        ActivityPassengerProfileBinding binding = this.binding;
        if (binding == null) {
            NullChecks.throwUninitialized("binding");
            throw null;
        }
        Dependencies dependencies = Dependencies.INSTANCE;
        // A fresh adapter replaces the old one instead of being updated in place, and it is given
        // the repository's current selected list.
        List list = CollectionUtils.sortedWith(Dependencies.passengerRepository().passengers, new PassengerComparator(10));
        PassengerProfileAdapter adapter = new PassengerProfileAdapter(this, true, list, Dependencies.passengerRepository().selectedPassengers, this);
        ((RecyclerView) binding.profiles).setAdapter(adapter);

        updateAddButton();
    }
}
