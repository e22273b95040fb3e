/*
 * Shows the splash layout, sets up a shared image loader, and starts a remote-config load when a
 * decoded domain string passes a check against a second decoded string. The load reports back
 * through processFinish(LinkedList). That method opens IntroPlayerActivity when
 * Constants.LAF_INTRO names a custom intro. Otherwise it applies the look-and-feel to the
 * background and starts a thread that waits about three seconds before moving on. The hand-off
 * reads the same stored VPN setting that IntroPlayerActivity uses, and the other two callbacks do
 * nothing here.
 */
package app.vod.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import com.brivetor.player.common.AppUtils;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import app.client.player.common.menu.VpnHelper;

import security.strings.StringDecryptor;

public class SplashActivity  extends AppCompatActivity implements TaskCallback {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The Picasso instance is static in Constants and built once per process, so later
        // creations of this activity reuse it.
        if (Constants.picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(this.getApplicationContext());
            builder.downloader(new OkHttp3Downloader(Constants.getUnsafeOkHttpClient()));
            Constants.picasso =builder.build();
        }
        String checkstring = StringDecryptor.decryptString ( this.getResources().getString(
                R.string.domain));

        // The config load starts only when the mashed domain string equals the decoded check
        // string; otherwise no load is made from here.
        if (AppUtils.MashString(checkstring).equals(StringDecryptor.decryptString(getResources().getString(
                R.string.checkstring)))) {
            try{
                // Passing this activity as the callback routes the task's result back to
                // processFinish below.
                CategoriesLoadTask pvt=new CategoriesLoadTask(this,this.getFilesDir().getAbsolutePath(),null,this, TaskTypes.RequestType.REMOTE_CONFIG,-1);
                pvt.execute();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Hide the system bars.
        UiHelper.HideBars(getWindow(), false);
    }


    @Override
    public void processFinish(LinkedList result) {
        // play the intro movie when a custom intro is set, else show the splash and continue
        String checkstring = StringDecryptor.decryptString ( this.getResources().getString(
                R.string.domain));
        String defaultIntro;
        // The default intro path comes from the domain string: a value ending in
        // api/home.php?action=appinfo has that part replaced by mp4/, and any other value has
        // payload.json replaced by mp4/.
        if (checkstring.endsWith("=appinfo")){
            defaultIntro=checkstring.replace("api/home.php?action=appinfo","mp4/");
        } else defaultIntro=checkstring.replace("payload.json", "mp4/");
        // A custom intro plays only when LAF_INTRO is non-blank and differs, ignoring case, from
        // the derived default, so the default folder path alone never starts the player.
        if (Constants.LAF_INTRO!=null&&Constants.LAF_INTRO.trim().length()>0
                &&!(Constants.LAF_INTRO.equalsIgnoreCase(defaultIntro))
        ) {
            Intent intent = new Intent(this, IntroPlayerActivity.class);
            startActivity(intent);
        } else {
            Constants.handleLAFOverLoad(findViewById(R.id.backgroundlayout));
            // start a thread to sleep this page for 3 seconds and then continue to MainActivity
            Thread mythread = new Thread() {
                int wait = 0;

                @Override
                public void run() {
                    try {
                        super.run();
                        // 500 * 6 is 3000 ms, reached after 30 sleeps of 100 ms; because wait
                        // drops to 0 on each failed check, the thread moves on only after 30
                        // passes in a row.
                        while (wait < 500 * 6) {
                            sleep(100);
                            wait += 100;
                            // restart the wait while the domain check fails
                            String checkstring = StringDecryptor.decryptString ( getResources().getString(
                                    R.string.domain));
                            if (!AppUtils.MashString(checkstring).equals(StringDecryptor.decryptString(getResources().getString(
                                    R.string.checkstring)))) {
                                wait = 0;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("EXc=" + e);
                    } finally {
                        // Same choice as in IntroPlayerActivity.startMainActivity: off unless the
                        // flag is set and the stored item reads on.
                        String config_vpnonlogon="off";
                        if (Constants.SHOWVPNONLOGON)
                        {   ConfigStore pc = new ConfigStore();
                            pc.setThePath(getApplication().getFilesDir().getAbsolutePath());
                            config_vpnonlogon = pc.retrieveConfigItem("config_vpn_on_logon");}
                        if(config_vpnonlogon!=null && config_vpnonlogon.equalsIgnoreCase("on"))
                        {
                            Intent in = new Intent(SplashActivity.this,
                                    VpnHelper.class);
                            in.putExtra("fromlogon", "logon");
                            startActivity(in);
                            finish();
                        } else {


                            // start main activity here.
                            Intent in = new Intent(SplashActivity.this,
                                    MainActivity.class);

                            startActivity(in);
                            finish();
                        }
                    }
                }
            };
            mythread.start();
        }
        // Runs in both branches and stores the decoded domain string in Constants.
        Constants.GET_AAC_CODECS=checkstring;
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {

    }

    @Override
    public void processFinish(String output, String _url) {

    }
}
