/*
 * Decides, half a second after start-up, whether the user must see a consent dialog before the
 * menu. checkConsent posts a delayed task that reads the "OKTERMO" flag from the "GDPR"
 * preferences. If the flag is unset and the phone's country is not Brazil, the task shows a dialog
 * whose text comes from a raw resource; otherwise it goes straight to the activity's menu. The
 * dialog buttons store the answer through setAccepted and then either close the activity or open
 * the menu. The public brazil field is written by that task and read by the activity to hide its
 * revoke button.
 */
package doug.nasc.placas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import setget.luzpainel.R;

public class ConsentManager {
    MainActivity activity;
    /**
     * Reset to false on every run of the checkConsent task, and set true only when terms are not
     * yet accepted and the country is BR or BRA.
     */
    public boolean brazil;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so the
     * delayed consent task runs on that thread.
     */
    Handler handler;

    public ConsentManager(MainActivity activity)
    {
        new ArrayList<String>(Arrays.asList("AT", "AUT", "BE", "BEL", "BG", "BGR", "HR", "HRV", "CY", "CYP", "CZ", "CZE", "DK", "DNK", "EE", "EST", "FI", "FIN", "FR", "FRA", "DE", "DEU", "GR", "GRC", "HU", "HUN", "IS", "ISL", "IE", "IRL", "IT", "ITA", "LV", "LVA", "LI", "LIE", "LT", "LTU", "LU", "LUX", "MT", "MLT", "NL", "NLD", "NO", "NOR", "PL", "POL", "PT", "PRT", "RO", "ROU", "SK", "SVK", "SI", "SVN", "ES", "ESP", "SE", "SWE", "GB", "GBR"));
        handler = new Handler();
        brazil = false;
        this.activity = activity;
    }

    /**
     * The flag defaults to false when it was never written, so a first launch counts as not
     * accepted.
     */
    public boolean hasAcceptedTerms() {
        SharedPreferences savedData = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        boolean acesso = savedData.getBoolean("OKTERMO", false);
        return acesso;
    }

    /**
     * Returns an upper-case country code, or null when neither source gives one or any call
     * throws. An empty network country comes back as "", which later fails the Brazil test just as
     * null does.
     */
    public String getSimCountry(){
        try
        {
            final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            // A non-empty SIM country comes first; the network country is used only on non-CDMA phones.
            // Upper-cased with Locale.US so the "BR" check does not depend on the device language.
            if (simCountry != null && !simCountry.trim().isEmpty()) {
                return simCountry.trim().toUpperCase(Locale.US);
            }
            if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null) {
                    return networkCountry.trim().toUpperCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

    /**
     * commit writes synchronously, so the stored answer is on disk before the button handler goes
     * on to close the activity or open the menu.
     */
    public void setAccepted(boolean value) {
        SharedPreferences savedData = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedData.edit();
        editor.putBoolean("OKTERMO", value);
        editor.commit();
    }

    /**
     * menuAfterYes is true for the start-up prompt and false for the revoke button, where the menu
     * is already showing. Any exception while reading the resource or building the dialog is
     * swallowed, so in that case no dialog appears.
     */
    public void showConsentDialog(String noButton, String yesButton, final boolean menuAfterYes)
    {
        try
        {
            Resources res = activity.getResources();
            InputStream in_s = res.openRawResource(R.raw.consent);

            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();
            // The bytes are decoded with the platform default charset.
            String text = new String(b);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(activity.getString(R.string.app_name));
            // Back and outside taps cannot dismiss the dialog, so the user has to choose one of
            // the two buttons.
            builder.setCancelable(false);

            TextView tv = new TextView(activity);

            int marginSide = 5;
            tv.setPadding(marginSide,0,marginSide-1,0);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            // Linkify adds clickable spans for web URLs, and LinkMovementMethod is what makes
            // those spans react to taps inside the TextView.
            Spannable textToSpan = new SpannableString(text);
            Linkify.addLinks(textToSpan, Linkify.WEB_URLS);
            tv.setText(textToSpan);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setView(tv);

            builder.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing false means the next launch asks again; the activity is then closed
                    // through its own onDestroy.
                    setAccepted(false);
                    activity.onDestroy();
                }
            });
            builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setAccepted(true);
                    if (menuAfterYes) activity.showMenu();
                }
            });
            builder.show();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Example: a SIM reporting "br" becomes "BR", so brazil is set true, no dialog appears and the
     * menu opens. A SIM reporting "de", or no country at all, leads to the dialog instead, and the
     * menu then opens only from its YES button.
     */
    public void checkConsent() {
        handler.postDelayed(new Runnable() {
            public void run() {
                brazil = false;
                if (!hasAcceptedTerms()) {
                    String simCountry = null;
                    try {
                        simCountry = getSimCountry();
                    } catch (Exception e) {

                    }
                    if (simCountry != null &&
                            (simCountry.equals("BR") || simCountry.equals("BRA"))) {
                        brazil = true;
                    } else {
                        showConsentDialog("NO, Leave.", "YES, Continue.", true);
                        // This return skips showMenu, because the dialog's positive button opens
                        // the menu itself.
                        return;
                    }
                }
                activity.showMenu();
            }
        }, 500); //exibicao atrasada do aviso de consentimento
    }
}
