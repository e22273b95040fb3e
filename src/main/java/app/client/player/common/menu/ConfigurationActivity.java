/*
 * Lets the user change persisted app settings and run maintenance tasks from one settings screen.
 * onCreate reads each saved value from a ConfigStore, sets the matching switch and, for some
 * switches, a static flag in Constants, and only then attaches listeners that write every change
 * back to the store and to those flags. Buttons start background CategoriesLoadTask jobs behind a
 * progress bar; the task callbacks implemented here remove the bar, show progress toasts or launch
 * the installer for a downloaded package file. Parental control is run through password dialogs
 * that share the pass fields and the processingAClick flag with the switch listener.
 */
package app.client.player.common.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.TaskTypes;
import app.vod.ui.UpdateListener;
import app.vod.ui.TaskCallback;

/**
 * Acts as both the screen and the callback target for the load tasks it starts, so it gets their
 * results through the processFinish overloads and postUpdate.
 */
public class ConfigurationActivity extends AppCompatActivity implements TaskCallback, UpdateListener {
    /**
     * Holds this activity so the anonymous listeners and runnables below can pass it as a Context
     * without qualifying the outer instance.
     */
    private ConfigurationActivity context;
    private UserAccount user;
    /**
     * Replaced with a new main-looper handler on every postUpdate call.
     */
    private Handler handler =  null;

    /**
     * Last text read from a password dialog; checkPassword and validatePassword also reuse pass1
     * for the single password they prompt for.
     */
    private String pass1;
    private String pass2;
    private Switch parentalControl;

    private ConfigStore dbRoutines;
    /**
     * Set when the parental control listener starts handling a change and cleared by the dialog
     * buttons, so the setChecked calls those buttons make do not start a second dialog.
     */
    private boolean processingAClick = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.context = this;
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_configuration_system);
        TextClock tc;
        tc = (TextClock) findViewById(R.id.textClock);

        if (tc != null) {
            // Both the 12 and 24 hour patterns get the same value, so the device's own clock
            // setting has no effect: with the flag on, hour 14 shows as 14; with it off, it shows
            // as 02.
            if (Constants.showTimeAs24Hour) {
                tc.setFormat12Hour("E, dd MMM HH:mm:ss");
                tc.setFormat24Hour("E, dd MMM HH:mm:ss");
            }
            else {
                tc.setFormat12Hour("E, dd MMM hh:mm:ss");
                tc.setFormat24Hour("E, dd MMM hh:mm:ss");
            }
        }

        //get the user's credentials
        user = getIntent().getParcelableExtra("user");
        // These buttons and the switches below share the common focus handlers, which matter when
        // the screen is driven by focus rather than by touch.
        int [] buttonIds = {R.id.config_rebuildall_button,R.id.btn_config_reload_data,R.id.config_reloadapp_button,R.id.config_removeapk_button,R.id.config_flushimagecache_button};

        for (int id : buttonIds) {
            findViewById(id).setOnFocusChangeListener(FocusHandlers.ButtonHandler);
        }

        int [] switchIds = {R.id.config_parentalcontrol,R.id.config_processing_data,R.id.config_flattenmenu_switch,R.id.config_hwonoff,R.id.config_menucountsonoff,R.id.config_flatmenutype2_switch};

        for (int id : switchIds) {
            findViewById(id).setOnFocusChangeListener(FocusHandlers.SwitchHandler);
        }

        final Switch flattenMenu = findViewById(R.id.config_flattenmenu_switch);
        dbRoutines = new ConfigStore();
        // Only "on", in any letter case, turns flattening on, and it always sets REMOVE_MIRROR to
        // match; a missing key counts as off.
        String temp = dbRoutines.retrieveConfigItem("flatten_menu_on_off");
        if (flattenMenu != null) {
            if (temp != null && temp.equalsIgnoreCase("on")) {
                Constants.FLATTEN_MENU = true;
                Constants.REMOVE_MIRROR= true;
                flattenMenu.setChecked(true);
            } else {
                flattenMenu.setChecked(false);
                Constants.FLATTEN_MENU = false;
                Constants.REMOVE_MIRROR=false;
            }
        }
        // Listeners are attached only after the saved state has been applied, so loading the
        // screen does not write values back to the store.
        flattenMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (flattenMenu.isChecked()) {
                    dbRoutines.storeConfigItem("flatten_menu_on_off", "on");
                    dbRoutines.storeConfigItem("remove_mirror_on_off", "on");
                    Constants.FLATTEN_MENU = true;
                    Constants.REMOVE_MIRROR= true;
                } else {
                    dbRoutines.storeConfigItem("flatten_menu_on_off", "off");
                    dbRoutines.storeConfigItem("remove_mirror_on_off", "off");
                    Constants.FLATTEN_MENU = false;
                    Constants.REMOVE_MIRROR= false;
                }
            }
        });

        final Switch switch_flatMenu2 = (Switch) findViewById(R.id.config_flatmenutype2_switch);
        // Unlike the flatten key, this one is compared case-sensitively, so only the exact value
        // "on" enables the style; null or any other value is off.
        String flatMenuStyle2 = dbRoutines.retrieveConfigItem("flatten_menu_type2_on_off");

        if (flatMenuStyle2 == null){
            Constants.FLAT_MENU_STYLE2 =false;
            switch_flatMenu2.setChecked(false);
        }else if (flatMenuStyle2.equals("on")) {
            Constants.FLAT_MENU_STYLE2 = true;
            switch_flatMenu2.setChecked(true);
        }
        else {
            Constants.FLAT_MENU_STYLE2 = false;
            switch_flatMenu2.setChecked(false);
        }

        switch_flatMenu2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_flatMenu2.isChecked()) {
                    dbRoutines.storeConfigItem("flatten_menu_type2_on_off", "on");
                    Constants.FLAT_MENU_STYLE2= true;
                } else {
                    dbRoutines.storeConfigItem("flatten_menu_type2_on_off", "off");
                    Constants.FLAT_MENU_STYLE2= false;
                }
            }
        });

        final Switch processingData = findViewById(R.id.config_processing_data);
         // Stored as "yes" or "no" rather than on/off; it is read case-insensitively.
         temp = dbRoutines.retrieveConfigItem("PROCESSING");
        if (processingData != null) {
            if (temp != null && temp.equalsIgnoreCase("yes")) {
                processingData.setChecked(true);
            } else {
                processingData.setChecked(false);
            }
        }
        processingData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (processingData.isChecked()) {
                    dbRoutines.storeConfigItem("PROCESSING", "yes");
                }
                else {
                    dbRoutines.storeConfigItem("PROCESSING", "no");
                }
            }
        });

        parentalControl = findViewById(R.id.config_parentalcontrol);
        temp = dbRoutines.retrieveConfigItem("parental_control_on_off");
        if (temp != null && temp.equals("on")){
            parentalControl.setChecked(true);
        }
        else{
            parentalControl.setChecked(false);
        }

        //checking status of Parental Control
        temp = dbRoutines.retrieveConfigItem("parental_control_password");
        // This overrides the on/off value read just above: the switch finally shows checked
        // exactly when a non-empty password is stored, whatever the saved on/off value says.
        if (temp == null || temp.length() == 0){
            parentalControl.setChecked(false);
        }
        else{
            //not null, just set the status correctly
            parentalControl.setChecked(true);
        }

        // Never read or changed after this line.
        final int[] needPasswordVerification = {0};
        parentalControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change made through setChecked while a dialog is open is ignored unless the
                // switch is actually pressed, so the dialog buttons can reset the switch without
                // reopening a prompt.
                if (buttonView.isPressed() || !processingAClick) {
                    processingAClick = true;
                    // When the switch is turned off and a password is stored, the stored password
                    // must be entered before protection is dropped; checkPassword restores the
                    // switch if it is wrong.
                    if (!isChecked) {
                        String temp = dbRoutines.retrieveConfigItem("parental_control_password");
                        if (temp!= null)
                            checkPassword(temp);
                    }

                    // Turning the switch on always asks for a new password pair. Turning it off
                    // with no stored password just records "off", because checkPassword was not
                    // shown.
                    if (parentalControl.isChecked()) {
                        showPasswordDialog();
                    } else if (dbRoutines.retrieveConfigItem("parental_control_password") == null) {
                        dbRoutines.storeConfigItem("parental_control_on_off", "off");
                    }
                }
            }
        });


            final Switch menuCounts = findViewById(R.id.config_menucountsonoff);
            // Mirrors the saved menu count setting into Constants so the rest of the app can read
            // it without a store lookup.
            temp = dbRoutines.retrieveConfigItem("config_system_showcountsonmenus");
            if (temp != null && temp.equals("on")) {
                menuCounts.setChecked(true);
                Constants.CONFIG_SHOW_SUBITEM_COUNTS = true;
            } else {
                menuCounts.setChecked(false);
                Constants.CONFIG_SHOW_SUBITEM_COUNTS = false;
            }

            menuCounts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (menuCounts.isChecked()) {
                        dbRoutines.storeConfigItem("config_system_showcountsonmenus", "on");
                        Constants.CONFIG_SHOW_SUBITEM_COUNTS = true;
                    } else {
                        dbRoutines.storeConfigItem("config_system_showcountsonmenus", "off");
                        Constants.CONFIG_SHOW_SUBITEM_COUNTS = false;
                    }
                }
            });


        final Switch hwEnabled = findViewById(R.id.config_hwonoff);
        // The hardware setting is saved as "any" when on and "none" when off; the check on load
        // ignores letter case.
        String hwSetting = dbRoutines.retrieveConfigItem(Constants.VLC_HW);
        if (hwEnabled != null) {
            if (hwSetting != null && hwSetting.equalsIgnoreCase("any")) {
                hwEnabled.setChecked(true);
            } else {
                hwEnabled.setChecked(false);
            }
        }
        hwEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (hwEnabled.isChecked()) {
                    dbRoutines.storeConfigItem(Constants.VLC_HW, "any");
                }
                else {

                    dbRoutines.storeConfigItem(Constants.VLC_HW, "none");
                }
            }
        });


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so the system bars are hidden again after a dialog or another
        // activity returns here.
        UiHelper.HideBars(getWindow(),false);
    }

    /**
     * Asks for confirmation first; the progress bar and the REPLACE_APP task start only after Yes,
     * and processFinish(String, String) later receives the downloaded file.
     */
    public void retrieveApp(View view){
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            UiHelper.addProgressBar(context,R.id.rootlayout);
                            CategoriesLoadTask task = new CategoriesLoadTask(context, context.getApplication().getFilesDir().getAbsolutePath(), user, context, TaskTypes.RequestType.REPLACE_APP, -1);
                            task.execute();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Downloading may take a few minutes. Are you sure you wish to continue?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        catch (Exception ex){
            UiHelper.removeProgressBar(this,R.id.rootlayout);
            ex.printStackTrace();
        }
    }

    //this method simply flushes the images from the cache
    public void flushImageCache(View view){
        // Passes the cache directory itself, so the directory is removed along with its contents.
        deleteDirectoryTree(this.context.getCacheDir());
        UiHelper.cToast("Cache cleared", this.context, this.context, Toast.LENGTH_SHORT);
    }

    /**
     * Works depth-first: all children of a directory are deleted before the directory, because
     * File.delete removes only empty directories. A plain file is deleted directly.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteDirectoryTree(child);
        Log.d("DELETING", fileOrDirectory.getName());
        fileOrDirectory.delete();
    }

    public void reloadData(View view){
        try {
            UiHelper.addProgressBar(this,R.id.rootlayout);
            CategoriesLoadTask task = new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this,TaskTypes.RequestType.CHECK_ALL_DATA, -1);
            // Requests a reload even when the data would otherwise be judged current, then starts
            // the task; the callbacks below remove the progress bar.
            task.forceDataReload(true);
            task.execute();
        }
        catch (Exception ex){
            UiHelper.removeProgressBar(this,R.id.rootlayout);
            ex.printStackTrace();
        }
    }

    public void rebuildDB(View view){
        try {
            UiHelper.addProgressBar(this,R.id.rootlayout);
            // Same flow as reloadData, but asks the task to wipe and rebuild the local database.
            CategoriesLoadTask task = new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.WIPE_REBUILD_DB, -1);
            task.execute();
        }
        catch (Exception ex){
            UiHelper.removeProgressBar(this,R.id.rootlayout);
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog that sets a new parental control password by asking for it twice.
     */
    public void showPasswordDialog(){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.parental_lock, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.config_parent_pass1);
        final EditText userInput2 = (EditText) promptsView.findViewById(R.id.config_parent_pass2);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                pass1 = userInput.getText().toString();
                                pass2 = userInput2.getText().toString();
                                // On a mismatch nothing is saved and the switch goes back to off;
                                // on a match the password is stored and control is marked on.
                                if (!pass1.equals(pass2)){
                                    UiHelper.cToast("Passwords did not match", context, context, Toast.LENGTH_SHORT);
                                    //reset the switch
                                    parentalControl.setChecked(false);
                                    dbRoutines.storeConfigItem("parental_control_on_off", "off");
                                }
                                else{
                                    parentalControl.setChecked(true);
                                    dbRoutines.storeConfigItem("parental_control_password",pass1);
                                    dbRoutines.storeConfigItem("parental_control_on_off", "on");
                                }
                               // Cleared only after setChecked above, so the listener triggered by
                               // that call still sees the flag set and does nothing.
                               processingAClick=false;
                            }
                        })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                // Unchecking before clearing the flag keeps the listener from
                                // acting on this reset.
                                parentalControl.setChecked(false);
                                processingAClick =false;
                                dbRoutines.storeConfigItem("parental_control_on_off", "off");
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
    }

    /**
     * Asks for the stored password before parental control may be turned off. A wrong entry or
     * Cancel turns the switch back on.
     */
    public void checkPassword(String storedPassword){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.parental_lock_pass, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.config_parent_pass3);

                alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                pass1= userInput.getText().toString();
                                // The typed text must exactly equal the stored value, case
                                // included.
                                if (!pass1.equals(storedPassword)){
                                    UiHelper.cToast("Incorrect password", context, context, Toast.LENGTH_SHORT);
                                    //reset the switch
                                    parentalControl.setChecked(true);
                                    dbRoutines.storeConfigItem("parental_control_on_off", "on");
                                    processingAClick = false;
                                }
                                else{
                                    parentalControl.setChecked(false);
                                    dbRoutines.storeConfigItem("parental_control_on_off", "off");
                                    // The password is removed along with turning control off, so
                                    // the next time the screen opens the switch loads as
                                    // unchecked.
                                    dbRoutines.removeConfigItem("parental_control_password");
                                    processingAClick = false;
                                }

                            }
                        })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                parentalControl.setChecked(true);
                                dbRoutines.storeConfigItem("parental_control_on_off", "on");
                                processingAClick = false;
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Gate for another screen: the given intent starts only when the typed password matches. A
     * mismatch or Cancel just closes the dialog, with no message.
     */
    public void validatePassword(String storedPassword, final Intent next){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.parental_lock_pass, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.config_parent_pass3);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        pass1= userInput.getText().toString();
                        // Matching is exact and case-sensitive.
                        if (pass1 != null && pass1.equals(storedPassword)){
                            startActivity(next);
                        }

                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Deletes the downloaded package file kept in the app's external files directory, using the
     * same file name as the one in the configured download location.
     */
    public void removeAPK(View view){
        String apkLocation = this.context.getString(R.string.apkloc);
        // Keeps only the text after the last slash, so "a/b/x.apk" gives "x.apk"; with no slash,
        // lastIndexOf returns -1 and the whole string is used.
        String cFileName = apkLocation.substring(apkLocation.lastIndexOf("/") + 1);
        String abPath = this.context.getExternalFilesDir(null).getAbsolutePath();
        if (!abPath.endsWith("/")) abPath += "/";
        abPath += cFileName;
        File installFile = new File(abPath);
        installFile.delete();
        // The result is judged by whether the file still exists, not by the return value of
        // delete. A file that was never there also reports success.
        if (installFile.exists() ){
            //show a toast
            UiHelper.cToast("Failed to delete file", this.context, this.context, Toast.LENGTH_SHORT);
        }
        else {
            UiHelper.cToast("Files cleaned", this.context, this.context, Toast.LENGTH_SHORT);
        }
    }


    //interface functions
    @Override
    public void processFinish(LinkedList groups) {
        // The list of groups is not used; this callback only ends the busy state begun by
        // reloadData or rebuildDB.
        UiHelper.removeProgressBar(this,R.id.rootlayout);
    }

    /**
     * Control packet results are ignored on this screen.
     */
    @Override
    public void processFinish(ControlPacket cp, boolean isSuccessful) {

    }

    @Override
    public void postUpdate(String str, boolean last) {
        // May be called from a worker thread, so the toast and the progress bar change are posted
        // to the main looper. The values are copied into final locals so the runnable can use
        // them.
        handler = new Handler(getMainLooper());
        final String tmp = str;
        final boolean isLast = last;
        handler.post(new Runnable(){
            @Override
            public void run() {
                UiHelper.cToast(tmp, context, context, Toast.LENGTH_SHORT);
                // Only the update marked as last removes the spinner; earlier ones just show their
                // message.
                if (isLast) UiHelper.removeProgressBar(context,R.id.rootlayout); //remove the spinner
            }
        });
    }

    @Override
    public void processFinish(String error, String filePath) {
        UiHelper.removeProgressBar(this,R.id.rootlayout);
        // The installer is launched only when there is no error and a file path; otherwise,
        // removing the progress bar is all this callback does.
        if (error == null && filePath != null) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);

                    File pathAndFile = new File(filePath);

                    // From API 24 a plain file URI cannot be handed to another app, so a content
                    // URI from the FileProvider is used, with authority "<package
                    // name>.fileprovider" and read permission granted. Older versions use the file
                    // URI directly.
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        Uri contentUri = FileProvider.getUriForFile(this.context, this.context.getApplicationContext().getPackageName() + ".fileprovider", pathAndFile);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(pathAndFile), "application/vnd.android.package-archive");
                    }

                    startActivity(intent);
                    // Closes every activity of this task in the back stack once the installer has
                    // been started.
                    finishAffinity();
                } catch (Exception ex) {
                    UiHelper.cToast("An error occured downloading the file or installing it", this.context, this.context, Toast.LENGTH_SHORT);
                    ex.printStackTrace();
                }
        }
    }

}
