/*
 * Feeds the drawer's ExpandableListView: group rows come from groupItem, and the child rows of
 * group i are the strings in the list at childItem index i. childItem therefore needs an entry for
 * every group index. Group rows are inflated fresh on every call and get an upper-cased name, a
 * Picasso-loaded icon and per-name styling. Child rows reuse convertView and show one string. Each
 * row's tag carries its model: the DrawerParent for a group, the string for a child.
 */
package ba.studomat.application.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ba.studomat.application.Model.DrawerModels.DrawerParent;
import ba.studomat.application.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Drawer menu. Groups are DrawerParent entries, and the children of group i are the
 * ArrayList<String> at childItem index i.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public ArrayList<Object> childItem = new ArrayList<>();
    public ArrayList<DrawerParent> groupItem;
    public ArrayList<String> tempChild;

    private final Context context;

    public MenuAdapter(Context context, ArrayList<DrawerParent> groups, ArrayList<Object> childList) {
        this.context = context;
        this.groupItem = groups;
        this.childItem = childList;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions (see getGroupId and getChildId), so they stay stable only
        // while the lists keep their order.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for every position; a row's model is reached through its view tag instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Unchecked cast: each childItem element must be an ArrayList<String>, or a
        // ClassCastException is thrown. tempChild is overwritten on every call.
        tempChild = (ArrayList<String>) childItem.get(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_subitem, parent, false);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.navigation_drawer_text);
        txtListChild.setText(tempChild.get(childPosition));
        txtListChild.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtListChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        convertView.setTag(tempChild.get(childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This uses the same unchecked cast as getChildView, and a group index past the end of
        // childItem throws IndexOutOfBoundsException.
        return ((ArrayList<String>) childItem.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return this.groupItem.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // convertView is ignored and a new row is inflated each time, so no icon visibility or
        // text styling carries over from another group's row.
        convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);

        TextView tv = (TextView) convertView.findViewById(R.id.navigation_drawer_text);
        ImageView iw = (ImageView) convertView.findViewById(R.id.navigation_drawer_image);

        iw.setVisibility(View.VISIBLE);

        tv.setTextColor(context.getResources().getColor(R.color.white));

        // The switch below still uses the original-case name, so upper-casing affects display
        // only.
        tv.setText(groupItem.get(groupPosition).getName().toUpperCase());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // Groups without an icon fall back to the launcher icon.
        if (groupItem.get(groupPosition).getIcon() != null) {
            Picasso.with(context)
                    .load(groupItem.get(groupPosition).getIcon())
                    .into(iw);
        } else {
            Picasso.with(context)
                    .load(R.drawable.ic_launcher)
                    .into(iw);
        }

        // 1337 marks the copyright row, which shows small centered text and no icon
        int photoRes = -1;
        // The match is exact and case-sensitive; any other name leaves photoRes at -1.
        switch (groupItem.get(groupPosition).getName()) {

            case "O nama":
                photoRes = R.drawable.o_nama;
                break;
            case "Marketing":
                photoRes = R.drawable.marketing;
                break;
            case "Kontakt":
                photoRes = R.drawable.kontakt;
                break;
            case "© STUDOMAT.ba":
                photoRes = 1337;
                break;
        }

        // For the three named groups, a second Picasso load targets the same image view after the
        // icon load above.
        switch (photoRes) {

            case 1337:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setGravity(Gravity.CENTER);
                iw.setVisibility(View.GONE);
                break;
            default:

                // -1 means no fixed drawable, so the icon loaded above stays.
                if (photoRes != -1) {
                    Picasso.with(context)
                            .load(photoRes)
                            .into(iw);
                }

                break;
        }

        // The tag is the DrawerParent itself, not its position.
        convertView.setTag(groupItem.get(groupPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's child-click listener.
        return true;
    }
}
