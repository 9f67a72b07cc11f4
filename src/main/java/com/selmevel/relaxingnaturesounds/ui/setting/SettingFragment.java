/*
 * Builds the settings screen: it inflates the layout, binds its rows and sends every tap through
 * one onClick switch keyed on view id. A tap either opens another screen or an external app
 * through an intent, flips the saved notification flag together with its Firebase topic
 * subscription, or opens a lazily built dialog for picking the default home screen. The home
 * choice and the notification flag are kept in MyPrefs. After any change, setUserSelectedOption
 * recomputes the label under the home row from the stored choice. Views must be bound in
 * onCreateView before onActivityCreated attaches listeners and fills in state.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.credits.CreditsActivity;
import com.selmevel.relaxingnaturesounds.ui.feedback.FeedbackActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.browser.BrowserActivity;
import com.selmevel.relaxingnaturesounds.utils.Fonts;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

/**
 * Serves as the click listener for every row, the notification switch and the three dialog radio
 * buttons, so each id wired up here needs a matching case in onClick.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * ButterKnife fills these fields in bind, and bindingViews then assigns them again with
     * findViewById; both look up the same ids inside rootView.
     */
    @BindView(R.id.linear_settings_default_home)
    LinearLayout linear_settings_default_home;
    @BindView(R.id.linear_settings_aboutus)
    LinearLayout linear_settings_aboutus;
    @BindView(R.id.linear_settings_support)
    LinearLayout linear_settings_support;
    @BindView(R.id.linear_settings_rateus)
    LinearLayout linear_settings_rateus;
    @BindView(R.id.linear_settings_privacy)
    LinearLayout linear_settings_privacy;
    @BindView(R.id.linear_settings_terms)
    LinearLayout linear_settings_terms;
    @BindView(R.id.linear_settings_credits)
    LinearLayout linear_settings_credits;
    @BindView(R.id.linear_settings_feedback)
    LinearLayout linear_settings_feedback;
    @BindView(R.id.switch_settings_notification)
    Switch switch_settings_notification;
    @BindView(R.id.txt_settting_user_selected_option)
    TextView txt_settting_user_selected_option;
    /**
     * Kept in a field so bindingViews can search the inflated layout after onCreateView has
     * created it.
     */
    View rootView;
    /**
     * Created on the first tap of the default-home row and reused afterwards; the three radio
     * fields below stay null until that first tap.
     */
    AlertDialog alertDialogForDefault;
    AppCompatRadioButton radio_settings_home,radio_settings_favorite,radio_settings_download;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, rootView);
        bindingViews();
        return rootView;
    }

    private void bindingViews() {
        linear_settings_rateus=rootView.findViewById(R.id.linear_settings_rateus);
        linear_settings_support=rootView.findViewById(R.id.linear_settings_support);
        linear_settings_terms=rootView.findViewById(R.id.linear_settings_terms);
        linear_settings_privacy=rootView.findViewById(R.id.linear_settings_privacy);
        linear_settings_aboutus=rootView.findViewById(R.id.linear_settings_aboutus);
        linear_settings_credits=rootView.findViewById(R.id.linear_settings_credits);
        linear_settings_feedback=rootView.findViewById(R.id.linear_settings_feedback);
        switch_settings_notification=rootView.findViewById(R.id.switch_settings_notification);
        linear_settings_default_home=rootView.findViewById(R.id.linear_settings_default_home);
        txt_settting_user_selected_option=rootView.findViewById(R.id.txt_settting_user_selected_option);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addClickListner();
        setUserSelectedOption();
        // The switch starts from the saved flag and is written back only when the user taps it.
        switch_settings_notification.setChecked(MyPrefs.getInstance(getContext()).getNotificationStatus());
    }

    private void addClickListner() {
        linear_settings_rateus.setOnClickListener(this);
        linear_settings_support.setOnClickListener(this);
        linear_settings_terms.setOnClickListener(this);
        linear_settings_privacy.setOnClickListener(this);
        linear_settings_aboutus.setOnClickListener(this);
        linear_settings_feedback.setOnClickListener(this);
        linear_settings_credits.setOnClickListener(this);
        linear_settings_default_home.setOnClickListener(this);
        // The switch gets a click listener, not a checked-change listener, so the setChecked call
        // in onActivityCreated does not trigger a save or a topic change.
        switch_settings_notification.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_settings_default_home:
                // Built only once, so the fonts are applied here a single time, and later taps
                // reuse the same dialog and radio views.
                if(alertDialogForDefault==null){
                    AlertDialog.Builder builder=new AlertDialog.Builder(requireContext());
                    // Inflated with a null root because the dialog, not a parent in this layout,
                    // hosts the view.
                    View view= getLayoutInflater().inflate(R.layout.view_settings_default_selection, null);
                    builder.setView(view);
                    builder.setTitle("Select Default Home Screen:");
                    alertDialogForDefault=builder.create();
                    radio_settings_home=view.findViewById(R.id.radio_settings_home);
                    radio_settings_favorite=view.findViewById(R.id.radio_settings_favorite);
                    radio_settings_download=view.findViewById(R.id.radio_settings_download);
                    radio_settings_home.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                    radio_settings_favorite.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                    radio_settings_download.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                }
                // Any stored value other than DEFAULT_WALLPAPER (home) and DOWNLOAD_WALLPAPER,
                // including FAVORITE_WALLPAPER, selects favorite.
                int userSelectedOption= MyPrefs.getInstance(getContext()).getFirstPageForUser();
                if(userSelectedOption==MyUtils.DEFAULT_WALLPAPER){
                    radio_settings_home.setChecked(true);
                }else if(userSelectedOption==MyUtils.DOWNLOAD_WALLPAPER) {
                    radio_settings_download.setChecked(true);
                }else {
                    radio_settings_favorite.setChecked(true);
                }
                // These listeners are set again on every open, but setOnClickListener replaces the
                // previous listener, so a tap is still handled once.
                radio_settings_home.setOnClickListener(this);
                radio_settings_favorite.setOnClickListener(this);
                radio_settings_download.setOnClickListener(this);
                alertDialogForDefault.show();
                break;
            case R.id.linear_settings_rateus:
                // Builds the store listing address from this app's package name, so it follows the
                // id the app is installed under; ACTION_VIEW lets the system choose an app to open
                // it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.linear_settings_support:
                // ACTION_SEND with a recipient and a subject hands off to any app that accepts the
                // type, and the message body is left for the user to write.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/email");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion");
                startActivity(emailIntent);
                break;
            case R.id.linear_settings_terms:
                // Both legal pages open in BrowserActivity with only TITLE and URL set, so IS_PAGE
                // falls back to true and each one loads as an ordinary page.
                startActivity(new Intent(requireContext(), BrowserActivity.class).putExtra(BrowserActivity.TITLE, "Terms & Conditions").putExtra(BrowserActivity.URL, "https://legal.example/terms.html"));
                break;
            case R.id.linear_settings_privacy:
                startActivity(new Intent(requireContext(), BrowserActivity.class).putExtra(BrowserActivity.TITLE, "Privacy Policy").putExtra(BrowserActivity.URL, "https://drive.google.com/open?id=PRIVACY_POLICY_FILE_ID"));
                break;
            case R.id.linear_settings_aboutus:
                Uri uriweb = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                startActivity(new Intent(Intent.ACTION_VIEW, uriweb));
                break;
            case R.id.linear_settings_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.switch_settings_notification:
                Log.d("check",""+switch_settings_notification.isChecked());
                // isChecked already holds the new state here, because a switch toggles itself
                // before it notifies its click listener.
                MyPrefs.getInstance(getContext()).saveNotificationStatus(switch_settings_notification.isChecked());
                // The topic subscription follows the switch: on subscribes to the topic, off
                // unsubscribes from the same topic string.
                if(switch_settings_notification.isChecked()){
                    FirebaseMessaging.getInstance().subscribeToTopic("com.selmevel.omchaunting");

                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("com.selmevel.omchaunting");
                }
                break;
            case R.id.linear_settings_credits:
                startActivity(new Intent(getContext(), CreditsActivity.class));
                break;
            case R.id.radio_settings_home:
                // The values must match the mapping read when the dialog opens and the text that
                // MyUtils.getStringForDefault produces. The label refreshes at once, but
                // the dialog stays open.
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(MyUtils.DEFAULT_WALLPAPER);
                setUserSelectedOption();
                break;
            case R.id.radio_settings_favorite:
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(MyUtils.FAVORITE_WALLPAPER);
                setUserSelectedOption();
                break;
            case R.id.radio_settings_download:
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(MyUtils.DOWNLOAD_WALLPAPER);
                setUserSelectedOption();
                break;

        }
    }

    /**
     * Turns the saved choice into display text through MyUtils. It runs once at start and again
     * after each radio tap, so the label keeps matching what is stored.
     */
    private void setUserSelectedOption() {
        String stringForDefault = MyUtils.getStringForDefault(getContext());
        txt_settting_user_selected_option.setText(stringForDefault);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
