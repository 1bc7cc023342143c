/*
 * Shows an editable form for a Setting passed in the arguments, plus read-only device and build
 * information, and hands the edited Setting back to the hosting activity. onAttach requires the
 * activity to implement OnDebugSettingFragmentListener. onCreateView then fills the editors from
 * the argument Setting. The save button validates the portal URL, copies every editor, spinner and
 * switch value into that same Setting object, marks it modified and calls onUpdateDebugSetting.
 * The info lines read instead from the Setting held by SettingController and from a player
 * instance created only to query its version and identifier, and the email button sends the same
 * information as plain text through a chooser.
 */
package com.evlazo.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.evlazo.android.BuildConfig;
import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.util.Util;
import com.evlazo.android.service.ToastService;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;

public class DebugSettingFragment extends BaseFragment {

    /**
     * Argument key for the Setting; newInstance writes it and onCreateView reads it, so the
     * fragment must be created through newInstance or otherwise be given arguments holding this
     * key.
     */
    public static final String BUNDLE_KEY_SETTING = "BUNDLE_KEY_SETTING";

    private static final String TAG                         = DebugSettingFragment.class.getSimpleName();

    /**
     * The Setting being edited; the save handler changes this object in place before passing it to
     * the listener.
     */
    private Setting mSetting;
    private EditText mPortalUrlEditText;
    private EditText mDrmCasUrlEt;
    private EditText mDrmCasPortEt;
    private EditText mPortalSubPageEditText;
    private EditText mDrmCasIdEt;
    private Button mSettingSaveButton;
    private Spinner mRenderingMethodSpinner;
    private Spinner mDecoderVideoSpinner;
    private Spinner mDecoderAudioSpinner;
    private Switch mShowStreamInfoSwitch;

    private TextView mPortalUrl;
    private TextView mPortalSubPage;
    private TextView mVerimatrixUrl;
    private TextView mVerimatrixPort;
    private TextView mGitHash;
    private TextView mInfoPlayer;
    private TextView mFlavour;
    private TextView mVersionName;
    private TextView mVersionCode;
    private TextView mApplicationId;
    private TextView mMac;
    private TextView mDeviceName;
    private TextView mDRMId;
    private TextView mSerial;
    private TextView mParentalControl;
    private TextView mFokusOnVersion;
    private TextView mDecoderAudio;
    private TextView mDecoderVideo;
    private Button mDebugInfoDeviceSendEmailButton;
    private Button mDebugInfoDumpDatabase;

    /**
     * Becomes true in onCreateView only when the argument Setting has a non-empty MAC address, and
     * nothing resets it to false; it decides whether the serial, DRM and version lines show values
     * or the "Not generated yet" text.
     */
    private boolean mIsDataPopulated        = false;

    private EditText                        mRedirectServiceUrl;
    /**
     * The host activity, cast in onAttach; the save handler calls it.
     */
    private OnDebugSettingFragmentListener mListener;


    /**
     * Stores the Setting with putSerializable, so it must be Serializable; keeping it in the
     * argument Bundle means a fragment recreated by the framework still finds it in onCreateView.
     */
    public static DebugSettingFragment newInstance(Setting setting) {

        DebugSettingFragment debugSettingFragment = new DebugSettingFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_KEY_SETTING, setting);
        debugSettingFragment.setArguments(arguments);

        return debugSettingFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with IllegalArgumentException, so a host without the callback is
        // caught before the save button could ever reach mListener.
        if (!(activity instanceof OnDebugSettingFragmentListener)) {
            throw new IllegalArgumentException(activity.toString() + " does not implement the callback interface");
        }

        this.mListener = (OnDebugSettingFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debug_settings, container, false);

        // Requires arguments holding BUNDLE_KEY_SETTING, as newInstance provides; without them
        // getArguments() returns null and this line throws.
        this.mSetting = (Setting) this.getArguments().getSerializable(BUNDLE_KEY_SETTING);

        this.mSettingSaveButton = (Button) view.findViewById(R.id.fragment_debug_setting_save);
        this.mPortalUrlEditText = (EditText)view.findViewById(R.id.fragment_debug_setting_portalurl_et);
        this.mPortalUrlEditText.setText(this.mSetting.getPortalClientUrl());

        this.mPortalSubPageEditText = (EditText)view.findViewById(R.id.fragment_debug_setting_portalpath_et);
        this.mPortalSubPageEditText.setText(this.mSetting.getPortalClientSubPage());

        this.mDrmCasIdEt = (EditText)view.findViewById(R.id.fragment_debug_setting_drmname_et);
        this.mDrmCasIdEt.setText(this.mSetting.getDrmCasId());

        this.mDrmCasUrlEt = (EditText)view.findViewById(R.id.fragment_debug_setting_drmurl_et);
        this.mDrmCasUrlEt.setText(this.mSetting.getDrmCasUrl());

        this.mDrmCasPortEt = (EditText)view.findViewById(R.id.fragment_debug_setting_drmport_et);
        // Concatenating with "" turns the int port into text, for example 8080 becomes "8080"; the
        // same concatenation on the redirect URL below turns a null value into the text "null".
        this.mDrmCasPortEt.setText("" + this.mSetting.getDrmCasPort());

        this.mRedirectServiceUrl = (EditText)view.findViewById(R.id.fragment_debug_redirect_routerUrl);
        this.mRedirectServiceUrl.setText("" + this.mSetting.getRedirectRouterUrl());

        // Only a non-null, non-empty MAC address counts as populated data; an empty string leaves
        // the flag false.
        if(mSetting.getMacAddress() != null && !"".equals(mSetting.getMacAddress())){
            mIsDataPopulated = true;
        }

        // The handler reads the spinner and switch fields, which are assigned further down in this
        // method; that works because a click can only arrive after onCreateView has returned.
        this.mSettingSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastService toastService;

                // All changes happen only when Util.validateUrl accepts the portal URL; on
                // rejection mSetting is left untouched and only a toast appears.
                if (Util.validateUrl(mPortalUrlEditText.getText().toString())) {
                    mSetting.setPortalClientUrl(mPortalUrlEditText.getText().toString());

                    mSetting.setPortalClientSubPage(mPortalSubPageEditText.getText().toString());

                    // "" + getText() converts the editable text to a String.
                    mSetting.setDrmCasUrl("" + mDrmCasUrlEt.getText());
                    mSetting.setDrmCasId("" + mDrmCasIdEt.getText());

                    mSetting.setRedirectRouterUrl(mRedirectServiceUrl.getText().toString());

                    // Defaults to AUTOMATIC so a position outside 0 to 6 still yields a value; the
                    // cases must follow the order of renderingMethodArray below, for example
                    // position 4, labelled "3G HYBRID", maps to HYBRID_FULL.
                    RenderingMethod renderingMethod = RenderingMethod.AUTOMATIC;

                    switch (mRenderingMethodSpinner.getSelectedItemPosition()) {
                        case 0:
                            renderingMethod = RenderingMethod.AUTOMATIC;
                            break;
                        case 1:
                            renderingMethod = RenderingMethod.AUTOMATIC_APILEVEL21;
                            break;
                        case 2:
                            renderingMethod = RenderingMethod.NATIVE;
                            break;
                        case 3:
                            renderingMethod = RenderingMethod.HYBRID;
                            break;
                        case 4:
                            renderingMethod = RenderingMethod.HYBRID_FULL;
                            break;
                        case 5:
                            renderingMethod = RenderingMethod.HYBRID_FULL_APILEVEL21;
                            break;
                        case 6:
                            renderingMethod = RenderingMethod.HYBRID_FULL_TEST;
                            break;
                    }

                    mSetting.setRenderingMethod(renderingMethod);

                    mSetting.setShowMediaPlayerStreamingInfo(mShowStreamInfoSwitch.isChecked());

                    // parseInt throws NumberFormatException for empty text, non-digits or a number
                    // beyond int range, and each of these stores port 80; the text "8443" stores
                    // 8443.
                    try {
                        mSetting.setDrmCasPort(Integer.parseInt("" + mDrmCasPortEt.getText()));
                    } catch (NumberFormatException e) {
                        mSetting.setDrmCasPort(80);
                    }

                    // Spinner order is AUTOMATIC (3), HARDWARE (2), SOFTWARE (1)
                    int videoDecoder = 1;
                    // Example: a selection at position 1 gives 2; with no matching position the
                    // initial 1 is kept.
                    switch (mDecoderVideoSpinner.getSelectedItemPosition()) {
                        case 0:
                            videoDecoder = 3;
                            break;
                        case 1:
                            videoDecoder = 2;
                            break;
                        case 2:
                            videoDecoder = 1;
                            break;
                    }
                    mSetting.setFoMediaPlayerVideoDecoder(videoDecoder);

                    // Same position-to-code mapping as the video decoder; the loading code further
                    // down must invert it, so both places change together.
                    int audioDecoder = 1;
                    switch (mDecoderAudioSpinner.getSelectedItemPosition()) {
                        case 0:
                            audioDecoder = 3;
                            break;
                        case 1:
                            audioDecoder = 2;
                            break;
                        case 2:
                            audioDecoder = 1;
                            break;
                    }
                    mSetting.setFoMediaPlayerAudioDecoder(audioDecoder);

                    // Both flags are set on every successful save, even when no field changed.
                    mSetting.setPortalClientUrlModified(true);
                    mSetting.setSettingsModified(true);

                    // The listener receives the same mSetting instance that was edited; persisting
                    // or applying it is left to the host.
                    mListener.onUpdateDebugSetting(mSetting);


                } else {

                    toastService = new ToastService();
                    toastService.showToast(DebugSettingFragment.this.getActivity(), getString(R.string.debugsetting_toast_error_invalidclientportal), Toast.LENGTH_SHORT);
                }

            }
        });

        this.mRenderingMethodSpinner = (Spinner)view.findViewById(R.id.fragment_debug_setting_renderingmethod);
        // The order of these labels defines positions 0 to 6, which both the save switch and the
        // selection chain below rely on.
        String renderingMethodArray[] = {"2G AUTOMATIC", "2G AUTOMATIC_BELOW_APILEVEL21_USE_NATIVE", "2G NATIVE", "2G HYBRID", "3G HYBRID", "3G HYBRID_BELOW_APILEVEL21_USE_NATIVE", "3G HYBRID_TEST"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, renderingMethodArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mRenderingMethodSpinner.setAdapter(spinnerArrayAdapter);

        // Inverse of the save mapping, for example HYBRID_FULL_APILEVEL21 selects position 5;
        // AUTOMATIC and any value not listed fall to position 0.
        if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID){
            this.mRenderingMethodSpinner.setSelection(3);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.NATIVE){
            this.mRenderingMethodSpinner.setSelection(2);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL){
            this.mRenderingMethodSpinner.setSelection(4);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL_APILEVEL21){
            this.mRenderingMethodSpinner.setSelection(5);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL_TEST){
            this.mRenderingMethodSpinner.setSelection(6);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.AUTOMATIC_APILEVEL21){
            this.mRenderingMethodSpinner.setSelection(1);
        } else {
            this.mRenderingMethodSpinner.setSelection(0);
        }

        this.mDecoderVideoSpinner = (Spinner)view.findViewById(R.id.fragment_debug_setting_videoDecoder);
        String videoDecoderArray[] = {"AUTOMATIC", "HARDWARE", "SOFTWARE"};
        ArrayAdapter<String> videoDecoderSpinnerArrayAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, videoDecoderArray);
        videoDecoderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mDecoderVideoSpinner.setAdapter(videoDecoderSpinnerArrayAdapter);

        // Code 3 selects position 0 and code 2 selects position 1; any other code, including 1, 0
        // or an unexpected value, selects SOFTWARE at position 2, so saving without touching the
        // spinner then writes 1.
        if (this.mSetting.getFoMediaPlayerVideoDecoder() == 3){
            this.mDecoderVideoSpinner.setSelection(0);
        } else if (this.mSetting.getFoMediaPlayerVideoDecoder() == 2){
            this.mDecoderVideoSpinner.setSelection(1);
        } else {
            this.mDecoderVideoSpinner.setSelection(2);
        }

        this.mDecoderAudioSpinner = (Spinner)view.findViewById(R.id.fragment_debug_setting_audioDecoder);
        String audioDecoderArray[] = {"AUTOMATIC", "HARDWARE", "SOFTWARE"};
        ArrayAdapter<String> audioDecoderSpinnerArrayAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, audioDecoderArray);
        audioDecoderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mDecoderAudioSpinner.setAdapter(audioDecoderSpinnerArrayAdapter);

        if (this.mSetting.getFoMediaPlayerAudioDecoder() == 3){
            this.mDecoderAudioSpinner.setSelection(0);
        } else if (this.mSetting.getFoMediaPlayerAudioDecoder() == 2){
            this.mDecoderAudioSpinner.setSelection(1);
        } else {
            this.mDecoderAudioSpinner.setSelection(2);
        }

        this.mShowStreamInfoSwitch = (Switch)view.findViewById(R.id.fragment_debug_setting_showstreaminfo_switch);
        this.mShowStreamInfoSwitch.setChecked(this.mSetting.isShowMediaPlayerStreamingInfo());

        // A separate player fragment created here only to call getPlayerVersion and
        // getDrmUniqueIdentifier; this code never adds it to a fragment manager.
        final FoMediaPlayer foMediaPlayer = FoMediaPlayerFragment.newInstance(new FoMediaPlayerProperties());

        this.mPortalUrl = (TextView) view.findViewById(R.id.debugInfoPortalUrl);
        this.mPortalSubPage = (TextView) view.findViewById(R.id.debugInfoPortalSubPage);
        this.mVerimatrixUrl = (TextView) view.findViewById(R.id.debugInfoVerimatrixUrl);
        this.mVerimatrixPort = (TextView) view.findViewById(R.id.debugInfoVerimatrixPort);
        this.mGitHash = (TextView) view.findViewById(R.id.debugInfoGitHash);
        this.mInfoPlayer = (TextView) view.findViewById(R.id.debugInfoPlayer);
        this.mFlavour = (TextView) view.findViewById(R.id.debugInfoGradleFlavour);
        this.mVersionName = (TextView) view.findViewById(R.id.debugInfoVersionName);
        this.mVersionCode = (TextView) view.findViewById(R.id.debugInfoVersionCode);
        this.mApplicationId = (TextView) view.findViewById(R.id.debugInfoApplicationId);
        this.mMac = (TextView) view.findViewById(R.id.debugInfoMac);
        this.mDeviceName = (TextView) view.findViewById(R.id.debugInfoDevice);
        this.mSerial = (TextView) view.findViewById(R.id.debugInfoSerial);
        this.mDRMId = (TextView) view.findViewById(R.id.debugInfoDrmId);
        this.mParentalControl = (TextView) view.findViewById(R.id.debugInfoParentalControl);
        this.mFokusOnVersion = (TextView) view.findViewById(R.id.debugInfoFokusOnVersion);
        this.mDecoderAudio = (TextView) view.findViewById(R.id.debugInfoAudioDecoder);
        this.mDecoderVideo = (TextView) view.findViewById(R.id.debugInfoVideoDecoder);
        this.mDebugInfoDeviceSendEmailButton = (Button) view.findViewById(R.id.debugInfoDeviceSendEmailButton);

        // The info lines use the Setting returned by SettingController, not mSetting, so they
        // reflect what the controller holds rather than the editor fields.
        final SettingController settingController = SettingController.getInstance(this.getActivity());
        final Setting setting = settingController.getSetting();

        this.mPortalUrl.setText("Portal url: " + setting.getPortalClientUrl());
        this.mPortalSubPage.setText("Subpage path: " + setting.getPortalClientSubPage());
        this.mVerimatrixUrl.setText("VMX url: " + setting.getDrmCasUrl());
        this.mVerimatrixPort.setText("VMX port: " + setting.getDrmCasPort());

        this.mGitHash.setText("GIT hash: " + BuildConfig.GIT_HASH);
        // App id and flavour are fixed text rather than BuildConfig values, and the email body
        // repeats the same text.
        this.mApplicationId.setText("App id: com.example.multiscreen");
        this.mFlavour.setText("Flavour: flavourExample");
        this.mVersionCode.setText("Versioncode: " + BuildConfig.VERSION_CODE);
        this.mVersionName.setText("Versionname: " + BuildConfig.VERSION_NAME);

        this.mInfoPlayer.setText("Info player: " + foMediaPlayer.getPlayerVersion());
        this.mMac.setText("Mac: " + setting.getMacAddress());
        this.mDeviceName.setText("Device name: " + Build.MODEL);

        this.mDecoderVideo.setText("Video decoder: " + setting.getFoMediaPlayerVideoDecoder());
        this.mDecoderAudio.setText("Audio decoder: " + setting.getFoMediaPlayerAudioDecoder());

        if(mIsDataPopulated) {
            // With populated data, a getFokusOnVersion value of 31500 or more takes the serial
            // from Util.getSerial, while a lower one, for example 31499, shows the player's DRM
            // identifier instead.
            if (setting.getFokusOnVersion() >= 31500L) {
                this.mSerial.setText("Serial: " + Util.getSerial(getActivity()));
            } else {
                this.mSerial.setText("Serial: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity()));
            }
        } else {
            this.mSerial.setText("Serial: Not generated yet");
        }

        // The player identifier is queried only when data is populated; otherwise the placeholder
        // text is shown.
        if(mIsDataPopulated) {
            this.mDRMId.setText("DRM: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity()));
        } else {
            this.mDRMId.setText("DRM: Not generated yet");
        }

        this.mParentalControl.setText("Parental control: " + setting.isParentalLocksEnabled());

        if(mIsDataPopulated) {
            this.mFokusOnVersion.setText("FokusOn version: " + setting.getFokusOnVersion());
        } else {
            this.mFokusOnVersion.setText("FokusOn version: Not generated yet");
        }

        // The email text is built at click time from setting and the player, so it carries the
        // values current at that moment.
        this.mDebugInfoDeviceSendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String serialStr;
                // The same 31500 threshold as the on-screen serial line picks Util.getSerial or
                // the player identifier.
                if(setting.getFokusOnVersion() >= 31500L){
                    serialStr = "Serial: " + Util.getSerial(getActivity());
                } else {
                    serialStr = "Serial: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity());
                }
                String drmIdStr;
                if(mIsDataPopulated) {
                    drmIdStr = "DRM: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity());
                } else {
                    drmIdStr = "DRM: Not generated yet";
                }

                // ACTION_SEND with type text/plain lets any app that accepts plain text handle it;
                // EXTRA_EMAIL takes a String array of recipients.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                        "apps@vendor.example"
                });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android debug info");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Portalurl: " + setting.getPortalClientUrl() + "\n" +
                                "Subpage path: " + setting.getPortalClientSubPage() + "\n" +
                                "VMX: " + setting.getDrmCasUrl() + "\n" +
                                "VMX Port: " + setting.getDrmCasPort() + "\n" +
                                "Git hash: " + BuildConfig.GIT_HASH + "\n" +
                                "App id: com.example.multiscreen" + "\n" +
                                "Flavour: flavourExample" + "\n" +
                                "Version code: " + BuildConfig.VERSION_CODE + "\n" +
                                "VersionName: " + BuildConfig.VERSION_NAME + "\n" +
                                "InfoPlayer: " + foMediaPlayer.getPlayerVersion() + "\n" +
                                "Mac: " + setting.getMacAddress() + "\n" +
                                "DeviceName: " + Build.MODEL + "\n" +
                                serialStr + "\n" +
                                drmIdStr + "\n" +
                                "Parental control: " + setting.isParentalLocksEnabled() + "\n" +
                                "FokusOn version: " + setting.getFokusOnVersion() + "\n");
                // createChooser asks the user to pick an app each time instead of using a
                // remembered default; the empty string is passed as the chooser title.
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });

        // Runs after every view has its text and listeners, and is given the whole inflated tree.
        this.overrideFonts(this.getActivity(), view);

        return view;
    }


    /**
     * Callback the host activity must implement; onAttach enforces it, and the save handler is its
     * only caller in this file.
     */
    public interface OnDebugSettingFragmentListener {
        void onUpdateDebugSetting(Setting setting);
    }
}
