/*
 * Shows one page of a multiple-choice intro list: universities when the type argument is 0 and
 * interests when it is 1, both filled from string-array resources. onCreate reads the type into
 * option, and onCreateView then inflates the matching layout and binds that list. Each tap toggles
 * a flag in a static tick list that both page instances share, so either page can see the other's
 * choices. On pause, and on item selection, the ticked names of both lists are joined with commas
 * and saved to the app_prefs shared preferences under UNIVERSITY and INTERESTS.
 */
package ba.studomat.application.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ba.studomat.application.R;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class AppIntroFragment extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    //BUNDLE INFORMATION
    private static final String FRAGMENT_TYPE = "type";
    private ListView listview;
    /**
     * Which list this page shows: 0 for universities, 1 for interests, and 3 when the fragment has
     * no arguments.
     */
    private int option;

    //STORAGE FOR SELECTED ITEMS
    private static ArrayList<ArrayList<Boolean>> universitiesSelected, interestsSelected;
    /**
     * Index 0 holds university names and index 1 interest names, matching the values option takes
     * and the order of the tick lists.
     */
    private ArrayList<ArrayList<String>> listOptions;
    private ArrayList<ArrayList<Boolean>> listSelected;

    //FACTORY METHOD
    public static AppIntroFragment newInstance(int type){
        AppIntroFragment fragment = new AppIntroFragment();
        // Keeps the page type in the arguments bundle, which survives fragment recreation, unlike
        // state set through the empty constructor.
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    //EMPTY CONSTRUCTOR
    public AppIntroFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments() returns null when no bundle was set, which throws here and falls back
            // to option 3.
            option = getArguments().getInt(FRAGMENT_TYPE, 0);
        }catch (NullPointerException n)
        {
            Logger.e("got nullpointer",n);
            option = 3;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            option = getArguments().getInt(FRAGMENT_TYPE, 0);
        }catch (NullPointerException n)
        {
            Logger.e("got nullpointer",n);
            option = 3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ArrayList<String> universitiesList = new ArrayList<String>();
        universitiesList.addAll( Arrays.asList(getResources().getStringArray(R.array.univerziteti)) );

        // One false flag per university, so the tick list lines up index for index with the names.
        ArrayList<Boolean> select = new ArrayList<>();
        for(int i = 0; i < universitiesList.size(); i++)
            select.add(false);

        ArrayList<String> interestsList = new ArrayList<String>( Arrays.asList(getResources().getStringArray(R.array.interesovanja)) );
        ArrayList<Boolean> select2 = new ArrayList<>();
        for(int i = 0; i < interestsList.size(); i++)
            select2.add(false);

        listOptions = new ArrayList<>(2);
        listOptions.add(universitiesList);
        listOptions.add(interestsList);

        // Each page starts only its own list's ticks afresh, and not when it is restored, so the
        // ticks survive the other page's view and a recreated screen.
        if (universitiesSelected == null || (option == 0 && savedInstanceState == null)) {
            universitiesSelected = new ArrayList<>();
            universitiesSelected.add(select);
        }
        if (interestsSelected == null || (option == 1 && savedInstanceState == null)) {
            interestsSelected = new ArrayList<>();
            interestsSelected.add(select2);
        }

        View root = null;
        // Only 0 and 1 inflate a layout and find a list view; the adapter below also indexes
        // listOptions by option.
        switch (option) {
            case 0:
                root = inflater.inflate(R.layout.fragment_intro_university, container, false);
                listview = (ListView) root.findViewById(R.id.university_listview);
                break;
            case 1:
                root = inflater.inflate(R.layout.fragment_intro_interests, container, false);
                listview = (ListView) root.findViewById(R.id.interests_listview);
                break;
            default:
                break;
        }

        // The row layout is a checkable text item per name; the ticks that get saved are kept only
        // in the static lists.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, listOptions.get(option));
        adapter.notifyDataSetChanged();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(this);
        listview.setOnItemSelectedListener(this);

        return root;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Flips the flag at the tapped row's position in the current page's list, so tapping the
        // same row twice returns it to false.
        switch (option) {
            case 0:
                universitiesSelected.get(0).set(position, !universitiesSelected.get(0).get(position));
                break;
            case 1:
                interestsSelected.get(0).set(position, !interestsSelected.get(0).get(position));
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both lists are written on each pause, whichever page is showing, using the shared static
        // ticks.
        SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        String universitiesEntry = "";
        // Joins ticked names with commas and no trailing separator: ticks false, true, true over
        // names A, B, C give "B,C"; with nothing ticked the empty string is saved.
        for(int i = 0; i < universitiesSelected.get(0).size(); i++)
            if(universitiesSelected.get(0).get(i)) {
                if(!universitiesEntry.equals(""))
                    universitiesEntry += "," + listOptions.get(0).get(i);
                else
                    universitiesEntry = listOptions.get(0).get(i);
            }
        prefs.edit().putString("UNIVERSITY", universitiesEntry).apply();

        String interestsEntry = "";
        for(int i = 0; i < interestsSelected.get(0).size(); i++)
            if(interestsSelected.get(0).get(i)) {
                if(!interestsEntry.equals(""))
                    interestsEntry += "," + listOptions.get(1).get(i);
                else
                    interestsEntry = listOptions.get(1).get(i);
            }
        prefs.edit().putString("INTERESTS", interestsEntry).apply();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Repeats the saving done in onPause, writing both comma-joined lists whenever the list
        // reports a selected item.
        SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        String universitiesEntry = "";
        for(int i = 0; i < universitiesSelected.get(0).size(); i++)
            if(universitiesSelected.get(0).get(i)) {
                if(!universitiesEntry.equals(""))
                    universitiesEntry += "," + listOptions.get(0).get(i);
                else
                    universitiesEntry = listOptions.get(0).get(i);
            }
        prefs.edit().putString("UNIVERSITY", universitiesEntry).apply();

        String interestsEntry = "";
        for(int i = 0; i < interestsSelected.get(0).size(); i++)
            if(interestsSelected.get(0).get(i)) {
                if(!interestsEntry.equals(""))
                    interestsEntry += "," + listOptions.get(1).get(i);
                else
                    interestsEntry = listOptions.get(1).get(i);
            }
        prefs.edit().putString("INTERESTS", interestsEntry).apply();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
