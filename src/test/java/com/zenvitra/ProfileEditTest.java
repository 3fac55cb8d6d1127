/*
 * Exercises the profile flow under Robolectric. It opens ProfileActivity from More then Settings,
 * edits it in EditProfileActivity, saves, and checks that the profile reloads when resumed. Other
 * tests cover the offline and failed-request fallbacks and the edit form's validation. setUp signs
 * in a fresh user named Pat Profile for each test. Profile data arrives asynchronously, so checks
 * on loaded text go through TestBackend.waitUntil. The helpers read text by id, follow the last
 * started Intent into a fully set-up activity, and read the spinner's chosen occupation.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvitra.adapter.GetOccupationAdapter;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Profile from Settings, edit profile (occupation, picture, save), reload on return, offline. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    static {
        // Runs once at class load so the server exists before setUp signs in.
        TestBackend.server();
    }

    private String userId;

    @Before
    public void signIn() {
        // The id is later used to build unique e-mail addresses and to query the saved profile.
        userId = TestBackend.signIn("Pat Profile");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the Intent the source activity last started, checks that it targets the given class,
     * and runs the new activity through setup so it is created, started and resumed.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String occupation(Spinner spinner) {
        GetOccupationAdapter adapter = (GetOccupationAdapter) spinner.getAdapter();
        // Returns an empty string until the adapter is set, so waitUntil can poll it before the
        // list loads; after that it returns the occupation name at the selected position.
        return adapter == null ? "" : adapter.arryListOccupation[spinner.getSelectedItemPosition()].getOccupationName();
    }

    private EditProfileActivity openEdit(ProfileActivity profile) {
        profile.findViewById(R.id.img_edit).performClick();
        final EditProfileActivity edit = open(profile, EditProfileActivity.class);
        // The occupation list loads asynchronously, and the form is not ready until the spinner
        // has an adapter.
        TestBackend.waitUntil(() -> ((Spinner) edit.findViewById(R.id.spinner_occupation)).getAdapter() != null);
        return edit;
    }

    @Test
    public void settingsProfileEditSaveAndReloadOnReturn() throws Exception {
        MoreDataActivity more = Robolectric.buildActivity(MoreDataActivity.class).setup().get();
        more.findViewById(R.id.layout_setting).performClick();
        SettingActivity settings = open(more, SettingActivity.class);
        settings.findViewById(R.id.layout_list_profile).performClick();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        final ProfileActivity profile = controller.get();
        // A new profile shows only the name; the gender, birth date and job rows stay hidden
        // because none of them is set yet.
        TestBackend.waitUntil(() -> text(profile, R.id.txt_name).equals("Pat Profile"));
        assertEquals(View.GONE, profile.findViewById(R.id.gender_layout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.birthdate_layout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.job_layout).getVisibility());

        final EditProfileActivity edit = openEdit(profile);
        assertEquals("Pat Profile", text(edit, R.id.input_name));
        final Spinner spinner = edit.findViewById(R.id.spinner_occupation);
        // Before any choice, the spinner sits on the select-occupation prompt entry.
        assertEquals(edit.getString(R.string.select_occupation), occupation(spinner));

        // An occupation the list lacks is typed, added and chosen.
        ((EditText) edit.findViewById(R.id.input_occupation)).setText("Lighthouse Keeper");
        edit.findViewById(R.id.img_add_occupation).performClick();
        // Adding the typed occupation puts it in the list and selects it, and a toast confirms it.
        TestBackend.waitUntil(() -> occupation(spinner).equals("Lighthouse Keeper"));
        assertEquals("Occupation added.", ShadowToast.getTextOfLatestToast());

        // A picture from the gallery.
        edit.findViewById(R.id.imgview_profilePicture).performClick();
        // The picture view starts a pick activity for result. The result is delivered by hand with
        // a content URI whose bytes are registered on the content resolver, and that URI lands in
        // Global.imagePath.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://com.example.gallery/images/me.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, Global.imagePath);

        ((EditText) edit.findViewById(R.id.input_name)).setText("Pat Edited");
        ((RadioButton) edit.findViewById(R.id.radio_female)).setChecked(true);
        ((TextView) edit.findViewById(R.id.txt_birthdate)).setText("05/06/1990");
        edit.findViewById(R.id.btn_save).performClick();
        TestBackend.waitUntil(edit::isFinishing);
        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
        // Global.getImageName gives the picked file's name, and the viewprofile response must name
        // an image matching customer, digits, underscore, digits, underscore, me.png.
        assertEquals("me.png", Global.getImageName(edit));
        assertTrue(StandInCalls.post("rkinsite/Profileapi/viewprofile", "userid", userId).matches(".*\"Image\":\"customer\\d+_\\d+_me\\.png\".*"));

        // Back on the profile, it reloads.
        controller.pause().resume();
        // Pausing and resuming the profile, as returning from the edit screen does, refetches it.
        // The new name, gender, birth date and occupation then appear, and the job row becomes
        // visible.
        TestBackend.waitUntil(() -> text(profile, R.id.txt_name).equals("Pat Edited"));
        assertEquals("Female", text(profile, R.id.txt_gender));
        assertEquals("05/06/1990", text(profile, R.id.txt_birthdate));
        assertEquals("Lighthouse Keeper", text(profile, R.id.txt_job));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.job_layout).getVisibility());
    }

    @Test
    public void offlineProfileComesFromTheCache() {
        // This online load fills the cache that the offline screen reads later.
        final ProfileActivity online = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestBackend.waitUntil(() -> text(online, R.id.txt_name).equals("Pat Profile"));

        // Once offline, the name comes straight from that cache without waiting, and the job row
        // stays hidden.
        TestBackend.offline();
        ProfileActivity offline = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Pat Profile", text(offline, R.id.txt_name));
        assertEquals(View.GONE, offline.findViewById(R.id.job_layout).getVisibility());
    }

    @Test
    public void failedProfileRequestShowsTheCachedProfile() {
        final ProfileActivity online = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestBackend.waitUntil(() -> text(online, R.id.txt_name).equals("Pat Profile"));

        String viewProfile = Constant.VIEWPROFILE;
        // Constant.VIEWPROFILE is a shared static, so it points at a missing path only inside the
        // try and is restored in finally. The screen must still fill the name from the cache and
        // show the server-error toast.
        Constant.VIEWPROFILE = TestBackend.server().baseUrl() + "rkinsite/Profileapi/nosuchpath";
        try {
            final ProfileActivity failed = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            TestBackend.waitUntil(() -> text(failed, R.id.txt_name).equals("Pat Profile"));
        } finally {
            Constant.VIEWPROFILE = viewProfile;
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfileRejectsEmptyNameBadEmailAndATakenEmail() {
        // A second account owns an e-mail built from this user's id, which keeps it unique per
        // run. Its mobile is 77 followed by nanoTime modulo 100000000, so at most eight more
        // digits.
        TestBackend.server().addUser("Other", "taken" + userId + "@example.com", "77" + System.nanoTime() % 100000000, "+91", "secret1", true);
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditProfileActivity edit = openEdit(profile);
        EditText name = edit.findViewById(R.id.input_name);
        EditText email = edit.findViewById(R.id.input_email);

        // A name of one space counts as empty and puts the name error on its layout.
        name.setText(" ");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.validate_uname), ((TextInputLayout) edit.findViewById(R.id.input_layout_name)).getError());

        name.setText("Pat");
        email.setText("not-an-email");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.validate_email), ((TextInputLayout) edit.findViewById(R.id.input_layout_email)).getError());

        // A well-formed but already registered e-mail is refused with a toast, and the edit screen
        // stays open.
        email.setText("taken" + userId + "@example.com");
        edit.findViewById(R.id.btn_save).performClick();
        TestBackend.waitUntil(() -> "This e-mail address is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.input_occupation)).setText("");
        // Adding an empty occupation shows the validation toast; the final check confirms the
        // mobile field is still prefilled from the profile.
        edit.findViewById(R.id.img_add_occupation).performClick();
        assertEquals(edit.getString(R.string.validate_occupation), ShadowToast.getTextOfLatestToast());
        assertTrue(text(edit, R.id.input_mobile).length() > 0);
    }
}
