/**
 * A label and the value it marks, such as index label "i" on vertex 3.
 */
public class PropertyValue {
    public String property;
    /**
     * The value is held as Object, so readers cast it to the type it was stored with.
     */
    public Object value;

    public PropertyValue(String property, Object value) {
        this.property = property;
        this.value = value;
    }
}
