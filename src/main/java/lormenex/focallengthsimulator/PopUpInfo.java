package lormenex.focallengthsimulator;

import android.os.Bundle;

public class PopUpInfo extends android.support.v7.app.m {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates popup_info; no other behaviour is added.
        setContentView(R.layout.popup_info);
    }

}
