package lormenex.focallengthsimulator;

import android.os.Bundle;

public class PopUpLente extends android.support.v7.app.m {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates popup_lente; no other behaviour is added.
        setContentView(R.layout.popup_lente);
    }

}
