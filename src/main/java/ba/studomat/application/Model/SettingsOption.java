/*
 * Fixed description of one settings row, with an id, title, subtitle and a flag for showing a
 * checkmark. It has no setters, so the values set in the constructor never change.
 */
package ba.studomat.application.Model;

public class SettingsOption {

    private int id;
    private String title;
    private String subtitle;
    private boolean isCheckmark;

    public SettingsOption(int id, String title, String subtitle, boolean isCheckmark) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.isCheckmark = isCheckmark;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCheckmark() {
        return isCheckmark;
    }

    public int getId() {
        return id;
    }
}
