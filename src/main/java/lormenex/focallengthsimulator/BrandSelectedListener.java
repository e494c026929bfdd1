/*
 * Reacts to a brand chosen in the brand spinner by switching the settings dialog between a
 * lens-type spinner, for "Nikon" and "Canon", and a custom picker, for "Custom". For the two known
 * brands it fills the lens spinner with that brand's list. It then restores the lens saved in the
 * activity's private preferences if the chosen brand equals the saved brand, and otherwise resets
 * the lens to the first entry. A "Custom" choice instead shows the custom picker and sets a fixed
 * description text.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

class BrandSelectedListener implements AdapterView.OnItemSelectedListener {
    private final MainActivity2 activity;
    private final String[] brandNames;
    private final TextView  customLabel;
    private final NumberPicker customPicker;
    private final TextView lensTypeLabel;
    private final Spinner lensSpinner;
    private final String[] nikonLenses;
    private final String[] canonLenses;
    private final TextView cameraDescription;
    private final Spinner brandSpinner;

    BrandSelectedListener(MainActivity2 targetActivity, String[] brands, TextView customLabel,
                          NumberPicker customNumberPicker,TextView lensTypeTextView,
                          Spinner lensSpin, String[] nikonLensList, String[] canonLensList,
                          TextView cameraDescField, Spinner brandSpin) {
        this.activity = targetActivity;
        this.brandNames = brands;
        this.customLabel = customLabel;
        this.customPicker = customNumberPicker;
        this.lensTypeLabel = lensTypeTextView;
        this.lensSpinner = lensSpin;
        this.nikonLenses = nikonLensList;
        this.canonLenses = canonLensList;
        this.cameraDescription = cameraDescField;
        this.brandSpinner = brandSpin;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position >= 0) {
            ArrayAdapter<String> lensSpinnerItems;
            // The position indexes brandNames, so that array must list brands in the spinner's
            // item order; a name other than the three handled leaves the views as they are but
            // still reaches the restore step below.
            String brandSelected = brandNames[position];
            if(brandSelected.equals("Nikon")) {
                customLabel.setVisibility(View.GONE);
                customPicker.setVisibility(View.GONE);
                lensTypeLabel.setVisibility(View.VISIBLE);
                lensSpinner.setVisibility(View.VISIBLE);
                // Setting a new adapter replaces the lens list shown, so the restore step below
                // picks an index in this new list.
                lensSpinnerItems = new ArrayAdapter<>(activity.getBaseContext(),
                        R.layout.spinner_item, nikonLenses);
                lensSpinner.setAdapter(lensSpinnerItems);
            } else if(brandSelected.equals("Canon")) {
                customLabel.setVisibility(View.GONE);
                customPicker.setVisibility(View.GONE);
                lensTypeLabel.setVisibility(View.VISIBLE);
                lensSpinner.setVisibility(View.VISIBLE);
                lensSpinnerItems = new ArrayAdapter<>(activity.getBaseContext(),
                        R.layout.spinner_item, canonLenses);
                lensSpinner.setAdapter(lensSpinnerItems);
            } else if(brandSelected.equals("Custom")) {
                customLabel.setVisibility(View.VISIBLE);
                customPicker.setVisibility(View.VISIBLE);
                lensTypeLabel.setVisibility(View.GONE);
                lensSpinner.setVisibility(View.GONE);
                // Only the Custom branch writes the description here; the two brand branches leave
                // its text unchanged.
                cameraDescription.setText(activity.getResources().getText(R.string.custom_description));
            }
            if(!brandSelected.equals("Custom")) {
                SharedPreferences currentPreferences =  activity.getPreferences(Context.MODE_PRIVATE);
                // The saved brand defaults to "Nikon" and the saved lens to "DX", so on a first
                // run with Nikon chosen the entry named DX is restored.
                String brand = currentPreferences.getString(activity.getResources().getString(R.string.currentBrand), "Nikon");
                // Example: with Canon and APS-H saved, choosing Canon selects the entry equal to
                // "APS-H" ignoring case, while choosing Nikon selects index 0.
                if(brand.equals(brandSelected)) {
                    String currentLens = currentPreferences.getString(activity.getResources().getString(R.string.currentLens), "DX");
                    // The array stays empty, and the loop runs zero times, when the brand
                    // spinner's current item is neither known brand.
                    String[] lensArray = new String[0];
                    if(brandSpinner.getSelectedItem().equals("Nikon")) {
                        lensArray = nikonLenses;
                    }
                    if(brandSpinner.getSelectedItem().equals("Canon")) {
                        lensArray = canonLenses;
                    }
                    // Each matching entry calls setSelection, so with duplicate names the last
                    // match wins; with no match the selection stays as the new adapter left it.
                    for(int i = 0; i < lensArray.length; i++) {
                        if (lensArray[i].equalsIgnoreCase(currentLens)) {
                            lensSpinner.setSelection(i);
                        }
                    }
                } else {
                    lensSpinner.setSelection(0);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
