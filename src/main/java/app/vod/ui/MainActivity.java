/*
 * Runs the login flow. onCreate loads the app's variables and fills the domain spinner with each
 * domain's theme, preselecting the last-used domain; the spinner also reports that first
 * selection. selectDomain makes the domain current, applies its theme, clears the fields and
 * starts a stored-credentials lookup, which answers in processFinish(String, String). login runs
 * LoginTask; on success loggedIn stores the credentials, and that task's completion,
 * processFinish(LinkedList), opens the home menu with the account. The three processFinish
 * overloads tell the results apart by type.
 */
package app.vod.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.LayoutTheme;
import com.brivetor.player.common.LoginTask;
import com.brivetor.player.common.LogonDetailsAdapter;
import com.brivetor.player.common.ServerDomain;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.UserCredentialsTask;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.ConstantsManager;

import java.util.ArrayList;
import java.util.LinkedList;

import iptv.player.app.MainMenuActivity;

/**
 * The login screen: a domain from the remote config, a user name and a password. A login the
 * panel accepts is stored for that domain and opens the home menu with the account.
 */
public class MainActivity extends AppCompatActivity implements TaskCallback {
    private EditText username;
    private EditText password;
    private Button logon;
    /**
     * Set in loggedIn and read when the store task completes, so it carries the account between
     * those two steps.
     */
    private UserAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        username = findViewById(R.id.logon_username);
        password = findViewById(R.id.logon_password);
        logon = findViewById(R.id.logon_button);
        // Must run before the loop below, which reads Constants.LAF_DOMAINS and the last-used
        // domain.
        ConstantsManager.preloadAppSpecificVariables(getFilesDir().getAbsolutePath());

        ArrayList<LayoutTheme> themes = new ArrayList<>();
        // Index of the last-used domain; it stays 0 when none matches, and with duplicate names
        // the last match wins.
        int selected = 0;
        for (ServerDomain domain : Constants.LAF_DOMAINS) {
            if (domain.getDomainName().equals(Constants.LAF_USERS_LAST_USED_DOMAIN)) {
                selected = themes.size();
            }
            // Keeps themes parallel to LAF_DOMAINS by index, which the selection listener relies
            // on.
            themes.add(domain.getTheme());
        }
        Spinner domains = findViewById(R.id.logon_domain);
        domains.setAdapter(new LogonDetailsAdapter(this, themes));
        domains.setSelection(selected);
        domains.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position back to the domain through that shared index.
                selectDomain(Constants.LAF_DOMAINS.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        logon.setOnClickListener(v -> login());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

    /** Makes the domain current, shows its look and fills in its stored credentials. */
    private void selectDomain(ServerDomain domain) {
        Constants.CURRENT_DOMAIN = domain;
        LayoutTheme theme = domain.getTheme();
        // With no colour the layout's background stays; Color.parseColor throws on text it cannot
        // parse.
        if (theme.getBackgroundColor() != null) {
            findViewById(R.id.rootactivity).setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        }
        // Skips the image when there is no URL or no Picasso instance.
        if (theme.getBackgroundImage() != null && !theme.getBackgroundImage().isEmpty() && Constants.picasso != null) {
            Constants.picasso.load(theme.getBackgroundImage()).fit().into((ImageView) findViewById(R.id.fullscreenbackground));
        }
        if (theme.getLogonButtonText() != null) {
            logon.setText(theme.getLogonButtonText());
        }
        // Clears the fields so the previous domain's credentials do not stay when none are stored
        // for this one.
        username.setText("");
        password.setText("");
        UserCredentialsTask retrieve = new UserCredentialsTask(this);
        retrieve.setType(UserCredentialsTask.UserOperation.RETRIEVEUSER);
        retrieve.setPath(getFilesDir().getAbsolutePath());
        retrieve.setDomain(domain.getDomainName());
        retrieve.execute();
    }

    private void login() {
        // Both values are trimmed, so " bob " logs in and is stored as "bob".
        final String name = username.getText().toString().trim();
        final String pass = password.getText().toString().trim();
        // CURRENT_DOMAIN stays null until a domain has been selected.
        if (name.isEmpty() || pass.isEmpty() || Constants.CURRENT_DOMAIN == null) {
            UiHelper.cToast("Please enter your user name and password", this, this, Toast.LENGTH_LONG);
            return;
        }
        // Blocks a second login while one is running; it is enabled again only on failure, because
        // success leaves the screen.
        logon.setEnabled(false);
        new LoginTask() {
            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread, so the result can update views directly.
                loggedIn(getUser(), name, pass);
            }
        }.execute(name, pass, Constants.CURRENT_DOMAIN.getDns());
    }

    private void loggedIn(UserAccount user, String name, String pass) {
        // A missing account or an account with no user name counts as a failed login.
        if (user == null || user.getUsername() == null) {
            logon.setEnabled(true);
            UiHelper.cToast("Login failed: check your user name and password", this, this, Toast.LENGTH_LONG);
            return;
        }
        account = user;
        UserCredentialsTask store = new UserCredentialsTask(this);
        store.setType(UserCredentialsTask.UserOperation.STOREUSER);
        store.setPath(getFilesDir().getAbsolutePath());
        store.setDomain(Constants.CURRENT_DOMAIN.getDomainName());
        store.setUsername(name);
        store.setPassword(pass);
        // Completion arrives as processFinish(LinkedList), which moves on to the home menu.
        store.execute();
    }

    /** The stored credentials of the chosen domain. */
    @Override
    public void processFinish(String output, String _url) {
        // Output carries the user name and _url the password; if either is null, the cleared
        // fields stay empty.
        if (output != null && _url != null) {
            username.setText(output);
            password.setText(_url);
        }
    }

    /** The credentials are stored: on to the home menu. */
    @Override
    public void processFinish(LinkedList result) {
        Intent menu = new Intent(this, MainMenuActivity.class);
        menu.putExtra("user", account);
        startActivity(menu);
        // Closes the login screen so that Back from the home menu does not return to it.
        finish();
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }
}
