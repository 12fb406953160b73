/*
 * Shows three settings entries in a RecyclerView through SettingsAdapter, which gets the same
 * "app_prefs" SharedPreferences. When the user leaves, it sends the stored university, interests,
 * GCM id and email to the backend. Leaving by the up button or by back first calls sendSettings.
 * Its callback, on success or failure, sets updatedSettings and calls onBackPressed again, which
 * then closes the screen.
 */
package ba.studomat.application.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Adapter.SettingsAdapter;
import ba.studomat.application.Interface.BackendServices;
import ba.studomat.application.Model.SettingsOption;
import ba.studomat.application.R;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseActivity {

    SharedPreferences sharedPref;
    /**
     * Stays false until a sendSettings callback runs; while false, back sends the settings instead
     * of closing. It is never reset, so later back presses close directly.
     */
    boolean updatedSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        sharedPref = getSharedPreferences("app_prefs", MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A NullPointerException from a missing toolbar or action bar is logged and skips the rest
        // of the toolbar setup; initUI still runs.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle("Settings");
            getSupportActionBar().setHomeButtonEnabled(true);
            View v = toolbar.findViewById(R.id.toolbar_logo);
            v.setVisibility(View.GONE);

        } catch (NullPointerException e) {
            Logger.e("NullPointerException");
        }

        initUI();


    }

    private void initUI() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.settings_recyclerview);

        ArrayList<SettingsOption> optionsList = new ArrayList<>();
        // Ids run from 0 to 2; the last argument is true only for the notifications entry.
        optionsList.add(new SettingsOption(0, "Univerzitet", "Promjenite izabrani univerzitet.", false));
        optionsList.add(new SettingsOption(1, "Interesovanja", "Promjenite izabrana polja interesovanja.", false));
        optionsList.add(new SettingsOption(2, "Notifikacije", "Ukoliko je ukljucena ova opcija primat cete notifikacije za univerzitet i polja interesovanja koja ste izabrali", true));

        SettingsAdapter adapter = new SettingsAdapter(this, optionsList, sharedPref);

        LinearLayoutManager llm = new LinearLayoutManager(this);


        // If the layout has no settings_recyclerview, the list is simply not shown.
        if (rv != null) {
            rv.setHasFixedSize(true);
            rv.setLayoutManager(llm);
            rv.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up sends the settings and consumes the event instead of navigating at once; the
            // screen closes only when the request callback runs.
            case android.R.id.home:
                sendSettings();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (updatedSettings) super.onBackPressed();
        else sendSettings();
    }


    public void sendSettings() {

        String UNIVERSITY_KEY = "UNIVERSITY";
        // Missing keys read as empty strings, so the request is sent even before any choice has
        // been saved.
        String UNIVERSITY = sharedPref.getString(UNIVERSITY_KEY, "");

        String INTERESTS_KEY = "INTERESTS";
        String INTERESTS = sharedPref.getString(INTERESTS_KEY, "");
        String GCM_KEY = "GCM";
        String GCM_ID = sharedPref.getString(GCM_KEY, "");

        String EMAIL_KEY = "EMAIL";
        String EMAIL = sharedPref.getString(EMAIL_KEY, "");

        // A new RestAdapter and service are built on every call.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://app-backend.example/android-app").build();
        BackendServices service = restAdapter.create(BackendServices.class);
        service.sendGCM(GCM_ID, EMAIL, INTERESTS, UNIVERSITY, new Callback<Void>() {
            @Override
            public void success(Void o, Response response) {
                Logger.i("all is good");
                Toast.makeText(getApplicationContext(), "Podešavanja ažurirana.", Toast.LENGTH_SHORT).show();
                updatedSettings = true;
                onBackPressed();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "Greška u ažuriranju", Toast.LENGTH_SHORT).show();
                // The flag is set on failure too, so the screen closes after the error toast
                // rather than retrying.
                updatedSettings = true;
                onBackPressed();
            }
        });
    }

}
