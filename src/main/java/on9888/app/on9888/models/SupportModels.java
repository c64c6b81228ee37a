/*
 * Holds one support entry's image URL and value text, both fixed at construction and only read
 * afterwards.
 */
package on9888.app.on9888.models;

public class SupportModels {

    private String image, value;

    public SupportModels(String image, String value) {
        this.image = image;
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public String getValue() {
        return value;
    }
}
