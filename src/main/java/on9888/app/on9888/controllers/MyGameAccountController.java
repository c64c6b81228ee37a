/*
 * Requests the signed-in user's game accounts from the "my_game_accounts" endpoint on a background
 * thread and returns the response body as a string. The request reads the stored user token
 * through PreferenceHelper, which the constructor initialises with the context, and takes no other
 * input. An empty string signals a network failure or a NullPointerException.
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

public class MyGameAccountController extends AsyncTask<Void, Void, String> {

    private Context context;
    private OkHttpClient okHttpClient;

    public MyGameAccountController(Context context) {
        this.context = context;
        PreferenceHelper.init(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        String returnString;

        try{
            okHttpClient = new OkHttpClient();

            // The token part carries the stored userToken; it is empty when nothing is stored.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("token", PreferenceHelper.getString("userToken").equals("")
                            ? "" : PreferenceHelper.getString("userToken"))
                    .addFormDataPart("secret", "YOUR_API_SECRET")
                    .addFormDataPart("agent", Constant.getAgentCode())
                    .build();
            // The header holds the user token when one is stored, and falls back to the fixed
            // authorization value when the stored token is empty.
            Request request = new Request.Builder().url(Constant.getBaseUrl() + "my_game_accounts")
                    .header("Authorization", PreferenceHelper.getString("userToken").equals("")
                            ? "YOUR_API_AUTHORIZATION"
                            : PreferenceHelper.getString("userToken"))
                    .post(requestBody).build();

            // Synchronous call on the worker thread; the body is returned for any status code.
            Response response = okHttpClient.newCall(request).execute();
            returnString = response.body().string();
        } catch (IOException e) {
            // Both failure kinds return "", so callers cannot tell a failure apart from an empty
            // server reply.
            returnString = "";
            e.printStackTrace();
        }catch (NullPointerException e){
            returnString = "";
            e.printStackTrace();
        }

        return returnString;
    }
}
