package biz.teldelor.ui.model;

// Holds a detail entry's name, value and type
public final class Details {
    // Detail field name
    private String name = "";

    // Detail field value
    private String value = "";

    // Detail field type
    private String type = "";

    // Return the detail field name for the item
    public final String getName() {
        // Fields start as empty strings, so getters return "" rather than null until a setter
        // runs.
        return name;
    }

    // Update the detail field name for the item
    public final void setName(String name) {
        // Setters store the argument as given, including null.
        this.name = name;
    }

    // Return the detail field value for the item
    public final String getValue() {
        return value;
    }

    // Update the detail field value for the item
    public final void setValue(String value) {
        this.value = value;
    }

    // Return the detail field type for the item
    public final String getType() {
        return type;
    }

    // Update the detail field type for the item
    public final void setType(String type) {
        this.type = type;
    }
}
