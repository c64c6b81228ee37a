/*
 * Holds a bank's title and mobile image URL; in the tests the title packs three colon-separated
 * fields.
 */
package on9888.app.on9888.models;

public class BankModel {

    private String title, mobileImage;

    public BankModel(String title, String mobileImage) {
        this.title = title;
        this.mobileImage = mobileImage;
    }

    public String getTitle() {
        return title;
    }

    public String getMobileImage() {
        return mobileImage;
    }
}
