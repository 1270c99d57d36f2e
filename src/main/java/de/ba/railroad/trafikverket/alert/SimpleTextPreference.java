/*
 * A preference whose widget area holds an EditText. onSetInitialValue loads the stored string into
 * value, and each bind copies value into the field. The field writes its text back to value and
 * persists it when it loses focus.
 */
package de.ba.railroad.trafikverket.alert;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import de.ba.railroad.trafikverket.R;

public class SimpleTextPreference extends Preference {
    private String value;

    public SimpleTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextPreference(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.simple_text_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row itself does not react to taps, leaving input to the text field.
        holder.itemView.setClickable(false);
        EditText editText = (EditText)holder.findViewById(R.id.simpleTextPreference);
        editText.setText(this.value);
        editText.setOnFocusChangeListener(
                (view, b) -> {
                    // b is the new focus state. Text is saved only when focus leaves, so edits are
                    // not stored while the field is still focused.
                    if(!b) {
                        this.value = String.valueOf(((TextView) view).getText());
                        persistString(this.value);
                    }
                }
        );
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // With no stored value or an empty default, value becomes "" rather than null.
        this.value = restoreValue ? this.getPersistedString(null) : (String)defaultValue;
        if(TextUtils.isEmpty(this.value)){
            this.value = "";
        }
    }
}
