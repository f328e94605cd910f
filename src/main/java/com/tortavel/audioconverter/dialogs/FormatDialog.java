/*
 * Shows a bottom sheet of audio output formats and writes the chosen one back into the hosting
 * StepActivity. onCreateView makes the dialog itself the click listener for every format button.
 * onClick maps the clicked view id to an AudioFormat value and its extension label, and stores
 * both on the activity's public fields. It then closes the sheet and requests an Appodeal
 * interstitial. The dialog keeps no selection of its own; the activity's audioFormat field holds
 * the shared state.
 */
package com.tortavel.audioconverter.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tortavel.audioconverter.AudioManager.AudioFormat;
import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.activities.StepActivity;

public class FormatDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Inflated sheet layout, kept so the buttons can be looked up and the view returned to the
     * framework.
     */
    View root;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the framework builds the dialog, or the bottom-sheet
        // theme is not applied to it.
        setStyle(STYLE_NORMAL,R.style.MyBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own drawing shows around the
        // sheet content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        root = inflater.inflate(R.layout.dialog_format, container, false);


        // Every id registered here needs a matching case in onClick; a button without one would
        // still dismiss the sheet and show an ad, but leave the previous format in place.
        root.findViewById(R.id.dg_mp3).setOnClickListener(this);
        root.findViewById(R.id.dg_mp4).setOnClickListener(this);
        root.findViewById(R.id.dg_aac).setOnClickListener(this);
        root.findViewById(R.id.dg_flac).setOnClickListener(this);
        root.findViewById(R.id.dg_wav).setOnClickListener(this);
        root.findViewById(R.id.dg_ogg).setOnClickListener(this);
        root.findViewById(R.id.dg_ac3).setOnClickListener(this);
        root.findViewById(R.id.dg_wma).setOnClickListener(this);
        root.findViewById(R.id.dg_aif).setOnClickListener(this);
        root.findViewById(R.id.dg_aiff).setOnClickListener(this);
        root.findViewById(R.id.dg_au).setOnClickListener(this);
        root.findViewById(R.id.dg_caf).setOnClickListener(this);
        root.findViewById(R.id.dg_mka).setOnClickListener(this);
        root.findViewById(R.id.dg_mp2).setOnClickListener(this);
        root.findViewById(R.id.dg_oga).setOnClickListener(this);
        root.findViewById(R.id.dg_opus).setOnClickListener(this);
        root.findViewById(R.id.dg_ra).setOnClickListener(this);
        root.findViewById(R.id.dg_spx).setOnClickListener(this);
        root.findViewById(R.id.dg_tta).setOnClickListener(this);
        root.findViewById(R.id.dg_voc).setOnClickListener(this);
        root.findViewById(R.id.dg_w64).setOnClickListener(this);
        root.findViewById(R.id.dg_wv).setOnClickListener(this);
      return root;

    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host is a StepActivity; any other host throws ClassCastException.
        // getActivity() is null once the fragment is detached, and the early return then leaves
        // the sheet open and shows no ad.
        StepActivity activity = ((StepActivity) getActivity());
        if (activity == null) {
            return;
        }

        // Each case sets both the enum and the visible label so they stay in step, e.g. tapping
        // dg_flac stores AudioFormat.FLAC and shows ".flac". With no default branch, an
        // unrecognised id changes neither.
        switch (v.getId()) {
             case R.id.dg_mp3:
                activity.audioFormat = AudioFormat.MP3;
                 activity.formatTextView.setText(".mp3");
                 break;

            case R.id.dg_aac:
                activity.audioFormat = AudioFormat.AAC;
                activity.formatTextView.setText(".aac");
                break;
            case R.id.dg_flac:
                activity.audioFormat = AudioFormat.FLAC;
                activity.formatTextView.setText(".flac");
                break;
            case R.id.dg_wav:
                activity.audioFormat = AudioFormat.WAV;
                activity.formatTextView.setText(".wav");
                break;
            case R.id.dg_ogg:
                activity.audioFormat = AudioFormat.OGG;
                activity.formatTextView.setText(".ogg");
                break;
            case R.id.dg_mp4:
                activity.audioFormat = AudioFormat.MP4;
                activity.formatTextView.setText(".mp4");
                break;
            case R.id.dg_ac3:
                activity.audioFormat = AudioFormat.AC3;
                activity.formatTextView.setText(".ac3");
                break;
            case R.id.dg_wma:
                activity.audioFormat = AudioFormat.WMA;
                activity.formatTextView.setText(".wma");
                break;
            case R.id.dg_aif:
                activity.audioFormat = AudioFormat.AIF;
                activity.formatTextView.setText(".aif");
                break;
            case R.id.dg_aiff:
                activity.audioFormat = AudioFormat.AIFF;
                activity.formatTextView.setText(".aiff");
                break;
            case R.id.dg_au:
                activity.audioFormat = AudioFormat.AU;
                activity.formatTextView.setText(".au");
                break;
            case R.id.dg_caf:
                activity.audioFormat = AudioFormat.CAF;
                activity.formatTextView.setText(".caf");
                break;
            case R.id.dg_mka:
                activity.audioFormat = AudioFormat.MKA;
                activity.formatTextView.setText(".mka");
                break;
            case R.id.dg_mp2:
                activity.audioFormat = AudioFormat.MP2;
                activity.formatTextView.setText(".mp2");
                break;
            case R.id.dg_oga:
                activity.audioFormat = AudioFormat.OGA;
                activity.formatTextView.setText(".oga");
                break;
            case R.id.dg_opus:
                activity.audioFormat = AudioFormat.OPUS;
                activity.formatTextView.setText(".opus");
                break;
            case R.id.dg_ra:
                activity.audioFormat = AudioFormat.RA;
                activity.formatTextView.setText(".ra");
                break;
            case R.id.dg_spx:
                activity.audioFormat = AudioFormat.SPX;
                activity.formatTextView.setText(".spx");
                break;
            case R.id.dg_tta:
                activity.audioFormat = AudioFormat.TTA;
                activity.formatTextView.setText(".tta");
                break;
            case R.id.dg_voc:
                activity.audioFormat = AudioFormat.VOC;
                activity.formatTextView.setText(".voc");
                break;
            case R.id.dg_w64:
                activity.audioFormat = AudioFormat.W64;
                activity.formatTextView.setText(".w64");
                break;
            case R.id.dg_wv:
                activity.audioFormat = AudioFormat.WV;
                activity.formatTextView.setText(".wv");
                break;

        }

        // Runs for every click that reaches it, so picking a format always closes the sheet.
        dismiss();

        // An interstitial is requested after every selection, using the host activity as its
        // context.
        Appodeal.show(getActivity(), Appodeal.INTERSTITIAL);





    }


}
