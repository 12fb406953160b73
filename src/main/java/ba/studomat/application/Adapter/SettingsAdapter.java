/*
 * Lists settings options in a RecyclerView and edits SharedPreferences from them. Binding shows
 * the title and subtitle, plus a checkbox only for checkmark options, checked from the
 * "notification" key with true as the default. A row click is routed by the option's id. Ids 0 and
 * 1 open a multi-choice dialog over a string-array resource and save the chosen names as one
 * comma-joined string under "UNIVERSITY" or "INTERESTS". Id 2 toggles the checkbox, whose change
 * listener writes "notification".
 */
package ba.studomat.application.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Model.SettingsOption;
import ba.studomat.application.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ItemViewHolder> {

    private ArrayList<SettingsOption> data = new ArrayList<>();
    private Context context;
    private SharedPreferences sharedPreferences;

    public SettingsAdapter(Context context, ArrayList<SettingsOption> data, SharedPreferences sharedPreferences) {
        this.context = context;
        this.data = data;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.settings_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());

        holder.subtitle.setText(data.get(position).getSubtitle());

        if (data.get(position).isCheckmark()) {
            holder.checkBox.setVisibility(View.VISIBLE);

            // The listener is attached in the holder's constructor, so this setChecked can fire
            // onCheckedChanged, which writes back the value just read.
            holder.checkBox.setChecked(sharedPreferences.getBoolean("notification", true));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public TextView title, subtitle;
        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.settings_title);
            subtitle = (TextView) itemView.findViewById(R.id.settings_subtitle);
            checkBox = (CheckBox) itemView.findViewById(R.id.settings_checkbox);

            itemView.setOnClickListener(this);
            // The checkbox listener is the only place in this adapter that writes "notification".
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View view) {

            // The option's id, not the row position, picks the action; getLayoutPosition only
            // finds the row's current entry in data.
            int selId = data.get(getLayoutPosition()).getId();

            switch (selId) {

                // Universiteti
                case 0:

                    // Stored names are turned into indices first, so the dialog opens with the
                    // saved choices ticked.
                    new MaterialDialog.Builder(context)
                            .title("Izaberite univerzitete")
                            .items(R.array.univerziteti)
                            .itemsCallbackMultiChoice(preselectedItems("UNIVERSITY"), new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                    // Choices are saved as names, not indices, so reordering the
                                    // string array does not change what was chosen.
                                    updatePreferences(which, "UNIVERSITY");

                                    return true;
                                }
                            })
                            .positiveText("Potvrdi")
                            .positiveColor(ContextCompat.getColor(context, R.color.primaryColor))
                            .negativeColor(ContextCompat.getColor(context, R.color.primaryColor))
                            .negativeText("Odustani")
                            .show();

                    break;

                // Interesovanja
                case 1:

                    new MaterialDialog.Builder(context)
                            .title("Izaberite interesovanja")
                            .items(R.array.interesovanja)
                            .itemsCallbackMultiChoice(preselectedItems("INTERESTS"), new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                    updatePreferences(which, "INTERESTS");

                                    return true;
                                }
                            })
                            .positiveText("Potvrdi")
                            .positiveColor(ContextCompat.getColor(context, R.color.primaryColor))
                            .negativeColor(ContextCompat.getColor(context, R.color.primaryColor))
                            .negativeText("Odustani")
                            .show();

                    break;

                // Notifikacije
                case 2:

                    // The toggle goes through the checkbox so that onCheckedChanged does the
                    // saving; this handler writes nothing itself.
                    checkBox.setChecked(!checkBox.isChecked());

                    break;

            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            // apply() writes asynchronously and reports no failure.
            sharedPreferences.edit().putBoolean("notification", isChecked).apply();
        }

        private Integer[] preselectedItems(String type) {

            // Sized by the number of stored pieces; only the slots filled below are handed on.
            Integer[] indices = new Integer[sharedPreferences.getString(type, "").split(",").length];

            String[] values;

            // Any type other than "UNIVERSITY" reads the interests array.
            if (type.equals("UNIVERSITY")) {
                values = context.getResources().getStringArray(R.array.univerziteti);
            } else {
                values = context.getResources().getStringArray(R.array.interesovanja);
            }

            int i = 0;

            // Example: stored "D,B" with values [A, B, C, D] matches B and then D, giving [1, 3].
            // Results come out in array order, not stored order.
            for (String value : values) {

                for (String found : sharedPreferences.getString(type, "").split(",")) {

                    if (value.equals(found)) {

                        // indexOf returns the first equal entry, so a duplicated name in the array
                        // maps to its first index.
                        indices[i] = Arrays.asList(values).indexOf(value);
                        i++;
                    }
                }
            }

            // Stored names no longer in the array leave unfilled slots, and this trims them off.
            return Arrays.copyOf(indices, i);
        }

        private void updatePreferences(Integer[] which, String type) {

            String[] items;

            if (type.equals("UNIVERSITY")) {
                items = context.getResources().getStringArray(R.array.univerziteti);
            } else {
                items = context.getResources().getStringArray(R.array.interesovanja);
            }

            ArrayList<String> list = new ArrayList<>();

            // which holds indices into the same array the dialog listed, so items[i] is the chosen
            // name.
            for (Integer i : which) {

                list.add(items[i]);
            }

            String val = "";

            for (String c : list) {

                val += c + ",";
            }

            // Drops the trailing comma. Example: which [0, 2] over [A, B, C] builds "A,C," and
            // stores "A,C".
            if (!val.isEmpty()) {
                val = val.substring(0, val.length() - 1);
            }

            sharedPreferences.edit().putString(type, val).apply();
        }
    }
}
