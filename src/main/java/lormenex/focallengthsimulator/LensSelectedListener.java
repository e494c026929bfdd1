/*
 * Reacts to a lens choice by finding the sensor type name for the current brand, showing that
 * type's description text, and setting the custom picker to the crop factor the activity returns
 * for the brand and type.
 */
package lormenex.focallengthsimulator;

import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

class LensSelectedListener implements AdapterView.OnItemSelectedListener {
    private final MainActivity2 activity;
    private final Spinner brandSpinner;
    private final String[] nikonSensorTypes;
    private final TextView sensorDescription;
    private final String[] canonSensorTypes;
    private final NumberPicker customPicker;

    LensSelectedListener(MainActivity2 targetActivity, Spinner brandSpin, String[] nikonSensors,
                         TextView description, String[] canonSensors, NumberPicker customPicker) {
        this.activity = targetActivity;
        this.brandSpinner = brandSpin;
        this.nikonSensorTypes = nikonSensors;
        this.sensorDescription = description;
        this.canonSensorTypes = canonSensors;
        this.customPicker = customPicker;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position >= 0) {
            // The brand comes from the brand spinner's current item, so that spinner must already
            // hold a String selection; the position indexes that brand's sensor array, which must
            // follow the lens spinner's item order.
            String brand = (String) brandSpinner.getSelectedItem();
            // For a brand other than Nikon or Canon the type stays empty, and for a type without a
            // matching text the description is left unchanged; in both cases getCropFactor is
            // still called.
            String type = "";
            if(brand.equals("Nikon")) {
                type = nikonSensorTypes[position];
                if(type.equals("DX")) {
                    sensorDescription.setText(activity.getResources().getText(R.string.nikonDX_description));
                } else if(type.equals("FX")) {
                    sensorDescription.setText(activity.getResources().getText(R.string.nikonFX_description));
                }
            } else if(brand.equals("Canon")) {
                type = canonSensorTypes[position];
                if(type.equals("APS-C")) {
                    sensorDescription.setText(activity.getResources().getText(R.string.canonAPSC_description));
                } else if(type.equals("APS-H")) {
                    sensorDescription.setText(activity.getResources().getText(R.string.canonAPSH_description));
                } else if(type.equals("Full Frame")) {
                    sensorDescription.setText(activity.getResources().getText(R.string.canonFF_description));
                }
            }
            int cropFactor = activity.getCropFactor(brand, type);
            // Selecting a lens thus also fills the custom picker value that
            // CameraSettingsSaveListener stores.
            customPicker.setValue(cropFactor);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
