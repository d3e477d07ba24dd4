/*
 * Hosts the app's main screens as fragments swapped inside the frame container, and records which
 * one is shown in a single stage field. Every screen change goes through setCurrentStage, which
 * builds the fragment, attaches the bundle as its arguments and commits a replace. The home and
 * contact-list fragments get callbacks that call setCurrentStage again, so moves started inside
 * fragments and moves from the back button take the same path.
 */
package dorrolia.fennecteam.dz.dorrolia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.activeandroid.ActiveAndroid;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.fragments.ContactInformationFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.EditProfilFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.HomeFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.ListContactFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.ReadQRFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.WriteQRFragment;

public class HomeActivity extends ActionBarActivity {

    /**
     * Screens the activity can show; onBackPressed maps each one to the screen that back returns
     * to.
     */
    enum StageActivity {
        STAGE_HOME,
        STAGE_LIST_CONTACT,
        STAGE_READ_QR,
        STAGE_EDIT_PROFIL,
        STAGE_CONTACT
    }

    /**
     * Starts null, so the first setCurrentStage call always differs from it and builds a fragment.
     */
    StageActivity _currentStage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setCurrentStage(StageActivity.STAGE_HOME, new Bundle());
        ActiveAndroid.initialize(this);
        // Runs after home is set, so a launch intent whose stat extra equals refresh (ignoring
        // case) ends on the contact list instead.
        onRefreshListContact();

    }

    public void setCurrentStage(StageActivity stage, final Bundle bundle) {
        Fragment fragment = new Fragment();

        // A request for the stage already shown does nothing, so the bundle is ignored and the
        // current fragment keeps its arguments.
        if (_currentStage != stage) {

            switch (stage) {
                case STAGE_HOME:
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.fragmentExchangeInterface = new HomeFragment.FragmentExchangeInterface() {
                        @Override
                        public void onClickQR(int stage) {
                            // Codes from the home fragment: 0 shows the write-QR dialog without
                            // changing stage, 1 opens the reader, 2 the contact list and 3 the
                            // profile editor; any other value is ignored.
                            switch (stage){
                                case 0:
                                    WriteQRFragment qrFragment = new WriteQRFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    qrFragment.show(transaction, "qr");
                                    break;
                                case 1:
                                    setCurrentStage(StageActivity.STAGE_READ_QR, new Bundle());
                                    break;
                                case 2:
                                    setCurrentStage(StageActivity.STAGE_LIST_CONTACT, new Bundle());
                                    break;
                                case 3:
                                    setCurrentStage(StageActivity.STAGE_EDIT_PROFIL,new Bundle());
                                break;

                            }
                        }
                    };
                    fragment = homeFragment;
                    break;

                case STAGE_LIST_CONTACT:
                    ListContactFragment contactFragment = new ListContactFragment();
                    contactFragment.fragmentExchangeInterface = new ListContactFragment.FragmentExchangeInterface() {
                        @Override
                        public void onSendData(long id) {
                            // Writes the chosen id into the same bundle the list was opened with
                            // and passes that bundle on as the contact screen's arguments.
                            bundle.putLong("id", id);
                            setCurrentStage(StageActivity.STAGE_CONTACT, bundle);

                        }
                    };
                    fragment = contactFragment;
                    break;
                case STAGE_EDIT_PROFIL:
                    fragment = new EditProfilFragment();
                    break;
                case STAGE_READ_QR:
                    fragment = new ReadQRFragment();
                    break;

                case STAGE_CONTACT:
                    fragment = new ContactInformationFragment();
                    break;

            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            fragment.setArguments(bundle);

            transaction.replace(R.id.frame, fragment);

            transaction.commit();

            _currentStage = stage;

        }
    }

    public void onRefreshListContact() {
        try {
         // Without a stat extra the lookup yields null, the call throws, and the catch leaves the
         // current stage unchanged.
         if( getIntent().getStringExtra("stat").equalsIgnoreCase("refresh"))
         {
             setCurrentStage(StageActivity.STAGE_LIST_CONTACT, new Bundle());
         }
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        // Back from the editor, the list or the reader returns home, and back on the contact
        // screen returns to the list with a fresh bundle. Back on home sends the task to the
        // background, finishes the activity and ends the process.
        if(_currentStage == StageActivity.STAGE_EDIT_PROFIL
                || _currentStage == StageActivity.STAGE_LIST_CONTACT ||
                _currentStage == StageActivity.STAGE_READ_QR){
            setCurrentStage(StageActivity.STAGE_HOME, new Bundle());
        }else if (_currentStage == StageActivity.STAGE_HOME) {
                HomeActivity.this.moveTaskToBack(true);
                HomeActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
        }else if(_currentStage == StageActivity.STAGE_CONTACT){
            setCurrentStage(StageActivity.STAGE_LIST_CONTACT, new Bundle());
        }
    }
}
