/*
 * AppCompatActivity that only inflates the popup_lente layout when created, with no other
 * behavior.
 */
package lormenex.focallengthsimulator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PopUpLente extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_lente);
    }

}
