/*
 * Shows the contacts linked to the current user's profile in a RecyclerView, and lets the user
 * filter them by name, open one, and import or export them as a JSON array. onCreateView reads the
 * profile id and builds the list from the second profile of each Contact. onPopulateList repeats
 * that load, and the search listener, import and export all read or replace the shared profils and
 * contacts lists. A click hands the chosen profile's id to the host through
 * FragmentExchangeInterface, and import ends by restarting HomeActivity with a refresh extra.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.adapter.ListConctactAdapter;
import dorrolia.fennecteam.dz.dorrolia.model.Contact;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.model.RecyclerItemClickListener;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class ListContactFragment extends Fragment {

    View view;
    Toolbar toolbar;
    /**
     * Contacts of the current profile; the search listener rebuilds its unfiltered list from here
     * on each keystroke.
     */
    List<Contact> contacts;
    /**
     * The profiles currently shown, in adapter order, so a clicked position indexes straight into
     * it; search replaces it with the filtered list and export writes whatever it holds.
     */
    List<Profil> profils;
    RecyclerView recyclerView;
    ListConctactAdapter adapter;
    ProgressDialog progress;
    /**
     * Current user's profile id, set in onCreateView; onPopulateList and readJsonFromFile read it,
     * so they need onCreateView to have run first.
     */
    long id = 0;
    /**
     * Result of the duplicate check during import, where 1 means a matching contact already
     * exists.
     */
    int exist = 0;

    /**
     * Set by the host to receive clicked profile ids; while it is null, clicks on rows are
     * ignored.
     */
    public FragmentExchangeInterface fragmentExchangeInterface = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_contact, container, false);
        // The toolbar is looked up in the activity, not in this fragment's layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_icone_contact);
        toolbar.setTitle(getString(R.string.list_contact_name));
        // Needed so onCreateOptionsMenu is called and the search, import and export items appear.
        setHasOptionsMenu(true);
        initShowCase();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyle_list_contact);
        id = Utils.getIdProfile(getActivity());
        profils = new ArrayList<>();
        Profil profil = Profil.load(Profil.class, id);
        // Each Contact pairs the owner profile with another one, and only that other profile
        // (getProfileB) is listed.
        contacts = Contact.getContactByProfile(profil);

        for (int i = 0; i < contacts.size(); i++) {
            profils.add(contacts.get(i).getProfileB());
        }
        adapter = new ListConctactAdapter(getActivity(), profils);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (fragmentExchangeInterface != null) {
                    // Reads the field at click time, so after filtering, position 0 maps to the
                    // first filtered profile rather than the first contact.
                    long idP = profils.get(position).getId();
                    fragmentExchangeInterface.onSendData(idP);
                }
            }
        }));
        return view;
    }

    /**
     * Rebuilds the list from the database with a fresh adapter, undoing any filter; it runs when
     * the search text is cleared.
     */
    public void onPopulateList() {
        profils = new ArrayList<>();
        Profil profil = Profil.load(Profil.class, id);
        contacts = Contact.getContactByProfile(profil);

        for (int i = 0; i < contacts.size(); i++) {
            profils.add(contacts.get(i).getProfileB());
        }
        adapter = new ListConctactAdapter(getActivity(), profils);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public void initShowCase() {
        // The point is computed each time it is asked for, so the search icon is looked up once
        // the menu exists rather than when the fragment is created.
        Target viewTarget = new Target() {
            @Override
            public Point getPoint() {
                return new ViewTarget(toolbar.findViewById(R.id.action_search)).getPoint();
            }
        };

        // singleShot keeps this tutorial overlay from reappearing after it has been seen once.
        new ShowcaseView.Builder(getActivity())
                .setTarget(viewTarget)
                .setContentTitle(getString(R.string.showview_import_export_title))
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentText(getString(R.string.showview_import_export_text))
                .singleShot(7)
                .hideOnTouchOutside()
                .build();
    }


    public void onSearchQuery(String query) {
        // Searches profiles by name through Profil.getProfilsByName, and the local list and
        // adapter leave the profils and adapter fields unchanged.
        List<Profil> profils = Profil.getProfilsByName(query);
        ListConctactAdapter adapter = new ListConctactAdapter(getActivity(), profils);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //Write the contact list to a json file
    public void writeJsonFile() throws IOException {
        JSONArray arrayContact = new JSONArray();

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Chargement des données ....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        for (int i = 0; i < profils.size(); i++) {
            try {
                JSONObject objectContact = new JSONObject();
                objectContact.put("name", profils.get(i).getName());
                objectContact.put("prenom", profils.get(i).getPrenom());
                objectContact.put("company", profils.get(i).getCompany());
                objectContact.put("job", profils.get(i).getJob());
                objectContact.put("adress", profils.get(i).getAdress());
                objectContact.put("email", profils.get(i).getMail());
                objectContact.put("tel", profils.get(i).getTel());
                objectContact.put("web", profils.get(i).getWeb());
                //add next profile
                arrayContact.put(objectContact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The file is rewritten with the whole array on every pass, so after the last pass it
            // holds all profiles; with an empty list nothing is written.
            Utils.writeToFile(arrayContact.toString(), getActivity());
            hidePDialog();
        }
    }


    /**
     * Case-insensitive substring match on the name only; an empty query keeps every profile, and
     * the query "AL" matches the name "Salim".
     */
    private List<Profil> filter(List<Profil> models, String query) {
        query = query.toLowerCase();

        final List<Profil> filteredModelList = new ArrayList<>();
        for (Profil model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    public void readJsonFromFile() {
        // Asks for storage permission, and the read below follows in the same call.
        Utils.verifyStoragePermissions(getActivity());
        String data = Utils.readFromFile(getActivity());
        try {
            JSONArray records = new JSONArray(data);
            // All inserts run in one transaction, committed together only after every record has
            // been handled.
            ActiveAndroid.beginTransaction();
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Chargement des données ....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                for (int i = 0; i < records.length(); i++) {
                    progress.show();
                    JSONObject record = records.getJSONObject(i);
                    String name = record.getString("name");
                    String prenom = record.getString("prenom");
                    String company = record.getString("company");
                    String job = record.getString("job");
                    String adress = record.getString("adress");
                    String tel = record.getString("tel");
                    String email = record.getString("email");
                    String web = record.getString("web");

                    Profil profil = new Profil(name, prenom, company, job, adress, email, tel, web, "");
                    // Duplicates are found by comparing all eight fields, so a record differing in
                    // any one of them is imported as new.
                    exist = Contact.getProfilsByMail(name, prenom, company, job, adress, email, tel, web);
                    if (exist == 1) {
                        Toast.makeText(getActivity(), getString(R.string.exist_contact), Toast.LENGTH_LONG).show();
                    } else {
                        // The new profile is saved before the Contact that refers to it.
                        profil.save();
                        Profil myProfil = Profil.load(Profil.class, id);
                        Contact contact = new Contact(myProfil, profil);
                        contact.save();
                        Toast.makeText(getActivity(), getString(R.string.import_succes), Toast.LENGTH_LONG).show();
                    }
                }
                // Reached only if every record parsed; a missing key throws JSONException, and the
                // finally block then ends the transaction without this mark.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // Runs on success or failure: the dialog is closed and HomeActivity is started
                // with stat=refresh.
                ActiveAndroid.endTransaction();
                hidePDialog();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("stat", "refresh");
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's inflater instead of the parameter, and passes that one on to super.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_list_contact, menu);

        // search
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each query filters all the contacts, so deleting a character widens the result.
                List<Profil> allProfils = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++) {
                    allProfils.add(contacts.get(i).getProfileB());
                }
                // Replacing the field keeps click positions aligned with the filtered rows.
                profils = filter(allProfils, newText);
                // Hands the filtered list to the existing adapter instead of creating a new one.
                adapter.animateTo(profils);
                recyclerView.scrollToPosition(0);
                // Clearing the search rebuilds the full list from the database with a new adapter.
                if (newText.equalsIgnoreCase("")) {
                    onPopulateList();
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                response = true;
                break;
            // The press is only marked consumed, as the SearchView on this item takes the input.
            case R.id.action_search:

                response = true;
                break;
            case R.id.action_import:
                readJsonFromFile();
                response = true;
                break;
            case R.id.action_export:
                try {
                    writeJsonFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the fragment.
        hidePDialog();
    }

    private void hidePDialog() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so later calls, such as the one in onDestroy, do nothing.
            progress = null;
        }
    }


    /**
     * Implemented by the host to receive the id of a clicked profile.
     */
    public interface FragmentExchangeInterface {
        void onSendData(long id);
    }

}
