/*
 * Robolectric tests of the login screen go through Harness.login, which takes a domain index, a
 * user name and a password. It returns the intent started after login, or null when nothing was
 * started. Successful logins check the UserAccount passed to the home menu and the static
 * Constants fields for the chosen domain. Refusals check the text of the latest toast.
 */
package app.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import iptv.player.app.MainMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the text of the newest toast through its view with id R.id.text. If no toast has been
     * shown, the call chain fails.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void goodLoginOpensTheHomeMenuWithTheAccount() throws Exception {
        // Index 0 is the domain the assertions below name "Demo"; it also becomes the last used
        // domain.
        Intent menu = Harness.login(0, "demo", "demo");
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        UserAccount user = menu.getParcelableExtra("user");
        assertEquals("demo", user.getUsername());
        assertEquals("2", user.getMax_connections());
        assertEquals(Harness.BASE, user.getURLAndPort());
        assertEquals("Demo", Constants.CURRENT_DOMAIN.getDomainName());
        assertEquals("Demo", Constants.LAF_USERS_LAST_USED_DOMAIN);

        // A name with a space and a password with & and # check that these characters come back
        // unchanged in the account.
        UserAccount owl = Harness.login(0, "night owl", "p&ss #1").getParcelableExtra("user");
        assertEquals("p&ss #1", owl.getPassword());
        assertEquals(Harness.BASE, owl.getURLAndPort());
    }

    @Test
    public void wrongPasswordStaysWithAMessage() throws Exception {
        // A null result means no screen was started; the failure shows only as a toast.
        assertNull(Harness.login(0, "demo", "wrong"));
        assertEquals("Login failed: check your user name and password", toast());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        assertNull(Harness.login(0, "demo", ""));
        // An empty field gives the prompt message, not the login-failed one.
        assertEquals("Please enter your user name and password", toast());
    }

    @Test
    public void storedCredentialsAreFilledInOnTheNextStart() throws Exception {
        // Index 1 is the domain named "Custom". The rebuilt screen fills in its fields later, so
        // the test waits until the name field has text.
        Harness.login(1, "solo", "solo");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = again.findViewById(R.id.logon_username);
        Harness.waitFor(() -> name.getText().length() > 0);
        assertEquals("Custom", Constants.CURRENT_DOMAIN.getDomainName());
        assertEquals("solo", name.getText().toString());
        assertEquals("solo", ((TextView) again.findViewById(R.id.logon_password)).getText().toString());
    }

    @Test
    public void customDomainLoginLoadsItsLayout() throws Exception {
        Harness.login(1, "demo", "demo");
        // The custom domain's layout carries a "urlroot" that points at the harness server's /img/
        // path.
        assertEquals(Harness.BASE + "/img/", Constants.CURRENT_DOMAIN.getCustomLayout().getString("urlroot"));
    }
}
