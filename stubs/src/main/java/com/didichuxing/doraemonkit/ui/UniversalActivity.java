// Stand-in for DiDi DoKit's page host (not served in the shrunk form the app calls): UniversalActivity.
package com.didichuxing.doraemonkit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Hosts the kit page named by the "fragment_index" extra. The pages themselves (GaiaX search 18, Youku
 * system info 100) belong to the DoKit core and are not rebuilt: the screen names the page it was asked for.
 */
public class UniversalActivity extends Activity {
    public static int lastFragmentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastFragmentIndex = getIntent().getIntExtra("fragment_index", 0);
        TextView text = new TextView(this);
        text.setText("DoKit page " + lastFragmentIndex);
        setContentView(text);
    }
}
