package de.ba.railroad.trafikverket;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import de.ba.railroad.trafikverket.alert.PreferenceChangeListener;

/**
 * Settings screen: the watched train numbers, stored in the "preferences" file that
 * PreferenceChangeListener observes.
 */
public class PreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName(PreferenceChangeListener.FILE_NAME);
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen lies over the map screen's views: it needs a background of its own and takes
        // the taps that would otherwise reach them.
        TypedValue background = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        view.setBackgroundColor(background.data);
        view.setClickable(true);
    }
}
