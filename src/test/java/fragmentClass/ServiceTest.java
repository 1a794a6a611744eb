/*
 * Robolectric tests that log a user in, open screens from the navigation drawer and check booking
 * a service, the profile form, the referral screen and the home greeting against the answers of
 * BackendStub. Every test goes through open or show, which fire a drawer item and idle the main
 * looper so the new fragment is in content_frame. Network answers come later, so checks on lists
 * and texts wait through filledList, waitForText or bookingDialog. The tests also flip
 * BackendStub's shared static flags, read its record of events sent over plain http, and change
 * the JVM's default time zone, which restoreZone puts back after each test.
 */
package fragmentClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backendstub.BackendStub;

import com.example.asd.logo.AppTestBase;
import com.example.asd.logo.MainActivity;
import com.howcool.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** Book a service, profile, referral code and earnings. */
public class ServiceTest extends AppTestBase {
    private static final String ASHA = "9876500001", ASHA_PWD = "654321";
    private static final String MEERA = "9876500002", MEERA_PWD = "112233";
    /**
     * Read once, when the class is initialised and so before any test has changed the default
     * zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private MainActivity main;
    private View root;

    /**
     * greetingFollowsTheHourOfTheDay sets a JVM-wide default zone; without putting it back, later
     * tests would run in whatever zone its loop ended on.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private Fragment open(String mobile, String password, int item) {
        main = login(mobile, password);
        // root is kept in a field so that show, filledList and waitForText can find views without
        // being passed the activity.
        root = main.getWindow().getDecorView();
        return show(item);
    }

    private Fragment show(int item) {
        ((NavigationView) root.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling lets the fragment transaction that the menu action started run, so
        // findFragmentById returns the new screen rather than the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView filledList(final int id, final int rows) {
        // Waits for the exact row count, not just a set adapter, because a list can be shown
        // before its data has come or still hold the old rows after a new booking.
        waitUntil(new Until() {
            @Override
            public boolean done() {
                ListView list = (ListView) root.findViewById(id);
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        // Looked up again after waiting, because the ListView cannot leave the anonymous Until.
        return (ListView) root.findViewById(id);
    }

    /** Opens the Book Today dialog once the service and AC type lists have come. */
    private View bookingDialog(final BookServiceFragment fragment) {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return fragment.ServiceArrayList.size() > 0 && fragment.TypeArrayList.size() > 0;
            }
        });
        click(root, R.id.btn_book_today);
        // Returns the dialog's own view tree, since its spinners and buttons are not under root.
        return alert().getWindow().getDecorView();
    }

    private static void choose(View dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        // Idling runs callbacks that the selection posts, so a field filled from the choice, such
        // as edit_book_price, is set before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookingFromTheWalletAddsAnInProcessBooking() {
        BookServiceFragment fragment = (BookServiceFragment) open(MEERA, MEERA_PWD, R.id.nav_book_service);
        assertEquals("Book Service", text(root, R.id.txt_head));
        ListView bookings = filledList(R.id.bookservice_listview, 1);
        View done = bookings.getAdapter().getView(0, null, bookings);
        assertEquals(Color.BLACK, ((TextView) done.findViewById(R.id.txt_done)).getCurrentTextColor());

        // The spinners' position 0 is treated as nothing chosen, as
        // bookingDialogAsksForWhatIsNotSelectedAndReportsAFailure expects; so 2 picks a real
        // service, here the one priced 2500.
        View dialog = bookingDialog(fragment);
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.service_spinner)).getAdapter().getCount());
        choose(dialog, R.id.service_spinner, 2);
        assertEquals("2500", text(dialog, R.id.edit_book_price));
        choose(dialog, R.id.category_spinner, 1);
        ((CheckBox) dialog.findViewById(R.id.chk_box)).setChecked(true);
        click(dialog, R.id.btn_book_service);
        assertEquals("Your Service Booked Successfully.", nextToast());
        // The stub adds to SENT_IN_CLEAR every event that comes over plain http, so this checks
        // that the booking was sent over https.
        assertFalse(BackendStub.SENT_IN_CLEAR.contains("confirm_booking"));

        // The stub stores the new booking with status "1" after the user's existing one, so the
        // list grows to two rows and the new one is at index 1.
        bookings = filledList(R.id.bookservice_listview, 2);
        View booked = bookings.getAdapter().getView(1, null, bookings);
        assertEquals("Gas Refill", text(booked, R.id.ac_service));
        assertEquals(Color.BLACK, ((TextView) booked.findViewById(R.id.txt_process)).getCurrentTextColor());

        show(R.id.nav_referral);
        waitForText(R.id.txt_earning, "Rs.500");
    }

    @Test
    public void bookingDialogAsksForWhatIsNotSelectedAndReportsAFailure() {
        View dialog = bookingDialog((BookServiceFragment) open(MEERA, MEERA_PWD, R.id.nav_book_service));
        click(dialog, R.id.btn_book_service);
        assertEquals("Please Select Service And AC Type", alertTitle());
        choose(dialog, R.id.service_spinner, 1);
        click(dialog, R.id.btn_book_service);
        assertEquals("Please Select AC Type", alertTitle());
        // Position 0 clears the service choice while an AC type is picked, so only the service
        // message is left to show.
        choose(dialog, R.id.service_spinner, 0);
        choose(dialog, R.id.category_spinner, 2);
        click(dialog, R.id.btn_book_service);
        assertEquals("Please Select Service", alertTitle());
        choose(dialog, R.id.service_spinner, 1);
        // With down set, the stub answers every request with HTTP 503, so the last click reaches
        // the app's failure path.
        BackendStub.down = true;
        click(dialog, R.id.btn_book_service);
        assertEquals("Your Service is not Booked. Please Try Again.", alertTitle());
    }

    @Test
    public void answerToAScreenLeftBeforeItCameIsDropped() {
        main = login(RAVI, RAVI_PWD);
        root = main.getWindow().getDecorView();
        NavigationView navigation = (NavigationView) root.findViewById(R.id.nav_view);
        // The menu action is fired without idling, so the book-service request is still waiting
        // for its answer when the profile screen takes its place.
        navigation.getMenu().performIdentifierAction(R.id.nav_book_service, 0);
        assertTrue(show(R.id.nav_profile) instanceof ProfileFragment);
        // This test has no check after the wait; it passes as long as the late answers to the
        // screens already left cause no exception.
        idleFor(1000);
        // In maintenance the stub answers every event with success "0", so the referral screen
        // left behind gets a failure answer instead.
        BackendStub.maintenance = true;
        navigation.getMenu().performIdentifierAction(R.id.nav_referral, 0);
        assertTrue(show(R.id.nav_profile) instanceof ProfileFragment);
        idleFor(1000);
    }

    @Test
    public void userWithoutBookingsIsToldSo() {
        open(ASHA, ASHA_PWD, R.id.nav_book_service);
        // The stub gives this message when the user has no bookings, and the test expects the app
        // to show it as the alert title.
        assertEquals("Service is not added By You", alertTitle());
    }

    @Test
    public void profileUpdateIsStoredByTheServerAndSaved() {
        open(ASHA, ASHA_PWD, R.id.nav_profile);
        assertEquals("My Profile", text(root, R.id.txt_head));
        assertEquals("Asha Patel", text(root, R.id.txt_user_name));
        assertEquals("asha@example.com", text(root, R.id.txt_user_email));
        assertEquals("380015", text(root, R.id.txt_user_pincode));

        type(root, R.id.txt_user_address, "21 River Side");
        click(root, R.id.btn_update);
        assertEquals("Your Profile update Successfully.", alertTitle());
        assertEquals("21 River Side", main.getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE).getString("address", null));
        assertFalse(BackendStub.SENT_IN_CLEAR.contains("profile_update"));

        // Logs in again and opens the profile afresh, so the address must come back from the
        // stored data, not from the field already typed in.
        open(ASHA, ASHA_PWD, R.id.nav_profile);
        assertEquals("21 River Side", text(root, R.id.txt_user_address));
    }

    @Test
    public void profileUpdateChecksPasswordsAndFields() {
        open(ASHA, ASHA_PWD, R.id.nav_profile);
        type(root, R.id.txt_user_conpass, "000000");
        click(root, R.id.btn_update);
        assertEquals("Password And Confirm Password are not match.", nextToast());
        type(root, R.id.txt_user_password, "12345");
        type(root, R.id.txt_user_conpass, "12345");
        click(root, R.id.btn_update);
        // Passwords that match but have five digits get an error on the field itself, not a toast.
        assertEquals("Please Enter 6 digit Password.", error(root, R.id.txt_user_password));
        type(root, R.id.txt_user_password, ASHA_PWD);
        type(root, R.id.txt_user_conpass, ASHA_PWD);
        int[] fields = {R.id.txt_user_name, R.id.txt_user_address, R.id.txt_user_pincode};
        String[] errors = {"Please Enter User Name.", "Please Enter User Address.", "Please Enter User Pincode."};
        // Blanks one field at a time and puts its old text back before the next one, so each click
        // fails only on the field under test.
        for (int i = 0; i < fields.length; i++) {
            String kept = text(root, fields[i]);
            type(root, fields[i], "");
            click(root, R.id.btn_update);
            assertEquals(errors[i], error(root, fields[i]));
            type(root, fields[i], kept);
        }
    }

    private void waitForText(final int id, final String expected) {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return text(root, id).equals(expected);
            }
        });
    }

    @Test
    public void referralScreenShowsCodeWalletAndReferredUsers() {
        open(RAVI, RAVI_PWD, R.id.nav_referral);
        assertEquals("Hi Ravi Shah", text(root, R.id.txt_hi));
        // The code comes from the wallet answer, so it is waited for, while txt_hi is already set
        // when the screen opens.
        waitForText(R.id.txt_use_referral_code, "COOL1001");
        assertEquals("Rs.500", text(root, R.id.txt_earning));
        ListView referred = filledList(R.id.earning_list, 2);
        View row = referred.getAdapter().getView(0, null, referred);
        assertEquals("Asha Patel", text(row, R.id.txt_earn_name));
        assertEquals("Rs.250", text(row, R.id.txt_rs));
    }

    @Test
    public void greetingFollowsTheHourOfTheDay() {
        open(RAVI, RAVI_PWD, R.id.nav_home);
        int[] hours = {0, 11, 12, 15, 16, 20, 21, 23};
        String[] greetings = {"Good Morning", "Good Morning", "Good Afternoon", "Good Afternoon",
                "Good Evening", "Good Evening", "Good Night", "Good Night"};
        // Hour of the day in UTC: milliseconds since the epoch divided by 3600000 give whole
        // hours, and modulo 24 gives the hour within the day.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        for (int i = 0; i < hours.length; i++) {
            int offset = hours[i] - utcHour;
            // Adding or subtracting 24 keeps the local hour the same and brings the offset into
            // -12..+14; for example, at UTC hour 20 the wanted hour 0 gives -20, which becomes +4,
            // so GMT+04:00 has local hour 0.
            offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
            // %+03d always writes the sign and at least two digits, giving IDs such as GMT+04:00
            // or GMT-04:00.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
            // Showing another screen makes the greeting be set again under the new default zone
            // before it is read.
            show(R.id.nav_referral);
            assertEquals(greetings[i], text(root, R.id.txt_wish));
        }
    }
}
