package dorrolia.fennecteam.dz.dorrolia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.fragments.FirstFormFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.LastFormsFragment;

/**
 * Sign-up in two steps. The "current" extra picks the step: 0 shows FirstFormFragment, 1 (name
 * already known) and 3 (after the first step) show LastFormsFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getIntExtra("current", 0) == 0 ? new FirstFormFragment() : new LastFormsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }
}
