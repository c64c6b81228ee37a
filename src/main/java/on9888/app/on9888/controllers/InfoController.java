/*
 * Fetches app information from the "info" endpoint by posting the app's package name, the device
 * language and the agent code on a background thread. It returns the response body as a string.
 * The language is captured when the controller is built, so a locale change after construction is
 * not seen by that instance.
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
import java.util.Locale;

import on9888.app.on9888.Constant;
import on9888.app.on9888.helpers.PreferenceHelper;

public class InfoController extends AsyncTask<Void, Void, String> {

    private OkHttpClient okHttpClient;

    private Context context;
    private String language;

    public InfoController(Context context) {
        this.context = context;
        PreferenceHelper.init(context);

        Locale currentLocale = Locale.getDefault();
        // Locale.getLanguage gives the lowercase ISO language code, for example "en" for an
        // English default locale, and that code is sent in the language field.
        language = currentLocale.getLanguage();
    }

    @Override
    protected String doInBackground(Void... params) {
        String returnString;

        try{
            okHttpClient = new OkHttpClient();
            // The package field takes context.getPackageName(), so the server sees which
            // application build is asking.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("secret", "YOUR_API_SECRET")
                    .addFormDataPart("package", context.getPackageName())
                    .addFormDataPart("language", language)
                    .addFormDataPart("agent", Constant.getAgentCode())
                    .build();
            Request request = new Request.Builder().url(Constant.getBaseUrl() + "info")
                    .header("Authorization", "YOUR_API_AUTHORIZATION")
                    .post(requestBody).build();

            // Runs synchronously on the worker thread and reads the whole body whatever the HTTP
            // status.
            Response response = okHttpClient.newCall(request).execute();
            returnString = response.body().string();
        } catch (IOException e) {
            // Failures from the network or from a null value both return "", which callers must
            // read as "no info".
            returnString = "";
            e.printStackTrace();
        }catch (NullPointerException e){
            returnString = "";
            e.printStackTrace();
        }

        return returnString;
    }
}
