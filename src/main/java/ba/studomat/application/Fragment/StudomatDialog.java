/*
 * Builds a dialog from a custom layout whose title and message come from the title and message
 * arguments, with links in the message made clickable, and an OK button that dismisses it.
 */
package ba.studomat.application.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ba.studomat.application.R;

public class StudomatDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.studomat_dialog, null);

        TextView titleView = (TextView)dialogView.findViewById(R.id.dialog_title);
        TextView messageView = (TextView)dialogView.findViewById(R.id.dialog_content);
        Button okButton = (Button)dialogView.findViewById(R.id.dialog_button);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Arguments must be set, as the bundle is used without a null check; a missing key shows
        // as empty text.
        Bundle bundle = getArguments();
        String heading = bundle.getString("title", "");
        String message = bundle.getString("message", "");
        titleView.setText(heading);
        messageView.setText(message);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses into
        // links, which the LinkMovementMethod set above makes tappable.
        Linkify.addLinks(messageView, Linkify.ALL);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss dialog when user clicks ok button
                dismiss();
            }
        });

        builder.setView(dialogView);
        return builder.create();
    }
}
