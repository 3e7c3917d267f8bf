/*
 * A segmented tab control built on a horizontal RadioGroup, whose choices come from the
 * insertion-ordered label-to-value map in items. The XML constructor reads styling from attributes
 * and loads items through addItems, then rebuildButtons turns each map entry into a RadioButton.
 * applyButtonBackground gives each button a checked/unchecked background whose shape depends on
 * its position and the layout direction. addItems does not rebuild the buttons, while setItems and
 * configuration changes do. checkByValue, getChecked and getCheckedWithIdentifier translate
 * between the stored values and the button labels.
 */
package git.my.lib.widget;

import compat.ResourceCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import listener.CheckedChangeListener;

import action.ChangeAction;

import git.my.lib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UITabControlView extends RadioGroup {
    public final Context context;
    public ArrayList<RadioButton> radioButtons;
    public int textSize;
    public int selectedColor;
    public int unselectedColor;
    public int selectedTextColor;
    public int unselectedTextColor;
    public int strokeWidth;
    /**
     * Index of the child to check after each rebuild; -1 means no default selection.
     */
    public int defaultSelection = -1;
    public boolean stretch = false;
    public boolean equalWidth = false;
    // Maps each item label to its value
    public final LinkedHashMap<String, String> items = new LinkedHashMap<>();
    public ChangeAction changeAction;
    /**
     * The same listener instance is reattached after every rebuild and after checkByValue
     * temporarily detaches it.
     */
    public final CheckedChangeListener changeListener = new CheckedChangeListener(this);
    /**
     * A value of -1 in these padding fields means unset; the horizontal/vertical pair is used only
     * when both are set.
     */
    public int itemPadding;
    public int itemPaddingHorizontal;
    public int itemPaddingVertical;
    public ColorStateList textColors;

    public UITabControlView(@NonNull Context context) {
        super(context, null);
        this.context = context;
        // These padding values are raw pixels, not dp.
        this.setPadding(8, 8, 8, 8);
        this.rebuildButtons();
    }
    public UITabControlView(@NonNull Context context, @Nullable AttributeSet attributeSet) throws Exception {
        super(context, attributeSet);
        this.context = context;
        this.setPadding(8, 8, 8, 8);

        // The styled attributes are recycled in the finally block, even if addItems throws.
        TypedArray style = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.UITabControlView, 0, 0);
        try {
            this.textSize = style.getDimensionPixelSize(R.styleable.UITabControlView_tcv_text_size, context.getResources().getDimensionPixelSize(R.dimen.tcv_text_size));
            this.selectedColor = style.getColor(R.styleable.UITabControlView_tcv_selected_color, ResourceCompat.getColor(context, R.color.ui_color_primary_variant));
            this.unselectedColor = style.getColor(R.styleable.UITabControlView_tcv_unselected_color, 0x00000000);
            this.selectedTextColor = style.getColor(R.styleable.UITabControlView_tcv_selected_text_color, 0xFFFFFFFF);
            this.unselectedTextColor = style.getColor(R.styleable.UITabControlView_tcv_unselected_text_color, ResourceCompat.getColor(context, R.color.ui_color_primary_disabled));
            this.strokeWidth = style.getDimensionPixelSize(R.styleable.UITabControlView_tcv_stroke_width, context.getResources().getDimensionPixelSize(R.dimen.tcv_stroke_width));
            // A default of -1 marks these paddings as not supplied in XML.
            this.itemPadding = style.getDimensionPixelSize(R.styleable.UITabControlView_tcv_item_padding, -1);
            this.itemPaddingHorizontal = style.getDimensionPixelSize(R.styleable.UITabControlView_tcv_item_padding_horizontal, -1);
            this.itemPaddingVertical = style.getDimensionPixelSize(R.styleable.UITabControlView_tcv_item_padding_vertical, -1);

            // The first matching state wins, so unchecked buttons use unselectedTextColor and
            // checked buttons use selectedTextColor.
            textColors = new ColorStateList(
                    new int[][] {
                            new int[] {-android.R.attr.state_checked},
                            new int[] {android.R.attr.state_checked}
                    },
                    new int[] {
                            unselectedTextColor,
                            selectedTextColor
                    }
            );

            // The field initializers serve as fallbacks, so a missing attribute keeps -1 and
            // false.
            this.defaultSelection = style.getInt(R.styleable.UITabControlView_tcv_default_selection, this.defaultSelection);
            this.equalWidth = style.getBoolean(R.styleable.UITabControlView_tcv_equal_width, this.equalWidth);
            this.stretch = style.getBoolean(R.styleable.UITabControlView_tcv_stretch, this.stretch);

            CharSequence[] itemTitles = style.getTextArray(R.styleable.UITabControlView_tcv_items);
            CharSequence[] itemIdentifiers = style.getTextArray(R.styleable.UITabControlView_tcv_values);
            // On a length mismatch this throws, so the constructor fails before rebuildButtons
            // runs.
            this.addItems(itemTitles, itemIdentifiers);

        } finally {
            style.recycle();
        }

        this.rebuildButtons();
    }

    /**
     * When identifiers is null, each label doubles as its own value. A duplicate label overwrites
     * the earlier value but keeps the first position in the map. The caller must call
     * rebuildButtons for the new items to appear.
     */
    public final void addItems(@Nullable CharSequence[] titles, @Nullable CharSequence[] identifiers) throws Exception {
        if (titles != null && identifiers != null) {
            if (titles.length != identifiers.length) {
                throw new Exception("Item labels and value arrays must be the same size");
            }
        }

        if (titles != null) {
            if (identifiers == null) {
                for (CharSequence title : titles) {
                    this.items.put(title.toString(), title.toString());
                }
            } else {
                for (int i = 0; i < titles.length; i++) {
                    this.items.put(titles[i].toString(), identifiers[i].toString());
                }
            }
        }
    }

    /**
     * Replaces the whole item map and rebuilds the buttons.
     */
    public final void setItems(@NonNull String[] titles, @NonNull String[] identifiers) throws Exception{
        items.clear();

        if (titles.length != identifiers.length) {
            throw new Exception("Item labels and value arrays must be the same size");
        }

        for (int i = 0; i < titles.length; i++) {
            this.items.put(titles[i], identifiers[i]);
        }

        this.rebuildButtons();
    }

    /**
     * The containsValue test is case-sensitive, but the search that follows takes the first label
     * whose value matches ignoring case. Buttons are then matched against that label, also
     * ignoring case. This relies on radioButtons having been filled by rebuildButtons, which both
     * constructors call.
     */
    public final void checkByValue(@NonNull String value) {
        String title = "";
        if (this.items.containsValue(value)) {
            for (String key : this.items.keySet()) {
                String v = this.items.get(key);
                if (v != null && v.equalsIgnoreCase(value)) {
                    title = key;
                    break;
                }
            }
        }

        for (RadioButton button : this.radioButtons) {
            if (button.getText().toString().equalsIgnoreCase(title)) {
                // The listener is detached around check() so that a programmatic selection does
                // not reach changeListener.
                this.setOnCheckedChangeListener(null);
                this.check(button.getId());
                this.setOnCheckedChangeListener(this.changeListener);
            }
        }
    }

    public final void rebuildButtons() {
        // Removing every view discards the current checked state; only defaultSelection is
        // restored below.
        this.removeAllViews();
        this.setOrientation(RadioGroup.HORIZONTAL);
        this.radioButtons = new ArrayList<>();
        float widest = 0.0f;
        int btnIndex = 0;
        for (Map.Entry<String, String> entry : this.items.entrySet()) {
            RadioButton radioButton = new RadioButton(this.context);
            radioButton.setTextColor(textColors);
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (this.stretch) {
                layoutParams.weight = 1;
            }
            // Overlap adjacent buttons so their borders don't double up
            if (btnIndex > 0) {
                // A negative start margin pulls each later button back by one stroke width. For
                // example, with strokeWidth 2 each button overlaps its predecessor by 2 px.
                layoutParams.setMarginStart(-this.strokeWidth);
            }
            radioButton.setLayoutParams(layoutParams);
            radioButton.setButtonDrawable(new StateListDrawable());

            // In RTL the group lays out children right to left, so the first child gets the
            // right-edge shape and the last gets the left-edge shape. A single item takes only the
            // first-button branch.
            if (btnIndex == 0) {
                if (this.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    applyButtonBackground(radioButton, R.drawable.tcv_right_option, R.drawable.tcv_right_option_selected);
                } else {
                    applyButtonBackground(radioButton, R.drawable.tcv_left_option, R.drawable.tcv_left_option_selected);
                }
            } else if (btnIndex == items.size() - 1) {
                if (this.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    applyButtonBackground(radioButton, R.drawable.tcv_left_option, R.drawable.tcv_left_option_selected);
                } else {
                    applyButtonBackground(radioButton, R.drawable.tcv_right_option, R.drawable.tcv_right_option_selected);
                }
            } else {
                applyButtonBackground(radioButton, R.drawable.tcv_middle_option, R.drawable.tcv_middle_option_selected);
            }

            radioButton.setLayoutParams(layoutParams);

            if (this.itemPadding != -1) {
                radioButton.setPadding(this.itemPadding, this.itemPadding, this.itemPadding, this.itemPadding);
            }
            // When both are set, this pair overrides the uniform itemPadding applied just above.
            if (this.itemPaddingHorizontal != -1 && this.itemPaddingVertical != -1) {
                radioButton.setPadding(this.itemPaddingHorizontal, this.itemPaddingVertical, this.itemPaddingHorizontal, this.itemPaddingVertical);
            }
            // The minimum width scales with the stroke; for example, strokeWidth 2 gives 20 px.
            radioButton.setMinWidth(this.strokeWidth * 10);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            radioButton.setText(entry.getKey());
            // The label is measured after setTextSize, so the width reflects the final text size.
            widest = Math.max(radioButton.getPaint().measureText(entry.getKey()), widest);
            this.radioButtons.add(radioButton);
            btnIndex++;
        }

        for (RadioButton button : this.radioButtons) {
            if (this.equalWidth) {
                // Equal widths are the widest label plus 20 stroke widths. For example, widest
                // 60.5 and strokeWidth 2 give (int) 100.5 = 100 px.
                button.setWidth((int) ((this.strokeWidth * 20) + widest));
            }
            addView(button);
        }

        // The listener is attached before the default check, so the default selection is reported
        // through changeListener.
        this.setOnCheckedChangeListener(this.changeListener);
        if (this.defaultSelection > -1) {
            // getChildAt returns null for an out-of-range index, so an oversized defaultSelection
            // checks nothing.
            RadioButton selected = (RadioButton) getChildAt(this.defaultSelection);
            if (selected != null) {
                check(selected.getId());
            }
        }
    }

    /**
     * The drawables are mutated so that recoloring one button does not alter the shared drawable
     * state of the others. The resources must be GradientDrawables for the casts to succeed. The
     * unchecked shape keeps the selectedColor border around an unselectedColor fill, and the
     * checked shape fills and strokes with selectedColor.
     */
    public final void applyButtonBackground(RadioButton btn, int unselectedDrawableId, int selectedDrawableId) {
        GradientDrawable uncheckedDrawable = (GradientDrawable) context.getResources().getDrawable(unselectedDrawableId).mutate();
        uncheckedDrawable.setStroke(this.strokeWidth, this.selectedColor);
        uncheckedDrawable.setDither(true);
        uncheckedDrawable.setColor(this.unselectedColor);

        GradientDrawable checkedDrawable = (GradientDrawable) context.getResources().getDrawable(selectedDrawableId).mutate();
        checkedDrawable.setColor(this.selectedColor);
        checkedDrawable.setStroke(this.strokeWidth, this.selectedColor);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        states.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        btn.setBackground(states);
    }

    @SuppressWarnings("unused")
    public String getChecked(){
        final RadioButton checked = (RadioButton) findViewById(this.getCheckedRadioButtonId());
        if (checked == null) {
            return null;
        }
        final String title = checked.getText().toString();
        return this.items.get(title);
    }

    @SuppressWarnings("unused")
    public String[] getCheckedWithIdentifier() {
        final RadioButton checked = (RadioButton) findViewById(this.getCheckedRadioButtonId());
        if (checked == null) {
            return null;
        }
        final String title = checked.getText().toString();
        final String value = this.items.get(title);
        return new String[]{title, value};
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.rebuildButtons();
    }
}
