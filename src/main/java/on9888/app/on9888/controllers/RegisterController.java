/*
 * Registers a phone number by posting it, with the server value and agent code from Constant, as a
 * multipart form to the "register" endpoint on a background thread. It returns the raw response
 * body. The caller sets the phone number before execute, and any I/O failure or
 * NullPointerException yields an empty string.
 */
package on9888.app.on9888.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import on9888.app.on9888.Constant;
import on9888.app.on9888.helpers.PreferenceHelper;

public class RegisterController extends AsyncTask<Void, Void, String> {

    private OkHttpClient okHttpClient;

    /**
     * Read only inside doInBackground, so setPhoneNumber must be called before execute.
     */
    private String phoneNumber;
    private Context context;

    public RegisterController(Context context) {
        this.context = context;
        PreferenceHelper.init(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        String returnString;

        try{
            okHttpClient = new OkHttpClient();

            // Unlike login, the form also carries Constant.getServer() in the server field.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("phoneNumber", phoneNumber)
                    .addFormDataPart("secret", "YOUR_API_SECRET")
                    .addFormDataPart("server", Constant.getServer())
                    .addFormDataPart("agent", Constant.getAgentCode())
                    .build();
            Request request = new Request.Builder().url(Constant.getBaseUrl() + "register")
                    .header("Authorization", "YOUR_API_AUTHORIZATION")
                    .post(requestBody).build();

            // Blocks on the worker thread and returns the body regardless of HTTP status.
            Response response = okHttpClient.newCall(request).execute();
            returnString = response.body().string();
        } catch (IOException e) {
            // A network failure is reported to the caller as an empty string.
            returnString = "";
            e.printStackTrace();
        }catch (NullPointerException e){
            returnString = "";
            e.printStackTrace();
        }

        return returnString;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
