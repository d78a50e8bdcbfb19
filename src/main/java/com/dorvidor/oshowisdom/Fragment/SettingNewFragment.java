/*
 * Builds one spinner per text setting plus a day/night radio group, fills each spinner from a
 * fixed choice array, then selects the values of the newest settings row. The stored strings are
 * the array entries themselves, so loading maps a stored string to a position with select, and
 * saving maps each spinner position back through the same array. Both colour spinners show
 * COLOR_NAMES but load and store through COLORS by position. Each Save inserts a complete row and
 * never updates one.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.R;

import java.util.Arrays;

/**
 * Reading settings: one choice per column of the settings table. It shows the last saved row
 * (or 18 sp, day mode, black on white when none is saved) and Save adds a new row,
 * which the lists and the story reader then follow.
 */
public class SettingNewFragment extends Fragment {

    /**
     * Each entry is both the label shown and the value stored. select finds stored values by their
     * text, so entries can be reordered, but renaming one leaves rows saved with the old text
     * unmatched.
     */
    public static final String[] TEXT_SIZES = {"14", "16", "18", "20", "24", "28"};
    public static final String[] TEXT_STYLES = {"Normal", "Bold", "Italic", "Bold Italic"};
    public static final String[] ALIGNMENTS = {"Left", "Center", "Right"};
    public static final String[] LINE_SPACINGS = {"1.0", "1.2", "1.5", "2.0"};
    /** "Default" is the system font; the others are files in assets/fonts. */
    public static final String[] FONTS = {"Default", "Lato-Black.ttf"};
    /** Colours are stored as "#RRGGBB", the form Color.parseColor reads. */
    public static final String[] COLOR_NAMES = {"White", "Cream", "Sepia", "Light grey", "Dark grey", "Brown", "Navy", "Black"};
    /**
     * Parallel to COLOR_NAMES: position i names COLORS[i]. For example, position 2 shows "Sepia"
     * and saves "#F4ECD8", so both arrays must keep the same length and order.
     */
    public static final String[] COLORS = {"#FFFFFF", "#FFF8E1", "#F4ECD8", "#EEEEEE", "#424242", "#5D4037", "#1A237E", "#000000"};

    private Spinner sp_TextSize, sp_TextStyle, sp_Alignment, sp_LineSpacing, sp_BackgroundColor, sp_Font, sp_TextColor;
    private RadioGroup rg_TextMode;
    private Button bt_Save;

    @SuppressWarnings("unused")
    public static SettingNewFragment newInstance() {
        Bundle args = new Bundle();
        SettingNewFragment fragment = new SettingNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false the returned view is not added to the container here; the
        // fragment manager adds it.
        View rootView = inflater.inflate(R.layout.fragment_setting_new, container, false);
        sp_TextSize = (Spinner) rootView.findViewById(R.id.sp_TextSize);
        sp_TextStyle = (Spinner) rootView.findViewById(R.id.sp_TextStyle);
        sp_Alignment = (Spinner) rootView.findViewById(R.id.sp_Alignment);
        sp_LineSpacing = (Spinner) rootView.findViewById(R.id.sp_LineSpacing);
        sp_BackgroundColor = (Spinner) rootView.findViewById(R.id.sp_BackgroundColor);
        sp_Font = (Spinner) rootView.findViewById(R.id.sp_Font);
        sp_TextColor = (Spinner) rootView.findViewById(R.id.sp_TextColor);
        rg_TextMode = (RadioGroup) rootView.findViewById(R.id.rg_TextMode);
        bt_Save = (Button) rootView.findViewById(R.id.bt_Save);

        // Inside MainActivity this screen hides the list's bar and search, as the form screens do.
        // SettingActivity has neither.
        if (getActivity() instanceof MainActivity) {
            MainActivity.ll_TextAndContentFormatting.setVisibility(View.GONE);
            MainActivity.searchItem.setVisible(false);
        }

        // The adapters are set before showSetting, whose setSelection calls pick positions within
        // these lists.
        setChoices(sp_TextSize, TEXT_SIZES);
        setChoices(sp_TextStyle, TEXT_STYLES);
        setChoices(sp_Alignment, ALIGNMENTS);
        setChoices(sp_LineSpacing, LINE_SPACINGS);
        setChoices(sp_BackgroundColor, COLOR_NAMES);
        setChoices(sp_Font, FONTS);
        setChoices(sp_TextColor, COLOR_NAMES);
        showSetting();

        bt_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
        return rootView;
    }

    private void setChoices(Spinner spinner, String[] choices) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects the stored value; a value that is not one of the choices leaves the spinner as it is.
     */
    private void select(Spinner spinner, String[] choices, String value) {
        // indexOf compares with equals, so a null value or a differently written one such as
        // "18.0" gives -1.
        int index = Arrays.asList(choices).indexOf(value);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    private void showSetting() {
        // The defaults go first and the saved row overrides them. A saved value that matches no
        // choice keeps the default: a stored text size of "15" leaves "18". Spinners with no
        // default here stay at position 0, which gives a white background.
        select(sp_TextSize, TEXT_SIZES, "18");
        // Text colour is selected through COLORS, not COLOR_NAMES: "#000000" is index 7, shown as
        // "Black".
        select(sp_TextColor, COLORS, "#000000");
        rg_TextMode.check(R.id.rb_Day);

        Cursor cursorSetting = getActivity().getContentResolver().query(Constants.CONTENT_SETTING, null, null, null, null);
        // With no rows the defaults above stay and nothing is read from the cursor.
        if (cursorSetting.getCount() > 0) {
            // Only the last row counts.
            cursorSetting.moveToLast();
            select(sp_TextSize, TEXT_SIZES, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_TEXT_SIZE)));
            select(sp_TextStyle, TEXT_STYLES, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_TEXT_STYLE)));
            select(sp_Alignment, ALIGNMENTS, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_TEXT_ALIGNMENT)));
            select(sp_LineSpacing, LINE_SPACINGS, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_LINE_SPACING)));
            select(sp_BackgroundColor, COLORS, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR)));
            select(sp_Font, FONTS, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_FONT_NAME)));
            select(sp_TextColor, COLORS, cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_TEXT_COLOR)));
            // Only the exact text "night" selects night mode; any other stored value, null
            // included, shows day.
            rg_TextMode.check("night".equals(cursorSetting.getString(cursorSetting.getColumnIndex(Constants.COLUMN_TEXT_MODE)))
                    ? R.id.rb_Night : R.id.rb_Day);
        }
        cursorSetting.close();
    }

    /**
     * Adds a row; readers take the last one, so earlier rows stay as history.
     */
    private void saveSetting() {
        ContentValues values = new ContentValues();
        // Each spinner's adapter has at least one item, so its selected position is a valid index
        // into the array it was filled from. "day" is written whenever the night button is not
        // checked.
        values.put(Constants.COLUMN_TEXT_SIZE, TEXT_SIZES[sp_TextSize.getSelectedItemPosition()]);
        values.put(Constants.COLUMN_TEXT_STYLE, TEXT_STYLES[sp_TextStyle.getSelectedItemPosition()]);
        values.put(Constants.COLUMN_TEXT_MODE, rg_TextMode.getCheckedRadioButtonId() == R.id.rb_Night ? "night" : "day");
        values.put(Constants.COLUMN_TEXT_ALIGNMENT, ALIGNMENTS[sp_Alignment.getSelectedItemPosition()]);
        values.put(Constants.COLUMN_LINE_SPACING, LINE_SPACINGS[sp_LineSpacing.getSelectedItemPosition()]);
        // Background and text colour save the hex string, not the colour name shown.
        values.put(Constants.COLUMN_BACKGROUND_COLOR, COLORS[sp_BackgroundColor.getSelectedItemPosition()]);
        values.put(Constants.COLUMN_FONT_NAME, FONTS[sp_Font.getSelectedItemPosition()]);
        values.put(Constants.COLUMN_TEXT_COLOR, COLORS[sp_TextColor.getSelectedItemPosition()]);
        getActivity().getContentResolver().insert(Constants.CONTENT_SETTING, values);
        Toast.makeText(getActivity(), "Setting saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SettingNewActivityFragment inherits this method, so its screen views are reported under
        // this same name.
        MyApplication.getInstance().trackScreenView("SettingNewFragment");
    }
}
