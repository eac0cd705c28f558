/*
 * One Robolectric test walks the parental PIN dialog, opened from the navigation drawer, through
 * enabling, two refused disable attempts and a successful disable. Each step checks what
 * ParentalPinStore holds and which toast was shown. The helper enter checks the dialog's button
 * label and status line before typing, so each call also confirms the state that the previous call
 * left behind.
 */
package nolist.base;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nolist.base.activities.MainActivity;
import nolist.base.utils.parental.ParentalPinStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 10: the parental PIN dialog from the drawer sets, refuses and clears the PIN. */
@RunWith(RobolectricTestRunner.class)
public class ParentalTest extends AppTest {

    /** Opens the dialog from the drawer, checks its state texts and submits the input. */
    static void enter(MainActivity main, String button, String status, String pin) throws Exception {
        // Without the reset, getLatestDialog could still return the dialog from the previous call
        // and the wait below would end at once.
        ShadowDialog.reset();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_parental, 0);
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(button, d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The status text is read from android.R.id.text1 and the PIN is typed into
        // android.R.id.edit.
        assertEquals("Parental control: " + status, ((TextView) d.findViewById(android.R.id.text1)).getText().toString());
        ((EditText) d.findViewById(android.R.id.edit)).setText(pin);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is true at its first check, so this wait ends at once; the toast and store
        // checks come after the call returns.
        waitFor("answer", () -> true);
    }

    @Test
    public void pinIsSetRefusedWhenWrongOrNotDigitsAndCleared() throws Exception {
        MainActivity main = startApp();
        // With no PIN stored, the dialog offers "Enable" and the typed PIN becomes the stored one.
        enter(main, "Enable", "disabled", "1234");
        assertEquals("1234", ParentalPinStore.loadPin(main));
        assertEquals("Adult content locked", ShadowToast.getTextOfLatestToast());

        // Input containing a letter is refused before any comparison with the stored PIN.
        enter(main, "Disable", "enabled", "12a4");
        assertEquals("The PIN may only contain digits", ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the stored value "1234" untouched, as the next assertion checks.
        enter(main, "Disable", "enabled", "9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", ParentalPinStore.loadPin(main));

        // Only the stored PIN disables the lock, and it removes the PIN altogether.
        enter(main, "Disable", "enabled", "1234");
        assertFalse(ParentalPinStore.isPinSet(main));
        assertEquals("Adult content unlocked", ShadowToast.getTextOfLatestToast());
    }
}
