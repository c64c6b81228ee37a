/*
 * Sends a deposit request as a multipart form to the "deposit" endpoint on a background thread and
 * returns the server's response body as a string. The form includes the amount, bank time, type,
 * bank account, game, the stored user token and the slip image file. Callers set every field
 * through the setters and then call execute, and the result string comes back through AsyncTask's
 * result. Because an AsyncTask instance runs only once, each submission needs a new controller.
 */
package on9888.app.on9888.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import on9888.app.on9888.Constant;
import on9888.app.on9888.helpers.PreferenceHelper;

public class DepositController extends AsyncTask<Object, Void, String> {

    private OkHttpClient okHttpClient;

    /**
     * Filled only by the setters and read in doInBackground, so all of them must be set before
     * execute is called.
     */
    private String credit, bankTime, type, bankAcc, game, imageName;
    private File slip;
    private Context context;

    public DepositController(Context context) {
        this.context = context;
        // Initialises the preference helper with the context before doInBackground reads the
        // stored token through it.
        PreferenceHelper.init(context);
    }

    @Override
    protected String doInBackground(Object... params) {

        String returnString;

        try{
            okHttpClient = new OkHttpClient();

            // The slip part is sent as an image/jpg file under the given imageName. The token part
            // carries whatever the preferences hold for userToken, which is an empty string when
            // that is empty.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("credit", credit)
                    .addFormDataPart("bankTime", bankTime)
                    .addFormDataPart("type", type)
                    .addFormDataPart("bankAcc", bankAcc)
                    .addFormDataPart("game", game)
                    .addFormDataPart("token", PreferenceHelper.getString("userToken").equals("")
                            ? "" : PreferenceHelper.getString("userToken"))
                    .addFormDataPart("secret", "YOUR_API_SECRET")
                    .addFormDataPart("slip", imageName,
                            RequestBody.create(MediaType.parse("image/jpg"), slip))
                    .addFormDataPart("agent", Constant.getAgentCode())
                    .build();
            // The Authorization header is the stored user token, or the fixed authorization value
            // when the stored token is empty.
            Request request = new Request.Builder().url(Constant.getBaseUrl() + "deposit")
                    .header("Authorization",
                            PreferenceHelper.getString("userToken").equals("")
                            ? "YOUR_API_AUTHORIZATION"
                            : PreferenceHelper.getString("userToken"))
                    .post(requestBody).build();
            // execute() blocks until the server answers, which is allowed because this runs on
            // AsyncTask's worker thread. The body is read whatever the HTTP status, so error pages
            // are returned as text too.
            Response response = okHttpClient.newCall(request).execute();
            returnString = response.body().string();

        } catch (IOException e) {
            // Network or read failures are reported to the caller as an empty string.
            returnString = "";
            e.printStackTrace();
        }catch (NullPointerException e){
            // A NullPointerException raised while building or sending yields the message "Image
            // Upload fail!" rather than an empty string, so the caller can tell it apart from I/O
            // failures.
            returnString = "Image Upload fail!";
            e.printStackTrace();
        }

        return returnString;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setBankTime(String bankTime) {
        this.bankTime = bankTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBankAcc(String bankAcc) {
        this.bankAcc = bankAcc;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setSlip(File slip) {
        this.slip = slip;
    }
}
